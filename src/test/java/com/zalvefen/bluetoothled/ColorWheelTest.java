/*
 * Checks the colour picker view. Holding the wheel keeps sending LED frames, release sends the
 * held colour once more, and the lamp's success reply commits it. The brightness bar and its knob
 * then follow both touches and lamp notices. frame rebuilds an LED frame from a stored colour so
 * it can be compared with the text the lamp received.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.zalvefen.bluetoothled.mgr.DataMgr;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ColorWheelTest extends AppTestCase {

	@Test
	public void wheelAndBarSendTheirColourWhileHeldAndOnRelease() throws Exception {
		startApp(true);
		connectLamp();
		tapSplashIcon(0);
		currentTab().findViewById(R.id.colorpick).performClick();
		idle();
		View picker = currentTab().findViewById(R.id.color_picker_view);
		float wheel = picker.getWidth() - 120;
		clearLamp();
		touch(picker, MotionEvent.ACTION_DOWN, 60 + wheel / 4, 60 + wheel / 2);
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// With limit -1, split keeps empty ends, so k occurrences give k + 1 pieces; more
				// than 2 means at least two frames were sent while held.
				return readLamp().split("AP\\+LED-03", -1).length > 2;
			}
		});
		String held = readLamp();
		touch(picker, MotionEvent.ACTION_UP, 60 + wheel / 4, 60 + wheel / 2);
		// The last 19 characters are one LED frame: 9 for the prefix, 6 for the colour, 2 zeros
		// and 2 checksum digits.
		String sent = readLamp().substring(lampLog.length() - 19);
		assertTrue(held.endsWith(sent));

		lampSends("BT-LED-000");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return DataMgr.getInstance().last_light_color == DataMgr.getInstance().last_light_color_temp;
			}
		});
		assertEquals(frame(DataMgr.getInstance().last_light_color), sent);

		// the bar runs from white to the wheel's colour
		float barY = picker.getHeight() * 0.9f;
		touch(picker, MotionEvent.ACTION_DOWN, 40, barY);
		touch(picker, MotionEvent.ACTION_UP, 40, barY);
		// White sums to 3 + 3 * 255 = 768, whose low byte gives the checksum 00.
		assertTrue(readLamp().endsWith("AP+LED-03ffffff0000"));
		touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() - 40, barY);
		touch(picker, MotionEvent.ACTION_UP, picker.getWidth() - 40, barY);
		assertTrue(readLamp().endsWith(sent));

		// the lamp's colour puts the bar's knob at the bar's right end
		touch(picker, MotionEvent.ACTION_DOWN, 40, barY);
		touch(picker, MotionEvent.ACTION_UP, 40, barY);
		// The Point object is read once; the wait below relies on the view moving this same
		// object.
		final Point knob = ReflectionHelpers.getField(picker, "circlePoint");
		lampSends("BT-LED+0312345600");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return knob.x != 40;
			}
		});
		assertEquals(picker.getWidth() - 40, knob.x);

		// a cancelled hold stops sending
		clearLamp();
		touch(picker, MotionEvent.ACTION_DOWN, 60 + wheel / 4, 60 + wheel / 2);
		lampGets("AP+LED-03");
		touch(picker, MotionEvent.ACTION_CANCEL, 60 + wheel / 4, 60 + wheel / 2);
		// The first pause lets any frame already in flight arrive before the log is cleared; the
		// longer wait then shows that no more follow.
		Thread.sleep(100);
		clearLamp();
		Thread.sleep(800);
		idle();
		assertEquals("", readLamp());
	}

	private static String frame(int colour) {
		int r = Color.red(colour), g = Color.green(colour), b = Color.blue(colour);
		// The checksum is the low byte of 3 plus the three channels: red 0xff gives 0x102, so 02.
		return String.format("AP+LED-03%02x%02x%02x00%02x", r, g, b, (3 + r + g + b) & 0xff);
	}
}
