package com.zalvefen.bluetoothled.camera;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /**
     * Screen height over width, so a 1080x1920 portrait screen gives about 1.78.
     */
    public static float getScreenRate(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Float division is needed here, because int division would give 1 for 1920/1080.
        return (float) dm.heightPixels / dm.widthPixels;
    }
}
