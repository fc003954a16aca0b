/*
 * Checks shake-to-colour on a connected lamp. An accelerometer event past the threshold sends a
 * random colour frame, shows that colour and vibrates. Shakes that follow too soon are held back.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

public class ShakeTest extends AppTestCase {

	private SensorManager sensors;

	@Test
	public void shakeSendsARandomColourAtMostEveryOneAndAHalfSeconds() throws InterruptedException {
		sensors = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		startApp(true);
		connectLamp();
		tapSplashIcon(0);
		currentTab().findViewById(R.id.colorshake).performClick();
		ImageView result = (ImageView) currentTab().findViewById(R.id.shake_result);
		clearLamp();
		// Only z changes: 11.9 sends nothing and -12.1 sends, so the threshold lies between the
		// two magnitudes, whatever the sign.
		shake(11.9f);
		assertEquals("", readLamp());
		assertEquals(View.INVISIBLE, result.getVisibility());

		shake(-12.1f);
		String frame = readLamp();
		int colour = ((GradientDrawable) result.getBackground()).getColor().getDefaultColor();
		// The frame is 03, the colour in six hex digits, 00, then the low byte of 3 + r + g + b;
		// white gives 768, so 00.
		assertEquals(String.format("AP+LED-03%06x00%02x", colour & 0xffffff,
				(3 + Color.red(colour) + Color.green(colour) + Color.blue(colour)) & 0xff), frame);
		assertEquals(View.VISIBLE, result.getVisibility());
		Vibrator vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		// A second shake at once sends nothing new.
		shake(20);
		assertEquals(frame, readLamp());

		// with no lamp the next shake asks to connect
		service.onDisconnect();
		// Waits out the 1.5 s by the wall clock, so the next shake is not held back.
		Thread.sleep(1500);
		shake(20);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private void shake(float z) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0, 0, z }).build());
		idle();
	}
}
