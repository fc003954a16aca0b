package com.zalvefen.bluetoothled.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalvefen.bluetoothled.bean.UserData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Keeps one Bluetooth serial (SPP) link to the lamp. State 0 is no link, 1 connecting, 2
 * connected; the listener hears every change and the bytes read and written.
 */
public class BluetoothService extends Service {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final IBinder mBinder = new BTBinder();

	private BluetoothAdapter mAdapter;

	private volatile BluetoothListener mListener;

	// The link in use; a connect thread whose socket is no longer this one stays silent.
	private volatile BluetoothSocket mSocket;

	private volatile BluetoothDevice mConnectedDevice;

	private volatile BluetoothDevice mConnectingDevice;

	private volatile int mState = BluetoothProfile.STATE_DISCONNECTED;

	public class BTBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void initialize() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void setBluetoothListener(BluetoothListener listener) {
		mListener = listener;
	}

	/**
	 * Drops any link or attempt still running and connects to the device on a new thread, which
	 * then reads from the device until the link breaks.
	 */
	public void connect(final BluetoothDevice device) {
		final BluetoothSocket socket;
		// The old link is closed and the new socket is set under one lock, so other threads see
		// only one of them as current.
		synchronized (this) {
			// Closing the old socket makes its thread's blocking connect or read throw. That
			// thread then finds a different mSocket and stays silent.
			closeSocket();
			try {
				// a new socket for every connect, since a closed one cannot connect again
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e) {
				// closeSocket has already set the state to disconnected.
				reportDisconnected();
				return;
			}
			mSocket = socket;
			mConnectingDevice = device;
			mState = BluetoothProfile.STATE_CONNECTING;
		}
		// Listener calls are made outside the lock, so listener code cannot hold up threads
		// waiting on it.
		BluetoothListener listener = mListener;
		if (listener != null) {
			listener.onBluetoothConnecting();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// discovery slows the connection down
					if (mAdapter != null) {
						mAdapter.cancelDiscovery();
					}
					// Blocks until the link is up or fails. A failure ends in onLinkLost through
					// the catch.
					socket.connect();
					synchronized (BluetoothService.this) {
						// A newer connect or a disconnect replaced this socket while it was
						// connecting. The late link is closed with no report.
						if (socket != mSocket) {
							socket.close();
							return;
						}
						mConnectedDevice = device;
						mConnectingDevice = null;
						mState = BluetoothProfile.STATE_CONNECTED;
						String name = device.getName();
						// An unnamed device is stored as the empty string.
						UserData.getInstance().connectDeviceName = name != null ? name : "";
					}
					BluetoothListener listener = mListener;
					if (listener != null) {
						listener.onBluetoothConnected(device);
					}
					InputStream in = socket.getInputStream();
					byte[] buffer = new byte[1024];
					int len;
					// Ends at end of stream or once this socket is replaced. Each chunk is copied
					// because the next read reuses buffer.
					while ((len = in.read(buffer)) != -1 && socket == mSocket) {
						listener = mListener;
						if (listener != null) {
							listener.onBluetoothReadData(Arrays.copyOf(buffer, len));
						}
					}
				} catch (IOException e) {
				}
				// Reached after end of stream, a replaced socket or any IOException, but not after
				// the early return above.
				onLinkLost(socket);
			}
		}).start();
	}

	/**
	 * Only the thread whose socket is still current closes the link and reports it. A stale thread
	 * just closes its own socket.
	 */
	private void onLinkLost(BluetoothSocket socket) {
		synchronized (this) {
			if (socket != mSocket) {
				try {
					socket.close();
				} catch (IOException e) {
				}
				return;
			}
			closeSocket();
		}
		reportDisconnected();
	}

	/**
	 * Closes the link (or the attempt) and reports the disconnect.
	 */
	public void onDisconnect() {
		synchronized (this) {
			closeSocket();
		}
		reportDisconnected();
	}

	private void reportDisconnected() {
		BluetoothListener listener = mListener;
		if (listener != null) {
			listener.onBluetoothDisconnected();
		}
	}

	/**
	 * Callers hold the lock. Both devices and the state are reset even when there is no socket.
	 */
	private void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
		}
		mConnectedDevice = null;
		mConnectingDevice = null;
		mState = BluetoothProfile.STATE_DISCONNECTED;
	}

	/**
	 * Sends the bytes as they are; false when there is no link or the write failed.
	 */
	public synchronized boolean write(byte[] data) {
		if (mState != BluetoothProfile.STATE_CONNECTED) {
			return false;
		}
		try {
			mSocket.getOutputStream().write(data);
		} catch (IOException e) {
			return false;
		}
		BluetoothListener listener = mListener;
		if (listener != null) {
			listener.onBluetoothWriteData(data);
		}
		return true;
	}

	public boolean isBluetoothConnected() {
		return mState == BluetoothProfile.STATE_CONNECTED;
	}

	public int getBluetoothState() {
		return mState;
	}

	public BluetoothDevice getConnectedDevice() {
		return mConnectedDevice;
	}

	public BluetoothDevice getConnectingDevice() {
		return mConnectingDevice;
	}
}
