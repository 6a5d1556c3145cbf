package com.dalrolio.pave.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrolio.pave.Models.PaveDay;
import com.dalrolio.pave.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Collection of utility methods / values
 */
public class Utility {

    public static final String FIRST_TIME = "FIRST_TIME";
    public static final String PREF_FRAGMENT = "PREF_FRAGMENT";
    /**
     * Every day string has eight fixed-width digits, so String.compareTo orders them the same way
     * as the dates they name.
     */
    public static final String DATE_FORMAT = "yyyyMMdd";

    // Master preference filename
    public static String PAVE_PREFS_NAME = "PAVE_PREFS";

    // Preference keys
    public static String PAVE_PREFS_SET = "PAVE_PREFS_SET";
    public static String PAVE_GOALS_TOTAL_WORK_TIME = "PAVE_GOALS_TOTAL_WORK_TIME";
    public static String PAVE_GOALS_TASKS = "PAVE_GOALS_TASKS";
    public static String PAVE_GOALS_ACTIONS = "PAVE_GOALS_ACTIONS";
    public static String PAVE_PROFILE_PIC = "PAVE_PROFILE_PIC";
    public static String PAVE_ALARM_INIT = "PAVE_ALARM_INIT";

    /**
     * Return the display parameters for graphical views
     *
     * @param context - Context of app
     * @return The properties of this screen
     */
    public static Point getDisplayParams(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize writes the width and height in pixels into size.
        display.getSize(size);

        return size;
    }

    /**
     * Convert the given dp size to pixels using the current screen density
     * @param sizeInDp - The size in dp
     * @param context - Context of the call
     * @return The value in pixels
     */
    public static int convertToPixels(int sizeInDp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // This uses the same round-to-nearest rule as AnimationUtils.dipsToPixels.
        return (int) (sizeInDp * scale + 0.5f);
    }


