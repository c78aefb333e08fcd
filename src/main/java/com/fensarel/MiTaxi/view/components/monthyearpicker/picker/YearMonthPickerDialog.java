/*
 * Shows an AlertDialog with two NumberPickers, one for the month and one for the year, starting at
 * the given values. OK sends the values to pick, which compares them with the current month and
 * calls either onYearMonthSet or showErrorMessage on the listener. Months are 0-based for the
 * listener and the constructor, and 1 to 12 on screen.
 */
package com.fensarel.MiTaxi.view.components.monthyearpicker.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A month and year picker for a card's expiry. A month before the current one is refused.
 */
public class YearMonthPickerDialog {

    public interface OnDateSetListener {
        void onYearMonthSet(int year, int month);

        void showErrorMessage();
    }

    private final Context context;
    private final OnDateSetListener listener;
    /**
     * month is 0-based like Calendar.MONTH; year bounds the picker's range.
     */
    private final int year, month;

    public YearMonthPickerDialog(Context context, OnDateSetListener listener, int year, int month) {
        this.context = context;
        this.listener = listener;
        this.year = year;
        this.month = month;
    }

    public void show() {
        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The picker shows 1 to 12, so the 0-based month is raised by one here and lowered by one
        // in the OK handler.
        monthPicker.setValue(month + 1);
        final NumberPicker yearPicker = new NumberPicker(context);
        // The year can be picked from ten years before to twenty years after the starting year.
        yearPicker.setMinValue(year - 10);
        yearPicker.setMaxValue(year + 20);
        yearPicker.setValue(year);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(monthPicker);
        layout.addView(yearPicker);
        new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pick(yearPicker.getValue(), monthPicker.getValue() - 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Hands on a year and 0-based month, or the error when that month has passed. */
    void pick(int pickedYear, int pickedMonth) {
        Calendar now = Calendar.getInstance();
        // A year before the current one, or an earlier month of the current year, is refused. If
        // the current month index is 2 of year Y, (Y, 1) gives the error while (Y, 2) and (Y + 1,
        // 0) are accepted.
        if (pickedYear < now.get(Calendar.YEAR)
                || pickedYear == now.get(Calendar.YEAR) && pickedMonth < now.get(Calendar.MONTH)) {
            listener.showErrorMessage();
        } else {
            listener.onYearMonthSet(pickedYear, pickedMonth);
        }
    }
}
