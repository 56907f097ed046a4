/*
 * Drives the My tab and the screens it opens on Robolectric, and checks both the views and the
 * user and album maps that the server keeps. Tests log in through mainOnMyTab or myTab and reach
 * the album part, an XcFragment child of TcMyFragment, through album(). They then upload with
 * upload(), which taps the add cell, answers the picker and waits until the adapter's size matches
 * the server's list. State is shared across steps. DoubleUtils.lastClickTime is reset before each
 * test and after each pick so the picker opens again. PictureSelectionConfig.listener is cleared
 * after each answer, and dialog() and toast() read the latest dialog and toast. signedOut and a
 * second login let one test act as two users.
 */
package com.cyteren.tchy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cyteren.tchy.adapter.TcImageAdapter;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.ui.activity.TcMyImgsActivity;
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;
import com.cyteren.tchy.ui.activity.TcSetPrivacyActivity;
import com.cyteren.tchy.ui.activity.TcShowImgActivity;
import com.cyteren.tchy.ui.fragment.TcMyFragment;
import com.cyteren.tchy.ui.fragment.XcFragment;
import com.cyteren.tchy.utils.CodeUtils;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import stub.server.HomeApi;
import stub.server.MoneyApi;
import stub.server.MyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab and its screens: profile summary, album, edit profile, settings, privacy, blacklist, complaint. */
@SuppressWarnings("unchecked")
public class MyTabTest extends AppTest {

    @Before
    public void grantPhotos() throws Exception {
        // Granted before each test so the picker opens with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Reset before each test so the first picker opening is not dropped as a repeat of one
        // from an earlier test.
        pickerClosedLongAgo();
    }

    /** The picker ignores an opening within 800 ms (test clock) of the last, kept in a static. */
    private static void pickerClosedLongAgo() throws Exception {
        // lastClickTime is a private static field, so reflection reaches it. At 0, any test-clock
        // time past 800 ms counts as long after.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Logs in, follows the login screen to the main screen and opens the My tab. */
    private static TcMyFragment myTab(String phone) {
        // Returns the fragment only; tests that must recreate, pause or destroy the main screen
        // call mainOnMyTab instead.
        return child(mainOnMyTab(phone).get(), TcMyFragment.class);
    }

    /** Logs in and opens the My tab of a main screen that the test can recreate or close. */
    private static ActivityController<TcMainActivity> mainOnMyTab(String phone) {
        // getNextStartedActivity takes the login screen's queued intent off its queue. The main
        // screen is built from that intent, so it keeps its extras.
        Intent next = shadowOf(login(phone, "secret1")).getNextStartedActivity();
        // setup runs the screen through create, start and resume and makes it visible, so the tab
        // bar can be clicked at once.
        ActivityController<TcMainActivity> main = Robolectric.buildActivity(TcMainActivity.class, next).setup();
        click(main.get(), R.id.tab_my);
        return main;
    }

    private static <T extends Fragment> T child(Activity a, Class<T> type) {
        // The first fragment of the type wins; if there is none, an AssertionError names the type.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View album(TcMyFragment my) {
        // XcFragment is a child fragment tagged with its class name; its root view is what the
        // album helpers search.
        return my.getChildFragmentManager().findFragmentByTag(XcFragment.class.getName()).getView();
    }

    private static Activity open(TcMyFragment my, int row) {
        click(my.getView().findViewById(row));
        // The row starts its screen from the fragment's activity, so follow reads that activity's
        // queue.
        return follow(my.getActivity());
    }

    /** A woman whose photos the server matches with her recorded face (verified). */
    private static Map<String, Object> verifiedWoman(String phone, String goddess) {
        Map<String, Object> u = completeUser(phone, "2", "小美");
        // is_goddess is "1" or "0"; with "1", each upload first asks whether to add a photo or a
        // video.
        u.put("is_goddess", goddess);
        u.put("is_true", "1");
        // A mutable set that is safe to reach from more than one thread, holding the face her
        // photos are compared with.
        Set<String> faces = ConcurrentHashMap.newKeySet();
        faces.add("recorded face");
        u.put("faces", faces);
        // setFaceMatch makes the server accept her photos as her own, so they count as verified.
        MoneyApi.setFaceMatch(server, id(u), true);
        return u;
    }

    /** A small file standing for a photo or video on the phone. */
    private static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Each name gets its own content, such as "content of photo3_0.jpg", so files differ in
        // content as well as path.
        Files.write(f.toPath(), ("content of " + name).getBytes("UTF-8"));
        return f;
    }

