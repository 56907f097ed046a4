/*
 * Robolectric tests of the home tab's nearby list, search, the profile screen and the liked-users
 * list, driven through the views against the stub server. Users are placed at chosen coordinates
 * with user(), and loginToHome logs one in and opens the main screen. The static field home keeps
 * that screen so a test can pause and resume it. Lists are read through row(), which lays the
 * RecyclerView out at 720 by 720 and can find a row by its name text. Server user maps are read
 * directly to check coins, follows and blacklists. The @After hook clears the shared location
 * singleton so a fix from one test does not move the next.
 */
package com.cyteren.tchy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcInformActivity;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.ui.activity.TcMemorandumActivity;
import com.cyteren.tchy.ui.activity.TcMyLoveListActivity;
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;
import com.cyteren.tchy.ui.activity.TcSearchActivity;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.ui.activity.WebViewActivity;
import com.cyteren.tchy.ui.dialog.TcLookUserInfoDialog;
import com.cyteren.tchy.ui.dialog.TcMyIntroduceDialog;
import com.cyteren.tchy.ui.dialog.TcPrivateChatDialog;
import com.cyteren.tchy.ui.dialog.VipCountDialog;
import com.cyteren.tchy.ui.fragment.TcHomeFragment;
import com.cyteren.tchy.ui.fragment.TcParkFragment;
import com.cyteren.tchy.utils.LoctionUtils;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.server.HomeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and profile screens: nearby people, search, a profile and its paid unlocks, notes, reports, likes. */
public class HomeTest extends AppTest {
    // Each test keeps to its own cities, since users made by other tests stay on the server.
    private static final double[] XIAMEN = {24.480, 118.089}, FUZHOU = {26.074, 119.296}, CHENGDU = {30.573, 104.066},
            WUHAN = {30.593, 114.305}, CHANGSHA = {28.228, 112.939}, NANJING = {32.060, 118.797},
            HANGZHOU = {30.274, 120.155}, XIAN = {34.341, 108.940}, QINGDAO = {36.067, 120.383};

    /** A user with a finished profile, `east` thousandths of a degree east of a place. */
    private static Map<String, Object> user(String sex, String name, double[] at, int east) {
        // Creates the user with a new phone number, then moves them on the server to the given
        // place.
        Map<String, Object> u = completeUser(newPhone(), sex, name);
        // Adds east/1000 degrees to the longitude. For example, east = 3 at XIAMEN puts the user
        // at 24.480, 118.092, so a higher value places the user further from the spot.
        HomeApi.setLocation(server, id(u), at[0], at[1] + east / 1000.0);
        return u;
    }

    private static String id(Map<String, Object> u) {
        return u.get("user_id").toString();
    }

    /**
     * Static so a test can pause and resume the main screen that loginToHome built.
     */
    private static ActivityController<TcMainActivity> home;

    @After
    public void noFix() {
        // Zeroes the location singleton's coordinates after each test, because a fix fed in by one
        // test would otherwise stay for the next.
        LoctionUtils.getInstance().latitude = 0;
        LoctionUtils.getInstance().longitude = 0;
    }

    /** A fix as the location service reports it: a failed one has an error code and no position. */
    private static AMapLocation fix(double[] at, int error) {
        // A failed fix keeps whatever coordinates it is given, so a caller passes 0, 0 with an
        // error code to model it.
        AMapLocation fix = new AMapLocation("");
        fix.setLatitude(at[0]);
        fix.setLongitude(at[1]);
        fix.setErrorCode(error);
        return fix;
    }

    /** Logs in (the login screen starts the main screen) and opens the main screen on its home tab. */
    private static TcMainActivity loginToHome(Map<String, Object> me) {
        Activity login = login(me.get("mobile").toString(), "secret1");
        while (shadowOf(login).getNextStartedActivity() != null) ;
        home = Robolectric.buildActivity(TcMainActivity.class).setup();
        // Runs the main looper's pending work so the home tab's first requests go out before the
        // caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return home.get();
    }

