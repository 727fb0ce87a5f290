/*
 * Builds the bottom tab bar in code. Four parallel lists hold each tab's data, icon, text and dot,
 * and they share one index, the tab's position. addTab appends to all four and to the layout.
 * setCurrentItem restyles every item from those lists and reports the position to the listener.
 * The listener must be set before the first setCurrentItem for that call to be reported.
 */
package com.dalnodor.duluxshop.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalnodor.duluxshop.entity.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar. Each added Tab gets an equally wide item with its icon, its text and a
 * small unread dot (hidden until setUnreadVisible). Tapping an item selects it.
 */
public class CustomTabView extends LinearLayout {

    /**
     * The four lists grow together in addTab and stay the same length, so index i in each refers
     * to the same tab.
     */
    private List<Tab> mTabs = new ArrayList<>();
    private List<ImageView> mIcons = new ArrayList<>();
    private List<TextView> mTexts = new ArrayList<>();
    private List<View> mDots = new ArrayList<>();
    private OnTabCheckListener mOnTabCheckListener;

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabCheckListener(OnTabCheckListener onTabCheckListener) {
        mOnTabCheckListener = onTabCheckListener;
    }

    /**
     * Appends an item for the tab, shown in its normal state.
     */
    public void addTab(Tab tab) {
        // Taken before the tab is appended, so the first tab gets 0, the second 1 and so on.
        final int position = mTabs.size();
        Context context = getContext();

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);

        // The frame lets the dot sit over the icon: it is 24dp plus 4dp on each side, 32dp wide,
        // so the 8dp dot at top end covers the right margin and the icon's top-right corner.
        FrameLayout iconFrame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(tab.getmIconNormalResId());
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ConvertUtils.dp2px(24), ConvertUtils.dp2px(24));
        iconParams.setMargins(ConvertUtils.dp2px(4), ConvertUtils.dp2px(2), ConvertUtils.dp2px(4), 0);
        iconFrame.addView(icon, iconParams);

        View dot = new View(context);
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(0xFFE53935);
        dot.setBackground(dotShape);
        dot.setVisibility(GONE);
        iconFrame.addView(dot, new FrameLayout.LayoutParams(ConvertUtils.dp2px(8), ConvertUtils.dp2px(8), Gravity.TOP | Gravity.END));
        item.addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText(tab.getmText());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setTextColor(tab.getmNormalColor());
        item.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected still reports it to the listener.
                setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives each item an equal share, e.g. four tabs on a 1080px bar get
        // 270px each.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        mTabs.add(tab);
        mIcons.add(icon);
        mTexts.add(text);
        mDots.add(dot);
    }

    /**
     * Shows the item at position as selected and every other one as normal, then reports the
     * position to the OnTabCheckListener.
     */
    public void setCurrentItem(int position) {
        // Every item is restyled, not just the old and new ones, so no previously selected index
        // has to be kept.
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            boolean selected = i == position;
            mIcons.get(i).setImageResource(selected ? tab.getmIconPressedResId() : tab.getmIconNormalResId());
            mTexts.get(i).setTextColor(selected ? tab.getmSelectColor() : tab.getmNormalColor());
        }
        if (mOnTabCheckListener != null) {
            // The item at a position is found as the child at that index. A position outside 0 to
            // size-1 leaves every item normal and passes a null view.
            mOnTabCheckListener.onTabSelected(getChildAt(position), position);
        }
    }

    public void setUnreadVisible(int position, boolean visible) {
        // The position must be one already added; any other index makes the list lookup throw.
        mDots.get(position).setVisibility(visible ? VISIBLE : GONE);
    }

    public interface OnTabCheckListener {
        void onTabSelected(View v, int position);
    }
}
