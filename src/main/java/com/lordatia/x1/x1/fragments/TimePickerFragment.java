/*
 * A dialog fragment that shows a time picker preset to a given date's time, or to the current time
 * when no date is set. setDate and setOnTimeSetListener must be called before the dialog is
 * created for them to take effect. Without a listener, the fragment's own empty onTimeSet receives
 * the choice, so the picked time is dropped. The clock style follows the device's 24-hour setting.
 */
package com.lordatia.x1.x1.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    Date mDate;
    TimePickerDialog.OnTimeSetListener onTimeSetListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the given date, or else the current time, as the default values for the picker
        int hour;
        int minute;
        // Only the hour and minute are read from the date, in the default time zone. For example,
        // a date at 14:05 presets the picker to 14:05.
        if (mDate != null){
            GregorianCalendar c = new GregorianCalendar();
            c.setTime(mDate);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        } else {
            final Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }


        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), onTimeSetListener != null ? onTimeSetListener : this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    public void setDate(Date date){
        mDate = date;
    }

    public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        this.onTimeSetListener = onTimeSetListener;
    }

    /**
     * This is the fallback listener when none was set, and it ignores the picked time.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {}
}
