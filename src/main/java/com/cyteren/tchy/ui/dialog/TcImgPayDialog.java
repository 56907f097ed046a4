/*
 * First step of a two-dialog flow for paid album access. It shows an explanation and, on confirm,
 * closes and shows the fragment's imgPayDialog2, where the price is entered. The close icon only
 * dismisses.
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
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.ui.fragment.XcFragment;

public class TcImgPayDialog extends BaseDialog implements TcOnClickListener {

    private XcFragment xcFragment;

    public TcImgPayDialog(Context context, XcFragment xcFragment) {
        super(context);
        this.xcFragment = xcFragment;
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_imgpay;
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
        // The text depends on the current user's sex field: "1" gets the text about women and any
        // other value gets the text about men. TcUserUtil is read each time init runs.
        if (TcUserUtil.getUser().getSex().equals("1")) {
            v.setText(R.id.info_tv, "非认证女士需要付费解锁才能查看你的相册，费用由你定；认证女士可以消耗一次查看机会解锁你的相册");
        } else {
            v.setText(R.id.info_tv, "非会员男士需要付费解锁才能查看你的相册，费用由你定；会员男士可以消耗一次查看机会解锁你的相册");
        }
    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.queding_tv:
                dismiss();
                // imgPayDialog2 is a field of the fragment, so it must exist before this confirm
                // is clicked.
                xcFragment.imgPayDialog2.show();
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }

}
