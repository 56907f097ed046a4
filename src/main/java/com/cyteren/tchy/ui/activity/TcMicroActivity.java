/*
 * Runs a one-to-one audio call screen: it reads the call's MicroData from the intent, joins the
 * TRTC audio room once permissions are in place (right away, or later from the permission result),
 * loads the other party's profile over HTTP, and starts a one-second timer shown as mm:ss. Hanging
 * up posts a microphone action to the server and leaves the room and closes the screen once that
 * request answers, whether it succeeds or fails. The speaker button switches between speakerphone
 * and earpiece through AudioManager. mTRTCCloud is set by enterRoom and cleared by exitRoom, which
 * can run from the hang-up callback, the SDK error listener and onDestroy; the null check makes
 * repeated exits do nothing.
 */
package com.cyteren.tchy.ui.activity;

import android.Manifest;
import android.app.Service;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.MicroData;
import com.cyteren.tchy.bean.ParkinfoData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.GlideLoding;
import com.cyteren.tchy.utils.LoctionUtils;
import com.tencent.liteav.TXLiteAVCode;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TcMicroActivity extends BaseActivity implements TcOnClickListener {
    /**
     * Elapsed call time in milliseconds, raised by 1000 on each handler tick.
     */
    private long time = 0;
    /**
     * Self-repeating timer: each message adds a second, redraws time_tv and posts the next message
     * one second later; it runs until onDestroy removes all pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time += 1000;
            v.setText(R.id.time_tv, stringForTime(time));
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };


    /**
     * Formats as mm:ss with zero padding, e.g. 75000 ms gives 75 s, minute 1, seconds 15, so
     * "01:15"; minutes are not capped, so 6000000 ms gives "100:00".
     */
    public String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long minute = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        String second = seconds < 10 ? "0" + seconds : seconds + "";
        String minu = minute < 10 ? "0" + minute : minute + "";
        return minu + ":" + second;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this, R.id.mianti_view, R.id.back_img);
        // microData must be present, because http, enterRoom and microphone all read it without a
        // null check.
        microData = (MicroData) getIntent().getSerializableExtra("microData");
        // When permissions are missing, checkPermission has already requested them and returns
        // false, so the room is entered later from onRequestPermissionsResult.
        if (checkPermission()) {
            enterRoom();
        }
        // The profile request runs whatever the permission outcome.
        http();
        // The first tick comes after one second, at which point time becomes 1000 and the text
        // reads "00:01".
        handler.sendEmptyMessageDelayed(0, 1000);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
        PhoneStateListener listener = new PhoneStateListener();
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        // audioManager is only set here, so setSpeekModle depends on init having run first.
        audioManager = ((AudioManager) getSystemService(this.AUDIO_SERVICE));
    }

    /**
     * Speaker button state; it starts false (earpiece) and each tap flips it.
     */
    private boolean speekmode = false;

    /**
     * Updates the icon, reads the voice-call volume while in MODE_IN_CALL, then moves to
     * MODE_IN_COMMUNICATION on API 21 and above; it turns the speaker on at maximum voice-call
     * volume, or turns it off and writes back the volume read earlier in this same call.
     */
    private void setSpeekModle(boolean speekTrue) {
        if (speekTrue) {
            v.setImageResource(R.id.mianti_img, R.mipmap.btn_speaker_a);
        } else {
            v.setImageResource(R.id.mianti_img, R.mipmap.btn_speaker);
        }
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        // 开启扬声器
        if (!audioManager.isSpeakerphoneOn() && speekTrue) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    0);
        } else {
            if (audioManager.isSpeakerphoneOn() && !speekTrue) {
                // 关闭扬声器，切换耳机模式
                audioManager.setSpeakerphoneOn(false);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume,
                        0);
            }
        }
    }

    AudioManager audioManager;
    int currVolume;


    /**
     * Chooses the other party: when the current user is from_account, the target is to_account,
     * otherwise it is from_account. The request also sends the current location as text, and a
     * failure leaves the layout's default profile views unchanged.
     */
    private void http() {
        String to_user = "";
        if (microData.getFrom_account().equals(TcUserUtil.getUser().getUser_id())) {
            to_user = microData.getTo_account();
        } else {
            to_user = microData.getFrom_account();
        }
        Map<String, String> objectMap = new HashMap<>();
        objectMap.put("target", "detail");
        objectMap.put("to_user_id", to_user);
        objectMap.put("user_id", TcUserUtil.getUser().getUser_id());
        objectMap.put("lng", LoctionUtils.getInstance().longitude + "");
        objectMap.put("lat", LoctionUtils.getInstance().latitude + "");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, objectMap, new TcResponseHandler<ParkinfoData>(this) {
            @Override
            public void onSucceed(ParkinfoData data) {
                GlideLoding.into(TcMicroActivity.this, data.getPicture(), v.getImageView(R.id.icon_img));
                // getMemo_name must not be null; an empty memo name falls back to the nickname.
                if (data.getMemo_name().isEmpty()) {
                    v.setText(R.id.name_tv, data.getNickname());
                } else {
                    v.setText(R.id.name_tv, data.getMemo_name());
                }

                // Shown as "city · age · occupation", built from the three fields as returned.
                v.setText(R.id.labe_tv, data.getLocation_city() + " · " + data.getAge() + " · " + data.getOccupat_name());
            }

            @Override
            public void onFailure(String msg) {

            }
        });


    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_micro;
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // Action "4" is reported to the server; the room is left and the screen closed
                // once that request answers, while the hang-up sound plays immediately.
                microphone("4");
                playMp3("guaduan.mp3");
                break;
            // Each tap flips the stored mode and applies it at once.
            case R.id.mianti_view:
                speekmode = !speekmode;
                setSpeekModle(speekmode);
                break;
        }
    }

    /**
     * Keeps the last MediaPlayer created so onDestroy can release it.
     */
    private MediaPlayer player = null;

    /**
     * Plays a file packed in the app's assets. The asset is opened as a descriptor with an offset
     * and length into the package, prepared synchronously, then started. An IOException is only
     * logged, and no sound plays.
     */
    private void playMp3(String filename) {
        player = new MediaPlayer();
        assetManager = getAssets();

        try {
            AssetFileDescriptor fileDescriptor = assetManager.openFd(filename);
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // The descriptor can be closed once setDataSource has returned.
            fileDescriptor.close();
            player.prepare();
            // 播放音乐
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private AssetManager assetManager;

    /**
     * Reports a call action for this room to the server; to_user_id is always from_account, as
     * stored in microData. Both callbacks leave the room and finish, so the screen only closes
     * after the server answers.
     */
    private void microphone(String action_type) {
        Map<String, String> objectMap = new HashMap<>();
        objectMap.put("target", "microphone");
        objectMap.put("user_id", TcUserUtil.getUser().getUser_id());
        objectMap.put("to_user_id", microData.getFrom_account());
        objectMap.put("action_type", action_type);
        objectMap.put("room_id", microData.getRoom_id());
        TcHttpUtils.getInstance().post(Constants.IMUPIMG_URL, objectMap, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                exitRoom();
                finish();
            }

            @Override
            public void onFailure(String msg) {
                exitRoom();
                finish();
            }
        });

    }

    private MicroData microData;

    /**
     * Counts the grants in one permission result; it is reset after each result so a later request
     * starts from zero.
     */
    private int mGrantedCount = 0;

    /**
     * Request code used to match this screen's permission results.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;
    private TRTCCloud mTRTCCloud;  // SDK 核心类

    /**
     * The room is entered only if every requested permission was granted. For example, with 3
     * requested and 2 granted, a toast is shown, no room is joined, and the screen stays open with
     * the timer running.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]  perms, @NonNull int[]  grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        if (requestCode == REQ_PERMISSION_CODE) {
            for (int ret : grantResults) {
                if (PackageManager.PERMISSION_GRANTED == ret) {
                    mGrantedCount++;
                }
            }
            if (mGrantedCount == perms.length) {
                enterRoom();
            } else {
                Toast.makeText(this, "用户没有允许需要的权限，加入通话失败", Toast.LENGTH_SHORT).show();
            }
            mGrantedCount = 0;
        }
    }

    // 监听 SDK 层抛出的回调事件
    private class TRTCCloudImplListener extends TRTCCloudListener {
        /**
         * Holds the activity weakly, so the SDK's shared instance keeps no strong reference to a
         * destroyed screen.
         */
        private WeakReference<TcMicroActivity> mContext;

        public TRTCCloudImplListener(TcMicroActivity activity) {
            super();
            mContext = new WeakReference<>(activity);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            // Every error shows a toast, but only an enter-room failure leaves the room; the
            // screen itself stays open.
            TcMicroActivity activity = mContext.get();
            if (activity != null) {
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]",
                        Toast.LENGTH_SHORT).show();
                if (errCode == TXLiteAVCode.ERR_ROOM_ENTER_FAIL) {
                    activity.exitRoom();
                }
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
        }
    }

    /**
     * Joins the room as an anchor in the audio-call scene and starts microphone capture. The room
     * id is parsed as an int, so a non-numeric value or one outside int range throws
     * NumberFormatException.
     */
    private void enterRoom() {
        String strRoomId = "" + microData.getRoom_id();
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTRTCCloud.setListener(new TRTCCloudImplListener(this));
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = Constants.TENTENT_IM_ID; // 腾讯云账号下，用于区分项目
        trtcParams.userId = TcUserUtil.getUser().getUser_id();
        trtcParams.roomId = Integer.parseInt(strRoomId);

        trtcParams.userSig = TcUserUtil.getUser().getUser_sig(); // userSig 是用户进入房间的登录凭证
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor; // 主播角色
        // 开始连接
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        mTRTCCloud.startLocalAudio();
    }

    /**
     * On API 23 and above, it collects each of the four permissions not yet granted and requests
     * them together, returning false if any were missing. Below API 23, or when all four are
     * already granted, it returns true.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            // 麦克风权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            // 文件读写权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }


    /**
     * Stops the timer, releases the player and leaves the room; exitRoom does nothing if the room
     * was already left.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
        exitRoom();
    }

    /**
     * Stops audio and preview, leaves the room, detaches the listener, then clears the field and
     * destroys the shared instance; the null field makes later calls return immediately.
     */
    private void exitRoom() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
            if (mTRTCCloud != null) {
                mTRTCCloud.setListener(null);
            }
            mTRTCCloud = null;
            TRTCCloud.destroySharedInstance();
        }
    }

}
