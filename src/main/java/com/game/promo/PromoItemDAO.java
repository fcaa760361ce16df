/*
 * Keeps the promo table in step with the server list and tracks per-app install status and popup
 * counts. Rows are found and updated by URL. insertPromoItems replaces the whole table, so install
 * status and popup count survive a refresh only if they were first copied onto the new objects
 * with updateOldInstallAppStatus. Every read maps columns through cursorToPromo, which relies on
 * the order of allColumns.
 */
package com.game.promo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.game.application.ApplicationSingleton;

import java.util.ArrayList;
import java.util.List;

public class PromoItemDAO {
	/**
	 * cursorToPromo reads by position in this order. The icon column is not selected.
	 */
	private String[] allColumns = { DBHelper.COLUMN_ID,
			DBHelper.COLUMN_TITLE, DBHelper.COLUMN_URL, DBHelper.COLUMN_IMG,
			DBHelper.COLUMN_PREMIUM, DBHelper.COLUMN_DESCRIPTION,
			DBHelper.COLUMN_INSTALL_STATUS, DBHelper.COLUMN_PROMO_POPUP_COUNT };

	protected SQLiteDatabase database;

	public PromoItemDAO() {
		database = ApplicationSingleton.getDB();
	}

	public void insertPromoItems(List<PromoObj> promoItems) {
		String sql = "INSERT INTO " + DBHelper.TABLE_PROMO_ITEMS + "( "
				+ DBHelper.COLUMN_TITLE + " , " + DBHelper.COLUMN_URL + " , "
				+ DBHelper.COLUMN_IMG + " , " + DBHelper.COLUMN_PREMIUM + " , "
				+ DBHelper.COLUMN_DESCRIPTION + " , " + DBHelper.COLUMN_INSTALL_STATUS
				+ " , " + DBHelper.COLUMN_PROMO_POPUP_COUNT
				+ ") VALUES (? , ? , ? , ? ,? ,? , ?);";

		SQLiteStatement statement = database.compileStatement(sql);
		database.beginTransaction();
		try {
			// The delete runs inside the same transaction as the inserts. If any insert throws,
			// the delete rolls back too and the old list remains.
			database.execSQL("delete from promo_items");
			for (PromoObj promo : promoItems) {
				statement.clearBindings();
				statement.bindString(1, promo.getTitle());
				statement.bindString(2, promo.getUrl());
				statement.bindString(3, promo.getImg());
				statement.bindString(4, promo.getPremium());
				statement.bindString(5, promo.getDescription());
				statement.bindString(6, promo.getInstallStatus());
				statement.bindLong(7, promo.getPopupCount());
				// There is no per-row catch, so one bad row aborts and rolls back the whole
				// replacement.
				statement.execute();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			statement.close();
		}

	}

	/**
	 * Returns all promo apps whose URL does not contain the given package name.
	 */
	public List<PromoObj> getAllPromoObj(String packageName) {
		List<PromoObj> promoItems = new ArrayList<PromoObj>();

		Cursor cursor = database.query(DBHelper.TABLE_PROMO_ITEMS, allColumns,
				null, null, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			PromoObj promo = cursorToPromo(cursor);

			// This is a substring test. packageName "com.game.a" excludes URLs containing
			// "com.game.a" and also those containing "com.game.ab".
			if (promo.getUrl().indexOf(packageName) == -1) {
				promoItems.add(promo);
			}
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return promoItems;
	}

	public void updateOldInstallAppStatus(List<PromoObj> promoItems) {
		for (PromoObj obj : promoItems) {
			// The URL is trimmed before lookup, so it matches only a stored URL equal to the
			// trimmed form. Objects with no stored match keep their current values.
			getAppInstallStatus(obj, obj.getUrl().trim());
		}
	}

	public PromoObj getPremiumApp(String packageName) {
		List<PromoObj> promoItems = new ArrayList<PromoObj>();

		// Picks premium ("Y") apps not yet installed ("N") that have been shown fewer than 5
		// times. A popup_count of 4 qualifies, 5 does not.
		Cursor cursor = database.query(DBHelper.TABLE_PROMO_ITEMS, allColumns,
				DBHelper.COLUMN_PREMIUM + " = ? AND "
						+ DBHelper.COLUMN_INSTALL_STATUS
						+ " = ? AND "
						+ DBHelper.COLUMN_PROMO_POPUP_COUNT + " < 5",
				new String[] { "Y", "N" }, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			PromoObj promo = cursorToPromo(cursor);
			if (promo.getUrl().indexOf(packageName) == -1) {
				promoItems.add(promo);
			}
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		// There is no ORDER BY, so "first" is whatever order SQLite returns. The method gives null
		// when nothing qualifies after the package filter.
		return promoItems.isEmpty() ? null : promoItems.get(0);
	}
	
	/**
	 * Returns true when a row with this URL exists. It then copies that row's install status and
	 * popup count onto obj. With no match, obj is left unchanged.
	 */
	public boolean getAppInstallStatus(PromoObj obj, String appUrl) {
		boolean result = false;
		Cursor cursor = database.query(DBHelper.TABLE_PROMO_ITEMS, allColumns,
				DBHelper.COLUMN_URL + " = ?" , new String[]{appUrl},  null, null, null);
		
		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			result = true;
			PromoObj promo = cursorToPromo(cursor);
			obj.setInstallStatus(promo.getInstallStatus());
			obj.setPopupCount(promo.getPopupCount());
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return result;
	}

	public void updateAppInstallStatus(String appUrl) {
		ContentValues data = new ContentValues();
		// Marking an app "Y" drops it from getPremiumApp's results.
		data.put(DBHelper.COLUMN_INSTALL_STATUS, "Y");
		int updateCount = database.update(DBHelper.TABLE_PROMO_ITEMS, data,
				DBHelper.COLUMN_URL + " = ?", new String[] { appUrl });
		System.out.println(updateCount);
	}

	public void updateDescImage(PromoObj obj) {
		ContentValues data = new ContentValues();
		// Only non-empty fields are written, so blank incoming values keep the stored ones. The
		// popup count is never touched here.
		if (!AppUtils.isEmpty(obj.getTitle())) {
			data.put(DBHelper.COLUMN_TITLE, obj.getTitle());
		}
		if (!AppUtils.isEmpty(obj.getImg())) {
			data.put(DBHelper.COLUMN_IMG, obj.getImg());
		}
		if (!AppUtils.isEmpty(obj.getPremium())) {
			data.put(DBHelper.COLUMN_PREMIUM, obj.getPremium());
		}
		if (!AppUtils.isEmpty(obj.getDescription())) {
			data.put(DBHelper.COLUMN_DESCRIPTION, obj.getDescription());
		}
		if (!AppUtils.isEmpty(obj.getInstallStatus())) {
			data.put(DBHelper.COLUMN_INSTALL_STATUS, obj.getInstallStatus());
		}

		int updateCount = database.update(DBHelper.TABLE_PROMO_ITEMS, data,
				DBHelper.COLUMN_URL + " = ?", new String[] { obj.getUrl() });
		System.out.println(updateCount);
	}
	
	/**
	 * Stores the count as given rather than incrementing, so the caller supplies the new total. At
	 * 5 or more, the row stops qualifying in getPremiumApp.
	 */
	public void updatePopUpCount(String appUrl, int count) {
		ContentValues data = new ContentValues();
		data.put(DBHelper.COLUMN_PROMO_POPUP_COUNT, count);
		int updateCount = database.update(DBHelper.TABLE_PROMO_ITEMS, data,
				DBHelper.COLUMN_URL + " = ?", new String[] { appUrl });
		System.out.println(updateCount);
	}

	/**
	 * Indexes 0 to 7 follow allColumns: pk, title, url, img, premium, description, install status,
	 * popup count.
	 */
	private PromoObj cursorToPromo(Cursor cursor) {
		PromoObj promo = new PromoObj();
		promo.setPk(cursor.getInt(0));
		promo.setTitle(cursor.getString(1));
		promo.setUrl(cursor.getString(2));
		promo.setImg(cursor.getString(3));
		promo.setPremium(cursor.getString(4));
		promo.setDescription(cursor.getString(5));
		promo.setInstallStatus(cursor.getString(6));
		promo.setPopupCount(cursor.getInt(7));
		return promo;
	}
}
