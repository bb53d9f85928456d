/*
 * Owns one SQLite file with two tables, AgentLog for events and CrashLog for crash reports, each
 * keyed by an autoincrement id. init must run before getInstance, which otherwise returns null,
 * and the shown store classes reach the database only through getInstance.
 */
package com.mobvista.cloud.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the event log (AgentLog) and the crash reports (CrashLog) waiting to be
 * uploaded.
 */
public final class DatabaseManager extends SQLiteOpenHelper {

  private static DatabaseManager instance;

  private DatabaseManager(Context context) {
    super(context, "mobvista_cloud.db", null, 1);
  }

  public static synchronized void init(Context context) {
    if (instance != null) {
      instance.close();
    }
    // Built on the application context so the helper can outlive any activity; a repeat init
    // closes the earlier helper first.
    instance = new DatabaseManager(context.getApplicationContext());
  }

  public static synchronized DatabaseManager getInstance() {
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE AgentLog (id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT,"
        + " action TEXT, label TEXT, value TEXT)");
    db.execSQL("CREATE TABLE CrashLog (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
