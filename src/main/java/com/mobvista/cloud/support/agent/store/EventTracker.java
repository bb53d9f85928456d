/*
 * Writes, reads and deletes AgentLog rows through the shared DatabaseManager, so
 * DatabaseManager.init must have run first. Rows come back in id order, which with the
 * autoincrement key is insertion order. A caller removes them by the ids it read earlier.
 */
package com.mobvista.cloud.support.agent.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobvista.cloud.core.db.DatabaseManager;
import com.mobvista.cloud.support.agent.model.LogRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps events in the AgentLog table until they are uploaded.
 */
public final class EventTracker {

  public boolean addEvent(String category, String action, String label, String value) {
    ContentValues values = new ContentValues();
    values.put("category", category);
    values.put("action", action);
    values.put("label", label);
    values.put("value", value);
    // SQLiteDatabase.insert returns -1 on failure, so false means the event was not stored.
    return DatabaseManager.getInstance().getWritableDatabase().insert("AgentLog", null, values) != -1;
  }

  public List getLogs() {
    List<LogRecord> logs = new ArrayList<LogRecord>();
    Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("AgentLog",
        new String[] {"id", "category", "action", "label", "value"}, null, null, null, null, "id");
    while (cursor.moveToNext()) {
      LogRecord record = new LogRecord();
      record.id = cursor.getInt(0);
      record.category = cursor.getString(1);
      record.action = cursor.getString(2);
      record.label = cursor.getString(3);
      record.value = cursor.getString(4);
      logs.add(record);
    }
    cursor.close();
    return logs;
  }

  public void deleteLogs(int[] ids) {
    SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
    // One delete per id; an id with no row deletes nothing, and an empty array leaves the table
    // untouched.
    for (int id : ids) {
      db.delete("AgentLog", "id = ?", new String[] {String.valueOf(id)});
    }
  }
}
