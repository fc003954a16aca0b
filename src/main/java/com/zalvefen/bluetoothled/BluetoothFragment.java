/*
 * Shows the bonded Bluetooth devices in a list, lets the user switch Bluetooth on or off, and
 * connects or disconnects a tapped device through the hosting activity's BluetoothService.
 * onCreateView builds the widgets once and then, on every call, registers a broadcast receiver and
 * three dispatcher listeners, seeds the list from the service state and the bonded devices, and
 * arms the switch; onDestroyView undoes those registrations. System broadcasts rebuild or clear
 * the list through refreshView, while dispatcher events only ask the adapter to redraw, and the
 * adapter's getView asks the service each time which row is connected or connecting. Toggling the
 * switch greys the view until a state broadcast or onActivityResult restores it.
 */
package com.zalvefen.bluetoothled;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvefen.bluetoothled.bean.UserData;
import com.zalvefen.bluetoothled.bluetooth.BluetoothService;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventCallback;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.utils.BluetoothUtils;
import com.zalvefen.bluetoothled.view.SwitchButton;

import java.util.ArrayList;

public class BluetoothFragment extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, EventCallback.EventListener, View.OnTouchListener {

	private ListView pairedDeviceListView;
	private Button back;
	private SwitchButton bluetoothButton;
	/**
	 * Fetched again from MainTabHostActivity before each use and set to null in onDestroyView; it
	 * can be null when the activity has no service, and every use checks for that.
	 */
	private BluetoothService mService;
	private TextView no_bond_textView;
	private TextView goto_pair;
	/**
	 * Kept across view recreation so the widgets are inflated and wired only once; later
	 * onCreateView calls reuse it.
	 */
	private View rootView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			// Inflated with a null parent, so the root's XML layout params are not resolved
			// against a container; hence the lint suppression.
			rootView = inflater.inflate(R.layout.bluetooth_fragment, null);
			back = (Button) rootView.findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setOnTouchListener(this);
			rootView.findViewById(R.id.voicecontrol).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.refresh).setVisibility(View.INVISIBLE);
			TextView title = (TextView) rootView.findViewById(R.id.titleTextView);
			title.setText(getActivity().getResources().getString(R.string.bluetooth_connect));
			bluetoothButton = (SwitchButton) rootView
					.findViewById(R.id.switch_bluetooth);
			pairedDeviceListView = (ListView) rootView
					.findViewById(R.id.lv_bonded_devicelist);
			// Starts with an empty list because a null list becomes a new one; it is filled
			// further down on every onCreateView call.
			DeviceAdapter adapter = new DeviceAdapter(getActivity(), null);
			pairedDeviceListView.setAdapter(adapter);
			pairedDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					mService = ((MainTabHostActivity) getActivity())
							.getBluetoothService();
					if (mService != null) {
						// While any device is connected, tapping any row disconnects it rather
						// than connecting the tapped one; only with no connected device is the
						// tapped device passed to connect.
						if (mService.getConnectedDevice() == null)
							mService.connect((BluetoothDevice) (pairedDeviceListView
									.getAdapter().getItem(position)));
						else
							mService.onDisconnect();
					}
				}
			});

			no_bond_textView = (TextView) rootView.findViewById(R.id.textView5);

			goto_pair = (TextView) rootView.findViewById(R.id.textView_gopair);
			goto_pair.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startBtActivity();
				}
			});

		}
		// A reused rootView can still be attached to the previous container, and adding a view
		// that already has a parent fails, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		// Registered on every onCreateView call and unregistered in onDestroyView, so the two must
		// stay paired or the receiver is registered twice.
		getContext().registerReceiver(bluetoothStateReceiver, filter);
		// All three events arrive in handleEvent; detachEventListener in onDestroyView removes
		// them.
		MessageDispatcher.attachEventListener(EventMessage.event_bluetooth_connected, this);
		MessageDispatcher.attachEventListener(EventMessage.event_bluetooth_disconnected, this);
		MessageDispatcher.attachEventListener(EventMessage.event_bluetooth_connecting, this);

		//得到service
		// Get the BluetoothService object
		mService = ((MainTabHostActivity) getActivity()).getBluetoothService();
		// Translate the service's current state into an event and apply it to the list
		if (mService != null) {
			int state = mService.getBluetoothState();
			// Any state other than connected or connecting, for example disconnecting, maps to the
			// disconnected event, which re-enables the list and redraws it.
			short event = EventMessage.event_bluetooth_disconnected;
			if (state == BluetoothProfile.STATE_CONNECTED)
				event = EventMessage.event_bluetooth_connected;
			else if (state == BluetoothProfile.STATE_CONNECTING)
				event = EventMessage.event_bluetooth_connecting;
			// Called directly, so the redraw is posted to the UI thread like a dispatcher event.
			handleEvent(new DataBundle(event, null));
		}

		// Refills the list from the bonded devices; with none, the empty-list text shows.
		ArrayList<BluetoothDevice> devices = BluetoothUtils.getBondedDevices();
		DeviceAdapter deviceAdapter = (DeviceAdapter) (pairedDeviceListView
				.getAdapter());
		// Cleared first because the adapter survives view recreation; adding the same devices
		// again without clearing would be skipped by name anyway, but removed bonds would linger.
		deviceAdapter.clearData();
		if (devices != null && devices.size() > 0) {
			deviceAdapter.addDevice(devices);
			//已经配对过蓝牙设备
			// Has paired with the Bluetooth device
			no_bond_textView.setVisibility(View.GONE);
		} else {
			no_bond_textView.setVisibility(View.VISIBLE);
		}
		deviceAdapter.notifyDataSetChanged();

		//刷新开关按钮
		//Refresh the switch button
		bluetoothButton.setCheckedImmediately(BluetoothUtils.isBluetoothOpen());

		// Attached only after the initial state is set, so seeding the switch cannot reach
		// onCheckedChanged and start an enable request.
		bluetoothButton.setOnCheckedChangeListener(this);

		return rootView;
	}

	/**
	 * Receives the system Bluetooth broadcasts: adapter on rebuilds the list, adapter off clears
	 * it, and bond changes or an ACL connection rebuild it.
	 */
	private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ((intent == null) || (intent.getAction() == null)
					|| intent.getAction().equals("")) {
				return;
			}

			String action = intent.getAction();
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// A missing extra counts as off and clears the list; intermediate states such as
				// turning on leave the list alone but still re-enable the switch.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.STATE_OFF);

				if (state == BluetoothAdapter.STATE_ON) {
					refreshView(true);
				} else if (state == BluetoothAdapter.STATE_OFF) {
					refreshView(false);
				}
				// Re-enables the switch that onCheckedChanged disabled while the change was
				// pending.
				bluetoothButton.setEnabled(true);
				
			} else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {

				//已经绑定
				// Have binding
				refreshView(true);
			} else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {

				//已经绑定
				// Have binding
				refreshView(true);
			} else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {

				// The Bluetooth device has connected
				refreshView(true);
			} else if (action
					.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
				int cs = intent.getIntExtra(
						BluetoothAdapter.EXTRA_CONNECTION_STATE,
						BluetoothAdapter.STATE_DISCONNECTED);
				if (cs == BluetoothProfile.STATE_CONNECTED) {

					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device != null) {
						if (UserData.getInstance().connectDeviceName
								.equals(device.getName())) {
						}
					}
				}
			}
		}
	};

	/**
	 * With true, restores the view and refills the list from the bonded devices, showing the
	 * empty-list text when there are none; with false, clears the list and shows that text. Both
	 * branches restore full opacity and enable the view, undoing the greying from
	 * onCheckedChanged.
	 */
	private void refreshView(boolean enable) {
		if (enable) {
			getView().setEnabled(true);
			getView().setAlpha(1.0f);
			ArrayList<BluetoothDevice> devices = BluetoothUtils
					.getBondedDevices();
			DeviceAdapter deviceAdapter = (DeviceAdapter) (pairedDeviceListView
					.getAdapter());
			if (deviceAdapter != null) {
				deviceAdapter.clearData();
				// addDevice ignores a null or empty list, so in that case the list simply stays
				// cleared.
				deviceAdapter.addDevice(devices);
			}
			if (devices != null && devices.size() > 0) {
				no_bond_textView.setVisibility(View.GONE);
			} else {
				no_bond_textView.setVisibility(View.VISIBLE);
			}
		} else {
			getView().setEnabled(true);
			getView().setAlpha(1.0f);
			DeviceAdapter deviceAdapter = (DeviceAdapter) (pairedDeviceListView
					.getAdapter());
			if (deviceAdapter != null)
				deviceAdapter.clearData();
			no_bond_textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the system app-details screen for the given package; if no activity handles that
	 * intent, it opens the general applications list instead.
	 */
	public static void openAppInfo(Context context, String packagename) {
		try {
			Intent intent = new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + packagename));
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Intent intent = new Intent(
					android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			context.startActivity(intent);
		}
	}

	private void startBtActivity() {
		// API levels above GINGERBREAD_MR1 open the Bluetooth settings screen; older levels open
		// the wireless settings.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
		} else {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The listener is detached while the switch is reset in code, so the change does not
		// re-enter onCheckedChanged and request again.
		bluetoothButton.setOnCheckedChangeListener(null);
		bluetoothButton.setCheckedImmediately(false);
		// The switch ends up checked only for request code 1 with RESULT_OK; declining the enable
		// dialog leaves it off.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			bluetoothButton.setCheckedImmediately(true);
		}
		bluetoothButton.setOnCheckedChangeListener(this);
		bluetoothButton.setEnabled(true);
		
		getView().setEnabled(true);
		getView().setAlpha(1.0f);
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Undoes every registration that onCreateView makes on each call.
		super.onDestroyView();
		mService = null;
		bluetoothButton.setOnCheckedChangeListener(null);
		MessageDispatcher.detachEventListener(this);
		getContext().unregisterReceiver(bluetoothStateReceiver);
	}

	/**
	 * Non-static inner class so getView can reach getActivity for the service; devices are kept
	 * unique by name.
	 */
	public class DeviceAdapter extends BaseAdapter {

		private ArrayList<BluetoothDevice> devices;
		private Context context;
		private int state;
		private String deviceName;

		public DeviceAdapter(Context c, ArrayList<BluetoothDevice> list) {

			devices = list;
			context = c;
			if (devices == null)
				devices = new ArrayList<BluetoothDevice>();
		}

		/**
		 * Returns without adding when a listed device has the same name. The null or empty-name
		 * check sits inside the loop, so it applies only when the list is non-empty; an unnamed
		 * device goes into an empty list. Example: with list [A], adding A returns, adding B
		 * appends and notifies.
		 */
		public void addDevice(BluetoothDevice device) {

			if (device != null) {
				for (int i = 0; i < devices.size(); i++) {
					String dName = devices.get(i).getName();
					String deviceName = device.getName();
					if (deviceName == null || deviceName.equals(""))
						return;
					if (deviceName.equals(dName))
						return;
				}
				devices.add(device);
				notifyDataSetChanged();
			}
		}

		/**
		 * Each element goes through the single add, so every accepted device triggers its own
		 * notifyDataSetChanged.
		 */
		public void addDevice(ArrayList<BluetoothDevice> devices) {
			if (devices == null || devices.size() == 0)
				return;

			for (int i = 0; i < devices.size(); i++) {
				addDevice(devices.get(i));
			}
		}

		public void setDeviceWithState(String deviceName, int state) {
			this.deviceName = deviceName;
			this.state = state;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		public void clearData() {
			devices.clear();
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change after clearData and refills.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// New rows store their ViewHolder as the tag; recycled rows read it back and skip
			// findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.bounded_device_item, null);
				viewHolder.deviceNameTextView = (TextView) convertView
						.findViewById(R.id.tv_device_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Get the BluetoothService object
			mService = ((MainTabHostActivity) getActivity())
					.getBluetoothService();

			if (mService != null) {
				BluetoothDevice connectedDevice = mService.getConnectedDevice();
				BluetoothDevice connectingDevice = mService
						.getConnectingDevice();

				// Rows are matched to the service's devices by name with TextUtils.equals, which
				// treats two null names as equal; the connected check comes before connecting, so
				// the connected suffix wins.
				if (connectedDevice != null
						&& TextUtils.equals(connectedDevice.getName(),
								devices.get(position).getName())) {
					viewHolder.deviceNameTextView.setText(devices.get(position)
							.getName() + "(已连接)");
				} else if (connectingDevice != null
						&& TextUtils.equals(connectingDevice.getName(),
								devices.get(position).getName())) {
					viewHolder.deviceNameTextView.setText(devices.get(position)
							.getName() + "(正在连接...)");
				} else {
					viewHolder.deviceNameTextView.setText(devices.get(position)
							.getName());
				}
			} else {
				// Without a service, only the plain name is shown.
				viewHolder.deviceNameTextView.setText(devices.get(position)
						.getName());
			}

			return convertView;
		}

		class ViewHolder {

			public TextView deviceNameTextView;
		}

	}

	@Override
	public void handleEvent(final DataBundle dataBundle) {
		final short event = dataBundle.getEvent();
		// Posted to the UI thread so the listener can be called from any thread;
		// notifyDataSetChanged makes getView re-read the connected and connecting devices.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (event == EventMessage.event_bluetooth_connected) {
					pairedDeviceListView.setEnabled(true);

					DeviceAdapter deviceAdapter = (DeviceAdapter) (pairedDeviceListView
							.getAdapter());
					if (deviceAdapter != null)
						deviceAdapter.notifyDataSetChanged();
				} else if (event == EventMessage.event_bluetooth_disconnected) {
					pairedDeviceListView.setEnabled(true);

					DeviceAdapter deviceAdapter = (DeviceAdapter) (pairedDeviceListView
							.getAdapter());
					if (deviceAdapter != null)
						deviceAdapter.notifyDataSetChanged();
				}

				else if (event == EventMessage.event_bluetooth_connecting) {
					DeviceAdapter deviceAdapter = (DeviceAdapter) (pairedDeviceListView
							.getAdapter());
					if (deviceAdapter != null)
						deviceAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			// Goes back to the splash screen through the activity's static accessor.
			MainTabHostActivity.getActivity().setupSplashWithAnimation();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == bluetoothButton.getId()){
			// The switch and view stay disabled and greyed until an answer arrives: turning on
			// asks the system with request code 1, answered in onActivityResult; turning off is
			// answered by the ACTION_STATE_CHANGED broadcast.
			bluetoothButton.setEnabled(false);
			if(isChecked){
				
				getView().setEnabled(false);
				getView().setAlpha(0.5f);
				
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
				startActivityForResult(intent, 1);
			}else{
				getView().setEnabled(false);
				getView().setAlpha(0.5f);
				BluetoothUtils.setBluetoothOpen(false);
			}
		}
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.back:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				back.setAlpha(0.5f);
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				back.setAlpha(1.0f);
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the back click still reaches onClick.
		return false;
	}
}
