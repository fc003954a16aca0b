/*
 * Checks that the crash handler, already the default uncaught-exception handler, writes a crash to
 * crash.log in the files folder and passes the exception on to the handler it replaced.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class CrashHandlerTest extends AppTestCase {

	@Test
	public void uncaughtExceptionIsWrittenToTheFilesFolderAndHandedOn() throws Exception {
		AndroidCrashHandler crashHandler = AndroidCrashHandler.getInstance();
		assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());
		final Thread.UncaughtExceptionHandler first = ReflectionHelpers.getField(crashHandler, "mDefaultHandler");
		final Throwable[] handedOn = new Throwable[1];
		// The recorder chains on to the handler the crash handler had saved, so the exception
		// still reaches that earlier one.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				handedOn[0] = ex;
				if (first != null) {
					first.uncaughtException(thread, ex);
				}
			}
		});
		// as Android creates the application when the process starts
		application.onCreate();
		// onCreate installs the handler again, and now keeps the recorder as the handler to pass
		// exceptions on to.
		assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());

		final IllegalStateException crash = new IllegalStateException("lamp lost");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw crash;
			}
		});
		thread.start();
		// join returns only after the dying thread has run its uncaught handler, so the file and
		// handedOn are ready.
		thread.join();
		assertSame(crash, handedOn[0]);
		String log = new String(Files.readAllBytes(new File(application.getFilesDir(), "crash.log").toPath()));
		assertTrue(log.contains("IllegalStateException: lamp lost"));
	}
}
