/*
 * Checks AppController.checkIntervalGreaterThanTenMin, which decides whether a trip counts as
 * scheduled. Dates are formatted with the app's own pattern strings, so the checks follow those
 * resources.
 */
package com.fensarel.MiTaxi.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fensarel.MiTaxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The ten-minute rule that decides whether a trip is scheduled. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRuleTest {

    private static String format(int pattern, Date date) {
        // The pattern argument is a string resource id that holds a SimpleDateFormat pattern.
        return new SimpleDateFormat(AppController.context.getString(pattern)).format(date);
    }

    private static Date minutesAhead(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c.getTime();
    }

    private static boolean scheduled(Date booked) {
        Date now = new Date();
        // The booking date is passed with a seconds time and the current date with an hour-minute
        // time, the same formats the four-argument overload is called with here.
        return AppController.getInstance().checkIntervalGreaterThanTenMin(format(R.string.fullDateFormat, booked),
                format(R.string.hourMuintesSecondFormat, booked), format(R.string.fullDateFormat, now),
                format(R.string.hourMuinteFormat, now));
    }

    @Test
    public void onlyATripMoreThanTenMinutesAheadIsScheduled() {
        // Five minutes ahead and an hour in the past both fall short of the rule, while 12 minutes
        // and three days (60 * 24 * 3 minutes) pass it.
        assertFalse(scheduled(minutesAhead(5)));
        assertFalse(scheduled(minutesAhead(-60)));
        assertTrue(scheduled(minutesAhead(12)));
        assertTrue(scheduled(minutesAhead(60 * 24 * 3)));
    }

    @Test
    public void theScheduleListFormJoinsDateAndTimeWithAComma() {
        Date now = new Date();
        Date later = minutesAhead(90);
        // The three-argument form takes date and time as one string joined by a comma, here 90
        // minutes ahead.
        String dateTime = format(R.string.desiredDateFormatinterval, later) + "," + format(R.string.desiredTimeFormatInterval, later);
        assertTrue(AppController.getInstance().checkIntervalGreaterThanTenMin(dateTime,
                format(R.string.fullDateFormat, now), format(R.string.hourMuinteFormat, now)));
        // Text that cannot be parsed gives false rather than an exception.
        assertFalse(AppController.getInstance().checkIntervalGreaterThanTenMin("not a date",
                format(R.string.fullDateFormat, now), format(R.string.hourMuinteFormat, now)));
    }
}
