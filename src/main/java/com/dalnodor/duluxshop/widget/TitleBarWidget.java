/*
 * A title bar built in code: a title centred on the whole bar and a 返回 button on the left. The
 * constructor reads the title from the titleText attribute. setTitle can change it later, for
 * example to a web page's title. A back tap goes to the TitleBarBackWidgetListener when one is
 * set, and otherwise finishes the hosting activity.
 */
package com.dalnodor.duluxshop.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalnodor.duluxshop.R;

/**
 * A title bar with a back button on the left and a centred title. The title comes from the
 * app:titleText attribute or setTitle. The back button finishes the hosting activity unless a
 * TitleBarBackWidgetListener is set.
 */
public class TitleBarWidget extends RelativeLayout {

    private TextView backButton;
    private TextView titleView;
    private TitleBarBackWidgetListener titleBarBackWidgetListener;

    public TitleBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is at least 48dp tall, and the back button gets the same minimum height, so its
        // tap area spans the bar.
        int height = ConvertUtils.dp2px(48);
        setMinimumHeight(height);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF222222);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, not on the space beside the back button.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        backButton = new TextView(context);
        backButton.setText("返回");
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        backButton.setTextColor(0xFF222222);
        backButton.setGravity(Gravity.CENTER);
        backButton.setPadding(ConvertUtils.dp2px(16), 0, ConvertUtils.dp2px(16), 0);
        backButton.setMinHeight(height);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backButton, backParams);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarBackWidgetListener != null) {
                    titleBarBackWidgetListener.backButtonClicked();
                } else {
                    ((Activity) getContext()).finish();
                }
            }
        });

        // Read after both children are added because it sets text on titleView; a missing
        // attribute gives null, which TextView shows as empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarWidget);
        titleView.setText(a.getString(R.styleable.TitleBarWidget_titleText));
        // recycle returns the TypedArray for reuse and must follow the last read.
        a.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Hidden with GONE, so the title stays centred either way.
     */
    public void showBackButton(boolean show) {
        backButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Passing null restores the default of finishing the activity.
     */
    public void setTitleBarBackWidgetListener(TitleBarBackWidgetListener titleBarBackWidgetListener) {
        this.titleBarBackWidgetListener = titleBarBackWidgetListener;
    }

    public interface TitleBarBackWidgetListener {
        void backButtonClicked();
    }
}
