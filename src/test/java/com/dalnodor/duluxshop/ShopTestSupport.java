package com.dalnodor.duluxshop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnodor.duluxshop.entity.DTO.UserDTO;
import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.networking.service.UserService;
import com.dalnodor.duluxshop.utils.UserTools;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/**
 * What the tests share: the stand-in server, started before the app first reads HttpConfig.domain,
 * a wait that runs the main looper while the io thread answers (and fails on a crashed callback),
 * a hold on the server's replies, and a fresh logged-in user.
 */
public final class ShopTestSupport {
    public static final String PASSWORD = "abc123!";
    public static final ShopServer SERVER = ShopServer.start(0);
    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100_000_000L);

    /** Rx io tasks (the server calls) started and not yet done. */
    private static final AtomicInteger CALLS = new AtomicInteger();
    /** Server calls wait on it before they start; see hold(). */
    private static volatile CountDownLatch gate = new CountDownLatch(0);
    /** An exception a callback threw (e.g. a late reply on a destroyed screen); waitFor fails with it. */
    private static final AtomicReference<Throwable> CRASH = new AtomicReference<>();

    static {
        System.setProperty("duluxshop.domain", SERVER.url());
        ExecutorService pool = Executors.newCachedThreadPool();
        Scheduler io = Schedulers.from(task -> {
            CALLS.incrementAndGet();
            pool.execute(() -> {
                try {
                    gate.await();
                    task.run();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                } finally {
                    CALLS.decrementAndGet();
                }
            });
        });
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> io);
        RxJavaPlugins.setErrorHandler(e -> CRASH.compareAndSet(null, e));
    }

    private ShopTestSupport() {
    }

    /** A phone number no test has used yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100_000_000L);
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (CRASH.get() != null)
                throw new AssertionError("a callback crashed", CRASH.getAndSet(null));
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Text of the latest toast, also of one shown by ToastUtils (whose own view holds the text), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null)
            return ShadowToast.getTextOfLatestToast();
        TextView text = toast.getView().findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main looper until every server call made so far has been answered and handled. */
    public static void settle() {
        waitFor(() -> {
            if (CALLS.get() > 0)
                return false;
            shadowOf(Looper.getMainLooper()).idle();
            return CALLS.get() == 0;
        });
    }

    /** Server calls made from now on wait until release(): the user can leave a screen before its replies. */
    public static void hold() {
        gate = new CountDownLatch(1);
    }

    /** Lets the held server calls go and settles: a reply that reached a left screen fails here. */
    public static void release() {
        gate.countDown();
        settle();
    }

    /** How many fragments of the type the activity holds, e.g. once it was recreated. */
    public static long fragments(FragmentActivity a, Class<?> type) {
        return a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    /** Registers a new user on the server and keeps it as the app's logged-in user. */
    public static UserEntity login() {
        return login(newPhone());
    }

    /** As login(), with the given unused phone (e.g. for SERVER.review(phone, ...)). */
    public static UserEntity login(String phone) {
        UserService users = HttpFactory.INSTANCE.getUserService();
        users.sendRegCode(phone).blockingFirst();
        users.register(phone, PASSWORD, SERVER.smsCode(phone), 1, PASSWORD, "", "").blockingFirst();
        users.sendLoginCode(phone).blockingFirst();
        UserDTO dto = users.login(phone, "", 2, SERVER.smsCode(phone)).blockingFirst();
        UserEntity user = dto.getData();
        user.setToken(dto.getToken());
        UserTools.saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }
}
