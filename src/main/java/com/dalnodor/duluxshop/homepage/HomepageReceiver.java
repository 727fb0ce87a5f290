/*
 * Handles a broadcast by switching the main screen to tab index 2.
 */
package com.dalnodor.duluxshop.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnodor.duluxshop.MainActivity;

/**
 * 首页
 */

public class HomepageReceiver extends BroadcastReceiver {
    /** The action MainActivity registers it for. */
    public static final String ACTION = "com.dalnodor.duluxshop.homepage.HomepageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast requires the receiving context to be a MainActivity; any other context throws
        // ClassCastException.
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.tabChange(2);
    }
}
