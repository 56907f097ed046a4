/*
 * Lets the user request an invitation code. On OK it checks that one information-channel radio
 * button is chosen, maps that choice to a label and Base64-encodes it with CodeUtils, then posts
 * it to Constants.INVITECODE_URL with the user's id and mobile. The reply arrives asynchronously
 * through TcResponseHandler. The invite code or the error is then handed to the StringCallBack
 * given to setCallBack, so that callback must be set before the user taps OK. The close icon only
 * dismisses the dialog.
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
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.YqmBean;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.StringCallBack;

import java.util.HashMap;
import java.util.Map;

public class ShenQingYqmDialog extends BaseDialog implements TcOnClickListener {

    /**
     * Kept so getYqm can build the TcResponseHandler with this context.
     */
    private Context context;
    /**
     * Receives the invite code or the error message; onSucceed and onFailure call it without a
     * null check.
     */
    private StringCallBack stringCallBack;

    public ShenQingYqmDialog(Context context) {
        super(context);
        this.context = context;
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

        v.setOnClickListener(this, R.id.close_img, R.id.tv_ok);
    }

    private void getYqm() {
        // Returns early with a toast when none of the four channel buttons is checked, so the
        // switch below normally finds a match and check is not sent empty.
        if (!v.getRadioButton(R.id.rbt_zh).isChecked()
                && !v.getRadioButton(R.id.rbt_tb).isChecked()
                && !v.getRadioButton(R.id.rbt_friend).isChecked()
                && !v.getRadioButton(R.id.rbt_other).isChecked()) {
            TcToastUtils.show("请选择信息渠道");
            return;
        }

        String check = "";
        // Maps the checked id of rg_qd to the label sent as info_channel; for example, rbt_tb
        // yields 贴吧, which is Base64-encoded before it goes into params.
        switch (v.getRadioGroup(R.id.rg_qd).getCheckedRadioButtonId()) {
            case R.id.rbt_zh:
                check = "知乎";
                break;
            case R.id.rbt_tb:
                check = "贴吧";
                break;
            case R.id.rbt_friend:
                check = "朋友介绍";
                break;
            case R.id.rbt_other:
                check = "其他";
                break;
        }
        Map<String, String> params = new HashMap<>();
        params.put("target", "apply_invite_code_new");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("type", "1");
        params.put("info_channel", CodeUtils.base64(check));
        params.put("recommend_mobile", TcUserUtil.getUser().getMobile());
        // The request is asynchronous, and nothing in either handler dismisses the dialog.
        TcHttpUtils.getInstance().post(Constants.INVITECODE_URL, params, new TcResponseHandler<YqmBean>(context) {
            @Override
            public void onSucceed(YqmBean result) {
                // A null result counts as failure: the user sees a toast, and the callback is not
                // called.
                if (result == null) {
                    TcToastUtils.show("申请失败，请重试");
                    return;
                }
                stringCallBack.onSucceed(result.getInvite_code());
            }

            @Override
            public void onFailure(String error) {
                stringCallBack.onFailure(error);
            }
        });
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_shenqing_yqm;
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.tv_ok:
                getYqm();
                break;
        }
    }

    public void setCallBack(StringCallBack callBack) {
        this.stringCallBack = callBack;
    }


}
