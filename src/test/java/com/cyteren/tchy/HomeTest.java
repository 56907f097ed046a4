package com.cyteren.tchy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcInformActivity;
import com.cyteren.tchy.ui.activity.TcMemorandumActivity;
import com.cyteren.tchy.ui.activity.TcMyLoveListActivity;
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;
import com.cyteren.tchy.ui.activity.TcSearchActivity;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.ui.activity.WebViewActivity;
import com.cyteren.tchy.ui.dialog.TcMyIntroduceDialog;
import com.cyteren.tchy.ui.dialog.TcPrivateChatDialog;
import com.cyteren.tchy.ui.dialog.VipCountDialog;
import com.cyteren.tchy.ui.fragment.TcHomeFragment;
import com.cyteren.tchy.ui.fragment.TcParkFragment;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.server.HomeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and profile jobs: nearby people, search, a profile and its paid unlocks, notes, reports, likes. */
public class HomeTest extends AppTest {
    // Each test keeps to its own cities, since users made by other tests stay on the server.
    private static final double[] XIAMEN = {24.480, 118.089}, FUZHOU = {26.074, 119.296}, CHENGDU = {30.573, 104.066},
            WUHAN = {30.593, 114.305}, CHANGSHA = {28.228, 112.939}, NANJING = {32.060, 118.797},
            HANGZHOU = {30.274, 120.155}, XIAN = {34.341, 108.940};

    /**
     * Lets the answers still on their way land in this test: a late one would otherwise run in the
     * next test after its user is cleared, and its follow-up request (e.g. the home banner) would
     * log that test's user out.
     */
    @After
    public void quiet() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A user with a finished profile placed at a position, east of it by `east` thousandths of a degree. */
    private static Map<String, Object> user(String sex, String name, double[] at, int east) {
        String phone = newPhone();
        Map<String, Object> u = completeUser(phone, sex, name);
        HomeApi.setLocation(server, id(u), at[0], at[1] + east / 1000.0);
        return u;
    }

    private static String id(Map<String, Object> u) {
        return u.get("user_id").toString();
    }

    /** Logs in and opens the main screen, home tab first; the screens started so far are passed over. */
    private static TcMainActivity loginToHome(Map<String, Object> me) {
        Activity login = login(me.get("mobile").toString(), "secret1");
        while (shadowOf(login).getNextStartedActivity() != null) ;
        return launch(TcMainActivity.class, null);
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The home list's rows (row 0 is the banner header). */
    private static RecyclerView homeList(TcMainActivity main) {
        RecyclerView rv = fragment(main, TcParkFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        return rv;
    }

    /** The resource an ImageView (such as a follow star) shows. */
    private static int star(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.is_follow)).getDrawable()).getCreatedFromResId();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** A list row as the screen lays it out (adapter position). */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** The row showing the given text, once the list shows it. */
    private static View row(RecyclerView rv, String text) {
        waitFor(() -> position(rv, text) >= 0);
        return row(rv, position(rv, text));
    }

