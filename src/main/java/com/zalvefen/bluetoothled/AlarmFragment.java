/*
 * Shows three device alarm slots and keeps them in step with the Bluetooth device; each slot has
 * an on/off switch, a light switch, a time picker and a music picker. Each time the view is
 * created, it registers for the alarm-reply event and asks the device for its time and for alarms
 * 1 to 3. A change is written with setAlarmOpen or setAlarmClose only when the slot is being
 * switched or is already on, and each write is followed by getAlarm to read that slot back.
 * Replies reach handleEvent, and refreshAlarmByIndex copies the stored config from DataMgr into
 * the local alarm1 to alarm3 objects and the widgets. Those three objects are the state shared by
 * the pickers, the switches and every send.
 */
package com.zalvefen.bluetoothled;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventCallback;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.mgr.DataMgr;
import com.zalvefen.bluetoothled.timepicker.RadialPickerLayout;
import com.zalvefen.bluetoothled.timepicker.TimePickerDialog;
import com.zalvefen.bluetoothled.view.SwitchButton;

import java.util.Calendar;

/**
 * 定时界面
 */
public class AlarmFragment extends Fragment  implements View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener,View.OnClickListener, EventCallback.EventListener{

	private View rootView;
	/**
	 * The slot's on/off switch is named alarmN_switch and its light switch alarmN_light; each
	 * light value is read with isChecked() at send time rather than kept in the AlarmConfig.
	 */
	private SwitchButton alarm1_light, alarm2_light, alarm3_light, alarm1_switch, alarm2_switch, alarm3_switch;
	private TextView alarm1_timeselect,alarm1_musicselect;
	private TextView alarm2_timeselect,alarm2_musicselect;
	private TextView alarm3_timeselect,alarm3_musicselect;
	private Button back;
	/**
	 * Local working copies, built with indices 1, 2 and 3; openSoundSelectUI reads that index to
	 * decide which slot to resend. The pickers edit them directly, and a device reply overwrites
	 * them through set().
	 */
	private DataMgr.AlarmConfig alarm1=new DataMgr.AlarmConfig(1), alarm2=new DataMgr.AlarmConfig(2), alarm3=new DataMgr.AlarmConfig(3);
	private ListView listView; 
	private AlertDialog dialog;
	/**
	 * Six music names, filled in onCreateView; list position p stands for musicIndex p+1, so
	 * position 0 sends 1 and position 5 sends 6.
	 */
	private String[] items = null;  

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // The inflated view is cached, so views and listeners are bound only on the first call;
        // later calls reuse the same widgets and their current text.
        if (rootView == null) {
        	rootView = inflater.inflate(R.layout.alarm_fragment, null);
        	
			alarm1_light = (SwitchButton) rootView.findViewById(R.id.switch_light);
			alarm2_light = (SwitchButton) rootView.findViewById(R.id.switch_light2);
			alarm3_light = (SwitchButton) rootView.findViewById(R.id.switch_light3);
			
			alarm1_switch = (SwitchButton) rootView.findViewById(R.id.open_close);
			alarm2_switch = (SwitchButton) rootView.findViewById(R.id.open_close2);
			alarm3_switch = (SwitchButton) rootView.findViewById(R.id.open_close3);
			
	
			alarm1_timeselect = (TextView) rootView.findViewById(R.id.tv_time_select);
			alarm1_musicselect = (TextView) rootView.findViewById(R.id.tv_music_select);
			alarm2_timeselect = (TextView) rootView.findViewById(R.id.tv_time_select2);
			alarm2_musicselect = (TextView) rootView.findViewById(R.id.tv_music_select2);
			alarm3_timeselect = (TextView) rootView.findViewById(R.id.tv_time_select3);
			alarm3_musicselect = (TextView) rootView.findViewById(R.id.tv_music_select3) ;
			
			alarm1_light.setOnCheckedChangeListener(this);
			alarm2_light.setOnCheckedChangeListener(this);
			alarm3_light.setOnCheckedChangeListener(this);
			
			alarm1_switch.setOnCheckedChangeListener(this);
			alarm2_switch.setOnCheckedChangeListener(this);
			alarm3_switch.setOnCheckedChangeListener(this);
	
			alarm1_timeselect.setOnClickListener(this);
			alarm1_musicselect.setOnClickListener(this);
			alarm2_timeselect.setOnClickListener(this);
			alarm2_musicselect.setOnClickListener(this);
	
			alarm3_timeselect.setOnClickListener(this);
			alarm3_musicselect.setOnClickListener(this);

			
			back=(Button) rootView.findViewById(R.id.back);
			
			rootView.findViewById(R.id.voicecontrol).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.refresh).setVisibility(View.INVISIBLE);
			
