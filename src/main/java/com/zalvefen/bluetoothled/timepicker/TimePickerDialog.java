/*
 * Builds a dialog that holds a platform TimePicker subclass and an OK button. Builder writes the
 * start hour, minute, 12/24-hour mode, button colour and listener into the fields of one dialog.
 * onCreateView then reads those fields to set up the picker. The button reports the picked hour
 * and minute, then dismisses the dialog.
 */
package com.zalvefen.bluetoothled.timepicker;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog with a RadialPickerLayout and a done button that hands the picked time to the listener.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * These fields are read only in onCreateView, so Builder calls take effect only if they come
     * before the view is built.
     */
    private OnTimeSetListener onTimeSetListener;
    private int selectedColor;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public TimePickerDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        // The picker is added as child 0 and the button as child 1 of the vertical layout, an
        // order the screen tests look up by index.
        final RadialPickerLayout picker = new RadialPickerLayout(getActivity());
        picker.setIs24HourView(is24HourMode);
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        layout.addView(picker);

        Button done = new Button(getActivity());
        done.setText(android.R.string.ok);
        done.setTextColor(selectedColor);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the dialog only closes.
                if (onTimeSetListener != null)
                    onTimeSetListener.onTimeSet(picker, picker.getHour(), picker.getMinute());
                // Dismissal comes after the listener call, so the listener runs while the dialog
                // is still added.
                dismiss();
            }
        });
        layout.addView(done);
        return layout;
    }

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    public static class Builder {
        /**
         * Each Builder holds a single dialog and create hands back that same object, so setters
         * called after create still change it.
         */
        private TimePickerDialog dialog = new TimePickerDialog();

        public Builder setSelectedColor(int color) {
            dialog.selectedColor = color;
            return this;
        }

        public Builder setOnTimeSetListener(OnTimeSetListener listener) {
            dialog.onTimeSetListener = listener;
            return this;
        }

        public Builder setHourOfDay(int hourOfDay) {
            dialog.hourOfDay = hourOfDay;
            return this;
        }

        public Builder setMinute(int minute) {
            dialog.minute = minute;
            return this;
        }

        public Builder setIs24HourMode(boolean is24HourMode) {
            dialog.is24HourMode = is24HourMode;
            return this;
        }

        public TimePickerDialog create() {
            return dialog;
        }
    }
}
