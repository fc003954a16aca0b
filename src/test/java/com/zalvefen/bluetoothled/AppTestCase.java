package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvefen.bluetoothled.bean.UserData;
import com.zalvefen.bluetoothled.bluetooth.BluetoothCommandParser;
import com.zalvefen.bluetoothled.bluetooth.BluetoothService;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.mgr.DataMgr;
import com.zalvefen.bluetoothled.view.SplashView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

/**
 * Starts the app as Android joins it, behind the signature check: MainTabHostActivity with the real
 * BluetoothService bound, and a lamp that the test plays on Robolectric's Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTestCase.RealTabHost.class, AppTestCase.RealTabSpec.class })
public abstract class AppTestCase {

	/** Lets the framework's TabHost run in place of Robolectric's fake one. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// An empty shadow makes Robolectric run the framework's TabSpec code too.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Polled by waitFor until it is true.
	protected interface Condition {
		boolean met();
	}

	protected Application application;
	protected BluetoothAdapter adapter;
	protected BluetoothDevice lamp;
	protected BluetoothService service;
	protected MainTabHostActivity activity;
	/** All that the app has written to the lamp so far. */
	protected StringBuilder lampLog = new StringBuilder();

	@Before
	public void resetApp() {
		// Singletons and registered listeners outlive a test in the same JVM. They are cleared so
		// each test loads its state afresh.
		MessageDispatcher.detachAll();
		ReflectionHelpers.setStaticField(DataMgr.class, "instance", null);
		ReflectionHelpers.setStaticField(UserData.class, "instance", null);
		ReflectionHelpers.setStaticField(BluetoothCommandParser.class, "instance", null);
		application = RuntimeEnvironment.getApplication();
		adapter = BluetoothAdapter.getDefaultAdapter();
		lamp = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(lamp).setName("Lamp");
		// Bonded and named, so the lamp appears among bonded devices and its name is saved on
		// connect.
		shadowOf(lamp).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(lamp)));
	}

	@After
	public void closeLink() {
		if (service != null) {
			// The listener is dropped first, so the disconnect report does not reach the finished
			// activity.
			service.setBluetoothListener(null);
			service.onDisconnect();
		}
	}

	/** Launches the app and lets its delayed start-up run. */
	protected MainTabHostActivity startApp(boolean bluetoothOn) {
		// Set before launch, so the app sees this adapter state from its first check.
		shadowOf(adapter).setEnabled(bluetoothOn);
		service = Robolectric.buildService(BluetoothService.class).create().get();
		// bindService from the app gets this service's binder, so the test and the app share one
		// instance.
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, BluetoothService.class), service.onBind(null));
		activity = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		// One second of clock runs the delayed start-up, then whatever it posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idle();
		return activity;
	}

	/** Connects the lamp through the service, as a tap on its row does. */
	protected void connectLamp() {
		// The service links on its own thread, so the test polls rather than idling once.
		service.connect(lamp);
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return service.isBluetoothConnected();
			}
		});
		// Waits for the request the app sends once linked, so later reads do not catch that
		// traffic.
		lampGets("AP+MOD+GET");
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the clock run, as a user waits. */
	protected void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// Polls every 5 ms for up to 5 s of real time (5000000000 ns). It runs the main looper between
	// polls, where the app's reactions are posted.
	protected void waitFor(Condition condition) {
		long end = System.nanoTime() + 5000000000L;
		while (!condition.met()) {
			assertTrue("timed out", System.nanoTime() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
		idle();
	}

	/** Reads what the app has written to the lamp until it holds the command; returns all read. */
	protected String lampGets(final String command) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				readLamp();
				return lampLog.indexOf(command) >= 0;
			}
		});
		return lampLog.toString();
	}

	/** Reads and forgets what the app has written to the lamp. */
	protected String readLamp() {
		try {
			// Bytes read from the sink are gone from it, so lampLog keeps all that was read.
			InputStream sink = shadowOf(socket()).getOutputStreamSink();
			while (sink.available() > 0) {
				byte[] buffer = new byte[sink.available()];
				int n = sink.read(buffer);
				// ISO-8859-1 maps each byte to exactly one char, so no byte is lost or merged.
				lampLog.append(new String(buffer, 0, n, "ISO-8859-1"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return lampLog.toString();
	}

	protected void clearLamp() {
		readLamp();
		// Drains first, so bytes written before the clear do not show up in the next read.
		lampLog.setLength(0);
	}

	/** The lamp sends bytes to the app. */
	protected void lampSends(byte[] bytes) {
		try {
			OutputStream feeder = shadowOf(socket()).getInputStreamFeeder();
			feeder.write(bytes);
			feeder.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected void lampSends(String text) {
		// Uses the default charset, which gives one byte per char for the ASCII commands the tests
		// send.
		lampSends(text.getBytes());
	}

	private android.bluetooth.BluetoothSocket socket() throws java.io.IOException {
		// Every device shares Robolectric's one socket.
		return lamp.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
	}

	/** Taps one of the splash grid's icons where it is drawn. */
	protected void tapSplashIcon(int icon) {
		// 1.1 s of clock pass first, as for a user waiting on the splash.
		pass(1100);
		SplashView splash = (SplashView) activity.findViewById(R.id.splashView);
		// Scans in 4-pixel steps and taps the first point the private isInBitmap accepts. Renaming
		// that method breaks this only at run time.
		for (int y = 0; y < splash.getHeight(); y += 4) {
			for (int x = 0; x < splash.getWidth(); x += 4) {
				Boolean inside = ReflectionHelpers.callInstanceMethod(splash, "isInBitmap",
						ReflectionHelpers.ClassParameter.from(float.class, (float) x),
						ReflectionHelpers.ClassParameter.from(float.class, (float) y),
						ReflectionHelpers.ClassParameter.from(int.class, icon));
				if (inside) {
					touch(splash, MotionEvent.ACTION_DOWN, x, y);
					touch(splash, MotionEvent.ACTION_UP, x, y);
					// 200 ms of clock let the tap's response run.
					pass(200);
					return;
				}
			}
		}
		throw new AssertionError("icon " + icon + " is not drawn");
	}

	protected void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up carry the same time, making a tap with no hold.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The text of a TextView in the tab that shows now. */
	protected String text(int id) {
		return ((TextView) currentTab().findViewById(id)).getText().toString();
	}

	protected void waitForText(final int id, final String text) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return text.equals(text(id));
			}
		});
	}

	/** The view of the tab that shows now. */
	protected View currentTab() {
		return activity.findViewById(R.id.realtabcontent);
	}
}
