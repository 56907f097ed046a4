/*
 * Presents a centered, full-width chooser between two payment methods for one recharge item and
 * reports the choice back. A caller sets the listener, then calls show(data) to store the item.
 * Tapping either pay option sets payType and checks only its own checkbox. The confirm button
 * passes payType and the stored item to the listener, then dismisses. payType starts at "1", so
 * confirming without tapping an option reports "1".
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.bean.RechargeData;

public class TcPayTypeDialog extends BaseDialog implements TcOnClickListener {
    /**
     * Only "1" or "2" are ever assigned. show(data) does not reset it, so a reopened dialog
     * reports the last choice unless another option is tapped.
     */
    private String payType = "1";
    private OnPayTypeListener onPayTypeListener;
    private RechargeData.RechargeZData data;

    public TcPayTypeDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_pay_type;
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        v.setOnClickListener(this,R.id.close_img, R.id.tv_login, R.id.pay_view, R.id.pay_view1);
    }


    public void show(RechargeData.RechargeZData data) {
        // The item is stored before show() so the confirm tap can hand that same item back to the
        // listener.
        this.data = data;
        show();
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.pay_view:
                payType = "1";
                v.getCheckBox(R.id.pay_cb).setChecked(true);
                v.getCheckBox(R.id.pay_cb1).setChecked(false);
                break;
            case R.id.pay_view1:
                payType = "2";
                v.getCheckBox(R.id.pay_cb).setChecked(false);
                v.getCheckBox(R.id.pay_cb1).setChecked(true);
                break;
            case R.id.tv_login:
                onPayTypeListener.onPayType(payType, data);
                dismiss();
                break;
        }
    }

    public void setOnPayTypeListener(OnPayTypeListener onPayTypeListener) {
        this.onPayTypeListener = onPayTypeListener;
    }

    public interface OnPayTypeListener {
        void onPayType(String payType, RechargeData.RechargeZData data);
    }
}
