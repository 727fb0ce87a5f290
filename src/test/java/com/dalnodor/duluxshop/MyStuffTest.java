/*
 * Robolectric tests for the my-activities list and the favourites screen, run against the test
 * server. The first test submits an activity entry through the home service with the multipart
 * form from entry(), and places an order. It then has SERVER.review reject and later approve the
 * entry, resuming the screen after each change to reload the list. openRow() clicks a row and
 * returns the intent it started, so each state is read from the post screen's extras. The second
 * test collects a goods item through its web page and an article through its detail screen, then
 * reads both from the favourites tabs.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.MessagesTest.row;
import static com.dalnodor.duluxshop.ShopTestSupport.SERVER;
import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalnodor.duluxshop.activity.NewsDetailActivity;
import com.dalnodor.duluxshop.category.activity.PostContentActivity;
import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.homepage.fragment.NewsListFragment;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.activity.SelectGoodsActivity;
import com.dalnodor.duluxshop.order.fragment.GoodsListFragment;
import com.dalnodor.duluxshop.usercenter.activity.MyActivityActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyFavoriteMainActivity;
import com.dalnodor.duluxshop.webview.WebViewActivity;

import java.net.URL;

import okhttp3.MultipartBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My activities and my favourites. */
@RunWith(RobolectricTestRunner.class)
public class MyStuffTest {

    private static MultipartBody entry(UserEntity user, String describe) {
        // The form carries the token, activity id 1, the description and an empty images part.
        // Submitting and modifying both use it.
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", user.getToken())
                .addFormDataPart("displayActivityId", "1").addFormDataPart("describe", describe).addFormDataPart("images", "").build();
    }

    private static Intent openRow(MyActivityActivity a, RecyclerView rv, int i) {
        row(rv, i).performClick();
        // This is null if the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void myActivitiesOpenPostScreenByReviewStateAndOthersTheirUrl() {
        String phone = ShopTestSupport.newPhone();
        UserEntity user = ShopTestSupport.login(phone);
        // left before the first answer: the empty view is not built for the destroyed screen
        ShopTestSupport.hold();
        // The screen is destroyed before release(), while its first list request is still held.
        Robolectric.buildActivity(MyActivityActivity.class).setup().pause().stop().destroy();
        ShopTestSupport.release();

        ActivityController<MyActivityActivity> c = Robolectric.buildActivity(MyActivityActivity.class).setup();
        MyActivityActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        // A new user has neither entries nor orders, so the adapter shows its empty view.
        waitFor(() -> adapter.getEmptyView() != null);
        assertEquals("还未参加活动", ((TextView) adapter.getEmptyView().findViewById(R.id.tvTitle)).getText().toString());

        HttpFactory.INSTANCE.getHomeService().participateInActivities(entry(user, "刚刷好的客厅")).blockingFirst();
        HttpFactory.INSTANCE.getUserService().saveOrder(2, "", "漆彩旗舰店", "中山路1号", phone, "张三", "[{\"id\":201,\"num\":1}]").blockingFirst();
        // pause().resume() is what makes the screen fetch again, so the two new rows appear.
        c.pause().resume();
        waitFor(() -> adapter.getData().size() == 2);
        // Row 0 is the activity entry and row 1 the order, which opens goods id 2. A status of 0
        // before any review is what the server has at this point.
        Intent post = openRow(a, rv, 0);
        assertEquals(PostContentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("activitiesId"));
        assertEquals(0, post.getIntExtra("status", -1));
        assertEquals("刚刷好的客厅", post.getStringExtra("describe"));
        Intent goods = openRow(a, rv, 1);
        assertEquals(SelectGoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(2L, goods.getLongExtra("id", 0));

        SERVER.review(phone, 1, false, "照片不清晰");
        c.pause().resume();
        // Each poll clicks row 0 again, because the status is read from the intent a click starts.
        // A rejected review gives status 2 with the reviewer's remark.
        waitFor(() -> openRow(a, rv, 0).getIntExtra("status", -1) == 2);
        assertEquals("照片不清晰", openRow(a, rv, 0).getStringExtra("remark"));
        HttpFactory.INSTANCE.getHomeService().modifyActivity(entry(user, "重新拍的客厅")).blockingFirst();
        SERVER.review(phone, 1, true, "");
        c.pause().resume();
        // After the entry is modified and the review approves it, the post screen gets status 1.
        waitFor(() -> openRow(a, rv, 0).getIntExtra("status", -1) == 1);
    }

    @Test
    public void favouritesListCollectedGoodsAndArticles() throws Exception {
        UserEntity user = ShopTestSupport.login();
        // the shop's goods page collects, as its web page would
        new URL(SERVER.url() + "page/goods/3?token=" + user.getToken() + "&collect=1").openStream().close();
        Intent article = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("id", 5L).putExtra("url", SERVER.url() + "page/article/5");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
        detail.findViewById(R.id.ivShare).performClick();
        waitFor(() -> "收藏成功！".equals(ShopTestSupport.toast()));

        MyFavoriteMainActivity fav = Robolectric.buildActivity(MyFavoriteMainActivity.class).setup().get();
        // Both lists are found by fragment type. They are copied below into new locals, because
        // the lambda can only capture variables that are not assigned again.
        RecyclerView goods = null, news = null;
        for (Fragment f : fav.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsListFragment) goods = f.getView().findViewById(R.id.recyclerView);
            if (f instanceof NewsListFragment) news = f.getView().findViewById(R.id.recyclerView);
        }
        RecyclerView g = goods, n = news;
        // Each tab must list exactly the one item collected above.
        waitFor(() -> g.getAdapter().getItemCount() == 1 && n.getAdapter().getItemCount() == 1);
        row(g, 0).performClick();
        Intent page = shadowOf(fav).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("page/goods/3"));

        ((TabLayout) fav.findViewById(R.id.tabLayout)).getTabAt(1).select();
        row(n, 0).performClick();
        Intent opened = shadowOf(fav).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5L, opened.getLongExtra("id", 0));
    }
}
