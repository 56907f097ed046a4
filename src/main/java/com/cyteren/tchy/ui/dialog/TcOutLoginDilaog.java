/*
 * Confirms logging out or, when built with isUnregister, deleting the account. A plain logout
 * clears the cached user, logs out of TIM, starts TcLoginActivity and calls outLogin on the
 * activity manager. Account deletion first posts target "unregister" to the register endpoint. It
 * runs the same steps only on success and toasts the server message on failure. Outside touches
 * are ignored, so only the confirm button and the close icon close the dialog.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.utils.TIMUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 确定退出登陆
 */
public class TcOutLoginDilaog extends BaseDialog implements TcOnClickListener {
    /**
     * Stays false with the one-argument constructor, so that form always performs a plain logout.
     */
    private boolean isUnregister;

    public TcOutLoginDilaog(@NonNull Context context) {
        super(context);
    }

    /**
     * The tip text and the close icon are set right after super(), which requires the view helper
     * v to be ready by the time the BaseDialog constructor returns.
     */
    public TcOutLoginDilaog(@NonNull Context context, String tip, boolean isUnregister) {
        super(context);
        this.isUnregister = isUnregister;
        v.setText(R.id.tishi_tv, tip);
        v.setVisible(R.id.close_img, true);
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        v.setOnClickListener(this,
                R.id.queding_tv,
                R.id.close_img);
    }

    /**
     * Gives the one-argument form its standard logout question and reveals the close icon. Without
     * this call or the three-argument constructor, the icon keeps the visibility defined in the
     * layout.
     */
    public void setText() {
        v.setText(R.id.tishi_tv, "确定退出账号吗？");
        v.setVisible(R.id.close_img, true);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.queding_tv:
                if (isUnregister) {
                    Map<String, String> map = new HashMap<>();
                    map.put("target", "unregister");
                    // Local teardown waits for the server to confirm. A failed request therefore
                    // leaves the user signed in and the dialog open.
                    TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map, new TcResponseHandler<TcBaseBean>(mContext) {
                        @Override
                        public void onSucceed(TcBaseBean tcBaseBean) {
                            // Same teardown sequence as the plain logout branch below, so a change
                            // to either branch should be applied to both.
                            TcUserUtil.clearCache();
                            TIMUtils.getInstance().logout();
                            Intent intent = new Intent(getContext(), TcLoginActivity.class);
                            getContext().startActivity(intent);
                            TcActivityManagement.getInstance().outLogin();
                            dismiss();
                        }

                        @Override
                        public void onFailure(String msg) {
                            TcToastUtils.show(msg);
                        }
                    });
                } else {
                    // A plain logout sends no request and tears down the session immediately.
                    TcUserUtil.clearCache();
                    TIMUtils.getInstance().logout();
                    Intent intent = new Intent(getContext(), TcLoginActivity.class);
                    getContext().startActivity(intent);
                    TcActivityManagement.getInstance().outLogin();
                    dismiss();
                }

                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_outlogin;
    }
}
