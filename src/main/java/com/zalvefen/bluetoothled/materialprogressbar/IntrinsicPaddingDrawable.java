/*
 * Declares a getter and setter for a boolean intrinsic-padding flag on implementing drawables.
 */
package com.zalvefen.bluetoothled.materialprogressbar;

public interface IntrinsicPaddingDrawable {
    boolean getUseIntrinsicPadding();

    void setUseIntrinsicPadding(boolean useIntrinsicPadding);
}