    private static int position(RecyclerView rv, String text) {
        for (int i = 0; i < count(rv); i++) {
            if (shows(row(rv, i), text)) return i;
        }
        return -1;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets animations and delayed work run. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int coins(Map<String, Object> u) {
        return Integer.parseInt(String.valueOf(u.get("coins")));
    }

    /** Spends today's uses of one unlock type, as ten earlier unlocks by a VIP would have. */
    @SuppressWarnings("unchecked")
    private static void spendTodaysUses(Map<String, Object> u, String type) {
        ((Map<String, Integer>) u.computeIfAbsent("used", k -> new ConcurrentHashMap<String, Integer>())).put(LocalDate.now() + "#" + type, 10);
    }

    @SuppressWarnings("unchecked")
    private static boolean follows(Map<String, Object> u, Map<String, Object> other) {
        List<String> ids = (List<String>) u.get("follows");
        return ids != null && ids.contains(id(other));
    }

    /** Opens a profile from the home list and waits for it to load. */
    private static TcParkinfoActivity profile(TcMainActivity main, String name) {
        click(row(homeList(main), name));
        TcParkinfoActivity info = (TcParkinfoActivity) follow(main);
        waitFor(() -> text(info.getWindow().getDecorView(), R.id.tv_nc).contains(name));
        return info;
    }

    @Test
    public void nearbyListPagesCityPickerAndFilterNarrowItBannerOpensFollowToggles() {
        Map<String, Object> me = user("1", "阿杰", XIAMEN, 0);
        user("2", "近邻小美", XIAMEN, 0);
        for (int i = 1; i <= 50; i++) user("2", "厦门路人" + i, XIAMEN, i);
        user("2", "福州小丽", FUZHOU, 0);
        Map<String, Object> goddess = user("2", "福州女神", FUZHOU, 1);
        goddess.put("is_goddess", "1");
        HomeApi.addBanner(server, "1", server.url() + "/banner.jpg", "夏日活动", server.url() + "/invite.html", "");
        TcMainActivity main = loginToHome(me);

        RecyclerView rv = homeList(main);
        assertEquals("nearest first", "近邻小美", text(row(rv, 1), R.id.name_tv));
        assertEquals("a page of 50", 51, count(rv));
        settle();
        ((RefreshLayout) fragment(main, TcParkFragment.class).getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        settle();
        waitFor(() -> count(rv) > 51);

        click(main, R.id.fujin_view);
        View picker = ((android.widget.PopupWindow) field(fragment(main, TcHomeFragment.class), "popupWindow")).getContentView();
        RecyclerView provinces = picker.findViewById(R.id.recycler_view1);
        waitFor(() -> count(provinces) > 1);
        click(row(provinces, "福建"));
        click(row(picker.findViewById(R.id.recycler_view2), "福州市"));
        waitFor(() -> count(rv) == 3);
        assertEquals("福州市", text(main.getWindow().getDecorView(), R.id.city_tv));

        click(main, R.id.filter_view);
        Dialog filter = dialog();
        click(filter.findViewById(R.id.cb2));
        click(filter.findViewById(R.id.tv_ok));
        waitFor(() -> count(rv) == 2);
        assertEquals("福州女神", text(row(rv, 1), R.id.name_tv));

        click(row(rv, 1).findViewById(R.id.is_follow));
        waitFor(() -> star(row(rv, 1)) == R.mipmap.ic_home_ratefull_big);
        assertTrue(follows(me, goddess));
        click(row(rv, 1).findViewById(R.id.is_follow));
        waitFor(() -> star(row(rv, 1)) == R.mipmap.ic_home_rateempty_big);
        assertFalse(follows(me, goddess));

        click(((ViewGroup) row(rv, 0)).getChildAt(0));
        Activity page = follow(main);
        assertTrue(page instanceof WebViewActivity);
        assertEquals("夏日活动", text(page.getWindow().getDecorView(), R.id.title_tv));
    }

    @Test
    public void searchFindsUsersByName() {
        Map<String, Object> me = user("1", "成都阿斌", CHENGDU, 0);
        user("2", "成都蓝莓", CHENGDU, 1);
        user("2", "成都草莓", CHENGDU, 2);
        TcMainActivity main = loginToHome(me);
        click(main, R.id.sousuo_view);
        TcSearchActivity search = (TcSearchActivity) follow(main);
        type(search, R.id.sousuo_edt, "蓝莓");
        ((EditText) search.findViewById(R.id.sousuo_edt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = search.findViewById(R.id.recycler_view);
        waitFor(() -> count(rv) == 1);
        assertEquals("成都蓝莓", text(row(rv, 0), R.id.name_tv));

        click(row(rv, 0));
        Activity info = follow(search);
        waitFor(() -> text(info.getWindow().getDecorView(), R.id.tv_nc).equals("成都蓝莓"));
    }

    @Test
    public void profileUnlocksWechatWithinTheDaysCountThenPaysWithCoins() {
        Map<String, Object> me = user("1", "会员阿强", WUHAN, 0);
        me.put("is_vip", "1");
        HomeApi.addCoins(server, id(me), 100);
        user("2", "武汉小雪", WUHAN, 1).put("wechat", "xue_2024");
        Map<String, Object> yu = user("2", "武汉小雨", WUHAN, 2);
        yu.put("wechat", "yu_2024");
        TcMainActivity main = loginToHome(me);

        TcParkinfoActivity first = profile(main, "武汉小雪");
        click(first, R.id.pingjia_view);
        waitFor(() -> dialog() instanceof VipCountDialog);
        click(dialog().findViewById(R.id.paylook_tv));
        waitFor(() -> dialog() instanceof TcMyIntroduceDialog);
        assertEquals("微信号：xue_2024", text(dialog().getWindow().getDecorView(), R.id.titlemsg_tv));
        assertEquals(100, coins(me));

        spendTodaysUses(me, "3");
        TcParkinfoActivity info = profile(main, "武汉小雨");
        click(info, R.id.pingjia_view);
        waitFor(() -> dialog() instanceof TcPrivateChatDialog);
        assertEquals("您今日的次数已用光，是否购买次数解锁微信", text(dialog().getWindow().getDecorView(), R.id.title_tv));
        click(dialog().findViewById(R.id.paylook_tv));
        waitFor(() -> text(info.payDialog.getWindow().getDecorView(), R.id.balance).equals("钱包余额100币"));
        click(info.payDialog.findViewById(R.id.tv_login));
        waitFor(() -> dialog() instanceof TcMyIntroduceDialog);
        assertEquals("微信号：yu_2024", text(dialog().getWindow().getDecorView(), R.id.titlemsg_tv));
        assertEquals(30, coins(me));
        assertEquals(70, coins(yu));
    }

    @Test
    public void sameSexProfileIsRefusedAndTooFewCoinsSaySo() {
        Map<String, Object> me = user("1", "长沙阿明", CHANGSHA, 0);
        user("1", "长沙阿伟", CHANGSHA, 1);
        user("2", "长沙小兰", CHANGSHA, 2);
        HomeApi.addCoins(server, id(me), 50);
        TcMainActivity main = loginToHome(me);

        click(main, R.id.sex_view);
        RecyclerView rv = homeList(main);
        waitFor(() -> text(row(rv, 2), R.id.name_tv).equals("长沙阿伟"));
        click(row(rv, 2));
        assertEquals("男士无法查看其他男士的信息", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.sex_view);
        TcParkinfoActivity info = profile(main, "长沙小兰");
        click(info, R.id.pingjia_view);
        click(dialog().findViewById(R.id.paylook_tv));
        waitFor(() -> text(info.payDialog.getWindow().getDecorView(), R.id.balance).equals("钱包余额50币"));
        click(info.payDialog.findViewById(R.id.tv_login));
        assertEquals("余额不足，请充值花园币后再操作", toast());
        assertEquals(VipZhongxinActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals(50, coins(me));
    }

    @Test
    public void remarkNameAndNotesAreSetFromTheProfile() {
        Map<String, Object> me = user("2", "南京小静", NANJING, 0);
        user("1", "南京大刘", NANJING, 1);
        TcMainActivity main = loginToHome(me);
        TcParkinfoActivity info = profile(main, "南京大刘");
        TcMemorandumActivity memo = memo(info);
        type(memo, R.id.edt_mobile, "刘哥");
        type(memo, R.id.edt_info, "周末一起爬山");
        click(memo, R.id.wangji_tv);
        waitFor(memo::isFinishing);
        assertEquals("设置成功", toast());

        TcParkinfoActivity again = profile(main, "南京大刘");
        assertEquals("刘哥", text(again.getWindow().getDecorView(), R.id.tv_bz));
        TcMemorandumActivity reopened = memo(again);
        waitFor(() -> text(reopened.getWindow().getDecorView(), R.id.edt_info).equals("周末一起爬山"));
    }

    private static TcMemorandumActivity memo(TcParkinfoActivity info) {
        click(info, R.id.right_img12);
        click(dialog().findViewById(R.id.beizhu_tv));
        return (TcMemorandumActivity) follow(info);
    }

    @Test
    public void reportWithReasonAndPhotoThenBlockAndUnblockFromTheProfile() throws Exception {
        Map<String, Object> me = user("1", "杭州阿诚", HANGZHOU, 0);
        Map<String, Object> her = user("2", "杭州小诗", HANGZHOU, 1);
        TcMainActivity main = loginToHome(me);
        TcParkinfoActivity info = profile(main, "杭州小诗");
        click(info, R.id.right_img12);
        click(dialog().findViewById(R.id.jubao_tv));
        TcInformActivity inform = (TcInformActivity) follow(info);
        click(inform, R.id.report_reason_view2);
        type(inform, R.id.info_edt, "资料照片是盗用的");
        shadowOf(inform.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        PictureSelectionConfig.listener = null;
        RecyclerView photos = inform.findViewById(R.id.recycler_view);
        click(row(photos, 0));
        waitFor(() -> PictureSelectionConfig.listener != null);
        File file = new File(inform.getCacheDir(), "proof.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(file.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        waitFor(() -> count(photos) == 2);
        click(inform, R.id.wangji_tv);
        waitFor(inform::isFinishing);
        assertEquals("举报成功", toast());
        Map<String, Object> report = HomeApi.reports(server).get(HomeApi.reports(server).size() - 1);
        assertEquals(id(her), report.get("to_user_id"));
        assertEquals("2", report.get("report_reason"));
        assertEquals(1, ((List<?>) report.get("img_list")).size());

        click(info, R.id.right_img12);
        click(dialog().findViewById(R.id.lahei_tv));
        click(dialog().findViewById(R.id.queding_tv));
        waitFor(() -> "已加入黑名单".equals(toast()));
        assertTrue(((List<?>) me.get("blacklist")).contains(id(her)));
        click(info, R.id.right_img12);
        assertEquals("移出黑名单(取消屏蔽)", text(dialog().getWindow().getDecorView(), R.id.lahei_tv));
        click(dialog().findViewById(R.id.lahei_tv));
        waitFor(() -> "已移出黑名单".equals(toast()));
        assertFalse(((List<?>) me.get("blacklist")).contains(id(her)));
    }

    @Test
    public void peopleILikeListsFollowedUsersAndUnfollows() {
        Map<String, Object> me = user("1", "西安阿豪", XIAN, 0);
        Map<String, Object> her = user("2", "西安小婉", XIAN, 1);
        TcMainActivity main = loginToHome(me);
        TcParkinfoActivity info = profile(main, "西安小婉");
        click(info, R.id.is_follow);
        waitFor(() -> follows(me, her));

        click(main, R.id.tab_my);
        click(main, R.id.mylove_view);
        TcMyLoveListActivity love = (TcMyLoveListActivity) follow(main);
        RecyclerView rv = love.findViewById(R.id.recycler_view);
        waitFor(() -> count(rv) == 1);
        assertEquals("西安小婉", text(row(rv, 0), R.id.name_tv));
        click(row(rv, 0).findViewById(R.id.is_follow));
        waitFor(() -> star(row(rv, 0)) == R.mipmap.ic_rateempty_big);
        assertFalse(follows(me, her));
    }
}