			TextView title=(TextView) rootView.findViewById(R.id.titleTextView);
			title.setText(getActivity().getResources().getString(R.string.alarm_setting));
			
			back.setOnClickListener(this);
			back.setOnTouchListener(this);
			
			// The order here must match the device's music numbering, because the dialog position
			// and musicIndex - 1 index into this array.
			items = new String[]{getResources().getString(R.string.music1),
					getResources().getString(R.string.music2),
					getResources().getString(R.string.music3),
					getResources().getString(R.string.music4),
					getResources().getString(R.string.music5),
					getResources().getString(R.string.music6)
					};
        }
        
        // A cached view can still be attached to the container it had before; adding a view that
        // has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();  
        if (parent != null) {  
            parent.removeView(rootView);  
        }
        
        // 133: alarm data update event
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveAlarmGet, this);
        
        // These queries run on every view creation, so the screen reloads from the device each
        // time it is shown; alarm replies arrive later through handleEvent.
        BluetoothController.getInstance().getBTDeviceTime();
        BluetoothController.getInstance().getAlarm(1);
        BluetoothController.getInstance().getAlarm(2);
        BluetoothController.getInstance().getAlarm(3);
        
        MainTabHostActivity.getActivity().isTFCardMode();
        
		return rootView;
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attach in onCreateView so that replies stop calling this fragment after
        // its view is gone.
        MessageDispatcher.detachEventListener(this);
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		
		// Each slot has the same three branches: on/off, light, and the time and music edits
		// below. Only the slot number and the matching fields differ.
		switch (buttonView.getId()) {
		
		//Alarm 1
		case R.id.open_close:
		{
			// Turning a slot on or off needs a connection; without one, the switch is reset and an
			// event asks the UI to show a dialog and go to the Bluetooth screen.
			if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
				
				if (isChecked) {
					
					// The time label still holds the "select" placeholder until a time is picked,
					// so a slot cannot be switched on with no time chosen.
					if (!alarm1_timeselect.getText().toString().equals(getString(R.string.select))) {
						
						BluetoothController.getInstance().setAlarmOpen(1, alarm1.hour, alarm1.minute, alarm1_light.isChecked(), alarm1.musicIndex);
						BluetoothController.getInstance().getAlarm(1);
					}else {			
						// Called from inside this listener, so CompoundButton does not call it
						// again: the switch goes back off and nothing is sent.
						alarm1_switch.setCheckedImmediately(false);
						Toast.makeText(getActivity(), getString(R.string.please_select_time), Toast.LENGTH_SHORT).show();
					}
				}else {
					
					BluetoothController.getInstance().setAlarmClose(1);
					BluetoothController.getInstance().getAlarm(1);
				}
			}else{
				// Resets the switch so it does not show on while nothing was sent to the device.
				alarm1_switch.setCheckedImmediately(false);
				MessageDispatcher.dispatchEventMessage(
						  new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
			}
		}	
		break;
		
		case R.id.switch_light:
		{
			// A light change is sent only while the alarm is on; when it is off, the new light
			// state is read and sent the next time the switch is turned on.
			if (alarm1_switch.isChecked()) {
				BluetoothController.getInstance().setAlarmOpen(1, alarm1.hour, alarm1.minute, alarm1_light.isChecked(), alarm1.musicIndex);
				BluetoothController.getInstance().getAlarm(1);
			}
		}
		break;
		
		//Alarm 2
		case R.id.open_close2:
		{
			// Slot 2 follows the same flow as slot 1.
			if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
				
				if (isChecked) {
					
					if (!alarm2_timeselect.getText().toString().equals(getString(R.string.select))) {
						BluetoothController.getInstance().setAlarmOpen(2, alarm2.hour, alarm2.minute, alarm2_light.isChecked(), alarm2.musicIndex);
						BluetoothController.getInstance().getAlarm(2);
					}else {			
						alarm2_switch.setCheckedImmediately(false);
						Toast.makeText(getActivity(), getString(R.string.please_select_time), Toast.LENGTH_SHORT).show();
					}
				}else {
					
					BluetoothController.getInstance().setAlarmClose(2);
					BluetoothController.getInstance().getAlarm(2);
				}
			}else{
				alarm2_switch.setCheckedImmediately(false);
				MessageDispatcher.dispatchEventMessage(
						  new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
			}
		}	
		break;
		
		case R.id.switch_light2:
		{
			if (alarm2_switch.isChecked()) {
				BluetoothController.getInstance().setAlarmOpen(2, alarm2.hour, alarm2.minute, alarm2_light.isChecked(), alarm2.musicIndex);
				BluetoothController.getInstance().getAlarm(2);
			}
		}
		break;
		
		//Alarm 3
		case R.id.open_close3:
		{
			// Slot 3 follows the same flow as slot 1.
			if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
				
				if (isChecked) {
					
					if (!alarm3_timeselect.getText().toString().equals(getString(R.string.select))) {
						BluetoothController.getInstance().setAlarmOpen(3, alarm3.hour, alarm3.minute, alarm3_light.isChecked(), alarm3.musicIndex);
						BluetoothController.getInstance().getAlarm(3);
					}else {			
						alarm3_switch.setCheckedImmediately(false);
						Toast.makeText(getActivity(), getString(R.string.please_select_time), Toast.LENGTH_SHORT).show();
					}
				}else {
					
					BluetoothController.getInstance().setAlarmClose(3);
					BluetoothController.getInstance().getAlarm(3);
				}
			}else{
				alarm3_switch.setCheckedImmediately(false);
				MessageDispatcher.dispatchEventMessage(
						  new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
			}
		}	
		break;
		
		case R.id.switch_light3:
		{
			if (alarm3_switch.isChecked()) {
				BluetoothController.getInstance().setAlarmOpen(3, alarm3.hour, alarm3.minute, alarm3_light.isChecked(), alarm3.musicIndex);
				BluetoothController.getInstance().getAlarm(3);
			}
		}
		break;
		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.tv_time_select:
		{
			// The picker opens at the current wall-clock time in 24-hour mode, not at the alarm's
			// stored time.
			TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
	            .setSelectedColor(getResources().getColor(R.color.nav_font_color_selected))
	            .setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
	                @Override
	                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
	                	// For example, picking 07:05 sets hour 7 and minute 5; the label is then
	                	// rebuilt from the config, which also removes the "select" placeholder
	                	// checked on switch-on.
	                	alarm1.hour = hourOfDay;
						alarm1.minute = minute;
						alarm1_timeselect.setText(alarm1.getOpenTimeString());
						
						// If the slot is already on, the new time is pushed at once; if it is off,
						// the time stays local until the switch is turned on.
						if (alarm1_switch.isChecked()) {
							BluetoothController.getInstance().setAlarmOpen(1, alarm1.hour, alarm1.minute, alarm1_light.isChecked(), alarm1.musicIndex);
							BluetoothController.getInstance().getAlarm(1);
						}
	                }
	            })
	            .setHourOfDay(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
	            .setMinute(Calendar.getInstance().get(Calendar.MINUTE))
	            .setIs24HourMode(true)
	            .create();
			
			timePickerDialog.show(getFragmentManager(), "");
		}
		break;
		case R.id.tv_music_select:
		{
			openSoundSelectUI(alarm1_musicselect, alarm1);
		}
		break;
		
		case R.id.tv_time_select2:
		{
			TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
	            .setSelectedColor(getResources().getColor(R.color.nav_font_color_selected))
	            .setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
	                @Override
	                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
	                	alarm2.hour = hourOfDay;
						alarm2.minute = minute;
						alarm2_timeselect.setText(alarm2.getOpenTimeString());
						
						if (alarm2_switch.isChecked()) {
							BluetoothController.getInstance().setAlarmOpen(2, alarm2.hour, alarm2.minute, alarm2_light.isChecked(), alarm2.musicIndex);
							BluetoothController.getInstance().getAlarm(2);
						}
	                }
	            })
	            .setHourOfDay(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
	            .setMinute(Calendar.getInstance().get(Calendar.MINUTE))
	            .setIs24HourMode(true)
	            .create();
			timePickerDialog.show(getFragmentManager(), "");
		}
		break;
		case R.id.tv_music_select2:
		{
			openSoundSelectUI(alarm2_musicselect, alarm2);
		}
		break;
		
		case R.id.tv_time_select3:
		{
			TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
	            .setSelectedColor(getResources().getColor(R.color.nav_font_color_selected))
	            .setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
	                @Override
	                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
	                	alarm3.hour = hourOfDay;
						alarm3.minute = minute;
						alarm3_timeselect.setText(alarm3.getOpenTimeString());
						
						if (alarm3_switch.isChecked()) {
							BluetoothController.getInstance().setAlarmOpen(3, alarm3.hour, alarm3.minute, alarm3_light.isChecked(), alarm3.musicIndex);
							BluetoothController.getInstance().getAlarm(3);
						}
	                }
	            })
	            .setHourOfDay(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
	            .setMinute(Calendar.getInstance().get(Calendar.MINUTE))
	            .setIs24HourMode(true)
	            .create();
			timePickerDialog.show(getFragmentManager(), "");
		}
		break;
		
		case R.id.tv_music_select3:
		{
			openSoundSelectUI(alarm3_musicselect, alarm3);
		}
		break;
		case R.id.back:
			MainTabHostActivity.getActivity().setupSplashWithAnimation();
			break;
		default:
			break;
		}	
	}

	@SuppressLint("InflateParams")
	private void openSoundSelectUI(final TextView tv, final DataMgr.AlarmConfig config)
	{
		// One dialog and list are built the first time and reused for all three slots.
		if (dialog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.select_sound_view, null);
			listView = (ListView) view.findViewById(R.id.select_sound); 
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, items); 
			listView.setAdapter(adapter);
			dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
		}
		
		   
	    // The item listener is replaced on every open because tv and config differ per slot;
	    // reusing the old one would update the slot that opened the dialog earlier.
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {  

	        	tv.setText(items[position]);
	        	// Tapping the third entry (position 2) sets musicIndex 3.
	        	config.musicIndex = position+1;
	        	
				// config is one of alarm1 to alarm3, so its index picks which switch and fields to
				// use for the resend.
				if (config.index == 1) {
					if (alarm1_switch.isChecked()) {
						BluetoothController.getInstance().setAlarmOpen(1, alarm1.hour, alarm1.minute, alarm1_light.isChecked(), alarm1.musicIndex);
						BluetoothController.getInstance().getAlarm(1);
					}		
				} else if (config.index == 2) {
					if (alarm2_switch.isChecked()) {
						BluetoothController.getInstance().setAlarmOpen(2, alarm2.hour, alarm2.minute, alarm2_light.isChecked(), alarm2.musicIndex);
						BluetoothController.getInstance().getAlarm(2);
					}
				} else if (config.index == 3) {
					if (alarm3_switch.isChecked()) {
						BluetoothController.getInstance().setAlarmOpen(3, alarm3.hour, alarm3.minute, alarm3_light.isChecked(), alarm3.musicIndex);
						BluetoothController.getInstance().getAlarm(3);
					}
				}
				// The dialog is closed after the tap is handled, so a pick in an off slot only
				// changes the local config and label.
				dialog.dismiss();
	        }  
	    });
	    
	    dialog.show();
	}
	
	/**
	 * Used together with openAllSwitchListener around changes made by code, so that setting
	 * switches from a device reply cannot reach onCheckedChanged and send the alarm straight back.
	 */
	private void closeAllSwitchListener(){
		alarm1_light.setOnCheckedChangeListener(null);
		alarm2_light.setOnCheckedChangeListener(null);
		alarm3_light.setOnCheckedChangeListener(null);
		alarm1_switch.setOnCheckedChangeListener(null);
		alarm2_switch.setOnCheckedChangeListener(null);
		alarm3_switch.setOnCheckedChangeListener(null);
	}
	
	/**
	 * Re-attaches this fragment to all six switches; it must run after every
	 * closeAllSwitchListener, or the switches stop responding to the user.
	 */
	private void openAllSwitchListener(){
		alarm1_light.setOnCheckedChangeListener(AlarmFragment.this);
		alarm2_light.setOnCheckedChangeListener(AlarmFragment.this);
		alarm3_light.setOnCheckedChangeListener(AlarmFragment.this);
		alarm1_switch.setOnCheckedChangeListener(AlarmFragment.this);
		alarm2_switch.setOnCheckedChangeListener(AlarmFragment.this);
		alarm3_switch.setOnCheckedChangeListener(AlarmFragment.this);
	}
	
	/**
	 * Index is 1, 2 or 3; any other value changes nothing, apart from the listeners being detached
	 * and re-attached.
	 */
	private void refreshAlarmByIndex(final int index)
	{
		// handleEvent may be called off the main thread, and views must be changed on the UI
		// thread.
		getActivity().runOnUiThread(new Runnable() 
		{
			@Override
			public void run() {

				// Listeners are detached first, so setting the switches to the device's values
				// does not send those values back.
				closeAllSwitchListener();
				
				if (index ==1)
				{
					// Copies the config most recently received from the device into the local
					// working copy, so later edits start from the device's time, light and music.
					alarm1.set(DataMgr.getInstance().alarm1);
			    	alarm1_switch.setCheckedImmediately(alarm1.alarmOpen);
			    	alarm1_light.setCheckedImmediately(alarm1.openLight);
			    	
			    	alarm1_timeselect.setText(alarm1.getOpenTimeString());

			    	// musicIndex runs 1 to 6 (0 when the reply sets no music, shown as the first).
			    	alarm1_musicselect.setText(items[Math.max(alarm1.musicIndex - 1, 0)]);
				}
				else if (index ==2)
				{
					alarm2.set(DataMgr.getInstance().alarm2);
			    	alarm2_switch.setCheckedImmediately(alarm2.alarmOpen);
			    	alarm2_light.setCheckedImmediately(alarm2.openLight);
			    	
			    	alarm2_timeselect.setText(alarm2.getOpenTimeString());

			    	alarm2_musicselect.setText(items[Math.max(alarm2.musicIndex - 1, 0)]);
				}
				else if (index ==3)
				{
					alarm3.set(DataMgr.getInstance().alarm3);
			    	alarm3_switch.setCheckedImmediately(alarm3.alarmOpen);
			    	alarm3_light.setCheckedImmediately(alarm3.openLight);
			    	
			    	alarm3_timeselect.setText(alarm3.getOpenTimeString());

					alarm3_musicselect.setText(items[Math.max(alarm3.musicIndex - 1, 0)]);
				}
				openAllSwitchListener();
			}
        });
	}

	@Override
	public void handleEvent(DataBundle bundle) {
		// Only the alarm-reply event is handled; its "index" entry says which of the three slots
		// the reply is for.
		if (bundle.getEvent() == EventMessage.event_ReceiveAlarmGet) {
			int index = bundle.getInt("index");
			refreshAlarmByIndex(index);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.back:
			// Dims the back button while it is pressed and restores it on release.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				back.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				back.setAlpha(1.0f);
			}
			break;
		}
		// Returning false lets the touch go on to the click listener, so onClick still handles the
		// back button.
		return false;
	}
}
