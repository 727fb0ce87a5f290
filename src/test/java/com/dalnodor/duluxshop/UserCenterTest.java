package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.activity.MemberCenterActivity;
import com.dalnodor.duluxshop.usercenter.activity.MessageMainActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyActivityActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyDiscountMainActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyFavoriteMainActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyOrderMainActivity;
import com.dalnodor.duluxshop.usercenter.activity.SettingFeedbackActivity;
import com.dalnodor.duluxshop.usercenter.activity.SettingMyInfoActivity;
import com.dalnodor.duluxshop.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user centre tab and the member centre. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * The user logged in for this test; its display name and token are used by the checks.
     */
    private UserEntity user;

    @Before
    public void setUp() {
        // A new phone each time means a new user on the server for every test.
        user = ShopTestSupport.login();
    }

    static String text(Activity a, int id) {
        // Throws if the id is missing on this screen or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String nextScreen(Activity a) {
        // Takes the intent off the shadow's queue, so each call sees the next started activity
        // once; with none started it throws a NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void userCentreShowsSummaryRefreshesAndOpensEachScreen() {
        // The favourite added here is why tvCollectNum is awaited as "1" below.
        HttpFactory.INSTANCE.getHomeService().changeCollect(1, 1).blockingFirst();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.tabLayout);
        // Child 3 of the tab layout is used as the user centre tab.
        tabs.getChildAt(3).performClick();
        // The summary comes from a server reply handled on the main looper, so the test waits for
        // it rather than reading at once.
        waitFor(() -> text(main, R.id.tvCollectNum).equals("1"));
        assertEquals(user.getDisplay_name(), text(main, R.id.tvName));
        assertEquals("V1", text(main, R.id.tvLevel));
        assertEquals("普通会员", text(main, R.id.tvLevelName));
        assertEquals("0", text(main, R.id.tvActivityNum));

        // a second favourite shows once the tab comes back into view
        HttpFactory.INSTANCE.getHomeService().changeCollect(2, 1).blockingFirst();
        // Switching away and back is what makes the tab ask again; the count can only reach 2
        // through this.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(3).performClick();
        waitFor(() -> text(main, R.id.tvCollectNum).equals("2"));

        // entries and screens are paired by index: clicking entries[i] must start screens[i], so
        // both arrays need the same order and length.
        int[] entries = {R.id.llUser, R.id.llCoupon, R.id.llActivity, R.id.llCollect, R.id.tvMember, R.id.tvOrder, R.id.tvMessage, R.id.tvFeedback};
        Class<?>[] screens = {SettingMyInfoActivity.class, MyDiscountMainActivity.class, MyActivityActivity.class, MyFavoriteMainActivity.class,
                MemberCenterActivity.class, MyOrderMainActivity.class, MessageMainActivity.class, SettingFeedbackActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // nextScreen consumes the intent, so each click is checked against its own started
            // activity.
            assertEquals(screens[i].getName(), nextScreen(main));
        }
    }

    @Test
    public void memberCentreShowsScoreRanksAndOpensRuleAndRights() {
        HttpFactory.INSTANCE.getHomeService().homepageSign().blockingFirst(); // 5 points
        MemberCenterActivity a = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        // llMe turning visible is taken as the sign that the member data has arrived.
        waitFor(() -> a.findViewById(R.id.llMe).getVisibility() == View.VISIBLE);
        assertEquals("5", text(a, R.id.tvScore));
        assertEquals("普通会员", text(a, R.id.tvLevelName));
        int[] ranks = {R.id.tvLv1, R.id.tvLv2, R.id.tvLv3, R.id.tvLv4, R.id.tvLv5, R.id.tvLv6};
        // The score at which each of the six ranks starts, V1 to V6.
        String[] starts = {"0", "1000", "3000", "6000", "10000", "20000"};
        for (int i = 0; i < ranks.length; i++)
            assertEquals(starts[i], text(a, ranks[i]));

        a.findViewById(R.id.tvRule).performClick();
        Intent rule = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(rule.getStringExtra("url").endsWith("page/member-rule"));
        RecyclerView icons = a.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would give null.
        icons.measure(0, 0);
        icons.layout(0, 0, 1080, 1920);
        // Positions 0 and 5 must open rights pages 1 and 6: the page number is the position plus
        // one.
        for (int i : new int[]{0, 5}) {
            icons.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("page/right/" + (i + 1)));
        }
        // The level picture is loaded asynchronously, so its colour is awaited; levelColour gives
        // 0 until a bitmap is set.
        waitFor(() -> levelColour(a) == colour(a, R.mipmap.lv_1));

        // 1500 points more: the centre shows V2 and its picture, the marker a quarter of the way from 1000 to 3000
        HttpFactory.INSTANCE.getHomeService().scanCodeGetIntegral(user.getToken(), "6901234567892", "9999").blockingFirst();
        HttpFactory.INSTANCE.getHomeService().scanCodeGetIntegral(user.getToken(), "6901234567895", "1234").blockingFirst();
        MemberCenterActivity v2 = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        // 5 points from the sign-in plus 1500 from the two scans gives 1505.
        waitFor(() -> text(v2, R.id.tvScore).equals("1505"));
        assertEquals("V2 白银会员", text(v2, R.id.tvLevel) + " " + text(v2, R.id.tvLevelName));
        // The marker's left margin between the V2 and V3 labels: with 1505 points, (1505 - 1000) /
        // (3000 - 1000) is 0.2525, and the 0.03 tolerance absorbs pixel rounding.
        double way = (left(v2, R.id.llMe) - left(v2, R.id.tvLv2)) / (left(v2, R.id.tvLv3) - left(v2, R.id.tvLv2));
        assertEquals(0.25, way, 0.03);
        waitFor(() -> levelColour(v2) == colour(v2, R.mipmap.lv_2));

        // left before the answer: the level picture is not loaded into the destroyed screen
        ShopTestSupport.hold();
        Robolectric.buildActivity(MemberCenterActivity.class).setup().pause().stop().destroy();
        // The test has no assertion of its own here: release settles through waitFor, which fails
        // if a late reply crashed a callback.
        ShopTestSupport.release();
    }

    private static double left(Activity a, int id) {
        // Uses the left margin, not a laid-out x, so the ratio check needs no layout pass.
        return ((ViewGroup.MarginLayoutParams) a.findViewById(id).getLayoutParams()).leftMargin;
    }

    private static int colour(Activity a, int picture) {
        // The top-left pixel stands for the whole picture; two level pictures must differ there
        // for the checks to tell them apart.
        return BitmapFactory.decodeResource(a.getResources(), picture).getPixel(0, 0);
    }

    /** The colour of the level picture, 0 while none is shown. */
    private static int levelColour(Activity a) {
        Drawable d = ((ImageView) a.findViewById(R.id.ivLevel)).getDrawable();
        // Only a BitmapDrawable is read; any other drawable counts as no picture.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }
}
