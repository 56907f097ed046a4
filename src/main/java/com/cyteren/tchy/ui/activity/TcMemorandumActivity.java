/*
 * Edits the remark name and description kept for another user, who is given by the to_user_id
 * extra. init loads the stored memo from the server into the two fields. The save view then runs a
 * chain in order: the set_memorandum server call with both fields base64-encoded, an IM friend
 * request to that user, and setting the IM friend remark to the plain name text. The refresh flags
 * are set and the screen closes only when the last step succeeds.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.MemorandumData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.CodeUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.HashMap;
import java.util.Map;

public class TcMemorandumActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Target user of both the memo calls and the IM friend calls.
     */
    private String to_user_id;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_memorandum;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        to_user_id = getIntent().getStringExtra("to_user_id");
        v.setText(R.id.title_tv, "备注");
        v.setOnClickListener(this,R.id.back_img,R.id.wangji_tv);
        getMemorandum();
    }

    private void getMemorandum() {
        Map<String,String> params = new HashMap<>();
        params.put("target", "get_memorandum");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, params, new TcResponseHandler<MemorandumData>(this) {
            @Override
            public void onSucceed(MemorandumData data) {
                TcMemorandumActivity.this.v.setText(R.id.edt_mobile,data.getMemo_name());
                TcMemorandumActivity.this.v.setText(R.id.edt_info,data.getDescribe());
            }

            // A failed load leaves both fields as the layout had them, and saving still works.
            @Override
            public void onFailure(String msg) {

            }
        });

    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.wangji_tv:
                http();
                break;
        }
    }

    private void http() {
        showLoding();
        Map<String,String> params = new HashMap<>();
        params.put("target", "set_memorandum");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("to_user_id", to_user_id);
        // The server gets base64 text, while the IM remark later gets the plain text.
        params.put("memo_name", CodeUtils.base64(v.getText(R.id.edt_mobile)));
        params.put("describe", CodeUtils.base64(v.getText(R.id.edt_info)));
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, params, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                hideLoding();
                // The remark is read from the field again here, so the IM remark gets whatever the
                // field holds when the server replies.
                addFriend(TcMemorandumActivity.this.v.getText(R.id.edt_mobile));
            }

            @Override
            public void onFailure(String msg) {
                hideLoding();
            }
        });
    }

    private void addFriend(String remark) {
        // The request carries empty wording and the source "android". If it fails, the chain stops
        // and the screen stays open.
        TIMFriendRequest request = new TIMFriendRequest(to_user_id);
        request.setAddWording("");
        request.setAddSource("android");
        TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e("tag", "addFriend err code = " + code + ", desc = " + desc);
                hideLoding();
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                TUIKitLog.i("tag", "addFriend success");
                // The remark is set only once the friend request has succeeded.
                modifyRemark(remark);
            }
        });
    }

    private void modifyRemark(String remark) {
        HashMap<String, Object> profileParams = new HashMap<>();
        profileParams.put("Tag_SNS_IM_Remark", remark);//好友备注
        TIMFriendshipManager.getInstance().modifyFriend(to_user_id, profileParams, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                TUIKitLog.e("tag", "modifyRemark err code = " + code + ", desc = " + desc);
                hideLoding();
            }

            @Override
            public void onSuccess() {
                TUIKitLog.i("tag", "modifyRemark success");
                TcToastUtils.show("设置成功");
                // These flags are set only after the whole chain has succeeded.
                CodeUtils.parkinfoRefresh = true;
                CodeUtils.isHomeRefresh = true;
                finish();
                hideLoding();
            }
        });
    }
}
