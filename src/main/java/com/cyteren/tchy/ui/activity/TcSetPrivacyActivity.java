/*
 * Shows privacy switches, each tied to one field of the saved user, and sends each change to the
 * server. init() reads the saved user to set each switch's starting state, then attaches the
 * listeners. Each listener turns the checked state into a string code and calls a request method,
 * which posts a "target", the value and the user_id to Constants.REGISTER_URL. On success the
 * request method writes the code into the saved user through TcUserUtil.commitUser. On failure
 * restore() turns the switch back to what the saved user still holds, and the restoring flag stops
 * that change from sending another request. set_recommend works differently: it is stored only in
 * SPUtils and is never posted.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Switch;

import com.blankj.utilcode.util.SPUtils;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置隐私
 */

public class TcSetPrivacyActivity extends BaseActivity implements TcOnClickListener {
    private final String TAG = "SetPrivacyActivity";
    /**
     * All six are assigned in init() before their listeners are attached; the request callbacks
     * reach them later through restore().
     */
    private Switch set_recommend,set_hide,juli_sw,set_hide_wechat,set_lianmai,set_online_secrecy;
    // Set while restore() puts a switch back after a failed request, so that no request is sent.
    private boolean restoring;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_setprivacy;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_tv, "隐私设置");
        v.setOnClickListener(this, R.id.back_img);
        set_online_secrecy = v.getView(R.id.set_online_secrecy);
        set_recommend = v.getView(R.id.set_recommend);
        set_hide = v.getView(R.id.set_hide);
        juli_sw = v.getView(R.id.juli_sw);
        set_hide_wechat = v.getView(R.id.set_hide_wechat);

        // Defaults to checked when nothing is stored under "set_recommend"; the listener writes
        // every change back under the same key and sends no request.
        set_recommend.setChecked(SPUtils.getInstance().getBoolean("set_recommend", true));
        set_recommend.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtils.getInstance().put("set_recommend", isChecked);
        });


        // When mIsShowWeChat is false only the ll_wechat row is hidden; set_hide_wechat is still
        // initialised and given a listener below.
        if(!Constants.mIsShowWeChat) {
            v.setVisible(R.id.ll_wechat,false);
        }

        // These starting states are set before any listener is attached, so they send no request.
        // The codes differ by field: is_valid and online mean on at "2", hide_distance and
        // hide_wechat at "1". Only the matching case calls setChecked.
        if (TcUserUtil.getUser().getIs_valid().equals("2")) {
            set_hide.setChecked(true);
        }
        if (TcUserUtil.getUser().getOnline().equals("2")) {
            set_online_secrecy.setChecked(true);
        }

        if (TcUserUtil.getUser().getHide_distance().equals("1")) {
            juli_sw.setChecked(true);
        }

        if (TcUserUtil.getUser().getHide_wechat().equals("1")) {
            set_hide_wechat.setChecked(true);
        }

        // Checked sends "2" and unchecked "1", the same "2" code used above to set the starting
        // state from getOnline().
        set_online_secrecy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // restore() sets restoring while it moves a switch back, so this return keeps the
            // restored value from being posted again; the same guard is in every posting listener.
            if (restoring) {
                return;
            }
            if (isChecked) {
                set_online_secrecy("2");
            } else {
                set_online_secrecy("1");
            }
        });

        //隐身模式
        set_hide.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (restoring) {
                return;
            }
            if (isChecked) {
                set_hide("2");
            } else {
                set_hide("1");
            }
        });
        
        //屏蔽微信入口
        set_hide_wechat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (restoring) {
                return;
            }
            if (isChecked) {
                set_hide_wechat("1");
            } else {
                set_hide_wechat("0");
            }
        });


        //是否隐藏距离
        juli_sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (restoring) {
                return;
            }
            if (isChecked) {
                setju_li("1");
            } else {
                setju_li("0");
            }
        });

        //是否连麦
        set_lianmai=v.getView(R.id.set_lianmai);
        // Unlike the switches above, set_lianmai is set in both branches; its listener is attached
        // only afterwards, so this setChecked sends nothing.
        if(TcUserUtil.getUser().getIs_lianmai().equals("1")){
            set_lianmai.setChecked(true);
        }else {
            set_lianmai.setChecked(false);
        }
        set_lianmai.setOnCheckedChangeListener((buttonView, isChecked)->{
            if (restoring) {
                return;
            }
            if(isChecked){
                lianmai("1");
            }else {
                lianmai("0");
            }
        });

    }

    /**
     * The saved user is changed only in onSucceed, so after a failure getHide_wechat() still
     * returns the value from before the tap, and restore() uses it.
     */
    private void set_hide_wechat(final String set_hide_wechat) {
        // 隐藏微信入口
        Map<String, String> ma = new HashMap<String, String>();
        ma.put("target", "set_hide_wechat");
        ma.put("hide_wechat", set_hide_wechat);
        ma.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, ma, new TcResponseHandler<TcBaseBean>(this) {

                    @Override
                    public void onSucceed(TcBaseBean bean) {
                        User user = TcUserUtil.getUser();
                        user.setHide_wechat(set_hide_wechat);
                        TcUserUtil.commitUser(user);
                    }

                    // On failure the switch goes back to the value the saved user still holds.
                    @Override
                    public void onFailure(String msg) {
                        LogUtil.e(TAG, msg);
                        // The field is named with TcSetPrivacyActivity.this because the String
                        // parameter set_hide_wechat hides it inside this method.
                        restore(TcSetPrivacyActivity.this.set_hide_wechat, TcUserUtil.getUser().getHide_wechat().equals("1"));
                    }
                }
        );
    }


    /**
     * Same pattern for hidden distance: "1" on, "0" off, stored into hide_distance only after the
     * server reports success.
     */
    private void setju_li(final String hideDistance) {
        // 开启/关闭隐藏距离
        Map<String, String> ma = new HashMap<String, String>();
        ma.put("target", "set_hide_distance");
        ma.put("hide_distance", hideDistance);
        ma.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, ma, new TcResponseHandler<TcBaseBean>(this) {

                    @Override
                    public void onSucceed(TcBaseBean bean) {
                        User user = TcUserUtil.getUser();
                        user.setHide_distance(hideDistance);
                        TcUserUtil.commitUser(user);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.e(TAG, msg);
                        restore(juli_sw, TcUserUtil.getUser().getHide_distance().equals("1"));
                    }
                }
        );
    }


    /**
     * The server field is is_hide, but the code is stored into the user's is_valid, the field
     * init() reads with "2" to check set_hide.
     */
    private void set_hide(final String isHide) {
        // 开启/关闭隐身模式
        Map<String, String> ma = new HashMap<String, String>();
        ma.put("target", "set_hide");
        ma.put("is_hide", isHide);
        ma.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, ma, new TcResponseHandler<TcBaseBean>(this) {

                    @Override
                    public void onSucceed(TcBaseBean bean) {
                        User user = TcUserUtil.getUser();
                        user.setIs_valid(isHide);
                        TcUserUtil.commitUser(user);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.e(TAG, msg);
                        // e.g. the user turns set_hide on, the post fails, is_valid is still "1",
                        // so the switch is set back to unchecked.
                        restore(set_hide, TcUserUtil.getUser().getIs_valid().equals("2"));
                    }

                }
        );
    }


    /**
     * The is_secrecy code is stored into the user's online field, which init() compares with "2".
     */
    private void set_online_secrecy(final String isSecrecy) {
        // 开启/关闭在线状态保密
        Map<String, String> ma = new HashMap<String, String>();
        ma.put("target", "set_online_secrecy");
        ma.put("is_secrecy", isSecrecy);
        ma.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, ma, new TcResponseHandler<TcBaseBean>(this) {

                    @Override
                    public void onSucceed(TcBaseBean bean) {

                        User user = TcUserUtil.getUser();
                        user.setOnline(isSecrecy);
                        TcUserUtil.commitUser(user);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.e(TAG, msg);
                        restore(set_online_secrecy, TcUserUtil.getUser().getOnline().equals("2"));
                    }
                }
        );
    }

    /**
     * Puts a switch back to the saved value after a failed request, without sending it again. A
     * transport failure arrives on an OkHttp thread, so the switch is set on the UI thread.
     */
    private void restore(Switch sw, boolean checked) {
        // Raising the flag, calling setChecked and clearing it all run in one UI-thread block.
        // setChecked calls the listener only when the state changes, and it does so within the
        // call, so the listener sees restoring as true only for this change.
        runOnUiThread(() -> {
            restoring = true;
            sw.setChecked(checked);
            restoring = false;
        });
    }

    @Override
    public void OnClickListener(View v) {
        // back_img is the only view this screen registers for clicks.
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Same pattern for lianmai: "1" allows, "0" turns it off, stored into is_lianmai only after
     * success.
     */
    private void lianmai(final String isLianmai) {
        // 开启/关闭允许连麦
        Map<String, String> ma = new HashMap<String, String>();
        ma.put("target", "set_lianmai");
        ma.put("is_lianmai", isLianmai);
        ma.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, ma, new TcResponseHandler<TcBaseBean>(this){

            @Override
            public void onSucceed(TcBaseBean bean) {
                User user = TcUserUtil.getUser();
                user.setIs_lianmai(isLianmai);
                TcUserUtil.commitUser(user);
                Log.d(TAG, "连麦/取消连麦成功");
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG,msg);
                restore(set_lianmai, TcUserUtil.getUser().getIs_lianmai().equals("1"));
            }
        });
    }
}
