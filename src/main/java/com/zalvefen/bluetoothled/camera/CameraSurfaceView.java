/*
 * Shows the camera preview on a SurfaceView whose holder calls back into this view. The camera
 * opens and starts previewing when the surface is created, if the app holds camera permission, and
 * stops when the surface is destroyed. Each camera call goes through the shared CameraInterface
 * instance.
 */
package com.zalvefen.bluetoothled.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalvefen.bluetoothled.utils.Utils;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

    private static final String TAG = "yanzi";

    SurfaceHolder mSurfaceHolder;

    float previewRate;
    Context mContext;

    CameraInterface mCameraInterface;
    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);  //translucent半透明 transparent透明
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this view as the callback ties the camera's lifetime to the surface's
        // creation and destruction.
        mSurfaceHolder.addCallback(this);
        // previewRate is worked out once here and then passed to startPreview each time the
        // surface is created.
        previewRate = DisplayUtil.getScreenRate(context); //获取屏幕尺寸比率
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated...");
        if (Utils.hasCameraPermission(mContext)) {
            // Preview starts only if openCamera reports success.
            if (CameraInterface.getInstance().openCamera()) {
                CameraInterface.getInstance().startPreview(holder, previewRate);
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.i(TAG, "surfaceChanged...");
    }


    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed...");
        // This runs even when permission was missing and no camera was opened.
        CameraInterface.getInstance().doStopCamera();
    }

    public SurfaceHolder getSurfaceHolder(){
        return mSurfaceHolder;
    }
}
