/*
 * Centered dialog that wraps a Captcha view from its layout; init finds the view and registers a
 * listener on it. A passing check calls the ImageCheckCallBack's onSucceed and closes the dialog.
 * A failing check shows a toast and leaves the dialog open for another try. Each callback returns
 * a status string to Captcha.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.ui.widget.captcha.Captcha;
import com.cyteren.tchy.ui.widget.captcha.ImageCheckCallBack;

public class TcImageCheckDialog extends BaseDialog {
    private Captcha captcha;
    private ImageCheckCallBack imageCheckCallBack;

    public TcImageCheckDialog(Context context) {
        super(context);
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_image_check;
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
        initCaptcha();
    }

    private void initCaptcha() {
        captcha = findViewById(R.id.captCha);
        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                // The callback fires before dismiss, so setImageCheckCallBack must be called
                // before the user can pass the check. The time argument is not used.
                imageCheckCallBack.onSucceed();
                dismiss();
                return "验证通过";
            }

            @Override
            public String onFailed() {
                // mContext comes from BaseDialog.
                Toast.makeText(mContext, "验证失败,请重新验证", Toast.LENGTH_SHORT).show();
                return "验证失败";
            }
        });
    }

    public void setImageCheckCallBack(ImageCheckCallBack imageCheckCallBack) {
        this.imageCheckCallBack = imageCheckCallBack;
    }
}
