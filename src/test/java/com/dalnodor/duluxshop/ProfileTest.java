/*
 * Exercises the profile settings screen and the feedback screen with Robolectric. views collects
 * every widget of a type in a view tree. pick uses it to set the latest dialog's NumberPicker
 * wheels and press 确定, and edit opens a text editor from a row, types a value and saves. The first
 * test changes avatar, sex, birthday, address, name and position, then checks the screen, the
 * server's user record and a recreated screen. The second checks that blank feedback is refused
 * without losing the text, and that sent feedback reaches the server under the user's phone.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.ShopTestSupport.SERVER;
import static com.dalnodor.duluxshop.UserCenterTest.text;
import static com.dalnodor.duluxshop.ShopTestSupport.toast;
import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.activity.SettingEditNameActivity;
import com.dalnodor.duluxshop.usercenter.activity.SettingEditPositionActivity;
import com.dalnodor.duluxshop.usercenter.activity.SettingFeedbackActivity;
import com.dalnodor.duluxshop.usercenter.activity.SettingMyInfoActivity;
import com.dalnodor.duluxshop.utils.UserTools;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The profile screens and feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Base64 image data that the test decodes into wall.png in the public pictures folder, so the
     * image selector has a file to list.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Depth-first with the view itself before its children, children in index order; this order
     * fixes which wheel each of pick's values goes to.
     */
    static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    /** Sets the picker dialog's wheels (null keeps one) and taps 确定. */
    static void pick(Integer... values) {
        // Works on the most recently shown dialog, so it must be called right after the click that
        // opens the picker.
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = views(d.getWindow().getDecorView(), NumberPicker.class);
        // Values map to wheels by index and null leaves that wheel as it is; pick(null, null, 1)
        // sets only the third wheel.
        for (int i = 0; i < values.length; i++)
            if (values[i] != null) wheels.get(i).setValue(values[i]);
        // Every button in the dialog labelled 确定 is clicked.
        for (Button b : views(d.getWindow().getDecorView(), Button.class))
            if (b.getText().toString().equals("确定")) b.performClick();
    }

    /** Opens the editor the row starts, saves the text there and returns the editor. */
    static Activity edit(Activity info, int row, Class<? extends Activity> editor, String value) {
        info.findViewById(row).performClick();
        Intent it = shadowOf(info).getNextStartedActivity();
        // The row must start the expected editor before the editor is built from its intent.
        assertEquals(editor.getName(), it.getComponent().getClassName());
        Activity e = Robolectric.buildActivity(editor, it).setup().get();
        ((EditText) e.findViewById(R.id.etName)).setText(value);
        // The editor is returned so the caller can check isFinishing, since a save that sends a
        // request finishes the editor only after the reply.
        e.findViewById(R.id.btnSave).performClick();
        return e;
    }

    @Test
    public void profileChangesShowAtOnceAndAfterRestart() throws Exception {
        ShopTestSupport.login();
        // Both permissions are granted up front, so permission checks on the way to the image
        // selector pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Writes the decoded PNG bytes as the picture the selector will list.
        Files.write(new File(pictures, "wall.png").toPath(), Base64.getDecoder().decode(PNG));
        ActivityController<SettingMyInfoActivity> c = Robolectric.buildActivity(SettingMyInfoActivity.class).setup();
        SettingMyInfoActivity a = c.get();

        // a picked file that can't be read is not uploaded
        ((View) a.findViewById(R.id.avatarImgView).getParent()).performClick();
        ShadowActivity.IntentForResult pickIntent = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<String> gone = new ArrayList<>(Arrays.asList(new File(pictures, "gone.png").getPath()));
        // The result names gone.png, which was never written, under the select_result key the
        // selector uses, so reading the file fails and the failure toast appears.
        shadowOf(a).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", gone));
        waitFor(() -> "头像上传失败，请稍后重试！".equals(toast()));

        // avatar: picked in the image selector, compressed, uploaded, saved
        ((View) a.findViewById(R.id.avatarImgView).getParent()).performClick();
        pickIntent = shadowOf(a).getNextStartedActivityForResult();
        // The real selector is built from the same intent, and picking list item 0 chooses the one
        // picture written earlier.
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pickIntent.intent).setup().get();
        ListView images = views(selector.getWindow().getDecorView(), ListView.class).get(0);
        images.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(pickIntent.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The avatar counts as uploaded once the saved user's path contains /upload/.
        waitFor(() -> UserTools.getUser().getAvatar() != null && UserTools.getUser().getAvatar().contains("/upload/"));
        String avatar = UserTools.getUser().getAvatar();

        a.findViewById(R.id.setSexButton).performClick();
        // Wheel value 0 shows 男, which the server stores as sex 1, as the later check of the saved
        // record expects.
        pick(0);
        waitFor(() -> text(a, R.id.tvSex).equals("男"));
        a.findViewById(R.id.llBirthday).performClick();
        // Year, month and day wheels set to 1988, 6 and 15 show as 1988-06-15.
        pick(1988, 6, 15);
        waitFor(() -> text(a, R.id.tvBirthday).equals("1988-06-15"));
        a.findViewById(R.id.llAddress).performClick();
        // Only the third wheel is set to 1; the first two keep their defaults, giving 广东省-广州市-天河区.
        pick(null, null, 1);
        waitFor(() -> text(a, R.id.tvAddress).equals("广东省-广州市-天河区"));
        assertEquals("修改成功", toast());

        Activity name = edit(a, R.id.setNameButton, SettingEditNameActivity.class, "王师傅");
        waitFor(name::isFinishing);
        // An empty position makes the save send nothing, so the editor stays open.
        Activity position = edit(a, R.id.setZWButton, SettingEditPositionActivity.class, "");
        assertFalse(position.isFinishing()); // an empty position sends nothing
        ((EditText) position.findViewById(R.id.etName)).setText("油漆工");
        position.findViewById(R.id.btnSave).performClick();
        waitFor(position::isFinishing);
        // Pausing and resuming the info screen makes it show the name and position saved by the
        // editors.
        c.pause().resume();
        assertEquals("王师傅", text(a, R.id.tvName));
        assertEquals("油漆工", text(a, R.id.tvPosition));

        // the server holds it all (and counts the profile complete); a restart shows it
        waitFor(() -> HttpFactory.INSTANCE.getUserService().getUserInfo().blockingFirst().getData().isIs_complete_user_info());
        UserEntity saved = HttpFactory.INSTANCE.getUserService().getUserInfo().blockingFirst().getData();
        assertEquals(Arrays.asList(avatar, "王师傅", 1, "1988-06-15", "油漆工", "广东省-广州市-天河区"),
                Arrays.asList(saved.getAvatar(), saved.getDisplay_name(), saved.getSex(), saved.getBirthday(), saved.getPosition(), saved.getAddress()));
        // Recreating the controller builds a new screen, which must show the saved values again.
        SettingMyInfoActivity again = c.recreate().get();
        assertEquals(Arrays.asList("王师傅", "男", "1988-06-15", "油漆工", "广东省-广州市-天河区"), Arrays.asList(text(again, R.id.tvName),
                text(again, R.id.tvSex), text(again, R.id.tvBirthday), text(again, R.id.tvPosition), text(again, R.id.tvAddress)));
    }

    @Test
    public void feedbackIsSavedAndAnsweredAndAnErrorKeepsTheText() {
        String phone = ShopTestSupport.newPhone();
        ShopTestSupport.login(phone);
        SettingFeedbackActivity a = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        EditText content = a.findViewById(R.id.etContent);
        // Text of spaces only counts as empty, and the refusal leaves the text in the field.
        content.setText("  ");
        a.findViewById(R.id.btnSure).performClick();
        waitFor(() -> "请输入反馈内容".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals("  ", content.getText().toString());

        content.setText("希望增加更多色卡");
        a.findViewById(R.id.btnSure).performClick();
        waitFor(a::isFinishing);
        assertEquals("感谢您的反馈", toast());
        // Feedback is looked up under the fresh phone, so this entry is the only one.
        assertEquals(Arrays.asList("希望增加更多色卡"), SERVER.feedback(phone));
    }
}
