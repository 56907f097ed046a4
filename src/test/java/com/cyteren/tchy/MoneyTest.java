/*
 * Runs the money and verification screens end to end on Robolectric against the server that
 * AppTest holds, and checks both the views and the user map that the server keeps and changes.
 * Each test makes a logged-in user with user(), reaches a screen from the My tab with open(), then
 * taps views and answers dialogs, the SMS captcha and the media picker. It then waits on toasts or
 * map values. The helpers share static state with the app: the latest dialog that dialog() reads,
 * the latest toast, and PictureSelectionConfig.listener. pick() clears that listener once it has
 * answered, so each pick waits for the screen to open the picker again.
 */
package com.cyteren.tchy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcChexiaoRenzheng;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.ui.activity.TcSheRenzhengActivity;
import com.cyteren.tchy.ui.activity.TiXianActivity;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.ui.dialog.TcSelectPayDialog;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import stub.server.AccountApi;
import stub.server.HomeApi;
import stub.server.MoneyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The money and verification screens: VIP, wallet, withdrawal, face and goddess verification, invitation codes. */
public class MoneyTest extends AppTest {

    @Before
    public void grant() {
        // Runs before each test, so the storage and camera checks the screens make pass with no
        // permission prompt on the way to the picker or camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A logged-in user with a completed profile; the key, value pairs given are set first. */
    private static Map<String, Object> user(String sex, String name, String... fields) {
        // completeUser registers the profile under this number, and the login below signs in with
        // it.
        String phone = newPhone();
        Map<String, Object> u = completeUser(phone, sex, name);
        // fields are read in pairs, fields[i] the key and fields[i + 1] its value, so ("coins",
        // "400", "earned", "400") sets both to the string "400". An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < fields.length; i += 2) u.put(fields[i], fields[i + 1]);
        TcLoginActivity screen = login(phone, "secret1");
        // The IM login ends after the token arrives, and the main screen needs it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The returned map is the one the server works on for this user, so tests seed it with put
        // and read back what the screens changed, such as is_vip after a purchase.
        return u;
    }

    private static String id(Map<String, Object> u) {
        return (String) u.get("user_id");
    }

    /**
     * Each call launches a new main screen, so a second call, as in the VIP test, loads the
     * balance and VIP label again.
     */
    private static TcMainActivity myTab() {
        TcMainActivity main = launch(TcMainActivity.class, null);
        click(main, R.id.tab_my);
        return main;
    }

    /** Clicks a view of the screen and opens the screen it starts. */
    private static Activity open(Activity from, int id) {
        // A screen may be started only after a server answer, so the wait keeps follow from
        // running before an intent is queued.
        click(from, id);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent dialog is searched; with none shown, getLatestDialog returns null and
     * the lookup throws NullPointerException.
     */
    private static <T extends View> T dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The row of a list, laid out as the screen would. */
    private static View item(RecyclerView rv, int position) {
        // The list fills asynchronously, so the wait makes sure the row exists in the adapter
        // before layout.
        waitFor(() -> rv.getAdapter().getItemCount() > position);
        // Robolectric does no layout on its own. Measuring 1080 px wide and up to 4000 px tall,
        // then laying out, binds the visible rows; without it findViewHolderForAdapterPosition
        // returns null. A row that falls below 4000 px stays unbound, and the call throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Gets an SMS code through the slider captcha (drag the thumb to the hole); returns the code sent. */
    private static String smsCode(View sendButton, Map<String, Object> u) {
        // Cleared first so the wait below cannot match the success toast of an earlier send, as
        // when the withdrawal test asks for a code twice.
        ShadowToast.reset();
        click(sendButton);
        // passCaptcha, from AppTest, answers the slider that the send tap opens; the code is sent
        // only after that.
        passCaptcha();
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code comes from the server's record of the last SMS to the user's mobile, not from
        // the screen.
        return AccountApi.lastSms(server, (String) u.get("mobile"));
    }

    /** Answers the picker the screen opened, as if the user picked a file of this name on the phone. */
    private static void pick(String name) throws IOException {
        // The file's content is the bytes of its name, in the platform's default charset.
        pick(name, name.getBytes());
    }

    private static void pick(String name, byte[] content) throws IOException {
        // Written to the app's files directory so the path handed to the screen points to a real
        // file.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), content);
        LocalMedia m = new LocalMedia();
        m.setPath(f.getAbsolutePath());
        // The screen sets the listener when it opens the picker; answering before that would call
        // a null listener.
        waitFor(() -> PictureSelectionConfig.listener != null);
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(m)));
        // Cleared so a later pick waits for the next opening instead of answering this one's
        // listener again.
        PictureSelectionConfig.listener = null;
        // Runs the main-thread work the result posts, such as showing the picked photo.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vipCentreShowsPlansAndBalanceAndBuysVipWithCoins() {
        Map<String, Object> u = user("1", "阿强");
        // 5000 coins, shown below as the balance "5000币".
        HomeApi.addCoins(server, id(u), 5000);
        Activity vip = open(myTab(), R.id.vip_view);
        waitFor(() -> text(vip, R.id.tv_coin).equals("5000币"));
        RecyclerView plans = vip.findViewById(R.id.recycler_view);
        assertEquals(4, plans.getAdapter().getItemCount());

        // tv_login opens the pay dialog. pay_view3 leads to a wallet-balance dialog, so the plan
        // is paid with coins.
        click(vip, R.id.tv_login);
        click(dialog(R.id.pay_view3));
        click(dialog(R.id.tv_pay));
        // The balance is filled in after the dialog opens, hence the wait.
        waitFor(() -> text(dialog(R.id.balance), R.id.balance).equals("钱包余额5000币"));
        click(dialog(R.id.tv_login));
        waitFor(vip::isFinishing);
        assertEquals("购买成功", toast());
        assertEquals("1", u.get("is_vip"));

        TcMainActivity main = myTab();
        // The coins fall from 5000 to 420, so the plan bought cost 4580. A new main screen is used
        // so both labels come from the server.
        waitFor(() -> text(main, R.id.tv_vip).equals("已购会员卡") && text(main, R.id.tv_coin).equals("420"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.is_vip).getVisibility());
    }

    @Test
    public void alipayVipOrderStaysUnpaidUntilPaidThenVipIsMarked() throws Exception {
        Map<String, Object> u = user("1", "阿明");
        VipZhongxinActivity vip = launch(VipZhongxinActivity.class, null);
        // Waits for the four plans, so tv_login buys a plan that has loaded.
        waitFor(() -> ((RecyclerView) vip.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4);
        click(vip, R.id.tv_login);
        Dialog pay = ShadowDialog.getLatestDialog();
        click(pay.findViewById(R.id.pay_view2));
        click(pay.findViewById(R.id.tv_pay));
        // With pay_view2 the server gets an order before payment is handed off; the wait ends once
        // its id exists.
        waitFor(() -> MoneyApi.lastOrderId(server, id(u)) != null);
        // A second of real time, then idling the looper, gives any late answer the chance to mark
        // the user VIP. Both asserts below rule that out while the order is unpaid.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", TcUserUtil.getUser().getIs_vip());
        assertEquals("0", u.get("is_vip"));

        // The pay service reports the order paid, and Alipay answers the app "9000".
        assertTrue(MoneyApi.markPaid(server, MoneyApi.lastOrderId(server, id(u))));
        // mHandler is private to TcSelectPayDialog, so reflection reaches it. Message 1 with a
        // resultStatus map is posted to it, and idling the main looper runs it.
        Field handler = TcSelectPayDialog.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(pay)).obtainMessage(1, Collections.singletonMap("resultStatus", "9000")).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", TcUserUtil.getUser().getIs_vip());
        assertEquals("1", u.get("is_vip"));
    }

    @Test
    public void walletShowsBalanceAndRechargeOrderStaysUnpaid() {
        Map<String, Object> u = user("1", "阿伟");
        // 120 coins, the balance the wallet shows.
        HomeApi.addCoins(server, id(u), 120);
        Activity wallet = open(myTab(), R.id.qianbao_view);
        waitFor(() -> text(wallet, R.id.tv_balance).equals("120"));
        // Row 0 picks the recharge package that markPaid later turns into coins.
        click(item(wallet.findViewById(R.id.recycler_view), 0));
        // textview1 opens the pay dialog. pay_view1 needs the package com.tencent.mm installed, so
        // with none the toast shows and no order is made.
        click(wallet, R.id.textview1);
        click(dialog(R.id.pay_view1));
        click(dialog(R.id.tv_pay));
        assertEquals("请先安装微信后操作", toast());
        assertNull(MoneyApi.lastOrderId(server, id(u)));

        // Registering that package with the shadow package manager lets the install check pass on
        // the second try.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(wallet.getPackageManager()).installPackage(weixin);
        click(wallet, R.id.textview1);
        click(dialog(R.id.pay_view1));
        click(dialog(R.id.tv_pay));
        waitFor(() -> MoneyApi.lastOrderId(server, id(u)) != null);
        // Making the order leaves the coins at 120; only markPaid adds the package.
        assertEquals(120, u.get("coins"));
        // Paid later, the order gives the coins of the package picked (60).
        assertTrue(MoneyApi.markPaid(server, MoneyApi.lastOrderId(server, id(u))));
        assertEquals(180, u.get("coins"));
    }

    @Test
    public void withdrawalBindsAlipayWithSmsAndIsShownPending() {
        // The user starts with 400 coins and 400 earned, both as strings; tv_money shows the
        // earned figure.
        Map<String, Object> u = user("2", "小丽", "coins", "400", "earned", "400");
        Activity wallet = open(myTab(), R.id.qianbao_view);
        waitFor(() -> text(wallet, R.id.tv_money).equals("400"));
        Activity tx = open(wallet, R.id.textview2);
        // 5 is entered before the first apply, which asks to bind an account because none is bound
        // yet.
        type(tx, R.id.et_tixian_num, "5");
        click(tx, R.id.shenqing_tixian);
        click(dialog(R.id.tv_bind));
        // The bind screen is started from tx through the dialog's button, so tx's queue holds it.
        Activity bind = follow(tx);
        type(bind, R.id.et_name, "王丽");
        type(bind, R.id.et_zfb, "li@example.com");
        type(bind, R.id.edt_code, smsCode(bind.findViewById(R.id.send_code), u));
        click(bind, R.id.tv_bind);
        waitFor(bind::isFinishing);
        // Robolectric does not hand a finished screen's result back by itself. receiveResult gives
        // its code and intent to tx, as onActivityResult would, so tx can show the bound account.
        shadowOf(tx).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        waitFor(() -> text(tx, R.id.tv_zfb).equals("li@example.com"));

        // With an account now bound, the second apply opens an SMS confirm dialog instead.
        click(tx, R.id.shenqing_tixian);
        // The dialog is held in a variable before smsCode runs, so its fields are reached directly
        // afterwards.
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.edt_code)).setText(smsCode(code.findViewById(R.id.send_code), u));
        click(code.findViewById(R.id.tv_ok));
        waitFor(tx::isFinishing);
        Activity status = follow(tx);
        assertEquals("处理中", text(status, R.id.tv_status));
        assertEquals("￥5", text(status, R.id.tv_jine));
        // Withdrawing ¥5 takes earned from 400 to 300, that is 100 earned for ¥5.
        assertEquals(300, u.get("earned"));
        // Row 0 of the record list is the new withdrawal, still being processed.
        Activity records = open(status, R.id.tv_tixian_record);
        assertEquals("提现处理中", text(item(records.findViewById(R.id.recycler_view), 0), R.id.tv_tixian_status));

    }

    @Test
    public void withdrawalAmountIsCheckedAgainstTheWithdrawableCoins() {
        // Only a login is needed; the withdrawable coins come from the tixian_bi extra.
        user("2", "小芳");
        TiXianActivity tx = launch(TiXianActivity.class, new Intent().putExtra("tixian_bi", 110));
        // With 110 coins the screen offers a maximum of 5.
        assertEquals("5", text(tx, R.id.tv_tixian_num));
        // The checks run in order: empty input, then 0, below the minimum of one yuan, then 6,
        // above the maximum. tv_tixian_all fills in the maximum of 5.
        click(tx, R.id.shenqing_tixian);
        assertEquals("请输入提现金额", toast());
        type(tx, R.id.et_tixian_num, "0");
        click(tx, R.id.shenqing_tixian);
        assertEquals("至少满1元才可提现哦", toast());
        type(tx, R.id.et_tixian_num, "6");
        click(tx, R.id.shenqing_tixian);
        assertEquals("超出最大可提现金额，请重新输入", toast());
        click(tx, R.id.tv_tixian_all);
        assertEquals("5", text(tx, R.id.et_tixian_num));
    }

    @Test
    public void faceVerificationSendsThePhotoAndShowsTheResult() throws IOException {
        Map<String, Object> u = user("1", "阿杰");
        Activity step1 = open(myTab(), R.id.renzhengtype_ll);
        // The frame the verification SDK is told to hand back, Base64 of known bytes, which the
        // app sends to the server as the face.
        String frame = Base64.getEncoder().encodeToString("best frame".getBytes());
        // The first screen, lost, has its faceid upload dropped by the server.
        Activity lost = open(step1, R.id.renzheng_view);
        click(lost, R.id.img_view);
        pick("me.jpg");
        waitFor(() -> lost.findViewById(R.id.delet_img).getVisibility() == View.VISIBLE);
        // The first tv_login after a photo is picked only moves the screen to the recognition
        // step.
        click(lost, R.id.tv_login);
        // While "faceid" is in server.dropped, that request gets no answer. Even a successful SDK
        // result with a frame then ends in failure, and is_true stays 0.
        server.dropped.add("faceid");
        WbCloudFaceVerifySdk.setNextResultForTest(true, frame);
        click(lost, R.id.tv_login);
        waitFor(() -> text(lost, R.id.faceback_tv).equals("认证失败"));
        // Removed again so the second screen's upload goes through.
        server.dropped.remove("faceid");
        assertEquals("the upload was lost", "再来一次|0", text(lost, R.id.tv_login) + "|" + TcUserUtil.getUser().getIs_true());
        // Finished so the second open builds a new screen from step1.
        lost.finish();

        Activity face = open(step1, R.id.renzheng_view);
        click(face, R.id.tv_login);
        // Tapping before a photo is picked only shows a toast.
        assertEquals("请先上传你的照片", toast());
        click(face, R.id.img_view);
        pick("me.jpg");
        waitFor(() -> face.findViewById(R.id.delet_img).getVisibility() == View.VISIBLE);
        click(face, R.id.tv_login);
        assertEquals("开始识别", text(face, R.id.tv_login));

        // No result is set for the SDK here; this attempt ends in failure and the button turns to
        // retry.
        click(face, R.id.tv_login);
        waitFor(() -> text(face, R.id.faceback_tv).equals("认证失败"));
        assertEquals("再来一次", text(face, R.id.tv_login));
        assertEquals("0", u.get("is_true"));

        // Success with no frame: the server gets no face, answers failure, and nothing changes.
        WbCloudFaceVerifySdk.setNextResultForTest(true);
        click(face, R.id.tv_login);
        waitFor(() -> "人脸识别失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the server got no face", "认证失败|0", text(face, R.id.faceback_tv) + "|" + TcUserUtil.getUser().getIs_true());

        // Success with the frame: the server sets is_true to 1, the local user follows, and step1
        // finishes.
        WbCloudFaceVerifySdk.setNextResultForTest(true, frame);
        click(face, R.id.tv_login);
        waitFor(() -> "1".equals(u.get("is_true")));
        assertEquals("认证成功", text(face, R.id.faceback_tv));
        assertEquals("1", TcUserUtil.getUser().getIs_true());
        assertTrue(step1.isFinishing());
    }

    @Test
    public void revokedUserRedoesVerificationWithAPhoto() throws IOException {
        // is_true "2" makes renzhengtype_ll open TcChexiaoRenzheng, as asserted below.
        Map<String, Object> u = user("2", "小云", "is_true", "2");
        // A HashSet gives a mutable set holding the one recorded face that the photo is compared
        // with.
        u.put("faces", new HashSet<>(Collections.singleton("recorded face")));
        TcMainActivity main = myTab();
        Activity revoked = open(main, R.id.renzhengtype_ll);
        assertTrue(revoked instanceof TcChexiaoRenzheng);
        Activity reset = open(revoked, R.id.renzheng_view);
        // renzheng_view submits on this screen; with no photo it only gives the pick-a-photo
        // toast.
        click(reset, R.id.renzheng_view);
        assertEquals("请选择照片", toast());
        click(reset, R.id.img_view);
        pick("selfie.jpg");
        waitFor(() -> reset.findViewById(R.id.delet_img).getVisibility() == View.VISIBLE);
        // Without a face match set, the server answers with a mismatch.
        click(reset, R.id.renzheng_view);
        waitFor(() -> "人脸比对不一致".equals(ShadowToast.getTextOfLatestToast()));
        // setFaceMatch makes the server match this user's photo, so the next submit succeeds and
        // both screens close.
        MoneyApi.setFaceMatch(server, id(u), true);
        click(reset, R.id.renzheng_view);
        waitFor(reset::isFinishing);
        assertTrue(revoked.isFinishing());
        assertEquals("1", TcUserUtil.getUser().getIs_true());
        assertEquals("1", u.get("is_true"));
        // With is_true now 1, the same row opens TcSheRenzhengActivity.
        assertTrue(open(main, R.id.renzhengtype_ll) instanceof TcSheRenzhengActivity);
    }

    @Test
    public void goddessCertificationUploadsPhotoAndVideoAndIsUnderReview() throws IOException {
        // Sex "2" with is_true "1" makes the centre offer goddess verification.
        user("2", "小美", "is_true", "1");
        TcMainActivity main = myTab();
        Activity centre = open(main, R.id.renzhengtype_ll);
        waitFor(() -> text(centre, R.id.renzheng_tv).equals("女神认证"));
        Activity form = open(centre, R.id.nvshen_view);
        // Submitting without a video gives only the toast.
        click(form, R.id.renzheng_view);
        assertEquals("女神认证必须上传视频", toast());

        RecyclerView grid = form.findViewById(R.id.recycler_view);
        // Cell 0 opens a dialog: dilaogtext_view1 picks a photo and dilaogtext_view2 a video, and
        // each upload adds a grid cell.
        click(item(grid, 0));
        click(dialog(R.id.dilaogtext_view1));
        pick("look.jpg");
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        click(item(grid, 1));
        click(dialog(R.id.dilaogtext_view2));
        // 11 << 20 is 11,534,336 zero bytes (11 MiB), refused as too large. The loading dialog
        // must be hidden afterwards.
        pick("long.mp4", new byte[11 << 20]);
        waitFor(() -> "视频文件过大".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("loading is hidden", ShadowDialog.getLatestDialog().isShowing());
        click(item(grid, 1));
        click(dialog(R.id.dilaogtext_view2));
        pick("hello.mp4");
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        click(form, R.id.renzheng_view);
        waitFor(form::isFinishing);
        assertEquals("提交成功", toast());
        Activity again = open(main, R.id.renzhengtype_ll);
        // The centre, opened again, shows the under-review label.
        waitFor(() -> text(again, R.id.renzheng_tv).equals("女神认证（资料审核中）"));

    }

    @Test
    public void invitationRecordsCopyACodeAndSupportIsReachable() {
        Map<String, Object> u = user("1", "阿亮");
        // A second user with inviter_id set to u's id appears in u's list as row 0.
        completeUser(newPhone(), "2", "小青").put("inviter_id", id(u));
        // Sets the extension data the app loads: a page on the server, the support phone and a
        // support id. contact_kefu shows once it arrives.
        HomeApi.setExtension(server, server.url() + "/invite", "400-800-1234", "tchy_kefu");
        TcMainActivity main = myTab();
        Activity codes = open(main, R.id.invite_code_list);
        RecyclerView list = codes.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The invite_code the server gave u is the text that row 1 copies.
        String code = (String) u.get("invite_code");
        assertTrue(text(item(list, 0), R.id.msg_tv).contains("小青"));
        click(item(list, 1));
        assertEquals("复制成功：" + code, toast());
        // The clipboard's primary clip holds the code as its first item.
        ClipboardManager clip = (ClipboardManager) codes.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());

        waitFor(() -> main.findViewById(R.id.contact_kefu).getVisibility() == View.VISIBLE);
        Activity support = open(main, R.id.contact_kefu);
        assertEquals("400-800-1234", text(support, R.id.phone_tv));
        // Robolectric keeps one queue of started screens: earlier screens are drained first.
        while (shadowOf(support).getNextStartedActivity() != null) ;
        click(support, R.id.phone_view);
        assertEquals("tel:400-800-1234", shadowOf(support).getNextStartedActivity().getDataString());
        while (shadowOf(support).getNextStartedActivity() != null) ;
        click(support, R.id.weixin_view);
        // The conversation screen is started only after async work, hence the wait.
        waitFor(() -> shadowOf(support).peekNextStartedActivity() != null);
        assertEquals(MQConversationActivity.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
    }
}
