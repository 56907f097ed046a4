/*
 * Centered dialog for an invite code, bound to TcSetActivity. Confirm passes the non-empty field
 * text to the activity's inputCode; the close icon dismisses.
 */
package com.cyteren.tchy.ui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.ui.activity.TcSetActivity;

public class TcInputCode extends BaseDialog implements TcOnClickListener {
    private TcSetActivity activity;

    /**
     * Needs the concrete activity type because confirm calls inputCode on it; the activity also
     * serves as the dialog's context.
     */
    public TcInputCode(TcSetActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_pinputcode;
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
        v.setOnClickListener(this, R.id.close_img, R.id.queding_tv);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.queding_tv:
                // An empty field shows a toast and keeps the dialog open.
                if (v.getText(R.id.yuan_edt).isEmpty()) {
                    TcToastUtils.show("请输入邀请码");
                    return;
                }
                // The dialog is not dismissed here and stays open; closing is left to the activity
                // or the close icon. The text is passed as typed, with no trimming.
                activity.inputCode(v.getText(R.id.yuan_edt));
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }
}
