/*
 * Blocking prompt that leaves the user two choices: pass a face check or log out. The close button
 * clears the cached user, calls TIMUtils logout, starts TcLoginActivity and calls
 * TcActivityManagement.outLogin. The identify button runs FaceUtils.startFace, and on success it
 * records the passed check on the stored user.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.utils.FaceInterface;
import com.cyteren.tchy.utils.FaceUtils;
import com.cyteren.tchy.utils.TIMUtils;

public class TcFaceDialog extends BaseDialog implements TcOnClickListener {

    public TcFaceDialog( Context context) {
        super(context);

    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_face;
    }

    @Override
    protected void init() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
        v.setOnClickListener(this,R.id.colose_tv,R.id.shibie_tv);
        // Outside touches are ignored and back is disabled below, so the two buttons are the only
        // way to leave the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.colose_tv:
                TcUserUtil.clearCache();
                TIMUtils.getInstance().logout();
                Intent intent = new Intent(getContext(), TcLoginActivity.class);
                getContext().startActivity(intent);
                TcActivityManagement.getInstance().outLogin();
                dismiss();
                break;
            case R.id.shibie_tv:
                BaseActivity activity = (BaseActivity) appCompatActivity;
                FaceUtils.getInstance().startFace(appCompatActivity, new FaceInterface() {
                    @Override
                    public void succeed() {
                        User user = TcUserUtil.getUser();
                        // isFace "1" is written to the cached user and committed, so later
                        // TcUserUtil reads see the passed check; this is the only path on which
                        // the identify button closes the dialog.
                        user.setIsFace("1");
                        TcUserUtil.commitUser(user);
                        dismiss();
                    }

                    @Override
                    public void failed(String msg) {
                        // On failure the message is shown and the dialog stays open for another
                        // try.
                        TcToastUtils.show(msg);
                    }
                });
                break;
        }
    }
    /**
     * Empty override, so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
