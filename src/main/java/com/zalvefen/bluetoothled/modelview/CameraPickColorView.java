/*
 * Lets the user take a photo and sets the light to the color at the photo's center. The shutter
 * button registers a callback with the shared camera singleton and then triggers the capture. When
 * a bitmap comes back, its center pixel is sent over Bluetooth and stored in the data manager as
 * both the light and rect temp colors.
 */
package com.zalvefen.bluetoothled.modelview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalvefen.bluetoothled.R;
import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.camera.CameraInterface;
import com.zalvefen.bluetoothled.mgr.DataMgr;

public class CameraPickColorView{

	private View rootView;
	private ImageView camera_result;
	private ImageButton shutterBtn;
	
	public CameraPickColorView(View rootView) {
		this.rootView = rootView;
		camera_result = (ImageView)rootView.findViewById(R.id.camera_result);

 		// The result image starts hidden, and nothing in this class shows it again.
 		camera_result.setVisibility(View.INVISIBLE);
		

		shutterBtn = (ImageButton)rootView.findViewById(R.id.btn_shutter);

		shutterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The callback is registered before doTakePicture is called, so it is in place
				// when the picture is delivered.
				CameraInterface.getInstance().setTakePictureCallback(new CameraInterface.onTakePictureCallback() {
					
					@Override
					public void onTakePicture(Bitmap bitmap) {
 
						// Use the color at the center of the picture
						if(bitmap != null) {
							// Integer division picks the middle pixel and rounds down on odd
							// sizes; a 640x480 picture reads pixel (320, 240), and a 5x3 picture
							// reads (2, 1).
							int pixel = bitmap.getPixel(bitmap.getWidth()/2, bitmap.getHeight()/2);
							BluetoothController.getInstance().openLight((byte)Color.red(pixel), (byte)Color.green(pixel), (byte)Color.blue(pixel));

							DataMgr.getInstance().last_light_color_temp = pixel;
							DataMgr.getInstance().last_rect_color_temp = pixel;
						}
					}
				});
				CameraInterface.getInstance().doTakePicture();

			}
		});
	}
	
	public View getRootView() {
		return rootView;
	}

	public void init() {

	}
}
