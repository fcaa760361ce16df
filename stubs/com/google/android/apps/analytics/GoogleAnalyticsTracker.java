// Stand-in for the analytics service's tracker, which no package registry serves: it logs each
// call with android.util.Log under the tag "GoogleAnalyticsTracker" and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		Log.i(TAG, "startNewSession " + accountId);
	}

	public void trackPageView(String pageUrl) {
		Log.i(TAG, "trackPageView " + pageUrl);
	}

	public boolean dispatch() {
		Log.i(TAG, "dispatch");
		return true;
	}

	public void stopSession() {
		Log.i(TAG, "stopSession");
	}
}
