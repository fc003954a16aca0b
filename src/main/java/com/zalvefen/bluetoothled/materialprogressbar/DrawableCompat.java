/*
 * Maps an integer code to a PorterDuff blend mode: codes 3, 5, 9, 14, 15 and 16 each select a
 * fixed mode, and any other code returns the caller's defaultMode unchanged.
 */
package com.zalvefen.bluetoothled.materialprogressbar;

import android.graphics.PorterDuff;

public class DrawableCompat {

    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        switch(value) {
            case 3:
                defaultMode = PorterDuff.Mode.SRC_OVER;
                break;
            case 5:
                defaultMode = PorterDuff.Mode.SRC_IN;
                break;
            case 9:
                defaultMode = PorterDuff.Mode.SRC_ATOP;
                break;
            case 14:
                defaultMode = PorterDuff.Mode.MULTIPLY;
                break;
            case 15:
                defaultMode = PorterDuff.Mode.SCREEN;
                break;
            case 16:
                defaultMode = PorterDuff.Mode.ADD;
        }

        return defaultMode;
    }
}
