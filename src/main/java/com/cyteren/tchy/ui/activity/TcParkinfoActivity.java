/*
 * Shows another user's profile for the to_user_id intent extra and gates paid actions on it. init
 * wires the views, dialogs and album grid, then either checks a viewing quota through
 * setCount("10") or loads directly through http(), which stores the response in data and renders
 * it via initUserInfo and initDongTai. Album, call, wechat and chat taps follow one chain: if the
 * flag in data says the item is unlocked, act at once; otherwise show a dialog or ask the server
 * for a remaining count with setCount(type). A confirmed useCount or a successful payment ends in
 * unlockInfo(type), which sets the local flag and performs the action. Every tap routed through
 * OnClickListener except back_img is ignored until a load has filled data.
 */
package com.cyteren.tchy.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcImageAdapter2;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.DetailLabelBean;
import com.cyteren.tchy.bean.LookCount;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.bean.ParkinfoData;
import com.cyteren.tchy.bean.WxNumData;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcAttestationDialog;
import com.cyteren.tchy.ui.dialog.TcLaheiDialog;
import com.cyteren.tchy.ui.dialog.TcLookUserInfoDialog;
import com.cyteren.tchy.ui.dialog.TcMyIntroduceDialog;
import com.cyteren.tchy.ui.dialog.TcParkMoreDialog;
import com.cyteren.tchy.ui.dialog.TcPrivateChatDialog;
import com.cyteren.tchy.ui.dialog.TcShejiaoDialog;
import com.cyteren.tchy.ui.dialog.VipCountDialog;
import com.cyteren.tchy.ui.fragment.DongtaiFragment;
import com.cyteren.tchy.utils.AppUtils;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideLoding;
import com.cyteren.tchy.utils.LoctionUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.cyteren.tchy.utils.PayCallBack;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TcOnClickListener so that this instance can be passed both to v.setOnClickListener
 * and to TcLookUserInfoDialog. mIntent, payDialog, skipActivity and the loading helpers are not
 * declared here, so they are inherited from BaseActivity.
 */
public class TcParkinfoActivity extends BaseActivity implements TcOnClickListener {
    private final String TAG = "TcParkinfoActivity";
    /**
     * Null until the first successful http() and replaced on each reload. unlockInfo and follow
     * change its flags in place, so later taps see a new unlock or follow without another request.
     */
    private ParkinfoData data;
    /**
     * Compared against the logged-in user id in several places to detect that the viewer is
     * looking at their own profile.
     */
    public String to_user_id;
    private TcPrivateChatDialog privateChatDialog;
    public TcParkMoreDialog parkMoreDialog;
    private TcShejiaoDialog shejiaoDialog;
    private TcMyIntroduceDialog myIntroduceDialog;
    public TcLaheiDialog laheiDialog;
    private TcAttestationDialog attestationDialog;
    private VipCountDialog vipCountDialog;
    private TcLookUserInfoDialog lookUserInfoDialog;
    /**
     * Holds at most the first 8 entries of data.getImg_list(). The adapter keeps this same list,
     * so initUserInfo clears and refills it in place rather than assigning a new list.
     */
    private List<MyListImg.ImgData> images;

    /**
     * Rebuilt on each initUserInfo call from five optional profile fields, so its size never
     * exceeds the five tv_ slots.
     */
    private List<DetailLabelBean> detailLabels;//底部展示的标签
    private TcImageAdapter2 adapter;
    /**
     * Kept between taps so titleViewDoubleClick can measure the gap between two taps on the action
     * bar.
     */
    private long lastClickTime = 0; //上次点击时间
    private long newClickTime = 0;//本次点击时间

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_parkinfo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //隐藏导航栏
        hideTopView();
        hideStatusBar();
        // The bar starts fully transparent; the scroll listener below raises its alpha as the page
        // scrolls.
        v.getView(R.id.rl_action).setAlpha(0);
        v.setText(R.id.title_tv, getIntent().getStringExtra("name"));
        // Must be read before the dialogs below, because privateChatDialog and laheiDialog copy
        // the id when they are built.
        to_user_id = getIntent().getStringExtra("to_user_id");

