/*
 * Callbacks for Bluetooth connection-state changes and for each byte array written to or read from
 * the device.
 */
package com.zalvefen.bluetoothled.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothListener {
	public void onBluetoothConnecting();

	public void onBluetoothDisconnected();

	public void onBluetoothConnected(BluetoothDevice device);

	// 向蓝牙设备发送了一个消息
	public void onBluetoothWriteData(byte[] data);

	// 从蓝牙设备读取到数据
	public void onBluetoothReadData(byte[] data);
}
