/*
 * Robolectric tests that drive the login, registration and password-reset screens through real
 * view clicks against the shared test server SERVER, which also hands back the SMS codes it
 * issued. Screens are built with open, which puts the screen type in the "type" extra, and fields
 * are filled with type. Network replies arrive asynchronously, so results are polled with waitFor
 * on finishing, visibility or the latest toast. registered creates an account through UserService
 * without the UI, so login tests start from a known phone and PASSWORD, and the login state is
 * read back through UserTools.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.ShopTestSupport.PASSWORD;
import static com.dalnodor.duluxshop.ShopTestSupport.SERVER;
import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnodor.duluxshop.dialog.AgreementDialog;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.networking.service.UserService;
import com.dalnodor.duluxshop.usercenter.activity.ForgetPwdActivity;
import com.dalnodor.duluxshop.usercenter.activity.LoginActivity;
import com.dalnodor.duluxshop.usercenter.activity.RegisterActivity;
import com.dalnodor.duluxshop.utils.UserTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login by password and by SMS code with the agreement, register, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void loginByPasswordAndBySmsCode() {
        // A fresh account per test keeps this run independent of accounts other tests created.
        String phone = registered();
        // Set before the login so the login sends this value and the server can be checked for it
        // under the phone; it is a static, so it is cleared again once checked.
        DSApplication.deviceToken = "push-" + phone;
        LoginActivity first = open(1);
        // The agreement dialog is shown as soon as a type-1 login screen opens, before anything is
        // typed.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog && agreement.isShowing());
        agreement.findViewById(R.id.btnAgree).performClick();
        assertFalse(agreement.isShowing());
        type(first, R.id.etPhone, phone);
        type(first, R.id.etPwd, PASSWORD);
        first.findViewById(R.id.sureBtn).performClick();
        waitFor(first::isFinishing);
        // The password login finishes the screen and starts MainActivity with isShow set to true.
        Intent main = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isShow", false));
        // Kept so the SMS login below can be shown to issue a new token.
        String token = UserTools.getUser().getToken();
        // The device token reaches the server after the login reply, so it is polled rather than
        // asserted at once.
        waitFor(() -> ("push-" + phone).equals(SERVER.deviceToken(phone)));
        DSApplication.deviceToken = null;

        // opened for a result; the agreement is not asked again for this version
        LoginActivity sms = open(0);
        // getLatestDialog still returning the same object proves that no new dialog was built for
        // this screen.
        assertSame(agreement, ShadowDialog.getLatestDialog());
        // btnChange switches to code login, which shows the code row llCode.
        sms.findViewById(R.id.btnChange).performClick();
        assertEquals(View.VISIBLE, sms.findViewById(R.id.llCode).getVisibility());
        type(sms, R.id.etPhone, phone);
        sms.findViewById(R.id.sendCodeButton).performClick();
        // The countdown appears only once the code request has gone through, so the server has a
        // code to read back.
        waitFor(() -> sms.findViewById(R.id.countdownView).getVisibility() == View.VISIBLE);
        type(sms, R.id.etCode, SERVER.smsCode(phone));
        sms.findViewById(R.id.sureBtn).performClick();
        waitFor(sms::isFinishing);
        // A type-0 screen returns RESULT_OK to its caller, unlike type 1, which starts
        // MainActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        assertNotEquals(token, UserTools.getUser().getToken());
    }

    @Test
    public void declinedAgreementClosesTheApp() {
        // A second, unrelated screen, built only to show that declining the agreement closes it as
        // well, not just the login screen.
        Activity behind = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        LoginActivity login = open(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDisagree).performClick();
        waitFor(() -> login.isFinishing() && behind.isFinishing());
        assertEquals("", UserTools.getAgreementTag(login));
    }

    @Test
    public void loginErrorsKeepTheScreen() {
        String phone = registered();
        LoginActivity login = open(1);
        type(login, R.id.etPhone, phone);
        login.findViewById(R.id.sureBtn).performClick();
        waitFor(() -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.etPwd, PASSWORD + "x");
        login.findViewById(R.id.sureBtn).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.btnChange).performClick();
        // Typed without requesting a code for this phone, and expected to be rejected with the
        // wrong-code toast.
        type(login, R.id.etCode, "123456");
        login.findViewById(R.id.sureBtn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After all three failures the screen is still open and no user is logged in.
        assertFalse(login.isFinishing() || UserTools.isLogin(login));
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = open(1);
        login.findViewById(R.id.btnReg).performClick();
        // Registration is opened for a result under REQ_LAUNCH_REGISTER, so the login screen can
        // react to its return.
        ShadowActivity.IntentForResult reg = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginActivity.REQ_LAUNCH_REGISTER, reg.requestCode);
        // The register screen is built from the exact intent the login screen started.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, reg.intent).setup().get();
        String phone = ShopTestSupport.newPhone();
        type(register, R.id.etPhone, phone);
        type(register, R.id.etPwd, "abcd1234!");
        type(register, R.id.etPwd2, "abcd1234!");
        register.findViewById(R.id.sureBtn).performClick();
        // Checked without waitFor: the missing code is caught locally before any network call.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.sendCodeButton).performClick();
        waitFor(() -> register.findViewById(R.id.countdownView).getVisibility() == View.VISIBLE);
        type(register, R.id.etCode, SERVER.smsCode(phone));
        register.findViewById(R.id.sureBtn).performClick();
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Hands the register screen's result back to the login screen, as returning from it would,
        // before logging in there.
        shadowOf(login).receiveResult(reg.intent, Activity.RESULT_OK, null);

        logIn(login, phone, "abcd1234!");
    }

    @Test
    public void resetPasswordThenLogIn() {
        String phone = registered();
        LoginActivity login = open(1);
        login.findViewById(R.id.btnForget).performClick();
        // The reset screen is built from the intent the login screen started when btnForget was
        // clicked.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The title text is the first child of the title bar widget.
        assertEquals("忘记密码", ((TextView) ((ViewGroup) forget.findViewById(R.id.titleBarWidget)).getChildAt(0)).getText().toString());
        type(forget, R.id.etPhone, phone);
        forget.findViewById(R.id.sendCodeButton).performClick();
        waitFor(() -> forget.findViewById(R.id.countdownView).getVisibility() == View.VISIBLE);
        type(forget, R.id.etCode, SERVER.smsCode(phone));
        type(forget, R.id.etPwd, "new-pass9");
        type(forget, R.id.etPwd2, "new-pass9");
        forget.findViewById(R.id.sureBtn).performClick();
        waitFor(forget::isFinishing);
        assertEquals("找回密码成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // The login screen opened before the reset accepts the new password.
        logIn(login, phone, "new-pass9");
    }

    @Test
    public void resetPasswordRules() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        String[][] cases = {
                {"", "", "请输入8~20位密码"},
                {"abc12#x", "abc12#x", "请输入8~20位密码"},
                {"abcde12345#abcde1234", "", "请输入确认密码"},
                {"abcde12345#abcde1234x", "abcde12345#abcde1234x", "请输入8~20位密码"},
                {"abcd1234#", "abcd1234$", "两次密码不一致，请重新输入"},
                {"abcd12345", "abcd12345", "密码格式不对,请重新输入。必须包含英文字母、数字、特殊字符"},
                // 20 characters pass every rule and reach the server, which wants a phone number
                {"abcde12345#abcde1234", "abcde12345#abcde1234", "请输入正确的手机号"}};
        // All rows reuse the same screen; both password fields are overwritten on each pass.
        for (String[] c : cases) {
            type(forget, R.id.etPwd, c[0]);
            type(forget, R.id.etPwd2, c[1]);
            forget.findViewById(R.id.sureBtn).performClick();
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Logs in by password on an open login screen (type 1), which then opens the main tabs. */
    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPwd, password);
        login.findViewById(R.id.sureBtn).performClick();
        // A successful login finishes the login screen.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserTools.isLogin(login));
    }

    /**
     * Registers a new phone through the user service directly. Each blockingFirst waits for its
     * reply, so the code SERVER hands back exists before register is called; the password and its
     * confirmation are both PASSWORD.
     */
    private static String registered() {
        String phone = ShopTestSupport.newPhone();
        UserService users = HttpFactory.INSTANCE.getUserService();
        users.sendRegCode(phone).blockingFirst();
        users.register(phone, PASSWORD, SERVER.smsCode(phone), 1, PASSWORD, "", "").blockingFirst();
        return phone;
    }

    /**
     * Builds and fully starts a LoginActivity with the given "type" extra; these tests open type
     * 1, which ends in MainActivity, and type 0, which returns a result.
     */
    private static LoginActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id does not name an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
