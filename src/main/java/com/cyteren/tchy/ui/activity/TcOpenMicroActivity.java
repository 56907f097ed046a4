/*
 * Shows another user's photo, name, and a line with city, age and occupation, fetched from the
 * detail target, while a one-minute timer runs. When the timer fires or back is pressed,
 * microphone posts action_type "4" with the room and target user. The page closes only once that
 * request succeeds; on failure it stays open. onDestroy clears the handler so the timer cannot
 * fire after the page is gone.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.ParkinfoData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.GlideLoding;
import com.cyteren.tchy.utils.LoctionUtils;
import com.tencent.trtc.TRTCCloud;

import java.util.HashMap;
import java.util.Map;

public class TcOpenMicroActivity extends BaseActivity implements TcOnClickListener {
    private String to_userid;
    private String mRoomId;
    private String mUserId;
    private static final int REQ_PERMISSION_CODE = 0x1000;
    private TRTCCloud mTRTCCloud;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_openmicro;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this, R.id.back_img);
        to_userid = getIntent().getStringExtra("to_userid");
        mUserId = getIntent().getStringExtra("userid");
        mRoomId = getIntent().getStringExtra("room_id");
        http();
        // 1 * 60 * 1000 = 60000 ms; handleMessage ignores msg.what, so this single message
        // triggers the report.
        handler.sendEmptyMessageDelayed(0, 1 * 60 * 1000);
    }

    // 一分钟后自动上报并关闭页面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            microphone("4");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 60-second message so microphone is not called after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /*
     * 个人信息
     *
     * */
    private void http() {
        Map mMap;
        mMap = new HashMap();
        mMap.put("target", "detail");
        mMap.put("to_user_id", to_userid);
        mMap.put("user_id", TcUserUtil.getUser().getUser_id());
        mMap.put("lng", LoctionUtils.getInstance().longitude + "");
        mMap.put("lat", LoctionUtils.getInstance().latitude + "");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, mMap, new TcResponseHandler<ParkinfoData>(TcOpenMicroActivity.this) {
            @Override
            public void onSucceed(ParkinfoData parkinfoData) {
                GlideLoding.into(TcOpenMicroActivity.this, parkinfoData.getPicture(), v.getImageView(R.id.icon_img));
                // A non-empty memo name is shown in place of the nickname.
                if (parkinfoData.getMemo_name().isEmpty()) {
                    v.setText(R.id.name_tv, parkinfoData.getNickname());
                } else {
                    v.setText(R.id.name_tv, parkinfoData.getMemo_name());
                }
                // Three values joined with " · " separators.
                v.setText(R.id.labe_tv, parkinfoData.getLocation_city() + " · " + parkinfoData.getAge() + " · " + parkinfoData.getOccupat_name());
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        if (view.getId() == R.id.back_img) {
            // Back does not close at once: finish waits for the microphone request to succeed, and
            // the timer stays armed meanwhile, so both may send.
            microphone("4");
        }
    }

    /*
     * 上报麦位操作，成功后关闭页面
     *
     * */
    public void microphone(String status) {
        Map mMap;
        mMap = new HashMap();
        mMap.put("target", "microphone");
        mMap.put("user_id", TcUserUtil.getUser().getUser_id());
        mMap.put("to_user_id", to_userid);
        mMap.put("action_type", status);
        mMap.put("room_id", mRoomId);
        TcHttpUtils.getInstance().post(Constants.IMUPIMG_URL, mMap, new TcResponseHandler<TcBaseBean>(TcOpenMicroActivity.this) {
            @Override
            public void onSucceed(TcBaseBean baseBean) {
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
}