    /** Answers the picker the screen opened (after its permission check) with these files. */
    private static void pick(File... files) throws Exception {
        // Waits for the screen to register its listener, which happens only after its permission
        // check.
        waitFor(() -> PictureSelectionConfig.listener != null);
        List<LocalMedia> result = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getAbsolutePath());
            result.add(m);
        }
        // With no files the result list is empty, the same result as confirming the picker with
        // nothing picked.
        PictureSelectionConfig.listener.onResult(result);
        // Cleared so the next pick waits for the next opening.
        PictureSelectionConfig.listener = null;
        // Reset so that a next opening within 800 ms of test clock is not dropped as a repeat.
        pickerClosedLongAgo();
    }

    /** Uploads photos on the album part of the My tab, one pick per count. */
    private static void upload(View xc, Map<String, Object> u, int... picks) throws Exception {
        for (int n : picks) {
            // want is the size the album should reach after this pick.
            int want = items(u).size() + n;
            // An empty album shows up_img_empty, and a non-empty one shows up_img.
            click(xc.findViewById(items(u).isEmpty() ? R.id.up_img_empty : R.id.up_img));
            // A goddess first gets the photo-or-video dialog, where dilaogtext_view1 is the photo
            // choice.
            if ("1".equals(u.get("is_goddess"))) click(dialog(R.id.dilaogtext_view1));
            File[] files = new File[n];
            // Names carry want and the index, so picks 3, 3, 2 from an empty album give photo3_0
            // to photo3_2, photo6_0 to photo6_2 and photo8_0 to photo8_1, never reusing a name.
            for (int i = 0; i < n; i++) files[i] = file("photo" + want + "_" + i + ".jpg");
            pick(files);
            shown(xc, want);
        }
    }

    /** Waits until the album part shows the server's list of this size. */
    private static void shown(View xc, int size) {
        // Reads the adapter's own size field and compares it with the size expected from the
        // server's list.
        waitFor(() -> ((TcImageAdapter) ((RecyclerView) xc.findViewById(R.id.recycler_view)).getAdapter()).size == size);
    }

    private static List<Map<String, Object>> items(Map<String, Object> u) {
        // The server's album list for the user, cast without a check under the class-level
        // SuppressWarnings.
        return (List<Map<String, Object>>) u.get("album");
    }

    private static <T extends View> T dialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A closed or missing dialog fails here with a clear message rather than a
        // NullPointerException later.
        assertTrue("no dialog on top", d != null && d.isShowing());
        return d.findViewById(id);
    }

    /** A row of a list, laid out as the screen would. */
    private static View item(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        waitFor(() -> rv.getAdapter().getItemCount() > position);
        // Lays out only when the row has no holder yet, so a grid that is already laid out keeps
        // its rows in place.
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Object screen, int id) {
        // An activity is searched from its window's decor view; anything else must be a View, or
        // the cast throws.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String id(Map<String, Object> u) {
        // String.valueOf accepts an id stored as any type, where a cast to String would throw.
        return String.valueOf(u.get("user_id"));
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due, which drives
        // long presses, countdowns and animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // All events of one gesture share its down time; the event time is the current test clock
        // and the meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Drags a grid cell with the finger (press, hold, move, let go) one and a half cells right. */
    private static void drag(RecyclerView rv, View cell) {
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the cell's centre, in the RecyclerView's coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        touch(rv, t, MotionEvent.ACTION_DOWN, x, y);
        // 700 ms of holding passes the platform's long-press timeout, which starts the drag.
        idleFor(700);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 0.15 cell width each reach 1.5 widths to the right, 20 ms apart, so the
            // drag follows the finger.
            touch(rv, t, MotionEvent.ACTION_MOVE, x + cell.getWidth() * 0.15f * i, y);
            idleFor(20);
        }
        // Letting go 1.5 cells to the right drops the cell past its neighbour; the test later
        // finds it at index 1.
        touch(rv, t, MotionEvent.ACTION_UP, x + cell.getWidth() * 1.5f, y);
        // A second of idle lets the drop animation and the reorder request finish.
        idleFor(1000);
    }

    /** Swipes a pager one page on, the finger low on the page, below the photo. */
    private static void swipe(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        // y sits 5 px above the pager's bottom, below the photo, so the photo's own touch handling
        // is not reached.
        float w = pager.getWidth(), y = pager.getHeight() - 5;
        touch(pager, t, MotionEvent.ACTION_DOWN, w * 0.9f, y);
        // The finger moves from 0.9 to 0.1 of the width in ten steps of 0.08 width, 20 ms apart,
        // which is far and fast enough for the pager to turn.
        for (int i = 1; i <= 10; i++) {
            idleFor(20);
            touch(pager, t, MotionEvent.ACTION_MOVE, w * (0.9f - 0.08f * i), y);
        }
        touch(pager, t, MotionEvent.ACTION_UP, w * 0.1f, y);
        // The idle second lets the page settle.
        idleFor(1000);
    }

    /** The page of another user's photo viewer that a grid cell opens (its shown page is made first). */
    private static View photoPage(Activity profile, int cell) {
        click(item(profile.findViewById(R.id.recycler_view), cell));
        // The viewer's first child is the page built for the tapped cell.
        return ((ViewPager) follow(profile).findViewById(R.id.viewpager)).getChildAt(0);
    }

    /** Picks a day on the calendar and a time on the clock of the complaint form. */
    private static void contactTime(FragmentActivity form) {
        click(form, R.id.time_tv1);
        // A fixed cell of the calendar, the fourth child of liri_view's third child, is tapped as
        // the day.
        click(((ViewGroup) ((ViewGroup) dialog(R.id.liri_view)).getChildAt(2)).getChildAt(3));
        click(dialog(R.id.queding_tv));
        click(form, R.id.time_tv2);
        // The clock is a DialogFragment found by the tag "Timepickerdialog"; mdtp_ok accepts its
        // preset time.
        DialogFragment clock = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        click(clock.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
    }

    @Test
    public void myTabShowsProfileBalanceFollowsAndChangesAvatar() throws Exception {
        String phone = newPhone();
        // completeUser fills the rest of her profile; the detail line joins city, a number from
        // the profile and occupation with dots.
        Map<String, Object> me = completeUser(phone, "1", "阿杰");
        me.put("city", "杭州");
        me.put("occupat_name", "程序员");
        // follows is a mutable list holding one other user's id, shown as a follow count of 1.
        me.put("follows", new ArrayList<>(Arrays.asList(id(completeUser(newPhone(), "2", "小美")))));
        HomeApi.addCoins(server, id(me), 30);
        View tab = myTab(phone).getView();
        waitFor(() -> text(tab, R.id.tv_followNum).equals("1") && text(tab, R.id.tv_coin).equals("30"));
        assertEquals("阿杰|杭州·31·程序员", text(tab, R.id.nickname) + "|" + text(tab, R.id.tv_detail));

        // Tapping the avatar opens the picker; the local user's picture then matches the one the
        // server stored.
        click(tab.findViewById(R.id.head_img));
        pick(file("head.jpg"));
        waitFor(() -> !TcUserUtil.getUser().getPicture().isEmpty());
        assertEquals(me.get("picture"), TcUserUtil.getUser().getPicture());
    }

    @Test
    public void albumTakesPhotosAndVideoThenReorderPrivacyRedPacketDeleteAndViewOnce() throws Exception {
        String phone = newPhone();
        // "1" makes her a goddess, so each upload passes through the photo-or-video dialog.
        Map<String, Object> me = verifiedWoman(phone, "1");
        TcMyFragment my = myTab(phone);
        View xc = album(my);
        // 3 + 3 + 2 leave 8 photos.
        upload(xc, me, 3, 3, 2);
        File video = file("clip.mp4");
        // The frame registered at time 1 lets the app read a picture from the video file.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        click(xc.findViewById(R.id.up_img));
        click(dialog(R.id.dilaogtext_view2));
        pick(video);
        shown(xc, 9);
        // The ninth item has type 2 and attestation_photo 1, concatenated as "21".
        assertEquals("21", items(me).get(8).get("type") + "" + items(me).get(8).get("attestation_photo"));
        click(xc.findViewById(R.id.up_img));
        click(dialog(R.id.dilaogtext_view1));
        // 9 items plus 2 picked would make 11, past the limit of 10, so the toast shows.
        pick(file("a.jpg"), file("b.jpg"));
        toast("相册最多可上传10张照片");

        // Cell 7 opens the album screen with the whole grid.
        click(item(xc.findViewById(R.id.recycler_view), 7));
        Activity album = follow(my.getActivity());
        RecyclerView cells = album.findViewById(R.id.recycler_view);
        Object first = items(me).get(0).get("img_id");
        // Dragging cell 0 one and a half cells right moves the first img_id to index 1 on the
        // server.
        drag(cells, item(cells, 0));
        waitFor(() -> items(me).get(1).get("img_id").equals(first));
        // The viewer's intent carries the list and the tapped position, and both must point at the
        // moved photo.
        click(item(cells, 1));
        Intent photo = shadowOf(album).getNextStartedActivity();
        assertEquals("the tapped photo opens", first, ((MyListImg) photo.getSerializableExtra("imgs")).getList()
                .get(photo.getIntExtra("position", -1)).getImg_id());

        // A price past the int range closes the price dialog without saving; 20 is then saved.
        for (String price : new String[]{"99999999999", "20"}) {
            // fufei_tv chooses paid, and the first queding_tv opens the price field.
            click(xc.findViewById(R.id.imgyinsi_view));
            click(dialog(R.id.fufei_tv));
            click(dialog(R.id.queding_tv));
            ((EditText) dialog(R.id.yuan_edt)).setText(price);
            click(dialog(R.id.queding_tv));
        }
        // The label shows the 20 coins saved: privacy_type 2 is paid, and album_currency is 20.
        waitFor(() -> text(xc, R.id.xiangce_tv).equals("付费解锁（20币）"));
        assertEquals("2|20", me.get("privacy_type") + "|" + me.get("album_currency"));
        click(xc.findViewById(R.id.imgyinsi_view));
        // gongkai_tv makes the album public, privacy_type 1.
        click(dialog(R.id.gongkai_tv));
        waitFor(() -> text(xc, R.id.xiangce_tv).equals("公开"));
        assertEquals("1", me.get("privacy_type"));

        click(xc.findViewById(R.id.red_view));
        // dilaogtext_view1 opens the red-packet picker; cell 2 is chosen and wangji_tv saves it.
        click(dialog(R.id.dilaogtext_view1));
        Activity red = follow(my.getActivity());
        click(item(red.findViewById(R.id.recycler_view), 2));
        click(red, R.id.wangji_tv);
        waitFor(red::isFinishing);
        // Exactly one item is a 21-coin red packet. currency must be the Integer 21 for equals to
        // match.
        assertEquals(1, items(me).stream().filter(i -> "1".equals(i.get("is_bonus")) && i.get("currency").equals(21)).count());

        // Cell 1 opens the viewer on that photo.
        click(item(xc.findViewById(R.id.recycler_view), 1));
        Activity show = follow(my.getActivity());
        click(show, R.id.deete_tv);
        click(dialog(R.id.queding_tv));
        toast("删除成功");
        // Nine items less the deleted one leave 8, and the pager keeps one page per remaining
        // item.
        assertEquals(8, items(me).size());
        assertEquals("the deleted photo's page left the pager", 8, ((ViewGroup) show.findViewById(R.id.viewpager)).getChildCount());
        // radioGroup toggles view-once on the shown photo, after which one item carries
        // is_snapchat "1".
        click(show, R.id.radioGroup);
        toast("修改成功");
        assertEquals(1, items(me).stream().filter(i -> "1".equals(i.get("is_snapchat"))).count());
    }

    @Test
    public void anotherUserBurnsViewOncePhotoPaysForRedPacketAndOwnerRestores() throws Exception {
        String phone = newPhone();
        // "0" keeps her out of the goddess dialog, so uploads go straight to the picker.
        Map<String, Object> her = verifiedWoman(phone, "0");
        upload(album(myTab(phone)), her, 2);
        // On the server, item 0 becomes view-once and item 1 a 21-coin red packet before he looks.
        Map<String, Object> once = items(her).get(0), paid = items(her).get(1);
        once.put("is_snapchat", "1");
        paid.put("is_bonus", "1");
        paid.put("currency", 21);
        // Her session ends here; the second phone then logs in as him.
        signedOut();
        String hisPhone = newPhone();
        Map<String, Object> him = completeUser(hisPhone, "1", "阿杰");
        // 50 coins, enough for the 21-coin packet and shown as the balance in the pay dialog.
        HomeApi.addCoins(server, id(him), 50);
        login(hisPhone, "secret1");

        Intent toHer = new Intent().putExtra("to_user_id", id(her));
        View page = photoPage(launch(TcParkinfoActivity.class, toHer), 0);
        View photo = page.findViewById(R.id.img_view2);
        long t = SystemClock.uptimeMillis();
        // Held past a second, the view-once photo opens and the server records it as burnt by him.
        touch(photo, t, MotionEvent.ACTION_DOWN, 10, 10);
        idleFor(1100);
        waitFor(() -> once.get("burnt_by").toString().contains(id(him)));
        // After 3000 ms more, still held, the burnt cover fenshao_view is showing.
        idleFor(3000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fenshao_view).getVisibility());
        touch(photo, t, MotionEvent.ACTION_UP, 10, 10);

        Activity profile = launch(TcParkinfoActivity.class, toHer);
        // A new profile screen shows page 0 already burnt, so the photo cannot be opened a second
        // time.
        assertEquals("opens only once", View.VISIBLE, photoPage(profile, 0).findViewById(R.id.fenshao_view).getVisibility());
        View redPage = photoPage(profile, 1);
        assertEquals(View.VISIBLE, redPage.findViewById(R.id.red_view).getVisibility());
        // send_red opens the pay dialog; paying 21 coins hides the packet cover and records him in
        // unlocked_by.
        click(redPage.findViewById(R.id.send_red));
        waitFor(() -> text(dialog(R.id.balance), R.id.balance).equals("钱包余额50币"));
        click(dialog(R.id.tv_login));
        toast("购买成功");
        assertEquals(View.GONE, redPage.findViewById(R.id.red_view).getVisibility());
        assertTrue(paid.get("unlocked_by").toString().contains(id(him)));

        signedOut();
        View xc = album(myTab(phone));
        // Back as her, the album reports one person who burnt her photo.
        assertEquals("已有1个人焚毁了你的照片", text(xc, R.id.shuliang_tv));
        // huifu_tv restores the photo; after confirming, is_seeme is "0" and burnt_by is empty,
        // printed as "[]".
        click(xc.findViewById(R.id.huifu_tv));
        click(dialog(R.id.queding_tv));
        waitFor(() -> xc.findViewById(R.id.is_seeme).getVisibility() == View.GONE);
        assertEquals("0[]", her.get("is_seeme") + "" + once.get("burnt_by"));
    }

    /**
     * He lets go of a view-once photo before the one-second hold and turns to the next page; he
     * holds that one and lets go while its clear picture loads: it stays burnt, with no countdown.
     */
    @Test
    public void viewOncePhotoLetGoEarlyLetsThePagerTurnAndLetGoWhileLoadingStaysBurnt() throws Exception {
        String phone = newPhone();
        Map<String, Object> her = verifiedWoman(phone, "0");
        upload(album(myTab(phone)), her, 2);
        // Both photos are view-once.
        items(her).get(0).put("is_snapchat", "1");
        items(her).get(1).put("is_snapchat", "1");
        signedOut();
        String hisPhone = newPhone();
        Map<String, Object> him = completeUser(hisPhone, "1", "阿杰");
        login(hisPhone, "secret1");

        View first = photoPage(launch(TcParkinfoActivity.class, new Intent().putExtra("to_user_id", id(her))), 0);
        ViewPager pager = (ViewPager) first.getParent();
        long t = SystemClock.uptimeMillis();
        touch(first.findViewById(R.id.img_view2), t, MotionEvent.ACTION_DOWN, 10, 10);
        // 300 ms is short of the one-second hold, so letting go leaves the photo unburnt and the
        // swipe can turn the page.
        idleFor(300);
        touch(first.findViewById(R.id.img_view2), t, MotionEvent.ACTION_UP, 10, 10);
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());

        // After the turn, the second photo's page is the pager's child at index 1.
        View second = pager.getChildAt(1);
        t = SystemClock.uptimeMillis();
        touch(second.findViewById(R.id.img_view2), t, MotionEvent.ACTION_DOWN, 10, 10);
        // Held 1000 ms, then let go: the server still records the burn, and the countdown label
        // time_tv stays hidden.
        idleFor(1000);
        touch(second.findViewById(R.id.img_view2), t, MotionEvent.ACTION_UP, 10, 10);
        waitFor(() -> items(her).get(1).get("burnt_by").toString().contains(id(him)));
        assertEquals(View.GONE, second.findViewById(R.id.time_tv).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.fenshao_view).getVisibility());
    }

    /**
     * Album grids reloaded on a tall screen (all cells laid out, so rows are reused across cells)
     * show each cell's own labels: her own grid after she deletes a photo, his view of her album
     * after he burns a photo.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void albumGridsShowEachCellsOwnLabelsWhenReloaded() throws Exception {
        String phone = newPhone();
        Map<String, Object> her = verifiedWoman(phone, "0");
        TcMyFragment my = myTab(phone);
        // 3 + 3 + 3 + 1 fill the album to 10.
        upload(album(my), her, 3, 3, 3, 1);
        // Items 2 and 5 become view-once and item 6 a 21-coin red packet.
        items(her).get(2).put("is_snapchat", "1");
        items(her).get(5).put("is_snapchat", "1");
        items(her).get(6).put("is_bonus", "1");
        items(her).get(6).put("currency", 21);
        click(item(album(my).findViewById(R.id.recycler_view), 7));
        // Built with a controller so that pause and resume can reload the grid.
        ActivityController<TcMyImgsActivity> grid = Robolectric.buildActivity(TcMyImgsActivity.class, shadowOf(my.getActivity()).getNextStartedActivity()).setup();
        RecyclerView cells = grid.get().findViewById(R.id.recycler_view);
        // Deleting cell 0 shifts the rest down by one, so the old item 2, view-once, becomes cell
        // 1.
        click(item(cells, 0));
        Activity show = follow(grid.get());
        click(show, R.id.deete_tv);
        click(dialog(R.id.queding_tv));
        toast("删除成功");
        // Pausing and resuming reloads the grid; at h1200dp every cell is bound, so rows are
        // reused across cells.
        grid.pause().resume();
        assertEquals("阅后即焚", text(item(cells, 1), R.id.jifen_tv));

        signedOut();
        String hisPhone = newPhone();
        Map<String, Object> him = completeUser(hisPhone, "1", "阿杰");
        login(hisPhone, "secret1");
        Activity profile = launch(TcParkinfoActivity.class, new Intent().putExtra("to_user_id", id(her)));
        click(item(profile.findViewById(R.id.recycler_view), 7));
        grid = Robolectric.buildActivity(TcMyImgsActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        cells = grid.get().findViewById(R.id.recycler_view);
        // After the deletion, cell 4 holds the old item 5, a view-once photo, which he burns.
        View page = photoPage(grid.get(), 4);
        long t = SystemClock.uptimeMillis();
        touch(page.findViewById(R.id.img_view2), t, MotionEvent.ACTION_DOWN, 10, 10);
        idleFor(1100);
        // Also waits for the static flag CodeUtils.isImgsRefresh before the reload.
        waitFor(() -> items(her).get(4).get("burnt_by").toString().contains(id(him)) && CodeUtils.isImgsRefresh);
        touch(page.findViewById(R.id.img_view2), t, MotionEvent.ACTION_UP, 10, 10);
        grid.pause().resume();
        assertNotEquals(View.VISIBLE, item(cells, 0).findViewById(R.id.weifen_tv).getVisibility());
        assertNotEquals(View.VISIBLE, item(cells, 1).findViewById(R.id.jifen_tv).getVisibility());
    }

    @Test
    public void albumAndDynamicsPagesComeBackOnceWhenTheMainScreenIsRecreated() {
        String phone = newPhone();
        completeUser(phone, "2", "小美");
        ActivityController<TcMainActivity> main = mainOnMyTab(phone);
        // ll_dt switches to the dynamics page before the recreate.
        click(child(main.get(), TcMyFragment.class).getView().findViewById(R.id.ll_dt));
        // recreate rebuilds the activity and its fragments from saved state, and idling runs the
        // restore.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TcMyFragment my = child(main.get(), TcMyFragment.class);
        // f_content holds two children, album and dynamics, each once, and the album stays hidden
        // as it was before.
        assertEquals(2, ((ViewGroup) my.getView().findViewById(R.id.f_content)).getChildCount());
        assertEquals(View.GONE, album(my).getVisibility());
        click(my.getView().findViewById(R.id.ll_xc));
        assertEquals(View.VISIBLE, album(my).getVisibility());
    }

    @Test
    public void leavingTheMainScreenWhileAVideoGoesUpDoesNotCrashTheApp() throws Exception {
        String phone = newPhone();
        // A goddess, so the video choice goes through the photo-or-video dialog.
        Map<String, Object> me = verifiedWoman(phone, "1");
        ActivityController<TcMainActivity> main = mainOnMyTab(phone);
        View xc = album(child(main.get(), TcMyFragment.class));
        File video = file("clip.mp4");
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        CountDownLatch asked = new CountDownLatch(1), left = new CountDownLatch(1);
        // size() blocks every caller until left is released, the test's own items(me).size()
        // included, so that size is only read after left.countDown().
        me.put("album", new CopyOnWriteArrayList<Map<String, Object>>() { // a slow server: it answers once the screen is left
            @Override
            public int size() {
                // asked opens on the first read of the size, here by the server handling the
                // upload.
                asked.countDown();
                try {
                    left.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return super.size();
            }
        });
        Throwable[] crash = new Throwable[1];
        // The default handler is swapped so that an uncaught exception on any thread is stored in
        // crash[0]; finally puts the previous handler back.
        Thread.UncaughtExceptionHandler android = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            click(xc.findViewById(R.id.up_img_empty));
            click(dialog(R.id.dilaogtext_view2));
            pick(video);
            waitFor(() -> asked.getCount() == 0);
            // The main screen is destroyed while the server is blocked, and only then released.
            main.pause().stop().destroy();
            left.countDown();
            waitFor(() -> items(me).size() == 1);
            // Half a second of real time lets the answer reach the app, and idling runs its
            // main-thread callbacks after the screen is gone.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(android);
        }
        assertEquals(null, crash[0]);
    }

    @Test
    public void editProfileSavesPickedValuesAndShowsThemBack() throws Exception {
        String phone = newPhone();
        Map<String, Object> me = completeUser(phone, "1", "阿杰");
        TcMyFragment my = myTab(phone);
        Activity edit = open(my, R.id.userinfo_view);
        click(edit, R.id.touxiang_view);
        pick(); // confirmed with nothing picked
        // DatePicker months count from 0, so month 4 is May and the saved birthday is 1990-05-20.
        click(edit, R.id.shengri_tv);
        ((DatePicker) dialog(R.id.birthday_picker)).updateDate(1990, 4, 20);
        click(dialog(R.id.birthday_confirm_tv));
        click(edit, R.id.shengao_tv);
        // Row 20 of the height list gives 170cm, and row 20 of the weight list gives 60kg, as the
        // asserts show.
        click(item(dialog(R.id.recycler_view), 20));
        click(edit, R.id.tizhong_tv);
        click(item(dialog(R.id.recycler_view), 20));
        click(edit, R.id.zhiye_tv);
        // The occupation picker is a popup window: row 1 of the first list, then row 0 of the
        // second, gives the occupation asserted below.
        View jobs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(item(jobs.findViewById(R.id.recycler_view1), 1));
        click(item(jobs.findViewById(R.id.recycler_view2), 0));
        type(edit, R.id.hide_wechat, "ajie_wx88");
        type(edit, R.id.info_edt, "周末爱爬山");
        click(edit, R.id.save_tv);
        waitFor(edit::isFinishing);
        toast("保存成功");
        assertEquals("1990-05-20|170cm|60kg|银行职员|周末爱爬山|ajie_wx88", me.get("birthday") + "|" + me.get("height_name")
                + "|" + me.get("weight_name") + "|" + me.get("occupat_name") + "|" + me.get("description") + "|" + me.get("wechat"));

        // The reopened screen loads its values asynchronously, hence the wait before reading them.
        Activity again = open(my, R.id.userinfo_view);
        waitFor(() -> text(again, R.id.zhiye_tv).equals("银行职员") && text(again, R.id.tizhong_tv).equals("60kg"));
        assertEquals("1990-05-20|170cm|周末爱爬山", text(again, R.id.shengri_tv) + "|" + text(again, R.id.shengao_tv) + "|" + text(again, R.id.info_edt));
    }

    @Test
    public void settingsClearCachePagesInviteCodeLogoutAndDeleteAccount() throws Exception {
        String phone = newPhone();
        Map<String, Object> me = completeUser(phone, "2", "小美");
        Map<String, Object> inviter = completeUser(newPhone(), "1", "阿杰");
        Glide.tearDown(); // Glide would keep the cache folder of an earlier test's application
        // A 2048-byte file in Glide's photo cache folder, which clearing the cache must remove.
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "seen.0");
        Files.write(cached.toPath(), new byte[2048]);
        Activity set = open(myTab(phone), R.id.set_view);
        click(set, R.id.cache_view);
        toast("清除成功");
        assertEquals("0MB", text(set, R.id.cache_tv));
        // The file is only gone some time after the 0MB label shows, hence the wait.
        waitFor(() -> !cached.exists());
        click(set, R.id.about_us);
        Activity about = follow(set);
        click(about, R.id.web_view2);
        // The about screen passes the agreement URL built on Constants.HEAD_URL.
        assertEquals(Constants.HEAD_URL + "/agreement.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        click(set, R.id.qualification_file);
        Activity papers = follow(set);
        click(papers, R.id.web_view1);
        assertEquals("增值电信业务经营许可证", text(follow(papers), R.id.title_tv));

        // Entering the inviter's code hides the row and links her to the inviter on the server.
        click(set, R.id.yaoqingma_view);
        ((EditText) dialog(R.id.yuan_edt)).setText(String.valueOf(inviter.get("invite_code")));
        click(dialog(R.id.queding_tv));
        waitFor(() -> set.findViewById(R.id.yaoqingma_view).getVisibility() == View.GONE);
        assertEquals(id(inviter), me.get("inviter_id"));

        click(set, R.id.outlogin_view);
        // Logout starts the login screen and clears the token to "".
        click(dialog(R.id.queding_tv));
        assertEquals(TcLoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", TcUserUtil.getUser().token);

        // myTab logs in again before the account is deleted.
        Activity again = open(myTab(phone), R.id.set_view);
        click(again, R.id.unregister_view);
        click(dialog(R.id.queding_tv));
        // Deleting the account also clears the token, and a later login is refused with the
        // deregistered toast.
        waitFor(() -> TcUserUtil.getUser().token.isEmpty());
        TcLoginActivity login = launch(TcLoginActivity.class, null);
        type(login, R.id.edt_mobile, phone);
        // cb_read is set directly rather than clicked.
        type(login, R.id.edt_code, "secret1");
        ((CompoundButton) login.findViewById(R.id.cb_read)).setChecked(true);
        click(login, R.id.tv_login);
        toast("该账号已注销");
    }

    @Test
    public void privacySwitchesAreSavedOnServerAndReadBack() {
        String phone = newPhone();
        Map<String, Object> me = completeUser(phone, "2", "小美");
        Activity set = open(myTab(phone), R.id.set_view);
        click(set, R.id.serprivacy_view);
        Activity privacy = follow(set);
        // With "set_hide" dropped, the switch turns back off when its request fails.
        server.dropped.add("set_hide");
        click(privacy, R.id.set_hide);
        waitFor(() -> !((CompoundButton) privacy.findViewById(R.id.set_hide)).isChecked());
        server.dropped.remove("set_hide");
        int[] switches = {R.id.set_online_secrecy, R.id.set_hide, R.id.juli_sw, R.id.set_hide_wechat, R.id.set_lianmai};
        // Each of the five switches is clicked once from its current state.
        for (int s : switches) click(privacy, s);
        waitFor(() -> {
            User u = TcUserUtil.getUser();
            // The five fields concatenated give "22110": online 2, is_valid 2, hide_distance 1,
            // hide_wechat 1, is_lianmai 0.
            return (u.getOnline() + u.getIs_valid() + u.getHide_distance() + u.getHide_wechat() + u.getIs_lianmai()).equals("22110");
        });
        assertEquals("22110", "" + me.get("online") + me.get("is_valid") + me.get("hide_distance") + me.get("hide_wechat") + me.get("is_lianmai"));

        signedOut();
        login(phone, "secret1");
        Activity again = launch(TcSetPrivacyActivity.class, null);
        // After logging in again, the first four switches read back on and set_lianmai reads back
        // off.
        for (int i = 0; i < switches.length; i++) {
            assertEquals(i < 4, ((CompoundButton) again.findViewById(switches[i])).isChecked());
        }
    }

    @Test
    public void blacklistListsBlockedUsersAndUnblocksOne() {
        String phone = newPhone();
        // The blacklist comes from the server's map for him, so changes the screen makes show up
        // in this list.
        List<String> blocked = (List<String>) completeUser(phone, "1", "阿杰").get("blacklist");
        String a = id(completeUser(newPhone(), "2", "小红"));
        // Rows follow the list's order: the first name added, then a.
        blocked.addAll(Arrays.asList(id(completeUser(newPhone(), "2", "小兰")), a));
        Activity set = open(myTab(phone), R.id.set_view);
        click(set, R.id.heimingdan_view);
        RecyclerView rows = follow(set).findViewById(R.id.recycler_view);
        assertEquals("小兰|小红", text(item(rows, 0), R.id.name_tv) + "|" + text(item(rows, 1), R.id.name_tv));
        // Unblocking row 0 leaves only a on the list, while the row stays with its button back on
        // the block label.
        click(item(rows, 0).findViewById(R.id.pingbi_tv));
        toast("已移出黑名单");
        assertEquals(Arrays.asList(a), blocked);
        assertEquals("对她屏蔽", text(item(rows, 0), R.id.pingbi_tv));
    }

    @Test
    public void complaintToCustomerServiceWithPhotosAndContactTime() throws Exception {
        String phone = newPhone();
        Map<String, Object> me = completeUser(phone, "2", "小美");
        Activity set = open(myTab(phone), R.id.set_view);
        click(set, R.id.tousu_view);
        FragmentActivity form = (FragmentActivity) follow(set);
        // report_reason_view2 sets report_reason 2. The first wangji_tv submit is refused because
        // no contact date is set.
        click(form, R.id.report_reason_view2);
        click(form, R.id.wangji_tv);
        toast("请选择联系日期");
        contactTime(form);
        RecyclerView photos = form.findViewById(R.id.recycler_view);
        // Cell 0, then cell 1, each adds a photo, after which the adapter holds 3 items.
        click(item(photos, 0));
        pick(file("proof1.jpg"));
        click(item(photos, 1));
        pick(file("proof2.jpg"));
        waitFor(() -> photos.getAdapter().getItemCount() == 3);
        type(form, R.id.info_edt, "客服不回消息");
        click(form, R.id.wangji_tv);
        toast("投诉成功，请等待审核");
        // The last complaint the server received.
        Map<String, Object> c = MyApi.complaints(server).get(MyApi.complaints(server).size() - 1);
        assertEquals(id(me) + "|2|客服不回消息|2", c.get("user_id") + "|" + c.get("report_reason") + "|"
                + c.get("describe") + "|" + ((List<?>) c.get("img_list")).size());
        // connect_time must be a date in the form yyyy-MM-dd, followed by the time shown in
        // time_tv2.
        assertTrue("date and time: " + c.get("connect_time"),
                c.get("connect_time").toString().matches("\\d{4}-\\d{2}-\\d{2} " + text(form, R.id.time_tv2)));
    }

    @Test
    public void deletingTheLastVerifiedPhotoWaitsFiveSecondsAndDropsVerification() throws Exception {
        String phone = newPhone();
        Map<String, Object> me = verifiedWoman(phone, "0");
        TcMyFragment my = myTab(phone);
        // A single verified photo, her last one.
        upload(album(my), me, 1);
        click(item(album(my).findViewById(R.id.recycler_view), 0));
        // The viewer is built with a controller so it can be destroyed at the end.
        ActivityController<TcShowImgActivity> viewer = Robolectric.buildActivity(TcShowImgActivity.class, shadowOf(my.getActivity()).getNextStartedActivity()).setup();
        Activity show = viewer.get();
        click(show, R.id.deete_tv);
        // The confirm button first reads with a count of 4, and the album still holds the photo
        // after the first tap.
        assertEquals("确定删除（4）", text(dialog(R.id.queding_tv), R.id.queding_tv));
        click(dialog(R.id.queding_tv));
        assertEquals(1, items(me).size());
        // After 5000 ms of test clock the confirm deletes; with no verified photo left, is_true
        // becomes 2 on the server and in the local user.
        idleFor(5000);
        click(dialog(R.id.queding_tv));
        waitFor(show::isFinishing);
        assertEquals("2|2", me.get("is_true") + "|" + TcUserUtil.getUser().getIs_true());
        // Destroying the viewer must remove its observer on the external images URI.
        viewer.pause().stop().destroy();
        assertTrue("the closed viewer watches for screenshots no more",
                shadowOf(show.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    @Test
    public void unverifiedPhotosCannotBeRedPacketsAndOwnInviteCodeIsRefused() throws Exception {
        String phone = newPhone();
        Map<String, Object> me = completeUser(phone, "2", "小美");
        // No is_true is set, so her upload stays unverified, with attestation_photo "0".
        me.put("is_goddess", "1");
        TcMyFragment my = myTab(phone);
        View xc = album(my);
        upload(xc, me, 1);
        assertEquals("0", items(me).get(0).get("attestation_photo"));
        click(xc.findViewById(R.id.red_view));
        // dilaogtext_view2 is refused until she uploads a video of herself. dilaogtext_view1 opens
        // the red-packet list, which is empty because no photo is verified.
        click(dialog(R.id.dilaogtext_view2));
        toast("请先上传一个本人视频");
        click(xc.findViewById(R.id.red_view));
        click(dialog(R.id.dilaogtext_view1));
        assertEquals(0, ((RecyclerView) follow(my.getActivity()).findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        Activity set = open(my, R.id.set_view);
        // Her own invite code is refused: the row stays, and inviter_id stays null.
        click(set, R.id.yaoqingma_view);
        ((EditText) dialog(R.id.yuan_edt)).setText(String.valueOf(me.get("invite_code")));
        click(dialog(R.id.queding_tv));
        toast("邀请码无效");
        assertEquals(View.VISIBLE, set.findViewById(R.id.yaoqingma_view).getVisibility());
        assertEquals(null, me.get("inviter_id"));
    }
}
