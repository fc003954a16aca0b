/*
 * Checks the light tab's title and both of its switches against lamp notices: each switch image
 * follows the lamp's on or off state, and a click sends an LED frame with the last colour, then an
 * LED query.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class LightSwitchTest extends AppTestCase {

	@Test
	public void switchesSendTheLastColourAndFollowTheLamp() {
		startApp(true);
		tapSplashIcon(0);
		TextView title = (TextView) currentTab().findViewById(R.id.titleTextView);
		String light = application.getString(R.string.light);
		assertEquals(light + application.getString(R.string.device_has_been_close), title.getText().toString());
		service.connect(lamp);
		assertEquals(light + application.getString(R.string.device_connecting), title.getText().toString());
		lampGets("AP+MOD+GET");
		// Once the lamp has been asked for its mode, the title drops the status suffix.
		assertEquals(light, title.getText().toString());

		final ImageView power = (ImageView) currentTab().findViewById(R.id.open_light);
		lampSends("BT-LED+0312345600");
		waitForImage(power, R.drawable.switchonboy);
		clearLamp();
		power.performClick();
		// 02 closes the light; the checksum is 02 + 12 + 34 + 56 = 0x9e.
		assertEquals("AP+LED-02123456009eAP+LED+GET", lampGets("AP+LED+GET"));

		currentTab().findViewById(R.id.colorpick).performClick();
		ImageView colourSwitch = (ImageView) currentTab().findViewById(R.id.switch_light);
		lampSends("BT+LED-0000000000");
		waitForImage(colourSwitch, R.drawable.switchoffboy);
		clearLamp();
		colourSwitch.performClick();
		// 03 opens it with the colour kept from the earlier notice, giving checksum 0x9f.
		assertEquals("AP+LED-03123456009fAP+LED+GET", lampGets("AP+LED+GET"));

		// on in white mode at level 0: mid grey is sent in place of black
		lampSends("BT+LED-0100000000");
		waitForImage(colourSwitch, R.drawable.switchonboy);
		clearLamp();
		colourSwitch.performClick();
		// 02 + 3 * 0x7f = 0x17f, so the checksum is 7f.
		assertEquals("AP+LED-027f7f7f007fAP+LED+GET", lampGets("AP+LED+GET"));

		service.onDisconnect();
		idle();
		assertEquals(light + application.getString(R.string.device_has_been_close), title.getText().toString());
	}

	private void waitForImage(final ImageView view, final int image) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// Matches on the resource id the shown drawable was created from.
				return shadowOf(view.getDrawable()).getCreatedFromResId() == image;
			}
		});
	}
}
