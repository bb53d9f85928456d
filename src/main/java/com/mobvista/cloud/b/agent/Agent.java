/*
 * Records analytics events and crash reports in local stores and uploads them to a server in
 * batches. init must run first: it creates the tracker and store, marks the agent ready, starts a
 * session and logs an init lifecycle event, and onEvent throws until then. beginEvent and endEvent
 * time an event by a UUID that maps to its string key and its start time, and endEvent reports the
 * elapsed milliseconds. After each stored event, sendLogs uploads once eight or more rows exist,
 * and the sending flag allows one upload at a time until flushLogs or logsNotSent clears it.
 * Crashes follow the same pattern one record at a time under crashSending.
 */
package com.mobvista.cloud.b.agent;

import android.database.Cursor;

import com.mobvista.cloud.support.agent.store.EventTracker;
import com.mobvista.cloud.support.agent.store.LogStore;
import com.mobvista.cloud.support.agent.model.CrashRecord;
import com.mobvista.cloud.support.agent.model.LogRecord;
import com.mobvista.cloud.core.db.DatabaseManager;
import com.mobvista.cloud.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * <p> Agent collect your application spec data for analyse.
 */
public final class Agent {

  /**
   * Set by init, and onEvent refuses to run while it is false; no shown code resets it.
   */
  private static boolean ready;

  private static LogStore logStore;

  private static EventTracker eventTracker;

  private static LogLoader logLoader;

  private static CrashLoader crashLoader;

  /**
   * The event from life cycle.
   */
  private static String lifeCycleEvent = "LifeCycle";

  private static String initEvent = "Init";

  private static String destroyEvent = "Destroy";

  /**
   * Start times in milliseconds for the session UUID and for each pending timed-event UUID;
   * endSession and endEvent remove the entries they read.
   */
  private static HashMap<UUID, Long> startTimes = new HashMap<>();

  /**
   * Maps a pending timed event's UUID to its key, which joins event, action and label with no
   * separator, so ("ab", "c", "") and ("a", "bc", "") share the key "abc".
   */
  private static HashMap<UUID, String> pendingEvents = new HashMap<>();

  /**
   * The ids of the event logs being uploaded; flushLogs deletes them once the upload succeeds,
   * and logsNotSent forgets them once it fails.
   */
  private static ArrayList<Integer> sendingLogIds = new ArrayList<>();

  /**
   * Id of the crash row being uploaded; 0 means none, and flushCrashes then does nothing.
   */
  private static int pendingCrashId;

  private static boolean sending;

  private static boolean crashSending;

  /**
   * Replaced by each init, so endSession always measures from the latest init.
   */
  private static UUID sessionId;

  /**
   * Init agent for data collect.
   */
  public static void init() {
    if (eventTracker == null) {
      // Both stores must exist before reportCrash or onEvent runs, since those methods call them
      // without a null check.
      eventTracker = new EventTracker();
    }
    if (logStore == null) {
      logStore = new LogStore();
    }
    ready = true;
    sessionId = UUID.randomUUID();
    startTimes.put(sessionId, System.currentTimeMillis());
    // The init lifecycle event always carries label "-" and value "1".
    onEvent(lifeCycleEvent, initEvent, "-", String.valueOf(1));
  }

  /**
   * Report crash infomation.
   *
   * @param info the crash info
   */
  public static void reportCrash(String info) {
    if (logStore.addCrash(info)) {
      sendCrashes();
    }
  }

  public static void beginEvent(String event, String eventAction, String label) {
    String key = event + eventAction + label;
    // A second begin with the same key drops the earlier pending entry, so only the latest begin
    // is timed.
    for (UUID uuid : pendingEvents.keySet()) {
      String value = pendingEvents.get(uuid);
      if (value.equals(key)) {
        pendingEvents.remove(uuid);
        break;
      }
    }
    UUID uuid = UUID.randomUUID();
    pendingEvents.put(uuid, key);
    startTimes.put(uuid, System.currentTimeMillis());
  }

  /**
   * onEvent
   * @param event Event category.
   * @param eventAction Event action.
   * @param label Event description label.
   * @param value Event value.
   */
  public static void onEvent(String event, String eventAction, String label,
      String value) {
    if (!ready) {
      throw new IllegalStateException("Agent: not ready, call Agent.init() first.");
    }
    Logger.write(1, "agent", "AGENT onEvent: " + "MobCloudSDK_" + event + "   "
        + eventAction + "    " + label + "    " + value);
    // Only when the tracker accepts the event is an upload tried, and sendLogs still waits for
    // enough stored rows.
    if (eventTracker.addEvent("MobCloudSDK_" + event, eventAction, label, value)) {
      sendLogs();
    }
  }

