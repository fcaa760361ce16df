/*
 * Drives AndroidActivity by method name through reflection. After each call it idles the main
 * looper so posted work runs, prints the result, and then reports any dialog newer than the one
 * seen before the call and the next started intent.
 */
package com.game.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.game.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Does the Unity host's part: serves -Dpromo.dir (default stubs/promo) through the stand-in
 * server, launches AndroidActivity online, then calls each public method named in -Dcalls
 * ("name" or "name:arg", comma-separated) and prints its result and what the screen shows.
 * Outside the default test set: mvn test -Dtest=UnityHostExample -Dcalls=...
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		StandInServer server = TestHost.serve(new File(System.getProperty("promo.dir", "stubs/promo")));
		TestHost.setOnline(true);
		AndroidActivity activity = TestHost.launch();

		// An unset -Dcalls gives a single empty entry, which is skipped, so the run only launches.
		for (String call : System.getProperty("calls", "").split(",")) {
			if (call.trim().isEmpty()) {
				continue;
			}
			int colon = call.indexOf(':');
			String name = (colon < 0 ? call : call.substring(0, colon)).trim();
			// Everything after the first colon is the argument, spaces included; only int
			// arguments are trimmed.
			String arg = colon < 0 ? null : call.substring(colon + 1);
			AlertDialog dialogBefore = ShadowAlertDialog.getLatestAlertDialog();

			Object result = invoke(activity, name, arg);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(name + " -> " + result);

			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Comparing against the dialog from before the call keeps an older dialog from being
			// reported again.
			if (dialog != null && dialog != dialogBefore) {
				System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			}
			// getNextStartedActivity removes the intent it returns, so each started intent is
			// printed once.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				System.out.println("  started: " + describe(started));
			}
		}
		server.stop();
	}

	private static Object invoke(AndroidActivity activity, String name, String arg) throws Exception {
		// Public methods, inherited ones included, are searched; the first with the right name and
		// zero or one parameters is used, so overloads of the same arity can't be chosen between.
		for (Method method : AndroidActivity.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != (arg == null ? 0 : 1)) {
				continue;
			}
			if (arg == null) {
				return method.invoke(activity);
			}
			// int parameters get the parsed number; any other parameter type gets the string as it
			// is.
			return method.invoke(activity, types[0] == int.class ? (Object) Integer.parseInt(arg.trim()) : arg);
		}
		throw new IllegalArgumentException("no public method " + name + (arg == null ? "()" : "(arg)"));
	}

	private static String describe(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			// A chooser is described by the intent it carries.
			return "chooser of " + describe((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
		}
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		return intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
				+ (text == null ? "" : " text=\"" + text + "\"");
	}
}
