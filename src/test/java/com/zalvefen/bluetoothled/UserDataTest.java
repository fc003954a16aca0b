/*
 * Adds a song while a lamp is connected and pauses the activity to save. It then clears the
 * UserData singleton, so getInstance must read the saved songs and the last device name back.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;

import com.zalvefen.bluetoothled.bean.UserData;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class UserDataTest extends AppTestCase {

	@Test
	public void songsAndLastDeviceSavedOnPauseAreReadAtTheNextLaunch() {
		startApp(true);
		assertEquals(0, UserData.getInstance().songList.size());
		connectLamp();
		UserData.getInstance().songList.add("Song");
		// Pausing is what writes the data.
		new Instrumentation().callActivityOnPause(activity);
		// a new process starts with no UserData yet
		ReflectionHelpers.setStaticField(UserData.class, "instance", null);

		UserData data = UserData.getInstance();
		assertEquals(Arrays.asList("Song"), data.songList);
		assertEquals("Lamp", data.connectDeviceName);
	}
}
