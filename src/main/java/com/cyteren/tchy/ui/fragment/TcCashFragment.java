/*
 * Shows the user's wallet balance and bound withdrawal account, and lets the user request a
 * withdrawal. init wires two dialogs: the account dialog's update callback re-fetches the account
 * info, and the amount dialog's withdraw callback posts a withdrawal request. Every request posts
 * to Constants.WALLET_URL with a "target" key that selects the server action plus the current
 * user's id. Balance results fill the text views and also pass the money value to the amount
 * dialog. The balance is fetched in init, after a successful withdrawal, and whenever the fragment
 * becomes visible again.
 */
package com.cyteren.tchy.ui.fragment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.AliData;
import com.cyteren.tchy.bean.CurrencyData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcInputMoney;
import com.cyteren.tchy.ui.dialog.ZhifubaoDialog;

import java.util.HashMap;
import java.util.Map;

public class TcCashFragment extends BaseFragment implements TcOnClickListener {

    /**
     * Dialog for binding the payout account; when it reports an update, getAiliPayInfo re-fetches
     * the account so the account row is redrawn.
     */
    private ZhifubaoDialog zhifubaoDialog;
    /**
     * Dialog for entering a withdrawal amount; balance() keeps its money value in step with the
     * latest server balance.
     */
    private TcInputMoney inputMoney;

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_cash;
    }

    @Override
    protected void init() {
        balance();
        // Both views route to OnClickListener below, which switches on the view id.
        v.setOnClickListener(this, R.id.zhifubao_view, R.id.tv_tixian);
        zhifubaoDialog = new ZhifubaoDialog(activity);
        zhifubaoDialog.setOnUpdateListener(() -> getAiliPayInfo());
        inputMoney = new TcInputMoney(activity);
        inputMoney.setOnWithdrawListener(money -> alipay_withdrawal(money));
        // Fetch the account once here so the account row is filled on first display; later fetches
        // happen only through the dialog's update callback.
        getAiliPayInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            balance();
        }
    }

    /**
     * 支付宝提现
     */
    private void alipay_withdrawal(String money) {
        // "target" tells the server which wallet action to run; "money" is the string typed into
        // the amount dialog, passed on unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("target", "alipay_withdrawal");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("money", money);
        // On success the server's message is toasted and the balance is re-read, so the shown
        // amount reflects the withdrawal.
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, map, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean tcBaseBean) {
                TcToastUtils.show(tcBaseBean.getMsg());
                balance();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 设置文本
     */
    private void initText() {
        TextView cash_tv = v.getTextView(R.id.feilv_tv);
        SpannableStringBuilder cash_builder = new SpannableStringBuilder("每当你再聊天页面收到红包，红包金额都会进入这里，金额进账后3天内没人举报你即可提现，提现将收取2%手续费。");
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan cash_span = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        cash_builder.setSpan(cash_span, v.getText(R.id.feilv_tv).length() - 6, v.getText(R.id.feilv_tv).length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cash_tv.setText(cash_builder);
    }

    /**
     * 提现支付宝信息
     */
    private void getAiliPayInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "get_alipay_info");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, map, new TcResponseHandler<AliData>(activity) {
            @Override
            public void onSucceed(AliData tcDataBean) {
                // Shows the account as name followed by the account in brackets; for example, name
                // "A" and account "x" give "A(x)".
                v.setText(R.id.zhifubao_tv, tcDataBean.getName() + "(" + tcDataBean.getTx_alipay() + ")");
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 获取用户余额
     */
    private void balance() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "balance");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        // The same "balance" request also feeds the amount dialog, so the figure it holds matches
        // what this screen shows.
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, map, new TcResponseHandler<CurrencyData>(activity) {
            @Override
            public void onSucceed(CurrencyData tcDataBean) {
                // The currency figure and the money figure get different unit suffixes; the tag
                // text is shown as returned.
                v.setText(R.id.currency, tcDataBean.getCurrency() + "币");
                v.setText(R.id.tv_tag, tcDataBean.getTag());
                v.setText(R.id.tv_money, tcDataBean.getMoney() + "元");
                inputMoney.setMoney(tcDataBean.getMoney());
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        // tv_tixian opens the amount dialog and zhifubao_view opens the account-binding dialog;
        // any other id is ignored.
        switch (view.getId()) {
            case R.id.tv_tixian://提现
                inputMoney.show();
                break;
            case R.id.zhifubao_view://绑定支付宝
                zhifubaoDialog.show();
                break;
        }
    }

}
