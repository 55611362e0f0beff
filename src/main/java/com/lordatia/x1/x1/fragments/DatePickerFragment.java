package com.lordatia.x1.x1.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog. Its initial date comes from setDate, or from today when no date is set.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    Date mDate;
    DatePickerDialog.OnDateSetListener onDateSetListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        if (mDate != null) {
            c.setTime(mDate);
        }

        return new DatePickerDialog(getActivity(), onDateSetListener != null ? onDateSetListener : this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public void setDate(Date date) {
        mDate = date;
    }

    /**
     * When set, this listener receives the chosen date instead of this fragment's own onDateSet.
     */
    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {}
}
