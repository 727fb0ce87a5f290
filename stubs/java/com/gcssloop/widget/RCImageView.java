package com.gcssloop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for RCLayout's RCImageView (a round-cornered ImageView); here a plain ImageView. */
public class RCImageView extends ImageView {

    public RCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
