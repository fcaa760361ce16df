/*
 * Builds the values the promo code sends to its server: the app label, either URL-encoded or
 * folded into a folder-safe token, and the package name. Both are looked up from an Activity on
 * first use and then cached in static fields. The two URL builders fill one shared format template
 * with a config name, the encoded app name, the package name and the current time in milliseconds.
 */
package com.game.promo;

import android.app.Activity;

import java.net.URLEncoder;

public class Constants {
	
	public static final String FONT_NAME_ROBOTO = "Roboto.ttf";
	public static final String UTF_8 = "UTF-8";
	
	// Google Analytics
	public static final String ANALYTICS_PROPERTY_ID = "UA-xxxxxx-xx";
	
	public static String DEST_FOLDER = "";

	public static final String SERVER_CONFIG_NAME = "config";
	
	// Format arguments: config name, app name, package name, timestamp
	private static String SERVER_CONFIG_URL = "http://promo-server.example/games/%s.cfg?app=%s&pkg=%s&t=%s";
	
	private static String APP_NAME = "";

	private static String PACKAGE_NAME = "";

	public static String getAppName(Activity activity) {
		// APP_NAME is shared with getAppNameForFolder, so whichever method runs first performs the
		// label lookup for both.
		if (AppUtils.isEmpty(APP_NAME)) {
			APP_NAME = activity.getApplicationInfo()
					.loadLabel(activity.getPackageManager()).toString();
		}
		String appName = APP_NAME;
		try {
			// The label is encoded with spaces as "+", so "My Game" becomes "My+Game". If encoding
			// throws, the raw label is returned.
			appName = URLEncoder.encode(APP_NAME, "utf-8");
		} catch (Exception e) {
		}
		return appName;
	}

	public static String getAppNameForFolder(Activity activity) {
		if (AppUtils.isEmpty(APP_NAME)) {
			APP_NAME = activity.getApplicationInfo()
					.loadLabel(activity.getPackageManager()).toString();
		}
		String appName = APP_NAME;
		try {
			// Non-word characters become spaces, then each run of whitespace becomes one
			// underscore, so "Tom's Game!" gives "Tom s Game " and then "Tom_s_Game_".
			appName = appName.replaceAll("\\W", " ");
			appName = appName.replaceAll("\\s+", "_");
		} catch (Exception e) {
		}
		return appName;
	}
	
	public static String getPackageName(Activity activity) {
		if (AppUtils.isEmpty(PACKAGE_NAME)) {
			PACKAGE_NAME = activity.getPackageName();
		}
		return PACKAGE_NAME;
	}
	
	public static String getPromoServerConfigURL(Activity activity) {
		String configName = getPackageName(activity);
		// Dots are swapped for underscores, so package "com.game.promo" asks for config
		// "com_game_promo".
		configName = configName.replace(".", "_");
		// The millisecond timestamp changes the URL from one millisecond to the next.
		String url = String.format(SERVER_CONFIG_URL, configName, getAppName(activity),
				getPackageName(activity), System.currentTimeMillis()+"");
		return url;
	}
	
	
	public static String getServerConfigURL(Activity activity) {
		String url = String.format(SERVER_CONFIG_URL, SERVER_CONFIG_NAME, getAppName(activity),
				getPackageName(activity), System.currentTimeMillis()+"");
		return url;
	}

}
