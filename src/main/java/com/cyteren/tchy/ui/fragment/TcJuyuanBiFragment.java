/*
 * Shows the user's coin balance and sells coin packages through Alipay or WeChat Pay. Tapping
 * chongzhi_tv opens the recharge dialog; picking a package there opens the pay-type dialog, where
 * choice "1" starts aliPay and "2" starts wxPay. Both are called with buy_type "2" and the
 * package's fee_id. The Alipay path posts to Constants.PAY_URL for order info, runs PayTask.payV2
 * on a new thread, and posts the result to mHandler, which on success closes the recharge dialog
 * and refreshes the balance. The WeChat path sends a PayReq built from server fields, and its
 * result is not handled in this class. The balance is re-read on every onResume and whenever the
 * fragment is shown again.
 */
package com.cyteren.tchy.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.AliPayData;
import com.cyteren.tchy.bean.CurrencyData;
import com.cyteren.tchy.bean.RechargeData;
import com.cyteren.tchy.bean.WxData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcPayTypeDialog;
import com.cyteren.tchy.ui.dialog.TcRechargeDialog;
import com.cyteren.tchy.ui.dialog.ZhifubaoDialog;
import com.cyteren.tchy.utils.PayResult;
import com.cyteren.tchy.utils.PayUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class TcJuyuanBiFragment extends BaseFragment implements TcOnClickListener {

    /**
     * Message.what value that tags Alipay results passed from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private TcRechargeDialog rechargeDialog;
    private ZhifubaoDialog zhifubaoDialog;

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_juyuanbi;
    }

    @Override
    protected void init() {
        v.setOnClickListener(this, R.id.chongzhi_tv, R.id.zhifubao_view);
        zhifubaoDialog = new ZhifubaoDialog(activity);
        rechargeDialog = new TcRechargeDialog(activity);
        // The coin argument is not used; only the chosen package is passed on to the pay-type
        // dialog. payTypeDialog is assigned on the next statement, before any user choice can fire
        // this callback.
        rechargeDialog.setOnPayTypeListener(new TcRechargeDialog.OnPayTypeListener() {
            @Override
            public void onType(String coin, RechargeData.RechargeZData entity) {
                payTypeDialog.show(entity);
            }
        });
        payTypeDialog = new TcPayTypeDialog(activity);
        payTypeDialog.setOnPayTypeListener(new TcPayTypeDialog.OnPayTypeListener() {
            @Override
            public void onPayType(String payType, RechargeData.RechargeZData entity) {
                // "1" selects Alipay and "2" selects WeChat; any other value does nothing. WeChat
                // also receives the package's money value for its extData.
                if (payType.equals("1")) {
                    aliPay("2", entity.getFee_id());
                }
                if (payType.equals("2")) {
                    wxPay("2", entity.getFee_id(), entity.getMoney());
                }
            }
        });
    }

    private TcPayTypeDialog payTypeDialog;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads the balance each time this fragment is shown through a transaction.
        if (!hidden) {
            balance();
        }
    }

    /**
     * 支付宝支付
     */
    private void aliPay(String buy_type, String fee_id) {
        // "pay_id" carries the package's fee_id, and "buy_type" is always "2" from the pay-type
        // callback.
        Map<String, String> map = new HashMap<>();
        map.put("target", "ali_pay");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("buy_type", buy_type);
        map.put("pay_id", fee_id);
        TcHttpUtils.getInstance().post(Constants.PAY_URL, map, new TcResponseHandler<AliPayData>(activity) {
            @Override
            public void onSucceed(AliPayData tcIntegralBuyBean) {
                // Calls the one-argument overload, which hands the server's order string to the
                // Alipay SDK.
                aliPay(tcIntegralBuyBean.getOrderInfo());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the fragment, normally the main thread. That lets handleMessage touch the dialog and
     * views after the pay thread finishes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only a matching status closes the recharge dialog and refreshes the balance;
                    // any other status leaves the dialog open and does nothing else.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        rechargeDialog.dismiss();
                        balance();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void aliPay(final String orderInfo) {
        // payV2 blocks until the payment UI finishes, so it runs on a new thread rather than the
        // main thread; its second argument asks the SDK to show its own loading indicator.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // Logs the raw result map under the tag "msp".
                Log.i("msp", result.toString());

                // The result map travels to the main thread as msg.obj, tagged with SDK_PAY_FLAG
                // so handleMessage can pick it out.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void wxPay(String buy_type, String fee_id, String money) {
        // The loading indicator is hidden in both the success and failure callbacks.
        showLoding();
        Map<String, String> map = new HashMap<>();
        map.put("target", "wx_pay");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("buy_type", buy_type);
        map.put("pay_id", fee_id);
        TcHttpUtils.getInstance().post(Constants.PAY_URL, map, new TcResponseHandler<WxData>(activity) {
            @Override
            public void onSucceed(WxData tcIntegralBuyBean) {
                hideLoding();
                //判断是否安装微信：
                boolean isWeixinAvilible = PayUtils.isWeixinAvilible(activity);
                if (isWeixinAvilible) {
                    startWechatPay(tcIntegralBuyBean, buy_type, money);
                } else {
                    TcToastUtils.show("请先安装微信后操作");
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoding();
            }
        });
    }

    /**
     * 启动微信支付
     */
    private void startWechatPay(WxData buyBean, String integralBuyBean, String money) {
        // The API object is created and registered with the appid returned by the server for this
        // order.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, buyBean.getAppid(), false);
        api.registerApp(buyBean.getAppid());
        // Every PayReq field is copied from the server's prepay response, including its signature.
        PayReq req = new PayReq();
        req.appId = buyBean.getAppid();//微信appid
        req.partnerId = buyBean.getPartnerid();//商户号
        req.prepayId = buyBean.getPrepayid();//预支付交易会话ID
        req.packageValue = buyBean.getWx_package();//扩展字段
        req.nonceStr = buyBean.getNoncestr();//随机字符串
        req.timeStamp = buyBean.getTimestamp();//时间戳
        req.sign = buyBean.getSign();//签名
        // Extra JSON with payType "pay_coin" and the package amount, serialised into req.extData
        // so it travels with the request.
        JSONObject extData = new JSONObject();
        extData.put("payType", "pay_coin");
        extData.put("money", money);

        req.extData = extData.toJSONString();

        api.sendReq(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onHiddenChanged, this keeps the coin figure current after returning from a
        // payment screen.
        balance();
    }

    /**
     * Updates only the currency figure, with its suffix; failures leave the old text in place.
     */
    public void balance() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "balance");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, map, new TcResponseHandler<CurrencyData>(activity) {
            @Override
            public void onSucceed(CurrencyData tcDataBean) {
                v.setText(R.id.currency, tcDataBean.getCurrency() + "币");
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        // chongzhi_tv opens the recharge dialog and zhifubao_view opens the account-binding
        // dialog.
        switch (view.getId()) {
            case R.id.chongzhi_tv://充值
                rechargeDialog.show();
                break;
            case R.id.zhifubao_view:
                zhifubaoDialog.show();
                break;
        }
    }

}
