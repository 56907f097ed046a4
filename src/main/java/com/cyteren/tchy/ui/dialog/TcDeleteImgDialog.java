/*
 * Confirms deleting an image in TcShowImgActivity; the context must be that activity, since the
 * constructor casts it. The caller sets the public position before showing, and confirming calls
 * activity.delete(true, position) with it.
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
import com.cyteren.tchy.ui.activity.TcShowImgActivity;

public class TcDeleteImgDialog extends BaseDialog implements TcOnClickListener {
    private TcShowImgActivity activity;
    /**
     * Read only when confirm is tapped, so it must be set before the user confirms.
     */
    public int position;

    public TcDeleteImgDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        activity = (TcShowImgActivity) context;

    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        v.setOnClickListener(this, R.id.queding_tv, R.id.close_img);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_deleteimg;
    }


    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            // Unlike the close branch, this branch does not call dismiss() itself.
            case R.id.queding_tv:
                activity.delete(true, position);
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }
}
