/*
 * Bottom-sheet dialog that lets the user pick a payment channel for a VIP plan (vipData) or a coin
 * recharge (zData), then starts that payment. Tapping a row records payType and checks only that
 * row's box. Tapping the pay button branches on payType. Choice 1 asks the server for WeChat
 * prepay fields and passes them to the WeChat SDK. Choice 2 asks the server for an Alipay order
 * string, runs PayTask on a worker thread and sends the result back through mHandler. Choice 3
 * hands off to the host VipZhongxinActivity's payDialog. buyType and payMoney are set before the
 * requests and read later by mHandler to mark the user VIP and log the payment.
 */
package com.cyteren.tchy.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.AliPayData;
import com.cyteren.tchy.bean.RechargeData;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.bean.VipData;
import com.cyteren.tchy.bean.WxData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.helper.UMHelper;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.utils.PayResult;
import com.cyteren.tchy.utils.PayUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择支付方式
 */
public class TcSelectPayDialog extends BaseDialog implements TcOnClickListener {
    /**
     * Choice 3 means the host activity's own currency dialog. Starting at 2 means pressing pay
     * without touching a row goes through Alipay.
     */
    private int payType = 2;  //1.微信  2.支付宝
    private CheckBox pay_cb1, pay_cb2, pay_cb3;

    /**
     * VIP plan being bought. When it is null, show() hides the third row and no VIP request is
     * sent.
     */
    private VipData vipData;
    /**
     * Coin recharge option. If both this and vipData are non-null, one pay tap starts one request
     * for each, and each request overwrites payMoney in turn.
     */
    private RechargeData.RechargeZData zData;

    public TcSelectPayDialog(Context context, VipData vipData, RechargeData.RechargeZData zData) {
        super(context);
        this.vipData = vipData;
        this.zData = zData;
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        // The three option rows and the pay button all land in OnClickListener below, which
        // switches on their ids.
        v.setOnClickListener(this,
                R.id.pay_view1, R.id.pay_view2, R.id.pay_view3,
                R.id.tv_pay);

        pay_cb1 = mView.findViewById(R.id.pay_cb1);
        pay_cb2 = mView.findViewById(R.id.pay_cb2);
        pay_cb3 = mView.findViewById(R.id.pay_cb3);
    }

    @Override
    public void show() {
        // Hides the currency row when there is no VIP plan, since case 3 only acts when vipData is
        // non-null. This check runs before every show, not just the first.
        if (vipData == null) v.setVisibility(R.id.pay_view3, View.GONE);
        super.show();
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            // Each row case sets payType and checks only its own box, so code keeps the three
            // boxes acting like a radio group.
            case R.id.pay_view1:
                payType = 1;
                v.getCheckBox(R.id.pay_cb1).setChecked(true);
                v.getCheckBox(R.id.pay_cb2).setChecked(false);
                v.getCheckBox(R.id.pay_cb3).setChecked(false);

                if (vipData != null) {

                }
                break;

            case R.id.pay_view2:
                payType = 2;
                v.getCheckBox(R.id.pay_cb1).setChecked(false);
                v.getCheckBox(R.id.pay_cb2).setChecked(true);
                v.getCheckBox(R.id.pay_cb3).setChecked(false);

                if (vipData != null) {

                }
                break;

            case R.id.pay_view3:
                payType = 3;
                v.getCheckBox(R.id.pay_cb1).setChecked(false);
                v.getCheckBox(R.id.pay_cb2).setChecked(false);
                v.getCheckBox(R.id.pay_cb3).setChecked(true);

                if (vipData != null) {

                }
                break;

            // The three payType checks are separate ifs, and only the one matching payType acts.
            // Apart from the early return when WeChat is missing, the dialog is then dismissed,
            // which clears vipData and zData. The requests have already received their ids and
            // amounts as arguments.
            case R.id.tv_pay:
                if (payType == 1) {
                    // Checked here so the dialog stays open and no prepay order is created. wxPay
                    // checks again once the server answers.
                    if (!PayUtils.isWeixinAvilible(mContext)) {
                        TcToastUtils.show("请先安装微信后操作");
                        return;
                    } else {
                        if (vipData != null) {
                            // payMoney is stored for the Alipay result handler. The WeChat path
                            // instead carries the amount inside the request's extData.
                            payMoney = String.valueOf(vipData.getMoney());
                            wxPay("1", vipData.getId(), vipData.getMoney() + "");
                        }
                        if (zData != null) {
                            payMoney = zData.getMoney();
                            wxPay("2", zData.getFee_id(), zData.getMoney());
                        }
                    }
                }
                if (payType == 2) {
                    if (vipData != null) {
                        payMoney = String.valueOf(vipData.getMoney());
                        // aliPay also sets buyType from its first argument. For example, "1" gives
                        // pay_vip, so a successful result marks the cached user as VIP.
                        aliPay("1", vipData.getId());
                    }
                    if (zData != null) {
                        payMoney = zData.getMoney();
                        aliPay("2", zData.getFee_id());
                    }
                }

                if (payType == 3) {
                    // Casts mContext to VipZhongxinActivity. Its payDialog gets the plan's
                    // currency price, the literal "11" and the plan id.
                    if (vipData != null) {
                        ((VipZhongxinActivity) mContext).payDialog.show(vipData.getCurrency(),"11",vipData.getId());
                    }
                }
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Cleared on every dismiss, so if the same instance is shown again it has no target, and
        // show() hides the currency row.
        vipData = null;
        zData = null;
        super.dismiss();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dilaog_select_pay;
    }

