/*
 * Checks that the camera colour picker first asks for permission, then sends the lamp the colour
 * at the centre of the photo it takes. PictureCamera shadows the camera: the test must set its
 * static picture before pressing the shutter, and it records the camera it shot with so the
 * preview display can be checked afterwards.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.zalvefen.bluetoothled.camera.CameraSurfaceView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

@Config(shadows = CameraColorTest.PictureCamera.class)
public class CameraColorTest extends AppTestCase {

	/** The camera, played by the test: while previewing it shoots the JPEG it is given. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		/**
		 * Static because Robolectric creates the shadow itself, so the test writes picture and
		 * reads shot through these fields.
		 */
		static byte[] picture;
		static Camera shot;
		@RealObject
		Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Failing outside preview means a passing test also proves the view started the
			// preview before the shutter.
			if (!isPreviewing()) {
				throw new RuntimeException("takePicture failed");
			}
			shot = camera;
			// The JPEG callback is called at once, on the caller's thread.
			jpeg.onPictureTaken(picture, camera);
		}
	}

	@Test
	public void shutterSendsTheColourAtThePictureCentre() throws Exception {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				// A 32-pixel square from 16 to 47 on each axis holds the target colour; the
				// picture's middle, near (32, 32), lies well inside it, away from JPEG bleed from
				// the green border.
				image.setRGB(x, y, x >= 16 && x < 48 && y >= 16 && y < 48 ? 0xc8285a : 0x14c828);
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		PictureCamera.picture = jpeg.toByteArray();
		startApp(true);
		connectLamp();
		tapSplashIcon(0);
		View button = currentTab().findViewById(R.id.camerapickcolor);
		button.performClick();
		// Without the camera permission the click only shows a toast, and the tab with the light
		// switch stays in place.
		assertEquals(application.getString(R.string.cameraDeny), ShadowToast.getTextOfLatestToast());
		assertNotNull(currentTab().findViewById(R.id.open_light));

		shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
		button.performClick();
		View shutter = currentTab().findViewById(R.id.btn_shutter);
		CameraSurfaceView surface = (CameraSurfaceView) ((ViewGroup) shutter.getParent()).getChildAt(0);
		// Robolectric makes no surface: the test reports it created
		surface.surfaceCreated(surface.getHolder());
		// Clearing first makes the colour frame start at index 0, so the fixed offsets 9 to 15
		// below pick its red, green and blue hex pairs.
		clearLamp();
		shutter.performClick();
		assertSame(surface.getHolder(), shadowOf(PictureCamera.shot).getPreviewDisplay());
		String frame = lampGets("AP+LED-03");
		// JPEG is lossy: each channel within 4
		assertEquals(0xc8, Integer.parseInt(frame.substring(9, 11), 16), 4);
		assertEquals(0x28, Integer.parseInt(frame.substring(11, 13), 16), 4);
		assertEquals(0x5a, Integer.parseInt(frame.substring(13, 15), 16), 4);
	}
}
