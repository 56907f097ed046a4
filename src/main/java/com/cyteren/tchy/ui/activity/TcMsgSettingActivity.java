/*
 * Shows and edits the user's new-message notification settings as ten switches. init binds the
 * switches and loads the saved config. On success, the shared CodeUtils sound and shock flags are
 * set, each switch whose value is "1" is turned on, and only then are change listeners attached.
 * On failure, the listeners are attached anyway on the UI thread. Each later toggle posts
 * modify_config with that switch's msg_type code and "1" or "0".
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.ViewConfig;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.CodeUtils;

import java.util.HashMap;
import java.util.Map;

public class TcMsgSettingActivity extends BaseActivity implements TcOnClickListener {

    /**
     * Each switch maps to one fixed msg_type code, assigned in initModify.
     */
    private Switch systemMsg, opinion, chat, enroll, follow, comment, broadcast, invitecode, sound, shock;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_text, "新消息通知");
        v.setOnClickListener(this, R.id.back_img);
        systemMsg = v.getView(R.id.system_msg);
        opinion = v.getView(R.id.opinion);
        chat = v.getView(R.id.chat);
        enroll = v.getView(R.id.enroll);
        follow = v.getView(R.id.follow);
        comment = v.getView(R.id.comment);
        broadcast = v.getView(R.id.broadcast);
        invitecode = v.getView(R.id.invitecode);
        sound = v.getView(R.id.sound);
        shock = v.getView(R.id.shock);
        http();
    }

    private void initModify() {
        // Listeners are attached only after the initial states are applied (or failed to load),
        // so loading the saved settings sends no modify requests.
        systemMsg.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // For example, turning system messages on sends msg_type "10" with on_off "1".
            modifyConfig(systemMsg, "10", isChecked ? "1" : "0");
        });
        opinion.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            modifyConfig(opinion, "12", isChecked ? "1" : "0");
        });
        chat.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            modifyConfig(chat, "1", isChecked ? "1" : "0");
        });
        enroll.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            modifyConfig(enroll, "2", isChecked ? "1" : "0");
        });

        follow.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            modifyConfig(follow, "3", isChecked ? "1" : "0");
        });
        comment.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            modifyConfig(comment, "4", isChecked ? "1" : "0");
        });
        broadcast.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            modifyConfig(broadcast, "5", isChecked ? "1" : "0");
        });
        invitecode.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            modifyConfig(invitecode, "7", isChecked ? "1" : "0");
        });
        sound.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            modifyConfig(sound, "8", isChecked ? "1" : "0");
        });
        shock.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            modifyConfig(shock, "9", isChecked ? "1" : "0");
        });

    }


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_msgsetting;
    }

    /**
     * Back only closes the screen.
     */
    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    /**
     * The switch is set again from the sent value only on success, and only by the answer to its
     * latest request, so an older answer neither undoes a newer change nor sends it again; on
     * failure it stays where the user moved it. Sound and vibration also update the shared flags.
     */
    private void modifyConfig(Switch switchView, String msgType, String onOff) {
        Map<String, String> objectMap = new HashMap<>();
        objectMap.put("target", "modify_config");
        objectMap.put("user_id", TcUserUtil.getUser().getUser_id());
        objectMap.put("msg_type", msgType);
        objectMap.put("on_off", onOff);
        // The request map itself serves as the token: a newer toggle replaces the tag, and
        // onSucceed compares it by reference.
        switchView.setTag(objectMap);
        TcHttpUtils.getInstance().post(Constants.SYSMSG_URL, objectMap, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                if (msgType.equals("8")) {
                    CodeUtils.sound = onOff.equals("1");
                }
                if (msgType.equals("9")) {
                    CodeUtils.shock = onOff.equals("1");
                }
                if (switchView.getTag() == objectMap) {
                    switchView.setChecked(onOff.equals("1"));
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    /**
     * Loads the saved settings. Every field read from ViewConfig must be non-null, because equals
     * is called on each one.
     */
    private void http() {
        Map<String, String> objectMap = new HashMap<>();
        objectMap.put("target", "view_config");
        objectMap.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.SYSMSG_URL, objectMap, new TcResponseHandler<ViewConfig>(this) {
            @Override
            public void onSucceed(ViewConfig data) {
                // The shared sound and vibration flags follow the saved values as soon as they
                // load.
                CodeUtils.sound = data.getSound().equals("1") ? true : false;
                CodeUtils.shock = data.getShock().equals("1") ? true : false;
                initSwtch(data);
            }

            // The switches still save the user's changes, from the layout's states.
            @Override
            public void onFailure(String msg) {
                runOnUiThread(() -> initModify());
            }
        });
    }

    /**
     * Only turns switches on: any value other than "1" leaves the layout's initial state. Since no
     * listeners are attached yet, none of these changes sends a request, and initModify runs last.
     */
    private void initSwtch(ViewConfig data) {
        if (data.getTchy().equals("1")) {
            systemMsg.setChecked(true);
        }
        if (data.getOpinion().equals("1")) {
            opinion.setChecked(true);
        }
        if (data.getChat().equals("1")) {
            chat.setChecked(true);
        }
        if (data.getEnroll().equals("1")) {
            enroll.setChecked(true);
        }
        if (data.getFollow().equals("1")) {
            follow.setChecked(true);
        }
        if (data.getComment().equals("1")) {
            comment.setChecked(true);
        }
        if (data.getBroadcast().equals("1")) {
            broadcast.setChecked(true);
        }
        if (data.getInvitecode().equals("1")) {
            invitecode.setChecked(true);
        }
        if (data.getSound().equals("1")) {
            sound.setChecked(true);
        }
        if (data.getShock().equals("1")) {
            shock.setChecked(true);
        }
        initModify();
    }
}
