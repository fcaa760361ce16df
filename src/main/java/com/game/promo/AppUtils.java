/*
 * Static helpers for the promo feature: fetching a gzip-compressed config over HTTP, turning its
 * JSON array into PromoObj rows stored through PromoItemDAO, and reading or showing the premium
 * app that the DAO picks for this package. parsePromoConfig writes the day of year into
 * preferences only after storing, and ServerDateAndPromoTest shows a later launch on the same day
 * then skips the fetch. The getters and showPromo query the DAO afresh on each call, so they
 * reflect install status and popup counts written since the last call.
 */
package com.game.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class AppUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Day of year in the device's default time zone, from 1 to 366, so the same number comes back
	 * each year.
	 */
	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Fetches the url and returns its gzip-compressed body as text, or null on any failure.
	 */
	public static String getZipResponseStr(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A non-200 status, such as 404 for a missing config file, yields null without reading
			// the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The body is always unzipped, so a response that isn't gzip makes GZIPInputStream
			// throw, and the catch returns null.
			InputStream in = new GZIPInputStream(conn.getInputStream());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString(Constants.UTF_8);
		} catch (Exception e) {
			MyLog.Log("getZipResponseStr " + e);
			return null;
		} finally {
			// Runs on success, on the early non-200 return and on failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Stores the promo apps of a JSON array, keeping the installed status and popup count each
	 * app had before, and records today as the day the data was updated. Bad data stores nothing.
	 */
	public static void parsePromoConfig(Activity activity, String data) {
		List<PromoObj> promoItems = new ArrayList<PromoObj>();
		try {
			JSONArray apps = new JSONArray(data);
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				PromoObj promo = new PromoObj();
				promo.setTitle(app.optString("title", ""));
				promo.setUrl(app.optString("url", ""));
				promo.setImg(app.optString("img", ""));
				// A missing premium field counts as "N".
				promo.setPremium(app.optString("premium", "N"));
				promo.setDescription(app.optString("description", ""));
				// Every parsed app starts as not installed with no popups;
				// updateOldInstallAppStatus is handed the list before insertion, and the
				// counted-promo test shows an existing count survives a refetch.
				promo.setInstallStatus("N");
				promo.setPopupCount(0);
				promoItems.add(promo);
			}
		} catch (JSONException e) {
			MyLog.Log("parsePromoConfig " + e);
			// A parse error returns before any DAO or preference call, so the stored rows and the
			// updated day stay as they were.
			return;
		}
		PromoItemDAO dao = new PromoItemDAO();
		dao.updateOldInstallAppStatus(promoItems);
		dao.insertPromoItems(promoItems);
		PreferenceUtils.commitDataUpdatedDay(activity, getCurrentDay());
	}

	/**
	 * getPremiumApp receives this package name; in the tests, an entry pointing at the app's own
	 * package and one with premium "N" are both passed over.
	 */
	private static PromoObj getPromo(Activity activity) {
		return new PromoItemDAO().getPremiumApp(activity.getPackageName());
	}

	public static String getPromoTitle(Activity activity) {
		PromoObj promo = getPromo(activity);
		// An empty string, not null, when no app qualifies; the other three getters follow the
		// same rule.
		return promo == null ? "" : promo.getTitle();
	}

	public static String getPromoDesc(Activity activity) {
		PromoObj promo = getPromo(activity);
		return promo == null ? "" : promo.getDescription();
	}

	public static String getPromoIconUrl(Activity activity) {
		PromoObj promo = getPromo(activity);
		return promo == null ? "" : promo.getImg();
	}

	public static String getPromoClickUrl(Activity activity) {
		PromoObj promo = getPromo(activity);
		return promo == null ? "" : promo.getUrl();
	}

	public static void showPromo(Activity activity) {
		showPromo(activity, false);
	}

	public static void showPromoWithUpdatingCount(Activity activity) {
		showPromo(activity, true);
	}

	private static void showPromo(final Activity activity, final boolean updateCount) {
		// AlertDialog has to be built on a looper thread, so the DB lookup is also done on the UI
		// thread inside this Runnable.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final PromoObj promo = getPromo(activity);
				if (promo == null) {
					return;
				}
				final PromoItemDAO dao = new PromoItemDAO();
				// getPremiumApp offers an app only while its popup count is below 5.
				if (updateCount) {
					// The count is raised when the dialog is shown, not when a button is clicked;
					// the PromoObj in hand keeps its old count.
					dao.updatePopUpCount(promo.getUrl(), promo.getPopupCount() + 1);
				}
				AlertDialog.Builder bld = new AlertDialog.Builder(activity);
				bld.setTitle(promo.getTitle());
				bld.setMessage(promo.getDescription());
				bld.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Marking the app installed before leaving makes later lookups skip it,
						// which is why the download test then sees an empty title.
						dao.updateAppInstallStatus(promo.getUrl());
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promo.getUrl())));
					}
				});
				// Later only closes the dialog and records nothing.
				bld.setNegativeButton("Later", null);
				bld.create().show();
			}
		});
	}
}
