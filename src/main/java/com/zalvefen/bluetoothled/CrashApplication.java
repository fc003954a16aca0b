/*
 * Installs the app-wide crash handler at application start, catching uncaught exceptions on
 * threads without their own handler.
 */
package com.zalvefen.bluetoothled;

import android.app.Application;

public class CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		AndroidCrashHandler crashHandler = AndroidCrashHandler.getInstance();

		crashHandler.init(getApplicationContext());

		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

}
