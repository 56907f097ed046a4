/*
 * Hosts a one-to-one chat screen built on the Tencent IM UI kit, adding rules about who may send,
 * plus custom location, image and voice-link messages. init wires the chat layout, dialogs and
 * input callbacks. onResume refreshes the partner's profile, which sets im_unlock, the blacklist
 * state and the title badges. Outgoing messages pass through a sex/VIP/verification check that may
 * ask the server for today's quota before sending. Custom messages are JSON payloads drawn by
 * CustomMessageDraw. Received images are tracked in a persisted map from image id to snapchat
 * flag, so an image that has been viewed stays shown as destroyed.
 */
package com.cyteren.tchy.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcTagUtils;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.AppendSendMessageData;
import com.cyteren.tchy.bean.CustomMessageData;
import com.cyteren.tchy.bean.ImImg;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcAttestationDialog;
import com.cyteren.tchy.ui.dialog.TcLaheiDialog;
import com.cyteren.tchy.ui.dialog.TcParkMoreDialog;
import com.cyteren.tchy.ui.dialog.TcPrivateChatDialog;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideLoding;
import com.cyteren.tchy.utils.MsgCache;
import com.cyteren.tchy.utils.SoftKeyBoardListener;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.tongcheng.MyTypeMsg;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TcChatActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Set by getLastItem from the live views and read by the soft-keyboard callback; both are
     * pixel heights.
     */
    private int inputLayoutHeight;
    private int recyclerViewHeight;
    private MessageLayout messageLayout;
    private InputLayout inputLayout;
    /**
     * Records whether the keyboard callback moved messageLayout, so keyBoardHide resets the
     * message list only when it was shifted.
     */
    private boolean isDistance = false;
    private ChatInfo chatInfo;
    public TcParkMoreDialog parkMoreDialog;
    public TcLaheiDialog laheiDialog;//加入黑名单


    /**
     * Sum of the heights of the completely visible message rows, recomputed by getLastItem each
     * time the keyboard shows.
     */
    private int itemHeight;
    private ChatLayout chat_layout;
    /**
     * Maps an image id (the custom message's info field) to its is_snapchat string; it is loaded
     * from MsgCache under key "msg" and written back by lodingCache.
     */
    private Map<String, String> cacheMap;
    /**
     * True while a context menu is open; mLayoutChangeListener returns early in that state so the
     * layout is not shifted under the menu.
     */
    private boolean isShow = false;
    private TcPrivateChatDialog privateChatDialog;
    private TcAttestationDialog attestationDialog;


    /**
     * Stays 0 until getUsersProfile succeeds; only the non-VIP branch with sex "1" reads it, and
     * any non-zero value lets that user send without the quota check.
     */
    private int im_unlock;  //非icon会员是否沟通解锁 1解锁 0 不解锁

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_chat;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        // The launching intent must carry a ChatInfo under "chatinfo"; nearly every later request
        // reads chatInfo.getId() as to_user_id.
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatinfo");
        v.setText(R.id.title_tv, chatInfo.getChatName());
        v.setOnClickListener(this, R.id.right_img12, R.id.back_img, R.id.title_view_root);
        parkMoreDialog = new TcParkMoreDialog(this);
        parkMoreDialog.to_user_id = chatInfo.getId();
        // Posting defers setQuxiao until the root view's message queue runs, which is after init
        // has returned.
        v.getView().post(() -> {
            parkMoreDialog.setQuxiao();
        });

        laheiDialog = new TcLaheiDialog(this);
        laheiDialog.setTo_user_id(chatInfo.getId());
        privateChatDialog = new TcPrivateChatDialog(this);
        attestationDialog = new TcAttestationDialog(this);
        chat_layout = findViewById(R.id.chat_layout);
        chat_layout.initDefault();
        chat_layout.setChatInfo(chatInfo);
        chat_layout.getTitleBar().setVisibility(View.GONE);
        messageLayout = chat_layout.getMessageLayout();
        chat_layout.getMessageLayout().setLeftBubble(ContextCompat.getDrawable(this, R.drawable.leftbubble_bg));
        chat_layout.getMessageLayout().setRightBubble(ContextCompat.getDrawable(this, R.drawable.rightbubble_bg));
        chat_layout.getMessageLayout().setLeftChatContentFontColor(ContextCompat.getColor(this, R.color.white));
        chat_layout.getMessageLayout().setRightChatContentFontColor(ContextCompat.getColor(this, R.color.white));

        chat_layout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The adapter position is reduced by one before it reaches the pop-up menu.
                chat_layout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo info) {
                if (info == null) {
                    return;
                }
                // Tapping your own avatar opens your own profile page; tapping any other avatar
                // opens the chat partner's page.
                if (info.getFromUser().equals(TcUserUtil.getUser().getUser_id())) {
                    mIntent.putExtra("name", TcUserUtil.getUser().getNickname());
                    mIntent.putExtra("to_user_id", TcUserUtil.getUser().getUser_id());
                } else {
                    mIntent.putExtra("name", chatInfo.getChatName());
                    mIntent.putExtra("to_user_id", chatInfo.getId());
                }
                skipActivity(TcParkinfoActivity.class);
            }
        });


        inputLayout = chat_layout.getInputLayout();


        // When Constants.mIsXaoMi is set, the snapchat flag is forced to "0" before it is handed
        // to the input layout.
        if (Constants.mIsXaoMi) {
            chatInfo.is_snapchat = "0";
        }

        inputLayout.setIs_snapchat(chatInfo.is_snapchat);
        messageLayout.setOnCustomMessageDrawListener(new CustomMessageDraw());
        inputLayout.setMyTypeMsg(new MyTypeMsg() {
            @Override
            public void location() {
                // Clears lat/lng/city/address extras that an earlier location-message tap may have
                // left on mIntent, then opens the map picker with request code 10093, which
                // onActivityResult matches.
                AndPermission.with(TcChatActivity.this)
                        .runtime()
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .onGranted(permissions -> {
                            mIntent.removeExtra("lat");
                            mIntent.removeExtra("lng");
                            mIntent.removeExtra("city");
                            mIntent.removeExtra("address");
                            skipActivity(TcMapActivty.class, 10093);
                        })
                        .onDenied(permissions -> TcToastUtils.show("请给予相关权限，否则无法正常使用本功能"))
                        .start();
            }

            @Override
            public void myImg(Uri uri) {
                // Resolves the picked content Uri to a file path, then uploads it; the image
                // message is sent only after the upload succeeds.
                String filePath = CodeUtils.getRealFilePath(TcChatActivity.this, uri);
                upImImg(filePath);
            }

            @Override
            public void openMicrophone() {
                microphone();
            }


            @Override
            public void redPacket() {
            }

            @Override
            public void tongChengRedPacket() {
            }
        });


        // A missing cache becomes an empty map, so later get/put calls on cacheMap never meet
        // null.
        cacheMap = MsgCache.getHashMapData(this, "msg");
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }


        chat_layout.setOnSendMessageListener(new AbsChatLayout.OnSendMessageListener() {
            @Override
            public void sendMessage(MessageInfo messageInfo, boolean fromCurrent) {
                if (TcUserUtil.getUser().getSex().equals("1") && TcUserUtil.getUser().getIs_vip().equals("0")) {//男生非会员
                    if (im_unlock == 0) {
                        checkSenMsg(messageInfo, fromCurrent);
                    } else {
                        chat_layout.sendMessage(messageInfo, fromCurrent);
                    }
                } else if (TcUserUtil.getUser().getSex().equals("2") && TcUserUtil.getUser().getIs_true().equals("0")) {//女生未认证
                    checkSenMsg(messageInfo, fromCurrent);
                } else {
                    chat_layout.sendMessage(messageInfo, fromCurrent);
                }
            }
        });
    }

    /**
     * Asks the server for today's sent count and the allowed maximum. The message is sent only
     * when the count is still below the maximum; otherwise a prompt matching the user's sex is
     * shown and the message is dropped.
     */
    private void checkSenMsg(MessageInfo messageInfo, boolean fromCurrent) {
        Map<String, String> map = new HashMap<>();
        map.put("target", "today_chat_total");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", chatInfo.getId());
        TcHttpUtils.getInstance().post(Constants.IMUPIMG_URL, map, new TcResponseHandler<AppendSendMessageData>(this) {
            @Override
            public void onSucceed(AppendSendMessageData bean) {
                // Example: todayTotal 5 and maxTotal 5 gives 5 >= 5, so the prompt shows with "5"
                // as its count, while todayTotal 4 sends the message.
                if (bean.getTodayTotal() >= bean.getMaxTotal()) {
                    if (TcUserUtil.getUser().getSex().equals("1")) {//男生非会员
                        privateChatDialog.showBuyVip("开通会员，无限畅聊", bean.getMaxTotal() + "");
                    }
                    if (TcUserUtil.getUser().getSex().equals("2")) {//女生未认证
                        attestationDialog.showVipCount("马上认证，无限畅聊", bean.getMaxTotal() + "");
                    }
                } else {
                    chat_layout.sendMessage(messageInfo, fromCurrent);
                }
            }

            // On a failed request nothing is sent and nothing is shown, so the typed message is
            // dropped.
            @Override
            public void onFailure(String msg) {
            }
        });
    }


    /**
     * Same quota query as checkSenMsg, but it only shows the buy-VIP prompt when the limit is
     * reached and never sends anything.
     */
    private void checkSenDialog() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "today_chat_total");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", chatInfo.getId());
        TcHttpUtils.getInstance().post(Constants.IMUPIMG_URL, map, new TcResponseHandler<AppendSendMessageData>(this) {
            @Override
            public void onSucceed(AppendSendMessageData bean) {
                if (bean.getTodayTotal() >= bean.getMaxTotal()) {
                    if (TcUserUtil.getUser().getSex().equals("1")) {//男生非会员
                        privateChatDialog.showBuyVip("开通会员，无限畅聊", bean.getMaxTotal() + "");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }


    private void onKeyBoardListener() {
        // Moves the input bar up by the keyboard height, and moves the message list only as far as
        // needed to keep the last visible row above the keyboard.
        SoftKeyBoardListener.setListener(TcChatActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //键盘弹出，调整布局，inputlayout显示到键盘上
                getLastItem();
                // Reset on every show, so a previous shift does not make a later keyBoardHide
                // reset a list that was not moved.
                isDistance = false;
                inputLayout.animate().translationY(-height).setDuration(100).start();
                int Distance = height + inputLayoutHeight;//键盘和input距离底部的高度
                // If the visible rows fill less height than the list, the list has free space, so
                // it is simply moved up with the keyboard.
                int messageDistance = recyclerViewHeight - itemHeight;
                //messageDistance<=0说明没有把屏幕撑满
                if (messageDistance <= 0) {
                    messageLayout.animate().translationY(-height).setDuration(100).start();
                    isDistance = true;
                    return;
                }
                //当前Distance+listview最底部item高度大于recyclerView高度，说明最后一条没有显示完全，需要把最后一条显示出来
                if (Distance + itemHeight > recyclerViewHeight) {
                    int distance = recyclerViewHeight - (itemHeight + Distance);
                    messageLayout.animate().translationY(distance).setDuration(100).start();
                    isDistance = true;
                }
            }

            @Override
            public void keyBoardHide(int height) {
                //键盘缩回，inputlayout显示原来的位置
                inputLayout.animate().translationY(0).setDuration(100).start();
                // Only a list that was shifted on show is moved back, so a list left in place is
                // not animated.
                if (isDistance) {
                    messageLayout.animate().translationY(0).setDuration(100).start();
                }
            }
        });
    }

    /***
     * 计算当前完整可见的消息item的总高度
     */
    private void getLastItem() {
        // Measures the list and input bar, then sums the heights of child views 0 through (last -
        // first) of the completely visible range. For example, positions 3 to 7 add up five child
        // views.
        RecyclerView recyclerView = chat_layout.getMessageLayout();
        recyclerViewHeight = recyclerView.getHeight();
        inputLayoutHeight = inputLayout.getHeight();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other layout manager leaves itemHeight at its previous value.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            int lastItemCount = lastItem - firstItem;
            recyclerView.getAdapter().getItemCount();
            itemHeight = 0;
            for (int i = 0; i <= lastItemCount; i++) {
                View view = linearLayoutManager.getChildAt(i);
                itemHeight += view.getHeight();
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the unlock flag, blacklist text and badges reflect the server
        // after returning from another screen.
        getUsersProfile();
    }

    /***
     * 发起连麦
     */
    private void microphone() {
        // The room id sent to the server and passed to TcOpenMicroActivity is the caller's own
        // user id.
        String room_id = TcUserUtil.getUser().getUser_id();
        Map<String, String> map = new HashMap<>();
        map.put("target", "microphone");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", chatInfo.getId());
        map.put("action_type", "1");
        map.put("room_id", room_id);

        // The voice-link screen opens only after the server accepts action_type "1"; a failure
        // does nothing.
        TcHttpUtils.getInstance().post(Constants.IMUPIMG_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean bean) {
                mIntent.putExtra("userid", TcUserUtil.getUser().getUser_id());
                mIntent.putExtra("to_userid", chatInfo.getId());
                mIntent.putExtra("room_id", room_id);
                skipActivity(TcOpenMicroActivity.class);
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }


    /**
     * Fetches the partner's relation data. Success updates im_unlock, the blacklist toggle in the
     * more-dialog, the title and the badge. Both success and failure may trigger the quota prompt
     * for non-VIP users with sex "1" on channels whose tag contains the checked substring.
     */
    private void getUsersProfile() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "get_friend_info");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", chatInfo.getId());
        TcHttpUtils.getInstance().post(Constants.IMUPIMG_URL, map, new TcResponseHandler<ChatInfo>(this) {
            @Override
            public void onSucceed(ChatInfo info) {
                // The flag is used by the send gate in init.
                im_unlock = info.getIm_unlock();
                // The blacklist flag and its label are reset on every response, so the dialog
                // follows the latest server state.
                if (info.getIs_blacklist().equals("1")) {//拉黑
                    parkMoreDialog.lahei = true;
                    parkMoreDialog.setLaheiText();
                } else {
                    parkMoreDialog.lahei = false;
                    parkMoreDialog.setLaheiText();
                }

                // An empty nickname keeps the title taken from chatInfo.
                if (!info.getNickname().isEmpty()) {
                    v.setText(R.id.title_tv, info.getNickname());
                }


                // Icon tag "1" always shows the face-certification badge.
                if (info.getIcon_tag().equals("1")) {//实名认证

                    v.setVisible(R.id.is_goddess, true);
                    v.setImageResource(R.id.is_goddess, R.mipmap.ic_face_certification_badge);
                }
                // Icon tag "2" shows the goddess badge unless App.isHuaWei is set, in which case
                // the face-certification badge is shown; other tags leave the badge view
                // unchanged.
                if (info.getIcon_tag().equals("2")) {//女神认证

                    v.setVisible(R.id.is_goddess, true);
                    if (App.isHuaWei) {
                        v.setImageResource(R.id.is_goddess, R.mipmap.ic_face_certification_badge);
                    } else {
                        v.setImageResource(R.id.is_goddess, R.mipmap.ic_goddess_certification_badge);
                    }
                }

                if (TcUserUtil.getUser().getSex().equals("1") && TcUserUtil.getUser().getIs_vip().equals("0") && TcTagUtils.channel.contains("oppo")) {
                    checkSenDialog();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure message containing the frozen-account text closes the chat.
                if (msg.contains("冻结")) {
                    finish();
                }
                if (TcUserUtil.getUser().getSex().equals("1") && TcUserUtil.getUser().getIs_vip().equals("0") && TcTagUtils.channel.contains("oppo")) {
                    checkSenDialog();
                }
            }
        });
    }


    @Override
    public void OnClickListener(View v) {
        // Handles the three ids registered in init: back closes, the right icon opens the
        // more-dialog, and the title opens the partner's profile.
        switch (v.getId()) {
            case R.id.back_img://返回
                finish();
                break;
            case R.id.right_img12:
                parkMoreDialog.show();
                break;
            case R.id.title_view_root:

                mIntent.putExtra("name", chatInfo.getChatName());
                mIntent.putExtra("to_user_id", chatInfo.getId());
                skipActivity(TcParkinfoActivity.class);

                break;
        }
    }


    /***
     * 发送图片
     * @param realFile
     */
    private void upImImg(String realFile) {
        // Uploads the image as a Base64 string under "picture"; only the returned url and id are
        // sent as a type "2" custom message.
        Map<String, String> map = new HashMap<>();
        map.put("target", "upload_img");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", chatInfo.getId());
        map.put("picture", CodeUtils.imageToBase64(realFile));
        TcHttpUtils.getInstance().post(Constants.UPLOAD_IMUPIMG_URL, map, new TcResponseHandler<ImImg>(this) {
            @Override
            public void onSucceed(ImImg info) {
                sendMyImgMessage(info);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }


    /***
     * 查看图片
     * @param root
     * @param customMessageData
     */
    private void lookImImg(View root, CustomMessageData customMessageData) {
        // Called when a received image placeholder is tapped. It asks the server for the image's
        // state, caches that state, and either shows the destroyed placeholder or opens the viewer
        // once.
        Map<String, String> map = new HashMap<>();
        map.put("target", "get_img_info");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("img_id", customMessageData.getInfo());
        map.put("to_user_id", chatInfo.getId());
        TcHttpUtils.getInstance().post(Constants.IMUPIMG_URL, map, new TcResponseHandler<ImImg>(this) {
            @Override
            public void onSucceed(ImImg info) {
                // The server's flag is cached first, so a later redraw sees it even before any
                // change below.
                lodingCache(info);
                ImageView imgView = root.findViewById(R.id.img_view);
                root.findViewById(R.id.mohu_img).setVisibility(View.GONE);
                root.findViewById(R.id.img_rootview).setVisibility(View.VISIBLE);
                imgView.setVisibility(View.VISIBLE);
                // Flag "1" means the image was already viewed, so only the destroyed placeholder
                // is shown.
                if (info.getIs_snapchat().equals("1")) {//是阅后即焚
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgView.setImageResource(R.mipmap.mp_img_distoried);
                } else {
                    // Marks the image as viewed in the local cache before it opens, so redraws
                    // show it as destroyed and it cannot be opened again from this device.
                    info.setIs_snapchat("1");
                    lodingCache(info);
                    mIntent.putExtra("imgurl", info.getImg_url());
                    skipActivity(TcLookImgActivity.class);

                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgView.setImageResource(R.mipmap.mp_img_distoried);
                }

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Records one image's flag and writes the whole map back to storage, so the state survives
     * leaving the chat.
     */
    private void lodingCache(ImImg info) {
        cacheMap.put(info.getImg_id(), info.getIs_snapchat());
        MsgCache.putHashMapData(this, "msg", cacheMap);
    }


    /**
     * Draws custom messages. The payload is decoded and, if it is JSON with an "action" key, drawn
     * as a voice-link notice; otherwise it is parsed with Gson into CustomMessageData and drawn by
     * its numeric type (1 location, 2 image). Any other type, or an unparsable payload, draws
     * nothing.
     */
    public class CustomMessageDraw implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo info) {
            TIMCustomElem customElem = null;
            // Only the first element of the message is read, and it is cast as a custom element.
            customElem = (TIMCustomElem) info.getTIMMessage().getElement(0);
            CustomMessageData customMessageData = null;
            try {
                // The bytes are read as UTF-8 and passed through CodeUtils.decodeToString before
                // the JSON check.
                String str = new String(customElem.getData(), "UTF-8");
                str = CodeUtils.decodeToString(str);
                if (isJSONValid(str)) {
                    JSONObject jsonObject = new JSONObject(str);
                    // org.json's getString throws when "action" is absent, so a JSON payload
                    // without it goes to the catch block and is parsed there with Gson.
                    if (jsonObject.getString("action") != null) {//连麦
                        View msgRoot = LayoutInflater.from(App.getInstance()).inflate(R.layout.msg_micro, null, false);
                        TextView tv = msgRoot.findViewById(R.id.msg_tv);
                        if (info.getTIMMessage().getSender().equals(TcUserUtil.getUser().getUser_id())) {
                            tv.setTextColor(ContextCompat.getColor(TcChatActivity.this, R.color.white));
                        }
                        // action_type values 1 to 5 each set a label; any other value leaves the
                        // layout's default text.
                        String action_type = jsonObject.getString("action_type");
                        if (action_type.equals("1")) {
                            tv.setText("发起连麦");
                        }
                        if (action_type.equals("2")) {
                            tv.setText("接受连麦");
                        }
                        if (action_type.equals("3")) {
                            tv.setText("取消连麦");
                        }
                        if (action_type.equals("4")) {
                            tv.setText("挂断连麦");
                        }
                        if (action_type.equals("5")) {
                            tv.setText("超时取消连麦");
                        }

                        parent.addMessageContentView(msgRoot);

                        // Tapping any voice-link notice starts a new voice-link request.
                        msgRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                microphone();
                            }
                        });
                        return;
                    }
                }
                // Parses the raw, undecoded bytes, not the decoded string from above.
                customMessageData = new Gson().fromJson(new String(customElem.getData()), CustomMessageData.class);
            } catch (Exception e) {
                // A second Gson parse of the raw bytes; if that also fails the message is skipped.
                try {
                    customMessageData = new Gson().fromJson(new String(customElem.getData()), CustomMessageData.class);
                } catch (Exception ex) {
                    customMessageData = null;
                }

            }

            if (customMessageData == null) {
                return;
            }
            // 供下方点击回调使用的不可变引用
            final CustomMessageData messageData = customMessageData;

            int messageType;
            try {
                // A non-numeric type skips drawing.
                messageType = Integer.parseInt(customMessageData.type);
            } catch (NumberFormatException e) {
                return;
            }

            switch (messageType) {
                case 1: {
                    // Shows the place title; a tap parses the info field as "lat,lng" and opens
                    // the map with those coordinates, city and address.
                    View root = LayoutInflater.from(App.getInstance()).inflate(R.layout.msg_location, null, false);
                    TextView tv = root.findViewById(R.id.location_tv);
                    tv.setText(customMessageData.getData());
                    parent.addMessageContentView(root);
                    root.setOnClickListener(v -> {
                        if (messageData.getInfo() == null) {
                            return;
                        }
                        // Example: info "39.9,116.4" splits into lat 39.9 and lng 116.4; fewer
                        // than two parts or a non-number does nothing.
                        String[] strings = messageData.getInfo().split(",");
                        if (strings.length < 2) {
                            return;
                        }
                        double lat;
                        double lng;
                        try {
                            lat = Double.parseDouble(strings[0].trim());
                            lng = Double.parseDouble(strings[1].trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        mIntent.putExtra("lat", lat);
                        mIntent.putExtra("lng", lng);
                        mIntent.putExtra("city", messageData.getCity());
                        mIntent.putExtra("address", messageData.getAddress());
                        skipActivity(TcMapActivty.class);
                    });
                }
                break;

                // Own images load directly and open the viewer on tap. Received images depend on
                // cacheMap: no entry or "0" shows the blurred placeholder that calls lookImImg,
                // and any other value shows the destroyed placeholder.
                case 2: {
                    View root = LayoutInflater.from(App.getInstance()).inflate(R.layout.msg_myimg, null, false);
                    parent.addMessageContentView(root);
                    if (info.getFromUser().equals(TcUserUtil.getUser().getUser_id())) {
                        root.findViewById(R.id.my_imgrootview).setVisibility(View.VISIBLE);
                        root.findViewById(R.id.img_rootview).setVisibility(View.GONE);
                        root.findViewById(R.id.mohu_img).setVisibility(View.GONE);
                        ImageView imageView = root.findViewById(R.id.my_imgview);
                        GlideLoding.into(TcChatActivity.this, customMessageData.getData(), imageView);
                        root.setOnClickListener(v -> {
                            mIntent.putExtra("imgurl", messageData.getData());
                            skipActivity(TcLookImgActivity.class);
                        });

                        // Returning false lets the long press continue to other handlers.
                        root.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                return false;
                            }
                        });

                    } else {
                        // No cached state means this device has not yet looked the image up.
                        if (cacheMap.get(customMessageData.getInfo()) == null) {
                            root.findViewById(R.id.my_imgrootview).setVisibility(View.GONE);
                            root.findViewById(R.id.img_rootview).setVisibility(View.GONE);
                            root.findViewById(R.id.mohu_img).setVisibility(View.VISIBLE);
                            root.setOnClickListener(v -> {
                                lookImImg(v, messageData);
                            });
                        } else {
                            if (cacheMap.get(customMessageData.getInfo()).equals("0")) {
                                root.findViewById(R.id.my_imgrootview).setVisibility(View.GONE);
                                root.findViewById(R.id.img_rootview).setVisibility(View.GONE);
                                root.findViewById(R.id.mohu_img).setVisibility(View.VISIBLE);
                                root.setOnClickListener(v -> {
                                    lookImImg(v, messageData);
                                });
                            } else {//阅后即焚
                                root.findViewById(R.id.img_rootview).setVisibility(View.VISIBLE);
                                root.findViewById(R.id.mohu_img).setVisibility(View.GONE);
                                ImageView imgView = root.findViewById(R.id.img_view);
                                imgView.setVisibility(View.VISIBLE);
                                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imgView.setImageResource(R.mipmap.mp_img_distoried);
                            }
                        }

                    }
                }
                break;
            }


        }
    }

    /**
     * True only when the text parses as a JSON object; arrays and plain strings give false.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (Exception ex) {
            return false;
        }

        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback so audio does not continue after the chat leaves the foreground.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chat_layout != null) {
            // Leaves the chat in the UI kit; the null check covers a destroy that happens before
            // init assigned the layout.
            chat_layout.exitChat();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only sets the flag read by mLayoutChangeListener; onContextMenuClosed clears it.
        isShow = true;
    }


    @Override
    public void onContextMenuClosed(@NonNull Menu menu) {
        super.onContextMenuClosed(menu);
        isShow = false;
    }

    /**
     * Infers the keyboard height from the visible window frame and moves both the input bar and
     * the list at once, skipping while a context menu is open.
     */
    ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (isShow) {
                return;
            }

            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            WindowManager wm = getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            //获取屏幕高度
            int screenHeight = dm.heightPixels;
            // When the status bar dimension is not found, statusBarHeight stays -1, so
            // screenHeight grows by one pixel.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = -1;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            screenHeight = screenHeight - statusBarHeight;
            // Example: screen 2340 minus status bar 80 is 2260; a visible frame 1400 tall gives
            // 860, which is above 2260 / 3 = 753, so both views move up 860 pixels.
            int keyboardHeight = screenHeight - (rect.bottom - rect.top);
            if (keyboardHeight > screenHeight / 3) {
                inputLayout.animate().translationY(-keyboardHeight).setDuration(0).start();
                messageLayout.animate().translationY(-keyboardHeight).setDuration(0).start();
            } else {
                inputLayout.animate().translationY(0).start();
                messageLayout.animate().translationY(0).start();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful location pick carrying data is handled; the picked POI arrives under
        // "poi".
        if (requestCode == 10093 && resultCode == Activity.RESULT_OK && data != null) {
            PoiItem poiItem = data.getParcelableExtra("poi");
            sendLocation(poiItem);
        }
    }


    //发送位置
    private void sendLocation(PoiItem poiItem) {
        // A missing POI or address sends nothing; a missing title falls back to the default label.
        if (poiItem == null) {
            return;
        }
        if (poiItem.getSnippet() == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("type", "1");
        if (poiItem.getTitle() == null) {
            jsonObject.put("data", "位置");
        } else {
            jsonObject.put("data", poiItem.getTitle());
        }
        jsonObject.put("address", poiItem.getSnippet());
        jsonObject.put("city", poiItem.getCityName());
        // Written as "lat,lng" so the type 1 click handler can split it on the comma.
        jsonObject.put("info", poiItem.getLatLonPoint().getLatitude() + "," + poiItem.getLatLonPoint().getLongitude());
        MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(jsonObject.toJSONString());
        chat_layout.sendMyMessage(messageInfo, false);
    }


    //发送图片
    private void sendMyImgMessage(ImImg imImg) {
        // Builds a type "2" message whose data is the image url and whose info is the image id,
        // which cacheMap keys on.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("type", "2");
        jsonObject.put("data", imImg.getImg_url());
        jsonObject.put("info", imImg.getImg_id());
        MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(jsonObject.toJSONString());
        chat_layout.sendMyMessage(messageInfo, false);
    }


    /**
     * Sends a voice-link notice that CustomMessageDraw recognises by its "action" key.
     */
    public void sentMicrophone(String action_type, String to_account) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("action", "microphone");
        jsonObject.put("action_type", action_type);
        jsonObject.put("from_account", TcUserUtil.getUser().getUser_id());
        jsonObject.put("to_account", to_account);
        // The room id is the sender's id followed by the other account, so ids "100" and "200"
        // give "100200".
        jsonObject.put("room_id", TcUserUtil.getUser().getUser_id() + to_account);
        MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(jsonObject.toJSONString());
        chat_layout.sendMyMessage(messageInfo, false);
    }
}
