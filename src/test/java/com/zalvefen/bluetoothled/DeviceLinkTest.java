/*
 * Exercises a live lamp link: mode, colour, time and alarm notices from the lamp, the replies the
 * app writes, then loss of the socket, and finally what happens with no link at all. dialogSaying
 * waits for whatever alert dialog is latest, so a dialog from an earlier step must be cleared with
 * ShadowAlertDialog.reset before any step that expects none.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.TabHost;

import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventCallback;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.mgr.DataMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class DeviceLinkTest extends AppTestCase {

	/**
	 * Codes delivered to the listeners that recordEvent attaches.
	 */
	private final List<Short> events = new ArrayList<Short>();

	private void recordEvent(short event) {
		MessageDispatcher.attachEventListener(event, new EventCallback.EventListener() {
			@Override
			public void handleEvent(DataBundle bundle) {
				events.add(bundle.getEvent());
			}
		});
	}

	private AlertDialog dialogSaying(int message) {
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void linkKeepsLampStateAnswersItsNoticesAndReportsItsLoss() throws Exception {
		startApp(true);
		connectLamp();
		lampSends("BT-MOD+001");
		// Confirming the card-mode prompt makes the app send mode 002 to the lamp.
		dialogSaying(R.string.change_to_tf_card_mode).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		lampGets("AP+MOD-002");
		ShadowAlertDialog.reset();

		// Two frames arrive in one chunk: mode 002 is stored without a prompt, and the colour
		// frame turns the light on as red.
		lampSends("BT-MOD+002BT-LED+03FF000000");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return DataMgr.getInstance().last_light_color == Color.RED;
			}
		});
		assertEquals("002", DataMgr.getInstance().bt_mode);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(DataMgr.getInstance().isLightOpen);

		lampSends("BT-TIM+0101000000");
		String sent = lampGets("AP+TIM-");
		sent = sent.substring(sent.indexOf("AP+TIM-") + 7);
		int sum = 0;
		// Five hex bytes, two characters each; the low byte of their sum must equal the sixth
		// pair.
		for (int i = 0; i < 10; i += 2) {
			sum += Integer.parseInt(sent.substring(i, i + 2), 16);
		}
		Calendar now = Calendar.getInstance();
		// The first byte packs the years since 2015 into the high nibble and the month, 1 to 12,
		// into the low one: offset 9 and month 3 give 0x93.
		assertEquals((now.get(Calendar.YEAR) - 2015) << 4 | (now.get(Calendar.MONTH) + 1),
				Integer.parseInt(sent.substring(0, 2), 16));
		assertEquals(sum & 0xff, Integer.parseInt(sent.substring(10, 12), 16));

		lampSends("BT+SAM-001");
		dialogSaying(R.string.hint_close_alarm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		lampGets("AP+SAM-002");

		recordEvent((short) 2);
		// Ending the shadow socket's input stream breaks the link; the app must then dispatch
		// event 2 and report state 0.
		shadowOf(lamp.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
				.getInputStreamFeeder().close();
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return events.contains((short) 2);
			}
		});
		assertEquals(0, service.getBluetoothState());
	}

	@Test
	public void withoutLinkWritesReportDisconnectAndTheLightSwitchAsksToConnect() {
		startApp(true);
		recordEvent((short) 2);
		tapSplashIcon(0);
		// Opening the light tab with no link already dispatches event 2.
		assertTrue(events.contains((short) 2));

		currentTab().findViewById(R.id.open_light).performClick();
		dialogSaying(R.string.pleaseConnect);
		// Along with the connect prompt, the app shows tab 1.
		assertEquals(1, ((TabHost) activity.findViewById(R.id.tabhost)).getCurrentTab());
	}
}
