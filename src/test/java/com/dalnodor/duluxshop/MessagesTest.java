/*
 * Robolectric tests for the message centre, the message lists with the daily sign-in, and the push
 * notification switches, all against the test server as a freshly logged-in user. openCategory()
 * clicks a category row in MessageMainActivity, checks the type extra of the started intent and
 * builds MessageListActivity from it. The test then waits for the list to load. The server is
 * seeded through the users service, which setUp fetches right after login. That seeding is done by
 * placing orders and saving switch settings. Assertions then read the views or query the same
 * service again.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.networking.service.UserService;
import com.dalnodor.duluxshop.usercenter.activity.MessageListActivity;
import com.dalnodor.duluxshop.usercenter.activity.MessageMainActivity;
import com.dalnodor.duluxshop.usercenter.activity.MessageSettingActivity;
import com.dalnodor.duluxshop.utils.UserTools;
import com.dalnodor.duluxshop.webview.WebViewActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Message centre, message lists with the daily sign-in, push switches. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * This is set in setUp after login, so it talks to the server for the current user.
     */
    private UserService users;

    @Before
    public void setUp() {
        ShopTestSupport.login();
        users = HttpFactory.INSTANCE.getUserService();
    }

    static View row(RecyclerView rv, int i) {
        // Both specs are 0, which is UNSPECIFIED mode with size 0. The layout then fixes the list
        // at 1080 by 1920, so rows laid out past that height may have no holder, unlike
        // HomeNewsTest.row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private MessageListActivity openCategory(MessageMainActivity main, RecyclerView rv, int i, String type, int items) {
        row(rv, i).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(type, it.getStringExtra("type"));
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, it).setup().get();
        RecyclerView lr = list.findViewById(R.id.recyclerView);
        // The wait ends only when the list shows exactly the given number of rows.
        waitFor(() -> lr.getAdapter().getItemCount() == items);
        return list;
    }

    private String signDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty string stands for no visible dialog, so a waitFor comparing the text keeps
        // polling until the right dialog is shown.
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.tvSign)).getText().toString();
    }

    @Test
    public void categoriesShowCountsListsMarkReadSignInOnceAndUrlOpens() {
        // Placing an order first gives the order category one message, which is the 1 checked on
        // row 2.
        users.saveOrder(2, "", "漆彩旗舰店", "中山路1号", ShopTestSupport.newPhone(), "张三", "[{\"id\":201,\"num\":1}]").blockingFirst();
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("优惠促销", text(row(rv, 0), R.id.tvTitle));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tvNum).getVisibility());
        assertEquals("1", text(row(rv, 2), R.id.tvNum));
        // Row 0 shows no count at all, while row 3 counts two system messages.
        assertEquals("2", text(row(rv, 3), R.id.tvNum)); // welcome and sign-in
        assertEquals("点击签到，每天领取5积分", text(row(rv, 3), R.id.tvContent));

        // system list: newest first, each message a time row and its content row
        MessageListActivity system = openCategory(main, rv, 3, "system", 4);
        // Opening the system list must set its unread count on the server to 0.
        waitFor(() -> users.messageCenter().blockingFirst().getData().getSystemNum() == 0);
        RecyclerView lr = system.findViewById(R.id.recyclerView);
        row(lr, 1).findViewById(R.id.item_view).performClick();
        // The first click on the sign-in message signs in, and the dialog says so.
        waitFor(() -> signDialogText().equals("恭喜您今日签到成功！"));
        ShadowDialog.getLatestDialog().dismiss();
        // A second click the same day must report that the user has already signed in instead of
        // signing in again.
        row(lr, 1).findViewById(R.id.item_view).performClick();
        waitFor(() -> signDialogText().equals("今天已签到！"));
        row(lr, 3).findViewById(R.id.item_view).performClick(); // the welcome message: no url
        // The welcome message has no URL, so nothing is started.
        assertEquals(null, shadowOf(system).getNextStartedActivity());

        // Two rows here mean the single order message, and its content row opens that order's web
        // page.
        MessageListActivity orders = openCategory(main, rv, 2, "order", 2);
        row(orders.findViewById(R.id.recyclerView), 1).findViewById(R.id.item_view).performClick();
        Intent page = shadowOf(orders).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("page/order/DS"));

        // a refresh that fails (the token ran out) says so and ends: the next pull loads the list again
        UserEntity user = UserTools.getUser();
        String token = user.getToken();
        // Prefixing the stored token makes the server reject it. It is saved through UserTools so
        // that requests use the changed token.
        user.setToken("expired-" + token);
        UserTools.saveUser(orders, user);
        // The pull refreshes, because dy is positive.
        HomeNewsTest.pull(orders.findViewById(R.id.refreshLayout), 300);
        waitFor(() -> "用户信息失效，请重新登录！".equals(ShopTestSupport.toast()));
        user.setToken(token);
        UserTools.saveUser(orders, user);
        // After the token is restored, a second order adds a second message, so a working refresh
        // must show 4 rows, two per message.
        users.saveOrder(2, "", "漆彩旗舰店", "中山路1号", ShopTestSupport.newPhone(), "张三", "[{\"id\":201,\"num\":1}]").blockingFirst();
        HomeNewsTest.pull(orders.findViewById(R.id.refreshLayout), 300);
        waitFor(() -> ((RecyclerView) orders.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 4);
    }

    @Test
    public void pushSwitchesAreReadFromAndSavedToServer() {
        // Two switches are turned off on the server first. The screen must show the server's
        // values, not defaults.
        users.setMessageSet("{\"value\":false,\"type\":\"discount_on\"}").blockingFirst();
        users.setMessageSet("{\"value\":false,\"type\":\"order_on\"}").blockingFirst();
        MessageSettingActivity a = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        SwitchButton discount = a.findViewById(R.id.sbCX);
        SwitchButton news = a.findViewById(R.id.sbNews);
        SwitchButton order = a.findViewById(R.id.sbOrder);
        // The wait ends once the two switches that were not changed are shown as on.
        waitFor(() -> news.isChecked() && ((SwitchButton) a.findViewById(R.id.sbSystem)).isChecked());
        assertFalse(discount.isChecked());
        assertFalse(order.isChecked());

        discount.performClick();
        // One click turns on the discount switch on the server, and the order switch must stay
        // off.
        waitFor(() -> users.getMessageSet().blockingFirst().getData().isDiscount_on());
        assertFalse(users.getMessageSet().blockingFirst().getData().isOrder_on());
        // A new instance must read the saved values back from the server.
        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        waitFor(() -> ((SwitchButton) again.findViewById(R.id.sbCX)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.sbOrder)).isChecked());
    }
}
