/*
 * Drives the account screens end to end against the server replacement from AppTest, judging by
 * what a user sees (toasts, dialogs, the next screen) and by what the server then holds. Each test
 * makes users with fresh phone numbers through AccountApi, sets their state by writing straight
 * into the returned user map, then works the screens with click, type, follow and waitFor. Because
 * the server keeps and updates those same maps, a test reads a map after an action to see what was
 * stored. After every test the version answer is set back so the update dialog test does not
 * affect the others.
 */
package com.cyteren.tchy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcInvitationCodeActivity;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.ui.activity.TcPerfectInfoActivity;
import com.cyteren.tchy.ui.activity.TcRegisterSexActivity;
import com.cyteren.tchy.ui.activity.TcSetActivity;
import com.cyteren.tchy.ui.activity.WebViewActivity;
import com.cyteren.tchy.ui.dialog.UpdateDialog;
import com.cyteren.tchy.ui.widget.captcha.Captcha;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import stub.server.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens: register, sex, invitation code, profile, login, passwords, update check. */
public class AccountTest extends AppTest {

    @After
    public void noUpdate() {
        // Runs after each test; all tests share one server per JVM, so the version set in
        // newerVersionShowsUpdateDialogForcedOrNot would otherwise stay.
        AccountApi.setVersion(server, 39, "0", "", 0);
    }

    /** A user at the given setup status on the server, password "secret1". */
    private static Map<String, Object> user(String phone, String sex, String status) {
        // The returned map is the server's record, so the fields put into it are what later logins
        // report.
        Map<String, Object> u = AccountApi.newUser(server, phone, "secret1");
        u.put("sex", sex);
        u.put("status", status);
        return u;
    }

    /** Waits for the screen that the activity starts, without opening it. */
    private static Activity started(Activity a) {
        // peek leaves the intent on the started list, so follow or nextScreen can still take it
        // afterwards.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    /** The class of the screen the activity started (taken off the list of started screens). */
    private static String nextScreen(Activity a) {
        // getNextStartedActivity removes the intent; a second call sees the next started screen or
        // null.
        return shadowOf(started(a)).getNextStartedActivity().getComponent().getClassName();
    }

    /** Registers a new phone through the register screen; returns the sex screen it opens. */
    private static Activity register(String phone) {
        TcLoginActivity login = launch(TcLoginActivity.class, null);
        click(login, R.id.tv_register);
        Activity reg = follow(login);
        type(reg, R.id.edt_mobile, phone);
        ShadowToast.reset(); // an earlier registration's toast is not this one's answer
        click(reg, R.id.send_code);
        // send_code opens the slider captcha dialog, and the code is requested only once the
        // slider is solved.
        passCaptcha();
        // The server keeps the code before its answer reaches the screen: wait for the answer.
        waitFor(() -> "验证码发送成功".equals(toast()));
        type(reg, R.id.edt_pwd, "secret1");
        // lastSms returns the code the server kept for this phone.
        type(reg, R.id.edt_code, AccountApi.lastSms(server, phone));
        click(reg, R.id.tv_register);
        // started waits for the register answer to start the sex screen; follow then opens it.
        return follow(started(reg));
    }

    @Test
    public void registerWithSmsCodeThenSexRoutesToCodeOrProfile() {
        String man = newPhone();
        Activity sex = register(man);
        click(sex, R.id.ll_male);
        click(sex, R.id.tv_login);
        // Choosing a sex is confirmed in a dialog before it is sent.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.queding_tv));
        assertEquals(TcInvitationCodeActivity.class.getName(), nextScreen(sex));
        // byMobile reads the server's record, which the sex choice set to "1" for a man and "2"
        // for a woman.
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
        // On the login screen edt_code holds the password, so "wrong12" is a wrong password.
        type(login, R.id.edt_code, "wrong12");
        ((CheckBox) login.findViewById(R.id.cb_read)).setChecked(true);
        click(login, R.id.tv_login);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves no token in the cached user.
        assertTrue(TcUserUtil.getUser().token.isEmpty());

        // Status to screen, as the server reports it at login: "0" sex choice, "1" invitation
        // code, "2" and "3" profile, "4" main screen.
        String[][] routes = {{"0", TcRegisterSexActivity.class.getName()}, {"1", TcInvitationCodeActivity.class.getName()},
                {"2", TcPerfectInfoActivity.class.getName()}, {"3", TcPerfectInfoActivity.class.getName()},
                {"4", TcMainActivity.class.getName()}};
        for (String[] route : routes) {
            // Clears the cached user and closes screens so each login starts from scratch.
            signedOut();
            // Changing the server's record changes the route without making a new user.
            u.put("status", route[0]);
            assertEquals(route[1], nextScreen(login(phone, "secret1")));
        }
    }

    @Test
    public void invitationCodeByFormOrQuickApplyLeadsToProfile() {
        String phone = newPhone();
        Map<String, Object> u = user(phone, "1", "1");
        Activity code = follow(started(login(phone, "secret1")));
        type(code, R.id.edt_yqm, "000000");
        // The first check is made while "invite_code" sits in server.dropped; the test waits only
        // for a dialog, then removes the name so the second try is answered.
        server.dropped.add("invite_code");
        click(code, R.id.tv_login);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        server.dropped.remove("invite_code");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.close_img));
        // The second try with "000000" is refused with the message "邀请码无效" and the no-code dialog.
        click(code, R.id.tv_login);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("邀请码无效", toast());
        Dialog noCode = ShadowDialog.getLatestDialog();
        click(noCode.findViewById(R.id.shenqingcode_tv));
        // The application form is started from the code screen, not the dialog.
        Activity form = follow(code);
        type(form, R.id.edt_chengshi, "上海");
        type(form, R.id.edt_mobile, "知乎");
        type(form, R.id.edt_wexin, "wx123456");
        type(form, R.id.edt_weijian, phone);
        click(form, R.id.tv_login);
        waitFor(form::isFinishing);
        assertEquals("申请成功", toast());
        // A granted application leaves the new code in the user's record under apply_invite_code.
        String granted = (String) u.get("apply_invite_code");
        assertFalse(granted.isEmpty());
        click(noCode.findViewById(R.id.close_img));