    /** A tab fragment of the main screen (they are tagged with their class names). */
    private static <T> T tab(TcMainActivity main, Class<T> type) {
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** The home list; row 0 is the banner header. */
    private static RecyclerView homeList(TcMainActivity main) {
        // Waits for more than one item, because position 0 is always the banner header, and more
        // than one means at least one user has loaded.
        RecyclerView rv = tab(main, TcParkFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor(() -> count(rv) > 1);
        return rv;
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** A list row (adapter position) as the screen lays it out. */
    private static View row(RecyclerView rv, int position) {
        // A square 720-pixel layout, so that only a few rows exist at a time. That is why each
        // call scrolls to its position first.
        int size = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        rv.scrollToPosition(position);
        rv.measure(size, size);
        rv.layout(0, 0, 720, 720);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose name shows the given text, once the list shows it. */
    private static View row(RecyclerView rv, String name) {
        int[] at = {0};
        waitFor(() -> {
            // Scans every position for a matching name. The wait repeats the scan until a row
            // matches, so this also covers a list still loading.
            for (at[0] = 0; at[0] < count(rv) && !name.equals(name(row(rv, at[0]))); at[0]++) ;
            return at[0] < count(rv);
        });
        return row(rv, at[0]);
    }

    private static String name(View row) {
        TextView name = row.findViewById(R.id.name_tv);
        // Returns null for rows without a name view, such as the banner header, so the scan above
        // passes over them.
        return name == null ? null : name.getText().toString();
    }

    /** The text of a view on a screen, a dialog or a row. */
    private static String text(Object on, int id) {
        // The target may be an Activity, a Dialog or a View. Any other object is cast to View and
        // fails with a ClassCastException.
        View v = on instanceof Activity ? ((Activity) on).findViewById(id) : on instanceof Dialog ? ((Dialog) on).findViewById(id) : ((View) on).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The image a row's follow star shows. */
    private static int star(View row) {
        // Compares by the resource id the drawable was created from, which Robolectric's drawable
        // shadow records.
        return shadowOf(((ImageView) row.findViewById(R.id.is_follow)).getDrawable()).getCreatedFromResId();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog on top. */
    private static void tap(int id) {
        click(dialog().findViewById(id));
    }

    /** Lets animations run. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static boolean follows(Map<String, Object> u, Map<String, Object> other) {
        // A user who has never followed anyone has no "follows" entry, so the empty list makes
        // that case false.
        return ((List<?>) u.getOrDefault("follows", Collections.emptyList())).contains(id(other));
    }

    /** Spends today's uses of an unlock type, as ten earlier unlocks by a VIP would have. */
    private static void spendTodaysUses(Map<String, Object> u, String type) {
        // Replaces the whole "used" map with one entry keyed by the ISO date and the type, with a
        // count of 10. This uses up today's quota for that type only.
        u.put("used", new ConcurrentHashMap<>(Collections.singletonMap(LocalDate.now() + "#" + type, 10)));
    }

    /** Opens a profile from the home list and waits for it to load. */
    private static TcParkinfoActivity profile(TcMainActivity main, String name) {
        // Takes the row by name from the home list, then waits until the profile's nickname view
        // shows that name.
        click(row(homeList(main), name));
        TcParkinfoActivity info = (TcParkinfoActivity) follow(main);
        waitFor(() -> text(info, R.id.tv_nc).contains(name));
        return info;
    }

    @Test
    public void nearbyListPagesCityPickerAndFilterNarrowItBannerOpensFollowToggles() throws Exception {
        Map<String, Object> me = user("1", "阿杰", XIAMEN, 0);
        user("2", "近邻小美", XIAMEN, 0);
        // Fifty extra users at 0.001 to 0.050 degrees east. Together with 近邻小美 at the same spot
        // that makes 51 nearby women, more than one 50-row page.
        for (int i = 1; i <= 50; i++) user("2", "厦门路人" + i, XIAMEN, i);
        user("2", "福州小丽", FUZHOU, 0);
        Map<String, Object> goddess = user("2", "福州女神", FUZHOU, 1);
        goddess.put("is_goddess", "1");
        // A banner whose link is a page on the stub server, which the banner tap at the end opens.
        HomeApi.addBanner(server, "1", server.url() + "/banner.jpg", "夏日活动", server.url() + "/invite.html", "");
        TcMainActivity main = loginToHome(me);

        RecyclerView rv = homeList(main);
        // The user at zero distance comes first, straight under the banner.
        assertEquals("近邻小美", name(row(rv, 1)));
        // One banner row plus a 50-user page gives 51 items, so the 51st woman must come from
        // loading more.
        assertEquals("a page of 50 under the banner", 51, count(rv));
        // Animations settle before and after the load-more call, which grows the list past 51.
        settle();
        ((RefreshLayout) tab(main, TcParkFragment.class).getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        settle();
        waitFor(() -> count(rv) > 51);

        click(main, R.id.fujin_view);
        // The city picker popup is read from the fragment's private popupWindow field by
        // reflection.
        Field popup = TcHomeFragment.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        View picker = ((PopupWindow) popup.get(tab(main, TcHomeFragment.class))).getContentView();
        RecyclerView provinces = picker.findViewById(R.id.recycler_view1);
        waitFor(() -> count(provinces) > 1);
        click(row(provinces, "福建"));
        click(row(picker.findViewById(R.id.recycler_view2), "福州市"));
        // The Fuzhou list holds the banner and the two Fuzhou users: 1 + 2 = 3.
        waitFor(() -> count(rv) == 3);
        assertEquals("福州市", text(main, R.id.city_tv));

        click(main, R.id.filter_view);
        tap(R.id.cb2);
        tap(R.id.tv_ok);
        // After filtering with cb2 the list holds the banner and one user, the one marked
        // is_goddess.
        waitFor(() -> count(rv) == 2);
        assertEquals("福州女神", name(row(rv, 1)));

        click(row(rv, 1).findViewById(R.id.is_follow));
        // Each follow tap flips the star image on the row and the follow list on the server user.
        // The second tap undoes the first.
        waitFor(() -> star(row(rv, 1)) == R.mipmap.ic_home_ratefull_big);
        assertTrue(follows(me, goddess));
        click(row(rv, 1).findViewById(R.id.is_follow));
        waitFor(() -> star(row(rv, 1)) == R.mipmap.ic_home_rateempty_big);
        assertFalse(follows(me, goddess));

        // The banner's first child is the tappable area. It opens the web page with the banner's
        // title.
        click(((ViewGroup) row(rv, 0)).getChildAt(0));
        Activity page = follow(main);
        assertTrue(page instanceof WebViewActivity);
        assertEquals("夏日活动", text(page, R.id.title_tv));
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
        assertEquals("成都蓝莓", name(row(rv, 0)));
    }

    @Test
    public void profileUnlocksWechatWithinTheDaysCountThenPaysWithCoins() {
        Map<String, Object> me = user("1", "会员阿强", WUHAN, 0);
        // VIP with 100 coins. The first unlock is free within the daily count, so the balance must
        // stay at 100.
        me.put("is_vip", "1");
        HomeApi.addCoins(server, id(me), 100);
        // Each woman gets a WeChat id that the unlock dialog reveals.
        user("2", "武汉小雪", WUHAN, 1).put("wechat", "xue_2024");
        Map<String, Object> yu = user("2", "武汉小雨", WUHAN, 2);
        yu.put("wechat", "yu_2024");
        TcMainActivity main = loginToHome(me);

        TcParkinfoActivity first = profile(main, "武汉小雪");
        click(first, R.id.pingjia_view);
        waitFor(() -> dialog() instanceof VipCountDialog);
        tap(R.id.paylook_tv);
        waitFor(() -> dialog() instanceof TcMyIntroduceDialog);
        assertEquals("微信号：xue_2024", text(dialog(), R.id.titlemsg_tv));
        assertEquals(100, me.get("coins"));

        // With today's type "3" uses spent, the next unlock asks the user to buy one.
        spendTodaysUses(me, "3");
        TcParkinfoActivity info = profile(main, "武汉小雨");
        click(info, R.id.pingjia_view);
        waitFor(() -> dialog() instanceof TcPrivateChatDialog);
        assertEquals("您今日的次数已用光，是否购买次数解锁微信", text(dialog(), R.id.title_tv));
        tap(R.id.paylook_tv);
        waitFor(() -> text(info.payDialog, R.id.balance).equals("钱包余额100币"));
        click(info.payDialog.findViewById(R.id.tv_login));
        waitFor(() -> dialog() instanceof TcMyIntroduceDialog);
        assertEquals("微信号：yu_2024", text(dialog(), R.id.titlemsg_tv));
        // The paid unlock costs 70: the buyer goes from 100 to 100 - 70 = 30 and the woman whose
        // id is shown gets the 70.
        assertEquals(30, me.get("coins"));
        assertEquals(70, yu.get("coins"));
    }

    @Test
    public void sameSexProfileIsRefusedAndTooFewCoinsSaySo() {
        Map<String, Object> me = user("1", "长沙阿明", CHANGSHA, 0);
        user("1", "长沙阿伟", CHANGSHA, 1);
        user("2", "长沙小兰", CHANGSHA, 2);
        // A balance of 50 is below the 70-coin price of a paid unlock.
        HomeApi.addCoins(server, id(me), 50);
        TcMainActivity main = loginToHome(me);

        // Tapping sex_view lets the same-sex user be found in the list. Opening that user is
        // refused with a toast and starts nothing.
        click(main, R.id.sex_view);
        click(row(homeList(main), "长沙阿伟"));
        assertEquals("男士无法查看其他男士的信息", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // sex_view is tapped again before the woman's profile is opened.
        click(main, R.id.sex_view);
        TcParkinfoActivity info = profile(main, "长沙小兰");
        click(info, R.id.pingjia_view);
        tap(R.id.paylook_tv);
        waitFor(() -> text(info.payDialog, R.id.balance).equals("钱包余额50币"));
        click(info.payDialog.findViewById(R.id.tv_login));
        assertEquals("余额不足，请充值花园币后再操作", toast());
        assertEquals(VipZhongxinActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The refused payment leaves the balance at 50.
        assertEquals(50, me.get("coins"));

        // A count below zero is a spent quota too: closing the prompt leaves the profile.
        TcLookUserInfoDialog spent = new TcLookUserInfoDialog(info, info);
        // show() with -1 gets the same spent-quota text as a count of zero, and closing it
        // finishes the profile.
        spent.show(-1);
        assertEquals("你今天查看次数已用完", text(spent, R.id.hide_tv));
        click(spent.findViewById(R.id.close_img));
        assertTrue(info.isFinishing());
    }

    @Test
    public void remarkNameAndNotesAreSetFromTheProfile() {
        Map<String, Object> me = user("2", "南京小静", NANJING, 0);
        user("1", "南京大刘", NANJING, 1);
        TcMainActivity main = loginToHome(me);
        click(row(homeList(main), "南京大刘"));
        // The profile is built from the started intent by hand, so the test holds its controller
        // and can pause and resume it later.
        ActivityController<TcParkinfoActivity> page = Robolectric.buildActivity(TcParkinfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TcParkinfoActivity info = page.get();
        waitFor(() -> text(info, R.id.tv_nc).contains("南京大刘"));
        TcMemorandumActivity memo = memo(info);
        type(memo, R.id.edt_mobile, "刘哥");
        type(memo, R.id.edt_info, "周末一起爬山");
        click(memo, R.id.wangji_tv);
        waitFor(memo::isFinishing);
        assertEquals("设置成功", toast());
        // Resuming reloads the profile, which then shows the remark name just saved.
        page.pause().resume();
        waitFor(() -> text(info, R.id.tv_bz).equals("刘哥"));
        // After the reload the f_dt container holds one child.
        assertEquals("the reloaded profile shows one feed", 1, ((ViewGroup) info.findViewById(R.id.f_dt)).getChildCount());

        // Opening the profile again from the list shows the remark, and the memo screen refills
        // the saved note.
        TcParkinfoActivity again = profile(main, "南京大刘");
        assertEquals("刘哥", text(again, R.id.tv_bz));
        TcMemorandumActivity reopened = memo(again);
        waitFor(() -> text(reopened, R.id.edt_info).equals("周末一起爬山"));
    }

    private static TcMemorandumActivity memo(TcParkinfoActivity info) {
        // Opens the profile's more menu and then the remark entry. The screen that entry starts is
        // the memo form.
        click(info, R.id.right_img12);
        tap(R.id.beizhu_tv);
        return (TcMemorandumActivity) follow(info);
    }

    @Test
    public void reportWithReasonAndPhotoThenBlockAndUnblockFromTheProfile() throws Exception {
        Map<String, Object> me = user("1", "杭州阿诚", HANGZHOU, 0);
        Map<String, Object> her = user("2", "杭州小诗", HANGZHOU, 1);
        TcMainActivity main = loginToHome(me);
        TcParkinfoActivity info = profile(main, "杭州小诗");
        click(info, R.id.right_img12);
        tap(R.id.jubao_tv);
        TcInformActivity inform = (TcInformActivity) follow(info);
        click(inform, R.id.report_reason_view2);
        type(inform, R.id.info_edt, "资料照片是盗用的");
        // Grants the picker's permissions here, since these tests have no setup that grants them.
        shadowOf(inform.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Cleared so the wait below sees a listener set by this tap, not one left from before.
        PictureSelectionConfig.listener = null;
        RecyclerView photos = inform.findViewById(R.id.recycler_view);
        // Row 0 is the add tile while the report has no photo. Picking one makes the grid 2 items:
        // the photo and the add tile.
        click(row(photos, 0));
        waitFor(() -> PictureSelectionConfig.listener != null);
        File file = new File(inform.getCacheDir(), "proof.jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        LocalMedia picked = new LocalMedia();
        picked.setPath(file.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        waitFor(() -> count(photos) == 2);
        click(inform, R.id.wangji_tv);
        waitFor(inform::isFinishing);
        assertEquals("举报成功", toast());
        Map<String, Object> report = HomeApi.reports(server).get(HomeApi.reports(server).size() - 1);
        assertEquals(id(her), report.get("to_user_id"));
        // Reason view 2 is sent as report_reason "2", and the picked file is the report's only
        // image.
        assertEquals("2", report.get("report_reason"));
        assertEquals(1, ((List<?>) report.get("img_list")).size());

        click(info, R.id.right_img12);
        tap(R.id.lahei_tv);
        // Blocking needs a confirm in a second dialog. Unblocking from the same menu entry needs
        // none.
        tap(R.id.queding_tv);
        waitFor(() -> "已加入黑名单".equals(toast()));
        assertTrue(((List<?>) me.get("blacklist")).contains(id(her)));
        click(info, R.id.right_img12);
        // Once the user is blocked, the menu entry changes to "移出黑名单(取消屏蔽)" (remove from the
        // blacklist).
        assertEquals("移出黑名单(取消屏蔽)", text(dialog(), R.id.lahei_tv));
        tap(R.id.lahei_tv);
        waitFor(() -> "已移出黑名单".equals(toast()));
        assertFalse(((List<?>) me.get("blacklist")).contains(id(her)));
    }

    @Test
    public void peopleILikeListsUsersFollowedFromTheProfileAndUnfollows() {
        Map<String, Object> me = user("1", "西安阿豪", XIAN, 0);
        user("2", "西安小荷", XIAN, 1);
        Map<String, Object> her = user("2", "西安小婉", XIAN, 2);
        TcMainActivity main = loginToHome(me);
        TcParkinfoActivity info = profile(main, "西安小婉");
        click(info, R.id.is_follow);
        // The profile's star uses the ic_ratefull_big image, while list rows use
        // ic_home_ratefull_big.
        waitFor(() -> star(info.getWindow().getDecorView()) == R.mipmap.ic_ratefull_big);
        assertTrue(follows(me, her));
        // Pausing and resuming the main screen reloads the home list, so the follow made on the
        // profile shows on its row.
        home.pause().resume();
        assertEquals("back on the list", R.mipmap.ic_home_ratefull_big, star(row(homeList(main), "西安小婉")));

        click(main, R.id.tab_my);
        click(main, R.id.mylove_view);
        TcMyLoveListActivity love = (TcMyLoveListActivity) follow(main);
        RecyclerView rv = love.findViewById(R.id.recycler_view);
        waitFor(() -> count(rv) == 1);
        assertEquals("西安小婉", name(row(rv, 0)));
        click(row(rv, 0).findViewById(R.id.is_follow));
        // Unfollowing from the liked-users list empties the star and removes her from the server's
        // follow list.
        waitFor(() -> star(row(rv, 0)) == R.mipmap.ic_rateempty_big);
        assertFalse(follows(me, her));
    }

    @Test
    public void aFailedFixKeepsTheLastPositionThatNearbyDistancesComeFrom() {
        // The user is created without a position on the server.
        Map<String, Object> me = completeUser(newPhone(), "1", "青岛阿海");
        user("2", "青岛小贝", QINGDAO, 1);
        // A good Qingdao fix reaches the login screen first, then a failed fix with 0, 0 reaches
        // both the login screen and the location singleton.
        launch(TcLoginActivity.class, null).onLocationChanged(fix(QINGDAO, 0));
        AMapLocation failed = fix(new double[]{0, 0}, AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        launch(TcLoginActivity.class, null).onLocationChanged(failed);
        LoctionUtils.getInstance().onLocationChanged(failed);
        TcMainActivity main = loginToHome(me);
        String place = text(row(homeList(main), "青岛小贝"), R.id.city_tv);
        // 小贝 is 0.001 degrees east of the Qingdao fix, about 90 m at that latitude. A distance
        // ending in "m" shows the last good position was kept, since distances from 0, 0 would be
        // far larger.
        assertTrue(place, place.endsWith("m"));
    }
}
