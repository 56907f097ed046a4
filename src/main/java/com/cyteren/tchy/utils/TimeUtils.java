/*
 * Static helpers that read parts of the current date and time and turn weekday numbers into
 * Chinese day names.
 */
package com.cyteren.tchy.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {


    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar months are zero-based, so 1 is added: January gives 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        // Calendar.HOUR is the 12-hour field, so 15:30 gives 3.
        return Calendar.getInstance().get(Calendar.HOUR);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 获得当前是星期几
     */
    public static String getXingqi() {
        Calendar c = Calendar.getInstance();
        // The weekday is taken in GMT+8 whatever the device zone is. Calendar numbers days from
        // Sunday = 1 to Saturday = 7.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String name = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        String Week = name;
        if ("1".equals(name)) {
            Week = "周日";
        } else if ("2".equals(name)) {
            Week = "周一";
        } else if ("3".equals(name)) {
            Week = "周二";
        } else if ("4".equals(name)) {
            Week = "周三";
        } else if ("5".equals(name)) {
            Week = "周四";
        } else if ("6".equals(name)) {
            Week = "周五";
        } else if ("7".equals(name)) {
            Week = "周六";
        }
        return Week;
    }

    /**
     * 根据数字（1为周一）获得星期几
     */
    public static String getXingqi(int i) {
        // Here 1 means Monday and 7 means Sunday; any other number is returned as its own digits,
        // so 9 gives "9".
        String name = i + "";
        String Week = name;
        if ("1".equals(name)) {
            Week = "周一";
        } else if ("2".equals(name)) {
            Week = "周二";
        } else if ("3".equals(name)) {
            Week = "周三";
        } else if ("4".equals(name)) {
            Week = "周四";
        } else if ("5".equals(name)) {
            Week = "周五";
        } else if ("6".equals(name)) {
            Week = "周六";
        } else if ("7".equals(name)) {
            Week = "周日";
        }
        return Week;
    }
}
