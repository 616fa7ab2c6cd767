/*
 * Static helpers that turn a count of seconds into clock-style text and convert Date values to and
 * from text. Three shared formatter instances handle the three patterns: date only, date with
 * minutes, and date with seconds.
 */
package com.brirevia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    static private SimpleDateFormat formatterShort = new SimpleDateFormat("yyyy-MM-dd");
    static private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    static private SimpleDateFormat formatterFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static public String fullStringFromTime(long seconds) {
        // Example: 3725 seconds gives 01:02:05. Hours do not wrap at 24, so 90000 seconds gives
        // 25:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    static public String getHours(long seconds) {
        return String.format("%d", seconds / 3600);
    }

    static public String getMinutes(long seconds, boolean setHours) {
        // With setHours the minutes wrap at 60 so they can sit beside getHours; without it all
        // minutes are counted, so 3725 gives 62 rather than 2.
        if (setHours) {
            return String.format("%d", (seconds / 60) % 60);
        } else {
            return String.format("%d", (seconds / 60));
        }
    }

    static public String getSeconds(long seconds) {
        return String.format("%02d", seconds % 60);
    }

    static public String getShortFormatedDate(Date date) {
        return formatterShort.format(date);
    }

    static public String getFormatedDate(Date date) {
        return formatter.format(date);
    }

    static public String getFullFormatedDate(Date date) {
        return formatterFull.format(date);
    }

    static public Date getFullFormatedDate(String str) throws ParseException {
        return formatterFull.parse(str);
    }

    static public Date getCurrentDate() {
        Date date = new Date();
        date.setYear(date.getYear() + 1900);
        return date;
    }
}
