/*
 * Confirms adding a user to the blacklist, or removing them from it, and then writes the result
 * back to the host activity's more-options dialog. The constructor captures the host activity.
 * When the user confirms, the dialog reads that host's parkMoreDialog.lahei flag and posts the
 * matching target to the blacklist endpoint. On success it inverts the flag and asks the
 * more-options dialog to redraw its label. to_user_id must be set before confirming, because it is
 * put into the request exactly as stored.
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
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.TcChatActivity;
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 拉黑
 */
public class TcLaheiDialog extends BaseDialog implements TcOnClickListener {
    /**
     * Id of the user being blocked or unblocked. Nothing here checks it, so it must be assigned
     * through setTo_user_id or directly before http runs.
     */
    public String to_user_id;

    /**
     * Keeps a typed reference only when the dialog is hosted by one of the two activities that own
     * a parkMoreDialog. Any other context leaves both references null, and confirming then
     * does nothing.
     */
    public TcLaheiDialog(@NonNull Context context) {
        super(context);
        if (context instanceof TcParkinfoActivity) {
            this.parkinfoActivity = (TcParkinfoActivity) context;
        }
        if (context instanceof TcChatActivity) {
            this.chatActivity = (TcChatActivity) context;
        }
    }

    /**
     * Set only by the constructor. The confirm button and the success handler each act on
     * whichever of these two references is non-null.
     */
    private TcParkinfoActivity parkinfoActivity;
    private TcChatActivity chatActivity;

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        // Only the close icon and the confirm text are wired to this dialog, so no other view in
        // the layout reacts to taps.
        v.setOnClickListener(this,
                R.id.close_img,
                R.id.queding_tv
        );
    }

    /**
     * The argument is the current blacklist state, not the action to take. For example, lahei=true
     * means the user is already blocked, so the target becomes "cancel_blacklist", and on success
     * the host flag is set to false. TcParkMoreDialog also calls this directly for unblocking,
     * without showing the dialog.
     */
    public void http(boolean lahei) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", to_user_id);
        if (lahei) {
            map.put("target", "cancel_blacklist");
        } else {
            map.put("target", "add_blacklist");
        }
        TcHttpUtils.getInstance().post(Constants.BLACKLIST_URL, map, new TcResponseHandler<TcBaseBean>(appCompatActivity) {
            @Override
            public void onSucceed(TcBaseBean tcBaseBean) {

                // The host flag is inverted to match the new server state, and setLaheiText
                // redraws the menu row. Without this the more-options menu would still offer the
                // action that has just been performed.
                dismiss();
                if (parkinfoActivity != null) {
                    if (lahei) {
                        TcToastUtils.show("已移出黑名单");
                        parkinfoActivity.parkMoreDialog.lahei = false;
                    } else {
                        TcToastUtils.show("已加入黑名单");
                        parkinfoActivity.parkMoreDialog.lahei = true;
                    }
                    parkinfoActivity.parkMoreDialog.setLaheiText();
                }
                if (chatActivity != null) {
                    if (lahei) {
                        TcToastUtils.show("已移出黑名单");
                        chatActivity.parkMoreDialog.lahei = false;
                    } else {
                        TcToastUtils.show("已加入黑名单");
                        chatActivity.parkMoreDialog.lahei = true;
                    }
                    chatActivity.parkMoreDialog.setLaheiText();
                }
            }

            // Nothing happens on failure. The dialog stays open and the flag is unchanged, so
            // confirming again resends the same target.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.queding_tv:
                if (parkinfoActivity != null) {
                    // The flag is read from the host's more-options dialog at click time, so it
                    // holds whatever value was last written there.
                    http(parkinfoActivity.parkMoreDialog.lahei);
                }
                if (chatActivity != null) {
                    http(chatActivity.parkMoreDialog.lahei);
                }
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_lahei;
    }
}
