package com.cyteren.tchy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.push.vivo.VIVOPushMessageReceiverImpl;
import com.cyteren.tchy.push.xiaomi.XiaomiMsgReceiver;
import com.cyteren.tchy.service.JIReceiver;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcChatActivity;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.ui.activity.TcLookImgActivity;
import com.cyteren.tchy.ui.activity.TcMapActivity2;
import com.cyteren.tchy.ui.activity.TcMapActivty;
import com.cyteren.tchy.ui.activity.TcMicroActivity;
import com.cyteren.tchy.ui.activity.TcMsgSettingActivity;
import com.cyteren.tchy.ui.activity.TcNullBroadcastActivity;
import com.cyteren.tchy.ui.activity.TcOpenMicroActivity;
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;
import com.cyteren.tchy.ui.activity.TcSystemMsgDobyActivity;
import com.cyteren.tchy.ui.activity.TcTakeOpenMicro;
import com.cyteren.tchy.ui.activity.TiXianRecordActivity;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.ui.dialog.TcAttestationDialog;
import com.cyteren.tchy.ui.dialog.TcPrivateChatDialog;
import com.cyteren.tchy.ui.fragment.TcMsgFragment;
import com.cyteren.tchy.ui.fragment.TcMsgListFragment;
import com.cyteren.tchy.utils.CodeUtils;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.TIMManager;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.NotificationMessage;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.ImApi;
import stub.server.MapApi;
import stub.server.MessageApi;
import stub.server.MoneyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message screens: chat and its daily cap, location, the conversation list, system messages,
 * notification settings, push and voice link. Two users share the phone: one signs out and the
 * other signs in; what the other user's phone does goes straight to the server.
 */
public class MessageTest extends AppTest {

    @Before
    public void grant() {
        // The permissions are granted up front so the location, picture, camera and audio paths go
        // ahead without stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The launch screen starts the SDKs (map search among them) once the user has consented.
        App.getInstance().initSDK();
    }

    @Test
    public void chatTextAndPictureReachTheOtherUserWhoReadsThemAndSeesThePictureOnce() throws IOException {
        // A sends a text and a picture; B must then see one conversation with two unread messages
        // and a badge of 2. B reads both, and the picture opens once and afterwards shows as
        // destroyed.
        Map<String, Object> a = completeUser(newPhone(), "1", "阿强");
        Map<String, Object> b = completeUser(newPhone(), "2", "小芳");
        enter(a);
        TcChatActivity chat = chat(a, b);
        say(chat, "你好呀");
        click(find(input(chat), "+"));
        click(find(input(chat), "照片"));
        // The file's bytes are arbitrary; only a real path is needed for the picker result.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cat.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getAbsolutePath());
        // The picked picture is handed to the picker library's static result listener directly
        // instead of going through the picker screen.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        // Waits until both messages are listed and both reached the send-success state.
        waitFor(() -> sentAll(chat, 2));

        TcMainActivity main = enter(b);
        click(main, R.id.tab_msg);
        RecyclerView convs = conversations(main);
        waitFor(() -> convs.isShown() && convs.getAdapter().getItemCount() == 1);
        assertNotNull(find(row(convs, 0), "阿强"));
        // This "2" is the unread count cell of the row, one for each message A sent.
        assertNotNull("unread count", find(row(convs, 0), "2"));
        assertEquals("2", badge(main));
        click(row(convs, 0));
        TcChatActivity read = (TcChatActivity) follow(main);
        // The two messages sit at adapter positions 1 and 2, which is why the rows below are read
        // from 1 onward.
        waitFor(() -> messages(read).getMessages().size() == 2);
        assertNotNull(find(row(messages(read), 1), "你好呀"));
        View picture = row(messages(read), 2).findViewById(R.id.mohu_img);
        assertEquals(View.VISIBLE, picture.getVisibility());
        poll(() -> badge(main).isEmpty());

        // Tapping the blurred picture's parent opens the viewer; the blur view then goes away, and
        // the started intent's imgurl ends with "_im.jpg".
        click((View) picture.getParent());
        waitFor(() -> picture.getVisibility() == View.GONE);
        assertTrue(follow(read).getIntent().getStringExtra("imgurl").endsWith("_im.jpg"));
        // The same chat is opened again with the same intent, so the picture's state comes from
        // what the first view left behind.
        TcChatActivity again = launch(TcChatActivity.class, read.getIntent());
        waitFor(() -> messages(again).getMessages().size() == 2);
        View burnt = row(messages(again), 2);
        assertEquals("shown as destroyed", View.VISIBLE, burnt.findViewById(R.id.img_rootview).getVisibility());
        click((View) burnt.findViewById(R.id.mohu_img).getParent());
        // A second tap on the destroyed picture must start no viewer.
        assertFalse("opens once", opened(TcLookImgActivity.class));
    }

