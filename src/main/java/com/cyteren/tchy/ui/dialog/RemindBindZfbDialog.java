/*
 * A centered, full-width dialog for TiXianActivity with a close button and a bind button. Taps
 * outside do not dismiss it. The bind button closes the dialog and then calls the activity's bind
 * method while that activity is still running.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.ui.activity.TiXianActivity;

public class RemindBindZfbDialog extends BaseDialog implements TcOnClickListener {

    private TiXianActivity activity;

    public int position;

    public RemindBindZfbDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        // The context is cast to TiXianActivity, so building this dialog from any other context
        // throws ClassCastException here.
        this.activity=(TiXianActivity)context;
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        v.setOnClickListener(this,R.id.iv_close,R.id.tv_bind);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_remind_bind_zfb;
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_bind:
                // Dismissed first. bind is skipped if the activity is finishing, so nothing is
                // started for a screen that is closing.
                dismiss();
                if(activity!=null && !activity.isFinishing()){
                    activity.bind();
                }
                break;
        }
    }
}
