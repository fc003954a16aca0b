package com.zalvefen.bluetoothled;

import android.content.Context;

import com.zalvefen.bluetoothled.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the stack trace of an uncaught exception to crash.log in the files folder, then hands the
 * exception on to the handler that was the default before init.
 */
public class AndroidCrashHandler implements Thread.UncaughtExceptionHandler {

	private static AndroidCrashHandler instance;

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private AndroidCrashHandler() {
	}

	public static AndroidCrashHandler getInstance() {
		if (instance == null) {
			instance = new AndroidCrashHandler();
		}
		return instance;
	}

	/**
	 * init only records the context and the previous default handler. Installing this object as
	 * the default handler is left to the caller.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// A second init, after this handler was installed, keeps the earlier one instead of
		// handing exceptions on to itself.
		if (handler != this) {
			mDefaultHandler = handler;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		// The log is written first, because the previous handler on Android normally ends the
		// process.
		Utils.saveFileToFilesDir(mContext, "crash.log", writer.toString());
		// With no earlier handler, the exception ends here once the log is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
