/*
 * Robolectric tests of coupons: the coupon centre with its banner row, claims and claim rates; a
 * claimed coupon's detail and its write-off by scanning a shop code; and the three-tab list of the
 * user's own coupons with a QR code of a coupon's sn. Coupons are claimed and written off through
 * HomeService directly so screens open on known data, and the stored result is read back through
 * mine. Each test logs in first, and loads are asynchronous, so counts and toasts are polled with
 * waitFor.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.HomeNewsTest.*;
import static com.dalnodor.duluxshop.ShopTestSupport.toast;
import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnodor.duluxshop.activity.*;
import com.dalnodor.duluxshop.entity.*;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.networking.service.HomeService;
import com.dalnodor.duluxshop.usercenter.activity.*;
import com.dalnodor.duluxshop.webview.WebViewActivity;

import java.util.*;
import java.util.stream.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    /**
     * Used to claim, list and write off coupons without the UI.
     */
    private HomeService home;

    @Before
    public void user() {
        ShopTestSupport.login();
        home = HttpFactory.INSTANCE.getHomeService();
    }

    /** The coupon centre's list, loaded with its banner row and first page. */
    private static RecyclerView centre(DiscountMainActivity a) {
        // 11 rows: the banner row followed by the first 10 coupons.
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        return rv;
    }

    private static List<CouponEntity> mine(int type) {
        // First page of the user's coupons of the given type: a fresh claim appears at index 0 of
        // type 1, and a written-off coupon appears in type 2.
        return HttpFactory.INSTANCE.getUserService().getUserCouponList(type, 1).blockingFirst().getData().getList();
    }

    private String claim(long couponId) {
        // Relies on the newest claim being first in list 1 to return its sn.
        home.receiveCoupon(couponId).blockingFirst();
        return mine(1).get(0).getCoupon_sn();
    }

    @Test
    public void couponCentreShowsBannersClaimsAndLeadsToMyCoupons() {
        // my coupons left before the lists answer: the empty list is not built for the destroyed screen
        ShopTestSupport.hold();
        // Replies are held while the screen is built, its first page's view appears and the screen
        // is destroyed; releasing them then delivers the list load to a screen that is gone.
        ActivityController<MyDiscountMainActivity> left = Robolectric.buildActivity(MyDiscountMainActivity.class).setup();
        Fragment mine = ((FragmentPagerAdapter) ((ViewPager) left.get().findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        waitFor(() -> mine.getView() != null);
        left.pause().stop().destroy();
        ShopTestSupport.release();

        DiscountMainActivity a = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        RecyclerView rv = centre(a);
        ((ViewGroup) row(rv, 0).findViewById(R.id.adBanner)).getChildAt(0).performClick();
        assertTrue(next(a, WebViewActivity.class).getStringExtra("url").endsWith("/page/coupon-rule"));
        assertNull(row(rv, 6).findViewById(R.id.btnGet)); // 满500减80: none left
        // a banner row whose holder is made anew shows the banners as well
        RecyclerView.ViewHolder banner = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(banner, 0);
        assertEquals(1, ((ViewGroup) banner.itemView.findViewById(R.id.adBanner)).getChildCount());
        // claim rates show as sent, e.g. 28.57% for 12 of 42 (木器漆9折)
        for (int i = 1; i <= 10; i++)
            if (row(rv, i).findViewById(R.id.tvProgress) != null)
                assertTrue(text(row(rv, i), R.id.tvProgress).matches("\\d+(\\.\\d{1,2})?%"));

        assertEquals("腻子粉兑换券", text(row(rv, 3), R.id.tvName));
        // The rate before claiming; after the claim the server reports a higher one.
        double rate = Double.parseDouble(text(row(rv, 3), R.id.tvProgress).replace("%", ""));
        row(rv, 3).findViewById(R.id.btnGet).performClick();
        waitFor(() -> row(rv, 3).findViewById(R.id.btnUse) != null);
        // Row 3 is index 2 of the coupon list, because row 0 is the banner.
        CouponNewEntity now = home.getCouponList(1).blockingFirst().getData().getList().get(2);
        assertTrue(now.isReceived() && now.getRate() > rate);
        row(rv, 3).findViewById(R.id.btnUse).performClick();
        // the detail shows the exchange coupon's value and hands the claimed coupon's sn to the write-off
        DiscountDetailActivity detail = Robolectric.buildActivity(DiscountDetailActivity.class, next(a, DiscountDetailActivity.class)).setup().get();
        assertEquals("39元", text(detail.getWindow().getDecorView(), R.id.tvMoney));
        detail.findViewById(R.id.btnUse).performClick();
        // The detail passes the claimed coupon's sn to the scanner.
        assertEquals(mine(1).get(0).getCoupon_sn(), next(detail, QRCodeScanActivity.class).getStringExtra("sn"));
        a.findViewById(R.id.btnMy).performClick();
        next(a, MyDiscountMainActivity.class);
    }

    @Test
    public void detailOfAClaimedCouponScansTheShopCodeToWriteItOff() {
        String sn = claim(2);
        DiscountMainActivity a = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        row(centre(a), 2).findViewById(R.id.btnUse).performClick();
        DiscountDetailActivity detail = Robolectric.buildActivity(DiscountDetailActivity.class, next(a, DiscountDetailActivity.class)).setup().get();
        View page = detail.getWindow().getDecorView();
        // Name, value and minimum spend of coupon 2, joined by spaces.
        assertEquals("全场8.5折 8.5折 满100元可用", text(page, R.id.tvName) + " " + text(page, R.id.tvMoney) + " " + text(page, R.id.tvLeast));
        detail.findViewById(R.id.btnUse).performClick();
        Intent scan = next(detail, QRCodeScanActivity.class);
        assertEquals(sn, scan.getStringExtra("sn"));

        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan).setup().get();
        // Calls the scan callback directly; an unknown shop code brings up an error dialog, which
        // is closed before a valid code is scanned.
        scanner.onScanQRCodeSuccess("SHOP999");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("无效的门店码", error.getContentView().getText().toString());
        error.getActionButton(DialogAction.NEGATIVE).performClick();
        scanner.onScanQRCodeSuccess("SHOP002");
        waitFor(() -> "核销成功".equals(toast()));
        // A successful write-off finishes the scanner, and the used list then names the shop as
        // the coupon's order.
        assertTrue(scanner.isFinishing());
        assertEquals("漆彩生活馆（滨江店）", mine(2).get(0).getCms_order());
    }

    @Test
    public void myCouponsShowsThreeTabsTheQrCodeOfItsSnAndTheDetail() {
        // Claimed only to produce an expired coupon; its sn is not kept.
        home.receiveCoupon(5).blockingFirst(); // expires the day it is claimed
        String used = claim(7), unused = claim(8);
        home.hexiao("SHOP001", used).blockingFirst();
        MyDiscountMainActivity a = Robolectric.buildActivity(MyDiscountMainActivity.class).setup().get();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter();
        String[] names = {"满300减30", "木器漆9折", "限时体验券"};
        // Each tab holds exactly one coupon named names[tab], and only tab 0 shows a use button.
        // Tab 0 comes last so it is the selected page the rest of the test reads.
        for (int tab : new int[]{1, 2, 0}) {
            ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(tab).select();
            // A tab's fragment view exists only after the tab is selected, so it is polled for.
            waitFor(() -> pages.getItem(tab).getView() != null);
            RecyclerView rv = pages.getItem(tab).getView().findViewById(R.id.recyclerView);
            waitFor(() -> rv.getAdapter().getItemCount() == 1);
            assertEquals(names[tab], text(row(rv, 0), R.id.tvName));
            assertEquals(tab == 0 ? View.VISIBLE : View.GONE, row(rv, 0).findViewById(R.id.btnUse).getVisibility());
        }

        RecyclerView rv = pages.getItem(0).getView().findViewById(R.id.recyclerView);
        row(rv, 0).findViewById(R.id.btnUse).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        // The QR dialog shows the unused coupon's sn as text.
        assertEquals(unused, text(qr.getWindow().getDecorView(), R.id.tvCode));
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQrcode)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Every pixel of the code is either white or the app's black, and both colours occur.
        assertEquals(Stream.of(Color.WHITE, a.getResources().getColor(R.color.black)).collect(Collectors.toSet()), IntStream.of(px).boxed().collect(Collectors.toSet()));

        // Clicking the row itself opens the detail with the coupon as "value" and type 1.
        row(rv, 0).performClick();
        Intent detail = next(a, DiscountDetailActivity.class);
        assertEquals(unused, ((CouponEntity) detail.getSerializableExtra("value")).getCoupon_sn());
        assertEquals(1, detail.getIntExtra("type", 0));
    }
}
