/*
 * Robolectric tests that drive the home tab and the news tab of MainActivity against the test
 * server that ShopTestSupport sets up, with a user logged in before each test. Small static
 * helpers do the repeated work: row() lays out a whole RecyclerView and returns one row, pull()
 * fakes a vertical finger drag, and next() takes the next started intent and checks its target
 * screen. MessagesTest and MyOrdersTest reuse pull(). Each test clicks views, waits with waitFor
 * for the server replies to show, and reads the started intents or server state. Each test ends by
 * building and destroying a screen between hold() and release().
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.ShopTestSupport.toast;
import static com.dalnodor.duluxshop.ShopTestSupport.settle;
import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.dalnodor.duluxshop.activity.*;
import com.dalnodor.duluxshop.category.activity.*;
import com.dalnodor.duluxshop.homepage.activity.ActMainActivity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.activity.SelectGoodsActivity;
import com.dalnodor.duluxshop.usercenter.activity.MessageMainActivity;
import com.dalnodor.duluxshop.webview.WebViewActivity;


import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

    @Before
    public void user() {
        ShopTestSupport.login();
    }

    /** Lays the whole list out (as if scrolled through) and returns the row view at i. */
    static View row(RecyclerView rv, int i) {
        // The height spec is UNSPECIFIED, so the list measures to the full height of all its rows.
        // The layout then gives every row a view holder, and findViewHolderForAdapterPosition does
        // not return null for rows that would be off screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // An index past the adapter's count has no holder, and this line then throws a
        // NullPointerException.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A finger pull on a refresh layout: dy > 0 refreshes, dy < 0 loads the next page. */
    static void pull(View v, float dy) {
        // All three events share one timestamp, and x stays at 50. For example, dy = -300 moves
        // from y 400 up to y 100, while dy = 300 moves down to y 700.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
    }

    /** The intent the activity started next, checked to be for the given screen. */
    static Intent next(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // starts in order. With none left it returns null, and getComponent throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void homeTabShowsBannersModulesWithDotsAndHotEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView modules = main.findViewById(R.id.moduleRecyclerView), hot = main.findViewById(R.id.hotRecyclerView);
        // The wait covers both async loads: the four hot entries and the unread state that the
        // module dots depend on.
        waitFor(() -> hot.getAdapter().getItemCount() == 4 && DSApplication.get().getArticleUnReadEntity() != null);
        // a new user has coupons to claim and school articles to read
        for (int i = 0; i < 3; i++)
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row(modules, i).findViewById(R.id.unreadView).getVisibility());

        ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0).performClick();
        // The first banner opens the goods screen for id 2. The default of 0 makes a missing extra
        // fail the check.
        assertEquals(2L, next(main, SelectGoodsActivity.class).getLongExtra("id", 0));
        // This array is in module-row order: row i must start screens[i], so adding or moving a
        // module means editing this array.
        Class<?>[] screens = {DiscountMainActivity.class, SchoolMainActivity.class, QRCodeScanIntegralActivity.class,
                DSCategoryActivity.class, GoodsCategoryActivity.class, ActMainActivity.class, MessageMainActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(modules, i).performClick();
            next(main, screens[i]);
        }
        // Row 1 is the second hot entry, and its web page path ends with goods id 1.
        row(hot, 1).performClick();
        assertTrue(next(main, WebViewActivity.class).getStringExtra("url").endsWith("/page/goods/1"));

        // every coupon claimed while another tab is shown: back on 首页, the coupon dot is gone
        ViewGroup tabs = main.findViewById(R.id.tabLayout);
        // Tab 3 is shown while the coupons are claimed, so the home tab has to pick up the change
        // when it is shown again.
        tabs.getChildAt(3).performClick();
        settle();
        // Coupons 1 to 12 are claimed straight through the service, skipping id 6. blockingFirst
        // makes each claim finish before the next one starts.
        for (long id = 1; id <= 12; id++)
            if (id != 6) // none left
                HttpFactory.INSTANCE.getHomeService().receiveCoupon(id).blockingFirst();
        tabs.getChildAt(0).performClick();
        // The wait polls row 0, the coupon module, until its dot disappears.
        waitFor(() -> row(modules, 0).findViewById(R.id.unreadView).getVisibility() == View.GONE);

        // the app left before the home page arrives: no banner image is loaded for the destroyed tabs
        ShopTestSupport.hold();
        // The whole lifecycle, including destroy, runs before release(), so any reply held by
        // hold() can only arrive after the tabs are gone.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ShopTestSupport.release();
    }

    @Test
    public void newsTabListsPagesRefreshesAndCollectsAnArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        // The news tab is set up only after the click, so the pager is looked up by polling.
        waitFor(() -> main.findViewById(R.id.viewPager) != null);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        waitFor(() -> pages.getItem(1).getView() != null);
        // Page 0 is the news list, and its root view is also what pull() sends its touches to.
        View news = pages.getItem(0).getView();
        RecyclerView newsList = news.findViewById(R.id.recyclerView), tradeList = pages.getItem(1).getView().findViewById(R.id.recyclerView);
        // Both lists must first show a full first page of 10 rows.
        waitFor(() -> newsList.getAdapter().getItemCount() == 10 && tradeList.getAdapter().getItemCount() == 10);
        assertEquals("北欧风客厅配色", text(row(tradeList, 0), R.id.tvTitle));

        // This lays the list out through row 9, the last row, before the upward pull.
        row(newsList, 9);
        pull(news, -300);
        // The upward pull loads the next page, so 12 rows means the 10 rows already shown plus 2
        // more.
        waitFor(() -> newsList.getAdapter().getItemCount() == 12);
        pull(news, 300);
        // A downward pull reloads from the first page, which takes the count back to 10.
        waitFor(() -> newsList.getAdapter().getItemCount() == 10);

        row(newsList, 0).performClick();
        Intent open = next(main, NewsDetailActivity.class);
        // Row 0 opens the detail screen for article id 1.
        assertEquals(1L, open.getLongExtra("id", 0));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        // settle() lets the screen finish loading before the star (ivShare) is clicked.
        settle();
        detail.findViewById(R.id.ivShare).performClick();
        waitFor(() -> "收藏成功！".equals(toast()));
        // The collect is checked on the server as well as in the toast: the first collected
        // article must have id 1.
        assertEquals(1L, HttpFactory.INSTANCE.getUserService().getCollectWZ(2, 1).blockingFirst().getData().getList().get(0).getId());

        // opened again, it knows the article is collected: the star un-collects it
        detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        // The second instance must wait for its collect state to load first, or the star would
        // collect again instead of un-collecting.
        settle();
        detail.findViewById(R.id.ivShare).performClick();
        waitFor(() -> "取消收藏成功！".equals(toast()));
        assertEquals(0, HttpFactory.INSTANCE.getUserService().getCollectWZ(2, 1).blockingFirst().getData().getList().size());

        // left before its collect state arrives: the late reply doesn't reach the destroyed page
        ShopTestSupport.hold();
        // Same pattern as the home test: the detail screen is destroyed before the held replies
        // are released.
        Robolectric.buildActivity(NewsDetailActivity.class, open).setup().pause().stop().destroy();
        ShopTestSupport.release();
    }
}
