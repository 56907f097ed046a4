/*
 * Confirms spending the app's coins on a priced action. show(money, type, to_user_id) displays the
 * price, resets the retry count, starts an asynchronous wallet-balance request and shows the
 * dialog. Confirming compares the cached balance with the price. If the balance is short it opens
 * VipZhongxinActivity; otherwise it calls PayUtils.payCurrency and forwards the outcome to the
 * callback from setPayCallBack, closing only on success.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.CurrencyData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.utils.PayCallBack;
import com.cyteren.tchy.utils.PayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付花园币
 */
public class TcPayDialog extends BaseDialog implements TcOnClickListener {

    public TcPayDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        v.setOnClickListener(this,
                R.id.close_img,
                R.id.tv_login);
    }

    /**
     * Must be set before a payment completes, because both outcomes call it with no null check.
     */
    private PayCallBack payCallBack;

    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    /**
     * Counts balance failures so that a failing request is retried at most twice, making three
     * attempts in total; each show and refresh starts a new count.
     */
    private int getBalanceErrorCount = 0;

    /**
     * On success the balance is cached in myMoney and displayed. Failures are retried only when
     * type is "1", so type must already be set, as show() does. Three failures in a row: count 0
     * retries, count 1 retries, count 2 stops, and the count ends at 3.
     */
    public void balance() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "balance");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, map, new TcResponseHandler<CurrencyData>(appCompatActivity) {
            @Override
            public void onSucceed(CurrencyData currencyData) {
                myMoney = currencyData.getCurrency();
                v.setText(R.id.balance, "钱包余额" + currencyData.getCurrency() + "币");
            }

            @Override
            public void onFailure(String msg) {
                // 失败时最多重试两次
                if (type.equals("1")) {
                    if (getBalanceErrorCount < 2) {
                        balance();
                    }
                    getBalanceErrorCount++;
                }
            }
        });
    }

    /**
     * Price in coins; it is displayed, compared with myMoney and sent to payCurrency as a string.
     */
    private int money;
    /**
     * Forwarded to payCurrency, and also decides whether balance failures are retried.
     */
    public String type;
    public String to_user_id;

    public void show(int money, String type, String to_user_id) {
        this.money = money;
        this.type = type;
        this.to_user_id = to_user_id;
        v.setText(R.id.meoney_tv, "¥" + money + "币");
        getBalanceErrorCount = 0;
        balance();
        show();
    }


    /**
     * Fetches the balance again without re-showing the dialog, and resets the retry budget first.
     */
    public void refresh() {
        getBalanceErrorCount = 0;
        balance();
    }

    /**
     * Last fetched balance. It stays 0 until a balance request succeeds, so tapping confirm
     * earlier sends the user to top up whenever the price is above 0.
     */
    private int myMoney = 0;
    /**
     * Forwarded to payCurrency; it stays "0" unless the caller assigns another value.
     */
    public String img_id = "0";

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.tv_login:
                // Example: balance 30 and price 50 show the toast and open the top-up screen,
                // leaving this dialog open. A price of 30 goes on to payment.
                if (myMoney < money) {
                    TcToastUtils.show("余额不足，请充值花园币后再操作");
                    skipActivity(VipZhongxinActivity.class);
                    return;
                }
                // The cast requires the hosting activity to be a BaseActivity.
                PayUtils.payCurrency((BaseActivity) appCompatActivity, to_user_id, money + "", type, img_id, new PayCallBack() {
                    @Override
                    public void onSucceed(String msg) {
                        payCallBack.onSucceed(msg);
                        dismiss();
                    }

                    // Failure is forwarded without dismissing, so the user can try paying again.
                    @Override
                    public void onFailure(String msg) {
                        payCallBack.onFailure(msg);
                    }
                });
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_pay;
    }
}
