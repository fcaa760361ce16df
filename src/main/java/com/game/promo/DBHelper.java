/*
 * Creates the SQLite schema that both DAOs read: a text-keyed item table and an autoincrement
 * promo table. Database name and version come from the caller. Creation drops both tables first,
 * and any upgrade drops and recreates them, so stored rows are lost on a version change.
 */
package com.game.promo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_TAG = "id_tag";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_IMG = "img";
	public static final String COLUMN_ICON = "icon";
	public static final String COLUMN_PREMIUM = "premium";
	public static final String COLUMN_INSTALL_STATUS = "installed";
	public static final String COLUMN_PROMO_POPUP_COUNT = "popup_count";

	public static final String COLUMN_SCORE = "score";
	public static final String COLUMN_CREATED_DATE = "created_date";
	public static final String COLUMN_THUMB = "thumb";
	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_SOURCE = "src";
	public static final String COLUMN_DESC = "desc";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_FAVORITE = "favorite";

	public static final String TABLE_ITEMS = "book_quotes";

	public static final String TABLE_PROMO_ITEMS = "promo_items";

	/**
	 * The _id here is a text primary key, so a second row with the same id is rejected. The type
	 * column is what paged reads filter on.
	 */
	private static final String CREATE_TABLE_ITEMS = "create table "
			+ TABLE_ITEMS + "(" + COLUMN_ID + " text primary key , "
			+ COLUMN_TITLE + " text , " + COLUMN_DESC + " text , "
			+ COLUMN_THUMB + " text , " + COLUMN_IMAGE + " text , "
			+ COLUMN_SOURCE + " text  , " + COLUMN_FAVORITE + " integer, "
			+ COLUMN_CREATED_DATE + " integer, " + COLUMN_SCORE + " integer,"
			+ COLUMN_TYPE + " text);";

	/**
	 * The _id is generated by SQLite. PromoItemDAO filters popup_count numerically and looks rows
	 * up by url.
	 */
	private static final String CREATE_TABLE_PROMO_ITEMS = "create table "
			+ TABLE_PROMO_ITEMS + "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_TITLE + " text not null , " + COLUMN_URL + " text , "
			+ COLUMN_IMG + " text , " + COLUMN_ICON + " text , "
			+ COLUMN_PREMIUM + " text , " + COLUMN_DESCRIPTION + " text , "
			+ COLUMN_INSTALL_STATUS + " text , " + COLUMN_PROMO_POPUP_COUNT+ " integer);";

	public DBHelper(Context context, String DATABASE_NAME, int DATABASE_VERSION) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		MyLog.Log("Inside onCreate Tables");
		try {
			// Dropping first keeps the create statements from failing on tables that already
			// exist. Errors here are only logged, so a failed create can leave the schema partly
			// built while the caller sees no exception.
			dropAllTables(database);
			database.execSQL(CREATE_TABLE_ITEMS);
			database.execSQL(CREATE_TABLE_PROMO_ITEMS);

		} catch (Exception e) {
			MyLog.Log("Inside onCreate Tables" + e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		MyLog.Log("Inside onUpgrade Tables");
		// Neither version number is consulted. Every upgrade discards both tables and their data,
		// and onCreate then drops them again before recreating.
		dropAllTables(database);
		onCreate(database);
	}

	public void dropAllTables(SQLiteDatabase database) {
		MyLog.Log("Inside DropAll Tables");
		try {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_PROMO_ITEMS);
		} catch (Exception e) {
			MyLog.Log("Inside DropAll Tables" + e);
		}
	}
}
