package com.fensarel.MiTaxi.view.components.dates;

import android.util.Log;

import com.fensarel.MiTaxi.view.components.string_manuplation.AFEnglishToArabicNumberConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AFDate{
	
	
	
	/**
	 * Formats epoch milliseconds in the device's default time zone and locale.
	 */
	public static String getDate(long milliSeconds, String dateFormat) 
    { 
        // Create a DateFormatter object for displaying date in specified format. 
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat); 
 
        // Create a calendar object that will convert the date and time value in milliseconds to date. 
         Calendar calendar = Calendar.getInstance(); 
         calendar.setTimeInMillis(milliSeconds); 
       
        return formatter.format(calendar.getTime()); 
    } 
	
	/**
	 * The pattern uses a 12-hour clock plus an AM/PM marker. It is parsed in the default time zone
	 * and locale. A date that does not parse gives null.
	 */
	public static Calendar getCalendarDateFromString(String date){
		SimpleDateFormat form = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
        
    	Date d1 = null;
		try {
			d1 = form.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} 
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(d1);
	    return calendar;
	}
	
	/**
	 * Returns the time elapsed since date, in Arabic words, using only the largest non-zero unit.
	 * A difference under one second, or a future date, gives "n/a" because every component is then
	 * zero or negative, and so does a date that does not parse.
	 */
	public static String getDifferenceBetweenTodayDateAndStringDate(String date){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
        Date articleDate = null;

        Date todayDate = new Date();
        
        try {
			articleDate = simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "n/a";
		}
        // Calculate difference.
        long  different = todayDate.getTime() - articleDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Calculate different insterms of days, hours, minutes and seconds.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // Only the largest unit is shown, so 1 day and 5 hours reads as days only. Digits pass
        // through AFEnglishToArabicNumberConverter.
        return ((elapsedDays > 0) ?  AFEnglishToArabicNumberConverter.convertEnglishNumbersToArabicNumbers( "من " + elapsedDays + " يوم" ) :
			    (elapsedHours > 0) ? AFEnglishToArabicNumberConverter.convertEnglishNumbersToArabicNumbers("من " + elapsedHours + " ساعة") : 
			    (elapsedMinutes > 0) ? AFEnglishToArabicNumberConverter.convertEnglishNumbersToArabicNumbers("من " + elapsedMinutes + " دقيقة") : 
			    (elapsedSeconds > 0) ?  AFEnglishToArabicNumberConverter.convertEnglishNumbersToArabicNumbers("من " + elapsedSeconds + " ثانية") : 
			       "n/a" );
        
        
	}
	
 /**
  * Reads date as wall time in zone tzz and rewrites it in the device zone. If parsing fails, the
  * input string is returned unchanged.
  */
 public static String convertFormatTimeZonee(String date, String sourceFormatString, String dateformat, String tzz)
 {
    try
    {
        SimpleDateFormat sourceFormat = new SimpleDateFormat(sourceFormatString);
        SimpleDateFormat desiredFormat = new SimpleDateFormat(dateformat);

        // TimeZone.getTimeZone falls back to GMT for an unrecognised ID, so a misspelt zone
        // quietly converts from GMT.
        TimeZone tz = TimeZone.getTimeZone(tzz); // get the server timezone.
		
        Calendar cal = Calendar.getInstance();
        TimeZone tz2 = cal.getTimeZone();
		sourceFormat.setTimeZone(tz);// set in this string.
		desiredFormat.setTimeZone(tz2); // date will in local.
        Date date2 = sourceFormat.parse(date);
        Log.e("source date:",date);
        // For example, 10:00 parsed in UTC on a device set to UTC+3 formats as 13:00.
        date = desiredFormat.format(date2);
    }
    catch (ParseException exception)
    {
        exception.printStackTrace();
    }
    return date;
}
/**
 * Converts string date and data format from specific time-zone to local time-zone.
 * @param date date string in the source format
 * @param sourceFormatString input format of string
 * @param dateformat output format
 * @param serverTZ specify time zone
 * @return Date In local time zone
 */ 
 public static String convertFormatTimeZone(String date, String sourceFormatString, String dateformat, String serverTZ)
 {
    try
    {
        SimpleDateFormat sourceFormat = new SimpleDateFormat(sourceFormatString);
        TimeZone tz = TimeZone.getTimeZone(serverTZ); // get the server timezone.
        sourceFormat.setTimeZone(tz); // set in this string.
        SimpleDateFormat desiredFormat = new SimpleDateFormat(dateformat);
        Calendar cal = Calendar.getInstance();
        TimeZone tz2 = cal.getTimeZone(); // get this default time zone.
        desiredFormat.setTimeZone(tz2); // date will in local.
        Date date2 = sourceFormat.parse(date);
        
        boolean isDST = tz.inDaylightTime(date2);

        if(isDST)
        {
            int offset = tz.getRawOffset();

            offset = offset + tz.getDSTSavings();

            tz.setRawOffset(offset);
        }

        Log.e("source date:",date);
        date = desiredFormat.format(date2);
    }
    catch (ParseException exception)
    {
        exception.printStackTrace();
    }
    // If parsing fails, the caller gets the original string back.
    return date;
}

 /**
  * Both patterns use the device zone, so only the textual layout changes. If parsing fails, the
  * input is returned unchanged.
  */
 public static String convertFormat(String date, String sourceFormatString, String dateformat)
 {
    try
    {
        SimpleDateFormat sourceFormat = new SimpleDateFormat(sourceFormatString);
        SimpleDateFormat desiredFormat = new SimpleDateFormat(dateformat);
        Date date2 = sourceFormat.parse(date);

        date = desiredFormat.format(date2);
    }
    catch (ParseException exception)
    {
        exception.printStackTrace();
    }
    return date;
}
  
 /**
  * Behaves exactly like convertFormat: device zone for both sides, and the input is returned on
  * failure.
  */
 public static String convertFormatlOCAL(String date, String sourceFormatString, String dateformat)
 {
    try
    {
        SimpleDateFormat sourceFormat = new SimpleDateFormat(sourceFormatString);
        SimpleDateFormat desiredFormat = new SimpleDateFormat(dateformat);
        Date date2 = sourceFormat.parse(date);

        date = desiredFormat.format(date2);
    }
    catch (ParseException exception)
    {
        exception.printStackTrace();
    }
    return date;
}
 
  public static final String formateCurrentDateAndTime( String formate){
		

		SimpleDateFormat serverDateFormat = new SimpleDateFormat(formate );
		// Setting the default zone explicitly matches what a new SimpleDateFormat already uses.
		// This method therefore behaves like formateCurrentDateAndTimeCurrent.
		serverDateFormat.setTimeZone(TimeZone.getDefault());
		Calendar calender = Calendar.getInstance(Locale.getDefault());
		
		String time = serverDateFormat.format(calender.getTime());

		return time;

	}
  
  public static final String formateCurrentDateAndTimeCurrent( String formate){
		

		SimpleDateFormat serverDateFormat = new SimpleDateFormat(formate );
		Calendar calender = Calendar.getInstance(Locale.getDefault());
		
		String time = serverDateFormat.format(calender.getTime());

		return time;

	}
  
  
  public static final String formateDateAndTime( String formate, DateTime mDateTime){
		

		SimpleDateFormat serverDateFormat = new SimpleDateFormat(formate );
		serverDateFormat.setTimeZone(TimeZone.getDefault());
		String time = serverDateFormat.format(mDateTime.getDate());

		return time;

	}
  
  /**
   * Renders the current instant as wall time in serverTZ. An unknown ID renders in GMT.
   */
  public static final String formateCurrentDateAndTimeCurrentCandaTime( String formate, String serverTZ){
		

		SimpleDateFormat serverDateFormat = new SimpleDateFormat(formate );
		serverDateFormat.setTimeZone(TimeZone.getTimeZone(serverTZ));
		Calendar calender = Calendar.getInstance(Locale.getDefault());
		
		String time = serverDateFormat.format(calender.getTime());

		return time;

	}
  public static final String formateDateAndTimeCurrent( String formate, DateTime mDateTime){
		

		SimpleDateFormat serverDateFormat = new SimpleDateFormat(formate );
		
		String time = serverDateFormat.format(mDateTime.getDate());

		return time;

	}

  public static final String regularFormateDateAndTime( String formate, DateTime mDateTime){
		

		SimpleDateFormat serverDateFormat = new SimpleDateFormat(formate );
		
		String time = serverDateFormat.format(mDateTime.getDate());

		return time;

	}
  
  
  /**
   * Always formats with the es_ES locale, whatever the device locale.
   */
  public static final String regularFormateDateAndTimeUn( String formate, DateTime mDateTime){
		

	  Locale locale = new Locale("es", "ES");
		SimpleDateFormat serverDateFormat = new SimpleDateFormat(formate, locale );
		
		String time = serverDateFormat.format(mDateTime.getDate());
		// Spanish locale renders AM/PM as "a. m." / "p. m."; normalize to "AM" / "PM".
		if(time.contains(".")){
			// All dots are removed and the whole string is uppercased, month and day names
			// included. For example, "5:30 p. m." becomes "5:30 P M" and then "5:30 PM".
			time = time.replace(".", "").toUpperCase();
			
			if(time.contains("P M")){
				time = time.replace("P M", "PM").toUpperCase();
			}else if(time.contains("A M")){
				time = time.replace("A M", "AM").toUpperCase();
			}
		}
		
		return time;

	}
  
 /**
  * Returns the ID string of the device's current default zone.
  */
 public static final String getTimeZoneID(){
	 
	 String defaultTimeZone = TimeZone.getDefault().getID();
	return defaultTimeZone;
	
 }
}
