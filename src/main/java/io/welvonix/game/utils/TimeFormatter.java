package io.welvonix.game.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** How long ago something happened, as shown next to comments and notifications. */
public class TimeFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** 刚刚, N分钟前, N小时前, N天前 within a week, then the date (2017-07-14). */
    public static CharSequence formatTime(long epochMillis) {
        // A time in the future gives a negative ago and shows 刚刚.
        long ago = System.currentTimeMillis() - epochMillis;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            // Whole units, cut not rounded: 119 s shows as 1分钟前.
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 7 * DAY) {
            return ago / DAY + "天前";
        }
        // From 7 days on, only the date is shown, in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(epochMillis));
    }
}
