package io.welvonix.game.utils;

/** String checks and the form in which user text is shown. */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        // trim() drops spaces, tabs and line breaks at both ends.
        return s == null || s.trim().isEmpty();
    }

    /** User text without surrounding whitespace, and with at most one empty line in a row. */
    public static CharSequence toDisplayText(String s) {
        // s must not be null. Three or more line breaks with only whitespace between them become
        // two: "a\n\n\nb" gives "a\n\nb".
        return s.trim().replaceAll("\n(\\s*\n){2,}", "\n\n");
    }
}