    /**
     * Convert the given contentURI to a real path on the file system
     * @param contentURI - The URI to convert
     * @param context - Context of the call
     * @return The real file path of the Uri
     */
    public static String getRealPathFromURI(Uri contentURI, Context context) {
        // An empty string is the failure value that updateProfilePic checks for.
        String result = "";

        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        // With no cursor, the URI's own path is used as it stands.
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            // Any exception here is swallowed and leaves result as it was, usually "". A row
            // without a path leaves it too.
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (!cursor.isNull(idx)) {
                    result = cursor.getString(idx);
                }
            } catch (Exception e) {} finally {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Update the User's profile picture in memory and on the file system
     *
     * @param photoURI - The location of the bitmap on the flie system
     * @param context - context of the call
     * @param image - The image view to display this on
     * @param prefsEditor - The Editor for storing in shared preferences
     */
    public static void updateProfilePic(Uri photoURI, Context context, ImageView image, SharedPreferences.Editor prefsEditor) {
        try {
            // The bitmap loads before the path lookup. An IOException here goes straight to the
            // placeholder image.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoURI);

            String realUriString = getRealPathFromURI(photoURI, context);

            // When the path cannot be resolved, the image view and the stored preference are left
            // unchanged.
            if (realUriString.equals("")) {
                Toast.makeText(context, "Error retrieving photo", Toast.LENGTH_LONG).show();
            } else {
                Bitmap rotatedBitmap = ExifUtils.rotateBitmap(realUriString, bitmap);

                image.setImageBitmap(rotatedBitmap);

                // Store photo in preferences
                prefsEditor.putString(Utility.PAVE_PROFILE_PIC, photoURI.toString()).apply();
            }
        } catch (IOException e) {
            // On an IOException a placeholder is shown and nothing is written to preferences.
            image.setImageResource(R.drawable.smiling);
            e.printStackTrace();
        }
    }


    /**
     * Returns a friendly day name for th picker based on when it is
     *
     * @param context - the Context of the call
     * @param normalDate - The date string
     * @return The friendly name of this day either "today", "tomorrow", keyword such as "monday" or a short date
     */
    public static String getFriendlyDayString(Context context, String normalDate) {
        Date today = new Date();
        String todayDate = PaveDay.getCurrentDayString();
        Date futureDate;

        // The parsed date is only used for the fallback "EEE MMM dd" format.
        futureDate = PaveDay.getDateFromString(normalDate);

        // If we're on today
        if (todayDate.equals(normalDate)) {
            return context.getString(R.string.today);
        } else {
            Calendar cal = Calendar.getInstance();
            // set calendar to today
            cal.setTime(today);
            // advance one week
            cal.add(Calendar.DAY_OF_MONTH, 7);
            // weekDate is an exclusive bound. Only the six days after today, plus yesterday, get a
            // day name; today + 7 falls through to the short date.
            String weekDate = PaveDay.getDayString(cal.getTime());

            // set calendar to today
            cal.setTime(today);
            // reverse one day
            cal.add(Calendar.DAY_OF_MONTH, -1);
            Date oneDayOld = cal.getTime();
            String yesterdayDate = PaveDay.getDayString(oneDayOld);

            // If we're within the next week
            if ((normalDate.compareTo(todayDate) > 0) && (normalDate.compareTo(weekDate) < 0)
                    || normalDate.equals(yesterdayDate)) {

                // getDayName turns tomorrow and yesterday into those words and other days into a
                // weekday name.
                return getDayName(context, normalDate);
            }
        }

        // Otherwise just give us a normal date
        SimpleDateFormat longDateFormat= new SimpleDateFormat("EEE MMM dd", Locale.ENGLISH);
        String newDate = longDateFormat.format(futureDate);
        return newDate;
    }


    /**
     * Return the day of the week the specified date falls on
     *
     * @param context - Context of the call
     * @param txtDate - The ID date string of the day
     * @return Name of the day of week (e.g. "Monday")
     */
    public static String getDayName(Context context, String txtDate) {
        // A string that fails to parse is logged, and the method returns "".
        SimpleDateFormat dbDateFormat = new SimpleDateFormat(Utility.DATE_FORMAT, Locale.ENGLISH);
        Date today = new Date();
        Date futureDate;

        try {
            futureDate = dbDateFormat.parse(txtDate);

            if (PaveDay.getCurrentDayString().equals(txtDate)) {
                return context.getString(R.string.today);
            } else {
                Calendar cal = Calendar.getInstance();
                // set calendar to today
                cal.setTime(today);
                // advance one day
                cal.add(Calendar.DAY_OF_MONTH, 1);
                Date tomorrow = cal.getTime();

                // set calendar to today
                cal.setTime(today);
                // reverse one day
                cal.add(Calendar.DAY_OF_MONTH, -1);
                Date yesterday = cal.getTime();

                if (PaveDay.getDayString(tomorrow).equals(txtDate)) {
                    return context.getString(R.string.tomorrow);
                } else if (PaveDay.getDayString(yesterday).equals(txtDate)) {
                    return context.getString(R.string.yesterday);
                } else {
                    // This format uses the device's default locale, so the weekday name follows
                    // it.
                    SimpleDateFormat dayformat = new SimpleDateFormat("EEEE");
                    return dayformat.format(futureDate);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Given a specified date string calculate the month and day that falls on this
     * @param context - Context of the call
     * @param txtDate - The date string
     * @return The day and month in a format such as "March 02"
     */
    public static String getFormattedMonthDay(Context context, String txtDate) {
        // On a parse failure this method returns null rather than "".
        SimpleDateFormat dbDateFormat = new SimpleDateFormat(Utility.DATE_FORMAT);
        String formattedDate = null;

        try {
            Date futureDate = dbDateFormat.parse(txtDate);

            // "dd" zero-pads the day, so day 2 prints as "02".
            SimpleDateFormat monthDayformat = new SimpleDateFormat("MMMM dd");
            formattedDate = monthDayformat.format(futureDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }
}
