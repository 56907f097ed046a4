/*
 * Shows an incoming mic-link request. On open it loads the other user's profile and plays an asset
 * sound. Accepting posts action "2" and, once the server replies, moves to TcMicroActivity with
 * the same microData. Going back posts action "3", plays a hang-up sound and closes the screen
 * once the server replies. The MicroData from the intent is needed by both requests, and the
 * player field is shared by playMp3, the click handler and onDestroy.
 */
package com.cyteren.tchy.ui.activity;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TcTakeOpenMicro extends BaseActivity implements TcOnClickListener{


    private MicroData microData;
    private AssetManager assetManager;
    /**
     * Holds the player made by the latest playMp3 call. onDestroy releases it.
     */
    private MediaPlayer player = null;
    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this,R.id.jieshou_img,R.id.back_img);

        // Read once here and reused by http and microphone.
        microData = (MicroData)getIntent().getSerializableExtra("microData");

        http();
        playMp3("open_lianmai.mp3");
    }


    /**
     * Builds a new player for an asset file and replaces the field with it. The asset descriptor
     * points into a region of a larger file, so its start offset and length are passed along.
     * prepare runs synchronously before start. On an IOException the trace is printed and no sound
     * plays.
     */
    private void playMp3(String filename) {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放结束后调用
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.stop();
            }
        });
        AssetFileDescriptor afd = null;
        assetManager = getAssets();
        try {
            afd =  assetManager.openFd(filename);
            player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            afd.close();
            player.prepare();
            player.start();//开始播放
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(player!=null){
            player.release();
        }
    }

    /**
     * The other party is whichever of from_account and to_account is not the current user. That id
     * goes to the server with the current location.
     */
    private void http() {
        String fuid = "";
        if (microData.getFrom_account().equals(TcUserUtil.getUser().getUser_id())) {
            fuid = microData.getTo_account();
        } else {
            fuid = microData.getFrom_account();
        }
        Map<String, String> map = new HashMap<>();
        map.put("target", "detail");
        map.put("to_user_id", fuid);
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("lng",LoctionUtils.getInstance().longitude+"");
        map.put("lat",LoctionUtils.getInstance().latitude+"");

        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map, new TcResponseHandler<ParkinfoData>(this) {
            @Override
            public void onSucceed(ParkinfoData data) {
                GlideLoding.into(TcTakeOpenMicro.this,data.getPicture(),v.getImageView(R.id.icon_img));
                // A non-empty memo name takes precedence over the nickname.
                if(data.getMemo_name().isEmpty()){
                    v.setText(R.id.name_tv,data.getNickname());
                }else{
                    v.setText(R.id.name_tv,data.getMemo_name());
                }
                // Label reads city · age · occupation.
                v.setText(R.id.labe_tv,data.getLocation_city()+" · "+data.getAge()+" · "+data.getOccupat_name());

            }
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_takeopenmicro;
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()){
            case R.id.jieshou_img:
                microphone("2");
                // Playback stops at once, without waiting for the server reply.
                player.stop();
                break;
            case R.id.back_img:
                microphone("3");
                player.stop();
                playMp3("guaduan.mp3");
                break;
        }
    }


    /**
     * action_type ;//2:允许连麦 3:主动下麦
     */
    private void microphone(final String action_type) {
        Map<String, String> map = new HashMap<>();
        map.put("target", "microphone");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        // Always uses from_account, unlike http, which picks the party that is not the current
        // user.
        map.put("to_user_id", microData.getFrom_account());
        map.put("action_type", action_type);
        map.put("room_id", microData.getRoom_id());

        TcHttpUtils.getInstance().post(Constants.IMUPIMG_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                // Action "2" forwards microData and replaces this screen with TcMicroActivity.
                // Action "3" just closes this screen. On failure nothing happens and the screen
                // stays.
                if (action_type.equals("2")) {
                    mIntent.putExtra("microData", microData);
                    skipActivityFinish(TcMicroActivity.class);
                }
                if (action_type.equals("3")) {
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }
}
