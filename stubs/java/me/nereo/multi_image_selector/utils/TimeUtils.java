package me.nereo.multi_image_selector.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Stand-in for multi-image-selector's TimeUtils: the two date helpers the app calls. */
public class TimeUtils {

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /** The day of the time as "yyyy-MM-dd". */
    public static String formatPhotoDate(long time) {
        return dayFormat().format(new Date(time));
    }

    /**
     * Whether endDate ("yyyy-MM-dd", anything after the first 10 characters ignored) falls from
     * today up to 7 days after today; false if either date cannot be read.
     */
    public static boolean dateCompareIn7(String endDate, String today) {
        if (endDate == null || today == null) {
            return false;
        }
        try {
            SimpleDateFormat format = dayFormat();
            Date end = format.parse(endDate.length() > 10 ? endDate.substring(0, 10) : endDate);
            Date now = format.parse(today.length() > 10 ? today.substring(0, 10) : today);
            long days = TimeUnit.MILLISECONDS.toDays(end.getTime() - now.getTime());
            return end.getTime() >= now.getTime() && days <= 7;
        } catch (ParseException e) {
            return false;
        }
    }
}
