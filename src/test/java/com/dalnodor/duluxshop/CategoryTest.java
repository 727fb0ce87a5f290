/*
 * Robolectric tests of category browsing and product search, plus static view helpers that other
 * tests reuse. DSCategoryActivity keeps a left list of categories and a right list of their
 * sections in step both ways, GoodsCategoryActivity fills a grid from the chosen left row, and
 * both lead to a paged goods list whose rows open the product's web page. Rows are read through
 * row, which forces a tall layout so every holder exists, and paging is triggered by nextPage's
 * synthetic drag; loads are asynchronous, so counts and positions are polled with waitFor. Every
 * test logs in first.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalnodor.duluxshop.category.activity.DSCategoryActivity;
import com.dalnodor.duluxshop.category.activity.DSCategorySearchActivity;
import com.dalnodor.duluxshop.category.activity.GoodsCategoryActivity;
import com.dalnodor.duluxshop.category.adapter.HomeAdapter;
import com.dalnodor.duluxshop.category.adapter.HomeItemAdapter;
import com.dalnodor.duluxshop.entity.GoodsEntity;
import com.dalnodor.duluxshop.order.activity.GoodsListActivity;
import com.dalnodor.duluxshop.order.fragment.GoodsListFragment;
import com.dalnodor.duluxshop.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Category browsing to a goods list, and product search. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void setUp() {
        // Logs a user in before each test.
        ShopTestSupport.login();
    }

    static BaseQuickAdapter<?, ?> adapter(Activity a, int id) {
        // Throws ClassCastException if the list's adapter is not a BaseQuickAdapter.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    /** Lays the list out tall enough for all rows and returns row i. */
    static View row(RecyclerView rv, int i) {
        // Measured at 1080 by 8000 px and laid out, so holders for all rows that fit in 8000 px
        // exist; without a layout findViewHolderForAdapterPosition can return null. This resizes
        // the list, which also changes how far it can scroll afterwards.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches the whole window, so views outside the content view are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    static View row(Activity a, int id, int i) {
        return row(a.findViewById(id), i);
    }

    /** The user scrolls the list to its end and pulls it up further, for the next page. */
    static void nextPage(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Scrolls to the last row and waits until the list cannot scroll further down, so the drag
        // below reaches the load-more edge.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> !rv.canScrollVertically(1));
        View refreshLayout = a.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A drag from y 400 to y 100, 300 px upward, sent as down, move and up with the same time
        // stamp.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Builds the screen the activity started, which must be a c. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        // Takes the next intent the activity started, asserts its target class, then builds and
        // starts that screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "h400dp") // a phone short enough that the right list scrolls
    public void categoryListsFollowEachOtherThenGoodsListPagesAndOpensProduct() {
        // The right list holds 11 rows, section titles and their entries together.
        DSCategoryActivity cats = Robolectric.buildActivity(DSCategoryActivity.class).setup().get();
        BaseQuickAdapter<?, ?> right = adapter(cats, R.id.rightRecycler);
        waitFor(() -> right.getItemCount() == 11);
        RecyclerView rightRv = cats.findViewById(R.id.rightRecycler);
        LinearLayoutManager rightLm = (LinearLayoutManager) rightRv.getLayoutManager();

        row(cats, R.id.leftRecycler, 1).performClick(); // 外墙涂料: its title is right row 3
        // Clicking a left row scrolls the right list until that category's title is its first
        // visible row.
        waitFor(() -> rightLm.findFirstVisibleItemPosition() == 3);
        assertEquals(View.VISIBLE, row(cats, R.id.leftRecycler, 1).findViewById(R.id.vFlag).getVisibility());
        row(cats, R.id.leftRecycler, 2).performClick(); // 木器漆: its section is too short to reach the top
        // A section too short to reach the top leaves the right list at its end, so the end of
        // scrolling is waited for instead of a position.
        waitFor(() -> !rightRv.canScrollVertically(1));
        // The marker moves from left row 1 to left row 2.
        waitFor(() -> row(cats, R.id.leftRecycler, 1).findViewById(R.id.vFlag).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, row(cats, R.id.leftRecycler, 2).findViewById(R.id.vFlag).getVisibility());
        // Dragging the right list down by 3000 px returns it to the top, and the left marker
        // follows to row 0.
        HomeNewsTest.pull(rightRv, 3000); // the user drags the right list back up: the left one follows
        waitFor(() -> row(cats, R.id.leftRecycler, 0).findViewById(R.id.vFlag).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, row(cats, R.id.leftRecycler, 1).findViewById(R.id.vFlag).getVisibility());

        row(rightRv, 1).performClick(); // 净味乳胶漆, id 11
        GoodsListActivity goods = next(cats, GoodsListActivity.class);
        assertEquals("净味乳胶漆", ((TextView) ((ViewGroup) goods.findViewById(R.id.titleBarWidget)).getChildAt(0)).getText().toString());
        BaseQuickAdapter<?, ?> list = adapter(goods, R.id.recyclerView);
        waitFor(() -> list.getData().size() == 10); // 14 goods in category 11, 10 a page
        // The second page adds the remaining 4 goods, 10 plus 4 making 14.
        nextPage(goods);
        waitFor(() -> list.getData().size() == 14);

        // Row 12 is on the second page and opens the web page of that very item.
        row(goods, R.id.recyclerView, 12).performClick();
        assertEquals(((GoodsEntity) list.getItem(12)).getUrl(), next(goods, WebViewActivity.class).getIntent().getStringExtra("url"));
        // turned (recreated), the screen still holds one list
        assertEquals(1, ShopTestSupport.fragments(Robolectric.buildActivity(GoodsListActivity.class, goods.getIntent()).setup().recreate().get(), GoodsListFragment.class));
    }

    @Test
    public void leftListFillsTheGridAndACellOpensItsGoods() {
        GoodsCategoryActivity cats = Robolectric.buildActivity(GoodsCategoryActivity.class).setup().get();
        BaseQuickAdapter<?, ?> grid = adapter(cats, R.id.rcv_level_second);
        waitFor(() -> grid.getItemCount() == 2);
        assertEquals("净味乳胶漆", text(row(cats, R.id.rcv_level_second, 0), R.id.tvTitle));
        row(cats, R.id.rcv_level_first, 2).performClick(); // 木器漆: one child
        // Checked without waitFor: the grid is refilled at once on the click.
        assertEquals(1, grid.getItemCount());
        View cell = row(cats, R.id.rcv_level_second, 0);
        assertEquals("清漆", text(cell, R.id.tvTitle));
        cell.performClick();
        Intent intent = shadowOf(cats).getNextStartedActivity(); // GoodsListActivity, titled and filtered by these
        assertEquals("清漆", intent.getStringExtra("name"));
        assertEquals(31L, intent.getLongExtra("cateID", 0));
    }

    @Test
    public void moduleListsWithoutEntriesShowNoRows() {
        // A null entry list gives a count of 0.
        assertEquals(0, new HomeAdapter(RuntimeEnvironment.getApplication(), null).getCount());
        assertEquals(0, new HomeItemAdapter(RuntimeEnvironment.getApplication(), null).getCount());
    }

    @Test
    public void searchFromTheKeyboardPagesOpensAProductAndShowsAnEmptyResult() {
        DSCategorySearchActivity search = Robolectric.buildActivity(DSCategorySearchActivity.class).setup().get();
        EditText et = search.findViewById(R.id.etSearch);
        BaseQuickAdapter<?, ?> list = adapter(search, R.id.recyclerView);
        et.setText("乳胶漆");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getData().size() == 10);
        nextPage(search);
        waitFor(() -> list.getData().size() == 14);
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        View r = row(rv, 13);
        assertEquals("规格：5L", text(r, R.id.tvContent));
        r.performClick();
        assertEquals(((GoodsEntity) list.getItem(13)).getUrl(), next(search, WebViewActivity.class).getIntent().getStringExtra("url"));

        et.setText("金漆");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getData().isEmpty());
        // With no data, row 0 of the list is the empty view carrying the no-result message.
        assertEquals("暂无搜索结果~", text(row(rv, 0), R.id.tvTitle));
    }
}
