/*
 * Bottom sheet of actions on another user: report, add a note, cancel, and block or unblock. It
 * captures whichever of TcParkinfoActivity or TcChatActivity hosts it, and that host also owns a
 * laheiDialog. The public lahei flag mirrors the current block state, and laheiDialog rewrites it
 * after each successful request. Blocking goes through laheiDialog's confirmation, while
 * unblocking calls its request directly with no prompt. setMyType turns report and block into
 * refusal toasts for the user's own profile.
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
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.ui.activity.TcChatActivity;
import com.cyteren.tchy.ui.activity.TcInformActivity;
import com.cyteren.tchy.ui.activity.TcMemorandumActivity;
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;

/**
 * 更多
 */
public class TcParkMoreDialog extends BaseDialog implements TcOnClickListener {

    /**
     * True once setMyType marks the profile as the user's own.
     */
    boolean isMy = false;
    /**
     * Target user, set by the host before any action and attached to mIntent as the "to_user_id"
     * extra.
     */
    public String to_user_id;

    public TcParkMoreDialog(@NonNull Context context) {
        super(context);

        if (context instanceof TcParkinfoActivity) {
            this.parkinfoActivity = (TcParkinfoActivity) context;
        }
        if (context instanceof TcChatActivity) {
            this.chatActivity = (TcChatActivity) context;
        }
    }

    private TcParkinfoActivity parkinfoActivity;
    private TcChatActivity chatActivity;

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        v.setOnClickListener(this,
                R.id.jubao_tv,
                R.id.quxiao_tv,
                R.id.beizhu_tv,
                R.id.lahei_tv
        );
    }

    /**
     * Hides the note row. The report and block rows stay visible but are refused while isMy is
     * true.
     */
    public void setMyType() {
        isMy = true;
        v.setVisible(R.id.beizhu_tv, false);
    }

    /**
     * Only shows the cancel row; nothing here hides it again.
     */
    public void setQuxiao() {
        v.setVisible(R.id.quxiao_tv, true);
    }

    /**
     * True means the target is already blocked. After changing it, call setLaheiText so the row
     * offers the opposite action.
     */
    public boolean lahei;

    public void setLaheiText() {
        if (lahei) {
            v.setText(R.id.lahei_tv, "移出黑名单(取消屏蔽)");
        } else {
            v.setText(R.id.lahei_tv, "拉黑(屏蔽双方)");
        }
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.jubao_tv:
                // The check happens before dismiss, so the menu stays open behind the refusal
                // toast.
                if (isMy) {
                    TcToastUtils.show("不能举报自己哦");
                    return;
                }
                dismiss();
                mIntent.putExtra("to_user_id", to_user_id);
                skipActivity(TcInformActivity.class);
                break;
            case R.id.beizhu_tv:
                // A note is opened only when a host was captured. With neither host, the tap does
                // nothing and the menu stays open.
                if (parkinfoActivity != null) {
                    mIntent.putExtra("to_user_id", to_user_id);
                    skipActivity(TcMemorandumActivity.class);
                    dismiss();
                }
                if (chatActivity != null) {
                    mIntent.putExtra("to_user_id", to_user_id);
                    skipActivity(TcMemorandumActivity.class);
                    dismiss();
                }
                break;
            case R.id.quxiao_tv:
                dismiss();
                break;
            case R.id.lahei_tv:
                if (isMy) {
                    TcToastUtils.show("不能拉黑自己哦");
                    return;
                }
                // The menu is closed before handing over, so the confirmation dialog or the
                // request runs without it on screen.
                dismiss();
                if (parkinfoActivity != null) {
                    // Example: lahei true calls http(true), which sends cancel_blacklist
                    // immediately. lahei false shows the confirmation instead, and its confirm
                    // button reads false and sends add_blacklist.
                    if (lahei) {
                        parkinfoActivity.laheiDialog.http(lahei);
                    } else {
                        parkinfoActivity.laheiDialog.show();
                    }
                }
                if (chatActivity != null) {
                    if (lahei) {
                        chatActivity.laheiDialog.http(lahei);
                    } else {
                        chatActivity.laheiDialog.show();
                    }
                }
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.popupwindow_parkmore;
    }
}
