/*
 * Lets the signed-in user edit their profile and replace their avatar. init wires the birthday
 * dialog, the height and weight dialogs and the occupation popup so that their callbacks set both
 * the on-screen text and the fields that submit later reads. It then fills the form from the
 * cached user and asks the server whether image cropping is on. submit checks each field in turn,
 * Base64-encodes the text fields, posts them, and stores the reply as the cached user. The avatar
 * flow runs openImag, startImg, luban and upLoadingHeadImag, and each step starts the next from
 * its callback.
 */
package com.cyteren.tchy.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.HeadImg;
import com.cyteren.tchy.bean.HeightData;
import com.cyteren.tchy.bean.PictureTailoring;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.bean.WeightData;
import com.cyteren.tchy.bean.ZhiyeData3;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcBirthdayDialog;
import com.cyteren.tchy.ui.dialog.TcStatureDialog;
import com.cyteren.tchy.ui.dialog.WeightDialog;
import com.cyteren.tchy.ui.popupwindow.ZhiyePopupWindow;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideEngine;
import com.cyteren.tchy.utils.GlideLoding;
import com.cyteren.tchy.utils.LogUtil;
import com.cyteren.tchy.utils.TIMUtils;
import com.cyteren.tchy.utils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UserInfoActivity extends BaseActivity implements TcOnClickListener {
    private TcBirthdayDialog birthdayDialog;
    private TcStatureDialog statureDialog;
    private WeightDialog weightDialog;
    private ZhiyePopupWindow zhiyePopupWindow;

    /**
     * The date value that submit sends. It is taken from the second argument of the birthday
     * dialog's callback, while the first argument is only displayed. Nothing else assigns it, so
     * submit rejects the form until a date is picked on this screen, even when shengri_tv already
     * shows the stored birthday.
     */
    private String birthday;

    /**
     * These hold the picks from the height, weight and occupation pickers. submit reads their ids
     * and stops with a toast while any of them is null.
     */
    private HeightData.HeightSonData heightSonData;
    private WeightData.WeightSonData weightSonData;
    private ZhiyeData3 zhiyedata;

    @Override
    protected void init(Bundle mBundle) {
        hideTopView();
        //输入法不挤压页面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        v.setText(R.id.title_text, "编辑资料");
        hide_wechat_view = v.getView(R.id.hide_wechat_view);
        v.setOnClickListener(this,
                R.id.save_tv,
                R.id.touxiang_view,
                R.id.zhiye_tv,
                R.id.shengri_tv,
                R.id.tizhong_tv,
                R.id.shengao_tv,
                R.id.back_img
        );

        // When WeChat is not shown, the row is hidden here and submit skips every WeChat check and
        // field.
        if (!Constants.mIsShowWeChat){
            v.setVisible(R.id.ll_wechat,false);
        }

        birthdayDialog = new TcBirthdayDialog(this);
        birthdayDialog.setOnUpDate((time, date) -> {
            v.setText(R.id.shengri_tv, time);
            birthday = date;
        });

        statureDialog = new TcStatureDialog(this);
        statureDialog.setOnUpDate((tcSonData) -> {
            v.setText(R.id.shengao_tv, tcSonData.getHeight_name());
            heightSonData = tcSonData;
        });

        weightDialog = new WeightDialog(this);
        weightDialog.setOnUpDate((weightSonData) -> {
            v.setText(R.id.tizhong_tv, weightSonData.getWeight_name());
            this.weightSonData = weightSonData;
        });

        // A null pick is stored as well, so submit will then ask for an occupation, while the
        // visible text keeps its last value.
        zhiyePopupWindow = new ZhiyePopupWindow(0, this);
        zhiyePopupWindow.setOnId((ZhiyeData3 zhiyedata) -> {
            this.zhiyedata = zhiyedata;
            if (zhiyedata != null) {
                v.setText(R.id.zhiye_tv, this.zhiyedata.getOccupat_name());
            }
        });

        // The pickers must exist before this call, because initUserInfo pushes the cached user's
        // ids into them.
        initUserInfo();
        timer = new Timer();
        picture_tailoring();
    }

    /**
     * Fetches the server's crop setting into pictureTailoring, which startImg reads. On failure
     * the previous value stays, and while it is null cropping is off.
     */
    public void picture_tailoring() {
        Map<String, String> params = new HashMap<>();
        params.put("target", "picture_tailoring");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, params, new TcResponseHandler<PictureTailoring>(this) {
            @Override
            public void onSucceed(PictureTailoring pictureTailoring) {
                UserInfoActivity.this.pictureTailoring = pictureTailoring;
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void initUserInfo() {

        // Fills the form from the cached user. The nickname goes into edt_mobile, which is the
        // field submit sends as "nickname".
        v.setText(R.id.edt_mobile, TcUserUtil.getUser().getNickname());

        GlideLoding.into(UserInfoActivity.this, TcUserUtil.getUser().getPicture(), v.getView(R.id.img_view));
        TcUserUtil.getUser().getCity().split(",");

        v.setText(R.id.shengri_tv, TcUserUtil.getUser().getBirthday());

        String userzhiye_id = TcUserUtil.getUser().getOccupations_id();

        zhiyePopupWindow.setShowId(userzhiye_id);

        v.setText(R.id.hide_wechat, TcUserUtil.getUser().getWechat());
        // The switch is on only when the stored flag is the string "1". submit writes the same "1"
        // or "0" back.
        if (TcUserUtil.getUser().getHide_wechat().equals("1")){
            hide_wechat_view.setChecked(true);
        }
        else {
            hide_wechat_view.setChecked(false);
        }

        // The height and weight dialogs receive the stored ids here. The fields that submit reads
        // are set only by those dialogs' callbacks registered in init.
        statureDialog.setShengao(TcUserUtil.getUser().getHeight_id());

        weightDialog.setWight(TcUserUtil.getUser().getWeight_id());

        v.setText(R.id.info_edt, TcUserUtil.getUser().getDescription());

        birthdayDialog.setShowTime(TcUserUtil.getUser().getBirthday());
    }


    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.touxiang_view:
                // The crop setting is requested again before the picker opens. This request and
                // the permission prompt run independently, so startImg uses whichever value has
                // arrived by then. Type 1 with a maximum of 1 means a single avatar image.
                picture_tailoring();
                openImag(1, 1);
                break;
            case R.id.save_tv:
                submit();
                break;
            case R.id.zhiye_tv:
                zhiyePopupWindow.showAsDropDown(v.getView(R.id.zhiye_tv));
                break;
            case R.id.shengri_tv:
                birthdayDialog.show();
                break;
            case R.id.tizhong_tv:
                weightDialog.show();
                break;
            case R.id.shengao_tv:
                statureDialog.show();
                break;
        }
    }

    private Timer timer;
    private Switch hide_wechat_view;
    private PictureTailoring pictureTailoring;

    /**
     * Builds {"data":[{...}]} from the form, Base64-encodes the whole JSON string as "param", and
     * posts it with type "2". The checks run in form order, and the first missing or bad value
     * shows a toast and returns, so no request is sent with a gap.
     */
    private void submit() {
        Map<String, String> params = new HashMap<>();
        params.put("target", "user_info_new");

        JSONObject object = new JSONObject();
        JSONObject mObject = new JSONObject();
        mObject.put("user_id", TcUserUtil.getUser().getUser_id());

        // Only a zero-length nickname is rejected, so text made only of spaces passes. The
        // description check below works the same way.
        if (v.getText(R.id.edt_mobile).isEmpty()) {
            TcToastUtils.show("请输入昵称");
            return;
        }
        // The text is Base64-encoded, and any CR or LF characters are removed from the encoded
        // string before it goes into the JSON.
        mObject.put("nickname", CodeUtils.base64(v.getText(R.id.edt_mobile)).replaceAll("\r|\n", ""));

        if (birthday == null || birthday.isEmpty()) {
            TcToastUtils.show("请填写生日");
            return;
        } else {
            mObject.put("birthday", birthday);
        }

        if (zhiyedata == null) {
            TcToastUtils.show("请选择职业");
            return;
        } else {
            mObject.put("occupations_id", zhiyedata.getId());
        }

        // The WeChat id is validated and sent only when the WeChat row is shown. A value shorter
        // than six characters is rejected; for example "abc12" has length 5 and gets the second
        // toast.
        if (Constants.mIsShowWeChat){
            if (v.getText(R.id.hide_wechat).isEmpty()) {
                TcToastUtils.show("请输入微信号");
                return;
            }
            if (v.getText(R.id.hide_wechat).length() < 6) {
                TcToastUtils.show("请输入正确的微信号");
                return;
            }
            mObject.put("wechat", CodeUtils.base64(v.getText(R.id.hide_wechat)).replaceAll("\r|\n", ""));

            if (hide_wechat_view.isChecked()) {
                mObject.put("hide_wechat", "1");
            } else {
                mObject.put("hide_wechat", "0");
            }
        }



        if (heightSonData == null) {
            TcToastUtils.show("请选择身高");
            return;
        } else {
            mObject.put("height_id", heightSonData.getId());
        }

        if (weightSonData == null) {
            TcToastUtils.show("请选择体重");
            return;
        } else {
            mObject.put("weight_id", weightSonData.getId());
        }

        if (v.getText(R.id.info_edt).isEmpty()) {
            TcToastUtils.show("请填写个人介绍");
            return;
        }
        mObject.put("description", CodeUtils.base64(v.getText(R.id.info_edt)).replaceAll("\r|\n", ""));

        JSONArray mArray = new JSONArray();
        mArray.add(mObject);

        object.put("data", mArray);
        params.put("param", CodeUtils.base64(object.toJSONString()));
        params.put("type", "2");
        // The reply's picture goes to the IM profile first. Then the token, picture and user_sig
        // are copied from the old cache into the reply before it replaces the cached user, so the
        // login state and the locally stored avatar URL are kept.
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, params, new TcResponseHandler<User>(this) {
            @Override
            public void onSucceed(User userInfo) {
                TIMUtils.getInstance().modifySelfProfileIcon(userInfo.getPicture());
                userInfo.setToken(TcUserUtil.getUser().getToken());
                userInfo.setPicture(TcUserUtil.getUser().getPicture());
                userInfo.setUser_sig(TcUserUtil.getUser().getUser_sig());
                TcUserUtil.commitUser(userInfo);
                TcToastUtils.show("保存成功");
                finish();
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(msg);
            }
        });
    }


    /**
     * CodeUtils turns the file at path into Base64 before upload. On success the new URL goes to
     * both the IM profile and the cached user.
     */
    private void upLoadingHeadImag(String path) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "picture");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("picture", CodeUtils.imageToBase64(path));
        TcHttpUtils.getInstance().post(Constants.UPLOAD_HEAD_IMG, params, new TcResponseHandler<HeadImg>(this) {
            @Override
            public void onSucceed(HeadImg headImg) {
                TIMUtils.getInstance().modifySelfProfileIcon(headImg.getPicture_url());
                User user = TcUserUtil.getUser();
                user.setPicture(headImg.getPicture_url());
                TcUserUtil.commitUser(user);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Compresses the chosen images with Luban before upload. ignoreBy(100) leaves files of 100 KB
     * or less uncompressed, and the filter keeps empty paths and GIFs out of compression. Each
     * onSuccess starts its own upload. A compression error ends the flow with no upload and no
     * message.
     */
    private void luban(List<String> paths) {
        Luban.with(this)
                .load(paths)
                .ignoreBy(100)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        upLoadingHeadImag(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }

    /**
     * Requests storage and camera permissions at runtime. The picker opens only from onGranted; a
     * denial shows a toast instead.
     */
    private void openImag(int type, int maxNum) {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .onGranted(data -> startImg(type, maxNum))
                .onDenied(data -> TcToastUtils.show("请给予相关权限，否则无法正常使用本功能"))
                .start();
    }

    private void startImg(int type, int maxNum) {

        // Cropping is enabled only when a crop setting has arrived and its is_tailoring value is
        // exactly "1". The crop box starts at 1:1, but freeStyleCropEnabled lets the user reshape
        // it.
        boolean isOn = pictureTailoring != null && pictureTailoring.getIs_tailoring().equals("1");
        PictureParameterStyle selectorStyle = ViewUtils.getPictureStyle(getApplicationContext());
        PictureSelector.create(UserInfoActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureStyle(selectorStyle)
                .maxSelectNum(maxNum)
                .withAspectRatio(1, 1)
                .isDragFrame(true)
                .hideBottomControls(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .isEnableCrop(isOn)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {

                        List<String> paths = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            LocalMedia media = result.get(i);
                            // The loop stops at the first entry without a path, so any entries
                            // after it are dropped rather than skipped.
                            if (media == null || TextUtils.isEmpty(media.getPath())) {
                                break;
                            }
                            String path;
                            if (media.isCut() && !media.isCompressed()) {
                                // 裁剪过
                                path = media.getCutPath();
                            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                path = media.getCompressPath();
                            } else {
                                // 原图
                                path = media.getPath();
                            }
                            paths.add(path);
                        }


                        if (type == 1 && !paths.isEmpty()) {
                            // With isReturnEmpty(true) the list can be empty, and then nothing is
                            // shown or sent. The preview is shown before compression, and the
                            // upload runs only after Luban succeeds.
                            Glide.with(UserInfoActivity.this).load(paths.get(0)).into((ImageView) v.getView(R.id.img_view));
                            luban(paths);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_userinfo;
    }
}
