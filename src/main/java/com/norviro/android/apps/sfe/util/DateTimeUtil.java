/*
 * Formats and parses dates in fixed patterns using the device's default locale, and offers small
 * Calendar lookups for the year, month and day of a date or of now. Most methods reuse shared
 * static SimpleDateFormat instances, while fullMonth, getReportingDay, getPlanMonthYYYY_MM and
 * getMonthAndYear build a fresh one per call. The synchronized blocks all lock dateFormat6, the
 * "yyyy-MM-dd" storage format, and no other formatter. Null handling differs by method: the
 * formatters that check give "" or 0, parseDetailedDate and getDate give null on bad input, and
 * the Calendar getters and several formatters take no null check at all.
 */
package com.norviro.android.apps.sfe.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class DateTimeUtil {

    private static final String DATE_FORMAT = "dd-MMM-yy";

    private static final String DATE_FORMAT2 = "MMM - yyyy";

    private static final String DATE_FORMAT3 = "MMM dd, yyyy | hh:mm a";
    private static final String DATE_FORMAT4 = "dd";
    private static final String DATE_FORMAT5 = "MMM - dd";
    private static final String DATE_FORMAT6 = "yyyy-MM-dd";

    private static final String DATE_FORMAT7 = "MM-yyyy";

    private static final String DATE_FORMAT_CURRENT_MONTH = "MMM";

    /**
     * Ordered so that Calendar.DAY_OF_WEEK minus one indexes it, Sunday being 1; these English
     * abbreviations are used whatever the locale.
     */
    public static String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /**
     * Indexed directly by Calendar.MONTH, which runs 0 for January to 11 for December.
     */
    public static String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    private static final SimpleDateFormat dateFormatCurrentMonth = new SimpleDateFormat(DATE_FORMAT_CURRENT_MONTH, Locale.getDefault());;

    private static final SimpleDateFormat dateFormatDDayOfWeekAndDayNumber = new SimpleDateFormat("EE - dd", Locale.getDefault());;

    private static final SimpleDateFormat dateFormatDDayOfWeek = new SimpleDateFormat("EE", Locale.getDefault());;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

    private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat(DATE_FORMAT2, Locale.getDefault());

    private static final SimpleDateFormat dateFormat3 = new SimpleDateFormat(DATE_FORMAT3, Locale.getDefault());
    private static final SimpleDateFormat dateFormat4 = new SimpleDateFormat(DATE_FORMAT4, Locale.getDefault());
    private static final SimpleDateFormat dateFormat5 = new SimpleDateFormat(DATE_FORMAT5, Locale.getDefault());
    private static final SimpleDateFormat dateFormat6 = new SimpleDateFormat(DATE_FORMAT6, Locale.getDefault());

    private static final SimpleDateFormat dateFormat7 = new SimpleDateFormat(DATE_FORMAT7, Locale.getDefault());

    public static String getDateTime(Date date) {
        return (date == null) ? "" : dateFormat.format(date);
    }

    public static String getMonthYearTime(Date date) {
        return (date == null) ? "" : dateFormat2.format(date);
    }

    public static String getFullDate(Date date) {
        return (date == null) ? "" : dateFormat3.format(date);
    }

    public static int getDay(Date date) {
        // Formats the two-digit day and parses it back, so day 7 becomes "07" and then 7; a null
        // date gives 0.
        return (date == null) ? 0 : Integer.valueOf(dateFormat4.format(date));
    }

    public static String getDayAndMonth(Date date) {
        return (date == null) ? "" : dateFormat5.format(date);
    }

    public static String getStorableDate(Date date){
        synchronized (dateFormat6) {
            return (date == null) ? "" : dateFormat6.format(date);
        }
    }

    public  static String getPlanMonthYYYY_MM(Date date) {
        return (date == null) ? "" : new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date);
    }

    /**
     * Converts a "dd-MMM-yy" string into the "yyyy-MM-dd" storage form; month names are parsed in
     * the default locale, and a mismatch throws ParseException.
     */
    public static String getStorableDate(String inDate) throws ParseException {
        synchronized (dateFormat6) {
            return (inDate == null) ? "" : dateFormat6.format(dateFormat.parse(inDate));
        }
    }

    /**
     * The reverse of the conversion above: storage form to "dd-MMM-yy". A null input gives "", but
     * a parse failure prints the trace and returns null.
     */
    public static String parseDetailedDate(String inDate) {
        String date = null;
        if (inDate == null) {
            return "";
        } else {
            try {

                synchronized (dateFormat6) {
                    date = dateFormat.format(dateFormat6.parse(inDate));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static String getMonthAndYear(long timeInMillies) {
        // SimpleDateFormat.format accepts the boxed millisecond value directly, so no Date is
        // built here.
        return  new SimpleDateFormat(DATE_FORMAT2, Locale.getDefault()).format(timeInMillies);
    }

    public static String getDayOfWeekAndDayOfMonth(long timeInMillies) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillies);
        // DAY_OF_WEEK 1 (Sunday) maps to DAYS[0]; the day of month is not zero-padded, so the
        // ninth gives "SUN - 9" rather than "SUN - 09".
        return DAYS[cal.get(Calendar.DAY_OF_WEEK) -1] + " - " + cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String getDayOfWeek(long timeInMillies) {
        return dateFormatDDayOfWeek.format(new Date(timeInMillies));
    }

    public static int currentYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * setTime overwrites every field that clear() reset; a null date fails there, since no null
     * check is made.
     */
    public static int getYear(Date date){
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    public static int currentMonth(){
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getMonth(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH);
    }


    /**
     * Uses the fixed English MONTHS table, unlike the "MMM" formatters, which follow the default
     * locale.
     */
    public static String currentMonthString(){
        return MONTHS[Calendar.getInstance().get(Calendar.MONTH)];
    }

    public static String getMonthString(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        return MONTHS[month];
    }

    public static int currentDay() {
        // Same "dd" round trip as getDay, applied to the current time.
        return Integer.valueOf(dateFormat4.format(new Date()));
    }

	public static String fullMonth(Calendar cal) {

		SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
		return sdf.format(cal.getTime());

	}

    public static String fullMonth(Date date) {

        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        return sdf.format(date);

    }

	public static String getReportingDay(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd", Locale.getDefault());
		return sdf.format(date);
	}

	public static String getReportingMonthYear(Date date) {
		return dateFormat7.format(date);
	}

	/**
	 * Parses the "yyyy-MM-dd" storage form; on a ParseException the trace is printed and null is
	 * returned.
	 */
	public static Date getDate(String storedDate) {
		Date date = null;
		try {
			synchronized (dateFormat6) {
				date = dateFormat6.parse(storedDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

    /**
     * Equal dates return date1; if only one argument is null the other is returned; two nulls give
     * null.
     */
    public static Date max(Date date1, Date date2){
        if(date1 != null && date2 != null){
            return date1.equals(date2) ? date1 : (date1.after(date2) ? date1 : date2);
        } else if(date1 != null && date2 == null) {
            return date1;
        } else if(date1 == null && date2 != null) {
            return date2;
        } else {
            return null;
        }
    }
}