  public static void endSession() {
    Long startTime = startTimes.get(sessionId);
    // Removing the start time first means a second endSession finds null and logs nothing.
    startTimes.remove(sessionId);
    if (startTime != null) {
      long duration = System.currentTimeMillis() - startTime;
      if (duration > 0) {
        onEvent(lifeCycleEvent, destroyEvent, "-", duration + "");
      }
    }
  }

  public static void endEvent(String event, String eventAction, String label) {
    String key = event + eventAction + label;
    UUID match = null;
    for (UUID uuid : pendingEvents.keySet()) {
      String value = pendingEvents.get(uuid);
      if (value.equals(key)) {
        match = uuid;
        break;
      }
    }
    if (match != null) {
      Long startTime = startTimes.get(match);
      if (startTime != null) {
        long duration = System.currentTimeMillis() - startTime;
        // Only durations strictly between 0 and 300000 ms are reported; 4500 ms gives value
        // "4500", while 300000 or more is dropped, but the pending entry is removed either way.
        if (duration > 0 && duration < 300000) {
          onEvent(event, eventAction, label, duration + "");
        }
      }
      pendingEvents.remove(match);
      startTimes.remove(match);
    }
  }

  static void flushLogs() {
    if (sendingLogIds == null || sendingLogIds.size() == 0) {
      return;
    }
    int[] ids = new int[sendingLogIds.size()];
    for (int i = 0; i < sendingLogIds.size(); i++) {
      ids[i] = sendingLogIds.get(i);
    }
    // The ids are copied and cleared before deletion, so the list is empty again when the next
    // batch is gathered.
    sendingLogIds.clear();
    eventTracker.deleteLogs(ids);
    // The flag must drop before sendLogs, or that call would return at once; it uploads the next
    // batch if eight or more rows remain.
    sending = false;
    sendLogs();
  }

  /**
   * Runs on upload failure; the rows stay stored and the next event sends them again.
   */
  static void logsNotSent() {
    sendingLogIds.clear();
    sending = false;
  }

  static void flushCrashes() {
    if (pendingCrashId == 0) {
      return;
    }
    logStore.deleteCrash(pendingCrashId);
    pendingCrashId = 0;
    crashSending = false;
    sendCrashes();
  }

  static void crashNotSent() {
    pendingCrashId = 0;
    crashSending = false;
  }

  /**
   * Synchronized on the class, so the check-and-set of sending cannot interleave between threads.
   */
  private static synchronized void sendLogs() {
    if (sending) {
      return;
    }
    sending = true;
    if (logLoader == null) {
      logLoader = new LogLoader();
      logLoader.setCallback(new LogSendCallback());
    }
    final int maxLogCount = 8;
    // count the stored event logs
    String[] columns = {" count(id) "};
    // Counts the rows in the AgentLog table through the shared readable database.
    Cursor cursor = DatabaseManager.getInstance().getReadableDatabase()
        .query("AgentLog", columns, null, null, null, null, null);
    int count;
    if (cursor != null) {
      // An empty cursor counts as zero rows.
      count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
      cursor.close();
    } else {
      count = 0;
    }
    // With 7 stored rows the lock is released and nothing is sent; at 8 the stored logs are
    // fetched and uploaded.
    if (count >= maxLogCount) {
      List list = eventTracker.getLogs();
      if (list != null && list.size() > 0) {
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
          LogRecord record = (LogRecord) itr.next();
          // The ids are remembered before the upload, so that flushLogs deletes exactly the rows
          // that were sent.
          sendingLogIds.add(record.id);
        }
        logLoader.records = list;
        logLoader.load(0);
      }
      // Each batch upload also gives stored crashes a chance to go out.
      sendCrashes();
    } else {
      sending = false;
    }
  }

  private static synchronized void sendCrashes() {
    if (crashSending) {
      return;
    }
    crashSending = true;
    if (crashLoader == null) {
      crashLoader = new CrashLoader();
      crashLoader.setCallback(new CrashCallback());
    }
    // count the stored crash logs
    String[] columns = {" count(id) "};
    Cursor cursor = DatabaseManager.getInstance().getReadableDatabase()
        .query("CrashLog", columns, null, null, null, null, null);
    int count;
    if (cursor != null) {
      count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
      cursor.close();
    } else {
      count = 0;
    }
    // Any stored crash row triggers an upload of the single record getCrash returns, and its id is
    // kept for flushCrashes to delete.
    if (count > 0) {
      CrashRecord record = logStore.getCrash();
      if (record != null) {
        pendingCrashId = record.id;
        crashLoader.crashInfo = record;
        crashLoader.load(0);
      }
    } else {
      crashSending = false;
    }
  }
}
