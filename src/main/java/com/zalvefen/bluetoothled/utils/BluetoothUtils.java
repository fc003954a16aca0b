package com.zalvefen.bluetoothled.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Set;

/**
 * Shortcuts to the default Bluetooth adapter.
 */
public class BluetoothUtils {

	/**
	 * Returns null only when the device has no Bluetooth adapter.
	 */
	public static ArrayList<BluetoothDevice> getBondedDevices() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return null;
		}
		ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
		// A null set gives an empty list, so a null from this method always means there is no
		// adapter.
		Set<BluetoothDevice> bonded = adapter.getBondedDevices();
		if (bonded != null) {
			devices.addAll(bonded);
		}
		return devices;
	}

	public static boolean isBluetoothOpen() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Turns the adapter on or off; the change is announced later by ACTION_STATE_CHANGED.
	 */
	public static void setBluetoothOpen(boolean open) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return;
		}
		if (open) {
			// enable and disable return at once. isBluetoothOpen may still report the old state
			// right after.
			adapter.enable();
		} else {
			adapter.disable();
		}
	}
}