        // All of these ids go to OnClickListener(View), which drops every tap except back_img
        // while data is still null.
        v.setOnClickListener(this, R.id.is_follow, R.id.img_tv3, R.id.lianmai_view, R.id.iv_picture, R.id.shejiao_view,
                R.id.right_img12, R.id.siliao_view, R.id.pingjia_view, R.id.back_img);
        // rl_actionbar has its own listener, so the title double-tap works even before any data
        // has loaded.
        v.getView(R.id.rl_actionbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleViewDoubleClick();
            }
        });
        //初始化隐藏微信号
        if(!Constants.mIsShowWeChat){
            // pingjia_view is the only tap entry to unlockWechat. With it hidden, the unlock can
            // still run through the "flag" intent extra handled in http().
            v.setVisible(R.id.pingjia_view, false);
        }

        /**
         * 初始化dialog
         */
        privateChatDialog = new TcPrivateChatDialog(this);
        // This is only an initial value; the branches that show the paid dialogs overwrite it with
        // data.getTo_user_id() first.
        privateChatDialog.to_user_id = to_user_id;
        parkMoreDialog = new TcParkMoreDialog(this);
        myIntroduceDialog = new TcMyIntroduceDialog(this);
        lookUserInfoDialog = new TcLookUserInfoDialog(this, this);
        laheiDialog = new TcLaheiDialog(this);
        laheiDialog.setTo_user_id(to_user_id);
        shejiaoDialog = new TcShejiaoDialog(this);
        vipCountDialog = new VipCountDialog(this);
        attestationDialog = new TcAttestationDialog(this);
        // The string the dialog hands back is used as the unlock type. useCount spends one count
        // on the server and then calls unlockInfo with that type.
        vipCountDialog.setOnLook(s -> {
            //使用一次权益
            useCount(s);
        });

        images = new ArrayList<>();
        detailLabels = new ArrayList<>();
        adapter = new TcImageAdapter2(R.layout.item_imag, images);
        adapter.isMyFragment = true;
        // Taps are ignored while mohu_view (the album lock) is visible, unless the profile is the
        // viewer's own. With more than 8 images, the eighth cell (position 7) opens the full
        // album. For example, with 12 images the grid shows 8 and tapping the last one opens
        // TcMyImgsActivity. With exactly 8 images, position 7 opens the single-image viewer at
        // that index.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (v.getView(R.id.mohu_view).getVisibility() == View.VISIBLE &&
                    !TcUserUtil.getUser().getUser_id().equals(to_user_id)) {
                return;
            }
            MyListImg album = new MyListImg();
            album.setList(data.getImg_list());
            //超过8张图时，第8张进入全部相册页
            if (data.getImg_list().size() > 8 && position == 7) {
                // http() sets CodeUtils.myListImg on every load; this path clears it before
                // opening the full album page and passes the album through the intent instead.
                CodeUtils.myListImg = null;
                mIntent.putExtra("imgs", album);
                mIntent.putExtra("nomy", true);
                mIntent.putExtra("to_user_id", to_user_id);
                skipActivity(TcMyImgsActivity.class);
            } else {
                mIntent.putExtra("imgs", album);
                mIntent.putExtra("position", position);
                mIntent.putExtra("to_user_id", to_user_id);
                skipActivity(TcOppositeImgActivity.class);
            }
        });
        // A four-column grid whose own vertical scrolling is switched off, so only the sl_view
        // NestedScrollView scrolls the page.
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        }).setAdapter(adapter);
        // On a successful purchase, the string passed back is used as the unlock type for
        // unlockInfo. A failed purchase changes nothing.
        payDialog.setPayCallBack(new PayCallBack() {
            @Override
            public void onSucceed(String string) {
                TcToastUtils.show("购买成功");
                unlockInfo(string);
            }
            @Override
            public void onFailure(String string) { }
        });

        //男性没花痴会员
        if(TcUserUtil.getUser().getIs_vip().equals("0") && TcUserUtil.getUser().getSex().equals("1")){
            //检查花痴次数
            setCount("10");
        }else{
            // VIP viewers and viewers whose sex is not "1" load at once. The setCount("10") branch
            // above only reaches http() when the server reports the profile unlocked or a count
            // left, so with no count data stays null.
            http();
        }

        //监听页面滑动，改变透明度
        ((NestedScrollView)v.getView(R.id.sl_view)).setOnScrollChangeListener(new View.OnScrollChangeListener(){
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                // Scroll position is converted to dp and divided by 200 to get the bar alpha. For
                // example, 100dp of scroll gives 0.5, and 200dp or more gives 1 after clamping.
                float distance = AppUtils.px2dp(getApplicationContext(), scrollY) / 200.0f;

                // Clamped to the range 0..1 because setAlpha expects that range, and scrollY can
                // exceed 200dp.
                distance = distance >= 1 ? 1 : distance;
                distance = distance <= 0 ? 0 : distance;
                v.getView(R.id.rl_action).setAlpha(distance);

                // The dark icons and the title texts appear only when the bar is fully opaque. At
                // any partial alpha the white icons are kept and title_tv and memo_name stay gone.
                if (distance == 1) {
                    v.getImageView(R.id.back_img).setImageResource(R.drawable.back_black);
                    v.getImageView(R.id.right_img12).setImageResource(R.drawable.ic_more_black);
                    v.setVisibility(R.id.title_tv, View.VISIBLE);
                    v.setVisibility(R.id.memo_name, View.VISIBLE);
                }else{
                    v.getImageView(R.id.back_img).setImageResource(R.drawable.back_white);
                    v.getImageView(R.id.right_img12).setImageResource(R.drawable.ic_more_white);
                    v.setVisibility(R.id.title_tv, View.GONE);
                    v.setVisibility(R.id.memo_name, View.GONE);
                }
            }
        });
    }

    /**
     * 设置沉浸式
     */
    @Override
    protected void initStatusBar() {
        // The status bar is transparent, the content is not padded for system windows, and status
        // bar icons are dark. This matches the hidden top view and the transparent header.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(false)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarEnable(false)
                .init();
    }

    /**
     * 监听标题双击事件
     */
    private void titleViewDoubleClick() {
        //获取当前点击时间
        newClickTime = System.currentTimeMillis();
        // Two taps less than 350 ms apart scroll the page to the top. For example, taps at 1000 ms
        // and 1300 ms differ by 300 ms, so the page scrolls. lastClickTime is updated on every
        // tap, so a third quick tap scrolls again.
        if (newClickTime - lastClickTime < 350) {
            ((NestedScrollView)v.getView(R.id.sl_view)).scrollTo(0, 0);
        }
        lastClickTime = newClickTime;
    }


    /**
     * 动态，直接嵌入父布局中
     */
    private void initDongTai() {
        // Called after every successful load, so the "1"/to_user_id fragment always matches the
        // current user id.
        DongtaiFragment f = new DongtaiFragment("1", to_user_id);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.f_dt, f, f.getClass().getName());
        // commitAllowingStateLoss does not throw IllegalStateException when the network callback
        // arrives after the activity state has been saved, which a plain commit would.
        transaction.commitAllowingStateLoss();
    }

    /**
     * @param type 解锁类型，1 相册，2 连麦，3 微信，4 私聊
     */
    private void unlockInfo(String type) {
        // Needs data to be loaded. Type "1" removes the album overlays locally, "2" starts a call,
        // "3" marks wechat visible and fetches it, and "4" opens chat. Any other type changes
        // nothing.
        if (type.equals("1")) {
            data.setAlbum_unlock("1");
            v.setVisible(R.id.privacy_view, false);
            v.setVisible(R.id.mohu_view, false);
        }
        if (type.equals("2")) {
            data.setMicrophone_unlock("1");
            microphone();
        }
        if (type.equals("3")) {
            data.setHide_wechat("0");
            data.setWx_unlock("1");
            getWx();
            return;
        }
        if (type.equals("4")) {
            data.setIm_unlock("1");
            toChat();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A static flag set outside this class; it is reset before reloading so each request for a
        // refresh causes exactly one reload.
        if (CodeUtils.parkinfoRefresh) {
            CodeUtils.parkinfoRefresh = false;
            http();
        }
        // Refreshes an open pay dialog when the user comes back, for example from a payment
        // screen.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.refresh();
        }
    }

    /**
     * @param type 类型，1 相册，2 连麦，3 微信，4 私聊，10 获取解锁权益
     */
    private void setCount(String type) {
        // Queries the remaining count without spending it (use_type "0"; useCount sends "1"). The
        // returned user_count then picks the dialog to show. Type "10" is the viewing quota
        // checked before the profile loads.
        showLoding();
        Map<String, String> map = new HashMap<>();
        map.put("target", "user_count");
        map.put("to_user_id", to_user_id);
        map.put("type", type);
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("use_type", "0");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map,
                new TcResponseHandler<LookCount>(this) {
                    @Override
                    public void onSucceed(LookCount lookCount) {
                        hideLoding();
                        // Defaults for a possible paid unlock: the type is stored on the dialog,
                        // and the price is 70 unless the album case below replaces it with the
                        // album price.
                        int count = lookCount.getUser_count();
                        privateChatDialog.type = type;
                        privateChatDialog.money = 70;
                        String huaBiMessage = "";
                        // Picks the "no count left" text for the buy dialog. Non-VIP viewers get
                        // wording about counts being used up; VIP viewers get wording about
                        // today's counts being used up.
                        switch (type) {
                            case "1":
                                if (TcUserUtil.getUser().getIs_vip().equals("0")) {
                                    huaBiMessage = "您的次数已用光，是否购买次数解锁相册";
                                } else {
                                    huaBiMessage = "您今日的次数已用光，是否购买次数解锁相册";
                                }
                                privateChatDialog.money = data.getAlbum_currency();
                                break;
                            case "2":
                                if (TcUserUtil.getUser().getIs_vip().equals("0")) {
                                    huaBiMessage = "您的次数已用光，是否购买次数解锁连麦";
                                } else {
                                    huaBiMessage = "您今日的次数已用光，是否购买次数解锁连麦";
                                }
                                break;
                            case "3":
                                if (TcUserUtil.getUser().getIs_vip().equals("0")) {
                                    huaBiMessage = "您的次数已用光，是否购买次数解锁微信";
                                } else {
                                    huaBiMessage = "您今日的次数已用光，是否购买次数解锁微信";
                                }
                                break;
                            case "4":
                                if (TcUserUtil.getUser().getIs_vip().equals("0")) {
                                    huaBiMessage = "您的次数已用光，是否购买次数解锁私聊";
                                } else {
                                    huaBiMessage = "您今日的次数已用光，是否购买次数解锁私聊";
                                }
                                break;
                        }
                        // Quota check before loading. If the profile is already unlocked, load it.
                        // With count 0, show the dialog only and do not load. With counts 1..4,
                        // show the remaining count and load; for example, count 3 shows the dialog
                        // and then calls http(). Counts above 4 load silently. A negative count
                        // falls into the 1..4 branch.
                        if (TextUtils.equals(type, "10")) {
                            if (TextUtils.equals(lookCount.getIs_unlock(), "1")) {
                                http();
                            } else {
                                if (count == 0) {//用完了
                                    lookUserInfoDialog.show(count);
                                } else if (count <= 4) {//剩余4次及之前，显示剩余次数
                                    lookUserInfoDialog.show(count);
                                    http();
                                }else{
                                    http();
                                }
                            }
                        } else if (TextUtils.equals(type, "1") || TextUtils.equals(type, "2")
                                || TextUtils.equals(type, "3")) {
                            // Album, call and wechat: with no count left, offer a purchase;
                            // otherwise ask for confirmation in vipCountDialog, whose callback
                            // spends a count through useCount.
                            if (count <= 0) {
                                privateChatDialog.showVipNoCount(huaBiMessage);
                            } else {
                                vipCountDialog.show(type);
                            }
                        } else if (TextUtils.equals(type, "4")) {
                            // Chat. A non-VIP male with exactly one count is offered that free
                            // unlock; with any other count he sees the 70-coin paid dialog. A
                            // female without verification works the same way: count 1 is free, any
                            // other count opens the verification dialog. VIP males and verified
                            // females follow the album/call/wechat rule.
                            if (TcUserUtil.getUser().getSex().equals("1")) {//男性
                                if (TcUserUtil.getUser().getIs_vip().equals("0")) {//男性没花痴会员
                                    if (count == 1) {
                                        vipCountDialog.showWithTitle("4", "非Vip仅有一次免费解锁私聊机会，是否解锁？");
                                        return;
                                    }
                                    privateChatDialog.to_user_id = data.getTo_user_id();
                                    privateChatDialog.show("是否私聊？", "成为会员，免费私聊", "付费私聊（70币）", data.getPicture_zoom());
                                } else {//男性花痴会员
                                    // Skips showing a dialog once the activity is finishing.
                                    if (isFinishing()){
                                        return;
                                    }
                                    if (count <= 0) {//没用次数
                                        privateChatDialog.showVipNoCount(huaBiMessage);
                                    } else {
                                        vipCountDialog.show(type);
                                    }
                                }
                            } else {//女性
                                if (!TcUserUtil.getUser().getIs_true().equals("1")) {//没认证
                                    if (isFinishing()){
                                        return;
                                    }
                                    if (count == 1) {//未真人认证，仅一次免费解锁私聊
                                        vipCountDialog.showWithTitle("4", "未真人认证仅有一次免费解锁私聊机会，是否解锁？");
                                    } else {
                                        attestationDialog.showSiliao(data.getTo_user_id());
                                    }
                                } else { //认证
                                    if (isFinishing()){
                                        return;
                                    }
                                    if (count <= 0) {//没用次数
                                        privateChatDialog.showVipNoCount(huaBiMessage);
                                    } else {//有用次数显示花痴次数弹框
                                        vipCountDialog.show(type);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Only the loading state is cleared. For type "10" this means http() is
                        // never called and data stays null.
                        hideLoding();
                    }
                });
    }

    /**
     * @param type 类型，1 相册，2 连麦，3 微信，4 私聊
     */
    private void useCount(String type) {
        // Spends one count on the server (use_type "1"). The count in the reply is ignored and
        // unlockInfo performs the unlock with the same type.
        showLoding();
        Map<String, String> map = new HashMap<>();
        map.put("target", "user_count");
        map.put("to_user_id", to_user_id);
        map.put("type", type);
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("use_type", "1");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map,
                new TcResponseHandler<LookCount>(this) {
                    @Override
                    public void onSucceed(LookCount lookCount) {
                        hideLoding();
                        unlockInfo(type);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        hideLoding();
                    }
                });
    }

    private void http() {
        showLoding();
        Map map = new HashMap<>();
        map.put("target", "detail");
        map.put("to_user_id", to_user_id);
        // Location values are turned into strings by concatenation with "", so whatever
        // LoctionUtils currently holds is sent.
        map.put("lng", LoctionUtils.getInstance().longitude + "");
        map.put("lat", LoctionUtils.getInstance().latitude + "");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map, new TcResponseHandler<ParkinfoData>(this) {
            @Override
            public void onSucceed(ParkinfoData data) {
                hideLoding();
                // A null body is logged and ignored, so any previously loaded data stays in place.
                if (null == data) {
                    LogUtil.e("ParkinfoActivity", "获取用户信息请求出错");
                    return;
                }
                TcParkinfoActivity.this.data = data;
                MyListImg album = new MyListImg();
                album.setList(data.getImg_list());
                // Every load publishes the full album to CodeUtils.myListImg, including images
                // beyond the 8 shown in the grid.
                CodeUtils.myListImg = album;
                initUserInfo();
                // This runs on each successful load, and each call replaces the DongtaiFragment in
                // R.id.f_dt with a fresh one.
                initDongTai();
                comment_count();
                getComment_countType();
                // The "flag" extra runs the wechat unlock chain after every successful load,
                // including reloads triggered in onResume.
                if (getIntent().getBooleanExtra("flag", false)) {
                    unlockWechat();
                }

                // Sex "1" selects the male pronoun for the chat button; any other value selects
                // the female one.
                if(TextUtils.equals(data.getSex(), "1")){
                    v.setText(R.id.tv_chat_to, "私聊他");
                }else{
                    v.setText(R.id.tv_chat_to, "私聊她");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                hideLoding();
                // Only an error message containing the frozen-account text closes the screen.
                // Other failures just hide loading and leave data as it was, which is null on a
                // first load.
                if (errMsg.contains("冻结")) {
                    TcToastUtils.show("该账号已被冻结");
                    finish();
                }
            }
        });
    }

    private void initUserInfo() {

        //是否设置了备注名
        if (data.getMemo_name().isEmpty()) {
            v.setVisible(R.id.memo_name, false);
            v.setText(R.id.title_tv, data.getNickname());
            v.setTextColor(R.id.title_tv, Color.BLACK);
            v.setText(R.id.tv_nc, data.getNickname());
            v.setTextColor(R.id.tv_nc, Color.BLACK);
        } else {
            v.setText(R.id.memo_name, data.getMemo_name());
            v.setText(R.id.title_tv, "(" + data.getNickname() + ")");
            v.setTextColor(R.id.title_tv, Color.GRAY);

            v.setText(R.id.tv_bz, data.getMemo_name());
            v.setText(R.id.tv_nc, "(" + data.getNickname() + ")");
            v.setTextColor(R.id.tv_nc, Color.GRAY);
        }

        parkMoreDialog.to_user_id = data.getTo_user_id();
        // With a non-empty list, only the first 8 images go into the grid, while adapter.size gets
        // the full count; for example, 12 images give 8 cells and size 12.
        if (data.getImg_list().size() == 0) {
            v.setVisible(R.id.xiangce_view2, false);
        } else {
            images.clear();
            if (data.getImg_list().size() > 8) {
                for (int i = 0; i < 8; i++) {
                    images.add(data.getImg_list().get(i));
                }
            } else {
                images.addAll(data.getImg_list());
            }

            //设置图片总数
            adapter.size = data.getImg_list().size();
            adapter.notifyDataSetChanged();

            //动态设置蒙版的宽高
            v.getView(R.id.xiangce_view2).post(() -> {
                int height = v.getView(R.id.xiangce_view2).getHeight();
                int width = v.getView(R.id.xiangce_view2).getWidth();
                ViewGroup.LayoutParams privacyParams = v.getView(R.id.privacy_view).getLayoutParams();
                privacyParams.height = height;
                privacyParams.width = width;
                v.getView(R.id.privacy_view).setLayoutParams(privacyParams);
                ViewGroup.LayoutParams mohuParams = v.getView(R.id.mohu_view).getLayoutParams();
                mohuParams.height = height;
                mohuParams.width = width;
                v.getView(R.id.mohu_view).setLayoutParams(mohuParams);
            });
        }
        GlideLoding.intoMyHade(TcParkinfoActivity.this, data.getPicture_zoom(), v.getImageView(R.id.iv_picture));

        // City and distance share one line, separated by two spaces.
        v.setText(R.id.tv_label1, data.getLocation_city() + "  " + data.getDistance());

        if (data.getOnline().equals("1")) {
            v.setVisible(R.id.iv_online_status, true);
            v.setVisible(R.id.tv_online_status, true);
        } else {
            v.setVisible(R.id.iv_online_status, false);
            v.setVisible(R.id.tv_online_status, false);
        }

        //个人签名，第二行显示
        detailLabels.clear();
        if (TextUtils.isEmpty(data.getDescription())) {
            v.setVisibility(R.id.tv_label2, View.GONE);
        } else {
            v.setText(R.id.tv_label2, data.getDescription());
            v.setVisibility(R.id.tv_label2, View.VISIBLE);
        }
        //添加标签
        if (!TextUtils.isEmpty(data.getAge())) {
            detailLabels.add(new DetailLabelBean(data.getAge(), R.mipmap.detail_label_icon1));
        }

        if (!TextUtils.isEmpty(data.getHeight_name())) {
            detailLabels.add(new DetailLabelBean(data.getHeight_name(), R.mipmap.detail_label_icon2));
        }
        if (!TextUtils.isEmpty(data.getWeight_name())) {
            detailLabels.add(new DetailLabelBean(data.getWeight_name(), R.mipmap.detail_label_icon3));
        }
        if (!TextUtils.isEmpty(data.getConstellation())) {
            detailLabels.add(new DetailLabelBean(data.getConstellation(), R.mipmap.detail_label_icon4));
        }
        if (!TextUtils.isEmpty(data.getOccupat_name())) {
            detailLabels.add(new DetailLabelBean(data.getOccupat_name(), R.mipmap.detail_label_icon5));
        }

        //显示标签，最多5个
        if (detailLabels.isEmpty()) {
            // tv_5 is hidden here as well as the whole ll_label row.
            v.setVisibility(R.id.ll_label, View.GONE);
            v.setVisibility(R.id.tv_5, View.GONE);
        } else {
            //底部标签
            v.setVisibility(R.id.ll_label, View.VISIBLE);
            // Fill the slots tv_1..tv_5 in order, using the list index. Each slot takes the icon
            // of the field that filled it, so a missing age shifts height into slot 1 with the
            // height icon. Slots beyond the list size are hidden.
            int[] slots = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5};
            for (int i = detailLabels.size(); i < slots.length; i++) {
                v.setVisibility(slots[i], View.GONE);
            }
            // The index selects the slot, so at most five cases are needed; the list cannot grow
            // beyond five.
            for (int i = 0; i < detailLabels.size(); i++) {
                switch (i) {
                    case 0:
                        v.setVisibility(R.id.tv_1, View.VISIBLE);
                        Drawable drawable1 = getDrawable(detailLabels.get(i).getIcon());
                        // setCompoundDrawables draws nothing for a drawable without bounds, so
                        // each icon's bounds are set to its minimum size first.
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        v.getTextView(R.id.tv_1).setCompoundDrawables(drawable1, null, null, null);

                        v.setText(R.id.tv_1, detailLabels.get(i).getName());
                        break;
                    case 1:
                        v.setVisibility(R.id.tv_2, View.VISIBLE);
                        Drawable drawable2 = getDrawable(detailLabels.get(i).getIcon());
                        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                        v.getTextView(R.id.tv_2).setCompoundDrawables(drawable2, null, null, null);

                        v.setText(R.id.tv_2, detailLabels.get(i).getName());
                        break;
                    case 2:
                        v.setVisibility(R.id.tv_3, View.VISIBLE);
                        Drawable drawable3 = getDrawable(detailLabels.get(i).getIcon());
                        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                        v.getTextView(R.id.tv_3).setCompoundDrawables(drawable3, null, null, null);

                        v.setText(R.id.tv_3, detailLabels.get(i).getName());
                        break;
                    case 3:
                        v.setVisibility(R.id.tv_4, View.VISIBLE);
                        Drawable drawable4 = getDrawable(detailLabels.get(i).getIcon());
                        drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                        v.getTextView(R.id.tv_4).setCompoundDrawables(drawable4, null, null, null);

                        v.setText(R.id.tv_4, detailLabels.get(i).getName());
                        break;
                    case 4:
                        v.setVisibility(R.id.tv_5, View.VISIBLE);
                        Drawable drawable5 = getDrawable(detailLabels.get(i).getIcon());
                        drawable5.setBounds(0, 0, drawable5.getMinimumWidth(), drawable5.getMinimumHeight());
                        v.getTextView(R.id.tv_5).setCompoundDrawables(drawable5, null, null, null);

                        v.setText(R.id.tv_5, detailLabels.get(i).getName());
                        break;
                }
            }
        }


        //判断是否真人认证
        if (data.getIs_true().equals("1")) {
            v.setVisible(R.id.is_true, true);
            if (TextUtils.equals(data.getSex(), "2") && TextUtils.equals(data.getIs_goddess(), "1")) {
                if (App.isHuaWei) {//华为使用真人认证图标
                    v.setImageResource(R.id.is_true, R.mipmap.ic_face_certification_badge);
                } else {
                    v.setImageResource(R.id.is_true, R.mipmap.ic_goddess_certification_badge);
                }
            } else {
                v.setImageResource(R.id.is_true, R.mipmap.ic_face_certification_badge);
            }

        } else {
            v.setVisible(R.id.is_true, false);
        }
        //判断该用户是否为风险用户
        if (!data.getIs_true().equals("1") && data.getSex().equals("2")) {
            v.setVisible(R.id.iv_fengxian, true);
        } else {
            v.setVisible(R.id.iv_fengxian, false);
        }

        //是否能跟对方连麦，0是不能，1是能
        if (data.getIs_lianmai().equals("0")) {
            v.setVisible(R.id.is_lianmai, true);
        } else {
            v.setVisible(R.id.is_lianmai, false);
        }

        //是否被加入黑名单了，1是 ，0否
        if (data.getIs_blacklist().equals("1")) {
            //设置dialog
            parkMoreDialog.lahei = true;
            // Both branches refresh the menu text after setting lahei, so the menu always matches
            // the latest load.
            parkMoreDialog.setLaheiText();
        } else {
            parkMoreDialog.lahei = false;
            parkMoreDialog.setLaheiText();
        }

        //判断是否关注该用户，1已经关注，0未关注
        if (data.getIs_follow().equals("0")) {
            v.setImageResource(R.id.is_follow, R.mipmap.ic_rateempty_big);
        } else {
            v.setImageResource(R.id.is_follow, R.mipmap.ic_ratefull_big);
        }
        //判断是否解锁了照片
        if (data.getAlbum_unlock().equals("0") && !TcUserUtil.getUser().getUser_id().equals(to_user_id)) {
            //判断是否设置了隐私
            if (data.getPrivacy_type().equals("1")) {
                v.setVisible(R.id.privacy_view, false);
                v.setVisible(R.id.mohu_view, false);
            }
            if (data.getPrivacy_type().equals("2")) {
                v.setVisible(R.id.privacy_view, true);
                v.setVisible(R.id.mohu_view, true);
                v.setText(R.id.img_tv2, "有" + data.getImg_list().size() + "张照片设置了相册锁");
                //解锁需要
                if (TcUserUtil.getUser().getSex().equals("1")) {
                    v.setText(R.id.tv_unlock_des, "解锁相册需花费" + data.getAlbum_currency() + "花园币·会员免费");
                } else {
                    v.setText(R.id.tv_unlock_des, "解锁相册需花费" + data.getAlbum_currency() + "花园币·认证后免费");
                }

            }
        } else {
            v.setVisible(R.id.privacy_view, false);
            v.setVisible(R.id.mohu_view, false);
        }

        //判断用户信息是否为自己的
        if (TcUserUtil.getUser().getUser_id().equals(to_user_id)) {
            v.setVisible(R.id.iv_fengxian, false);
            //设置右上角菜单为自己的类型
            parkMoreDialog.setMyType();
        }
    }

    /**
     * 私聊，未解锁时检查次数
     */
    private void lookChat() {
        // Chatting with oneself is refused before data is checked. After that, an unlocked chat
        // opens at once, and a locked one goes through the type "4" count rules in setCount.
        if (TcUserUtil.getUser().getUser_id().equals(to_user_id)) {
            TcToastUtils.show("不能私聊自己哦");
            return;
        }
        if (data == null) {
            return;
        }
        if (data.getIm_unlock().equals("1")) {
            toChat();
        } else {
            setCount("4");
        }
    }

    /**
     * @param isFollow     true 关注，false 取消关注
     * @param to_user_id   userid
     * @describe 关注用户
     */
    private void follow(boolean isFollow, String to_user_id) {
        // The request target toggles between adding and cancelling a follow. Only on success are
        // the local flag and star icon updated and data shared through CodeUtils.parkinfoData. On
        // failure nothing changes, so the icon keeps showing the server state.
        Map<String, String> map = new HashMap<>();
        if (isFollow) {
            map.put("target", "add_follow");
        } else {
            map.put("target", "cancel_follow");
        }
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", to_user_id);
        TcHttpUtils.getInstance().post(Constants.FOLLOW_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                if (isFollow) {
                    TcParkinfoActivity.this.data.setIs_follow("1");
                } else {
                    TcParkinfoActivity.this.data.setIs_follow("0");
                }

                if (TcParkinfoActivity.this.data.getIs_follow().equals("0")) {
                    v.setImageResource(R.id.is_follow, R.mipmap.ic_rateempty_big);
                } else {
                    v.setImageResource(R.id.is_follow, R.mipmap.ic_ratefull_big);
                }
                TcParkinfoActivity.this.data.setTo_user_id(to_user_id);
                CodeUtils.parkinfoData = TcParkinfoActivity.this.data;
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
    }

    public void comment_count() {
    }

    private void getComment_countType() {
    }

    /**
     * 点击事件监听
     *
     * @param view The view that was clicked.
     */
    @Override
    public void OnClickListener(View view) {
        // Every action below reads data, so only back_img works before the first successful load.
        if (data == null && view.getId() != R.id.back_img) {
            return;
        }
        switch (view.getId()) {
            case R.id.back_img://返回
                finish();
                break;
            case R.id.img_tv3:
                if (data == null) {
                    return;
                }
                // Album unlock chain. A non-VIP male sees the paid dialog at the album price. An
                // unverified female gets the verification dialog with that price. VIP males and
                // verified females go through the setCount("1") count rules.
                privateChatDialog.money = data.getAlbum_currency();
                privateChatDialog.type = "1";
                if (TcUserUtil.getUser().getSex().equals("1")) {//为男
                    if (TcUserUtil.getUser().getIs_vip().equals("0")) {//没会员花痴
                        privateChatDialog.to_user_id = data.getTo_user_id();
                        privateChatDialog.show("是否解锁相册？", "成为会员，免费查看",
                                "付费查看（" + data.getAlbum_currency() + "币）", data.getPicture_zoom());
                        return;
                    }
                    setCount("1");
                } else {//女性
                    //没认证，用attestationDialog显示
                    if (!TcUserUtil.getUser().getIs_true().equals("1")) {
                        attestationDialog.show(data.getAlbum_currency(), data.getTo_user_id());
                        return;
                    }
                    setCount("1");
                }
                break;
            case R.id.is_follow://是否关注
                // The current is_follow value decides the request: "1" sends a cancel, any other
                // value sends a follow.
                follow(!data.getIs_follow().equals("1"), to_user_id);
                break;
            case R.id.iv_picture://头像
                //查看头像
                if (data == null) {
                    return;
                }
                mIntent.putExtra("imgurl", data.getPicture());
                skipActivity(TcLookImgActivity.class);
                break;
            // Checks run in order: self, whether the other user blocks calls, skip_lianmai, an
            // existing purchase, and only then the paid flow. This means skip_lianmai starts a
            // call without any payment.
            case R.id.lianmai_view://连麦
                if (data == null) {
                    return;
                }
                if (TcUserUtil.getUser().getUser_id().equals(to_user_id)) {
                    TcToastUtils.show("不能跟自己连麦哦");
                    return;
                }
                //是否能跟对方连麦，0是不能，1是能
                if (data.getIs_lianmai().equals("0")) {
                    TcToastUtils.show("对方禁止连麦");
                    return;
                }
                //判断是否跳过连麦付费
                if (data.getSkip_lianmai().equals("1")) {
                    microphone();
                    return;
                }
                //判断是否购买连麦
                if (data.getMicrophone_unlock().equals("1")) {
                    microphone();
                } else {
                    //付费连麦
                    privateChatDialog.money = 70;
                    privateChatDialog.type = "2";
                    if (TcUserUtil.getUser().getSex().equals("1")) {
                        if (TcUserUtil.getUser().getIs_vip().equals("0")) {//非vip
                            privateChatDialog.to_user_id = data.getTo_user_id();
                            privateChatDialog.show("是否连麦？", "成为会员，免费连麦", "付费连麦（70币）", data.getPicture_zoom());
                        } else {
                            setCount("2");
                        }
                    } else {
                        if (!TcUserUtil.getUser().getIs_true().equals("1")) {
                            if (isFinishing()){
                                return;
                            }
                            attestationDialog.showLianmai(data.getTo_user_id());
                        } else {
                            setCount("2");
                        }
                    }
                }
                break;
            case R.id.pingjia_view://查看微信号
                unlockWechat();
                break;
            case R.id.right_img12://更多
                parkMoreDialog.show();
                break;
            case R.id.shejiao_view://社交
                shejiaoDialog.show();
                break;
            // skip_chat "1" opens the chat directly; otherwise lookChat applies the self check and
            // the unlock rules.
            case R.id.siliao_view://私聊
                if (data == null) {
                    return;
                }
                //判断是否跳过私聊
                if (data.getSkip_chat().equals("1")) {
                    toChat();
                    return;
                }
                lookChat();
                break;
        }
    }

    /**
     * 解锁查看微信信息
     */
    private void unlockWechat() {
        // Same shape as the album and call chains. An existing wx_unlock fetches at once.
        // Otherwise the price is 70: a non-VIP male sees the paid dialog, an unverified female
        // gets showWx, and the rest go through setCount("3").
        if (data == null) {
            return;
        }
        //判断是否购买微信
        if (data.getWx_unlock().equals("1")) {
            getWx();
            return;
        }
        //付费解锁微信
        privateChatDialog.money = 70;
        privateChatDialog.type = "3";
        if (TcUserUtil.getUser().getSex().equals("1")) {
            if (TcUserUtil.getUser().getIs_vip().equals("0")) {
                privateChatDialog.to_user_id = data.getTo_user_id();
                privateChatDialog.show("是否解锁微信？", "成为会员，免费解锁", "付费解锁（70币）", data.getPicture_zoom());
                return;
            } else {
                setCount("3");
            }
        } else {
            if (!TcUserUtil.getUser().getIs_true().equals("1")) {
                attestationDialog.showWx(data.getTo_user_id());
            } else {
                setCount("3");
            }
        }
    }

    /**
     * 打开连麦
     */
    private void microphone() {
        // The caller's own user id serves as room_id. The TcOpenMicroActivity screen opens only
        // after the server accepts the request; a failure is silent.
        String room_id = TcUserUtil.getUser().getUser_id();
        Map<String, String> map = new HashMap<>();
        map.put("target", "microphone");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", to_user_id);
        map.put("action_type", "1");
        map.put("room_id", room_id);
        TcHttpUtils.getInstance().post(Constants.IMUPIMG_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                mIntent.putExtra("userid", TcUserUtil.getUser().getUser_id());
                mIntent.putExtra("to_userid", to_user_id);
                mIntent.putExtra("room_id", room_id);
                skipActivity(TcOpenMicroActivity.class);
            }

            @Override
            public void onFailure(String errMsg) {
            }
        });
    }

    /**
     * 打开私聊
     */
    private void toChat() {
        // The chat title prefers the memo name over the nickname, matching the header in
        // initUserInfo. The conversation is a one-to-one C2C chat keyed by to_user_id.
        ChatInfo chatInfo = new ChatInfo();
        if (data.getMemo_name().isEmpty()) {
            chatInfo.setChatName(data.getNickname());
        } else {
            chatInfo.setChatName(data.getMemo_name());
        }
        chatInfo.setId(to_user_id);
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setTopChat(true);
        mIntent.putExtra("chatinfo", chatInfo);
        skipActivity(TcChatActivity.class);
    }

    /**
     * 获取微信信息
     */
    private void getWx() {
        // The returned value is decoded with CodeUtils.decodeToString. A decode error or an empty
        // result ends without any change. Otherwise the value is stored in data and passed to
        // myIntroduceDialog.lockWx.
        Map<String, String> map = new HashMap<>();
        map.put("target", "private_info");
        map.put("to_user_id", to_user_id);
        map.put("info_type", "wechat");
        TcHttpUtils.getInstance().post(Constants.GET_WX, map, new TcResponseHandler<WxNumData>(this) {
            @Override
            public void onSucceed(WxNumData wxNumData) {
                if (wxNumData != null && !TextUtils.isEmpty(wxNumData.getWechat())) {
                    //解密
                    String wx = "";
                    try {
                        wx = CodeUtils.decodeToString(wxNumData.getWechat());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(wx)) {
                        return;
                    }
                    TcParkinfoActivity.this.data.setWechat(wx);
                    if (myIntroduceDialog != null) {
                        myIntroduceDialog.lockWx(1, TcParkinfoActivity.this.data.getWechat());
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                LogUtil.e(TAG, errMsg);
            }
        });
    }
}
