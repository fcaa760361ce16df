/*
 * Holds compile-time switches and the logging entry point the other classes call with progress and
 * errors.
 */
package com.game.promo;

public class MyLog {
	public static final boolean enableLog = false;
	public static final boolean disableBannerAds = false;
	private static final String LOG_TAG = "MYLIB";
	public static final boolean disableConnectionCheckForDebug = false;

	public static void Log(String msg) {
	}

}