    @Test
    public void dailyCapStopsAnUnverifiedWomanAndANonVipManAtTheLimit() {
        // The server cap is set to 1 message a day; the finally block puts it back to 15 even when
        // an assertion fails.
        Map<String, Object> man = completeUser(newPhone(), "1", "老周");
        Map<String, Object> woman = completeUser(newPhone(), "2", "小兰");
        MessageApi.setChatCap(server, 1);
        try {
            enter(woman);
            TcChatActivity hers = chat(woman, man);
            say(hers, "你好");
            waitFor(() -> sentAll(hers, 1));
            say(hers, "在吗");
            // Her second message is refused with the unverified-user prompt, and the list still
            // holds only the first.
            waitFor(() -> dialogTitle().equals("未认证最多可回复1次，认证后无限次畅聊"));
            assertEquals(1, messages(hers).getMessages().size());

            TcMainActivity main = enter(man);
            click(main, R.id.tab_msg);
            RecyclerView convs = conversations(main);
            poll(() -> convs.getAdapter().getItemCount() == 1);
            // Exactly one message got through to him, so the conversation's unread count is 1.
            assertEquals("one message came", 1, item(convs, 0).getUnRead());
            click(row(convs, 0));
            TcChatActivity his = (TcChatActivity) follow(main);
            waitFor(() -> messages(his).getMessages().size() == 1);
            say(his, "你好呀");
            // Two messages: the one received plus his first reply.
            waitFor(() -> sentAll(his, 2));
            say(his, "吃了吗");
            // His second reply hits the cap for non-VIP users and is not added.
            waitFor(() -> dialogTitle().equals("非会员最多可回复1次，开通VIP无限次畅聊"));
            assertEquals(2, messages(his).getMessages().size());

            // These cap prompts hide the pay button; a paid unlock shown next by the same dialog offers it again.
            TcAttestationDialog verify = new TcAttestationDialog(hers);
            verify.showVipCount("马上认证，无限畅聊", "1");
            // After a cap prompt hid the pay button, a paid-unlock prompt on the same dialog
            // instance must show it again; the same holds for both later pairs on the VIP dialog.
            verify.showSiliao(id(man));
            assertEquals(View.VISIBLE, verify.findViewById(R.id.paylook_tv).getVisibility());
            TcPrivateChatDialog vip = new TcPrivateChatDialog(his);
            vip.showBuyVip("开通会员，无限畅聊", "1");
            vip.showVipNoCount("您今日的次数已用光，是否购买次数解锁私聊");
            assertEquals(View.VISIBLE, vip.findViewById(R.id.paylook_tv).getVisibility());
            vip.showBuyVip("开通会员，无限畅聊", "1");
            vip.showInfo("发动态", "成为会员，免费发布", "付费发布（84币）", "0");
            assertEquals(View.VISIBLE, vip.findViewById(R.id.paylook_tv).getVisibility());
        } finally {
            // Restores the normal cap for whatever runs next.
            MessageApi.setChatCap(server, 15);
        }
    }

