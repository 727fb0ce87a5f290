/*
 * Robolectric tests of the activities feature: the three-entry activities list, both as a tab in
 * MainActivity and as the ActMainActivity screen, and the post screen for a display activity. Row
 * clicks are routed by entry type to the post screen, the goods picker or a web page. The post
 * test publishes text and a photo, then has the test server reject the post and republishes it,
 * then withdraws it while under review, checking the stored entry through HomeService after each
 * step. Each test logs in a new phone first, and helpers such as row, text, next and pull are
 * static imports from HomeNewsTest.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.HomeNewsTest.*;
import static com.dalnodor.duluxshop.ShopTestSupport.toast;
import static com.dalnodor.duluxshop.ShopTestSupport.settle;
import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.dalnodor.duluxshop.category.activity.PostContentActivity;
import com.dalnodor.duluxshop.homepage.activity.ActMainActivity;
import com.dalnodor.duluxshop.homepage.entity.ActivityDetails;
import com.dalnodor.duluxshop.homepage.fragment.ActivityFragment;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.activity.SelectGoodsActivity;
import com.dalnodor.duluxshop.utils.UserTools;
import com.dalnodor.duluxshop.webview.WebViewActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    /**
     * The new user of the current test, which the review call later uses to find this user's post.
     */
    private String phone;

    @Before
    public void user() {
        // A new phone per test, so each test acts as a user with no earlier posts.
        phone = ShopTestSupport.newPhone();
        ShopTestSupport.login(phone);
    }

    /** The loaded list of the ActivityFragment that a shows. */
    private static RecyclerView list(Activity a) {
        // The list sits in a fragment that is attached after setup, so the view is polled for
        // before it is read.
        waitFor(() -> a.findViewById(R.id.recyclerView) != null);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The test server lists exactly three activities.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        return rv;
    }

    /**
     * Reads what the server stored for this user in activity "1", independent of what the screen
     * shows.
     */
    private static ActivityDetails entry() {
        return HttpFactory.INSTANCE.getHomeService().activityDetail(UserTools.getUser().getToken(), "1").blockingFirst().getData();
    }

    private static PostContentActivity open(Intent post) {
        PostContentActivity a = Robolectric.buildActivity(PostContentActivity.class, post).setup().get();
        // Lets the screen's pending loads finish before the caller reads it.
        settle();
        return a;
    }

    private static String confirmText(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.confirmTv);
    }

    @Test
    public void activitiesTabOpensPostScreenForJoinedDisplayActivityElseItsUrl() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        RecyclerView rv = list(main);
        // Row 1 shows the not-joined label.
        assertEquals("未参加", text(row(rv, 1), R.id.tvSY));
        // the row view of the display activity (no count shown) reused for the sale shows its count
        RecyclerView.ViewHolder reused = rv.findViewHolderForAdapterPosition(0);
        // Binding row 0's holder to position 1 checks that the adapter sets the count view visible
        // again on reuse; binding it back to 0 restores row 0 before it is clicked.
        rv.getAdapter().bindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.tvSY).getVisibility());
        rv.getAdapter().bindViewHolder(reused, 0);
        row(rv, 0).performClick();
        assertEquals("1", next(main, PostContentActivity.class).getStringExtra("activitiesId"));
        row(rv, 1).performClick();
        assertEquals(2L, next(main, SelectGoodsActivity.class).getLongExtra("id", 0));
        row(rv, 2).performClick();
        assertTrue(next(main, WebViewActivity.class).getStringExtra("url").endsWith("/page/activity/3"));
    }

    @Test
    public void postTextAndPhotoRepublishWhenRejectedWithdrawUnderReview() throws Exception {
        // Writes a 16×16 PNG into the public pictures folder so the image picker has one photo to
        // offer.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "wall.png"));
        ActMainActivity acts = Robolectric.buildActivity(ActMainActivity.class).setup().get();
        RecyclerView rv = list(acts);
        // turned (recreated), the screen still holds one list
        assertEquals(1, ShopTestSupport.fragments(Robolectric.buildActivity(ActMainActivity.class).setup().recreate().get(), ActivityFragment.class));
        row(rv, 0).performClick();
        Intent post = next(acts, PostContentActivity.class);

        PostContentActivity a = open(post);
        assertEquals("发布", confirmText(a));
        // Publishing with neither text nor a photo is refused.
        a.findViewById(R.id.confirmTv).performClick();
        waitFor(() -> "请填写描述或上传图片".equals(toast()));
        RecyclerView photos = a.findViewById(R.id.post_rv);
        // Row 0 of the photo list opens the picker; without the storage permission it only shows a
        // toast, checked without waitFor because no network is involved.
        row(photos, 0).findViewById(R.id.iv).performClick();
        assertEquals("您没有访问相册的权限！", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        row(photos, 0).findViewById(R.id.iv).performClick();
        // The picker is opened for a result; it is built from that intent, its first photo is
        // clicked, and its result is handed back to the post screen.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        ViewGroup picker = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) picker.getChildAt(1)).performItemClick(null, 0, 0);
        picker.getChildAt(2).performClick(); // 确定
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // The picked photo plus row 0, which is still the add cell.
        assertEquals(2, photos.getAdapter().getItemCount());
        // a picked photo that can no longer be read fails the upload and keeps the form
        File wall = new File(pictures, "wall.png"), moved = new File(pictures, "wall.bak");
        // Renaming the photo makes its picked path unreadable, so the upload fails; the name is
        // restored before the next submit.
        assertTrue(wall.renameTo(moved));
        a.findViewById(R.id.confirmTv).performClick();
        waitFor(() -> "上传失败，请稍后重试！".equals(toast()));
        assertTrue(moved.renameTo(wall));
        ((EditText) a.findViewById(R.id.contentEt)).setText("新刷的客厅");
        a.findViewById(R.id.confirmTv).performClick();
        waitFor(() -> "发布成功".equals(toast()));
        ActivityDetails mine = entry();
        // A new post is stored with status 0 and the typed description.
        assertEquals("新刷的客厅 0", mine.getDescribe() + " " + mine.getStatus());
        assertTrue(mine.getImages().contains("/upload/"));
        // Pulling the list down refreshes it, after which row 0 shows its status badge.
        pull(acts.findViewById(R.id.refreshLayout), 300);
        waitFor(() -> row(rv, 0).findViewById(R.id.status).getVisibility() == View.VISIBLE);

        // The test server rejects this user's post in activity 1 with a reason, which the reopened
        // screen shows with a republish button.
        ShopTestSupport.SERVER.review(phone, 1, false, "照片不清晰");
        a = open(post);
        assertEquals("审核未通过 照片不清晰", text(a.getWindow().getDecorView(), R.id.statusTv));
        assertEquals("重新发布", confirmText(a));
        ((EditText) a.findViewById(R.id.contentEt)).setText("重新拍了照片");
        a.findViewById(R.id.confirmTv).performClick();
        waitFor(() -> "修改成功".equals(toast()));
        // Republishing puts the entry back to status 0.
        assertEquals("重新拍了照片 0", entry().getDescribe() + " " + entry().getStatus());

        a = open(post);
        // Under review the text can no longer be edited and the button withdraws the post, which
        // sets the status to -1.
        assertFalse(a.findViewById(R.id.contentEt).isEnabled());
        assertEquals("撤回", confirmText(a));
        a.findViewById(R.id.confirmTv).performClick();
        waitFor(() -> "撤回成功".equals(toast()));
        assertEquals(-1, entry().getStatus());
    }
}
