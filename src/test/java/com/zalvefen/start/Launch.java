/*
 * main drives the single Robolectric test through JUnit and turns its result into the exit code.
 * launch finds the manifest's launcher activity, builds it and lets its queued work run.
 */
package com.zalvefen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start: launches the app in Robolectric as Android does, the manifest's application
 * first, then its launcher activity, and prints what happens.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		// Each failure, such as an exception thrown during start-up, is printed; exit code 0 means
		// the launch passed and 1 that it did not.
		for (Failure failure : result.getFailures()) {
			System.out.println("The app stopped: " + failure.getException());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		System.out.println("Application started: " + application.getClass().getName());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(application.getPackageName());
		// Resolving MAIN with the LAUNCHER category, limited to the app's own package, gives the
		// activity that the manifest marks as the launcher.
		ResolveInfo launcher = application.getPackageManager().resolveActivity(intent, 0);
		System.out.println("Launching: " + launcher.activityInfo.name);
		Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
				.setup();
		// Runs the main looper's tasks that fall due within one second of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("The app is running.");
	}
}
