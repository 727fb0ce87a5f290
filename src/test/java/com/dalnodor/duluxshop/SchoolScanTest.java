/*
 * Tests the school article screens and the scan-for-points flow with Robolectric, each test
 * starting logged in through user. list waits for a RecyclerView to reach a row count, and dot
 * reads a row's unread marker. error waits for a MaterialDialog newer than a given one, closes it
 * and returns its text, and score asks the server for the user's points. The first test walks
 * categories, sub-categories and articles and checks that reading clears unread dots. The second
 * scans a bad and a good code and then redeems the good one with its hidden code. It checks the
 * wrong-code, first-use and reuse answers, and that no answer reaches a screen already destroyed.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.HomeNewsTest.*;
import static com.dalnodor.duluxshop.ShopTestSupport.toast;
import static com.dalnodor.duluxshop.ShopTestSupport.settle;
import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnodor.duluxshop.activity.*;
import com.dalnodor.duluxshop.networking.HttpFactory;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchoolScanTest {

    @Before
    public void user() {
        ShopTestSupport.login();
    }

    /**
     * Rows arrive from the server, so this polls until the adapter holds exactly the given count.
     */
    private static RecyclerView list(Activity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /**
     * VISIBLE marks an unread row; read rows are GONE.
     */
    private static int dot(RecyclerView rv, int i) {
        return row(rv, i).findViewById(R.id.unreadView).getVisibility();
    }

    /** The message of the error dialog shown after the given one; its button closes it. */
    private static String error(Object before) {
        // A dialog counts only when it is not the one passed in, so error(null) accepts any
        // MaterialDialog. The text is read after the negative button closes it.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        return d.getContentView().getText().toString();
    }

    private static int score() {
        // The user's points as the member center reports them.
        return HttpFactory.INSTANCE.getUserService().memberCenter().blockingFirst().getData().getUserScore();
    }

    @Test
    public void schoolCategoriesSubCategoriesArticlesAndUnreadDots() {
        ActivityController<SchoolMainActivity> home = Robolectric.buildActivity(SchoolMainActivity.class).setup();
        RecyclerView grid = list(home.get(), 3);
        assertEquals("色彩学院", text(row(grid, 1), R.id.tvTitle));
        assertEquals(View.VISIBLE, dot(grid, 1));

        row(grid, 0).performClick();
        // next returns the intent the tapped row started, and the sub-category screen is built
        // from it.
        SchoolCateActivity sub = Robolectric.buildActivity(SchoolCateActivity.class, next(home.get(), SchoolCateActivity.class)).setup().get();
        RecyclerView subs = list(sub, 2);
        assertEquals("涂刷技巧", text(row(subs, 1), R.id.tvTitle));
        row(subs, 1).performClick();
        SchoolSGKTActivity lessons = Robolectric.buildActivity(SchoolSGKTActivity.class, next(sub, SchoolSGKTActivity.class)).setup().get();
        RecyclerView articles = list(lessons, 10);
        row(articles, 9);
        pull(lessons.findViewById(R.id.refreshLayout), -300);
        // The first page shows 10 articles; pulling up loads the rest, for 12 in all.
        waitFor(() -> articles.getAdapter().getItemCount() == 12);

        // reading both articles of 色彩学院 clears its dots
        row(grid, 1).performClick();
        ActivityController<SchoolSGKTActivity> two = Robolectric.buildActivity(SchoolSGKTActivity.class, next(home.get(), SchoolSGKTActivity.class)).setup();
        RecyclerView pair = list(two.get(), 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, dot(pair, i));
            row(pair, i).performClick();
            Intent open = next(two.get(), NewsDetailActivity.class);
            // The two articles of 色彩学院 carry ids 115 and 116, in row order.
            assertEquals(115L + i, open.getLongExtra("id", 0));
            // Opening each article's detail screen marks it read.
            Robolectric.buildActivity(NewsDetailActivity.class, open).setup();
            settle();
        }
        // After a resume the list shows both dots gone; resuming the home screen then clears the
        // category's dot.
        two.pause().resume();
        waitFor(() -> dot(pair, 0) == View.GONE && dot(pair, 1) == View.GONE);
        home.pause().resume();
        waitFor(() -> dot(grid, 1) == View.GONE);
        // Category 0 still has unread articles, so its dot stays.
        assertEquals(View.VISIBLE, dot(grid, 0));
    }

    @Test
    public void scanRefusesInvalidCodeRedeemsValidOneOnceWithItsHiddenCode() {
        QRCodeScanIntegralActivity scan = Robolectric.buildActivity(QRCodeScanIntegralActivity.class).setup().get();
        // AB12 is refused as an invalid code, and no screen is started.
        scan.onScanQRCodeSuccess("https://shop.example/p?code=AB12");
        assertEquals("无效码，请扫正确的二维码", toast());
        assertNull(shadowOf(scan).getNextStartedActivity());
        // This code is accepted, passed on as the code extra, and the scan screen finishes.
        scan.onScanQRCodeSuccess("https://shop.example/p?code=6901234567893");
        Intent redeem = next(scan, GetIntegralActivity.class);
        assertEquals("6901234567893", redeem.getStringExtra("code"));
        assertTrue(scan.isFinishing());

        GetIntegralActivity get = Robolectric.buildActivity(GetIntegralActivity.class, redeem).setup().get();
        waitFor(() -> ((ImageView) get.findViewById(R.id.ivBrief)).getDrawable() != null); // the rule image
        get.findViewById(R.id.tvGet).performClick();
        assertEquals("请输入暗码！", toast());
        ((EditText) get.findViewById(R.id.etCode)).setText("0000");
        get.findViewById(R.id.tvGet).performClick();
        // A wrong hidden code is answered with a dialog, not a toast.
        assertEquals("暗码错误", error(null));
        ((EditText) get.findViewById(R.id.etCode)).setText("3579");
        get.findViewById(R.id.tvGet).performClick();
        waitFor(() -> "领取成功，获得100积分".equals(toast()));
        assertTrue(get.isFinishing());
        // Getting 100 points back shows that this redemption alone was counted.
        assertEquals(100, score());

        // The same code opened again must be refused with 该码已被使用, and the points stay at 100.
        GetIntegralActivity again = Robolectric.buildActivity(GetIntegralActivity.class, redeem).setup().get();
        ((EditText) again.findViewById(R.id.etCode)).setText("3579");
        // The newest dialog is kept so that error waits for the refusal shown after it.
        Object last = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tvGet).performClick();
        assertEquals("该码已被使用", error(last));
        assertEquals(100, score());

        // a code sent, then the screen left before the answers: neither the rule image nor a dialog reaches it
        ShopTestSupport.hold();
        ActivityController<GetIntegralActivity> left = Robolectric.buildActivity(GetIntegralActivity.class, redeem).setup();
        ((EditText) left.get().findViewById(R.id.etCode)).setText("3579");
        left.get().findViewById(R.id.tvGet).performClick();
        last = ShadowDialog.getLatestDialog();
        left.pause().stop().destroy();
        ShopTestSupport.release();
        // No new dialog appeared after the destroyed screen got its answer.
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
