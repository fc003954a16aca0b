/*
 * Taps the six scene tiles of a connected lamp in turn and checks what each sends: a colour frame,
 * or for the fourth tile the melody command.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

public class SceneTest extends AppTestCase {

	@Test
	public void tilesSendTheirColoursAndTheRhythmTileTheMelody() {
		startApp(true);
		connectLamp();
		tapSplashIcon(0);
		currentTab().findViewById(R.id.scenemode).performClick();
		idle();
		View scenes = currentTab().findViewById(R.id.scene_mode_view);
		float lift = 10 * application.getResources().getDisplayMetrics().density;
		clearLamp();
		for (int tile = 0; tile < 6; tile++) {
			float x = scenes.getWidth() * (tile % 2 == 0 ? 1 : 3) / 4f;
			// tile / 2 is the row, so taps fall at 1/6, 3/6 and 5/6 of the height, raised 10 dp;
			// tile 3 hits x = 3/4 width, y = height/2 − lift.
			float y = scenes.getHeight() * (tile / 2 * 2 + 1) / 6f - lift;
			touch(scenes, MotionEvent.ACTION_DOWN, x, y);
			touch(scenes, MotionEvent.ACTION_UP, x, y);
		}
		assertEquals("AP+LED-03ffffff0000AP+LED-035dff6900c8AP+LED-03ff5b00005dAP+MLD-001"
				+ "AP+LED-03ffd10500d8AP+LED-037f84ff0005", readLamp());
	}
}