    /**
     * What-code that ties the worker thread's message to the Alipay branch in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the success status below has side effects. Any other status falls
                    // through with nothing done.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        System.out.println("tag---aliPay=" + payResult);
                        // buyType holds whatever the last aliPay call set. For a VIP purchase, the
                        // locally cached User is marked VIP and saved.
                        if ("pay_vip".equals(buyType)) {
                            User mUser = TcUserUtil.getUser();
                            mUser.setIs_vip("1");
                            TcUserUtil.commitUser(mUser);
                        }
                        // Logs the purchase type with payMoney as set at click time. For example,
                        // a recharge logs pay_coin with the recharge option's money string.
                        UMHelper.paymentLog(buyType, payMoney);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * 在子线程中调起支付宝支付，结果交给mHandler处理
     */
    private void aliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its Map result is
        // wrapped in a Message and posted back through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask takes an Activity, so mContext must be one for this path.
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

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
     * Shared by the click handler, aliPay and mHandler. Until aliPay runs, the defaults would
     * report a VIP purchase of "0".
     */
    private String buyType = "pay_vip", payMoney = "0";

    /**
     * 支付宝支付
     * pay_type=1 会员支付 2充值金币
     */
    public void aliPay(String pay_type, String id) {
        // "1" maps to pay_vip and any other value maps to pay_coin. This is set before the request
        // goes out, so it is already in place when mHandler reads it.
        buyType = "1".equals(pay_type) ? "pay_vip" : "pay_coin";
        Map<String, String> map = new HashMap<>();
        map.put("target", "ali_pay");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("buy_type", pay_type);
        map.put("pay_id", id);

        // The server builds the Alipay order. On success, its orderInfo string goes to the
        // one-argument aliPay overload, which launches the SDK off the UI thread.
        TcHttpUtils.getInstance().post(Constants.PAY_URL, map, new TcResponseHandler<AliPayData>(mContext) {
            @Override
            public void onSucceed(AliPayData data) {
                aliPay(data.getOrderInfo());

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    // 充值微信
    public void wxPay(String pay_type, String id, final String rechargeMoney) {
        // Same request shape as aliPay but with target wx_pay. buyType is left untouched here
        // because the WeChat path carries the purchase type in extData instead of through
        // mHandler.
        Map<String, String> map = new HashMap<>();
        map.put("target", "wx_pay");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("buy_type", pay_type);
        map.put("pay_id", id);

        TcHttpUtils.getInstance().post(Constants.PAY_URL, map, new TcResponseHandler<WxData>(mContext) {
            @Override
            public void onSucceed(WxData data) {
                // Checked again after the network round trip. If WeChat is missing, the prepay
                // data is dropped and a toast is shown.
                if (PayUtils.isWeixinAvilible(mContext)) {
                    startWechatPay(data, pay_type, rechargeMoney);
                } else {
                    TcToastUtils.show("请先安装微信后操作");
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 调微信支付
     */
    private void startWechatPay(WxData wxData, String pay_type, String rechargeMoney) {
        // The app id comes from the server response, and the API is registered with that id before
        // the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxData.getAppid(), false);
        api.registerApp(wxData.getAppid());
        PayReq payReq = new PayReq();
        payReq.appId = wxData.getAppid();
        payReq.partnerId = wxData.getPartnerid();
        payReq.prepayId = wxData.getPrepayid();
        payReq.packageValue = wxData.getWx_package();
        payReq.nonceStr = wxData.getNoncestr();
        payReq.timeStamp = wxData.getTimestamp();
        payReq.sign = wxData.getSign();
        // extData carries the purchase type and amount through WeChat, so the code handling the
        // payment result can tell a VIP purchase from a recharge, for example
        // {"payType":"pay_coin","money":"30"}.
        JSONObject json = new JSONObject();
        json.put("payType", "1".equals(pay_type) ? "pay_vip" : "pay_coin");
        json.put("money", rechargeMoney);
        payReq.extData = json.toJSONString();
        api.sendReq(payReq);
    }
}
