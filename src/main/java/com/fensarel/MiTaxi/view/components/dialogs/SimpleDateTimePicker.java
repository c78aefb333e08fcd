/*
 * Holds a title, a listener and a support FragmentManager. Each call to show builds a fresh
 * DateTimePicker on the given date, hands it the listener and shows it under TAG_FRAG_DATE_TIME.
 */
package com.fensarel.MiTaxi.view.components.dialogs;

import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * Shows the DateTimePicker dialog through a support FragmentManager.
 */
public class SimpleDateTimePicker {
    private final CharSequence title;
    private final DateTimePicker.OnDateTimeSetListener listener;
    private final FragmentManager fragmentManager;

    private SimpleDateTimePicker(CharSequence title, DateTimePicker.OnDateTimeSetListener listener,
                                 FragmentManager fragmentManager) {
        this.title = title;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only the title, the listener and the FragmentManager are kept; the date the dialog opens on
     * is the one passed to show.
     */
    public static SimpleDateTimePicker make(CharSequence title, Date initDate,
                                            DateTimePicker.OnDateTimeSetListener listener, FragmentManager fm) {
        return new SimpleDateTimePicker(title, listener, fm);
    }

    /** Opens the picker on the given date. */
    public void show(Date date) {
        DateTimePicker picker = DateTimePicker.newInstance(title, date);
        picker.setOnDateTimeSetListener(listener);
        // A new fragment is added on every call; the tag lets the dialog be found through the
        // FragmentManager afterwards.
        picker.show(fragmentManager, DateTimePicker.TAG_FRAG_DATE_TIME);
    }
}
