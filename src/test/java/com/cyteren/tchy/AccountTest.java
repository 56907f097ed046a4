package com.cyteren.tchy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcInvitationCodeActivity;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.ui.activity.TcPerfectInfoActivity;
import com.cyteren.tchy.ui.activity.TcRegisterSexActivity;
import com.cyteren.tchy.ui.widget.captcha.Captcha;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: register, sex, invitation code, profile, login, passwords, update check. */
public class AccountTest extends AppTest {

    /** Solves the slider captcha of the dialog on top: press on the thumb, drag to the hole, let go. */
    private static void passCaptcha() {
        Captcha captcha = ShadowDialog.getLatestDialog().findViewById(R.id.captCha);
        View bar = captcha.getChildAt(1);
        float y = bar.getHeight() / 2f, x = bar.getWidth() * captcha.getTargetProgress() / 100f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the screen that the activity starts, without opening it. */
    private static Activity started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    /** The class of the screen the activity started (taken off the list of started screens). */
    private static String nextScreen(Activity a) {
        return shadowOf(started(a)).getNextStartedActivity().getComponent().getClassName();
    }

    /** Registers a new phone through the register screen; returns the sex screen it opens. */
    private static Activity register(String phone) {
        TcLoginActivity login = launch(TcLoginActivity.class, null);
        click(login, R.id.tv_register);
        Activity reg = follow(login);
        type(reg, R.id.edt_mobile, phone);
        click(reg, R.id.send_code);
        passCaptcha();
        waitFor(() -> AccountApi.lastSms(server, phone) != null);
        type(reg, R.id.edt_pwd, "secret1");
        type(reg, R.id.edt_code, AccountApi.lastSms(server, phone));
        click(reg, R.id.tv_register);
        return follow(started(reg));
    }

    @Test
    public void registerWithSmsCodeThenSexRoutesToCodeOrProfile() {
        String man = newPhone();
        Activity sex = register(man);
        click(sex, R.id.ll_male);
        click(sex, R.id.tv_login);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.queding_tv));
        assertEquals(TcInvitationCodeActivity.class.getName(), nextScreen(sex));
        assertEquals("1", AccountApi.byMobile(server, man).get("status"));

        String woman = newPhone();
        sex = register(woman);
        click(sex, R.id.ll_female);
        click(sex, R.id.tv_login);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.queding_tv));
        assertEquals(TcPerfectInfoActivity.class.getName(), nextScreen(sex));
        assertEquals("2", AccountApi.byMobile(server, woman).get("status"));
    }

    @Test
    public void loginRoutesByStatusAndWrongPasswordShowsServerMessage() {
        String phone = newPhone();
        Map<String, Object> u = completeUser(phone, "1", "小明");
        TcLoginActivity login = launch(TcLoginActivity.class, null);
        type(login, R.id.edt_mobile, phone);
        type(login, R.id.edt_code, "wrong12");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_read)).setChecked(true);
        click(login, R.id.tv_login);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        String[][] routes = {{"0", TcRegisterSexActivity.class.getName()}, {"1", TcInvitationCodeActivity.class.getName()},
                {"2", TcPerfectInfoActivity.class.getName()}, {"3", TcPerfectInfoActivity.class.getName()},
                {"4", TcMainActivity.class.getName()}};
        for (String[] route : routes) {
            signedOut();
            u.put("status", route[0]);
            assertEquals(route[1], nextScreen(login(phone, "secret1")));
        }
    }
}
