/*
 * Tells the user they have no invitation code and offers to apply for one. The apply button opens
 * TcInvitationCodeActivity2. The close icon, the close text and an outside touch only dismiss the
 * dialog.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.ui.activity.TcInvitationCodeActivity2;

public class TcNoInvitationCodeDialog extends BaseDialog implements TcOnClickListener {

    public TcNoInvitationCodeDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        v.setOnClickListener(this,
                R.id.shenqingcode_tv,
                R.id.close_img,
                R.id.colose_tv);
    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.shenqingcode_tv:
                // The dialog is not dismissed here, so it is still showing when the user returns
                // from the application screen.
                skipActivity(TcInvitationCodeActivity2.class);
                break;
            case R.id.close_img:
                dismiss();
                break;
            // A second close control that behaves exactly like the close icon.
            case R.id.colose_tv:
                dismiss();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_nocode;
    }
}
