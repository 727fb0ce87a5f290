/*
 * Robolectric tests for the my-orders screen, whose tabs filter orders by status, and for the
 * order search screen. Each test first logs in a new phone number and places two orders through
 * the user service. The second order adds a child item and is then marked shipped by the test
 * server. tab() selects a tab and waits for its page's adapter to hold a given number of rows. The
 * tests then click buttons and read statuses and toasts. The evaluate step is run as a separate
 * activity, and its result is handed back to the order screen by hand.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.CategoryTest.next;
import static com.dalnodor.duluxshop.CategoryTest.row;
import static com.dalnodor.duluxshop.CategoryTest.text;
import static com.dalnodor.duluxshop.ShopTestSupport.toast;
import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalnodor.duluxshop.entity.OrderEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.activity.OrderSearchActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyOrderMainActivity;
import com.dalnodor.duluxshop.usercenter.activity.OrderEvaluateActivity;
import com.dalnodor.duluxshop.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My orders by status, remind, pick up, evaluate; order search. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    /**
     * Both fields hold order numbers from order(), set fresh for each test in setUp.
     */
    private String waiting, shipped; // 客厅焕新套餐; the same with 加购滚筒刷, shipped by the shop

    @Before
    public void setUp() {
        String phone = ShopTestSupport.newPhone();
        ShopTestSupport.login(phone);
        waiting = order(phone, "[{\"id\":201,\"num\":1,\"type\":\"main\"}]");
        shipped = order(phone, "[{\"id\":201,\"num\":1,\"type\":\"main\"},{\"id\":211,\"num\":1,\"type\":\"child\"}]");
        // Only the second order is shipped, so the two orders end up in different status tabs.
        ShopTestSupport.SERVER.ship(shipped);
    }

    static String order(String phone, String productJson) {
        // The order number is read from the reply to saveOrder.
        return HttpFactory.INSTANCE.getUserService().saveOrder(2, "", "漆彩生活馆（滨江店）", "滨江大道16号", phone, "李四", productJson)
                .blockingFirst().getOrder().getSn();
    }

    /** Selects tab i and returns its order list once it holds n rows. */
    static RecyclerView tab(Activity main, int i, int n) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(i).select();
        ViewPager pager = main.findViewById(R.id.viewPager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        // Both parts of the check are needed: the page view may not exist yet, and its list may
        // still be loading.
        waitFor(() -> page.getView() != null && ((BaseQuickAdapter<?, ?>) list(page).getAdapter()).getData().size() == n);
        return list(page);
    }

    static RecyclerView list(Fragment page) {
        // This throws if the page has no view yet, so callers wait for getView() first.
        return page.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void tabsByStatusRemindPickUpAndEvaluateOnce() {
        MyOrderMainActivity main = Robolectric.buildActivity(MyOrderMainActivity.class).setup().get();
        RecyclerView all = tab(main, 0, 2);
        // The shipped order, placed later, is row 0 in the all tab, above the waiting order.
        assertEquals("NO." + shipped, text(row(all, 0), R.id.tvTitle));
        assertEquals("待取货", text(row(all, 0), R.id.tvStatus));
        assertEquals("待发货", text(row(all, 1), R.id.tvStatus));

        View toShip = row(tab(main, 1, 1), 0);
        assertEquals("NO." + waiting, text(toShip, R.id.tvTitle));
        toShip.findViewById(R.id.btnSure).performClick(); // 提醒发货
        waitFor(() -> "已提醒门店尽快发货".equals(toast()));

        RecyclerView toPick = tab(main, 2, 1);
        // The one order in tab 2 offers the pick-up button.
        assertEquals("确认取货", text(row(toPick, 0), R.id.btnSure));
        row(toPick, 0).findViewById(R.id.btnSure).performClick();
        // After pick-up the same button turns into the evaluate button, so the second click opens
        // the evaluate screen.
        waitFor(() -> text(row(toPick, 0), R.id.tvStatus).equals("已完成"));
        row(toPick, 0).findViewById(R.id.btnSure).performClick(); // now 评价
        Intent request = shadowOf(main).getNextStartedActivity();
        OrderEvaluateActivity evaluate = Robolectric.buildActivity(OrderEvaluateActivity.class, request).setup().get();
        evaluate.findViewById(R.id.btnSure).performClick();
        // No wait is needed here: the empty-content check shows its toast during the click.
        assertEquals("请输入评价内容", toast());
        ((EditText) evaluate.findViewById(R.id.etContent)).setText("颜色很正，门店服务好");
        evaluate.findViewById(R.id.btnSure).performClick();
        waitFor(evaluate::isFinishing);
        // Robolectric does not pass results between activities that were built separately. The
        // evaluate screen's result code is fed back by hand, and that result makes tab 2 reload.
        shadowOf(main).receiveResult(request, shadowOf(evaluate).getResultCode(), null);
        tab(main, 2, 0); // reloaded: nothing left to pick up

        // The index extra opens the screen straight on tab 3.
        Activity again = Robolectric.buildActivity(MyOrderMainActivity.class, new Intent().putExtra("index", 3)).setup().get();
        View done = row(tab(again, 3, 1), 0);
        assertEquals("NO." + shipped, text(done, R.id.tvTitle));
        assertEquals(View.GONE, done.findViewById(R.id.btnSure).getVisibility()); // evaluated: not offered again

        // left before the lists answer: the empty 待收货 list is not built for the destroyed screen
        ShopTestSupport.hold();
        // The screen is opened on tab 2 and waits until that page's view exists, then is torn down
        // before release() while its list request is still held.
        ActivityController<MyOrderMainActivity> left = Robolectric.buildActivity(MyOrderMainActivity.class, new Intent().putExtra("index", 2)).setup();
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) left.get().findViewById(R.id.viewPager)).getAdapter()).getItem(2);
        waitFor(() -> page.getView() != null);
        left.pause().stop().destroy();
        ShopTestSupport.release();
    }

    @Test
    public void searchByNumberShowsEachOrderWithItsOwnImages() {
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
        EditText et = search.findViewById(R.id.etSearch);
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        et.setText(waiting);
        // The IME search action and the search button must both start a search.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && text(row(rv, 0), R.id.tvTitle).equals("NO." + waiting));
        // The inner list shows one image, because the waiting order has one item.
        assertEquals(1, ((RecyclerView) row(rv, 0).findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        et.setText(shipped);
        search.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> text(row(rv, 0), R.id.tvTitle).equals("NO." + shipped));
        // The shipped order has two items, main and child, so it shows two images and its gift
        // line.
        assertEquals(2, ((RecyclerView) row(rv, 0).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.gift_3).getVisibility());
        row(rv, 0).performClick();
        next(search, WebViewActivity.class); // the order's page

        // the same row shown for an order without a gift has no gift lines
        ((OrderEntity) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getItem(0)).setGift(null);
        rv.getAdapter().notifyDataSetChanged();
        for (int gift : new int[]{R.id.gift_1, R.id.gift_2, R.id.gift_3})
            assertEquals(View.GONE, row(rv, 0).findViewById(gift).getVisibility());

        // No order has this number, so the list shows a single placeholder row with that title.
        et.setText("DS000");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(row(rv, 0), R.id.tvTitle).equals("暂无搜索结果~"));
    }
}
