package com.dalnodor.duluxshop.order.view;

import android.view.View;

/**
 * A click listener that ignores a click coming less than a second after the last accepted one,
 * e.g. a double tap on a submit button.
 */
public abstract class NoMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime >= MIN_CLICK_INTERVAL) {
            mLastClickTime = now;
            onNoMultiClick(v);
        }
    }

    public abstract void onNoMultiClick(View v);
}
