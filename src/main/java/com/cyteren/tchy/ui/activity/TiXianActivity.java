/*
 * Lets the user withdraw coins to a bound Alipay account at 20 coins per unit of money, with the
 * coin balance taken from the tixian_bi extra. The binding is checked on start and again when
 * BindZfbActivity returns OK for request 9001. The result switches between the bound and unbound
 * layouts and sets hasBind. Submitting checks the amount against the balance, then shows the code
 * dialog if bound or a bind reminder if not. tx posts the withdrawal with a code and opens the
 * status screen.
 */
package com.cyteren.tchy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.TiXianStatusData;
import com.cyteren.tchy.bean.ZfbBindStatusBean;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.RemindBindZfbDialog;
import com.cyteren.tchy.ui.dialog.TixianCodeDialog;
import com.cyteren.tchy.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TiXianActivity extends BaseActivity implements TcOnClickListener{
    /**
     * Set only by the binding check. It stays false until the first reply, so submitting before
     * then shows the bind reminder.
     */
    private boolean hasBind;
    /**
     * Coin balance. Integer division by 20 gives whole units, e.g. 59 coins allows 2.
     */
    private int bi;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();

        v.setOnClickListener(this, R.id.back_img,R.id.tv_tixian_record,R.id.tv_tixian_all,R.id.shenqing_tixian,
                R.id.tv_bind_zfb, R.id.tv_change_zfb);
        // A missing or zero extra leaves bi at 0 and the layout's default texts in place.
        if(getIntent().getIntExtra("tixian_bi", 0)!=0){
            bi = getIntent().getIntExtra("tixian_bi", 0);
            v.setText(R.id.tv_tixian_num,""+bi/20);
            v.setText(R.id.tv_tixian_remind,"当前可提现花园币"+bi+"个，20个花园币可兑换1元。");
        }


        checkZfbBindStatus();

        v.getEditText(R.id.et_tixian_num).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only restyles the submit button. The click handler checks the amount again.
                if(TextUtils.isEmpty(s.toString())||Integer.parseInt(s.toString())==0){
                    v.getTextView(R.id.shenqing_tixian).setTextColor(getResources().getColor(R.color.c_666666));
                    v.getTextView(R.id.shenqing_tixian).setBackgroundResource(R.drawable.grey_btn_corner21);
                }else{
                    v.getTextView(R.id.shenqing_tixian).setTextColor(Color.WHITE);
                    v.getTextView(R.id.shenqing_tixian).setBackgroundResource(R.drawable.theme_btn_corner21);
                }
            }
        });
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_ti_xian;
    }

    private void checkZfbBindStatus(){
        showLoding();
        Map<String,String> map = new HashMap<>();
        map.put("target","get_alipay_info");
        map.put("user_id", TcUserUtil.getUser().getUser_id());

        TcHttpUtils.getInstance().post(Constants.BIND_ZFB_URL, map, new TcResponseHandler<ZfbBindStatusBean>(this) {
            @Override
            public void onSucceed(ZfbBindStatusBean data) {
                hideLoding();
                if(data==null){
                    LogUtil.e("BIND_ZFB_URL data is null");
                    return;
                }

                //判断绑定状态
                if(!TextUtils.isEmpty(data.getName())&&!TextUtils.isEmpty(data.getTx_alipay())){
                    v.setVisibility(R.id.ll_zfb_unbind, View.GONE);
                    v.setVisibility(R.id.ll_zfb_bind,View.VISIBLE);
                    v.setVisibility(R.id.ll_name,View.VISIBLE);
                    v.setText(R.id.tv_zfb,data.getTx_alipay());
                    v.setText(R.id.tv_name,data.getName());
                    hasBind = true;
                }else{
                    v.setVisibility(R.id.ll_zfb_unbind,View.VISIBLE);
                    v.setVisibility(R.id.ll_zfb_bind,View.GONE);
                    v.setVisibility(R.id.ll_name,View.GONE);
                    hasBind = false;
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoding();
            }
        });
    }

    /**
     * Posts the amount currently typed in the field, with the given verify code and the user's
     * mobile number. On success it builds the record shown on the status screen and closes this
     * one.
     */
    public void tx(String code){
        showLoding();
        Map<String, String> params = new HashMap<>();
        params.put("target", "alipay_withdrawal");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("money", v.getText(R.id.et_tixian_num));
        params.put("verify_code", code);
        params.put("mobile", TcUserUtil.getUser().getMobile());

        TcHttpUtils.getInstance().post(Constants.BIND_ZFB_URL, params, new TcResponseHandler<ZfbBindStatusBean>(this) {
            @Override
            public void onSucceed(ZfbBindStatusBean zfbBindStatusBean) {
                hideLoding();
                TiXianStatusData data = new TiXianStatusData();
                data.setWithdrawal_type(1);
                // Coins spent equal the amount times 20, e.g. 5 gives 100.
                data.setWithdrawal_currency(Integer.parseInt(v.getText(R.id.et_tixian_num))*20);
                // Records the local time of the reply, not a time sent by the server.
                data.setWithdrawal_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                data.setAlipay_name(zfbBindStatusBean.getTx_alipay());
                data.setRealname(zfbBindStatusBean.getName());

                mIntent.putExtra("type", 2);
                mIntent.putExtra("data", data);
                skipActivity(TiXianStatusActivity.class);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                hideLoding();
            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.back_img:
                finish();
                break;

            case R.id.tv_tixian_all://全部提现
                // Fills in the largest whole amount and puts the cursor at the end of the text.
                v.getEditText(R.id.et_tixian_num).setText(bi/20+"");
                v.getEditText(R.id.et_tixian_num).setSelection(v.getText(R.id.et_tixian_num).length());
                break;

            case R.id.tv_tixian_record://提现记录
                skipActivity(TiXianRecordActivity.class);
                break;

            case R.id.tv_bind_zfb://绑定支付宝
                bind();
                break;

            case R.id.tv_change_zfb://换绑支付宝
                mIntent.putExtra("name", v.getText(R.id.tv_name));
                mIntent.putExtra("tx_alipay", v.getText(R.id.tv_zfb));
                // Request code 9001 is the one onActivityResult waits for.
                skipActivity(BindZfbActivity.class, 9001);
                break;

            case R.id.shenqing_tixian://提交提现申请
                if(TextUtils.isEmpty(v.getText(R.id.et_tixian_num))){
                    TcToastUtils.show("请输入提现金额");
                    return;
                }

                // For example, a balance of 59 coins and an input of 3 is rejected because 3 > 2.
                if(Integer.parseInt(v.getText(R.id.et_tixian_num))>bi/20){
                    TcToastUtils.show("超出最大可提现金额，请重新输入");
                    return;
                }else if(Integer.parseInt(v.getText(R.id.et_tixian_num))==0){
                    TcToastUtils.show("至少满1元才可提现哦");
                    return;
                }else{
                    if(hasBind){
                        TixianCodeDialog tixianCodeDialog = new TixianCodeDialog(this);
                        tixianCodeDialog.show();
                    }else{
                        new RemindBindZfbDialog(this).show();
                    }

                }

                break;
        }
    }

    public void bind(){
        skipActivity(BindZfbActivity.class, 9001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Binding is re-checked only when the bind screen returns RESULT_OK with a non-null
        // intent.
        if(requestCode==9001&&resultCode==RESULT_OK&&data!=null){
            checkZfbBindStatus();
        }
    }
}
