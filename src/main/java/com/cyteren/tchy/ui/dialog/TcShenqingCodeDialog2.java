/*
 * Centered notice dialog with no state of its own; the confirm button and the close icon both just
 * dismiss it, as does a tap outside.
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

public class TcShenqingCodeDialog2 extends BaseDialog implements TcOnClickListener {

    public TcShenqingCodeDialog2(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Both ids go to one handler, and neither sends data or returns a result to the caller.
        v.setOnClickListener(this, R.id.queding_tv, R.id.close_img);

    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_shenqingcode2;
    }

    /**
     * Both cases do the same thing, so the two buttons differ only in how they look in the layout.
     */
    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.queding_tv:
                dismiss();
                break;
            case R.id.close_img:// 返回
                dismiss();
                break;
        }
    }
}
