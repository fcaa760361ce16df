/*
 * Round-trips each preference helper on a bare Activity in one test: launch counting, share and
 * rating flags, string values by key, and the two update days that are kept separately.
 */
package com.game.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

	@Test
	public void keepsLaunchesFlagsValuesAndUpdatedDays() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();

		// updateAppLaunch returns the count before raising it: 0, then 1, which leaves 2 stored.
		assertEquals(0, PreferenceUtils.updateAppLaunch(activity));
		assertEquals(1, PreferenceUtils.updateAppLaunch(activity));
		assertEquals(2, PreferenceUtils.getNumberOfTimesAppLaunched(activity));

		// Both flags read false before anything is committed.
		assertFalse(PreferenceUtils.isShareDone(activity));
		PreferenceUtils.commitShare(activity, true);
		assertTrue(PreferenceUtils.isShareDone(activity));
		assertFalse(PreferenceUtils.isRatingDone(activity));
		PreferenceUtils.commitRatingDone(activity);
		assertTrue(PreferenceUtils.isRatingDone(activity));

		// The given default comes back while the key is unset.
		assertEquals("none", PreferenceUtils.getPrefValue(activity, PreferenceUtils.KEY_ADMOB, "none"));
		PreferenceUtils.putPrefValue(activity, PreferenceUtils.KEY_ADMOB, "on");
		assertEquals("on", PreferenceUtils.getPrefValue(activity, PreferenceUtils.KEY_ADMOB, "none"));

		// The data day and the promo data day are kept apart.
		assertEquals(-1, PreferenceUtils.getDataUpdatedDay(activity));
		PreferenceUtils.commitDataUpdatedDay(activity, 200);
		assertEquals(200, PreferenceUtils.getDataUpdatedDay(activity));
		// The promo day also starts at -1, and committing 10 to it leaves the data day at 200.
		assertEquals(-1, PreferenceUtils.getPromoDataUpdatedDay(activity));
		PreferenceUtils.commitPromoDataUpdatedDay(activity, 10);
		assertEquals(10, PreferenceUtils.getPromoDataUpdatedDay(activity));
		assertEquals(200, PreferenceUtils.getDataUpdatedDay(activity));
	}
}
