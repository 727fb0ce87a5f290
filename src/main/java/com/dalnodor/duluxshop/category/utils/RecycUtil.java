package com.dalnodor.duluxshop.category.utils;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scrolls a vertical list to an item. The scroll is posted through the handler, so it runs after
 * the current click or scroll callback. A position outside the list is ignored by the layout
 * manager.
 */
public class RecycUtil {

    /**
     * Puts item position at the top of the list.
     */
    public static void moveToPositAndTop(final int position, final LinearLayoutManager manager, RecyclerView recyclerView, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                manager.scrollToPositionWithOffset(position, 0);
            }
        });
    }

    /**
     * Puts item position in the middle of the list, measured with the height of its first visible
     * row.
     */
    public static void moveToPositAndCenter(final int position, final LinearLayoutManager manager, final RecyclerView recyclerView, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                View first = recyclerView.getChildAt(0);
                int itemHeight = first == null ? 0 : first.getHeight();
                manager.scrollToPositionWithOffset(position, (recyclerView.getHeight() - itemHeight) / 2);
            }
        });
    }
}
