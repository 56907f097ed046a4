/*
 * Shows a non-member's daily profile-view quota and decides whether they may stay on the profile.
 * show(count) takes the views remaining before this one, sets the quota texts and sets isLook.
 * isLook then decides whether back and the close icon merely close the dialog or finish the host
 * TcParkinfoActivity. The confirm button opens VipZhongxinActivity, because show always gives it
 * the upgrade label.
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
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;

/**
 * 查看用户资料
 */
public class TcLookUserInfoDialog extends BaseDialog implements TcOnClickListener {
    /**
     * The host activity that is finished when the viewer is not allowed to continue.
     */
    private TcParkinfoActivity activity;

    public TcLookUserInfoDialog(@NonNull Context context, TcParkinfoActivity activity) {
        super(context);
        this.activity = activity;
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
                R.id.queding_tv,
                R.id.close_img);
    }

    /**
     * Holds the passed count minus one, which is the number of views left after this one. Only the
     * confirm button reads it.
     */
    private int count;

    /**
     * Worked values: count 5 gives this.count 4, isLook true, and text saying 5 remain. count 1
     * gives this.count 0 and the used-up text, but isLook is still true, so this last view is
     * allowed.
     */
    public void show(int count) {
        this.count = count - 1;
        setCanceledOnTouchOutside(true);
        v.setText(R.id.queding_tv, "升级会员");
        v.setText(R.id.info_tv, "非会员用户每天只能查看15位女士");
        if (this.count == 0) {
            v.setText(R.id.hide_tv, "你今天查看次数已用完");
            if (count == 1) {
                isLook = true;
            } else {
                isLook = false;
                setCanceledOnTouchOutside(false);
            }
        } else {
            // count 0 or below ends up in this branch because this.count becomes -1 or less. The
            // dialog then locks outside-touch cancel, so the only exits are upgrading or leaving.
            if (count <= 0) {
                isLook = false;
                v.setText(R.id.hide_tv, "你今天查看次数已用完");
                setCanceledOnTouchOutside(false);
            } else {
                isLook = true;
                v.setText(R.id.hide_tv, "你今天还能查看" + count + "位女士");
            }
        }
        show();
    }

    /**
     * When false, back and the close icon finish the profile screen instead of only closing the
     * dialog.
     */
    private boolean isLook = false;

    @Override
    public void onBackPressed() {
        // Back is overridden so a blocked viewer cannot dismiss the dialog and keep seeing the
        // profile behind it.
        if (isLook) {
            super.onBackPressed();
        } else {
            activity.finish();
        }
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.queding_tv:
                // The button is identified by comparing its current text with the label that
                // show() sets. Because show() sets that label every time, the else branch runs
                // only when the text differs from it.
                if (v.getText(R.id.queding_tv).equals("升级会员")) {
                    skipActivity(VipZhongxinActivity.class);
                } else {
                    if (this.count <= 0) {
                        activity.finish();
                    }
                }
                break;
            case R.id.close_img:
                dismiss();
                // Mirrors onBackPressed: an allowed viewer stays on the profile, and a blocked one
                // leaves it.
                if (isLook) {
                    super.onBackPressed();
                } else {
                    activity.finish();
                }
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_lookuserinfo;
    }
}
