/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings and epoch milliseconds. It also turns a count of
 * seconds into zero-padded display text, or into separate hour, minute and second fields. A new
 * SimpleDateFormat is created on each call and uses the default time zone and locale, so the same
 * text maps to different milliseconds in different zones.
 */
package com.solrovia.commonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time格式化 用于格式化时间
 */

public class TimeFormatter {

    /**
     * 将传入的完整时间格式yyyy-MM-dd HH:mm:ss的时间转化为毫秒
     */
    public static String parseDateToMillis(String date) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Throws ParseException when the start of the text does not match the pattern.
        Date d = formatter.parse(date);
        return String.valueOf(d.getTime());
    }

    /**
     * 将毫秒转化为字符串
     *
     * @param timemillons 毫秒
     */
    public static String formatTimestamp(String timemillons) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Throws NumberFormatException for text that is not a decimal long, including null.
        Long timestamp = new Long(timemillons);
        return formatter.format(new Date(timestamp));
    }

    /**
     * 将秒数转化为时间格式
     * <p>
     * 3602 --> 01:00:02
     * 80 --> 01:20
     * 90061 --> 01天01小时01分钟
     * 格式化时间规则如下:
     * 1.如果小于 60分钟 则03:20 ;
     * 2.如果小于 24小时 则01:00:02 ;
     * 3.否则为 天、小时、分钟
     */
    public static String formatDuration(int second) {
        String timeStr;
        // Keeps the input, because second is overwritten in the branches below.
        int total = second;
        //立刻小于0的直接设定为0
        if (total <= 0) {
            timeStr = "00:00";
        } else {
            int minute = second / 60;
            int hour = 0;
            int day = 0;
            //如果分钟小于60 即不存在小时
            if (minute < 60) {
                // At the boundary, 3599 gives minute 59 and "59:59", while 3600 moves to the hour
                // branch as "01:00:00".
                second = second % 60;
                timeStr = padTwoDigits(minute) + ":" + padTwoDigits(second);
            } else {
                hour = minute / 60;
                //如果小时小于24
                if (hour < 24) {
                    minute = minute % 60;
                    // For 3602: hour 1, minute 0, second 2, giving "01:00:02".
                    second = total - hour * 3600 - minute * 60;
                    timeStr = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
                } else {
                    day = hour / 24;
                    // Whole minutes left after days and hours; leftover seconds are dropped. For
                    // 172800: minute 2880, hour 48, day 2, minute 0, giving "02天00小时00分钟". Day
                    // counts of 100 or more print three digits.
                    minute = minute - day * 24 * 60 - (hour % 24) * 60;
                    hour = hour % 24;
                    timeStr = padTwoDigits(day) + "天" + padTwoDigits(hour) + "小时" + padTwoDigits(minute) + "分钟";
                }
            }
        }

        return timeStr;
    }

    /**
     * 格式化时间 传入秒 返回 时分秒的值
     */
    public static String[] splitDuration(int second) {
        // Index 0 holds hours, 1 minutes and 2 seconds.
        String[] times = new String[3];
        int total = second;
        //立刻小于0的直接设定为0
        if (total <= 0) {
            times[0] = "00";
            times[1] = "00";
            times[2] = "00";
        } else {
            int minute = second / 60;
            int hour = 0;
            //如果分钟小于60 即不存在小时
            if (minute < 60) {
                second = second % 60;
                times[0] = "00";
                times[1] = padTwoDigits(minute);
                times[2] = padTwoDigits(second);
            } else {
                hour = minute / 60;
                minute = minute % 60;
                // Hours are not split into days, so 90061 gives {"25", "01", "01"}.
                second = total - hour * 3600 - minute * 60;
                times[0] = padTwoDigits(hour);
                times[1] = padTwoDigits(minute);
                times[2] = padTwoDigits(second);
            }
        }

        return times;
    }


    /**
     * 时分秒 格式为HH:MM:SS 故为了格式便于统一，当小时、分钟、秒小于10的时候进行高位补位
     */
    private static String padTwoDigits(int d) {
        String result = "";
        // Only 0 to 9 get a leading zero, e.g. 7 gives "07". Negatives and values of 10 or more
        // print as they are, such as 123.
        if (d >= 0 && d < 10) {
            result = "0" + Integer.toString(d);
        } else {
            result = d + "";
        }
        return result;
    }


    /**
     * 测试
     */
    public static void printSample(String[] arg) {

        // For 600000 seconds: minute 10000, hour 166, day 6, minute 10000 − 8640 − 1320 = 40, hour
        // 22. This prints "06天22小时40分钟".
        System.out.println(formatDuration(600000));

    }
}
