/*
 * Checks navigation between the splash screen and the tab host. Each splash icon opens its tab,
 * the back button or key returns to the splash, and back on the splash asks whether to exit.
 * splashShown and tab read that state from the activity.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashAndBackTest extends AppTestCase {

	private boolean splashShown() {
		// The splash counts as shown exactly when a view with the splashView id is in the
		// activity.
		return activity.findViewById(R.id.splashView) != null;
	}

	private int tab() {
		return ((TabHost) activity.findViewById(R.id.tabhost)).getCurrentTab();
	}

	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void iconsOpenTheirTabsAndBackButtonsReturnToTheSplash() {
		startApp(true);
		connectLamp();
		clearLamp();
		// Icons 0 to 3 open tabs 0 to 3.
		for (int icon = 0; icon < 4; icon++) {
			if (icon > 0) {
				// SplashView takes one tap a second by the wall clock
				sleep(1000);
			}
			tapSplashIcon(icon);
			assertEquals(icon, tab());
			assertFalse(splashShown());
			if (icon == 0) {
				// Opening the first tab makes the app ask the lamp for its LED state.
				lampGets("AP+LED+GET");
			}
			clearLamp();
			currentTab().findViewById(R.id.back).performClick();
			pass(200);
			assertTrue(splashShown());
		}
	}

	@Test
	public void sceneIconOpensSceneModeAndBackKeyReturnsThenAsksToExit() {
		startApp(true);
		// Icon 5 opens scene mode inside tab 0.
		tapSplashIcon(5);
		assertEquals(0, tab());
		assertNotNull(currentTab().findViewById(R.id.scene_mode_view));
		assertFalse(splashShown());
		// A full down-up pair of the back key acts like the back button.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pass(200);
		assertTrue(splashShown());

		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.wetherexit), shadowOf(dialog).getMessage());
		// Confirming the exit question finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());

		// Back while only the logo shows asks the same
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainTabHostActivity.class).setup().get().onBackPressed();
		assertEquals(activity.getString(R.string.wetherexit),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aboutIconShowsTheAboutScreenWithBackToTheSplash() {
		startApp(true);
		// Icon 4 opens the about tab.
		tapSplashIcon(4);
		assertEquals(4, tab());
		TextView title = (TextView) currentTab().findViewById(R.id.titleTextView);
		assertEquals(activity.getString(R.string.about), title.getText().toString());
		assertNotNull(currentTab().findViewById(R.id.tv_about));
		currentTab().findViewById(R.id.back).performClick();
		pass(200);
		assertTrue(splashShown());
	}
}
