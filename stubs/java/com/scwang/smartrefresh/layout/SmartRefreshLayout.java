/*
 * No header or footer is drawn and the content never moves: releasing after a drag longer than the
 * touch slop starts a refresh or load, where the library needs a pull past its header or footer
 * height, and finishRefresh and finishLoadmore only clear the busy flag, with no closing
 * animation.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x: a frame around one content view. A pull down while the
 * content is at its top calls onRefresh; a pull up while it is at its end calls onLoadmore (when
 * enabled). Each stays busy, and is not called again, until its finish call.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.loadmoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    private boolean canScroll(int direction) {
        View content = getChildAt(0);
        return content != null && content.canScrollVertically(direction);
    }

    /** 1: a pull down that would refresh; -1: a pull up that would load more; 0: neither. */
    private int pullFor(float dy) {
        if (dy > touchSlop && !refreshing && !loading && !canScroll(-1)) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadmore && !refreshing && !loading && !canScroll(1)) {
            return -1;
        }
        return 0;
    }

    private boolean release(float dy) {
        int pull = pullFor(dy);
        if (pull == 1) {
            refreshing = true;
            if (refreshListener != null) refreshListener.onRefresh(this);
        } else if (pull == -1) {
            loading = true;
            if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
        }
        return pull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return pullFor(ev.getY() - downY) != 0;
            case MotionEvent.ACTION_UP:
                return release(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                release(ev.getY() - downY);
                return true;
            default:
                return true;
        }
    }
}
