package com.zalvefen.bluetoothled.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the Bluetooth and alarm screens.
 */
public class SwitchButton extends Switch {

	/**
	 * Only the XML constructor is given, so this switch is inflated from layouts and cannot be
	 * built with a context alone.
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the state at once, without the thumb sliding; a change still calls the
	 * OnCheckedChangeListener.
	 */
	public void setCheckedImmediately(boolean checked) {
		setChecked(checked);
		// ends the thumb animation setChecked starts on a laid out switch
		jumpDrawablesToCurrentState();
	}
}
