/*
 * Robolectric tests for MainActivity's tab switching, the pop-up ad dialog, the complete-profile
 * dialog, the news badge and the HomepageReceiver broadcast. TABS holds the four tab fragment
 * classes, and shown() filters the fragment manager down to those that are not hidden. The first
 * test also wraps the default uncaught-exception handler around the activity's lifetime and checks
 * that it is handed back on destroy. The second test checks that a profile dialog asked for by the
 * launch intent must be completed before the ad dialog appears. ads() finds the ad dialog by its
 * fragment tag, and receivers() finds the registrations for HomepageReceiver.ACTION.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.ShopTestSupport.SERVER;
import static com.dalnodor.duluxshop.ShopTestSupport.settle;
import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dalnodor.duluxshop.dialog.PersonDialog;
import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.homepage.HomepageReceiver;
import com.dalnodor.duluxshop.homepage.fragment.ActivityFragment;
import com.dalnodor.duluxshop.homepage.fragment.HomePageFragment;
import com.dalnodor.duluxshop.homepage.fragment.NewsFragment;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.fragment.UserCenterFragment;
import com.dalnodor.duluxshop.utils.UserTools;
import com.dalnodor.duluxshop.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

/** The main tabs, pop-up ads, complete-profile dialog, news badge and HomepageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * The list order matches the tab indices, because the test uses TABS.get(i) as the fragment
     * expected after clicking tab i.
     */
    private static final List<Class<?>> TABS = Arrays.asList(HomePageFragment.class, NewsFragment.class, ActivityFragment.class, UserCenterFragment.class);

    @Test
    public void tabsAdsBadgeAndReceiver() {
        ShopTestSupport.login();
        List<Throwable> handedOn = new ArrayList<>();
        // original is kept so it can be restored at the end. earlier records everything handed to
        // it in handedOn, so the test can see that the handler chain passes an exception on.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler(), earlier = (t, e) -> handedOn.add(e);
        // This must come before setup(), so that whatever handler the activity installs has
        // earlier as the handler to pass exceptions to.
        Thread.setDefaultUncaughtExceptionHandler(earlier);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // an exception nobody catches is logged and handed on to the handler set before
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("uncaught"));
        // Exactly one exception must reach earlier, which shows the installed handler forwards the
        // exception once.
        assertEquals(1, handedOn.size());
        waitFor(() -> ads(main) != null);
        LinearLayout images = ads(main).getDialog().findViewById(R.id.llImages);
        // The ad dialog must hold two images.
        assertEquals(2, images.getChildCount());
        images.getChildAt(0).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        // The first image opens the web page for activity 1 on the test server, and clicking it
        // must also close the dialog.
        assertEquals(SERVER.url() + "page/activity/1", ad.getStringExtra("url"));
        waitFor(() -> ads(main) == null);

        ViewGroup tabs = main.findViewById(R.id.tabLayout);
        // The tabs are clicked in the order 1, 3, 0, and each time exactly one tab fragment, the
        // one for that index, must be visible.
        for (int i : new int[]{1, 3, 0}) {
            tabs.getChildAt(i).performClick();
            waitFor(() -> shown(main).equals(Collections.singletonList(TABS.get(i))));
        }

        // the news badge follows the unread flag: on while news are unread, off once all are read
        View newsDot = ((ViewGroup) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getChildAt(1);
        waitFor(() -> newsDot.getVisibility() == View.VISIBLE);
        // Ids 1 to 24 are requested from the server directly. pause().resume() then runs the
        // activity through its resume step again, and the dot is expected to hide.
        for (long id = 1; id <= 24; id++)
            HttpFactory.INSTANCE.getHomeService().getCollectStatus(id).blockingFirst();
        controller.pause().resume();
        waitFor(() -> newsDot.getVisibility() == View.GONE);

        // turned (recreated) on the activities tab: the restored tabs are taken over, only 首页 shows
        tabs.getChildAt(2).performClick();
        // recreate() runs while tab 2 is selected, yet the new instance must show only
        // HomePageFragment.
        MainActivity turned = controller.recreate().get();
        settle();
        assertEquals(Collections.singletonList(HomePageFragment.class), shown(turned));

        // a phone hands a receiver registered by an activity that activity (Robolectric hands it the base context)
        List<ShadowApplication.Wrapper> receivers = receivers();
        // There must be exactly one registration, so recreation must not leave a second receiver
        // behind.
        assertEquals(1, receivers.size());
        // The receiver is called directly with the activity as context. This stands in for a
        // device delivering the broadcast, and the broadcast must switch to ActivityFragment.
        receivers.get(0).broadcastReceiver.onReceive(turned, new Intent(HomepageReceiver.ACTION));
        waitFor(() -> shown(turned).equals(Collections.singletonList(ActivityFragment.class)));
        controller.destroy();
        // After destroy no receiver for the action remains registered.
        assertTrue(receivers().isEmpty());
        assertSame(earlier, Thread.getDefaultUncaughtExceptionHandler()); // the earlier handler is the default again
        // The original handler is put back so later tests do not run with earlier installed.
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void completeProfileDialogComesBeforeTheAds() {
        ShopTestSupport.login();
        // The isShow extra is what makes MainActivity open the profile dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isShow", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PersonDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "请输入昵称".equals(ShopTestSupport.toast()));
        assertTrue(dialog.isShowing());
        // While the dialog is still open with invalid input, the ad dialog has not been shown.
        assertNull(ads(main));

        ((EditText) dialog.findViewById(R.id.etName)).setText("王芳");
        ((RadioButton) dialog.findViewById(R.id.rbFemale)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.etBirthday)).setText("1990-05-01");
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !dialog.isShowing());
        UserEntity onServer = HttpFactory.INSTANCE.getUserService().getUserInfo().blockingFirst().getData();
        // The same four checks run on the locally saved user and on the server copy, so both must
        // be updated. Checking the female radio button gives sex 2.
        for (UserEntity u : new UserEntity[]{UserTools.getUser(), onServer}) {
            assertTrue(u.isIs_complete_user_info());
            assertEquals("王芳", u.getDisplay_name());
            assertEquals(2, u.getSex());
            assertEquals("1990-05-01", u.getBirthday());
        }
        // The ads appear only after the profile is completed.
        waitFor(() -> ads(main) != null);
    }

    /** The receivers registered for HomepageReceiver.ACTION. */
    private static List<ShadowApplication.Wrapper> receivers() {
        // Every registration whose filter has the action is collected, so the caller can count
        // duplicates.
        List<ShadowApplication.Wrapper> found = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.intentFilter.hasAction(HomepageReceiver.ACTION))
                found.add(w);
        return found;
    }

    private static DialogFragment ads(MainActivity main) {
        // The cast assumes that whatever is stored under this tag is a DialogFragment. The result
        // is null while no ad dialog is attached.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("WindowDialog");
    }

    /** The tab fragments now visible. */
    private static List<Class<?>> shown(MainActivity main) {
        // The list follows the fragment manager's order, and fragments of other classes are
        // ignored.
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (TABS.contains(f.getClass()) && !f.isHidden())
                shown.add(f.getClass());
        return shown;
    }
}
