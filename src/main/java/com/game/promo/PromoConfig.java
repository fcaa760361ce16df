/*
 * Runs two config downloads off the main thread, first the shared config and then the
 * package-specific one. Each non-empty response is handed to AppUtils.parsePromoConfig. The
 * execute parameters are ignored, and both URLs are built by Constants from the Activity.
 */
package com.game.promo;

import android.app.Activity;
import android.os.AsyncTask;

public class PromoConfig extends AsyncTask<String, Void, Void> {
	Activity activity;

	public PromoConfig(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		String url = Constants.getServerConfigURL(activity);

		String configdata = AppUtils.getZipResponseStr(url);
		if (!AppUtils.isEmpty(configdata)) {
			AppUtils.parsePromoConfig(activity, configdata);
		}
		url = Constants.getPromoServerConfigURL(activity);
		
		String data = AppUtils.getZipResponseStr(url);

		if (!AppUtils.isEmpty(data)) {
			MyLog.Log("Config Promo");
			AppUtils.parsePromoConfig(activity, data);
		} else {
			MyLog.Log("Promo is empty");
		}

		return null;
	}

}
