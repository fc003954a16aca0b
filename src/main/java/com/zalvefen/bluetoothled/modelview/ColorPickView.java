/*
 * Binds the color picker screen, which has a color wheel, a second rect color and an on/off switch
 * image. Picking either color sends it straight to the light over Bluetooth, records it as a temp
 * color in the data manager and flips the switch icon to on. Clicking the switch toggles the light
 * with the stored last light color, or dispatches the connect-to-Bluetooth dialog event when there
 * is no connection. refreshView reloads the saved colors and the light state from the data manager
 * and resets the isopen flag to match the icon it draws.
 */
package com.zalvefen.bluetoothled.modelview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalvefen.bluetoothled.MainTabHostActivity;
import com.zalvefen.bluetoothled.R;
import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.mgr.DataMgr;
import com.zalvefen.bluetoothled.view.ColorPicker;

public class ColorPickView implements View.OnTouchListener, ColorPicker.OnColorChangedListener , ColorPicker.OnRectColorChangedListener {

	private View rootView;
	private ColorPicker picker;
	private ImageView open_close_light;
	/**
	 * Tracks whether the switch icon currently shows on, so that repeated color changes swap the
	 * image only once.
	 */
	private boolean isopen;
	
	public ColorPickView(View rootView) {

		this.rootView = rootView;
		
		picker = (ColorPicker)rootView.findViewById(R.id.color_picker_view);		
		picker.setOnColorChangedListener(this);
		picker.setOnRectColorChangedListener(this);

		open_close_light = (ImageView)rootView.findViewById(R.id.switch_light);

		// The touch listener only dims the switch while it is pressed; the click listener below
		// does the actual toggling.
		open_close_light.setOnTouchListener(this);
		open_close_light.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(MainTabHostActivity.getActivity().isBluetoothConnected()){
					
					int r = Color.red(DataMgr.getInstance().last_light_color);
					int g = Color.green(DataMgr.getInstance().last_light_color);
					int b = Color.blue(DataMgr.getInstance().last_light_color);
					
					// The toggle decision reads the data manager's isLightOpen, not the local
					// isopen flag, and afterwards the device is asked for its light status.
					if(DataMgr.getInstance().isLightOpen)
						BluetoothController.getInstance().closeLight(r, g, b);
					else{
						BluetoothController.getInstance().openLight(r, g, b);
					}

					BluetoothController.getInstance().getLightStatus();						
				}else{
					MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
				}
			}
		});
		
	}
	

	public void refreshView(){
		picker.setCurrentColor(DataMgr.getInstance().last_light_color);
		picker.setRectColor(DataMgr.getInstance().last_rect_color);
		// The flag is reset first so that an off state clears a true value left behind by earlier
		// color picks.
		isopen = false;
		if(DataMgr.getInstance().isLightOpen){
			open_close_light.setImageResource(R.drawable.switchonboy);
			 isopen = true;
		}
		else
			open_close_light.setImageResource(R.drawable.switchoffboy);
	}
	public View getRootView(){
		return rootView;
	}

	@Override
	public void onColorChange(int color) {
		
		DataMgr.getInstance().last_light_color_temp = color;
		// Unlike the switch click, this sends the color without checking the Bluetooth connection
		// first.
		BluetoothController.getInstance().openLight(Color.red(color), Color.green(color), Color.blue(color));

		if(!isopen){
			isopen = true;
			// The icon change is posted with runOnUiThread so it runs on the UI thread whichever
			// thread delivers the color callback.
			MainTabHostActivity.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					open_close_light.setImageResource(R.drawable.switchonboy);
				}
			});
			
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (v.getId()) {
		case R.id.switch_light:
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				open_close_light.setAlpha(0.5f);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				open_close_light.setAlpha(1.0f);
			} 

			break;
		}

		// Returning false leaves the touch unconsumed, so the switch's click listener still
		// receives the tap.
		return false;
	}


	@Override
	public void onRectColorChange(int color) {

		// Same flow as onColorChange, but the picked color is stored as the rect temp color
		// instead of the light temp color.
		DataMgr.getInstance().last_rect_color_temp = color;
		BluetoothController.getInstance().openLight(Color.red(color), Color.green(color), Color.blue(color));
		
		if(!isopen){
			isopen = true;
			MainTabHostActivity.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					open_close_light.setImageResource(R.drawable.switchonboy);
				}
			});
			
		}
	}

	

}
