/*
 * Price entry for the second step of the paid-album flow. Confirm requires a non-empty field. It
 * then closes the dialog, parses the text as an int and, if the value is positive, calls the
 * fragment's setAlbumPrivacy with "2" and the amount as a string.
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
import com.cyteren.tchy.ui.fragment.XcFragment;

public class TcImgPayDialog2 extends BaseDialog implements TcOnClickListener {

    private XcFragment xcFragment;

    public TcImgPayDialog2(Context context, XcFragment xcFragment) {
        super(context);
        this.xcFragment = xcFragment;
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_imgpay2;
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
                if (v.getText(R.id.yuan_edt).isEmpty()) {
                    // An empty field returns before dismiss, so the dialog stays open with the
                    // toast.
                    TcToastUtils.show("请输入金额");
                    return;
                }
                dismiss();

                // Text that is not an integer or is out of int range, for example more than 10
                // digits, closes it silently too.
                int yuan;
                try {
                    yuan = Integer.parseInt(v.getText(R.id.yuan_edt));
                } catch (NumberFormatException e) {
                    return;
                }
                // Zero and negative amounts, such as "-5", are dropped with no message.
                if (yuan<=0){
                    return;
                }
                // Example: input "30" parses to 30 and sends ("2", "30"); input "030" also sends
                // "30", because the string is rebuilt from the int.
                xcFragment.setAlbumPrivacy("2", yuan + "");
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }

}
