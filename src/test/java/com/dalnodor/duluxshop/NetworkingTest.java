/*
 * Checks how the networking layer treats the saved user's token. expire saves a token with a
 * prefix so the server rejects it. The first test shows that a rejected token seen while
 * MainActivity starts clears the user and opens LoginActivity. The second sends each kind of
 * request the interceptor must handle and checks each answer. The third reads envelope errors
 * through error, which turns a failed Observable into its exception message, first normally and
 * then with LoginActivity already on screen.
 */
package com.dalnodor.duluxshop;

import static com.dalnodor.duluxshop.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.networking.service.HomeService;
import com.dalnodor.duluxshop.networking.service.UserService;
import com.dalnodor.duluxshop.usercenter.activity.LoginActivity;
import com.dalnodor.duluxshop.utils.UserTools;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The expired token, the token interceptor and the converter's envelope. */
@RunWith(RobolectricTestRunner.class)
public class NetworkingTest {

    @Test
    public void expiredTokenClearsUserAndOpensLogin() {
        // The expired token is saved before MainActivity is built, so the requests it makes while
        // setting up come back rejected.
        expire(ShopTestSupport.login());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login screen only starts after the failed response comes back, so the test polls for
        // a started activity before checking that the user was cleared.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(UserTools.isLogin(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenGoesWithEveryRequestThatLacksOne() {
        UserEntity user = ShopTestSupport.login();
        UserService users = HttpFactory.INSTANCE.getUserService();
        HomeService home = HttpFactory.INSTANCE.getHomeService();
        // GET, form POST, POST without parameters, form POST with its own token, multipart with its own token
        assertEquals(user.getDisplay_name(), users.getUserInfo().blockingFirst().getData().getDisplay_name());
        assertEquals("保存成功", users.completeInfo("李四", "1", "1985-01-02").blockingFirst().getInfo());
        // completeUserInfo takes no parameters; the server's refusal text arrives as the exception
        // message that error returns.
        assertEquals("资料尚未完善", error(users.completeUserInfo()));
        // Here the caller passes the token itself, the case the test name sets apart from requests
        // that lack one.
        assertEquals("ok", home.scanCodeRule(user.getToken()).blockingFirst().getState());
        // The token travels as its own form part next to a three-byte file part typed image/jpeg;
        // a stored path ending in .jpg shows the file part reached the server with its name.
        MultipartBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", user.getToken())
                .addFormDataPart("file", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3})).build();
        assertTrue(home.uploadImage(upload).blockingFirst().getImagePath().endsWith(".jpg"));
    }

    @Test
    public void envelopeErrorsAndExpiredTokenOnTheLoginScreen() {
        ShopTestSupport.login();
        // Coupon 999999 does not exist; the server's refusal inside the response envelope surfaces
        // as the exception message.
        assertEquals("优惠券不存在", error(HttpFactory.INSTANCE.getHomeService().receiveCoupon(999999)));
        // the login screen on top: the user is cleared, no second login screen opens, the request fails
        expire(UserTools.getUser());
        // Extra type 1 opens LoginActivity as a screen already on top, so the expired-token
        // handling must not start another one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("用户信息失效，请重新登录！", error(HttpFactory.INSTANCE.getUserService().getUserInfo()));
        assertFalse(UserTools.isLogin(login));
        // nobody logged in: it fails as well
        assertEquals("用户信息失效，请重新登录！", error(HttpFactory.INSTANCE.getUserService().getUserInfo()));
        waitFor(() -> true);
        // No activity was started from the login screen across both failures, so no second login
        // screen was opened.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The user's token as the server no longer knows it. */
    private static void expire(UserEntity user) {
        // The prefix turns the saved token into one the server does not accept; saving through
        // UserTools makes later requests read this value.
        user.setToken("expired-" + user.getToken());
        UserTools.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    /**
     * Returns the message of the exception blockingFirst throws for a failed call; a call that
     * emits a value ends the test through fail, and the return after it exists only because Java
     * requires one.
     */
    private static String error(Observable<?> call) {
        try {
            call.blockingFirst();
        } catch (RuntimeException e) {
            return e.getMessage();
        }
        fail("no error");
        return null;
    }
}
