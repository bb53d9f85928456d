/*
 * Stores crash text as CrashLog rows through the shared DatabaseManager, hands the rows out one at
 * a time, and deletes each by its id once it has been handled.
 */
package com.mobvista.cloud.support.agent.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.mobvista.cloud.core.db.DatabaseManager;
import com.mobvista.cloud.support.agent.model.CrashRecord;

/**
 * Keeps crash reports in the CrashLog table until they are uploaded, oldest first.
 */
public final class LogStore {

  public boolean addCrash(String content) {
    ContentValues values = new ContentValues();
    values.put("content", content);
    return DatabaseManager.getInstance().getWritableDatabase().insert("CrashLog", null, values) != -1;
  }

  public CrashRecord getCrash() {
    // Ordered by id with limit "1", so only the lowest id is read and the caller must delete it
    // before another row can be returned; an empty table gives null.
    Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("CrashLog",
        new String[] {"id", "content"}, null, null, null, null, "id", "1");
    CrashRecord record = null;
    if (cursor.moveToFirst()) {
      record = new CrashRecord();
      record.id = cursor.getInt(0);
      record.content = cursor.getString(1);
    }
    cursor.close();
    return record;
  }

  public void deleteCrash(int id) {
    DatabaseManager.getInstance().getWritableDatabase()
        .delete("CrashLog", "id = ?", new String[] {String.valueOf(id)});
  }
}
