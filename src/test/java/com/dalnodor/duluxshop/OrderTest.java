package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.CategoryTest.adapter;
import static com.dalnodor.duluxshop.CategoryTest.next;
import static com.dalnodor.duluxshop.CategoryTest.row;
import static com.dalnodor.duluxshop.CategoryTest.text;
import static com.dalnodor.duluxshop.ShopTestSupport.toast;
import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnodor.duluxshop.entity.CouponEntity;
import com.dalnodor.duluxshop.entity.OrderEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.networking.service.UserService;
import com.dalnodor.duluxshop.order.activity.CommitOrderActivity;
import com.dalnodor.duluxshop.order.activity.CommitSuccessActivity;
import com.dalnodor.duluxshop.order.activity.SelectGoodsActivity;
import com.dalnodor.duluxshop.usercenter.activity.DiscountSelectAcitivty;
import com.dalnodor.duluxshop.webview.SCWebViewFragment;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ordering from an activity's goods selection to the success page. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Ids of the + and − buttons that tap clicks inside a combo row.
     */
    private static final int ADD = R.id.btnAdd, REDUCE = R.id.btnReduce;
    /**
     * Set for each test and compared with the phone field the confirm screen fills in.
     */
    private String phone;

    @Before
    public void setUp() {
        // Each test logs in with its own phone from newPhone, and that user's orders and coupons
        // are what the assertions count.
        phone = ShopTestSupport.newPhone();
        ShopTestSupport.login(phone);
    }

    /** Opens activity 2's goods selection as the app's banners link it. */
    static SelectGoodsActivity openSelection() {
        // A plain activity serves only as the context webDispatch starts from; the intent it
        // starts is then used to build the real selection screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DSApplication.webDispatch(from, "shop://selectGoods?id=2&maxCount=5");
        Intent intent = shadowOf(from).getNextStartedActivity();
        SelectGoodsActivity select = Robolectric.buildActivity(SelectGoodsActivity.class, intent).setup().get();
        // The three main combos come from the server, so the wait ends only when all three rows
        // are present, matching tap's indexes 0 to 2.
        waitFor(() -> adapter(select, R.id.recyclerView).getItemCount() == 3);
        return select;
    }

    /** Taps + or − on main combo i (0 客厅, 1 卧室, 2 厨卫), or on its child combo j. */
    static void tap(Activity select, int button, int i, int... j) {
        // With no j the button belongs to the main row; otherwise it belongs to row j[0] of the
        // child list nested inside that main row, and any further j values are ignored.
        View main = row(select, R.id.recyclerView, i);
        (j.length == 0 ? main : row(main.findViewById(R.id.recyclerView), j[0])).findViewById(button).performClick();
    }

    /** Confirms the selection; returns the confirm screen once the server filled it in. */
    static CommitOrderActivity confirm(Activity select) {
        select.findViewById(R.id.btnSure).performClick();
        CommitOrderActivity commit = next(select, CommitOrderActivity.class);
        // Both the shop field and the coupon count are filled from server answers, so the screen
        // is returned only after both are non-empty.
        waitFor(() -> text(commit, R.id.etShop).length() > 0 && text(commit, R.id.tvCouponNum).length() > 0);
        return commit;
    }

    /** Opens the coupon picker, taps coupon row i (-1: 不使用优惠券) and hands the result back. */
    static void pickCoupon(CommitOrderActivity commit, int i) {
        commit.findViewById(R.id.llCoupon).performClick();
        Intent request = shadowOf(commit).getNextStartedActivity();
        // The picker is built from the very intent the confirm screen started, so the result is
        // matched to that request when it comes back.
        DiscountSelectAcitivty picker = Robolectric.buildActivity(DiscountSelectAcitivty.class, request).setup().get();
        // The test user holds exactly the two coupons received at the start of the first test, so
        // the picker waits for two rows.
        waitFor(() -> adapter(picker, R.id.recyclerView).getData().size() == 2);
        (i < 0 ? picker.findViewById(R.id.btnSure) : row(picker, R.id.recyclerView, i)).performClick();
        assertTrue(picker.isFinishing());
        // Tapping a row or btnSure finishes the picker, and its result code and intent are passed
        // back the way the system would deliver an activity result.
        shadowOf(commit).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static CommitSuccessActivity submit(CommitOrderActivity commit) {
        commit.findViewById(R.id.btnSure).performClick();
        // The success screen starts only after the server accepts the order, so the wait polls for
        // a started activity.
        waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        return next(commit, CommitSuccessActivity.class);
    }

    @Test
    public void selectConfirmWithShipInfoPickCouponSubmitAndGoHome() {
        HttpFactory.INSTANCE.getHomeService().receiveCoupon(4).blockingFirst(); // for 客厅焕新套餐 only
        // With coupons 4 and 1 both received, the confirm screen later shows 2张可用.
        HttpFactory.INSTANCE.getHomeService().receiveCoupon(1).blockingFirst();
        SelectGoodsActivity select = openSelection();
        tap(select, ADD, 0);
        tap(select, ADD, 0, 0); // + 加购滚筒刷
        CommitOrderActivity commit = confirm(select);
        assertEquals("2张可用", text(commit, R.id.tvCouponNum));
        assertEquals("漆彩生活馆（中山路店）", text(commit, R.id.etShop));
        assertEquals("中山路88号", text(commit, R.id.etAddress));
        assertEquals(phone, text(commit, R.id.etPhone));

        pickCoupon(commit, 1); // the older one: 焕新套餐立减50
        assertEquals("焕新套餐立减50", text(commit, R.id.tvCouponNum));
        // Choosing no coupon puts the count text back, and picking row 1 again makes that coupon
        // go with the order.
        pickCoupon(commit, -1);
        assertEquals("2张可用", text(commit, R.id.tvCouponNum));
        pickCoupon(commit, 1);

        commit.findViewById(R.id.ibClearName).performClick(); // an empty name: the shop refuses the order
        commit.findViewById(R.id.btnSure).performClick();
        // The button is disabled right after the tap and enabled again only once the refusal toast
        // has arrived.
        assertFalse(commit.findViewById(R.id.btnSure).isClickable()); // no second order while the shop answers
        waitFor(() -> "请填写取货人".equals(toast()));
        assertTrue(commit.findViewById(R.id.btnSure).isClickable());
        ((TextView) commit.findViewById(R.id.etName)).setText("张三");
        long tapped = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - tapped >= 1000); // the submit button takes one tap a second
        CommitSuccessActivity done = submit(commit);

        UserService users = HttpFactory.INSTANCE.getUserService();
        // Page 1 of the new user's order list holds only the order just placed.
        OrderEntity order = users.getOrderList("", "", 1).blockingFirst().getData().getList().get(0);
        // 2 counts the main combo 客厅 plus the one child combo added to it.
        assertEquals(2, order.getProduct_count());
        // the coupon went with the order, and its gift brought one
        assertEquals(Arrays.asList("腻子粉兑换券", "满200减20"),
                users.getOrderSelectCoupon("201", 1).blockingFirst().getData().stream().map(CouponEntity::getName).collect(Collectors.toList()));
        assertEquals("订单编号：" + order.getSn(), text(done, R.id.tvSn));
        assertTrue(text(done, R.id.tvTime).startsWith("创建时间：20"));
        assertEquals(View.VISIBLE, done.findViewById(R.id.llLottery).getVisibility()); // the order has a gift
        assertTrue(done.getSupportFragmentManager().findFragmentById(R.id.llLottery) instanceof SCWebViewFragment);
        // turned (recreated), the screen still holds one lottery page
        assertEquals(1, ShopTestSupport.fragments(Robolectric.buildActivity(CommitSuccessActivity.class, done.getIntent()).setup().recreate().get(), SCWebViewFragment.class));
        done.findViewById(R.id.btnHome).performClick();
        // next asserts that the home button started MainActivity.
        next(done, MainActivity.class);
    }

    @Test
    public void selectionLimitsShowTheirMessages() {
        SelectGoodsActivity select = openSelection();
        // Confirming with nothing selected is refused with a toast.
        select.findViewById(R.id.btnSure).performClick();
        assertEquals("请选择商品", toast());
        // A second + on the same main combo goes over its limit of one.
        tap(select, ADD, 2);
        tap(select, ADD, 2);
        assertEquals("单个主套餐您只能选：1个哦", toast());
        tap(select, ADD, 0);
        tap(select, ADD, 0);
        tap(select, ADD, 1);
        assertEquals("总主套餐您只能选：3个哦", toast());
        tap(select, ADD, 0, 0);
        tap(select, ADD, 0, 0);
        assertEquals("单个子套餐您只能选1个哦", toast());
        tap(select, ADD, 0, 1);
        assertEquals("只能选择一个子套餐", toast());
        // Taking combo 2 back out frees a main slot, so combo 1 can be added and given a child.
        tap(select, REDUCE, 2);
        tap(select, ADD, 1);
        tap(select, ADD, 1, 0);
        tap(select, ADD, 1, 0);
        assertEquals("总子套餐您只能选：2个哦", toast());

        // these 5 of the 6 the activity allows a user are ordered: one is left
        submit(confirm(select));
        SelectGoodsActivity again = openSelection();
        // Only one combo is left of the user's allowance, so the second + is refused.
        tap(again, ADD, 0);
        tap(again, ADD, 0);
        assertEquals("总套餐您只能选：1个哦", toast());
    }
}
