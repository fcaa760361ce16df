/*
 * Stores small app-wide values in the default SharedPreferences: the launch count, whether the
 * user shared or rated, the day each of two data sets was last refreshed, and string values under
 * caller-chosen keys. Each accessor fetches the preferences anew, writes with a synchronous
 * commit, and swallows exceptions. A failed read therefore returns the default, and a failed write
 * leaves the previous value.
 */
package com.game.promo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	public static final String KEY_ADMOB = "key_admob";
	public static final String KEY_START_APP = "key_startapp";
	public static final String KEY_MOBILE_CORE = "key_mobilecore";
	public static final String KEY_INMOBI = "key_inmobi";
	
	private static final String KEY_APP_LAUNCHES = "key_app_launches";
	private static final String KEY_APP_SHARED = "key_app_shared";
	private static final String KEY_APP_RATED = "key_app_rated";
	private static final String KEY_APP_DATA_UPDATED = "key_app_data_updated";
	/**
	 * The promo refresh day and the general data refresh day use separate keys, so each can be
	 * tracked on its own.
	 */
	private static final String KEY_APP_PREFERENCE_DATA_UPDATED = "key_app_pref_data_updated";

	public static int getPromoDataUpdatedDay(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// -1 means nothing has been stored yet.
		int day = -1;
		try {
			day = sharedPref.getInt(KEY_APP_PREFERENCE_DATA_UPDATED, -1);
		} catch (Exception e) {
		}

		return day;
	}

	public static void commitPromoDataUpdatedDay(Context mContext, int dayOfYear) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			// commit writes to disk before returning, so this blocks the calling thread briefly.
			sharedPref.edit().putInt(KEY_APP_PREFERENCE_DATA_UPDATED, dayOfYear).commit();
		} catch (Exception e) {
		}
	}
	
	public static void putPrefValue(Activity mContext, String key, String adConfig){
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			sharedPref.edit().putString(key, adConfig).commit();
		} catch (Exception e) {
		}
	}
	
	public static String getPrefValue(Activity mContext, String key, String defaultVal){
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			// If the key holds a non-string value, getString throws. The catch then returns the
			// caller's default.
			defaultVal = sharedPref.getString(key, defaultVal);
		} catch (Exception e) {
		}
		return defaultVal;
	}
	
	
	public static int getDataUpdatedDay(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		int day = -1;
		try {
			day = sharedPref.getInt(KEY_APP_DATA_UPDATED, -1);
		} catch (Exception e) {
		}

		return day;
	}

	public static void commitDataUpdatedDay(Context mContext, int dayOfYear) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			sharedPref.edit().putInt(KEY_APP_DATA_UPDATED, dayOfYear).commit();
		} catch (Exception e) {
		}
	}

	public static int getNumberOfTimesAppLaunched(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		int launches = 0;
		try {
			launches = sharedPref.getInt(KEY_APP_LAUNCHES, 0);
		} catch (Exception e) {
		}

		return launches;
	}
	
	// Returns the launch count stored before this launch was added
	public static int updateAppLaunch(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		int launches = 0;
		try {
			launches = sharedPref.getInt(KEY_APP_LAUNCHES, 0);
			// Reads the old count and writes it plus one. On the first launch it reads 0, stores 1
			// and returns 0.
			sharedPref.edit().putInt(KEY_APP_LAUNCHES, launches + 1).commit();
			
		} catch (Exception e) {
		}

		return launches;
	}
	

	public static boolean isShareDone(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean isShared = false;
		try {
			isShared = sharedPref.getBoolean(KEY_APP_SHARED, false);

		} catch (Exception e) {
		}

		return isShared;
	}

	public static void commitShare(Context mContext, boolean value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			// Unlike the rating flag, the share flag takes the value to store, so it can also be
			// reset to false.
			sharedPref.edit().putBoolean(KEY_APP_SHARED, value).commit();
		} catch (Exception e) {
		}
	}
	
	public static boolean isRatingDone(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean isRated = false;
		try {
			isRated = sharedPref.getBoolean(KEY_APP_RATED, false);

		} catch (Exception e) {
		}

		return isRated;
	}

	/**
	 * Only ever stores true. No method in this class clears the rating flag.
	 */
	public static void commitRatingDone(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			sharedPref.edit().putBoolean(KEY_APP_RATED, true).commit();
		} catch (Exception e) {
		}
	}
}
