/*
 * Centered dialog for a withdrawal amount. The caller sets a maximum through setMoney and a
 * listener through setOnWithdrawListener. The max button copies that value into the field, and
 * confirm hands the field's text to the listener and closes.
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
import com.cyteren.tchy.base.utils.TcToastUtils;

public class TcInputMoney extends BaseDialog implements TcOnClickListener {
      /**
       * Defaults to 0 when setMoney is never called, so the max button then fills in "0".
       */
      private int money;
    public TcInputMoney(Context context) {
        super(context);
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_input_money;
    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        v.setOnClickListener(this,R.id.close_img,R.id.queding_tv,R.id.tv_max);
    }

    /**
     * Stored only for the tv_max button; typed amounts are not checked against it.
     */
    public void setMoney(int money){
        this.money=money;
    }
    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.close_img:
                dismiss();
                break;
            case R.id.queding_tv:
                if (v.getText(R.id.yuan_edt).isEmpty()) {
                    TcToastUtils.show("请输入金额");
                    return;
                }
                if (onWithdrawListener!=null){
                    // The text is passed unparsed, so any numeric checks are up to the listener.
                    onWithdrawListener.onWithdraw(v.getText(R.id.yuan_edt));
                }

                // Closes even when no listener is set, in which case the typed amount goes
                // nowhere.
                dismiss();
                break;
            case R.id.tv_max:
                // Example: after setMoney(150), tapping tv_max sets the field to "150".
                v.setText(R.id.yuan_edt,money+"");
                break;
        }
    }
    public interface OnWithdrawListener {
        void onWithdraw(String money);

    }

    private OnWithdrawListener onWithdrawListener;

    public void setOnWithdrawListener(OnWithdrawListener onWithdrawListener) {
        this.onWithdrawListener = onWithdrawListener;
    }
}
