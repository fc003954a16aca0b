package com.zalvefen.bluetoothled.timepicker;

import android.content.Context;
import android.widget.TimePicker;

/**
 * The clock-face hour and minute picker shown by TimePickerDialog; getHour and getMinute give the
 * picked time.
 */
public class RadialPickerLayout extends TimePicker {

    /**
     * Built in code only; there is no constructor taking XML attributes.
     */
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
