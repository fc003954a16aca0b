/*
 * Declares three ways to tint an implementing drawable: by color list, by single color, or by
 * blend mode.
 */
package com.zalvefen.bluetoothled.materialprogressbar;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintableDrawable {
    void setTintList(ColorStateList tint);

    void setTint(int tintColor);

    void setTintMode(PorterDuff.Mode tintMode);
}
