/*
 * Offers two ways past a paywall: free access through verification or VIP membership, or paying
 * coins through the host activity's payDialog. Each show variant stores a coin price, a type code
 * and a target user id in fields, then rewrites the title and button texts before showing. The pay
 * button passes those fields on, so they always reflect whichever variant ran last. showVipCount
 * leaves the fields untouched and only reports a reply limit. The context must be a BaseActivity,
 * or the constructor's cast throws ClassCastException.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.ui.activity.TcChexiaoRenzheng;
import com.cyteren.tchy.ui.activity.TcRenzhenActivity1;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;

public class TcAttestationDialog extends BaseDialog implements TcOnClickListener {

    /**
     * Price, type code and target passed to payDialog.show; each show variant except showVipCount
     * sets all three.
     */
    private int money;
    private String to_user_id;
    private String type;
    private BaseActivity baseActivity;

    public TcAttestationDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        baseActivity = (BaseActivity) context;
    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        v.setOnClickListener(this, R.id.getvip_tv, R.id.paylook_tv, R.id.close_img);
        // Default texts for a 35-coin album unlock; show(int, String) replaces them with the
        // caller's price.
        v.setText(R.id.title_tv, "是否支付35币解锁用户相册？认证女士可以免费解锁男士相册");
        v.setText(R.id.getvip_tv, "马上认证，免费解锁");
        v.setText(R.id.paylook_tv, "付费解锁（35币）");
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_privatechat;
    }

    /**
     * Album unlock, type "1", at the caller's price; for example, money 35 puts 35 into both the
     * title and the pay label.
     */
    public void show(int money, String to_user_id) {
        this.money = money;
        this.to_user_id = to_user_id;
        this.type = "1";
        v.setText(R.id.getvip_tv, "马上认证，免费解锁");
        v.setText(R.id.title_tv, "是否支付" + money + "币解锁用户相册？认证女士可以免费解锁男士相册");
        v.setText(R.id.paylook_tv, "付费解锁（" + money + "币）");
        v.setVisible(R.id.paylook_tv, true);
        show();
    }

    /**
     * Chat unlock at a fixed 70 coins with type "4".
     */
    public void showSiliao(String to_user_id) {
        this.money = 70;
        this.to_user_id = to_user_id;
        this.type = "4";
        v.setText(R.id.getvip_tv, "马上认证，免费解锁");
        v.setText(R.id.title_tv, "是否支付" + money + "币解锁聊天？认证女士可以免费与男士聊天");
        v.setText(R.id.paylook_tv, "付费解锁（" + money + "币）");
        v.setVisible(R.id.paylook_tv, true);
        show();
    }

    /**
     * Unlock at a fixed 70 coins with type "3", with its own title wording.
     */
    public void showWx(String to_user_id) {
        this.money = 70;
        this.to_user_id = to_user_id;
        this.type = "3";
        v.setText(R.id.getvip_tv, "马上认证，免费解锁");
        v.setText(R.id.title_tv, "是否支付" + money + "币解锁用户微信？认证女士可以免费解锁男士微信");
        v.setText(R.id.paylook_tv, "付费解锁（" + money + "币）");
        v.setVisible(R.id.paylook_tv, true);
        show();
    }

    /**
     * Publishing has no target user, so to_user_id is "0"; the price is 84, the type is "12", and
     * s is inserted into both the title and the getvip label.
     */
    public void showFabu(String s) {
        this.money = 84;
        this.to_user_id = "0";
        this.type = "12";
        v.setText(R.id.getvip_tv, "马上认证，免费发布" + s);
        v.setText(R.id.title_tv, "是否支付" + money + "币发布" + s + "？认证女士可以免费发布" + s);
        v.setText(R.id.paylook_tv, "付费解锁（" + money + "币）");
        v.setVisible(R.id.paylook_tv, true);
        show();
    }

    /**
     * Type "2" at 70 coins, with its own wording on both buttons.
     */
    public void showLianmai(String to_user_id) {
        this.money = 70;
        this.to_user_id = to_user_id;
        this.type = "2";
        v.setText(R.id.getvip_tv, "马上认证，免费连麦");
        v.setText(R.id.title_tv, "是否支付" + money + "币发起连麦？认证后可以免费连麦");
        v.setText(R.id.paylook_tv, "付费连麦（" + money + "币）");
        v.setVisible(R.id.paylook_tv, true);
        show();
    }

    public void showVipCount(String tv, String maxCount) {
        v.setText(R.id.getvip_tv, tv);
        v.setText(R.id.title_tv, "未认证最多可回复" + maxCount + "次，认证后无限次畅聊");
        // This variant hides the pay button; the other show variants show it again.
        v.setVisible(R.id.paylook_tv, false);
        v.setVisible(R.id.getvip_tv, true);
        show();
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.getvip_tv:
                dismiss();
                // Users whose sex is "2" are routed by is_true: "0" opens TcRenzhenActivity1, "2"
                // opens TcChexiaoRenzheng, and any other value opens nothing. Everyone else goes
                // to VipZhongxinActivity.
                if (TcUserUtil.getUser().getSex().equals("2")) {
                    if (TcUserUtil.getUser().getIs_true().equals("0"))
                        skipActivity(TcRenzhenActivity1.class);
                    if (TcUserUtil.getUser().getIs_true().equals("2"))
                        skipActivity(TcChexiaoRenzheng.class);
                } else {
                    skipActivity(VipZhongxinActivity.class);
                }
                break;
            case R.id.paylook_tv:
                dismiss();
                // Uses the price, type and target from the last variant that set them; if none has
                // run, these are 0, null and null.
                baseActivity.payDialog.show(money, type, to_user_id);
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }
}
