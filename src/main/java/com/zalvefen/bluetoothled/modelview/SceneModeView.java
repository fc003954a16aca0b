/*
 * Handles taps on the scene icons. When Bluetooth is connected, icon 3 starts the melody and any
 * other icon sends its color to the light and stores it as both temp colors. When there is no
 * connection, the connect-to-Bluetooth dialog event is dispatched instead.
 */
package com.zalvefen.bluetoothled.modelview;

import android.graphics.Color;
import android.view.View;

import com.zalvefen.bluetoothled.MainTabHostActivity;
import com.zalvefen.bluetoothled.R;
import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.mgr.DataMgr;
import com.zalvefen.bluetoothled.view.SceneView;

public class SceneModeView {

	private View rootView;
	SceneView sceneView;

	public SceneModeView(View rootView) {
		
		this.rootView = rootView;

		sceneView = (SceneView)rootView.findViewById(R.id.scene_mode_view);

		sceneView.setListener(new SceneView.onIconClickListener() {
			
			@Override
			public void onIconClick(int n, int color) {
				if(MainTabHostActivity.getActivity().isBluetoothConnected()){
					 // Icon 3 starts the melody, the others set a light color
					 if(n==3)
						 BluetoothController.getInstance().openMelody();
					 else{
						 // Each channel is narrowed to a byte before the call, so values above 127
						 // arrive negative; for example, a red of 200 becomes -56.
						 byte r = (byte)Color.red(color);
						 byte g = (byte)Color.green(color);
						 byte b = (byte)Color.blue(color);
						 BluetoothController.getInstance().openLight(r, g, b);

						 // The full int color is stored here, not the narrowed byte channels.
						 DataMgr.getInstance().last_light_color_temp = color;
						 DataMgr.getInstance().last_rect_color_temp = color;
					 }
				}	
				else
					MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
			}
		});

		
	}

	public void init() {

	}
	public View getRootView(){
		return rootView;
	}
}
