/*
 * Turns a phone shake into a random light color. init registers an accelerometer listener and
 * hides the result swatch. Each accepted shake picks a random color, paints the swatch, vibrates
 * and sends the color over Bluetooth. The color is stored as both temp colors only when the send
 * reports success; otherwise the connect-to-Bluetooth dialog event is dispatched. unInit uses the
 * sensor manager that init sets, so it must come after init.
 */
package com.zalvefen.bluetoothled.modelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.zalvefen.bluetoothled.R;
import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.mgr.DataMgr;

public class ColorShakeView {
	
	private View rootView;
	private ImageView result;
	private SensorManager mSensorManager;
	/**
	 * Time of the last accepted shake in milliseconds; because it starts at 0, the first shake
	 * always passes the time check.
	 */
	private long shakeLastTime;
	
	private SensorEventListener listener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				
				// A shake is detected at most once every 1.5 seconds
				if ((Math.abs(values[0]) > 12 || Math.abs(values[1]) > 12 || Math.abs(values[2]) > 12)
						&& System.currentTimeMillis() - shakeLastTime > 1500) {

					shakeLastTime = System.currentTimeMillis();
					
					// Each channel falls in 0..254, because the product stays below 255 and the
					// int cast truncates it.
					int r = (int)(Math.random()*255);
					int g = (int)(Math.random()*255);
					int b = (int)(Math.random()*255);
					int color = Color.argb(255, r, g, b);

					// The swatch's background must be a GradientDrawable for this cast and the
					// recolor to work.
					GradientDrawable bk = (GradientDrawable) result.getBackground();
					bk.setColor(color);
					result.setVisibility(View.VISIBLE);
				
					vibrate(300);
					if(BluetoothController.getInstance().openLight(r,g,b)){
						DataMgr.getInstance().last_light_color_temp = color;
						DataMgr.getInstance().last_rect_color_temp = color;
					}
					else
						MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
				}
			}

		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	
	};
	

	public ColorShakeView(View rootView) {
		this.rootView = rootView;
		result = (ImageView)rootView.findViewById(R.id.shake_result);
	}
	
	public View getRootView() {
		return rootView;
	}
	
	public void vibrate(long milliseconds) {
		  Vibrator vib = (Vibrator) rootView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		  vib.vibrate(milliseconds);
		 }
		 
	public void vibrate(long[] pattern, boolean isRepeat) {
		final Vibrator vib = (Vibrator) rootView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat index of 1 replays the pattern from its second element, while -1 plays it once.
		vib.vibrate(pattern, isRepeat ? 1 : -1 );
	}
	
	public void init() {
		mSensorManager = (SensorManager) rootView.getContext().getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(listener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		result.setVisibility(View.INVISIBLE);	
	}
	
	public void unInit() {
		mSensorManager.unregisterListener(listener);
	}
}
