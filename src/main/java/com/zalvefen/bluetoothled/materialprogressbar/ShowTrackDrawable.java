/*
 * Declares a getter and setter for a boolean show-track flag on implementing drawables.
 */
package com.zalvefen.bluetoothled.materialprogressbar;

public interface ShowTrackDrawable {
    boolean getShowTrack();

    void setShowTrack(boolean showTrack);
}
