/*
 * Reads and writes the item table through the database handle taken from the application singleton
 * when the object is built. Items are bulk-inserted in one transaction. They are read back as full
 * rows, either all sorted by score or paged by type and creation date, or as a narrower favourites
 * projection. The two cursor mappers read by position, so each depends on the column order of its
 * projection array.
 */
package com.game.promo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.game.application.ApplicationSingleton;

import java.util.ArrayList;
import java.util.List;

public class ItemsDAO {
	/**
	 * This order fixes the indexes cursorAllItem reads. created_date, score and type are not
	 * selected, so items read back do not carry them.
	 */
	private String[] allColumns = { DBHelper.COLUMN_ID, DBHelper.COLUMN_TITLE,
			DBHelper.COLUMN_DESC, DBHelper.COLUMN_THUMB, DBHelper.COLUMN_IMAGE, DBHelper.COLUMN_SOURCE, DBHelper.COLUMN_FAVORITE};

	/**
	 * This order fixes the indexes cursorToItem reads: id 0, title 1, thumb 2, source 3, favorite
	 * 4.
	 */
	private String[] listColumns = { DBHelper.COLUMN_ID, DBHelper.COLUMN_TITLE,
			DBHelper.COLUMN_THUMB, DBHelper.COLUMN_SOURCE, DBHelper.COLUMN_FAVORITE};

	protected SQLiteDatabase database = ApplicationSingleton.getDB();

	public ItemsDAO(Context context) {
	}

	/**
	 * Drops only the item table and leaves the promo table alone. Queries on items fail until
	 * DBHelper creates the table again.
	 */
	public void deleteAllTables() {
		try {
			database.execSQL("DROP TABLE IF EXISTS " + DBHelper.TABLE_ITEMS);

		} catch (Exception e) {
			MyLog.Log("Inside DropAll Tables" + e);
		}
	}
	
	public boolean isTableDataExists(String tableName){
		boolean result = false;
		// A null name, or a missing or closed database, gives false without querying.
		if (tableName == null || database == null || !database.isOpen()) {
			return false;
		}
		// The table name is concatenated into the SQL, so it must be an actual table name, not
		// user text.
		Cursor cursor = database.rawQuery("SELECT count(*) FROM " + tableName, null);
		if (cursor.moveToFirst()) {
			int count= cursor.getInt(0);
			cursor.close();
			if(count > 0){
				return true;
			}
		}
		return result;
	}

	public void insertQuotes(List<Item> quotes) {

		String sql = "INSERT INTO " + DBHelper.TABLE_ITEMS + "( "
				+ DBHelper.COLUMN_ID + " , " + DBHelper.COLUMN_TITLE + " , "
				+ DBHelper.COLUMN_DESC + " , " + DBHelper.COLUMN_THUMB + " , "
				+ DBHelper.COLUMN_IMAGE + " , " + DBHelper.COLUMN_SOURCE
				+ " , " + DBHelper.COLUMN_CREATED_DATE + " , " + DBHelper.COLUMN_SCORE
				+ " , " + DBHelper.COLUMN_TYPE + ") VALUES (? , ? , ? , ? , ? , ? , ? , ? , ?);";

		// The statement is compiled once and rebound for each item inside a single transaction, so
		// the whole batch commits together.
		SQLiteStatement statement = database.compileStatement(sql);
		database.beginTransaction();
		try {
			for (Item quote : quotes) {
				// Clearing the bindings stops values from the previous item leaking into this row.
				statement.clearBindings();
				statement.bindString(1, quote.getId()); // rowId
				statement.bindString(2, quote.getTitle());
				statement.bindString(3, quote.getDesc());
				statement.bindString(4, quote.getThumb());
				statement.bindString(5, quote.getImage());
				statement.bindString(6, quote.getSource());
				statement.bindLong(7, quote.getDateCreated());
				statement.bindLong(8, quote.getScore());
				statement.bindString(9, quote.getType());
				// Per-row execution errors, such as a duplicate _id hitting the primary key, are
				// swallowed so the remaining rows still go in.
				try {
					statement.execute();
				} catch (Exception e) {
				}
			}
			// A bind failure, such as a null field passed to bindString, is thrown outside the
			// inner catch. The transaction then ends without this call and rolls back.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			statement.close();
		}
	}

	public List<Item> getListQuotes() {
		List<Item> allQuotes = new ArrayList<Item>();

		Cursor cursor = database.query(DBHelper.TABLE_ITEMS, allColumns,
				null, null, null, null, DBHelper.COLUMN_SCORE + " DESC");

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Item quote = cursorAllItem(cursor);
			allQuotes.add(quote);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return allQuotes;
	}

	/**
	 * Offset and count go into SQLite's "offset , count" limit form, so startCount 20 with limit
	 * 10 returns the 21st to 30th newest rows of that type.
	 */
	public List<Item> getQuotesByLimit(int startCount, int limit, String type) {
		List<Item> allQuotes = new ArrayList<Item>();

		Cursor cursor = database.query(DBHelper.TABLE_ITEMS, allColumns,
				DBHelper.COLUMN_TYPE + " = ?" , new String[]{type}, null, null, DBHelper.COLUMN_CREATED_DATE + " DESC",
				startCount + " , " + limit);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Item quote = cursorAllItem(cursor);
			allQuotes.add(quote);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return allQuotes;
	}

	/**
	 * Sets favorite to 1 and returns true when at least one row with this id matched. Nothing here
	 * clears the flag.
	 */
	public boolean updateFavorite(String rowId) {
		int updateCount = 0;
		ContentValues args = new ContentValues();

		args.put(DBHelper.COLUMN_FAVORITE, 1);
	
		updateCount = database.update(DBHelper.TABLE_ITEMS, args, DBHelper.COLUMN_ID
				+ " = ?", new String[]{rowId});
		return (updateCount > 0);
	}
	
	public List<Item> getFavQuotes() {
		List<Item> allQuotes = new ArrayList<Item>();

		Cursor cursor = database.query(DBHelper.TABLE_ITEMS, listColumns,
				DBHelper.COLUMN_FAVORITE + " = ?" , new String[]{"1"},  null, null, DBHelper.COLUMN_SCORE + " DESC");
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Item quote = cursorToItem(cursor);
			allQuotes.add(quote);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return allQuotes;
	}
	
	/**
	 * When no row matches, a blank Item is returned instead of null.
	 */
	public Item getQuoteDetails(String itemId) {
		Item quote = new Item();
		Cursor cursor = database.query(DBHelper.TABLE_ITEMS, allColumns, DBHelper.COLUMN_ID + " = ? " , new String[]{itemId},  null, null, null);
		
		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			quote = cursorAllItem(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return quote;
	}


	private Item cursorToItem(Cursor cursor) {
		Item item = new Item();

		item.setId(cursor.getString(0));
		item.setTitle(cursor.getString(1));
		item.setThumb(cursor.getString(2));
		item.setSource(cursor.getString(3));
		item.setFavorite(cursor.getInt(4));
		return item;
	}
	private Item cursorAllItem(Cursor cursor) {
		Item item = new Item();
		item.setId(cursor.getString(0));
		item.setTitle(cursor.getString(1));
		item.setDesc(cursor.getString(2));
		item.setThumb(cursor.getString(3));
		item.setImage(cursor.getString(4));
		item.setSource(cursor.getString(5));
		item.setFavorite(cursor.getInt(6));
		
		return item;
	}
}
