/*
 * Shows a message with a single confirm button. Confirming dismisses the dialog and finishes the
 * host activity, while the close icon only dismisses it. The dialog reuses the dialog_privatechat
 * layout, with paylook_tv hidden and getvip_tv relabelled. The context must be a BaseActivity for
 * the constructor's cast to succeed.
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

public class TcCodeHIdeDialog extends BaseDialog implements TcOnClickListener {
    private BaseActivity baseActivity;

    public TcCodeHIdeDialog(Context context) {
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
        v.setVisible(R.id.paylook_tv, false);
        v.setText(R.id.getvip_tv, "确定");
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_privatechat;
    }

    /**
     * The title is set on every call, so one instance can be shown again with a different message.
     */
    public void show(String title) {
        v.setText(R.id.title_tv, title);
        show();
    }


    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            // Finishing after dismiss closes the activity the dialog was shown over, not just the
            // dialog.
            case R.id.getvip_tv:
                dismiss();
                baseActivity.finish();
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }
}