        // The field is emptied so the later check proves that quick apply filled it.
        type(code, R.id.edt_yqm, "");
        click(code, R.id.shenqing_tv);
        Dialog apply = ShadowDialog.getLatestDialog();
        click(apply.findViewById(R.id.rbt_zh));
        click(apply.findViewById(R.id.tv_ok));
        waitFor(() -> !apply.isShowing());
        // Quick apply with rbt_zh selected puts the granted code into the field.
        assertEquals(granted, ((TextView) code.findViewById(R.id.edt_yqm)).getText().toString());
        click(code, R.id.tv_login);
        assertEquals(TcPerfectInfoActivity.class.getName(), nextScreen(code));
        // A valid code moves the server's status from "1" to "3".
        assertEquals("3", u.get("status"));
    }

    @Test
    public void completeProfileWithAvatarReachesMainScreen() throws Exception {
        String phone = newPhone();
        Map<String, Object> u = user(phone, "2", "2");
        Activity profile = follow(started(login(phone, "secret1")));
        click(profile, R.id.img_view);
        // The avatar opens the picture library's picker, whose screens are in
        // com.luck.picture.lib.
        assertTrue(nextScreen(profile).startsWith("com.luck.picture.lib."));
        // PictureSelectionConfig.listener is the callback given to forResult, so calling it
        // delivers the picker's result; an empty list must send nothing, and the second click
        // registers the callback again.
        PictureSelectionConfig.listener.onResult(Collections.emptyList()); // confirmed with nothing picked
        click(profile, R.id.img_view);
        File png = new File(profile.getCacheDir(), "me.png");
        // The bytes are written to me.png in the cache so the picked media has a real file path.
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        LocalMedia media = new LocalMedia();
        media.setPath(png.getAbsolutePath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // The upload is done once the server's record holds a non-empty picture.
        waitFor(() -> !u.get("picture").equals(""));

        type(profile, R.id.edt_mobile, "小红");
        click(profile, R.id.shengri_tv);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.birthday_confirm_tv));
        // Confirming the birthday dialog without changes fills in 1995-01-01.
        assertEquals("1995-01-01", ((TextView) profile.findViewById(R.id.shengri_tv)).getText().toString());
        type(profile, R.id.hide_wechat, "wx_xiaohong");
        click(profile, R.id.tv_login);
        assertTrue(follow(started(profile)) instanceof TcMainActivity);
        assertEquals("4", TcUserUtil.getUser().getStatus());
        assertEquals("小红", u.get("nickname"));
        assertEquals("1995-01-01", u.get("birthday"));
        assertEquals("wx_xiaohong", u.get("wechat"));
        // The uploaded avatar is stored as a url under the server's /files/.
        assertTrue(((String) u.get("picture")).startsWith(server.url() + "/files/"));
    }

    @Test
    public void resetForgottenPasswordBySmsThenChangeItInSettings() {
        String phone = newPhone();
        Map<String, Object> u = completeUser(phone, "1", "小明");
        TcLoginActivity login = launch(TcLoginActivity.class, null);
        // tv_code on the login screen opens the password reset screen.
        click(login, R.id.tv_code);
        Activity reset = follow(login);
        type(reset, R.id.edt_mobile, phone);
        click(reset, R.id.send_code);
        passCaptcha();
        // Here the test waits for the server to keep the code rather than for a toast.
        waitFor(() -> AccountApi.lastSms(server, phone) != null);
        type(reset, R.id.edt_code, AccountApi.lastSms(server, phone));
        type(reset, R.id.edt_psd, "newpass1");
        click(reset, R.id.tv_login);
        waitFor(reset::isFinishing);
        assertEquals("重置成功", toast());
        // The new password logs this status-"4" user into the main screen.
        assertEquals(TcMainActivity.class.getName(), nextScreen(login(phone, "newpass1")));

        // The user is still signed in from the login above, which the password change needs.
        TcSetActivity set = launch(TcSetActivity.class, null);
        click(set, R.id.xiugai_view);
        Activity change = follow(set);
        type(change, R.id.edt_mobile, "newpass1");
        type(change, R.id.edt_psd, "newpass2");
        click(change, R.id.tv_login);
        waitFor(change::isFinishing);
        assertEquals("修改成功", toast());
        // The server's record holds the password exactly as typed.
        assertEquals("newpass2", u.get("pwd"));
    }

    @Test
    public void newerVersionShowsUpdateDialogForcedOrNot() {
        // With "0" as the second argument the dialog can be closed.
        AccountApi.setVersion(server, 40, "0", server.url() + "/files/new.apk", 0);
        launch(TcLoginActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        click(update.findViewById(R.id.close_img));
        assertFalse(update.isShowing());

        // With "1" the close button is hidden and back leaves the dialog open, as the checks below
        // show.
        AccountApi.setVersion(server, 41, "1", server.url() + "/files/new.apk", 0);
        launch(TcLoginActivity.class, null);
        // != update keeps the first, closed dialog from being taken for the new one.
        waitFor(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.close_img).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    @Test
    public void captchaSliderHasTheSeekBarStyleAndDrawsItsHint() throws Exception {
        TcLoginActivity login = launch(TcLoginActivity.class, null);
        click(login, R.id.tv_register);
        Activity reg = follow(login);
        type(reg, R.id.edt_mobile, newPhone());
        click(reg, R.id.send_code);
        // Child 1 of the captcha is its slider, the same view passCaptcha drags.
        View bar = ((Captcha) ShadowDialog.getLatestDialog().findViewById(R.id.captCha)).getChildAt(1);
        assertTrue("focusable, as the seek bar style makes it", bar.isFocusable());
        // A slider made with the context alone draws its hint too.
        Constructor<?> plain = bar.getClass().getConstructor(Context.class);
        plain.setAccessible(true);
        View made = (View) plain.newInstance(bar.getContext());
        // The view needs a size from layout before it draws; the test passes if drawing does not
        // throw.
        made.layout(0, 0, 300, 40);
        made.draw(new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void badInputIsRefusedWithItsMessage() {
        TcLoginActivity login = launch(TcLoginActivity.class, null);
        click(login, R.id.tv_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.edt_mobile, "12345");
        click(login, R.id.tv_login);
        assertEquals("请输入正确的手机号码", toast());
        type(login, R.id.edt_mobile, newPhone());
        click(login, R.id.tv_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.edt_code, "secret1");
        click(login, R.id.tv_login);
        assertEquals("请阅读并勾选用户协议和隐私协议", toast());

        // xieyi_tv opens the user agreement in a WebViewActivity titled "用户协议".
        click(login, R.id.xieyi_tv);
        Activity page = follow(login);
        assertTrue(page instanceof WebViewActivity);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());

        String phone = newPhone();
        click(login, R.id.tv_register);
        Activity reg = follow(login);
        type(reg, R.id.edt_mobile, phone);
        type(reg, R.id.edt_pwd, "secret1");
        // "0000" was never sent by the server, so registration is refused and no user is created.
        type(reg, R.id.edt_code, "0000");
        click(reg, R.id.tv_register);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountApi.byMobile(server, phone));
    }

    @Test
    public void formPostAndTextHandlerGetTheServersAnswer() {
        Map<String, String> params = new HashMap<>();
        params.put("target", "picture_tailoring");
        String[] answers = new String[2];
        TcHttpUtils.getInstance().post(Constants.HEAD_URL + Constants.REGISTER_URL, params, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answers[0] = response.body().string();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                answers[0] = e.toString();
            }
        });
        TcHttpUtils.getInstance().post(Constants.VERSION_URL, null, new TcResponseHandler<String>(launch(TcLoginActivity.class, null)) {
            @Override
            public void onSucceed(String data) {
                answers[1] = data;
            }

            @Override
            public void onFailure(String errMsg) {
                answers[1] = errMsg;
            }
        });
        waitFor(() -> answers[0] != null && answers[1] != null);
        // The answer is the assertion message, so a failure shows what the server sent.
        assertTrue(answers[0], answers[0].contains("is_tailoring"));
        assertTrue(answers[1], answers[1].contains("\"version_code\""));
    }
}
