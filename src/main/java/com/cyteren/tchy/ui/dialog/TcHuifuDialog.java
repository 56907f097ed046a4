/*
 * Centered confirmation dialog tied to an XcFragment: confirming closes it and calls the
 * fragment's huifu method, while the close icon only closes it. Touching outside also cancels it,
 * which the constructor sets once.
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
import com.cyteren.tchy.ui.fragment.XcFragment;

public class TcHuifuDialog extends BaseDialog implements TcOnClickListener {

    private XcFragment xcFragment;

    /**
     * The fragment is kept for the dialog's lifetime so that the confirm click can call back into
     * it.
     */
    public TcHuifuDialog(Context context, XcFragment xcFragment) {
        super(context);
        setCanceledOnTouchOutside(true);
        this.xcFragment = xcFragment;
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_huifu;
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
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.queding_tv:
                // Dismiss runs before huifu, so the dialog is already closing when the fragment
                // reacts.
                dismiss();
                xcFragment.huifu();
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }

}
