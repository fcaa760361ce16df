/*
 * Robolectric tests that launch AndroidActivity through TestHost, with a local server answering
 * its HTTP calls. They check the page views logged under the GoogleAnalyticsTracker tag, the
 * screen and memory checks, the intents that the link and share methods start, the dialogs and the
 * vibration. Each test writes a general config.cfg into a fresh temporary folder, serves it, and
 * stops the server afterwards. Tests that depend on the network set it explicitly with
 * TestHost.setOnline.
 */
package com.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.TextView;

import com.game.promo.PreferenceUtils;
import com.game.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Written before serving so a launch's first config request already finds a file; its only
		// app has premium "Y".
		Files.write(new File(folder.getRoot(), "config.cfg").toPath(),
				"[{\"title\": \"Other\", \"url\": \"market://details?id=com.example.other\", \"premium\": \"Y\"}]".getBytes());
		// Besides starting the server, serve points the JVM's HTTP proxy settings at it, so the
		// activity's own URLs reach it unchanged.
		server = TestHost.serve(folder.getRoot());
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Page views and session events are read back from the log tag; messages keep their
	 * URL-encoded form, so %2F stands for a slash.
	 */
	private static List<String> trackerCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			calls.add(item.msg);
		}
		return calls;
	}

	private static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Depends on the platform dialog layout putting the message text in android.R.id.message.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void onlineLaunchReportsFirstLaunchThenPlaying() throws Exception {
		TestHost.setOnline(true);
		TestHost.launch();
		// In a fresh test the launch count preference starts empty, so the first launch reports
		// FirstLaunch.
		assertTrue(trackerCalls().contains("trackPageView android%2FTest%2FFirstLaunch"));

		// Clearing the log stops the following asserts from matching the first launch's entries.
		ShadowLog.clear();
		TestHost.launch();
		assertTrue(trackerCalls().contains("trackPageView android%2FTest%2FPlaying"));
		assertFalse(trackerCalls().contains("trackPageView android%2FTest%2FFirstLaunch"));
	}

	@Test
	public void offlineLaunchReportsAndFetchesNothing() throws Exception {
		TestHost.setOnline(false);
		AndroidActivity activity = TestHost.launch();

		// Offline, nothing is logged, no date is fetched, and no config is stored, so the updated
		// day keeps its -1 default and the promo title is empty.
		assertTrue(trackerCalls().isEmpty());
		assertEquals("", activity.getTodaysDateStr());
		assertEquals(-1, PreferenceUtils.getDataUpdatedDay(activity));
		assertEquals("", activity.getPromoTitle());
	}

	@Test
	public void phoneScreenIsNoTabletAndRamIsMeasured() throws Exception {
		AndroidActivity activity = TestHost.launch();
		// Default Robolectric qualifiers describe a phone-sized screen.
		assertFalse(activity.isTabletScreen());
		// This machine has far more than 1 GB, so the launch clears the low-RAM default.
		assertFalse(activity.isLowRam());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-xlarge-mdpi")
	public void tabletScreenIsTablet() throws Exception {
		assertTrue(TestHost.launch().isTabletScreen());
	}

	@Test
	public void analyticsReportsNextDayAndStopsSessionOnStop() throws Exception {
		TestHost.setOnline(true);
		// stop() is driven explicitly here because TestHost.launch only sets the activity up and
		// never stops it, and the session stop is expected on stop.
		AndroidActivity activity = Robolectric.buildActivity(AndroidActivity.class).setup().stop().get();
		assertTrue(trackerCalls().contains("stopSession"));

		// The method name is kept as it is spelled in AndroidActivity, and the same spelling
		// appears in the reported page path.
		activity.reportGameLauchedOnNextDay();
		assertTrue(trackerCalls().contains("trackPageView android%2FTest%2FGameLauchedOnNextDay"));
	}

	@Test
	public void linksOpenTheirPagesAndVideoFallsBackToDialog() throws Exception {
		AndroidActivity activity = TestHost.launch();

		activity.openUrl("http://example.org/page");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.org/page", intent.getDataString());

		activity.openRateApp();
		assertEquals("market://details?id=com.pushok.test", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.openFacebookLikePage();
		assertEquals("https://www.facebook.com/examplepage", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.openTweetFollowPage();
		assertEquals("https://twitter.com/examplehandle", shadowOf(activity).getNextStartedActivity().getDataString());

		// With activity checking on, starting an intent that no component resolves fails, which
		// pushes the video method to its install dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.openYoutubeTutorialVideo();
		assertTrue(latestDialogMessage().startsWith("Install YouTube To watch Video"));
	}

	/**
	 * Shares arrive as a chooser wrapping an ACTION_SEND intent; this unwraps it, checks both
	 * actions and returns the shared text.
	 */
	private static String sharedText(AndroidActivity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		return shared.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void sharingPutsScoreAndLinkIntoSharedText() throws Exception {
		AndroidActivity activity = TestHost.launch();
		String link = "play.google.com/store/apps/details?id=com.pushok.test";

		// The score is an arbitrary number that must appear verbatim in the shared text.
		activity.shareMyScoreOnFB(4217);
		String text = sharedText(activity);
		assertTrue(text.contains("My Highscore in Test : 4217"));
		assertTrue(text.contains(link));

		activity.shareGame();
		assertTrue(sharedText(activity).contains(link));
		activity.shareGameOnFB();
		assertTrue(sharedText(activity).contains(link));
		activity.shareMyScreenShot("/sdcard/Screenshot/shot.jpg");
		assertTrue(sharedText(activity).contains(link));
	}

	@Test
	public void screenShotDirectoryIsCreatedOnMountedStorage() throws Exception {
		AndroidActivity activity = TestHost.launch();
		// Set after launch, so only the directory lookup sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		File dir = new File(activity.getScreenShotDirectory());
		assertEquals("Screenshot", dir.getName());
		assertTrue(dir.isDirectory());

		// Without mounted storage, the lookup returns the external storage root itself, with no
		// Screenshot subfolder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), activity.getScreenShotDirectory());
	}

	@Test
	public void dialogsShowTheirMessages() throws Exception {
		AndroidActivity activity = TestHost.launch();

		activity.ShowDialog("Level done");
		assertEquals("Level done", latestDialogMessage());
		// The expected title "Test" is the same name that appears in the page view paths.
		assertEquals("Test", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		activity.complain("no coins");
		assertEquals("no coins", latestDialogMessage());
		activity.successMsg("coins added");
		assertEquals("coins added", latestDialogMessage());
	}

	@Test
	public void vibrateRunsForTheGivenTime() throws Exception {
		AndroidActivity activity = TestHost.launch();
		activity.startVibrate(300);

		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}
}