    /** A phone tall enough for the map screen to show its list of places under the map. */
    @Test
    @Config(qualifiers = "h800dp")
    public void aPlaceFoundBySearchAndPickedNearbyIsSentAndOpensOnTheMap() {
        // Three places are registered with the map stub by name, address, city, latitude and
        // longitude; the search below finds only the first of them.
        MapApi.addPlace(server, "厦门大学", "思明南路422号", "厦门市", 24.4378, 118.0963);
        MapApi.addPlace(server, "南普陀寺", "思明南路515号", "厦门市", 24.4406, 118.0966);
        MapApi.addPlace(server, "鼓浪屿", "思明区鼓浪屿", "厦门市", 24.4478, 118.0672);
        Map<String, Object> a = completeUser(newPhone(), "1", "阿明");
        Map<String, Object> b = completeUser(newPhone(), "2", "小云");
        enter(a);
        TcChatActivity chat = chat(a, b);
        click(find(input(chat), "+"));
        click(find(input(chat), "位置"));
        // Waits until the chat starts the map screen, then launches it.
        TcMapActivty map = await(TcMapActivty.class);
        click(map, R.id.sousuo_view);
        TcMapActivity2 search = (TcMapActivity2) follow(map);
        // Searching "厦门大学" must return exactly one result.
        type(search, R.id.sousuo_edt, "厦门大学");
        RecyclerView found = search.findViewById(R.id.recycler_view);
        poll(() -> found.getAdapter().getItemCount() == 1);
        click(found.getChildAt(0));
        // Robolectric does not deliver activity results on its own, so the search screen's result
        // is handed back to the map screen by hand.
        shadowOf(map).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        RecyclerView near = map.findViewById(R.id.recycler_view);
        // With the picked place as centre, the nearby list holds 2 places, the first being the
        // searched one at "思明南路422号".
        poll(() -> near.getAdapter().getItemCount() == 2);
        assertEquals("思明南路422号", ((TextView) near.getChildAt(0).findViewById(R.id.map_tv2)).getText().toString());
        click(near.getChildAt(1));
        click(map, R.id.wangji_tv);
        // After the second place is picked and wangji_tv is tapped, the first row must show the
        // second place's address.
        poll(() -> ((TextView) near.getChildAt(0).findViewById(R.id.map_tv2)).getText().toString().equals("思明南路515号"));
        // The map screen's result goes back to the chat by hand; the chat then sends one location
        // message.
        shadowOf(chat).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        poll(() -> messages(chat).getMessages().size() == 1);

        // Tapping the location message opens the map screen for viewing: the address is shown and
        // the search box is hidden.
        click((View) find(row(messages(chat), 1), "南普陀寺").getParent());
        TcMapActivty shown = (TcMapActivty) follow(chat);
        assertEquals("思明南路515号", ((TextView) shown.findViewById(R.id.weizhi_tv2)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.sousuokuang_view).getVisibility());
        click(shown, R.id.navigation_img);
        // Choosing tengxun_tv in the navigation dialog, with that map app not installed, ends in
        // the toast checked below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tengxun_tv));
        assertEquals("您还未安装高德地图！", toast());
    }

