/*
 * Checks the paired-device screen opened by tapSplashIcon(1): its rows follow the lamp's
 * connection, and its switch, adapter broadcasts and pairing link decide what it shows. openScreen
 * must run first because it caches the list view; row and tapRow then work on the children the
 * list has drawn, so they see only rows that are already laid out.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

public class BluetoothScreenTest extends AppTestCase {

	/**
	 * Null until openScreen runs, so every helper below needs openScreen first.
	 */
	private ListView list;

	private void openScreen() {
		startApp(true);
		tapSplashIcon(1);
		list = (ListView) currentTab().findViewById(R.id.lv_bonded_devicelist);
	}

	/**
	 * Reads the drawn child's name text after pass(20), so it checks what the list shows rather
	 * than the adapter's data; i indexes visible children.
	 */
	private String row(int i) {
		pass(20);
		return ((TextView) list.getChildAt(i).findViewById(R.id.tv_device_name)).getText().toString();
	}

	private void tapRow(int i) {
		// Passing i as both position and id assumes the list is scrolled to its top, where child i
		// is adapter position i.
		list.performItemClick(list.getChildAt(i), i, i);
	}

	@Test
	public void tappingTheLampConnectsAndTappingAgainDisconnects() throws Exception {
		openScreen();
		assertEquals("Lamp", row(0));
		ShadowBluetoothSocket socket = shadowOf(lamp.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
		// Holding the connect open keeps the in-between connecting label on screen long enough to
		// read.
		socket.blockConnect();
		tapRow(0);
		assertEquals("Lamp(正在连接...)", row(0));
		socket.unblockConnect();
		// Waiting until the lamp receives the mode query means the link is up before the connected
		// label is read.
		lampGets("AP+MOD+GET");
		assertEquals("Lamp(已连接)", row(0));

		tapRow(0);
		assertFalse(service.isBluetoothConnected());
		assertEquals("Lamp", row(0));
	}

	@Test
	public void switchGoPairAndBroadcastsDriveTheList() {
		openScreen();
		View view = currentTab();
		view.findViewById(R.id.switch_bluetooth).performClick();
		assertFalse(adapter.isEnabled());
		// The screen reacts to this broadcast, which the test sends itself after the switch has
		// turned the adapter off.
		application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, view.findViewById(R.id.textView5).getVisibility());

		view.findViewById(R.id.switch_bluetooth).performClick();
		// With the adapter off, the switch asks the system to enable Bluetooth rather than
		// enabling it directly.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(other).setName("Desk");
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(lamp, other)));
		application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, view.findViewById(R.id.textView5).getVisibility());
		assertTrue(view.findViewById(R.id.switch_bluetooth).isEnabled());

		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(other)));
		// The bond broadcast makes the screen read the bonded set again, so dropping the lamp
		// leaves only Desk.
		application.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Desk", row(0));
		// a linked lamp that reports no name leaves the rows drawn
		shadowOf(lamp).setName(null);
		connectLamp();
		assertEquals("Desk", row(0));

		view.findViewById(R.id.textView_gopair).performClick();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
