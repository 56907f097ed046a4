/*
 * Hosts the home listing screen by embedding a TcParkFragment child and steering what it loads:
 * this class writes the child's target, is_goddess and is_vip fields and then calls its
 * http(true). The gender toggle, the filter dialog, the online toggle and the city popup each
 * update fields here (sex, vipFlag, isZaixian, city_name) and then call checkSex. checkSex maps
 * sex and vipFlag onto the child's query fields and reloads the list. onResume (when
 * CodeUtils.isHomeRefresh is set) and onLocationChangedRefresh reload the child directly. A quick
 * double tap on the title bar scrolls the child list to the top, and a link fetched from
 * Constants.EXTENSION_URL opens in a web view.
 */
package com.cyteren.tchy.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.ExtensionData;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcSearchActivity;
import com.cyteren.tchy.ui.activity.WebViewActivity;
import com.cyteren.tchy.ui.dialog.TcFilterDialog;
import com.cyteren.tchy.ui.popupwindow.TcParkPopupWindow;
import com.cyteren.tchy.utils.CodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcHomeFragment extends BaseFragment implements TcOnClickListener {

    /**
     * Child list fragment, created in init with a reference back to this fragment; its query
     * fields are written directly before each reload.
     */
    private TcParkFragment parkFragment;
    private RadioButton sex_rb;
    private TcParkPopupWindow popupWindow;
    /**
     * City filter: null when the popup's "附近" entry is picked, otherwise the picked city's name.
     */
    public String city_name;
    private TcFilterDialog filterDialog;
    /**
     * Typed as TcMainActivity so showAnView can be called; it is assigned at the start of init and
     * is also passed to the HTTP handler in extension().
     */
    TcMainActivity
            activity;
    //是否在线
    public boolean isZaixian = false;
    //搜索性别
    public boolean sex = false;
    //是否是vip
    private boolean vipFlag = false;

    public int position;
    private ArrayList<BaseFragment> list;
    /**
     * Stays null until extension() succeeds, and the skip_vip2 click does nothing until then.
     */
    private ExtensionData extensionData;

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init() {
        activity = (TcMainActivity) getActivity();
        list = new ArrayList<>();
        sex_rb = v.getView(R.id.sex_rb);
        parkFragment = new TcParkFragment(this);
        // The child is added under its class name as the tag, into home_framelayout.
        FragmentTransaction mFt = activity.getSupportFragmentManager().beginTransaction();
        mFt.add(R.id.home_framelayout, parkFragment, parkFragment.getClass().getName());
        mFt.commit();
        v.setOnClickListener(this, R.id.skip_vip2, R.id.sousuo_view, R.id.sex_view, R.id.fujin_view, R.id.fujin_tv, R.id.nvshen_tv,
                R.id.zaixian_tv, R.id.filter_view);
        //双击回到顶部
        v.getView(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleViewDoubleClick();
            }
        });


        // The popup's choice and its dismissal are both handled by the listeners set just below.
        popupWindow = new TcParkPopupWindow(0, getContext());
        popupWindow.setOnAddress(entity -> {
            // For the "附近" entry, city_name is cleared so no city is selected; the label always
            // shows the picked name, and checkSex then reloads.
            if (entity.getCity_name().equals("附近")) {
                city_name = null;
            } else {
                city_name = entity.getCity_name();
            }
            v.setText(R.id.city_tv, entity.getCity_name());
            checkSex();
        });
        // Dismissing the popup hides the dim overlay both here and in the activity, undoing what
        // the fujin_view click turned on.
        popupWindow.setOnDismissListener(() -> {
            activity.showAnView(false);
            v.setVisibility(R.id.an_view, View.GONE);
        });
        sex_rb = v.getView(R.id.sex_rb);
        // The initial query comes from the user's own sex: "1" selects the female list with
        // is_goddess "0", and anything else selects the male list with is_vip "0". These are the
        // same values checkSex writes when vipFlag is false, but no reload is triggered here.
        if (TcUserUtil.getUser().getSex().equals("1")) {
            sex = true;
            // App.isHuaWei chooses between two labels for the female list.
            if (App.isHuaWei) {
                v.setText(R.id.nvshen_tv, "美女");
            } else {
                v.setText(R.id.nvshen_tv, "女神");
            }
            parkFragment.target = "female_list_new";
            parkFragment.is_goddess = "0";
            parkFragment.is_vip = null;
        } else {
            sex = false;
            v.setText(R.id.nvshen_tv, "会员");
            parkFragment.target = "male_list_new";
            parkFragment.is_goddess = null;
            parkFragment.is_vip = "0";
        }
        sex_rb.setChecked(sex);
        filterDialog = new TcFilterDialog(getContext());
        // The dialog reports two booleans that are copied into vipFlag and isZaixian before
        // checkSex reloads with them.
        filterDialog.setOnOkListener(new TcFilterDialog.OnOkListener() {
            @Override
            public void onOk(boolean vip, boolean zaixian) {
                //是否只筛选vip
                if (vip) {
                    vipFlag = true;
                } else {
                    vipFlag = false;
                }
                //是否筛选在线的女神
                if (zaixian) {
                    isZaixian = true;
                } else {
                    isZaixian = false;
                }

                checkSex();
            }
        });
        // Checks whether a link exists; the result decides whether skip_vip2 is shown.
        extension();
    }


    @Override
    public void onResume() {
        super.onResume();
        // CodeUtils.isHomeRefresh is static and shared; the list is reloaded once and the flag is
        // cleared, so later resumes skip the reload until something sets it again.
        if (CodeUtils.isHomeRefresh) {
            parkFragment.http(true);
            CodeUtils.isHomeRefresh = false;
        }
    }

    /**
     * Reloads with the query fields as they stand, without running checkSex again.
     */
    public void onLocationChangedRefresh() {
        parkFragment.http(true);
    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.skip_vip2:
                // The title and url extras go on mIntent before skipActivity opens the web view.
                if (extensionData != null) {
                    mIntent.putExtra("title", "邀请有礼");
                    mIntent.putExtra("url", extensionData.getUrl());
                    skipActivity(WebViewActivity.class);
                }
                break;
            case R.id.sousuo_view:
                skipActivity(TcSearchActivity.class);
                break;
            case R.id.sex_view://切换性别
                parkFragment.one = true;
                // Flips between the female and male lists, keeps the radio button in step, and
                // reloads through checkSex.
                sex = !sex;
                sex_rb.setChecked(sex);
                checkSex();
                break;
            case R.id.filter_view://筛选
                // The filter dialog is told which list is active.
                filterDialog.show(sex);
                break;
            case R.id.fujin_view://省市
            {
                // The popup drops down under top_view, and the dim overlay is shown here and in
                // the activity until the popup is dismissed.
                popupWindow.showAsDropDown(v.getView(R.id.top_view));
                v.setVisibility(R.id.an_view, View.VISIBLE);
                activity.showAnView(true);
                break;
            }
            case R.id.zaixian_tv://在线女神
                // Toggles the online filter and restyles its label: theme colour with the theme
                // outline when on, black with the grey outline when off. checkSex then reloads.
                isZaixian = !isZaixian;
                if (isZaixian) {
                    v.setTextColor(R.id.zaixian_tv, ContextCompat.getColor(getContext(), R.color.theme_color));
                    v.setBackgroundResource(R.id.zaixian_tv, R.drawable.theme_btn_corner21_kong);
                } else {
                    v.setTextColor(R.id.zaixian_tv, ContextCompat.getColor(getContext(), R.color.black));
                    v.setBackgroundResource(R.id.zaixian_tv, R.drawable.grey_btn_corner21_kong);
                }
                checkSex();
                break;
        }
    }

    private void extension() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "is_extension");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.EXTENSION_URL, map, new TcResponseHandler<ExtensionData>(activity) {
            @Override
            public void onSucceed(ExtensionData tcDataBean) {
                extensionData = tcDataBean;
                // skip_vip2 is made visible only for a non-empty url; otherwise its visibility
                // stays as the layout sets it.
                if (!TextUtils.isEmpty(tcDataBean.getUrl())) {
                    v.setVisible(R.id.skip_vip2, true);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 设置性别
     */
    public void checkSex() {
        // Maps sex and vipFlag onto the query. For example, sex true with vipFlag true gives
        // female_list_new, is_goddess "1" and is_vip null, while sex false with vipFlag false
        // gives male_list_new, is_goddess null and is_vip "0". The nvshen_tv label is rewritten
        // only in the branches where vipFlag is false.
        if (sex) {
            if (vipFlag) {
                parkFragment.target = "female_list_new";
                parkFragment.is_goddess = "1";
                parkFragment.is_vip = null;
            } else {
                if (App.isHuaWei) {
                    v.setText(R.id.nvshen_tv, "美女");
                } else {
                    v.setText(R.id.nvshen_tv, "女神");
                }
                parkFragment.target = "female_list_new";
                parkFragment.is_goddess = "0";
                parkFragment.is_vip = null;
            }
        } else {
            if (vipFlag) {
                parkFragment.target = "male_list_new";
                parkFragment.is_goddess = null;
                parkFragment.is_vip = "1";
            } else {
                v.setText(R.id.nvshen_tv, "会员");
                parkFragment.target = "male_list_new";
                parkFragment.is_goddess = null;
                parkFragment.is_vip = "0";
            }
        }
        // Every path ends in a reload with the fields just written.
        parkFragment.http(true);
    }


    /**
     * 保存状态时重新关联首页
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hands the child the current instance of this fragment.
        parkFragment.setHomeFragment(this);
    }


    /**
     * Times of the previous and latest taps on top_view, in milliseconds, used for double-tap
     * detection.
     */
    private long lastClickTime = 0;
    private long newClickTime = 0;

    private void titleViewDoubleClick() {
        if (parkFragment == null) {
            return;
        }

        newClickTime = System.currentTimeMillis();
        // Taps at 1000 and 1300 ms are 300 apart, which is under 350, so the list scrolls; taps at
        // 1000 and 1400 ms do not. lastClickTime is updated on every tap, so each new tap is
        // compared only with the one before it.
        if ((newClickTime - lastClickTime) < 350) {
            //双击回到顶部
            parkFragment.scrollToTop();
        }
        lastClickTime = newClickTime;
    }
}
