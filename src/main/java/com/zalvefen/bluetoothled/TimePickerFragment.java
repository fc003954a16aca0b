/*
 * Time picker dialog that starts from a given hour and minute; when onTimeSet is called it stores
 * the chosen time, logs it and passes it to an optional listener through its own onTimeSetListener
 * interface.
 */
package com.zalvefen.bluetoothled;

import android.util.Log;

import com.zalvefen.bluetoothled.timepicker.RadialPickerLayout;
import com.zalvefen.bluetoothled.timepicker.TimePickerDialog;

public class TimePickerFragment extends TimePickerDialog implements TimePickerDialog.OnTimeSetListener {
    private int _hour;
    private int _minute;
    private onTimeSetListener listener;

    public TimePickerFragment(int hour, int minute) {
        _hour = hour;
        _minute = minute;
    }

    public void setListener(onTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
        _hour = hour;
        _minute = minute;
        Log.d("onTimeSet", "hourOfDay: " + _hour + "Minute: " + _minute);
        // With no listener set, the time is only stored and logged.
        if (listener != null) {
            listener.onTimeChange(_hour, _minute);
        }
    }

    public interface onTimeSetListener {
        void onTimeChange(int hour, int minute);
    }
}
