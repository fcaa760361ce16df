/*
 * Robolectric tests of the date taken from the server's Date header and of the once-a-day promo
 * config fetch, driven through AndroidActivity's public methods. serve writes a general config.cfg
 * and a per-app file named after the package with dots as underscores, then starts the server and
 * goes online; a null argument leaves that file out, so its request gets 404. setToday writes the
 * activity's private date field by reflection to pin dates without the server. Background work is
 * awaited with TestHost.launch and TestHost.finishTasks.
 */
package com.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.game.promo.AppUtils;
import com.game.promo.PreferenceUtils;
import com.game.stubs.StandInServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServerDateAndPromoTest {

	/**
	 * A single premium app, used as the general config, and in one test written over the per-app
	 * file.
	 */
	private static final String GENERAL = "[{\"title\": \"General\", \"url\": \"market://details?id=com.example.general\", \"premium\": \"Y\"}]";
	/**
	 * Three entries: one pointing at this app's own package, one with premium "N", and Racer, the
	 * only one the promo methods are expected to offer.
	 */
	private static final String PER_APP = "[{\"title\": \"This Game\", \"url\": \"market://details?id=com.pushok.test\", \"premium\": \"Y\"},"
			+ "{\"title\": \"Free\", \"url\": \"market://details?id=com.example.free\", \"premium\": \"N\"},"
			+ "{\"title\": \"Racer\", \"url\": \"market://details?id=com.example.racer\", \"img\": \"http://img/racer.png\","
			+ " \"premium\": \"Y\", \"description\": \"Race on\"}]";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StandInServer server;

	private void serve(String general, String perApp) throws Exception {
		if (general != null) {
			Files.write(new File(folder.getRoot(), "config.cfg").toPath(), general.getBytes("UTF-8"));
		}
		if (perApp != null) {
			Files.write(new File(folder.getRoot(), "com_pushok_test.cfg").toPath(), perApp.getBytes("UTF-8"));
		}
		server = TestHost.serve(folder.getRoot());
		TestHost.setOnline(true);
	}

	@After
	public void stopServer() throws Exception {
		// Null when a test failed before calling serve.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Dates use the pattern asserted below, for example "Sun 19 Apr 2015 07:30:33 GMT".
	 */
	private static void setToday(AndroidActivity activity, String today) throws Exception {
		Field field = AndroidActivity.class.getDeclaredField("mTodaysDateStr");
		field.setAccessible(true);
		field.set(activity, today);
	}

	@Test
	public void dateIsFetchedAtLaunchAndAgainAfterFifteenMinutes() throws Exception {
		serve(null, null);
		AndroidActivity activity = TestHost.launch();

		String today = activity.getTodaysDateStr();
		// Shape only: weekday, two-digit day, month, year, time and GMT, since the served Date
		// header is the current UTC time.
		assertTrue(today, today.matches("\\w{3} \\d{2} \\w{3} \\d{4} \\d{2}:\\d{2}:\\d{2} GMT"));
		assertTrue(activity.isDateEquals(today));
		assertTrue(activity.remainingTimeForNextMission().matches("\\d+ Hours"));

		// With the time source gone, a fetch leaves no date behind.
		server.stop();
		// After 14 minutes no refetch has happened, so the old date remains; one more minute
		// triggers the fetch, which fails against the stopped server and leaves null.
		shadowOf(Looper.getMainLooper()).idleFor(14, TimeUnit.MINUTES);
		TestHost.finishTasks();
		assertEquals(today, activity.getTodaysDateStr());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
		TestHost.finishTasks();
		assertNull(activity.getTodaysDateStr());
	}

	@Test
	public void dateRules() throws Exception {
		serve(null, null);
		// Offline from launch, so the date field stays unset for the first asserts.
		TestHost.setOnline(false);
		AndroidActivity activity = TestHost.launch();

		// No date yet.
		assertFalse(activity.isDateEquals("Sun 19 Apr 2015 07:30:33 GMT"));
		assertFalse(activity.isDateAfter("Sun 19 Apr 2015 07:30:33 GMT"));
		// "00:00" is the answer when no date is known.
		assertEquals("00:00", activity.remainingTimeForNextMission());

		// Same month: one to three days later.
		setToday(activity, "Sun 19 Apr 2015 07:30:33 GMT");
		// From 07:30:33, the expected answer is 17 Hours.
		assertEquals("17 Hours", activity.remainingTimeForNextMission());
		// The same calendar day counts as equal whatever the time of day.
		assertTrue(activity.isDateEquals("Sun 19 Apr 2015 23:59:59 GMT"));
		assertFalse(activity.isDateEquals("Sat 18 Apr 2015 07:30:33 GMT"));
		// isDateAfter holds for dates one to three days earlier: the 18th and the 16th pass, while
		// the 15th (four days earlier) and an earlier hour of the same day do not.
		assertTrue(activity.isDateAfter("Sat 18 Apr 2015 07:30:33 GMT"));
		assertTrue(activity.isDateAfter("Thu 16 Apr 2015 07:30:33 GMT"));
		assertFalse(activity.isDateAfter("Wed 15 Apr 2015 07:30:33 GMT"));
		assertFalse(activity.isDateAfter("Sun 19 Apr 2015 01:00:00 GMT"));

		// Month change: from the 30th or 31st to the 1st or 2nd.
		setToday(activity, "Sat 02 May 2015 07:30:33 GMT");
		assertTrue(activity.isDateAfter("Thu 30 Apr 2015 07:30:33 GMT"));
		setToday(activity, "Fri 01 May 2015 07:30:33 GMT");
		assertTrue(activity.isDateAfter("Thu 31 Mar 2015 07:30:33 GMT"));
		assertFalse(activity.isDateAfter("Wed 29 Apr 2015 07:30:33 GMT"));
	}

	@Test
	public void promoConfigIsFetchedOnceADayAndPerAppReplacesGeneral() throws Exception {
		serve(GENERAL, PER_APP);
		AndroidActivity activity = TestHost.launch();

		// The updated day equals today only when a config was parsed and stored.
		assertEquals(AppUtils.getCurrentDay(), PreferenceUtils.getDataUpdatedDay(activity));
		// The per-app config wins over the general one: Racer, not General.
		assertEquals("Racer", activity.getPromoTitle());
		assertEquals("Race on", activity.getPromoDesc());
		assertEquals("http://img/racer.png", activity.getPromoIconUrl());
		assertEquals("market://details?id=com.example.racer", activity.getPromoClickUrl());

		// The same day, a changed config is not fetched.
		Files.write(new File(folder.getRoot(), "com_pushok_test.cfg").toPath(), GENERAL.getBytes("UTF-8"));
		assertEquals("Racer", TestHost.launch().getPromoTitle());
	}

	@Test
	public void generalConfigAloneIsStored() throws Exception {
		serve(GENERAL, null);
		// With no per-app file, its request gets 404, and the general config is what gets stored.
		assertEquals("General", TestHost.launch().getPromoTitle());
	}

	@Test
	public void badOrMissingConfigStoresNothing() throws Exception {
		// The JSON does not parse, so parsePromoConfig returns before storing; the day stays -1
		// and showPromoAd finds no app to show.
		serve("not a config", null);
		AndroidActivity activity = TestHost.launch();

		assertEquals(-1, PreferenceUtils.getDataUpdatedDay(activity));
		assertEquals("", activity.getPromoTitle());
		activity.showPromoAd();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void downloadOpensThePromoAndMarksItInstalled() throws Exception {
		serve(null, PER_APP);
		AndroidActivity activity = TestHost.launch();

		activity.showPromoAd();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Racer", shadowOf(dialog).getTitle().toString());
		assertEquals("Race on", shadowOf(dialog).getMessage().toString());

		// The click marks Racer installed, so the next lookup finds no premium app and the title
		// turns empty.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click handling posted to the main looper before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.racer", intent.getDataString());
		assertEquals("", activity.getPromoTitle());
	}

	@Test
	public void countedPromoIsOfferedFiveTimesAcrossDays() throws Exception {
		serve(null, PER_APP);
		AndroidActivity activity = TestHost.launch();
		// Three counted showings raise Racer's count from 0 to 3.
		for (int i = 0; i < 3; i++) {
			activity.showPromoWithUpdatingCount();
		}

		// The next day's config keeps the count.
		PreferenceUtils.commitDataUpdatedDay(activity, AppUtils.getCurrentDay() - 1);
		activity = TestHost.launch();
		assertEquals(AppUtils.getCurrentDay(), PreferenceUtils.getDataUpdatedDay(activity));
		// Only two of these show a dialog: counts 3 and 4 are shown and raised to 5, then the
		// third finds nothing, so 3 + 2 = 5 dialogs in all.
		for (int i = 0; i < 3; i++) {
			activity.showPromoWithUpdatingCount();
		}
		assertEquals(5, ShadowDialog.getShownDialogs().size());
		assertEquals("", activity.getPromoTitle());
	}
}
