package com.cyteren.tchy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.cyteren.tchy.ui.fragment.TcHomeFragment;
import com.cyteren.tchy.ui.fragment.TcParkFragment;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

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
            HANGZHOU = {30.274, 120.155}, XIAN = {34.341, 108.940}, SUZHOU = {31.299, 120.585};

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

    private static TcMainActivity loginToHome(Map<String, Object> me) {
        login(me.get("mobile").toString(), "secret1");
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

    /** The row showing the given text. */
    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < count(rv); i++) {
            View row = row(rv, i);
            if (shows(row, text)) return row;
        }
        throw new AssertionError("no row " + text);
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
        waitFor(() -> follows(me, goddess));
        click(row(rv, 1).findViewById(R.id.is_follow));
        waitFor(() -> !follows(me, goddess));

        click(row(rv, 0));
        Activity page = follow(main);
        assertTrue(page instanceof WebViewActivity);
        assertEquals("夏日活动", text(page.getWindow().getDecorView(), R.id.title_tv));
    }
}
