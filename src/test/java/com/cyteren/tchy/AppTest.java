package com.cyteren.tchy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.ui.widget.captcha.Captcha;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.AccountApi;
import stub.server.MapApi;
import stub.server.TcServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one server replacement per test JVM on a free loopback port, with
 * server.url pointed at it before the app reads Constants, and AMap's search pointed at the map
 * service replacement; helpers to drive screens as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server serves every test class in the JVM.
     */
    protected static TcServer server;
    /**
     * Also static, so phone numbers stay distinct across test classes in one JVM.
     */
    private static int phones = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the first class starts the server. Later classes reuse it and the properties
        // already set.
        if (server == null) {
            server = TcServer.start(0);
            System.setProperty("server.url", server.url());
            MapApi.start(server);
            // The JVM trust store is pointed at the map replacement's key store so that its TLS
            // certificate is accepted.
            System.setProperty("javax.net.ssl.trustStore", MapApi.keyStore(server));
            System.setProperty("javax.net.ssl.trustStorePassword", MapApi.PASSWORD);
            // Every AMap request goes to the map replacement, whatever host and path it asked for.
            AMapUtilCoreApi.setNetProxy((host, path) -> MapApi.address(server));
        }
    }

    @Before
    public void signedOut() {
        // Each test starts with nothing dropped, no cached user and no signed-in session.
        server.dropped.clear();
        TcUserUtil.clearCache();
        TcActivityManagement.getInstance().outLogin();
    }

    /** A new phone number for each user a test makes. */
    protected static String newPhone() {
        // "1380000" plus a four-digit count: the first call gives 13800000001. From the 10000th
        // call the number grows past eleven digits.
        return "1380000" + String.format("%04d", ++phones);
    }

    /** A user with a completed profile (status "4") on the server. */
    protected static Map<String, Object> completeUser(String mobile, String sex, String nickname) {
        Map<String, Object> u = AccountApi.newUser(server, mobile, "secret1");
        u.put("sex", sex);
        u.put("nickname", nickname);
        u.put("status", "4");
        u.put("birthday", "1995-05-05");
        u.put("age", "31");
        return u;
    }

    /** Logs in through the login screen as a user would; returns the login screen. */
    protected static TcLoginActivity login(String mobile, String pwd) {
        TcLoginActivity login = launch(TcLoginActivity.class, null);
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_code, pwd);
        ((CheckBox) login.findViewById(R.id.cb_read)).setChecked(true);
        click(login, R.id.tv_login);
        // A status-"4" user is signed in once the IM login has opened the main screen.
        waitFor(() -> !TcUserUtil.getUser().token.isEmpty()
                && (!"4".equals(TcUserUtil.getUser().getStatus()) || shadowOf(login).peekNextStartedActivity() != null));
        return login;
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // Without an intent, Robolectric gives the activity its default one.
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent);
        T activity = controller.setup().get();
        // Work posted while the screen starts has run before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen that the given one started last, as Android would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View view = a.findViewById(id);
        assertNotNull("no view " + id, view);
        click(view);
    }

    /** Clicks as a person does: TcViewController drops a click within 500 ms of the last one. */
    protected static void click(View view) {
        try {
            // 510 ms is just over the 500 ms limit, so every click made by this helper counts.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        // Work the click posted has run before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Solves the slider captcha of the dialog on top: press on the thumb, drag to the hole, let go. */
    protected static void passCaptcha() {
        Captcha captcha = ShadowDialog.getLatestDialog().findViewById(R.id.captCha);
        View bar = captcha.getChildAt(1);
        // The thumb is dragged to targetProgress percent of the bar's width. For example, 40 on a
        // 500 px bar gives x = 200.
        float y = bar.getHeight() / 2f, x = bar.getWidth() * captcha.getTargetProgress() / 100f;
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, so they form one gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, once the main looper has shown it. */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second limit: the test fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle, so work posted along with the change has run too.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
