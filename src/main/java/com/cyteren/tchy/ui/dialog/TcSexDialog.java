/*
 * Centered confirmation dialog in the sex-registration flow. Its confirm button posts the sex
 * value held by the host TcRegisterSexActivity to the register endpoint. On success it moves to a
 * next screen chosen from that value and the server's status, then finishes the activity. The
 * constructor casts its context to that activity, so the dialog can only be built from it.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.StatusData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.TcInvitationCodeActivity;
import com.cyteren.tchy.ui.activity.TcPerfectInfoActivity;
import com.cyteren.tchy.ui.activity.TcRegisterSexActivity;

import java.util.HashMap;
import java.util.Map;

/**
*描述 性别选择的dialog
*/
public class TcSexDialog extends BaseDialog implements TcOnClickListener {
    /**
     * Host activity, read for its sex field and used for navigation and as the response handler's
     * context.
     */
    private TcRegisterSexActivity activity;

    public TcSexDialog(Context context) {
        super(context);
        // Tapping outside does not close this dialog; the close icon or a successful submit does.
        setCanceledOnTouchOutside(false);
        activity= (TcRegisterSexActivity) context;
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        v.setOnClickListener(this, R.id.queding_tv, R.id.close_img);


    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_sex;
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.queding_tv:
                    // Reads sex at click time, so the activity's current choice is what gets sent.
                    http(activity.sex+"");
                break;
        }
    }

    //http请求接口
    private void http(String sex){
        Map<String ,String >map=new HashMap<>();
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("sex",sex+"");
        map.put("target","sex");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map, new TcResponseHandler<StatusData>(activity) {
            @Override
            public void onSucceed(StatusData data) {
                dismiss();
                // Sex 2 goes straight to the profile-completion screen whatever the status. Other
                // values go to the invitation-code screen on status "1" and to the profile screen
                // on "3".
                if (activity.sex==2){
                    activity.skipActivity(TcPerfectInfoActivity.class);
                }else {
                    if (data.getStatus().equals("1")) {
                        activity.skipActivity(TcInvitationCodeActivity.class);
                        activity.finish();
                    }else if (data.getStatus().equals("3")) {
                        activity.skipActivity(TcPerfectInfoActivity.class);
                    }
                }
                // Runs on every success, so a status other than "1" or "3" for a non-2 sex just
                // closes the flow.
                activity.finish();
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }
}
