/*
 * A support DialogFragment that puts a DatePicker and a TimePicker in an AlertDialog, both started
 * from the date stored in its arguments. Pressing OK combines the two pickers into one Date and
 * passes it to the listener, if one is set. The title and the start time travel in the argument
 * Bundle, while the listener lives only in a field and must be set through
 * setOnDateTimeSetListener.
 */
package com.fensarel.MiTaxi.view.components.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date picker and a time picker; OK hands the chosen moment to the listener.
 */
public class DateTimePicker extends DialogFragment {
    public static final String TAG_FRAG_DATE_TIME = "fragDateTime";
    /**
     * Keys of the argument Bundle written by newInstance and read in onCreateDialog.
     */
    private static final String KEY_TITLE = "title", KEY_DATE = "date";

    public interface OnDateTimeSetListener {
        void DateTimeSet(Date date);
    }

    /**
     * Not kept in the arguments, so a fragment rebuilt by the system has no listener until one is
     * set again; OK then does nothing.
     */
    private OnDateTimeSetListener listener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public static DateTimePicker newInstance(CharSequence title, Date initDate) {
        DateTimePicker picker = new DateTimePicker();
        Bundle args = new Bundle();
        args.putCharSequence(KEY_TITLE, title);
        // The date is stored as epoch milliseconds, so initDate must not be null.
        args.putLong(KEY_DATE, initDate.getTime());
        picker.setArguments(args);
        return picker;
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getArguments().getLong(KEY_DATE));
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(getActivity());
        // The minimum is one second before now, so no day before today can be chosen on the date
        // picker.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker = new TimePicker(getActivity());
        // HOUR_OF_DAY gives the 0 to 23 value that setHour takes.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getCharSequence(KEY_TITLE))
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.DateTimeSet(getPickedDate());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Builds the result from the current picker values: month stays 0-based as DatePicker reports
     * it, and seconds are set to 0.
     */
    Date getPickedDate() {
        Calendar picked = Calendar.getInstance();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        return picked.getTime();
    }
}
