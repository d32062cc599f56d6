/*
 * Turns a "yyyy-MM-dd HH:mm:ss" date string into a Chinese label for the time left until that
 * moment. getTimeInterval measures the seconds from now to the moment, and getTimeString or
 * getTimeString2 split those seconds into days, hours and minutes; the second variant folds days
 * into hours. A moment already past gives "已过期", while an unparsable string counts as zero seconds
 * and so shows "0分".
 */
package cn.rentevel.pinjin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DescTimer
{
    /**
     * 得到截止时间的描述
     */
    public static String getDescTimer(String startData)
    {
        long dur = getTimeInterval(startData);
        return getTimeString(dur);
    }

    /**
     * Same path as getDescTimer, but a span of a day or more is shown in hours only.
     */
    public static String getDescTimer2(String startData)
    {
        long dur = getTimeInterval(startData);
        return getTimeString2(dur);
    }

    /**
     * 返回从现在到给定时间的秒数，解析失败时返回0
     */
    public static long getTimeInterval(String data)
    {
        // The string is read in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long duration = 0;//s
        Date now = null;
        Date beginDate = null;
        try
        {
            now = new Date();
            beginDate = sdf.parse(data);
            // Integer division truncates toward zero, so a moment less than a second in the past
            // yields 0 rather than a negative count, and shows "0分".
            duration = (beginDate.getTime() - now.getTime()) / 1000;
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * 根据时间差来计算时分秒
     *
     * @param duration
     * @return
     */
    public static String getTimeString(long duration)
    {
        String time = "";
        if (duration >= 0)
        {
            // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second; the seconds are
            // computed but never shown.
            long day = duration / (24 * 60 * 60);
            long hour = (duration % (24 * 60 * 60) / (60 * 60));
            long minute = ((duration % (24 * 60 * 60)) % (60 * 60) / 60);
            long second = ((duration % (24 * 60 * 60)) % (60 * 60) % 60);
            if (day == 0)
            {
                if (hour == 0)
                {
                    time = minute + "分";
                } else
                {
                    time = hour + "小时" + minute + "分";
                }
            } else
            {
                // Once a day is reached, zero hours and minutes are still printed, e.g. 86400
                // seconds gives "1天0小时0分".
                time = day + "天" + hour + "小时" + minute + "分";
            }
        } else
        {
            time = "已过期";
        }
        return time;
    }

    /**
     * 根据时间差来计算时分秒，天数折算为小时
     *
     * @param duration
     * @return
     */
    public static String getTimeString2(long duration)
    {
        String time = "";
        if (duration >= 0)
        {
            long day = duration / (24 * 60 * 60);
            long hour = (duration % (24 * 60 * 60) / (60 * 60));
            long minute = ((duration % (24 * 60 * 60)) % (60 * 60) / 60);
            long second = ((duration % (24 * 60 * 60)) % (60 * 60) % 60);
            if (day == 0)
            {
                if (hour == 0)
                {
                    time = minute + "分";
                } else
                {
                    time = hour + "小时" + minute + "分";
                }
            } else
            {
                // Both operands are long, so they add before the string is joined: 90061 seconds
                // gives "25小时1分".
                time = hour + day * 24 + "小时" + minute + "分";
            }
        } else
        {
            time = "已过期";
        }
        return time;
    }
}
