package com.game.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.game.stubs.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Does the host's part for tests and the example: server, network, launch, waiting. */
public final class TestHost {

	private TestHost() {
	}

	static StandInServer serve(File folder) throws Exception {
		StandInServer server = StandInServer.start(folder);
		server.useAsProxy();
		return server;
	}

	static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Launches AndroidActivity from the manifest and lets its start-up tasks finish. */
	static AndroidActivity launch() throws Exception {
		AndroidActivity activity = Robolectric.buildActivity(AndroidActivity.class).setup().get();
		finishTasks();
		return activity;
	}

	/** Waits for the AsyncTasks queued so far, then runs what they posted to the main looper. */
	static void finishTasks() throws Exception {
		FutureTask<Void> marker = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		marker.get(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
