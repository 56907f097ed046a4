/*
 * Robolectric tests that drive the feed tab of the main screen through its views and check what
 * other users then see. Each scenario creates users on the stub server and calls main() to sign
 * out, log in and wait for the feed to load. It then builds content through the real forms:
 * postDynamic and paidDynamic send a dynamic, and publishProgram sends a program. The row() helper
 * lays out a RecyclerView so item views exist to read and tap. Photos come from addPhoto, which
 * answers the picture selector through its static listener. Users and posts stay on the server
 * between tests, and the selector's static state is reset by hand.
 */
package com.cyteren.tchy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcDongtaiInfoActivity;
import com.cyteren.tchy.ui.activity.TcFajieMuActivity;
import com.cyteren.tchy.ui.activity.TcInformActivity;
import com.cyteren.tchy.ui.activity.TcMyBroadcastingActivity;
import com.cyteren.tchy.ui.activity.TcOppositeImgActivity;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.ui.fragment.TcBroadcastingFragment;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.HomeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dynamics and dating programs: the feed, likes and comments, posting, details, my posts. */
public class FeedTest extends AppTest {

    /**
     * Runs before every test, because each photo flow below opens the picture selector and no test
     * grants storage or camera access itself.
     */
    @Before
    public void grant() {
        // Grants on the application's shadow, so every activity the test starts later already
        // holds these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A user who may post for free: a verified woman ("2") or a VIP man ("1"). */
    private static Map<String, Object> poster(String phone, String sex, String nickname) {
        // Starts from a finished profile and adds the single flag that lets this sex post for
        // free.
        Map<String, Object> u = completeUser(phone, sex, nickname);
        // Sex "2" gets is_true and any other value gets is_vip. For example, poster(p, "1", name)
        // marks a VIP man, and poster(p, "2", name) marks a verified woman.
        u.put(sex.equals("2") ? "is_true" : "is_vip", "1");
        return u;
    }

    /** Signs out whoever is in, logs in and opens the feed tab of the main screen once it is started. */
    private ActivityController<TcMainActivity> main(String phone) {
        // Signs out first so a user left signed in by an earlier call or test cannot carry over
        // into this login.
        signedOut();
        Activity in = login(phone, "secret1");
        // A one-element array lets the lambda below store the intent it finds, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        // Each poll takes the next started intent off the login screen's queue, which discards any
        // intent that is not for TcMainActivity until the main screen's intent shows up.
        waitFor(() -> (next[0] = shadowOf(in).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(TcMainActivity.class.getName()));
        // Builds the main screen from the captured intent, so it receives whatever extras the
        // login screen put there.
        ActivityController<TcMainActivity> c = Robolectric.buildActivity(TcMainActivity.class, next[0]).setup();
        click(c.get(), R.id.tab_broadcast);
        // Both outcomes count as loaded: a non-empty list, or the visible no-data view when the
        // server has no posts yet.
        waitFor(() -> list(feed(c)).getAdapter().getItemCount() > 0
                || feed(c).getView().findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);
        return c;
    }

    private static TcBroadcastingFragment feed(ActivityController<TcMainActivity> c) {
        // Searches the fragments currently attached rather than using a tag, and fails the test if
        // the feed tab was never added.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof TcBroadcastingFragment) return (TcBroadcastingFragment) f;
        }
        throw new AssertionError("no feed tab");
    }

    private static RecyclerView list(TcBroadcastingFragment feed) {
        return feed.getView().findViewById(R.id.recycler_view2);
    }

    /** Comes back to a screen after another closed: Android pauses and resumes it. */
    private static void back(ActivityController<? extends Activity> c) {
        // Pausing and resuming runs the screen's resume callbacks, and idling the main looper then
        // runs the work they posted. This is what makes a screen refresh after a form closes.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view of a list item, laid out. */
    private static View row(RecyclerView list, int i) {
        // Scrolls first so the wanted position is among the rows laid out next.
        list.scrollToPosition(i);
        // Measures at a fixed 1080 by 4000 pixels and lays out, because no view holder exists
        // before a layout pass. The tall height keeps several rows laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        // Fails with the position in the message when the row is not laid out, instead of a bare
        // NullPointerException.
        assertNotNull("no row " + i, h);
        return h.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** The content of the popup menu or bar shown last. */
    private static View popup() {
        // Reads the latest popup window the application shadow recorded, so call it straight after
        // the tap that opens the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String started(Activity from) {
        // Takes the next started intent off the activity's queue, so a second call returns the
        // intent started after that one.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the add-photo tile of a form and answers the picker as if the user picked a photo. */
    private static void addPhoto(Activity form) {
        // The last tile of the grid is the add button. Its position is read before the tap so the
        // growth check at the end has a baseline: with one tile, before is 1, the tap goes to row
        // 0, and the grid must reach 2.
        RecyclerView grid = form.findViewById(R.id.recycler_view);
        int before = grid.getAdapter().getItemCount();
        click(row(grid, before - 1));
        // The selector sets its static listener when it opens, so its presence shows the tap got
        // through.
        waitFor(() -> PictureSelectionConfig.listener != null);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try {
            // Any bytes serve as the file. The form only receives its path.
            Files.write(f.toPath(), "a photo".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getAbsolutePath());
        // Hands back a mutable one-item list, as a real pick would.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(m)));
        // Cleared so that the next addPhoto waits for a listener set by its own tap, not this
        // stale one.
        PictureSelectionConfig.listener = null;
        waitFor(() -> grid.getAdapter().getItemCount() > before);
    }

    /** The picker ignores an opening within 800 ms of the last, kept in a static. */
    private static void pickerClosedLongAgo() throws Exception {
        // Reflection on the selector's static field. It is set to 0 so the next opening counts as
        // long after the last one and is not ignored.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** On the post screen: types the text, adds a photo and sends. */
    private static void sendDynamic(Activity form, String text) {
        // The order matters for the callers: text and photo must be in place before tv_login
        // sends, or the form does not go through.
        type(form, R.id.msg_tv, text);
        addPhoto(form);
        click(form, R.id.tv_login);
    }

    /** From the feed: posts a dynamic with a photo and comes back to the feed. */
    private static void postDynamic(ActivityController<TcMainActivity> c, String text) {
        // Opens the post form from the feed's send icon. follow() then returns the activity that
        // tap started.
        click(feed(c).getView().findViewById(R.id.iv_send_dt));
        Activity form = follow(c.get());
        sendDynamic(form, text);
        // The form finishes once the post is accepted. The feed then only shows the post after
        // back() makes it reload.
        waitFor(form::isFinishing);
        back(c);
        waitFor(() -> head(c).equals(text));
    }

    /**
     * A new user of the sex with 100 coins sends a dynamic from the feed, takes the offer to pay 84
     * coins, pays, and finds the post on the feed.
     */
    private ActivityController<TcMainActivity> paidDynamic(String sex, String text, String offer) {
        // A fresh number per call keeps earlier runs' users and coin balances out of this one.
        String phone = newPhone();
        Map<String, Object> me = completeUser(phone, sex, "小赵");
        // Starts the balance at 100 so the numbers are known: paying the 84-coin offer leaves 100
        // - 84 = 16, which the coins check below asserts.
        HomeApi.addCoins(server, String.valueOf(me.get("user_id")), 100);
        ActivityController<TcMainActivity> c = main(phone);
        click(feed(c).getView().findViewById(R.id.iv_send_dt));
        Activity form = follow(c.get());
        sendDynamic(form, text);
        // The offer text differs by sex ("付费发布" for a man, "付费解锁" for a woman), so each caller
        // passes the text it expects.
        assertEquals(offer, text(ShadowDialog.getLatestDialog(), R.id.paylook_tv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.paylook_tv));
        Dialog pay = ShadowDialog.getLatestDialog();
        // The pay dialog fills in the balance after opening, so the test waits for the 100-coin
        // text before paying.
        waitFor(() -> text(pay, R.id.balance).equals("钱包余额100币"));
        click(pay.findViewById(R.id.tv_login));
        waitFor(form::isFinishing);
        // Reads the coins straight from the server's user map to confirm the charge.
        assertEquals(16, ((Number) me.get("coins")).intValue());
        back(c);
        waitFor(() -> head(c).equals(text));
        return c;
    }

    /** The text of the post at the top of the feed. */
    private static String head(ActivityController<TcMainActivity> c) {
        RecyclerView list = list(feed(c));
        // An empty list gives "" instead of failing, so waits on head() keep polling until the
        // feed fills.
        return list.getAdapter().getItemCount() == 0 ? "" : text(row(list, 0), R.id.tv_dt_content);
    }

    /** From the feed: publishes a program of a category with partner, date, time and a photo; 发布 asks for a missing date or time. */
    private static void publishProgram(ActivityController<TcMainActivity> c, String category) {
        click(feed(c).getView().findViewById(R.id.tv_send_jm));
        Activity categories = follow(c.get());
        RecyclerView grid = categories.findViewById(R.id.recycler_view);
        // The category grid loads after the screen opens, so it is waited for before any row is
        // read.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // The loop has no upper bound. A category that is never found ends in row()'s assertion
        // failing once the position has no row.
        for (int i = 0; ; i++) {
            if (text(row(grid, i), R.id.name_tv).equals(category)) {
                click(row(grid, i));
                break;
            }
        }
        // Picking a category closes the category screen and opens the form, which follow() reads
        // from the closed screen.
        assertTrue(categories.isFinishing());
        Activity form = follow(categories);
        assertEquals(category, text(form, R.id.zhuti_tv));
        click(form, R.id.duixiang_view);
        Dialog partner = ShadowDialog.getLatestDialog();
        // Row 1 of the partner dialog becomes the expectation that the program test checks in the
        // post text ("期望对象：高颜值").
        click(row(partner.findViewById(R.id.recycler_view), 1));
        click(partner.findViewById(R.id.queding_tv));
        // Sending with no date is refused with the "please choose a date" toast. This proves the
        // check runs before the time check.
        click(form, R.id.tv_login);
        assertEquals("请选择日期", toast());
        click(form, R.id.time_view1);
        Dialog date = ShadowDialog.getLatestDialog();
        // Two steps forward and one back leave the calendar one month ahead. The assertion expects
        // the form's date to start with that month number and "月1日", the first day of next month.
        click(date.findViewById(R.id.xiayige_img));
        click(date.findViewById(R.id.xiayige_img));
        click(date.findViewById(R.id.shangyige_img));
        assertTrue("two months on, one back", text(form, R.id.time_tv1).startsWith(LocalDate.now().plusMonths(1).getMonthValue() + "月1日"));
        // With a date but no time, sending is refused again with the "please choose a time" toast.
        click(form, R.id.tv_login);
        assertEquals("请选择时间", toast());
        click(form, R.id.time_view2);
        // Row 4 of the time dialog is the choice the program test expects to see as " 晚上" at the
        // end of the post text.
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 4));
        addPhoto(form);
        click(form, R.id.tv_login);
        waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        back(c);
        // A published program heads the feed with text that starts with its category followed by "
        // · ".
        waitFor(() -> head(c).startsWith(category + " · "));
    }

    @Test
    public void feedShowsPostsNewestFirstFiltersLikesCommentsAndOpensImages() {
        // The poster() calls give both posters free posting. The viewer gets only a finished
        // profile.
        String she = newPhone(), he = newPhone(), viewer = newPhone();
        poster(she, "2", "小雪");
        poster(he, "1", "大伟");
        completeUser(viewer, "2", "小红");
        // Each poster posts from a separate login. The man posts last, so newest-first order puts
        // his post in row 0.
        postDynamic(main(she), "周末去爬山");
        postDynamic(main(he), "新买的吉他");

        ActivityController<TcMainActivity> c = main(viewer);
        RecyclerView list = list(feed(c));
        assertEquals("新买的吉他", text(row(list, 0), R.id.tv_dt_content));
        assertEquals("大伟", text(row(list, 0), R.id.name_tv));
        assertEquals("周末去爬山", text(row(list, 1), R.id.tv_dt_content));

        // A first like raises the count to 1. A second like on the same post is refused with a
        // toast and the count does not move.
        click(row(list, 0).findViewById(R.id.dianzan_view));
        assertEquals("1", text(row(list, 0), R.id.support_count));
        click(row(list, 0).findViewById(R.id.dianzan_view));
        assertEquals("已经点过了喔", ShadowToast.getTextOfLatestToast());

        // Tapping comment opens a popup bar rather than a dialog, so its views come from popup().
        click(row(list, 0).findViewById(R.id.pinglun_view));
        View bar = popup();
        ((TextView) bar.findViewById(R.id.sousuo_edt)).setText("弹得真好");
        click(bar.findViewById(R.id.send_tv));
        // row() is called again inside the wait because the row can be rebound after the comment
        // arrives, which would make an older view stale.
        waitFor(() -> ((RecyclerView) row(list, 0).findViewById(R.id.recycler_view3)).getAdapter().getItemCount() == 1);
        RecyclerView comments = row(list, 0).findViewById(R.id.recycler_view3);
        // Comments show as nickname, " : ", then text.
        assertEquals("小红 : 弹得真好", text(row(comments, 0), R.id.name_tv));
        // Commenting leaves the like count as it was.
        assertEquals("1", text(row(list, 0), R.id.support_count));

        // Tapping the post's first thumbnail opens the image viewer. Its title "1/1" shows the
        // post has exactly one image.
        click(row(row(list, 0).findViewById(R.id.recycler_view2), 0));
        Activity images = follow(c.get());
        assertTrue(images instanceof TcOppositeImgActivity);
        assertEquals("1/1", text(images, R.id.title_tv));

        click(feed(c).getView().findViewById(R.id.filter_view));
        Dialog filter = ShadowDialog.getLatestDialog();
        // After choosing cb22 and confirming, the woman's post heads the list and the loop checks
        // that the man's post appears in no row.
        click(filter.findViewById(R.id.cb22));
        click(filter.findViewById(R.id.tv_ok));
        waitFor(() -> head(c).equals("周末去爬山"));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertFalse(text(row(list, i), R.id.tv_dt_content).equals("新买的吉他"));
        }
    }

    @Test
    public void postOfAUserWithoutNicknameDoesNotShowAnotherPostInItsRow() {
        String he = newPhone(), she = newPhone(), viewer = newPhone();
        // The poster's map is kept so his nickname can be blanked on the server after he has
        // posted.
        Map<String, Object> him = poster(he, "1", "阿飞");
        poster(she, "2", "小雪");
        completeUser(viewer, "2", "小红");
        postDynamic(main(he), "没有昵称的动态");
        postDynamic(main(she), "周末去爬山");
        // Blanking the nickname only after posting means his post exists while its author has no
        // name to show.
        him.put("nickname", "");

        ActivityController<TcMainActivity> c = main(viewer);
        RecyclerView list = list(feed(c));
        assertEquals("周末去爬山", text(row(list, 0), R.id.tv_dt_content));
        click(feed(c).getView().findViewById(R.id.filter_view));
        Dialog filter = ShadowDialog.getLatestDialog();
        click(filter.findViewById(R.id.cb33));
        click(filter.findViewById(R.id.tv_ok));
        // With cb33 applied, the list holds a single item.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        // The passing outcomes are a hidden row or a row whose text is not the other user's post.
        // A visible row showing "周末去爬山" fails.
        assertFalse(row.isShown() && text(row, R.id.tv_dt_content).equals("周末去爬山"));
    }

    @Test
    public void postedDynamicHeadsTheFeedAndThePostersOwnList() throws Exception {
        String she = newPhone();
        poster(she, "2", "小芳");
        ActivityController<TcMainActivity> c = main(she);
        click(feed(c).getView().findViewById(R.id.iv_send_dt));
        Activity form = follow(c.get());
        // A photo is added before sending, so the form already holds one when sendDynamic adds
        // another.
        addPhoto(form);
        // The second picker opening follows the first within moments, so the selector's click
        // guard is reset or the opening would be ignored.
        pickerClosedLongAgo();
        sendDynamic(form, "今天的晚霞");
        // With one photo already in the form, the selector is limited to 9 - 1 = 8 more.
        assertEquals("the gallery offers what is left of nine", 8, PictureSelectionConfig.getInstance().maxSelectNum);
        waitFor(form::isFinishing);
        back(c);
        waitFor(() -> head(c).equals("今天的晚霞"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        View head = row(list(feed(c)), 0);
        assertEquals("小芳", text(head, R.id.name_tv));
        // Both photos reach the post: one added before sendDynamic and one inside it.
        assertEquals(2, ((RecyclerView) head.findViewById(R.id.recycler_view2)).getAdapter().getItemCount());

        click(feed(c).getView().findViewById(R.id.tv_my_dt));
        Activity mine = follow(c.get());
        RecyclerView own = mine.findViewById(R.id.recycler_view);
        // The poster's own list is expected to hold exactly one item, this post.
        waitFor(() -> own.getAdapter().getItemCount() == 1);
        assertEquals("今天的晚霞", text(row(own, 0), R.id.tv_dt_content));
    }

    @Test
    public void programTopicTappedBeforeTheCategoriesAreInOpensThemOnceIn() {
        // Clears the last recorded dialog so the null check below cannot see one left by an
        // earlier test.
        ShadowDialog.reset();
        // An activity not yet started gets no answers: the categories are still on their way.
        ActivityController<TcFajieMuActivity> form = Robolectric.buildActivity(TcFajieMuActivity.class).create();
        click(form.get(), R.id.zhuti_tv);
        // The early tap must not open a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        form.start().resume().visible();
        // After the full lifecycle runs, the tap is repeated inside the wait until a dialog
        // appears, since the categories arrive at some point after start.
        waitFor(() -> {
            click(form.get(), R.id.zhuti_tv);
            return ShadowDialog.getLatestDialog() != null;
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void programIsPublishedFromTheFeedAndAnotherUserTakesPart() {
        String she = newPhone(), he = newPhone();
        poster(she, "2", "小静");
        // The second user gets a finished profile only. Taking part in the program below needs
        // nothing more.
        completeUser(he, "1", "阿强");
        publishProgram(main(she), "看电影");

        ActivityController<TcMainActivity> c = main(he);
        View program = row(list(feed(c)), 0);
        String msg = text(program, R.id.tv_dt_content);
        // The message is passed as the assertion text so a failure shows the whole post. Only the
        // start and end are fixed because the date in between depends on today.
        assertTrue(msg, msg.startsWith("看电影 · ") && msg.endsWith(" 晚上\n期望对象：高颜值"));
        assertEquals(View.VISIBLE, program.findViewById(R.id.partake_view).getVisibility());
        // Two taps in a row: the wait then expects the "你已报名该节目" (already signed up) toast that
        // the second tap gives.
        click(program.findViewById(R.id.partake_view));
        click(program.findViewById(R.id.partake_view));
        waitFor(() -> "你已报名该节目".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void postIsReportedByAnotherAndOpenedAndDeletedByItsOwner() {
        String she = newPhone(), he = newPhone();
        // Her map is kept so the report can be matched to her user_id.
        Map<String, Object> her = poster(she, "2", "小兰");
        completeUser(he, "1", "阿明");
        postDynamic(main(she), "第一次发动态");

        ActivityController<TcMainActivity> c = main(he);
        click(row(list(feed(c)), 0).findViewById(R.id.jubao_view));
        // On another user's post the menu offers only "匿名举报" (anonymous report).
        assertEquals("匿名举报", text(popup(), R.id.item_text));
        click(popup().findViewById(R.id.item_view));
        Activity report = follow(c.get());
        assertTrue(report instanceof TcInformActivity);
        click(report, R.id.report_reason_view1);
        type(report, R.id.info_edt, "照片不是本人");
        addPhoto(report);
        // The report is sent with a reason, text and a photo. The form closes once the server
        // accepts it.
        click(report, R.id.wangji_tv);
        waitFor(report::isFinishing);
        List<Map<String, Object>> reports = HomeApi.reports(server);
        // Checks only the newest report, since reports from earlier tests stay on the server.
        assertEquals(String.valueOf(her.get("user_id")), reports.get(reports.size() - 1).get("to_user_id"));

        // Logs in again as the owner. main() signs the reporter out first.
        c = main(she);
        click(feed(c).getView().findViewById(R.id.tv_my_dt));
        Activity mine = follow(c.get());
        RecyclerView own = mine.findViewById(R.id.recycler_view);
        waitFor(() -> own.getAdapter().getItemCount() == 1);
        click(row(own, 0));
        Activity detail = follow(mine);
        assertTrue(detail instanceof TcDongtaiInfoActivity);
        assertEquals("动态详情", text(detail, R.id.title_tv));
        RecyclerView one = detail.findViewById(R.id.recycler_view);
        waitFor(() -> one.getAdapter().getItemCount() == 1);
        assertEquals("第一次发动态", text(row(one, 0), R.id.tv_dt_content));
        click(row(one, 0).findViewById(R.id.jubao_view));
        // On the owner's own post, the same menu button offers "删除动态" (delete) instead.
        assertEquals("删除动态", text(popup(), R.id.item_text));
        click(popup().findViewById(R.id.item_view));
        // Deleting from the detail screen empties its one-item list.
        waitFor(() -> one.getAdapter().getItemCount() == 0);
    }

    @Test
    public void myPostsListMyDynamicsAndProgramsNewestFirst() {
        String he = newPhone();
        poster(he, "1", "老王");
        ActivityController<TcMainActivity> c = main(he);
        postDynamic(c, "周末钓鱼");
        // The program is published after the dynamic, so newest first puts it in row 0 of the
        // owner's list.
        publishProgram(c, "吃饭");

        click(feed(c).getView().findViewById(R.id.tv_my_dt));
        Activity mine = follow(c.get());
        assertTrue(mine instanceof TcMyBroadcastingActivity);
        assertEquals("我的动态", text(mine, R.id.title_tv));
        RecyclerView own = mine.findViewById(R.id.recycler_view);
        waitFor(() -> own.getAdapter().getItemCount() == 2);
        assertTrue(text(row(own, 0), R.id.tv_dt_content).startsWith("吃饭 · "));
        // The owner's own program hides the take-part button that other users see.
        assertEquals(View.GONE, row(own, 0).findViewById(R.id.partake_view).getVisibility());
        assertEquals("周末钓鱼", text(row(own, 1), R.id.tv_dt_content));
    }

    @Test
    public void nonVipManIsSentToVipWhenCommentingOnAnothersPost() {
        String she = newPhone(), he = newPhone();
        poster(she, "2", "小雨");
        // He has a finished profile but no VIP flag, which is what brings up the VIP prompt when
        // he comments.
        completeUser(he, "1", "小李");
        postDynamic(main(she), "下雨天");

        ActivityController<TcMainActivity> c = main(he);
        click(row(list(feed(c)), 0).findViewById(R.id.pinglun_view));
        Dialog vip = ShadowDialog.getLatestDialog();
        assertEquals("会员才可以评论哦", text(vip, R.id.text_tv1));
        click(vip.findViewById(R.id.go_vip_tv));
        // Reads the next intent started by the main screen, which is where the dialog's button
        // started the VIP screen.
        assertEquals(VipZhongxinActivity.class.getName(), started(c.get()));
    }

    @Test
    public void nonVipManPaysCoinsToPostAndIsSentToRechargeWhenShort() {
        // After paidDynamic the balance is 16, short of the 84-coin price, so the second attempt
        // must fail.
        ActivityController<TcMainActivity> c = paidDynamic("1", "付费发的动态", "付费发布（84币）");
        click(feed(c).getView().findViewById(R.id.iv_send_dt));
        Activity again = follow(c.get());
        sendDynamic(again, "再发一条");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.paylook_tv));
        Dialog low = ShadowDialog.getLatestDialog();
        // The pay dialog shows the 16 coins left over from the first payment.
        waitFor(() -> text(low, R.id.balance).equals("钱包余额16币"));
        click(low.findViewById(R.id.tv_login));
        assertEquals("余额不足，请充值花园币后再操作", ShadowToast.getTextOfLatestToast());
        // A short balance sends the user from the form to the VIP and recharge screen as well as
        // showing the toast.
        assertEquals(VipZhongxinActivity.class.getName(), started(again));
    }

    @Test
    public void unverifiedWomanPaysCoinsToPost() {
        // A woman without is_true pays like a non-VIP man, but her offer reads "付费解锁（84币）".
        paidDynamic("2", "认证前付费发的动态", "付费解锁（84币）");
    }

    @Test
    public void aPhotoGoneFromTheServerShowsTheDefaultImageAndNoSpinner() {
        String she = newPhone();
        poster(she, "2", "小兰");
        ActivityController<TcMainActivity> c = main(she);
        // Records the server's stored keys before posting, so the ones added by the post can be
        // told apart afterwards.
        Set<String> before = new HashSet<>(server.stored.keySet());
        click(feed(c).getView().findViewById(R.id.iv_send_dt));
        Activity form = follow(c.get());
        sendDynamic(form, "海边的日落");
        waitFor(form::isFinishing);
        // Keeps only the keys that were there before, which removes the files this post uploaded
        // while the post still points at them.
        server.stored.keySet().retainAll(before);
        back(c);
        waitFor(() -> head(c).equals("海边的日落"));

        RecyclerView photos = row(list(feed(c)), 0).findViewById(R.id.recycler_view2);
        ImageView photo = row(photos, 0).findViewById(R.id.img_view);
        // The thumbnail still gets a drawable even though its file is missing.
        waitFor(() -> photo.getDrawable() != null);
        click(row(photos, 0));
        ViewPager pager = follow(c.get()).findViewById(R.id.viewpager);
        View spinner = pager.getChildAt(0).findViewById(R.id.loding_view);
        // In the viewer, the first page's loading view must end up GONE rather than spin forever
        // on the missing file.
        waitFor(() -> spinner.getVisibility() == View.GONE);
    }
}
