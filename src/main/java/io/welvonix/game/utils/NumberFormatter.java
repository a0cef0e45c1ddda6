package io.welvonix.game.utils;

/** Counts as shown in lists. */
public class NumberFormatter {

    /** Below 10000 as is; from 10000 in 万 with one decimal, cut not rounded: 12345 is "1.2万", 20000 "2万". */
    public static CharSequence format(int count) {
        // Negative counts also land here and print as they are.
        if (count < 10000) {
            return String.valueOf(count);
        }
        // This is the count in tenths of 万: 12345 / 1000 = 12, shown as 1.2.
        int tenths = count / 1000;
        return tenths % 10 == 0 ? tenths / 10 + "万" : tenths / 10 + "." + tenths % 10 + "万";
    }
}
