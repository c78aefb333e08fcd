/*
 * Holds one Date, defaulting to the moment of construction, and formats it with any
 * SimpleDateFormat pattern.
 */
package com.fensarel.MiTaxi.view.components.dates;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A picked date and time.
 */
public class DateTime {
    private final Date date;

    public DateTime() {
        this(new Date());
    }

    public DateTime(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public String getDateString(String pattern) {
        // A new formatter is built on each call, using the default locale and time zone. An
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }
}
