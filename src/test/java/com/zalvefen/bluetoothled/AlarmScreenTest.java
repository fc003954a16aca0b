/*
 * Drives the alarm screen of the running app against the simulated lamp. One test picks a time and
 * the sixth music, switches an alarm on, checks the bytes written and how the screen takes the
 * lamp's echoed reply, then switches it off. The other switches alarms on with no time picked or
 * with no link.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TimePicker;

import com.zalvefen.bluetoothled.mgr.DataMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AlarmScreenTest extends AppTestCase {

	private void openAlarms() {
		startApp(true);
		connectLamp();
		clearLamp();
		tapSplashIcon(2);
	}

	private CompoundButton button(int id) {
		return (CompoundButton) currentTab().findViewById(id);
	}

	@Test
	public void alarmWithTimeAndSixthMusicIsSentAndTheLampsReplyShown() {
		openAlarms();
		// The commands written on opening the screen arrive back to back, since readLamp joins the
		// raw bytes.
		assertEquals("AP+TIM+GETAP+ALM+001AP+ALM+002AP+ALM+003", readLamp());
		clearLamp();

		currentTab().findViewById(R.id.tv_time_select).performClick();
		idle();
		DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
		// The dialog's layout has the picker as child 0 and the OK button as child 1.
		ViewGroup layout = (ViewGroup) picker.getView();
		((TimePicker) layout.getChildAt(0)).setHour(7);
		((TimePicker) layout.getChildAt(0)).setMinute(5);
		layout.getChildAt(1).performClick();
		idle();
		assertFalse(picker.isAdded());
		assertEquals("07:05", text(R.id.tv_time_select));

		currentTab().findViewById(R.id.tv_music_select).performClick();
		ListView musics = (ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.select_sound);
		assertEquals(6, musics.getCount());
		// Position 5 is the sixth row; the lamp's reply later shows it as musicIndex 6.
		shadowOf(musics).performItemClick(5);
		assertEquals(activity.getString(R.string.music6), text(R.id.tv_music_select));
		button(R.id.switch_light).performClick();
		assertEquals("", readLamp());

		button(R.id.open_close).performClick();
		String sent = readLamp();
		assertTrue(sent, sent.startsWith("AP+ALM-") && sent.endsWith("AP+ALM+001"));
		// The 12 hex digits after the 7-character AP+ALM- prefix are six bytes: 01, hour 07,
		// minute 05, 7f, the action byte, and a checksum.
		String alarm = sent.substring(7, 19);
		assertEquals("010705", alarm.substring(0, 6));
		assertEquals("7f", alarm.substring(6, 8));
		// action byte: bit 7 on, bit 6 the sixth music, bit 0 the light
		int action = Integer.parseInt(alarm.substring(8, 10), 16);
		assertEquals(0x80 | 0x40 | 0x01, action);
		// The checksum is the low byte of the first five bytes' sum: 1+7+5+127+193 = 333, and 333
		// & 0xff = 77 (0x4d).
		assertEquals((1 + 7 + 5 + 0x7f + action) & 0xff, Integer.parseInt(alarm.substring(10, 12), 16));

		// The read thread hands the reply over asynchronously, so the test polls the data manager
		// until it is taken in.
		lampSends("BT-ALM+" + alarm);
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return DataMgr.getInstance().alarm1.musicIndex == 6;
			}
		});
		assertEquals(activity.getString(R.string.music6), text(R.id.tv_music_select));
		assertEquals("07:05", text(R.id.tv_time_select));
		assertTrue(button(R.id.open_close).isChecked());
		assertTrue(button(R.id.switch_light).isChecked());

		button(R.id.open_close).performClick();
		// Switching off writes 01, four zero bytes and checksum 01, which is the sum of the bytes
		// before it.
		assertEquals("AP+ALM-010000000001AP+ALM+001", readLamp().substring(sent.length()));
		lampSends("BT-ALM+010000000001");
		waitForText(R.id.tv_music_select, activity.getString(R.string.music1));
		assertFalse(button(R.id.open_close).isChecked());
		assertFalse(button(R.id.switch_light).isChecked());
	}

	@Test
	public void switchingOnWithoutTimeOrLinkGoesBackOff() {
		openAlarms();
		// Alarm 2 has no time picked, so the switch is turned back off and a toast is shown.
		button(R.id.open_close2).performClick();
		assertFalse(button(R.id.open_close2).isChecked());
		assertEquals(activity.getString(R.string.please_select_time), ShadowToast.getTextOfLatestToast());

		CompoundButton alarm3 = button(R.id.open_close3);
		service.onDisconnect();
		idle();
		alarm3.performClick();
		idle();
		assertFalse(alarm3.isChecked());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.pleaseConnect), shadowOf(dialog).getMessage());
		assertEquals(1, ((TabHost) activity.findViewById(R.id.tabhost)).getCurrentTab());
	}
}
