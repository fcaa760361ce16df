/*
 * Opens the app's SQLite database through DBHelper when the process starts and keeps it in a
 * static field that getDB() returns to any caller.
 */
package com.game.application;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.game.promo.DBHelper;

public class ApplicationSingleton extends Application {

	private static final String DATABASE_NAME = "game.db";

	private static SQLiteDatabase database;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this has run, the static field is null, so getDB() returns null.
		database = new DBHelper(this, DATABASE_NAME, 1).getWritableDatabase();
	}

	public static SQLiteDatabase getDB() {
		return database;
	}
}
