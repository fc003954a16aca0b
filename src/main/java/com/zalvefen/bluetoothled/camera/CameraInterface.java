package com.zalvefen.bluetoothled.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Singleton over the device camera: opens it, previews on a surface and takes pictures, handing
 * each one as a Bitmap to the registered callback.
 */
public class CameraInterface {

    private static final String TAG = "CameraInterface";
    private static CameraInterface instance;

    private Camera mCamera;
    private onTakePictureCallback takePictureCallback;

    private CameraInterface() {
    }

    public static CameraInterface getInstance() {
        if (instance == null)
            instance = new CameraInterface();
        return instance;
    }

    /**
     * Camera.open returns null when there is no back-facing camera and throws when the camera is
     * in use. Both cases give false.
     */
    public boolean openCamera() {
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera", e);
            mCamera = null;
        }
        return mCamera != null;
    }

    /**
     * Picks the preview size whose width/height ratio is nearest previewRate; a camera that lists
     * no sizes keeps its default.
     */
    public void startPreview(SurfaceHolder holder, float previewRate) {
        // openCamera must have succeeded, since mCamera is used here with no null check.
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size size : sizes) {
                // With previewRate 1.78, a 1920x1080 size (1.78) beats 640x480 (1.33). On a tie
                // the earlier size is kept.
                if (Math.abs((float) size.width / size.height - previewRate)
                        < Math.abs((float) best.width / best.height - previewRate))
                    best = size;
            }
            params.setPreviewSize(best.width, best.height);
            // Parameters are only written back when a size was chosen.
            mCamera.setParameters(params);
        }
        // The screen is portrait while the sensor is landscape.
        mCamera.setDisplayOrientation(90);
        try {
            // A failed setPreviewDisplay is only logged, and the preview below still starts.
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "startPreview", e);
        }
        mCamera.startPreview();
    }

    public void setTakePictureCallback(onTakePictureCallback callback) {
        takePictureCallback = callback;
    }

    /**
     * The JPEG is decoded and handed to the callback (null when it does not decode), then the
     * preview starts again. Nothing happens while the camera is not open.
     */
    public void doTakePicture() {
        if (mCamera == null)
            return;
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                // takePictureCallback must be set before any picture is taken, since it is called
                // with no null check.
                takePictureCallback.onTakePicture(bitmap);
                // Taking a picture stops the preview, so it is restarted here.
                camera.startPreview();
            }
        });
    }

    /**
     * A second call does nothing, since mCamera is null after release.
     */
    public void doStopCamera() {
        if (mCamera == null)
            return;
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public interface onTakePictureCallback {
        void onTakePicture(Bitmap bitmap);
    }
}