    @Test
    public void conversationsArePinnedAndDeletedAndTheBadgeFollowsTheUnreadCount() {
        Map<String, Object> me = completeUser(newPhone(), "1", "大刘");
        Map<String, Object> c = completeUser(newPhone(), "2", "阿美");
        Map<String, Object> d = completeUser(newPhone(), "2", "阿珍");
        TcMainActivity main = enter(me);
        click(main, R.id.tab_msg);
        // Three messages from two senders are delivered straight to the server, giving two
        // conversations and a badge of 1 + 2 = 3.
        ImApi.deliver(server, id(c), id(me), "Text", "早上好");
        ImApi.deliver(server, id(d), id(me), "Text", "晚上好");
        ImApi.deliver(server, id(d), id(me), "Text", "在吗");
        RecyclerView convs = conversations(main);
        poll(() -> convs.getAdapter().getItemCount() == 2);
        assertEquals("3", badge(main));

        // The title is kept because pinning reorders the rows.
        String pinned = item(convs, 1).getTitle();
        row(convs, 1).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("置顶该聊天", ((TextView) menu.findViewById(R.id.text_view2)).getText().toString());
        click(menu.findViewById(R.id.text_view2));
        // The pinned conversation must move to row 0 and report isTop.
        poll(() -> pinned.equals(item(convs, 0).getTitle()) && item(convs, 0).isTop());
        // Row 1 is now the unpinned conversation; text_view1 in its menu deletes it, leaving only
        // the pinned one.
        row(convs, 1).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.text_view1));
        poll(() -> convs.getAdapter().getItemCount() == 1 && pinned.equals(item(convs, 0).getTitle()));
        // After the delete, the badge equals the unread count of the one conversation left.
        assertEquals(String.valueOf(item(convs, 0).getUnRead()), badge(main));
        click(row(convs, 0));
        follow(main);
        // Opening that conversation reads it, so the badge goes away.
        poll(() -> badge(main).isEmpty());
    }

    @Test
    public void systemMessagesAreGroupedOpenedActedOnAndDeleted() {
        Map<String, Object> a = completeUser(newPhone(), "2", "小美");
        Map<String, Object> b = completeUser(newPhone(), "1", "阿伟");
        enter(b);
        // B follows A from A's profile; the wait on B's follows list confirms that the server
        // recorded it.
        click(profile(a), R.id.is_follow);
        waitFor(() -> ((List<?>) b.get("follows")).contains(id(a)));
        MessageApi.notify(server, id(a), MessageApi.GROUP_COMMENT, "评论通知", "$$$评论了你的动态：真好看", id(b), "6", "0");
        // A withdrawal record for A is put into A's map and then settled as paid, which yields the
        // "你的提现已到账" system message seen later.
        Map<String, Object> withdrawal = new ConcurrentHashMap<>();
        withdrawal.put("withdrawal_id", "w" + id(a));
        withdrawal.put("withdrawal_type", 1);
        withdrawal.put("withdrawal_currency", 200);
        a.put("withdrawals", new CopyOnWriteArrayList<>(Collections.singletonList(withdrawal)));
        MoneyApi.settleWithdrawal(server, "w" + id(a), true, "");
        MessageApi.notify(server, id(a), MessageApi.GROUP_SYSTEM, "系统通知", "你的会员即将到期，请及时续费", "", "2", "");
        // The badge then counts 1 follow + 1 comment + 2 system messages + 1 chat message = 5.
        ImApi.deliver(server, id(b), id(a), "Text", "你好");

        TcMainActivity main = enter(a);
        waitFor(() -> "5".equals(badge(main)));
        click(main, R.id.tab_msg);
        click(main, R.id.msg_view2);
        // The second child fragment of the message tab, shown by msg_view2, holds the system
        // message groups.
        RecyclerView groups = fragment(main, TcMsgFragment.class).getChildFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.recycler_view);
        // Three groups: system at row 0, comments at row 1 and follows at row 2.
        waitFor(() -> groups.getAdapter().getItemCount() == 3);
        // Opening the group list leaves the badge at 5.
        assertEquals("5", badge(main));
        assertNotNull(find(row(groups, 2), "关注通知"));
        assertNotNull(find(row(groups, 2), "阿伟关注了你"));
        click(row(groups, 2));
        TcSystemMsgDobyActivity follows = (TcSystemMsgDobyActivity) follow(main);
        // Tapping the follow notification opens the follower's profile with B's user id.
        click(row(detailRows(follows, 1), 0));
        assertEquals(id(b), follow(follows).getIntent().getStringExtra("to_user_id"));
        click(row(groups, 1));
        TcSystemMsgDobyActivity comments = (TcSystemMsgDobyActivity) follow(main);
        click(row(detailRows(comments, 1), 0));
        assertTrue("the dynamic is gone", follow(comments) instanceof TcNullBroadcastActivity);

        click(row(groups, 0));
        TcSystemMsgDobyActivity system = (TcSystemMsgDobyActivity) follow(main);
        RecyclerView rows = detailRows(system, 2);
        assertNotNull(find(row(rows, 1), "你的提现已到账"));
        // In the system group, row 0 (membership ending) opens the VIP screen and row 1
        // (withdrawal) opens the withdrawal records.
        click(row(rows, 0));
        assertTrue(opened(VipZhongxinActivity.class));
        click(row(rows, 1));
        assertTrue(opened(TiXianRecordActivity.class));
        // A long press starts no screen but shows a confirm dialog, and queding_tv deletes the
        // row, leaving 1.
        longPress(row(rows, 1));
        assertFalse("a long press opens nothing", opened(TiXianRecordActivity.class));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.queding_tv));
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // A fresh screen with the same intent must also show only 1 row, so the delete was saved
        // on the server.
        detailRows(launch(TcSystemMsgDobyActivity.class, system.getIntent()), 1);
    }

    @Test
    public void theSystemMessageCountStillShowsAfterTheMainScreenIsRecreated() {
        Map<String, Object> u = completeUser(newPhone(), "2", "小敏");
        MessageApi.notify(server, id(u), MessageApi.GROUP_SYSTEM, "系统通知", "你的会员即将到期，请及时续费", "", "2", "");
        TcLoginActivity login = login(u.get("mobile").toString(), "secret1");
        // The main screen is built from the intent the login screen started, so that its
        // ActivityController can recreate it; the badge must read "1" both before and after.
        ActivityController<TcMainActivity> main = Robolectric.buildActivity(TcMainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        waitFor(() -> "1".equals(badge(main.get())));
        main.recreate();
        waitFor(() -> "1".equals(badge(main.get())));
    }

    @Test
    public void eachNotificationSwitchIsSavedOnTheServerAndReadBack() {
        Map<String, Object> u = completeUser(newPhone(), "2", "小青");
        TcMainActivity main = enter(u);
        click(main, R.id.tab_msg);
        click(fragment(main, TcMsgFragment.class).getView().findViewById(R.id.push_set));
        TcMsgSettingActivity settings = (TcMsgSettingActivity) follow(main);
        // The switches and the keys the server stores them under pair by index.
        int[] switches = {R.id.system_msg, R.id.opinion, R.id.chat, R.id.enroll, R.id.follow, R.id.comment,
                R.id.broadcast, R.id.invitecode, R.id.sound, R.id.shock};
        String[] keys = {"tchy", "opinion", "chat", "enroll", "follow", "comment", "broadcast", "invitecode", "sound", "shock"};
        // Waits for the screen to load the saved state, seen as shock being checked.
        waitFor(() -> ((CompoundButton) settings.findViewById(R.id.shock)).isChecked());
        // Two quick flips send two changes and no more: the older answer leaves the switch alone.
        // The server may take the two in either order; the later tap below saves the chat switch again.
        CompoundButton chat = settings.findViewById(R.id.chat);
        String sysmsg = Constants.HEAD_URL + "/api/sysmsg";
        // Requests to the sysmsg URL are counted through the log entries under that tag.
        int sent = ShadowLog.getLogsForTag(sysmsg).size();
        chat.performClick();
        chat.performClick();
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // Exactly two requests went out for the two flips, and the switch ends checked as it
        // began.
        assertEquals(sent + 2, ShadowLog.getLogsForTag(sysmsg).size());
        assertTrue(chat.isChecked());
        // Flips each even-indexed switch (0, 2, 4, 6, 8); the server must then hold "0" for those
        // keys and "1" for the odd ones, for example tchy "0", opinion "1", chat "0".
        for (int i = 0; i < switches.length; i += 2) click(settings, switches[i]);
        waitFor(() -> {
            JSONObject saved = JSON.parseObject(device(u, "/api/sysmsg", "view_config")).getJSONObject("data");
            for (int i = 0; i < keys.length; i++) if (!saved.getString(keys[i]).equals(i % 2 == 0 ? "0" : "1")) return false;
            return true;
        });
        // sound is index 8, so it is switched off, and the app's flag for new-message sound must
        // follow at once.
        waitFor(() -> !CodeUtils.sound); // no sound for new messages, at once
        // A new settings screen reads the server back: odd-indexed switches checked, even-indexed
        // ones not.
        TcMsgSettingActivity again = launch(TcMsgSettingActivity.class, null);
        waitFor(() -> ((CompoundButton) again.findViewById(R.id.opinion)).isChecked());
        for (int i = 0; i < switches.length; i++) {
            assertEquals(keys[i], i % 2 == 1, ((CompoundButton) again.findViewById(switches[i])).isChecked());
        }
        assertFalse("no sound for new messages", CodeUtils.sound);
    }

    @Test
    public void tappedPushOpensTheSystemMessagesOfItsGroup() {
        Map<String, Object> u = completeUser(newPhone(), "2", "小敏");
        TcMainActivity main = enter(u);
        click(main, R.id.tab_msg);
        MessageApi.notify(server, id(u), MessageApi.GROUP_SYSTEM, "系统通知", "你的会员即将到期，请及时续费", "", "2", "");
        // A JPush notification whose extras name the system group; when it arrives, the badge must
        // rise to 1.
        NotificationMessage push = new NotificationMessage();
        push.notificationExtras = "{\"title\":\"系统通知\",\"group_id\":\"" + MessageApi.GROUP_SYSTEM + "\"}";
        new JIReceiver().onNotifyMessageArrived(RuntimeEnvironment.getApplication(), push);
        waitFor(() -> "1".equals(badge(main)));

        // Opening the push must start the system message screen, which the test then launches with
        // that intent to check its title and row.
        new JIReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), push);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TcSystemMsgDobyActivity.class.getName(), opened.getComponent().getClassName());
        TcSystemMsgDobyActivity list = launch(TcSystemMsgDobyActivity.class, opened);
        assertEquals("系统通知", ((TextView) list.findViewById(R.id.title_tv)).getText().toString());
        assertNotNull(find(row(detailRows(list, 1), 0), "你的会员即将到期，请及时续费"));
    }

    @Test
    public void tappedXiaomiOrVivoPushOpensTheMainScreen() {
        // Empty Xiaomi and vivo messages are enough: a tap on either one must start the main
        // screen.
        new XiaomiMsgReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), new MiPushMessage());
        assertTrue(opened(TcMainActivity.class));
        new VIVOPushMessageReceiverImpl().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), new UPSNotificationMessage());
        assertTrue(opened(TcMainActivity.class));
    }

    @Test
    public void signingInElsewhereOpensNoLoginFromAClosedScreen() {
        Map<String, Object> u = completeUser(newPhone(), "1", "阿杰");
        enter(u);
        // A settings screen is left open while the same user signs in to IM elsewhere.
        ActivityController<TcMsgSettingActivity> settings = Robolectric.buildActivity(TcMsgSettingActivity.class).setup();
        int withSettings = signedInElsewhere(u);
        // Logs back in to IM so that a second sign-in elsewhere produces the same reaction again.
        TIMManager.getInstance().login(id(u), u.get("token").toString(), null);
        waitFor(() -> id(u).equals(TIMManager.getInstance().getLoginUser()));
        // With the settings screen destroyed, one login screen fewer must be opened than before.
        settings.pause().stop().destroy();
        assertEquals(withSettings - 1, signedInElsewhere(u));
    }

    @Test
    public void voiceLinkRingsIsAcceptedBothTalkAndHangingUpEndsBoth() {
        Map<String, Object> a = completeUser(newPhone(), "1", "阿龙");
        Map<String, Object> b = completeUser(newPhone(), "2", "小雪");
        a.put("token", "phone-of-" + id(a));
        enter(b);
        // From A's phone, action_type "1" rings B: the incoming call screen shows A's name.
        device(a, "/api/im", "microphone", "to_user_id", id(b), "action_type", "1", "room_id", id(a));
        TcTakeOpenMicro ring = await(TcTakeOpenMicro.class);
        waitFor(() -> "阿龙".contentEquals(((TextView) ring.findViewById(R.id.name_tv)).getText()));
        click(ring, R.id.jieshou_img);
        TcMicroActivity talk = await(TcMicroActivity.class);
        assertTrue(ring.isFinishing());
        // One second of virtual time must show "00:01" on the call timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", ((TextView) talk.findViewById(R.id.time_tv)).getText().toString());
        // action_type "4" from A ends B's call screen.
        device(a, "/api/im", "microphone", "to_user_id", id(b), "action_type", "4", "room_id", id(a));
        poll(talk::isFinishing);

        enter(a);
        TcChatActivity chat = chat(a, b);
        click(find(input(chat), "+"));
        click(find(input(chat), "连麦"));
        TcOpenMicroActivity calling = await(TcOpenMicroActivity.class);
        // Now B's phone sends action_type "2" for A's outgoing call, which moves A from the
        // calling screen to the call screen.
        device(b, "/api/im", "microphone", "to_user_id", id(a), "action_type", "2", "room_id", id(a));
        TcMicroActivity call = await(TcMicroActivity.class);
        assertTrue(calling.isFinishing());
        click(call, R.id.back_img);
        waitFor(call::isFinishing);
        // After A hangs up, B's next "2" is answered with the cancelled text.
        assertTrue(device(b, "/api/im", "microphone", "to_user_id", id(a), "action_type", "2", "room_id", id(a)).contains("对方已取消连麦"));
    }

    @Test
    public void aDeclinedOrForbiddenVoiceLinkEndsTheCall() {
        Map<String, Object> a = completeUser(newPhone(), "1", "阿飞");
        Map<String, Object> b = completeUser(newPhone(), "2", "小雨");
        a.put("token", "phone-of-" + id(a));
        enter(b);
        // A picture and the call come in one fetch: the call still rings.
        ImApi.deliver(server, id(a), id(b), "Custom", "{\"type\":\"2\",\"data\":\"\",\"info\":\"0\"}");
        device(a, "/api/im", "microphone", "to_user_id", id(b), "action_type", "1", "room_id", id(a));
        TcTakeOpenMicro ring = await(TcTakeOpenMicro.class);
        // Declining with back_img ends the ring, and B's later "2" gets the cancelled answer.
        click(ring, R.id.back_img);
        waitFor(ring::isFinishing);
        assertTrue(device(b, "/api/im", "microphone", "to_user_id", id(a), "action_type", "2", "room_id", id(a)).contains("对方已取消连麦"));

        // With is_lianmai set to "0" for B, A's call is refused with a toast and no calling screen
        // starts.
        b.put("is_lianmai", "0");
        enter(a);
        TcChatActivity chat = chat(a, b);
        click(find(input(chat), "+"));
        click(find(input(chat), "连麦"));
        waitFor(() -> "对方禁止连麦".equals(toast()));
        assertFalse(opened(TcOpenMicroActivity.class));
    }

    /**
     * The user id as a string, as the intents and server calls use it.
     */
    private static String id(Map<String, Object> u) {
        return u.get("user_id").toString();
    }

    /** Signs out whoever used the phone, logs in through the login screen and follows it to the main screen. */
    private static TcMainActivity enter(Map<String, Object> u) {
        // Clears the cached user and logs out through the activity management before the new
        // login.
        TcUserUtil.clearCache();
        TcActivityManagement.getInstance().outLogin();
        // The system destroys the closed screens: the old main screen leaves the app's list.
        for (Activity old; (old = TcActivityManagement.getInstance().getActivity(TcMainActivity.class)) != null; ) {
            TcActivityManagement.getInstance().removeActivity(old);
        }
        // Drops every queued started activity so that later checks see only the starts that
        // follow.
        opened(Activity.class);
        TcLoginActivity login = login(u.get("mobile").toString(), "secret1");
        // Waits until IM reports this user as logged in before taking the main screen.
        waitFor(() -> id(u).equals(TIMManager.getInstance().getLoginUser()));
        return (TcMainActivity) follow(login);
    }

    /** A's chat with B, opened from B's profile (A has unlocked chatting with B). */
    @SuppressWarnings("unchecked")
    private static TcChatActivity chat(Map<String, Object> a, Map<String, Object> b) {
        ((Set<String>) a.computeIfAbsent("unlocks", k -> ConcurrentHashMap.newKeySet())).add("4#" + id(b));
        TcParkinfoActivity info = profile(b);
        // siliao_view on the profile opens the chat, which is allowed by the unlock added just
        // before.
        click(info, R.id.siliao_view);
        return (TcChatActivity) follow(info);
    }

    private static TcParkinfoActivity profile(Map<String, Object> of) {
        TcParkinfoActivity info = launch(TcParkinfoActivity.class, new Intent().putExtra("to_user_id", id(of)));
        // Waits for the nickname so that clicks act on a loaded profile.
        waitFor(() -> ((TextView) info.findViewById(R.id.tv_nc)).getText().length() > 0);
        return info;
    }

    /**
     * The say helper expects the input layout's first child to hold the text field as its own
     * first child.
     */
    private static ViewGroup input(TcChatActivity chat) {
        return ((ChatLayout) chat.findViewById(R.id.chat_layout)).getInputLayout();
    }

    /** Types and sends a text in the chat input. */
    private static void say(TcChatActivity chat, String text) {
        ((EditText) ((ViewGroup) input(chat).getChildAt(0)).getChildAt(0)).setText(text);
        click(find(input(chat), "发送"));
    }

    private static MessageLayout messages(TcChatActivity chat) {
        return ((ChatLayout) chat.findViewById(R.id.chat_layout)).getMessageLayout();
    }

    /** Whether the chat shows this many messages, all sent. */
    private static boolean sentAll(TcChatActivity chat, int count) {
        // Any message not in the send-success state gives false; the count is checked after that,
        // so a matching count with a pending message still fails.
        List<MessageInfo> list = messages(chat).getMessages();
        for (MessageInfo m : list) if (m.getStatus() != MessageInfo.MSG_STATUS_SEND_SUCCESS) return false;
        return list.size() == count;
    }

    private static RecyclerView conversations(TcMainActivity main) {
        // Child fragment 0 of the message tab must be the conversation list; the assertion fails
        // early otherwise.
        Fragment list = fragment(main, TcMsgFragment.class).getChildFragmentManager().getFragments().get(0);
        assertTrue(list instanceof TcMsgListFragment);
        return ((ConversationLayout) list.getView().findViewById(R.id.conversation_layout)).getConversationList();
    }

    private static ConversationInfo item(RecyclerView convs, int position) {
        return ((ConversationListAdapter) convs.getAdapter()).getItem(position);
    }

    private static String badge(TcMainActivity main) {
        TextView badge = main.findViewById(R.id.unread_tv);
        // A hidden badge reads as an empty string, so isEmpty means no unread count is shown.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The messages of a system message group, once it shows this many. */
    private static RecyclerView detailRows(TcSystemMsgDobyActivity screen, int count) {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Waits until exactly count rows are listed.
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        return rows;
    }

    private static <T extends Fragment> T fragment(TcMainActivity main, Class<T> type) {
        // The main screen's fragments are looked up by their class name as tag.
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** A list row as the screen lays it out (adapter position). */
    private static View row(RecyclerView rv, int position) {
        // Measures and lays out at 720 by 1280 so that view holders exist for the visible
        // positions; a position that gets no holder fails the assertion with "no row".
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** The view showing this text, searched through a view tree. */
    private static View find(View v, String text) {
        // Depth-first search that returns the first view whose whole text matches, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "" when no dialog was shown or the latest one was dismissed, so title checks keep
        // waiting.
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.title_tv)).getText().toString();
    }

    /** Lets the IM stand-in poll (each second) until the condition holds. */
    private static void poll(BooleanSupplier condition) {
        waitFor(() -> {
            // Each try advances 1100 ms, just over a second, so a once-a-second poll fires at
            // least once between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            return condition.getAsBoolean();
        });
    }

    /** Presses a view and holds it past the long-press time before letting go, as a finger does. */
    private static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        // Presses at (1, 1), holds for 1000 ms of virtual time, then releases with the same down
        // time; the final idle runs what the release posts.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a screen of this class was started since the last look (forgetting the others). */
    private static boolean opened(Class<? extends Activity> screen) {
        boolean found = false;
        // Drains the whole queue and returns true if any start matched, so each call only sees
        // starts made since the previous drain.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found |= i.getComponent().getClassName().equals(screen.getName());
        }
        return found;
    }

    /** Waits until something (an IM signal, an answer) starts a screen of this class, and opens it. */
    private static <T extends Activity> T await(Class<T> screen) {
        // A one-element array, because the lambda cannot assign a local; the last matching start
        // wins and all other starts are dropped.
        Intent[] started = new Intent[1];
        poll(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(screen.getName())) started[0] = i;
            }
            return started[0] != null;
        });
        return launch(screen, started[0]);
    }

    /** The user signs in to the IM on another phone; returns how many login screens this phone opens. */
    private static int signedInElsewhere(Map<String, Object> u) {
        // Drains first so that only the login screens caused by this sign-in are counted.
        opened(Activity.class);
        // An empty target with the user's id and token as the IM identifier and user_sig.
        device(u, "/im/login", "", "identifier", id(u), "user_sig", u.get("token").toString());
        int[] logins = {0};
        poll(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(TcLoginActivity.class.getName())) logins[0]++;
            }
            return logins[0] > 0;
        });
        return logins[0];
    }

    /** What the other user's phone sends: a request with that user's token. */
    private static String device(Map<String, Object> u, String url, String target, String... params) {
        // The body carries target, the user's token and the params taken as name-value pairs; an
        // odd count of params throws ArrayIndexOutOfBoundsException.
        JSONObject body = new JSONObject();
        body.put("target", target);
        body.put("token", u.get("token"));
        for (int i = 0; i < params.length; i += 2) body.put(params[i], params[i + 1]);
        Request req = new Request.Builder().url(server.url() + url)
                .post(RequestBody.create(body.toJSONString(), MediaType.get("application/json"))).build();
        // The call runs synchronously and the raw response body is returned; an IOException
        // becomes an AssertionError that fails the test.
        try (Response res = new OkHttpClient().newCall(req).execute()) {
            return res.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
