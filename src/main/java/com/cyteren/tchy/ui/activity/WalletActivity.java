/*
 * Runs the wallet screen: a balance card whose look and withdraw options depend on the user's sex
 * field, and a horizontal list of recharge options loaded from the wallet endpoint. getList fills
 * a list that the adapter shares and preselects one option. Taps keep exactly one option in zData,
 * and the recharge button opens a payment dialog for it. balance fills three amounts, and onResume
 * runs both requests again.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.VipAdapter2;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.CurrencyData;
import com.cyteren.tchy.bean.RechargeData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcSelectPayDialog;
import com.cyteren.tchy.utils.AppUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

public class WalletActivity extends BaseActivity implements TcOnClickListener {

    private VipAdapter2 adapter2;
    private ArrayList<RechargeData.RechargeZData> rechargeZData;
    /**
     * The chosen recharge option. It stays null until a load returns two or more entries or the
     * user taps one, and the recharge button does nothing while it is null.
     */
    private RechargeData.RechargeZData zData;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initStatusBar() {
        // Colors the system bar with the wallet color, uses dark status-bar font and keeps the
        // layout clear of system windows.
        ImmersionBar.with(this).fitsSystemWindows(true).keyboardEnable(true).barColor(R.color.c_FF5559).keyboardMode(3)
                .statusBarDarkFont(true).navigationBarEnable(false).init();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        // Reading the user or finding the card can throw; catching here logs it and lets the rest
        // of setup still run.
        try{
            RelativeLayout rl_yue = v.getView(R.id.rl_yue);
            // A sex value of "1" gets the alternate card background, hides the withdraw button and
            // rl_kebuke, and stretches the card edge to edge. Any other value, null included,
            // shows them with 15 dp side margins.
            if(TextUtils.equals(TcUserUtil.getUser().getSex(),"1")){
                rl_yue.setBackgroundResource(R.mipmap.wallet_card_bg_nan);

                v.setVisible(R.id.textview2,false);
                v.setVisible(R.id.rl_kebuke,false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                rl_yue.setLayoutParams(layoutParams);
            }else {
                rl_yue.setBackgroundResource(R.drawable.wallet_card_bg);

                v.setVisible(R.id.textview2,true);
                v.setVisible(R.id.rl_kebuke,true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = AppUtils.dp2px(getApplicationContext(),15);
                layoutParams.rightMargin = AppUtils.dp2px(getApplicationContext(),15);
                rl_yue.setLayoutParams(layoutParams);
            }
        }catch (Exception e){
            LogUtil.e(e.toString());
            e.printStackTrace();
        }
        // Created before getList runs so its handler has a list to fill. The adapter below wraps
        // this same instance, so later changes show after notifyDataSetChanged.
        rechargeZData = new ArrayList<RechargeData.RechargeZData>();
        v.setOnClickListener(this, R.id.back_img,R.id.textview1,R.id.textview2);
        getList();

        adapter2 = new VipAdapter2(R.layout.item_vip2, rechargeZData);
        // Single choice: every flag is cleared, the tapped item is marked and stored, and then the
        // whole list is redrawn so the old highlight goes away.
        adapter2.setOnItemClickListener((adapter, view, position) -> {
            for(int i =0;i<rechargeZData.size();i++){
                rechargeZData.get(i).setOpt(false);
            }
            zData = rechargeZData.get(position);
            rechargeZData.get(position).setOpt(true);
            adapter.notifyDataSetChanged();
        });
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)).setAdapter(adapter2);
        balance();
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.textview1:
                if(zData==null){
                    return;
                }
                new TcSelectPayDialog(this,null,zData).show();
                break;
            case R.id.textview2:
                // The amount comes from the text balance() last wrote into tv_money and is passed
                // as an int extra under "tixian_bi".
                mIntent.putExtra("tixian_bi",Integer.parseInt(v.getText(R.id.tv_money)));
                skipActivity(TiXianActivity.class);
                break;
        }
    }

    private void getList() {
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("target", "fee_list");
        paramsMap.put("os", "android");
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, paramsMap, new TcResponseHandler<RechargeData>(this) {
            @Override
            public void onSucceed(RechargeData data) {
                // The contents are replaced rather than the list, so the adapter keeps pointing at
                // it. With two or more entries, index 1 becomes the default; three options select
                // the middle one. With zero or one entry, zData keeps its previous value.
                rechargeZData.clear();
                rechargeZData.addAll(data.getList());
                if (rechargeZData.size() > 1) {
                    rechargeZData.get(1).setOpt(true);
                    zData = rechargeZData.get(1);
                }
                adapter2.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    public void balance() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("target", "balance");
        paramsMap.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, paramsMap, new TcResponseHandler<CurrencyData>(WalletActivity.this) {
            @Override
            public void onSucceed(CurrencyData data) {
                // tv_cant_tixian shows currency minus invitation_currency, so 100 and 30 give 70.
                v.setText(R.id.tv_balance, data.getCurrency() + "");
                v.setText(R.id.tv_money, data.getInvitation_currency() + "");
                v.setText(R.id.tv_cant_tixian, data.getCurrency() - data.getInvitation_currency() + "");
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Override
    protected void onResume() {
        // Both requests repeat on every resume, so amounts changed on other screens show on
        // return. With two or more options, each reload selects the second one again.
        super.onResume();
        getList();
        balance();
    }
}
