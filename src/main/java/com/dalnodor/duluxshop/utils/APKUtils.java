package com.dalnodor.duluxshop.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Small helpers: number text, password rule, app version and screen size.
 */
public class APKUtils {

    /**
     * Letters, digits and at least one other character, each at least once.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[^A-Za-z\\d]).+$");

    /**
     * Drops trailing zeros of a decimal number, e.g. "8.50" gives "8.5" and "9.0" gives "9". ""
     * stays "".
     */
    public static String getNumberPoint(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        return new BigDecimal(number).stripTrailingZeros().toPlainString();
    }

    /**
     * True when the password holds an English letter, a digit and a special character. The
     * length is checked by the caller.
     */
    public static boolean checkPassword(String password) {
        return PASSWORD.matcher(password).matches();
    }

    /**
     * The app's versionName.
     */
    public static String getVerName(Context context) {
        return AppUtils.getAppVersionName();
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0: above 0 when
     * version1 is higher, 0 when equal, below 0 when lower. A null or "" version2 (nothing stored
     * yet) counts as lower than any version1.
     */
    public static int compareVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version2)) {
            return 1;
        }
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int n1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int n2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth();
    }
}
