/*
 * Shows the signed-in user's own profile page. It first fills the views from the user saved by
 * TcUserUtil, then sends several posts (profile, invite info, balance, follow count, crop setting)
 * whose callbacks update views or fields. Pull-to-refresh repeats these calls and also refreshes
 * whichever child page is visible. The XcFragment and DongtaiFragment pages share the f_content
 * container and are swapped by hiding and showing them. Tapping the avatar runs a permission
 * request, the picture picker, Luban compression and a Base64 upload, and the new picture URL is
 * saved back into the stored user.
 */
package com.cyteren.tchy.ui.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcAppUtils;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.CurrencyData;
import com.cyteren.tchy.bean.ExtensionData;
import com.cyteren.tchy.bean.HeadImg;
import com.cyteren.tchy.bean.ParkListData;
import com.cyteren.tchy.bean.PictureTailoring;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.TcChexiaoRenzheng;
import com.cyteren.tchy.ui.activity.TcContactServiceActivity;
import com.cyteren.tchy.ui.activity.TcInvitationCodeList;
import com.cyteren.tchy.ui.activity.TcManRenzhengActivity;
import com.cyteren.tchy.ui.activity.TcMyLoveListActivity;
import com.cyteren.tchy.ui.activity.TcRenzhenActivity1;
import com.cyteren.tchy.ui.activity.TcSetActivity;
import com.cyteren.tchy.ui.activity.TcSheRenzhengActivity;
import com.cyteren.tchy.ui.activity.UserInfoActivity;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.ui.activity.WalletActivity;
import com.cyteren.tchy.ui.activity.WebViewActivity;
import com.cyteren.tchy.ui.dialog.TcMyIntroduceDialog;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideEngine;
import com.cyteren.tchy.utils.GlideLoding;
import com.cyteren.tchy.utils.LoctionUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.cyteren.tchy.utils.PermissionHelper;
import com.cyteren.tchy.utils.TIMUtils;
import com.cyteren.tchy.utils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TcMyFragment extends BaseFragment implements TcOnClickListener {
    private final String TAG = "MyFragment";
    private NestedScrollView scroll_view;
    /**
     * The page currently shown in f_content. It is compared by reference with xcFragment and
     * dtFragment to decide which page to refresh and whether a switch is needed.
     */
    private Fragment currentFragment;
    private Fragment xcFragment;
    private Fragment dtFragment;
    /**
     * Millisecond timestamps of the last two calls to titleViewDoubleClick, used to detect a
     * double tap.
     */
    private long lastClickTime = 0L;
    private long newClickTime = 0L;
    /**
     * Starts as true. onResume reloads the profile and invite info only while this is true, and
     * the avatar flow and pull-to-refresh set it back to true.
     */
    boolean refresh = true;
    /**
     * Holds the last non-zero follow count. An empty response leaves it unchanged.
     */
    private int followNum;
    private SmartRefreshLayout swipeRefreshLayout;
    private TcMyIntroduceDialog myIntroduceDialog;
    /**
     * Set by picture_tailoring. startImg reads it to decide whether the avatar crop step is
     * enabled. While it is null, cropping stays off.
     */
    private PictureTailoring pictureTailoring;
    /**
     * Set by extension(). The invite and customer-service taps read it. Until the first successful
     * response it is null, and the invite tap then does nothing.
     */
    private ExtensionData extensionData;

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_my;
    }


    @Override
    protected void init() {
        scroll_view = v.getView(R.id.scroll_view);
        // Pull-to-refresh is allowed only while the scroll view is at the very top (scrollY 0), so
        // a downward drag inside scrolled content scrolls instead of refreshing.
        // swipeRefreshLayout is assigned further down in init, but this listener only runs once
        // scrolling happens.
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    swipeRefreshLayout.setEnableRefresh(true);
                } else {
                    swipeRefreshLayout.setEnableRefresh(false);
                }
            }
        });

        // Every listed view id is routed to OnClickListener below.
        v.setOnClickListener(this,
                R.id.contact_kefu,
                R.id.extension_view,
                R.id.invite_code_list,
                R.id.head_img,
                R.id.mylove_view,
                R.id.vip_view,
                R.id.set_view,
                R.id.userinfo_view,
                R.id.qianbao_view,
                R.id.renzhengtype_ll,
                R.id.ll_xc,
                R.id.ll_dt
        );

        myIntroduceDialog = new TcMyIntroduceDialog(activity);
        // Opens the introduce dialog when any profile field is empty or the description equals the
        // fixed default text. Each getter result has isEmpty called on it, so all these fields
        // must be non-null here.
        if (TcUserUtil.getUser().description.isEmpty() || TcUserUtil.getUser().description.equals("这个家伙很懒，什么都没有留下") || TcUserUtil.getUser().getPicture().isEmpty() || TcUserUtil.getUser().getNickname().isEmpty()
                || TcUserUtil.getUser().getBirthday().isEmpty() || TcUserUtil.getUser().getOccupations_id().isEmpty() || TcUserUtil.getUser().getWechat().isEmpty()
                || TcUserUtil.getUser().getHeight_id().isEmpty() || TcUserUtil.getUser().getWeight_id().isEmpty()) {
            // Returning here also leaves the rest of init undone, including the refresh layout
            // setup and the first requests.
            if (getActivity().isFinishing()) {
                return;
            }
            myIntroduceDialog.show();
        }

        swipeRefreshLayout = mView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setEnableLoadMore(false);
        // finishRefresh is called at once, so the refresh header closes before any request
        // returns. getUserInfo shows its own loading view instead.
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refresh = true;
            swipeRefreshLayout.finishRefresh();
            getUserInfo();
            // Only the page that is currently visible is refreshed. The hidden page keeps its
            // data.
            if (currentFragment != null && xcFragment != null && currentFragment == xcFragment) {
                ((XcFragment) xcFragment).refresh();
            }
            if (currentFragment != null && dtFragment != null && currentFragment == dtFragment) {
                ((DongtaiFragment) dtFragment).refresh();
            }
            extension();
            balance();
            followNum();
        });

        // The cached user is rendered before any request, so the page has content while the posts
        // run.
        initUserInfo();
        initFragment();
        extension();
        picture_tailoring();
        balance();
        followNum();
    }

    @Override
    public void onStart() {
        // balance and follow count are requested on every start, so values changed in the wallet
        // or follow screens show up on return.
        balance();
        followNum();
        super.onStart();
    }


    /**
     * The response is only stored. openImag calls this again just before the picker, so a slow
     * reply may arrive after startImg has already read the older value.
     */
    public void picture_tailoring() {
        //调接口
        Map<String, String> map = new HashMap<>();
        map.put("target", "picture_tailoring");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map, new TcResponseHandler<PictureTailoring>(activity) {
            @Override
            public void onSucceed(PictureTailoring argument) {
                pictureTailoring = argument;
            }

            @Override
            public void onFailure(String info) {
                LogUtil.e(TAG, info);
            }
        });
    }


    /**
     * Reloads the profile and commits it as the stored user, then re-renders the page from it.
     */
    private void getUserInfo() {
        showLoding();
        //调接口
        Map<String, String> map = new HashMap<>();
        map.put("target", "get_my_info");
        map.put("to_user_id", TcUserUtil.getUser().getUser_id());
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map, new TcResponseHandler<User>(activity) {
            @Override
            public void onSucceed(User argument) {
                // The server response carries no session data, so user_sig and token are copied
                // from the stored user. Without this, committing the response would drop them.
                argument.setUser_sig(TcUserUtil.getUser().getUser_sig());
                argument.setToken(TcUserUtil.getUser().getToken());
                TcUserUtil.commitUser(argument);
                initUserInfo();
                hideLoding();
            }

            @Override
            public void onFailure(String info) {
                LogUtil.e(TAG, info);
                hideLoding();
            }
        });
    }

    private void extension() {
        //调接口
        Map<String, String> map = new HashMap<>();
        map.put("target", "is_extension");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.EXTENSION_URL, map, new TcResponseHandler<ExtensionData>(activity) {
            @Override
            public void onSucceed(ExtensionData argument) {
                // A null response is ignored, which keeps the previous extensionData.
                if (argument == null) return;
                extensionData = argument;
                // The customer-service entry is shown only when the response has a non-null
                // cs_phone.
                if (argument.getCs_phone() != null) {
                    v.setVisible(R.id.contact_kefu, true);
                } else {
                    v.setVisible(R.id.contact_kefu, false);
                }
            }

            @Override
            public void onFailure(String info) {
                LogUtil.e(TAG, info);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // On the first showing, init has already called extension, and refresh starts as true. The
        // profile and invite requests therefore also go out here.
        if (refresh) {
            getUserInfo();
            extension();
            if (currentFragment != null && xcFragment != null && currentFragment == xcFragment) {
                ((XcFragment) xcFragment).refresh();
            }
        }

    }


    /**
     * Reads the file at the given path, sends it as Base64 in the picture field, and on success
     * stores the returned URL in the user and in the IM profile.
     */
    private void upLoadingHeadImag(String headImgUrl) {
        showLoding();
        Map<String, String> map = new HashMap<>();
        map.put("target", "picture");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("picture", CodeUtils.imageToBase64(headImgUrl));
        TcHttpUtils.getInstance().post(Constants.UPLOAD_HEAD_IMG, map, new TcResponseHandler<HeadImg>(getContext()) {
            @Override
            public void onSucceed(HeadImg headImg) {
                hideLoding();
                TIMUtils.getInstance().modifySelfProfileIcon(headImg.getPicture_url());
                // The preview loads the local compressed file, not the returned URL, so it appears
                // without another download.
                Glide.with(getActivity()).load(headImgUrl).into(v.getImageView(R.id.head_img));
                User user = TcUserUtil.getUser();
                user.setPicture(headImg.getPicture_url());
                TcUserUtil.commitUser(user);
                refresh = true;
            }

            @Override
            public void onFailure(String info) {
                LogUtil.e(TAG, info);
                hideLoding();
                refresh = true;
            }
        });
    }

    /**
     * Renders only from the stored user and makes no request. getUserInfo calls it again after
     * each successful load.
     */
    private void initUserInfo() {
        User user = TcUserUtil.getUser();
        v.setText(R.id.nickname, user.nickname);
        GlideLoding.intoMyHade(getContext(), user.getPicture(), v.getImageView(R.id.head_img));


        if (TextUtils.equals(user.getSex(), "1")) {
            v.setImageResource(R.id.iv_sex, R.mipmap.my_nan);
        } else {
            v.setImageResource(R.id.iv_sex, R.mipmap.my_nv);
        }


        // Joins city, age and occupation with "·", adding the separator only when something was
        // appended before. Example: city "A", age "25" and no occupation gives "A·25"; only age
        // "25" and occupation "X" gives "25·X".
        StringBuilder detailBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(user.getCity())) {
            detailBuilder.append(user.getCity());
        }

        if (!TextUtils.isEmpty(user.getAge())) {
            if (!TextUtils.isEmpty(user.getCity())) {
                detailBuilder.append("·");
            }
            detailBuilder.append(user.getAge());
        }

        if (!TextUtils.isEmpty(user.getOccupat_name())) {
            if (!TextUtils.isEmpty(user.getCity()) || !TextUtils.isEmpty(user.getAge())) {
                detailBuilder.append("·");
            }
            detailBuilder.append(user.getOccupat_name());
        }

        // When all three parts are empty, the line is removed with GONE.
        if (TextUtils.isEmpty(detailBuilder.toString())) {
            v.setVisibility(R.id.tv_detail, View.GONE);
        } else {
            v.setVisibility(R.id.tv_detail, View.VISIBLE);
            v.setText(R.id.tv_detail, detailBuilder.toString());
        }

        if (TextUtils.isEmpty(user.getDescription())) {
            // INVISIBLE, unlike GONE above, keeps the space of an empty description in the layout.
            v.setVisibility(R.id.tv_des, View.INVISIBLE);
        } else {
            v.setVisibility(R.id.tv_des, View.VISIBLE);
            v.setText(R.id.tv_des, user.getDescription());
        }

        // The VIP badge needs sex "1" and is_vip "1". Both getters must return non-null values
        // here.
        v.setVisible(R.id.is_vip, user.getSex().equals("1") && user.getIs_vip().equals("1"));
        // is_true "0" shows a prompt with no badge. "1" picks the badge and text by sex and, for
        // women, by is_goddess. Any other value shows the prompt with the ic_daichongti image. The
        // click handler sends "2" to TcChexiaoRenzheng.
        if (user.getIs_true().equals("0")) {
            v.setText(R.id.renzhengtype_tv, "去认证");
            v.setVisible(R.id.renzhengtype_img, false);
        } else if (user.getIs_true().equals("1")) {
            v.setVisible(R.id.renzhengtype_img, true);
            if (TextUtils.equals(user.getSex(), "1")) {
                v.setText(R.id.renzhengtype_tv, "认证中心");
                v.setImageResource(R.id.renzhengtype_img, R.mipmap.ic_face_certification_badge);

            } else {
                if (TcUserUtil.getUser().getIs_goddess().equals("1")) {
                    v.setText(R.id.renzhengtype_tv, "认证中心");
                    v.setImageResource(R.id.renzhengtype_img, R.mipmap.ic_goddess_certification_badge);
                } else {
                    v.setText(R.id.renzhengtype_tv, "去女神认证");
                    v.setImageResource(R.id.renzhengtype_img, R.mipmap.ic_face_certification_badge);
                }
            }


        } else {
            v.setText(R.id.renzhengtype_tv, "去认证");
            v.setVisible(R.id.renzhengtype_img, true);
            v.setImageResource(R.id.renzhengtype_img, R.mipmap.ic_daichongti);
        }
        // For sex "2", the VIP entry is hidden and the head area height is set to 224 dp.
        if (TcUserUtil.getUser().getSex().equals("2")) {
            v.setVisible(R.id.vip_view, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getView(R.id.rl_head).getLayoutParams();
            layoutParams.height = TcAppUtils.dp2px(mContext, 224);
        }
        // The VIP card text depends on is_vip. Members see "renew" text and the expiry from
        // getVip_expire_tips; others see purchase text.
        if ("1".equals(TcUserUtil.getUser().is_vip)) {
            SPStaticUtils.getString("phone");
            v.setText(R.id.tv_vip, "已购会员卡");
            v.setText(R.id.tv_buy, "立即续费");
            v.setText(R.id.user_time, "有效期至:" + user.getVip_expire_tips());
        } else {
            v.setText(R.id.tv_vip, "购买会员卡");
            v.setText(R.id.tv_buy, "开通会员");
            v.setText(R.id.user_time, "专享服务特权等你来");
        }
    }


    /**
     * Adds XcFragment as the first child page. State loss is allowed, so the commit does not throw
     * if it runs after the state has been saved. A view that is made again, or restored with the
     * activity, finds its pages in this fragment's child manager, which keeps them and the page
     * shown.
     */
    private void initFragment() {
        xcFragment = getChildFragmentManager().findFragmentByTag(XcFragment.class.getName());
        dtFragment = getChildFragmentManager().findFragmentByTag(DongtaiFragment.class.getName());
        // The page to treat as shown is restored from the manager: DongtaiFragment if it exists
        // and is not hidden, otherwise XcFragment.
        currentFragment = dtFragment != null && !dtFragment.isHidden() ? dtFragment : xcFragment;
        if (xcFragment != null) {
            return;
        }
        xcFragment = new XcFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.f_content, xcFragment, xcFragment.getClass().getName());
        transaction.commitAllowingStateLoss();
        currentFragment = xcFragment;
    }

    /**
     * Type 1 selects XcFragment, and any other value selects DongtaiFragment, built with "1" and
     * the user id. Pages are created on first use and added with their class name as tag, so
     * initFragment can find them later. Example: on the xc page, tapping dt hides xc and adds dt;
     * tapping xc again hides dt and shows xc.
     */
    private void switchFragment(int type) {
        Fragment to = null;
        if (type == 1) {
            if (xcFragment == null) {
                xcFragment = new XcFragment();
            }
            to = xcFragment;
        } else {
            if (dtFragment == null) {
                dtFragment = new DongtaiFragment("1", TcUserUtil.getUser().getUser_id());
            }
            to = dtFragment;
        }
        // Switching to the page already shown does nothing, so no empty transaction is committed.
        if (currentFragment != null && currentFragment == to) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.f_content, to, to.getClass().getName());
        } else {
            // This branch calls hide on currentFragment without a null check. That works because
            // an added target means some page was already shown.
            transaction.hide(currentFragment).show(to);
        }
        // currentFragment is updated before the commit, and the commit may run later, so the field
        // already names the new page.
        currentFragment = to;
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            // 个人页
            case R.id.userinfo_view:
                skipActivity(UserInfoActivity.class);
                break;
            case R.id.head_img:
                // Type 2 is the avatar mode, which allows cropping and uploading; one image at
                // most.
                openImag(2, 1);
                break;
            // vip中心
            case R.id.vip_view:
                skipActivity(VipZhongxinActivity.class);
                break;
            // 我的喜欢
            case R.id.mylove_view:
                skipActivity(TcMyLoveListActivity.class);
                break;

            case R.id.qianbao_view:
                skipActivity(WalletActivity.class);
                break;
            case R.id.renzhengtype_ll:
                // Three separate checks on is_true. "1" opens the man or woman screen by sex, "0"
                // opens the first certification step, and "2" opens TcChexiaoRenzheng. Other
                // values open nothing.
                if (TcUserUtil.getUser().getIs_true().equals("0")) {
                    skipActivity(TcRenzhenActivity1.class);
                }
                if (TcUserUtil.getUser().getIs_true().equals("1")) {
                    if (TcUserUtil.getUser().getSex().equals("1")) {
                        skipActivity(TcManRenzhengActivity.class);
                    } else {
                        if (TcUserUtil.getUser().getIs_goddess().equals("1")) {
                            skipActivity(TcSheRenzhengActivity.class);
                        } else {
                            skipActivity(TcSheRenzhengActivity.class);
                        }
                    }
                }
                if (TcUserUtil.getUser().getIs_true().equals("2")) {
                    skipActivity(TcChexiaoRenzheng.class);
                }
                break;
            // The selected tab gets dark 16 sp text and its underline view. The other tab gets
            // grey 14 sp text and no underline. The ll_dt case mirrors this.
            case R.id.ll_xc: {
                TextView tvXc = v.getView(R.id.tv_xc);
                TextView tvDt = v.getView(R.id.tv_dt);
                tvXc.setTextColor(Color.parseColor("#141414"));
                tvDt.setTextColor(Color.parseColor("#999999"));
                tvXc.setTextSize(16);
                tvDt.setTextSize(14);
                v.setVisible(R.id.v_xc, true);
                v.setVisible(R.id.v_dt, false);
                switchFragment(1);
                break;
            }
            case R.id.ll_dt: {
                TextView tvXc = v.getView(R.id.tv_xc);
                TextView tvDt = v.getView(R.id.tv_dt);
                tvXc.setTextColor(Color.parseColor("#999999"));
                tvDt.setTextColor(Color.parseColor("#141414"));
                tvXc.setTextSize(14);
                tvDt.setTextSize(16);
                v.setVisible(R.id.v_xc, false);
                v.setVisible(R.id.v_dt, true);
                switchFragment(2);
                break;
            }
            case R.id.extension_view: // 邀请有礼
                if (extensionData != null) {
                    // Title and url are put on mIntent before skipActivity starts the web page.
                    mIntent.putExtra("title", "邀请有礼");
                    mIntent.putExtra("url", extensionData.getUrl());
                    skipActivity(WebViewActivity.class);
                }
                break;

            case R.id.invite_code_list:
                skipActivity(TcInvitationCodeList.class);
                break;
            case R.id.contact_kefu:
                // extensionData is passed as it stands, so it is null if the extension request has
                // not yet succeeded.
                mIntent.putExtra("data", extensionData);
                skipActivity(TcContactServiceActivity.class);
                break;

            case R.id.set_view:
                skipActivity(TcSetActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Two calls less than 350 ms apart scroll the dynamics page to the top when it is shown.
     * Example: calls at 1000 and 1200 give 200 < 350, so it scrolls. lastClickTime is updated on
     * every call, so a third call compares with the second one.
     */
    private void titleViewDoubleClick() {
        newClickTime = System.currentTimeMillis();
        if (newClickTime - lastClickTime < 350) {
            if (currentFragment != null && dtFragment != null && currentFragment == dtFragment) {
                ((DongtaiFragment) dtFragment).scrollToTop();
            }
        }
        lastClickTime = newClickTime;
    }

    private void contactKefu() {
        // The chat opens only after storage permission is granted. A denial shows a toast and the
        // app-settings dialog.
        PermissionHelper.requestStorage(() -> {
                    conversation();
                }
                , () -> {
                    ToastUtils.showShort("请开启存储权限");
                    PermissionHelper.showOpenAppSettingDialog();
                });
    }

    /**
     * Opens a Meiqia chat with the user's nickname, phone, avatar and gender, and the user id as
     * the customized id. Nothing opens when the stored user is null.
     */
    private void conversation() {
        MQConfig.isShowClientAvatar = true;
        HashMap<String, String> clientInfo = new HashMap<>();
        User user = TcUserUtil.getUser();
        if (user != null) {
            clientInfo.put("name", user.getNickname());
            clientInfo.put("phone", user.getMobile());
            String picture = user.getPicture();
            // Avatar paths that do not start with "http" are treated as relative and prefixed with
            // HEAD_URL.
            if (picture != null && !picture.startsWith("http")) {
                picture = Constants.HEAD_URL + picture;
            }
            clientInfo.put("avatar", picture);
            // Sex "1" maps to "男" (male); any other value, including null, maps to "女" (female).
            clientInfo.put("gender", TextUtils.equals(user.getSex(), "1") ? "男" : "女");
            startActivity(new MQIntentBuilder(mContext).
                    setClientInfo(clientInfo).
                    setCustomizedId(user.getUser_id())
                    .build());
        }
    }

    public void balance() {
        //调接口
        Map<String, String> map = new HashMap<>();
        map.put("target", "balance");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, map, new TcResponseHandler<CurrencyData>(activity) {
            @Override
            public void onSucceed(CurrencyData data) {
                // The currency value is shown as text through string concatenation.
                v.setText(R.id.tv_coin, "" + data.getCurrency());
            }

            @Override
            public void onFailure(String info) {
                LogUtil.e(TAG, info);
            }
        });
    }


    /**
     * Requests page 1 of the follow list with size 999, so the displayed count is the list size
     * and can be at most 999.
     */
    private void followNum() {
        Map map = new HashMap();
        map.put("page_index", "1");
        map.put("target", "list");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("page_size", "999");
        // A latitude of exactly 0 is treated as no location, and lat and lng are then sent as
        // empty strings.
        if (LoctionUtils.getInstance().latitude == 0) {
            map.put("lat", "");
            map.put("lng", "");
        } else {
            map.put("lat", LoctionUtils.getInstance().latitude + "");
            map.put("lng", LoctionUtils.getInstance().longitude + "");
        }
        TcHttpUtils.getInstance().post(Constants.FOLLOW_URL, map, new TcResponseHandler<ParkListData>(getContext()) {
            @Override
            public void onSucceed(ParkListData data) {
                // An empty list leaves the previous text and followNum unchanged.
                if (data.getList().size() > 0) {
                    v.setText(R.id.tv_followNum, data.getList().size() + "");
                    followNum = data.getList().size();
                }
            }

            @Override
            public void onFailure(String info) {
                LogUtil.e("MyFragment", info);
            }
        });
    }


    /**
     * Asks for storage and camera permissions. Only when they are granted does it set refresh and
     * open the picker; a denial only shows a toast.
     */
    private void openImag(int type, int maxSelectNum) {
        picture_tailoring();
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .onGranted(permissions -> {
                    refresh = true;
                    startImg(type, maxSelectNum);
                })
                .onDenied(permissions -> {
                    TcToastUtils.show("请给予相关权限，否则无法正常使用本功能");
                })
                .start();
    }

    /**
     * Cropping is on only for type 2 when the stored setting has is_tailoring "1". Example: with
     * type 2 and "1", the free-style crop opens with a 1:1 starting ratio; with pictureTailoring
     * still null, the image is used uncropped.
     */
    private void startImg(int type, int maxSelectNum) {
        boolean teshu = false;
        if (type == 2) {
            if (pictureTailoring != null) {
                if (pictureTailoring.getIs_tailoring().equals("1")) {
                    teshu = true;
                }
            }
        }
        PictureParameterStyle mPictureParameterStyle = ViewUtils.getPictureStyle(getContext());
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureStyle(mPictureParameterStyle)
                .isDragFrame(true)
                .freeStyleCropEnabled(type == 2)
                .circleDimmedLayer(false)
                .minimumCompressSize(200)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .withAspectRatio(1, 1)
                .isEnableCrop(teshu)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only type 2 is handled. The first path is shown at once as a preview
                        // with 10-pixel rounded corners, then all paths go to compression and
                        // upload.
                        if (result == null) return;
                        List<String> paths = new ArrayList<>();
                        paths.addAll(CodeUtils.getPaths(result));
                        switch (type) {
                            case 2:
                                if (result.size() > 0) {
                                    String url = paths.get(0);
                                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
                                    Glide.with(getActivity()).load(url).apply(options).into(v.getImageView(R.id.head_img));
                                    luban(paths, type);
                                }
                                break;
                        }

                    }

                    @Override
                    public void onCancel() {
                        // Cancelling sets refresh, so the next onResume reloads the profile.
                        refresh = true;
                    }
                });
    }

    /**
     * Compresses each path, skipping empty ones and ones ending in ".gif". Each compressed file
     * reaches onSuccess and is uploaded; with one image selected that is one upload.
     */
    private void luban(List<String> data, final int type) {
        Luban.with(getContext())
                .load(data)
                .ignoreBy(200)
                .setFocusAlpha(false)
                .filter(path -> {
                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                })
                .setCompressListener(new OnCompressListener(){

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        upLoadingHeadImag(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error is only printed, so no upload happens and the
                        // loading view is never shown for that image.
                        System.out.println("tag---luban onError=" + e.toString());
                    }
                }).launch();
    }

}
