package com.calvenia.gifmake.wxapi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Calendar days for the membership: dates are kept as "yyyy-MM-dd".
 */
public final class DateUtils {

    public static final String FORMAT = "yyyy-MM-dd";

    private DateUtils() {
    }

    public static String today() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    /**
     * Days from {@code to} to {@code from}: negative when {@code to} is the later day, 0 when either
     * date can't be read.
     */
    public static long daysBetween(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        try {
            long diff = format.parse(from).getTime() - format.parse(to).getTime();
            return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
