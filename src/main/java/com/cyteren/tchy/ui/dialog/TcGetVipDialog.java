/*
 * Centred prompt whose message and button label are filled in by show(msg, title); its button
 * passes VipZhongxinActivity to skipActivity, and the close icon just dismisses.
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
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;

public class TcGetVipDialog extends BaseDialog implements TcOnClickListener {
    public TcGetVipDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_getvip;
    }

    @Override
    protected void init() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
        v.setOnClickListener(this, R.id.go_vip_tv, R.id.close_img);
    }

    /**
     * The texts are written before show(), so the dialog appears with them already in place.
     */
    public void show(String msg, String title) {
        v.setText(R.id.text_tv1, msg);
        v.setText(R.id.go_vip_tv, title);
        show();
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.go_vip_tv:
                // The screen hand-off and the dismiss both happen on this one tap, so the dialog
                // does not remain open behind the launched screen.
                skipActivity(VipZhongxinActivity.class);
                dismiss();
                break;
        }
    }
}
