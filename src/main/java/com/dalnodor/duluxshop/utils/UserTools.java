/*
 * Keeps the login state in the private preferences file "user". The user is stored there as one
 * Gson JSON string, and the accepted-agreement version as a plain string. getUser parses the JSON
 * on every call, so each caller gets its own object, and changes last only after saveUser. Being
 * logged in means only that a non-empty user string is stored.
 */
package com.dalnodor.duluxshop.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.entity.UserEntity;

/**
 * The logged-in user (as Gson JSON, token included) and the agreement tag, kept in
 * SharedPreferences.
 */
public class UserTools {
    private static final String PREFS = "user";
    private static final String KEY_USER = "user";
    private static final String KEY_AGREEMENT = "agreement_tag";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null when nobody is logged in.
     */
    public static UserEntity getUser() {
        // Uses the application context, so code without a Context of its own, such as a fragment
        // or a network callback, can read the user.
        return getUser(DSApplication.getContext());
    }

    public static UserEntity getUser(Context context) {
        String json = getPrefs(context).getString(KEY_USER, null);
        // A missing key and an empty string both count as logged out.
        if (TextUtils.isEmpty(json))
            return null;
        return new Gson().fromJson(json, UserEntity.class);
    }

    public static void saveUser(Context context, UserEntity user) {
        // apply changes memory at once and writes to disk in the background.
        getPrefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public static boolean isLogin(Context context) {
        return getUser(context) != null;
    }

    public static void clearUser(Context context) {
        // Only the user key is removed, so the agreement tag survives a logout.
        getPrefs(context).edit().remove(KEY_USER).apply();
    }

    /**
     * Version name with which the agreement was last accepted, "" before that.
     */
    public static String getAgreementTag(Context context) {
        return getPrefs(context).getString(KEY_AGREEMENT, "");
    }

    public static void saveAgreementTag(Context context, String tag) {
        getPrefs(context).edit().putString(KEY_AGREEMENT, tag).apply();
    }
}
