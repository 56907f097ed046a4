package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Stand-in for the IM UI kit's date helper. */
public class DateTimeUtil {

    /**
     * "今天" for a time today, else the date as "yyyy-MM-dd". The time is in seconds, or in
     * milliseconds when it is too large for seconds.
     */
    public static String getDetailTime(long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return "今天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** A message or conversation time in seconds: "HH:mm" today, else "MM-dd HH:mm". */
    public static String getTimeFormatText(long seconds) {
        Date date = new Date(seconds * 1000);
        boolean today = "今天".equals(getDetailTime(seconds));
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
