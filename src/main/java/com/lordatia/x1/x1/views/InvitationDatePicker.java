/*
 * A clickable row that shows a date and a time and lets the user change them through picker
 * dialogs. All state lives in mCalendar, which starts at the current time and is changed by
 * setDate and by the picker callbacks. A click opens the date picker; its onDateSet opens the time
 * picker, and onTimeSet then notifies the listener. When the date is disabled, a click goes
 * straight to the time picker. setSupportFragmentManager must be called before the first click, or
 * the click only logs an error.
 */
package com.lordatia.x1.x1.views;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lordatia.x1.x1.R;
import com.lordatia.x1.x1.fragments.DatePickerFragment;
import com.lordatia.x1.x1.fragments.TimePickerFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import timber.log.Timber;

public class InvitationDatePicker extends LinearLayout
        implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Holds the selected date and time; the two picker callbacks set the day part and the time
     * part separately.
     */
    private GregorianCalendar mCalendar = new GregorianCalendar();
    private DatePickerFragment mDatePickerFragment;
    private TimePickerFragment mTimePickerFragment;

    private FragmentManager supportFragmentManager;

    private OnInvitationSetListener onInvitationSetListener;

    private boolean dateEnabled = true;

    public InvitationDatePicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater.from(getContext()).inflate(R.layout.view_invitation_date_picker, this, true);

        // Both fragments are created once and report back to this view, which implements both
        // listener interfaces.
        mDatePickerFragment = new DatePickerFragment();
        mDatePickerFragment.setOnDateSetListener(this);

        mTimePickerFragment = new TimePickerFragment();
        mTimePickerFragment.setOnTimeSetListener(this);

        // The click listener sits on the whole layout, so a tap anywhere on the row starts the
        // picking.
        setOnClickListener(this);
    }

    /**
     * Each setter returns this so calls can be chained, as in
     * setSupportFragmentManager(fm).setTitle(title).setDate(date).
     */
    public InvitationDatePicker setSupportFragmentManager(FragmentManager supportFragmentManager) {
        this.supportFragmentManager = supportFragmentManager;
        return this;
    }

    public InvitationDatePicker setTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(title);
        return this;
    }

    public InvitationDatePicker setDate(Date date) {
        // Replaces the whole calendar time and refreshes both labels, but does not notify the
        // listener.
        mCalendar.setTime(date);

        showDateDay();
        showDateTime();
        return this;
    }

    public InvitationDatePicker setOnInvitationSetListener(OnInvitationSetListener onInvitationSetListener) {
        this.onInvitationSetListener = onInvitationSetListener;
        return this;
    }

    public Date getDate() {
        return mCalendar.getTime();
    }

    public boolean isDateEnabled() {
        return dateEnabled;
    }

    public void setDateEnabled(boolean dateEnabled) {
        // Disabling the date hides the day label (GONE also removes its space) and makes clicks
        // skip the date picker.
        this.dateEnabled = dateEnabled;

        TextView tvDateDay = (TextView) findViewById(R.id.dateDay);
        tvDateDay.setVisibility(dateEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (supportFragmentManager == null) {
            Timber.e("You need to set the supportFragmentManager");
        } else {
            // The date fragment always receives the current value, even when only the time picker
            // is about to be shown.
            mDatePickerFragment.setDate(mCalendar.getTime());
            if (dateEnabled) {
                mDatePickerFragment.show(supportFragmentManager, "datePicker");
            } else {
                mTimePickerFragment.setDate(mCalendar.getTime());
                mTimePickerFragment.show(supportFragmentManager, "timePicker");
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; for example, 0
        // means January.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.DAY_OF_MONTH , dayOfMonth);

        showDateDay();

        // This leads straight into the time picker. supportFragmentManager is non-null here
        // because this callback only follows a click that passed the check in onClick.
        mTimePickerFragment.setDate(mCalendar.getTime());
        mTimePickerFragment.show(supportFragmentManager, "timePicker");
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only the hour and the minute change; the seconds and milliseconds keep whatever the
        // calendar held.
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);

        showDateTime();

        // The listener is notified only after the time step, so choosing a date alone reports
        // nothing.
        if (onInvitationSetListener != null) {
            onInvitationSetListener.onInvitationSet(mCalendar.getTime());
        }
    }

    private void showDateDay() {
        TextView tvDateDay = (TextView) findViewById(R.id.dateDay);
        tvDateDay.setText(getFormattedDate(mCalendar.getTime()));
    }

    private void showDateTime() {
        TextView tvDateTime = (TextView) findViewById(R.id.dateTime);
        tvDateTime.setText(getFormattedTime(mCalendar.getTime()));
    }

    private static String getFormattedDate(Date date) {
        // Uses three separate formats in the es_ES locale: the short weekday, the full month name
        // and the day without a leading zero. The weekday and the month are capitalized with
        // WordUtils to give "<Weekday> <day> <Month>", with day 5 printed as "5", not "05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("E", new Locale("es", "ES"));
        String dayOfWeek = dateFormat.format(date);

        dateFormat = new SimpleDateFormat("MMMM", new Locale("es", "ES"));
        String month = dateFormat.format(date);

        dateFormat = new SimpleDateFormat("d", new Locale("es", "ES"));
        String day = dateFormat.format(date);

        return WordUtils.capitalize(dayOfWeek) + " " + day + " " + WordUtils.capitalize(month);
    }

    private static String getFormattedTime(Date date) {
        // HH uses the 24-hour clock, so 9:05 in the evening shows as 21:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", new Locale("es", "ES"));
        return dateFormat.format(date);
    }

    /**
     * Receives the chosen date and time once the time picker completes.
     */
    public interface OnInvitationSetListener {
        void onInvitationSet(Date invitationDate);
    }
}
