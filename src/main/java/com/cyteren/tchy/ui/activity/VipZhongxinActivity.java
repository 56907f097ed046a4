/*
 * Shows the membership center with two tabs, VIP packages and coin recharge options, each in a
 * horizontal list where one item is selected. init requests both lists. The package reply then
 * loads the coin balance and marks the screen as loaded, so onResume refreshes the balance from
 * then on. The buy buttons open the payment dialog with the selected package or recharge option,
 * and the dialog's success callback marks the cached user as VIP and closes the screen.
 */
package com.cyteren.tchy.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.VipAdapter;
import com.cyteren.tchy.adapter.VipAdapter2;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.CurrencyData;
import com.cyteren.tchy.bean.RechargeData;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.bean.VipData;
import com.cyteren.tchy.bean.VipfData;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcSelectPayDialog;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.PayCallBack;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VipZhongxinActivity extends BaseActivity implements TcOnClickListener {

    private VipAdapter adapter; // Vip
    private VipAdapter2 adapter2; // 充值
    /**
     * vipData and zData are the current picks that the two buy buttons pass on. Each stays null
     * until a default or a tap sets it, and its button does nothing while it is null.
     */
    private VipData vipData;
    private ArrayList<VipData> list = new ArrayList<>();
    private ArrayList<RechargeData.RechargeZData> rechargeZData; // 充值
    private RechargeData.RechargeZData zData;
    /**
     * The last balance from the server, shown as the number followed by "币".
     */
    public int currency = 0;
    /**
     * Becomes true only after the package list loads. onResume checks it so the balance is
     * refreshed only after that first load, which already fetched the balance itself.
     */
    private boolean http;

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(false)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarEnable(false)
                .init();
    }

    @Override
    protected void init(Bundle mBundle) {
        rechargeZData = new ArrayList<>();
        getList();
        hideTopView();
        v.setText(R.id.title_tv, "会员中心");
        v.setOnClickListener(this,
                R.id.back_img, R.id.tv_login, R.id.tv_login2, R.id.rl_recharge, R.id.rl_vip);

        if (App.isHuaWei){
            v.setImageResource(R.id.iv_detail, R.mipmap.xinhuiyuanbg2_huawei);
        }else {
            v.setImageResource(R.id.iv_detail, R.mipmap.xinhuiyuanbg2);
        }

        adapter = new VipAdapter(R.layout.item_vip, list);
        // Single selection: every item's opt flag is cleared, the tapped item's flag is set, and
        // the whole list is redrawn.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setOpt(false);
            }
            vipData = list.get(position);
            list.get(position).setOpt(true);
            adapter.notifyDataSetChanged();
        });
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new LinearLayoutManager(VipZhongxinActivity.this, LinearLayoutManager.HORIZONTAL, false)).setAdapter(adapter);

        // 充值
        adapter2 = new VipAdapter2(R.layout.item_vip2, rechargeZData);
        // Same single-selection rule for the recharge list. Here the lambda's adapter parameter is
        // the clicked adapter, adapter2.
        adapter2.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < rechargeZData.size(); i++) {
                rechargeZData.get(i).setOpt(false);
            }
            zData = rechargeZData.get(position);
            rechargeZData.get(position).setOpt(true);
            adapter.notifyDataSetChanged();
        });
        v.setRecyclerViewLayoutManager(R.id.recycler_view2, new LinearLayoutManager(VipZhongxinActivity.this, LinearLayoutManager.HORIZONTAL, false)).setAdapter(adapter2);

        http();

        // On payment success, CodeUtils.parkinfoRefresh is raised and the cached user gets is_vip
        // "1" before the screen closes. Failures are ignored here.
        payDialog.setPayCallBack(new PayCallBack() {
            @Override
            public void onSucceed(String order_number) {
                CodeUtils.parkinfoRefresh = true;
                User user = TcUserUtil.getUser();
                user.setIs_vip("1");
                TcUserUtil.commitUser(user);
                TcToastUtils.show("购买成功");
                finish();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (http) {
            balance();
        }
    }

    /**
     * Fetches the coin balance. A failure leaves both the field and the shown text unchanged.
     */
    public void balance() {
        Map<String, String> params = new HashMap<>();
        params.put("target", "balance");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, params, new TcResponseHandler<CurrencyData>(this) {
            @Override
            public void onSucceed(CurrencyData currencyData) {
                currency = currencyData.getCurrency();
                v.setText(R.id.tv_coin, currency + "币");
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void getList() {

        Map<String, String> params = new HashMap<>();
        params.put("target", "fee_list");
        params.put("os", "android");
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, params, new TcResponseHandler<RechargeData>(this) {
            @Override
            public void onSucceed(RechargeData rechargeData) {
                // The recharge list is replaced, not appended to. The second option is preselected
                // when there are at least two. For example, with options [A, B, C], B starts
                // selected and zData is B; with a single option nothing is selected.
                rechargeZData.clear();
                rechargeZData.addAll(rechargeData.getList());
                if (rechargeZData.size() > 1) {
                    rechargeZData.get(1).setOpt(true);
                    zData = rechargeZData.get(1);
                }
                adapter2.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void http() {
        Map<String, String> params = new HashMap<>();
        params.put("target", "set_meal");
        params.put("os", "android");
        TcHttpUtils.getInstance().post(Constants.VIP_URL, params, new TcResponseHandler<VipfData>(this) {
            @Override
            public void onSucceed(VipfData vip) {
                // With more than two packages, the third starts selected; for example, with four
                // packages index 2 is chosen. With two or fewer, vipData stays null until a tap.
                // The list is appended to, and init sends this request once.
                http = true;
                if (vip.getList().size() > 2) {
                    vip.getList().get(2).setOpt(true);
                    vipData = vip.getList().get(2);
                }
                list.addAll(vip.getList());
                adapter.notifyDataSetChanged();
                balance();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // Each buy button passes only its own pick, and the other dialog argument is null.
                if (vipData == null) return;
                new TcSelectPayDialog(this, vipData, null).show();
                break;
            case R.id.tv_login2:
                if (zData == null) return;
                new TcSelectPayDialog(this, null, zData).show();
                break;
            case R.id.rl_recharge:
                // The two tab handlers mirror each other. The chosen tab gets dark text and the
                // top_circle background, the other gets gray text and top_circle_gray, and only
                // the chosen block stays visible.
                v.setTextColor(R.id.tv_recharge, Color.parseColor("#333333"));
                v.setTextColor(R.id.tv_vip, Color.parseColor("#999999"));
                v.setBackgroundResource(R.id.rl_recharge, R.drawable.top_circle);
                v.setBackgroundResource(R.id.rl_vip, R.drawable.top_circle_gray);
                v.setVisibility(R.id.rl_recharge_block, View.VISIBLE);
                v.setVisibility(R.id.rl_vip_block, View.GONE);
                break;
            case R.id.rl_vip:
                v.setTextColor(R.id.tv_vip, Color.parseColor("#333333"));
                v.setTextColor(R.id.tv_recharge, Color.parseColor("#999999"));
                v.setBackgroundResource(R.id.rl_vip, R.drawable.top_circle);
                v.setBackgroundResource(R.id.rl_recharge, R.drawable.top_circle_gray);
                v.setVisibility(R.id.rl_vip_block, View.VISIBLE);
                v.setVisibility(R.id.rl_recharge_block, View.GONE);
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_vipzhongxin2;
    }
}
