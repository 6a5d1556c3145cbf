/*
 * Calendar day built around an int day id: four year digits, then month and day of month, each
 * padded to two digits, with the month zero-based as in Calendar.MONTH. Constructors derive the id
 * from the fields, and getDay parses an id back into fields. next and previous step one day,
 * rolling over month and year using PaveMonth's day counts. Static helpers format times held as
 * minutes after midnight and turn day ids into display strings that show the month one-based.
 */
package com.dalrolio.pave.Models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PaveDay {

    public int year;
    /**
     * Zero-based, 0 to 11, as in Calendar.MONTH and the day id.
     */
    public int month;
    public int dayOfMonth;
    public int dayOfWeek; //0 = sunday, 6 = saturday
    public int dayId;

    /**
     * dayOfWeek stays 0 here, which reads as Sunday, so weekday text and weekday stepping only
     * hold for days built with a weekday.
     */
    public PaveDay(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.dayId = generateDayId(year, month, dayOfMonth);

    }

    public PaveDay(int year, int month, int dayOfMonth, int dayOfWeek) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.dayOfWeek = dayOfWeek;
        this.dayId = generateDayId(year, month, dayOfMonth);

    }

    public PaveDay(PaveMonth paveMonth, int currentDay, int currentDayOfWeek) {
        this.year = paveMonth.getMonthYear();
        this.month = paveMonth.getMonthId();
        this.dayOfMonth = currentDay;
        this.dayOfWeek = currentDayOfWeek;
        this.dayId = generateDayId(year, month, dayOfMonth);

    }

    /**
     * Values outside 0 to 6 give an empty string rather than an exception.
     */
    public static String getDayOfWeekString(int dayOfWeek){
        if(dayOfWeek < 0 || dayOfWeek > 6){
            return "";
        }

        String day = "";
        switch(dayOfWeek){
            case 0:
                day = "Sunday";
                break;
            case 1:
                day = "Monday";
                break;
            case 2:
                day = "Tuesday";
                break;
            case 3:
                day = "Wednesday";
                break;
            case 4:
                day = "Thursday";
                break;
            case 5:
                day = "Friday";
                break;
            case 6:
                day = "Saturday";
                break;
        }

        return day;
    }

    /**
     * time is minutes after midnight, and each part is padded to two digits: 545 gives 9 hours 5
     * minutes, "09:05".
     */
    public static String getTimeString(int time){
        int hours = time / 60;
        int minutes = time % 60;
        String hourStr = Integer.toString(hours);
        String minutesStr = Integer.toString(minutes);
        if(hours < 10){
            hourStr = "0" + hourStr;
        }
        if(minutes < 10){
            minutesStr = "0" + minutesStr;
        }
        return hourStr + ":" + minutesStr;
    }

    public static String getTimeString(int hours, int minutes){
        String hourStr = Integer.toString(hours);
        String minutesStr = Integer.toString(minutes);
        if(hours < 10){
            hourStr = "0" + hourStr;
        }
        if(minutes < 10){
            minutesStr = "0" + minutesStr;
        }
        return hourStr + ":" + minutesStr;
    }

    /**
     * Cuts the id at fixed positions, so it needs exactly eight digits; the month is shifted to
     * one-based, so month digits 00 come out as 01.
     */
    public static String getDayString(int dayId){
        String dayIdString = Integer.toString(dayId);
        int year = Integer.parseInt(dayIdString.substring(0, 4));
        int month = Integer.parseInt(dayIdString.substring(4, 6)) + 1;
        int monthDay = Integer.parseInt(dayIdString.substring(6, 8));

        String dayString = appendNumber("", year, month, monthDay);
        return dayString;

    }

    /**
     * SimpleDateFormat's MM is one-based, so the result has the same shape as the int version.
     */
    public static String getDayString(Date formatDate){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        return sdf.format(formatDate);
    }

    /**
     * Returns null when the text does not parse, after printing the stack trace, so callers must
     * handle null.
     */
    public static Date getDateFromString(String formatDate){
        SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        Date date = null;
        try {
            date = dbDateFormat.parse(formatDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getCurrentDayString(){
        return getDayString(generateCurrentDayId());
    }


    public int getDayId(){
        return dayId;
    }

    /**
     * Year, then the one-based month and the day, each padded to two digits, with no separators.
     */
    public String getDateString(){
        return appendNumber(Integer.toString(year), month + 1, dayOfMonth);
    }

    public String getDateLongString(){

        String sNumber = Integer.toString(dayOfMonth);

        String suffix = "";

        // The teen check sends 11, 12 and 13 to "th": 1 gives 1st, 12 gives 12th, 22 gives 22nd.
        if(sNumber.endsWith("1") && !sNumber.endsWith("11"))
            suffix = "st";
        else if (sNumber.endsWith("2") && !sNumber.endsWith("12"))
            suffix = "nd";
        else if (sNumber.endsWith("3") && !sNumber.endsWith("13"))
            suffix = "rd";
        else
            suffix = "th";

        return getDayOfWeekString(dayOfWeek) + ", " + dayOfMonth + suffix + " " + PaveMonth.getMonthName(month) + " " + year;

    }

    /**
     * date is a day id and time is minutes after midnight; the result is a one-based yyyyMMdd
     * string, " at ", then HH:MM.
     */
    public static String getReadableDateTime(int date, int time) {
        PaveDay day = PaveDay.getDay(date);
        int hours = time / 60;
        int minutes = time % 60;

        // Date(int, int, int) expects years since 1900 and a zero-based month, as stored in the day id
        return PaveDay.getDayString(new Date(day.year - 1900, day.month, day.dayOfMonth)) + " at " + PaveDay.getTimeString(hours , minutes);
    }

    /**
     * Replaces only the id; year, month and dayOfMonth keep their values, so the two can disagree
     * afterwards.
     */
    public void setDayId(int dayId) {
        this.dayId = dayId;
    }


    /**
     * Appends the padded month and day to the year digits and parses the result; month 0 and day 5
     * append 0005. With four-digit years, ids compare in calendar order.
     */
    public static int generateDayId(int year, int month, int dayOfMonth) {
        String retval = Integer.toString(year);
        return Integer.parseInt(appendNumber(retval, month, dayOfMonth));
    }

    /**
     * Uses the default time zone, so the id changes at local midnight.
     */
    public static int generateCurrentDayId(){

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        return generateDayId(currentYear, currentMonth, currentDayOfMonth);
    }

    /**
     * Current local time as minutes after midnight, from 0 to 1439.
     */
    public static int generateCurrentTime(){
        Calendar c = Calendar.getInstance(TimeZone.getDefault());

        return generateDateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /**
     * The day id followed by the minutes after midnight in four digits, so later moments compare
     * greater.
     */
    public static long generateCurrentPaveTime(){
        // 10000L forces long arithmetic, because an eight-digit day id times 10000 exceeds the int
        // range; at most 1439 minutes fit in the four low digits.
        return generateCurrentDayId() * 10000L + generateCurrentTime();
    }

    public static int generateDateTime(int hour, int minute){
        return hour * 60 + minute;
    }

    /**
     * Pads each number below 10 with one leading zero and appends larger values unchanged, so only
     * values up to 99 keep the two-digit width.
     */
    private static String appendNumber(String retval, int ... params) {
        for(int n : params){
            if(n < 10){
                retval = retval + "0" + Integer.toString(n);
            }else {
                retval = retval + Integer.toString(n);
            }
        }
        return retval;
    }

    ///////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////
    ///////////////// PICKING THE NEXT / PREVIOUS DATE ////////////////////
    ///////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////

    public PaveDay next(){
        // Works on a copy, so this day is unchanged. The weekday wraps from 6 to 0. Passing the
        // month's last day moves to day 1 of the next month, and month 11 rolls to 0 with the year
        // increased.
        PaveDay next = new PaveDay(this.year, this.month, this.dayOfMonth, this.dayOfWeek);

        next.dayOfWeek = (next.dayOfWeek + 1) % 7;
        next.dayOfMonth++;
        if(next.dayOfMonth > PaveMonth.getNumberOfDays(next.month, next.year)){
            next.dayOfMonth = 1;
            next.month = (next.month + 1) % 12;
            if(next.month == 0) next.year += 1;
        }
        next.dayId = generateDayId(next.year, next.month, next.dayOfMonth);
        return next;
    }

    /**
     * Mirror of next: the weekday wraps from 0 to 6, and stepping back from day 1 lands on the
     * last day of the previous month, with month 0 rolling back to 11 of the year before.
     */
    public PaveDay previous(){
        PaveDay previous = new PaveDay(this.year, this.month, this.dayOfMonth, this.dayOfWeek);

        previous.dayOfWeek--;
        if(previous.dayOfWeek <= -1) previous.dayOfWeek = 6;

        previous.dayOfMonth--;
        if(previous.dayOfMonth <= 0){
            previous.month--;
            if(previous.month <= -1){
                previous.month = 11;
                previous.year--;
            }
            // Uses the new month's length, so the result is that month's final day.
            previous.dayOfMonth = PaveMonth.getNumberOfDays(previous.month, previous.year);
        }
        previous.dayId = generateDayId(previous.year, previous.month, previous.dayOfMonth);
        return previous;
    }

    /**
     * Reads the id's fixed digit positions back into fields; the month stays zero-based, and
     * dayOfWeek stays 0 because the id does not record it.
     */
    public static PaveDay getDay(int dayId) {
        String sDayId = Integer.toString(dayId);
        int year = Integer.parseInt(sDayId.substring(0, 4));
        int month = Integer.parseInt(sDayId.substring(4, 6));
        int day = Integer.parseInt(sDayId.substring(6, 8));

        return new PaveDay(year, month, day);
    }
}
