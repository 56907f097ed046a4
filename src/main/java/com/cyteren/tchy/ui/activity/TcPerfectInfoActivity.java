/*
 * Completes a newly registered user's profile (nickname, birthday, an optional WeChat id and an
 * avatar), then logs into Tencent IM and opens the main screen. init and each avatar tap fetch the
 * server's picture_tailoring setting, which decides whether the picker crops. A picked image is
 * previewed, compressed with Luban and uploaded as base64; the returned HeadImg is kept in a
 * field. submit checks the fields, base64-encodes the nickname, WeChat id and the whole JSON
 * payload, and posts it. On success it stores the returned user with the old token and logs into
 * IM, where the kept avatar becomes the profile icon.
 */
package com.cyteren.tchy.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcTagUtils;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.HeadImg;
import com.cyteren.tchy.bean.PictureTailoring;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.dialog.TcBirthdayDialog;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideEngine;
import com.cyteren.tchy.utils.LogUtil;
import com.cyteren.tchy.utils.TIMUtils;
import com.cyteren.tchy.utils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TcPerfectInfoActivity extends BaseActivity implements TcOnClickListener {
        private final String TAG = "PerfectInfoActivity";
    private TcBirthdayDialog birthdayDialog;
    /**
     * Set only by the birthday dialog callback; it stays null until a date is picked, and submit
     * refuses both null and empty.
     */
    private String birthday;
    /**
     * Null until the picture_tailoring response arrives; startImg treats null as no cropping.
     */
    private PictureTailoring pictureTailoring;
    private Switch hide_wechat_view;
    /**
     * Set once the avatar upload succeeds; loginIM changes the IM icon only when this is non-null.
     */
    private HeadImg headImg;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_perfectinfo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setText(R.id.title_text, "完善资料");
        hide_wechat_view = v.getView(R.id.hide_wechat_view);
        v.setOnClickListener(this, R.id.tv_login, R.id.img_view, R.id.shengri_tv, R.id.back_img);
        // When WeChat is off, the row is hidden and submit also skips the WeChat check and field.
        if (!Constants.mIsShowWeChat){
            v.setVisible(R.id.ll_wechat,false);
        }
        birthdayDialog = new TcBirthdayDialog(this);
        // The dialog returns a display text for the label and a separate birthday value that is
        // sent to the server.
        birthdayDialog.setOnUpDate((text, birthday) -> {
            v.setText(R.id.shengri_tv, text);
            this.birthday = birthday;
        });
        // Fetched on entry so the crop setting is usually known before the first avatar tap.
        picture_tailoring();

    }

    /**
     * Posts target "picture_tailoring" to REGISTER_URL; a failure is only logged, so any earlier
     * value is kept.
     */
    public void picture_tailoring() {
        Map<String, String> params = new HashMap<>();
        params.put("target", "picture_tailoring");
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, params, new TcResponseHandler<PictureTailoring>(this) {
            @Override
            public void onSucceed(PictureTailoring bean) {
                pictureTailoring = bean;
            }

            @Override
            public void onFailure(String message) {
                LogUtil.e(TAG, message);

            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.shengri_tv:
                // Avoids showing the dialog on a window that is already closing.
                if (isFinishing()) return;
                birthdayDialog.show();
                break;
            case R.id.tv_login:
                submit();
                break;
            case R.id.img_view:
                // The refetch is asynchronous, so the picker opened right after it may still use
                // the previous crop setting.
                picture_tailoring();
                openImag(1, 1);
                break;

        }
    }

    private void submit() {
        // The channel is filled in lazily, only while the shared value is empty.
        if (TcTagUtils.channel.equals("")) {
            TcTagUtils.channel = CodeUtils.getChannel(this);
        }
        System.out.println("tag---channel=" + CodeUtils.getChannel(this));
        Map<String, String> params = new HashMap<>();
        params.put("target", "perfect_user_info");
        JSONObject object = new JSONObject();
        JSONObject profile = new JSONObject();
        // Every check below returns early with a toast, before any request, so an incomplete form
        // sends nothing.
        profile.put("user_id", TcUserUtil.getUser().getUser_id());
        if (v.getText(R.id.edt_mobile).isEmpty()){
            TcToastUtils.show("请输入昵称");
            return;
        }
        // Any CR or LF that the encoding inserts is stripped so the value stays on one line.
        profile.put("nickname", CodeUtils.base64(v.getText(R.id.edt_mobile)).replaceAll("\r|\n", ""));
        if (birthday == null) {
            TcToastUtils.show("请填写生日");
            return;
        }
        if (birthday.isEmpty()) {
            TcToastUtils.show("请填写生日");
            return;
        }
        profile.put("birthday", birthday);
        if (Constants.mIsShowWeChat){
            // The WeChat id must be at least 6 characters; for example, "abc12" (5) is rejected as
            // malformed.
            if (v.getText(R.id.hide_wechat).isEmpty()){
                TcToastUtils.show("请输入微信号");
                return;
            }
            if (v.getText(R.id.hide_wechat).length() < 6) {
                TcToastUtils.show("请输入正确的微信号");
                return;
            }
            profile.put("wechat", CodeUtils.base64(v.getText(R.id.hide_wechat)).replaceAll("\r|\n", ""));
        }

        // hide_wechat is sent from the switch even when the WeChat row is hidden.
        if (hide_wechat_view.isChecked()) {
            profile.put("hide_wechat", "1");
        } else {
            profile.put("hide_wechat", "0");
        }
        // The payload has the shape {"data":[profile]}; it is base64-encoded into "param" and sent
        // with type "1".
        JSONArray array = new JSONArray();
        array.add(profile);
        object.put("data", array);
        params.put("param", CodeUtils.base64(object.toJSONString()));
        params.put("type", "1");
        showLoding();
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, params, new TcResponseHandler<User>(this) {
            @Override
            public void onSucceed(User bean) {
                hideLoding();
                // The returned user replaces the stored one but keeps the token already held
                // locally.
                bean.setToken(TcUserUtil.getUser().getToken());
                TcUserUtil.commitUser(bean);
                // IM login runs after the commit so it reads the freshly stored user id and
                // signature.
                loginIM();

            }

            @Override
            public void onFailure(String message) {
                hideLoding();
            }
        });
    }

    private void loginIM() {
        TIMManager.getInstance().login(
                TcUserUtil.getUser().getUser_id(),
                TcUserUtil.getUser().getUser_sig(),
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        TcToastUtils.show("系统异常错误");
                    }

                    @Override
                    public void onSuccess() {
                        // The icon is pushed only if the avatar upload finished before the IM
                        // login succeeded.
                        if (headImg != null) {
                            TIMUtils.getInstance().modifySelfProfileIcon(headImg.getPicture_url());
                        }
                        // isRegister tells the main screen that it is opened straight after
                        // registration; this activity is not finished.
                        startActivity(new Intent(TcPerfectInfoActivity.this, TcMainActivity.class)
                                .putExtra("isRegister", true));
                    }
                });
    }

    private void openImag(int type, int maxSelectNum) {
        startImg(type, maxSelectNum);
    }

    private void startImg(int type, int maxselectnum) {
        // Cropping is on only when is_tailoring is "1"; a missing setting or any other value
        // leaves it off.
        boolean isCrop = false;
        if (pictureTailoring != null) {
            if (pictureTailoring.getIs_tailoring().equals("1")) {
                isCrop = true;
            } else {
                isCrop = false;
            }
        }
        PictureParameterStyle pictureParameterStyle = ViewUtils.getPictureStyle(getApplicationContext());
        // Opens the gallery for images only, with 1:1 free-style cropping, portrait orientation
        // and a 4-column grid; isReturnEmpty lets the user confirm with nothing selected.
        PictureSelector.create(TcPerfectInfoActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureStyle(pictureParameterStyle)
                .maxSelectNum(maxselectnum)
                .withAspectRatio(1, 1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isDragFrame(true)
                .hideBottomControls(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .isEnableCrop(isCrop)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(GlideEngine.createGlideEngine())
                .isReturnEmpty(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<String> paths = new ArrayList<>();
                        // Collection stops at the first null item or empty path, so any later
                        // items are dropped.
                        for (int i = 0; i < result.size(); i++) {
                            LocalMedia item = result.get(i);
                            if (item == null || TextUtils.isEmpty(item.getPath())) {
                                break;
                            }
                            // A cropped-only image uses its crop path, any compressed image uses
                            // its compressed path, and otherwise the original path is used.
                            if (item.isCut() && !item.isCompressed()) {
                                // 裁剪过
                                paths.add(item.getCutPath());
                            } else if (item.isCompressed() || (item.isCut() && item.isCompressed())) {
                                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                paths.add(item.getCompressPath());
                            } else {
                                // 原图
                                paths.add(item.getPath());
                            }
                        }

                        // With type 1 the first path is previewed in a circle and then compressed
                        // and uploaded; a result with no usable item only hides the loading.
                        if (type == 1 && !paths.isEmpty()) {
                            // Skips the Glide load and upload once the activity is destroyed.
                            if (!isDestroyed()) {
                                Glide.with(TcPerfectInfoActivity.this).load(paths.get(0)).apply(RequestOptions.circleCropTransform())
                                        .into((ImageView) v.getView(R.id.img_view));
                                luban(paths);
                            }

                        } else {
                            hideLoding();
                        }
                    }

                    @Override
                    public void onCancel() {
                        hideLoding();
                    }
                });
    }


    /**
     * Files under 100 KB are left as they are, and empty or .gif paths are filtered out; onSuccess
     * runs once per compressed file and uploads each one.
     */
    private void luban(List<String> list) {
        Luban.with(TcPerfectInfoActivity.this)
                .load(list)
                .ignoreBy(100)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        upLoadingHeadImag(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoding();
                    }
                }).launch();
    }


    /**
     * Sends the image as base64 in "picture", with the stored user id, to UPLOAD_HEAD_IMG.
     */
    private void upLoadingHeadImag(String path) {
        Map<String, String> params = new HashMap<>();
        params.put("target", "picture");
        params.put("user_id", TcUserUtil.getUser().getUser_id());
        params.put("picture", CodeUtils.imageToBase64(path));
        TcHttpUtils.getInstance().post(Constants.UPLOAD_HEAD_IMG, params, new TcResponseHandler<HeadImg>(this) {
            @Override
            public void onSucceed(HeadImg bean) {
                // Stored for loginIM, which sets it as the IM profile icon after a later
                // successful submit.
                headImg = bean;
                hideLoding();
            }

            @Override
            public void onFailure(String message) {
                hideLoding();
                // A failed upload leaves headImg as it was, so an earlier successful avatar is
                // still used.
                LogUtil.e(TAG, message);
            }
        });
    }
}
