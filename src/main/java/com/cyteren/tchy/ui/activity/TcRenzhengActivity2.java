/*
 * Runs a three-step real-person verification screen: the user picks a photo, starts face
 * recognition, then sees the result. The picked photo is compressed by Luban and kept as Base64 in
 * srcPhotoString. getAppId posts it to the server, stores the returned AuthenticationData, and
 * openCloudFaceService passes those values to the Tencent Cloud face SDK. The SDK callbacks set
 * the step to 3 and call faceVeirify, which switches to the result view and, on success, uploads
 * the SDK's captured frame through upFaceImg and marks the cached user as verified. The type field
 * holds the current step and is read by the next button, the back button and the back key.
 */
package com.cyteren.tchy.ui.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.AuthenticationData;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideEngine;
import com.cyteren.tchy.utils.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TcRenzhengActivity2 extends BaseActivity implements TcOnClickListener {

    // log tag
    private static final String TAG = "RenzhengActivity2";

    // 认证步骤状态
    private boolean isFaceSuccess = false;
    /**
     * Current step: 1 is photo selection, 2 is ready to start recognition, 3 is result shown. Only
     * the next-button handler, back() and the SDK callbacks change it.
     */
    private int type = 1;
    /**
     * Counts consecutive SDK login failures; reset to 0 on a successful login, and when the failed
     * result shows, so retries apply per attempt.
     */
    private int errorCount = 0;
    /**
     * Set by getAppId's success callback just before openCloudFaceService reads it, so it always
     * holds the latest server response.
     */
    private AuthenticationData authenticationData;

    // 人脸识别图片
    private String srcPhotoString = null;

    // loading dialog
    private ProgressDialog progressDlg;

    // 比对类型
    private String compareType;
    // 活体检测结果页 -------- 成功页
    private boolean isShowSuccess;
    // 活体检测结果页 -------- 失败页
    private boolean isShowFail;
    // 是否录制刷脸视频防止被攻击
    private boolean isRecordVideo;
    // 是否播放语音提示
    private boolean isPlayVoice;
    // 拍照活体是否进行闭眼检测
    private boolean isEnableCloseEyes;
    // 主题颜色
    private String color;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_renzheng2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();

        // All four clickable views are routed to OnClickListener below.
        v.setOnClickListener(this, R.id.tv_login, R.id.delet_img, R.id.img_view, R.id.back_img);
        v.setText(R.id.title_tv, "真人认证");
        // faceVeirify later swaps faceback_img for a pass or fail variant using the same gender
        // check.
        v.setImageResource(R.id.faceback_img, TcUserUtil.isFemale() ? R.mipmap.img_face_certification_female : R.mipmap.img_face_certification);
        v.setImageResource(R.id.iv2, !TcUserUtil.isFemale() ? R.mipmap.img_face_certification : R.mipmap.img_face_certification_female);

        // initProgress must run before any request, because getAppId calls progressDlg.show()
        // without a null check.
        initProgress();
        setSdkOptions();
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                // back() either allows closing (at step 1 or after a verified result) or rewinds
                // the UI one step and returns false, so this button and the back key behave the
                // same way.
                if (back()) {
                    this.finish();
                }
                break;
            case R.id.img_view:
                // openImag asks for permissions first; the photo reaches srcPhotoString later and
                // asynchronously, through luban.
                openImag(1, 1);
                break;
            case R.id.delet_img:
                // Clearing srcPhotoString puts step 1 back into its no-photo state, so the next
                // button will not advance until a new photo has been compressed.
                v.setVisible(R.id.delet_img, false);
                v.setImageResource(R.id.img_view, R.mipmap.btn_addimg70);
                srcPhotoString = null;
                break;
            case R.id.tv_login:
                // Step 1 advances only when a compressed photo exists; it swaps to the step-2 view
                // and returns without any network call.
                if (type == 1) {
                    if (srcPhotoString == null) {
                        TcToastUtils.show("请先上传你的照片");
                        return;
                    }
                    v.setText(R.id.tv_login, "开始识别");
                    v.setVisible(R.id.type_view1, false);
                    v.setVisible(R.id.type_view2, true);
                    v.setBackgroundResource(R.id.type_xian1, R.color.theme_color);
                    v.setBackgroundResource(R.id.type_tv2, R.drawable.renzheng_bg1);
                    v.setTextColor(R.id.type_tv2, ContextCompat.getColor(this, R.color.theme_color));
                    type = 2;
                    return;
                }
                // Step 2 only requests the SDK parameters; the face check itself is started from
                // getAppId's success callback.
                if (type == 2) {
                    getAppId();
                }
                // At step 3 the same button either closes the screen after a verified result or
                // retries the whole request-and-verify cycle.
                if (type == 3) {
                    if (isFaceSuccess) {
                        TcRenzhengActivity2.this.finish();
                    } else {
                        getAppId();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (back()) {
                // The default handling, which finishes the activity, runs only when back()
                // approves.
                return super.onKeyDown(keyCode, event);
            }
            // 返回上一步，不关闭页面
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Returns true when the screen may close: at step 1 or after a verified result. Otherwise it
     * rewinds one step, restores that step's colours and button text, and returns false. For
     * example, after a failed check at step 3 it goes back to step 2, with the button reading
     * start recognition.
     */
    private boolean back() {
        if (type == 1 || isFaceSuccess) {
            return true;
        } else if (type == 2) {
            type = 1;
            v.setText(R.id.tv_login, "下一步");
            v.setVisible(R.id.type_view1, true);
            v.setVisible(R.id.type_view2, false);
            v.setBackgroundResource(R.id.type_xian1, R.color.renzheng1);
            v.setBackgroundResource(R.id.type_tv2, R.drawable.renzheng_bg2);
        }
        // This is a separate if, but when step 2 has just become 1 it does not match, so each call
        // rewinds at most one step.
        if (type == 3) {
            type = 2;
            v.setBackgroundResource(R.id.type_xian2, R.color.renzheng1);
            v.setBackgroundResource(R.id.type_tv3, R.drawable.renzheng_bg2);
            v.setTextColor(R.id.type_tv3, ContextCompat.getColor(this, R.color.renzheng2));
            v.setVisible(R.id.type_view2, true);
            v.setVisible(R.id.type_view3, false);
            v.setText(R.id.tv_login, "开始识别");
        }
        return false;
    }


    // 人脸认证
    private void faceVeirify(boolean isTrue, String base64) {
        // The step-3 view is shown for both outcomes. isTrue picks the pass or fail artwork, text
        // and button label, and isFaceSuccess decides what the button does next.
        v.setBackgroundResource(R.id.type_xian2, R.color.theme_color);
        v.setBackgroundResource(R.id.type_tv3, R.drawable.renzheng_bg1);
        v.setTextColor(R.id.type_tv3, ContextCompat.getColor(this, R.color.theme_color));

        v.setVisible(R.id.type_view2, false);
        v.setVisible(R.id.type_view3, true);

        if (isTrue) {
            // upFaceImg starts an asynchronous upload and returns at once, so the lines below mark
            // the user verified before the server answers; its failure callback comes back here
            // with false.
            upFaceImg(base64);
            v.setImageResource(R.id.faceback_img, TcUserUtil.isFemale() ? R.mipmap.img_face_certification_female_pass : R.mipmap.img_face_certification_pass);
            v.setText(R.id.faceback_tv, "认证成功");

            v.setText(R.id.tv_login, "完成");
            v.setTextColor(R.id.faceback_tv, ContextCompat.getColor(this, R.color.black));
            isFaceSuccess = true;
            User user = TcUserUtil.getUser();
            user.setIs_true("1");
            TcUserUtil.commitUser(user);
            // The static CodeUtils.parkinfoRefresh flag is set only on the success branch.
            CodeUtils.parkinfoRefresh = true;
        } else {
            v.setImageResource(R.id.faceback_img, TcUserUtil.isFemale() ? R.mipmap.img_face_certification_female_fail : R.mipmap.img_face_certification_fail);
            v.setText(R.id.faceback_tv, "认证失败");
            v.setText(R.id.tv_login, "再来一次");
            v.setTextColor(R.id.faceback_tv, ContextCompat.getColor(this, R.color.red_ffff0000));
            isFaceSuccess = false;
        }
    }


    /**
     * 上传人脸图片标记用户
     *
     * @param base64 人脸认证返回的用户图片
     */
    private void upFaceImg(String base64) {
        // faceVeirify marks the user verified right after this call; a failed upload puts the old
        // value back and shows the failed result.
        String is_true = TcUserUtil.getUser().getIs_true();
        // Sends both the photo the user picked and the SDK's captured frame, each as Base64.
        Map<String, String> map = new HashMap<>();
        map.put("target", "faceid");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("image_base64", srcPhotoString);
        map.put("best_frame_base64", base64);

        TcHttpUtils.getInstance().post(Constants.UPLOAD_AUTHENTICATION_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean bean) {
                // On success, the earlier verification activity is closed through the activity
                // stack manager, and the cached user is committed again with is_true set to 1.
                TcActivityManagement.getInstance().finishOneActivity(TcRenzhenActivity1.class);
                User user = TcUserUtil.getUser();
                user.setIs_true("1");
                user.setUser_id(TcUserUtil.getUser().getUser_id());
                TcUserUtil.commitUser(user);
            }

            // A transport failure arrives on an OkHttp thread; the rollback runs on the UI thread,
            // after faceVeirify(true) has finished marking the user.
            @Override
            public void onFailure(String message) {
                runOnUiThread(() -> {
                    progressDlg.dismiss();
                    User user = TcUserUtil.getUser();
                    user.setIs_true(is_true);
                    TcUserUtil.commitUser(user);
                    // faceVeirify(false) switches the result view to failed and clears
                    // isFaceSuccess, so the button offers a retry.
                    faceVeirify(false, "");
                });
            }
        });
    }


    /**
     * Fixed SDK options.
     */
    private void setSdkOptions() {
        // Runs once from init. openCloudFaceService replaces compareType with idCard on every run
        // and sends the success-page and fail-page options as literal false.
        color = "black";
        isShowSuccess = false;
        isShowFail = false;
        isRecordVideo = true;
        isPlayVoice = true;
        isEnableCloseEyes = false;
        compareType = "none";
    }

    //------------------------------核心方法--------------------------------

    // 请求刷脸所需的参数，成功后启动刷脸
    private void getAppId() {
        // Login retries call this method again from the SDK listener, and such a call can arrive
        // after the activity is gone; returning early avoids showing a dialog on a destroyed
        // activity.
        if (isDestroyed()) {
            return;
        }
        progressDlg.show();

        Map<String, String> map = new HashMap<>();
        map.put("target", "v1_oauth2");
        map.put("image_base64", srcPhotoString);
        map.put("user_id", TcUserUtil.getUser().getUser_id());

        TcHttpUtils.getInstance().post(Constants.AUTHENTICATION_URL, map, new TcResponseHandler<AuthenticationData>(this) {
            @Override
            public void onSucceed(AuthenticationData bean) {
                authenticationData = bean;
                // With login retries, each attempt shows and then hides the dialog again.
                openCloudFaceService(FaceVerifyStatus.Mode.GRADE);
                progressDlg.dismiss();
            }

            @Override
            public void onFailure(String message) {
                // A failure only hides the dialog and leaves type unchanged, so the user can press
                // the button again.
                progressDlg.dismiss();
            }
        });
    }

    /**
     * sdk初始化
     *
     * @param mode 刷脸模式  FaceVerifyStatus.Mode.GRADE
     */
    public void openCloudFaceService(FaceVerifyStatus.Mode mode) {
        // Requires authenticationData from getAppId. Its server values fill the SDK's InputData,
        // with the identifier passed in three positions and the mode taken from the caller.
        String appid = authenticationData.getAppid();
        Bundle cloudBundle = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(authenticationData.getFaceid(), authenticationData.getIdentifier(),
                appid, "1.0.0", authenticationData.getIdentifier(),
                authenticationData.getIdentifier(), authenticationData.getFaceid_sign(),
                mode, authenticationData.getLicense()
        );
        // The SDK reads its options from this Bundle by key, so the key strings must match the
        // names the SDK expects.
        cloudBundle.putSerializable("inputData", inputData);

        // 结果页设置
        // 成功页
        cloudBundle.putBoolean("showSuccessPage", false);
        // 失败页
        cloudBundle.putBoolean("showFailPage", false);

        // 界面颜色风格设置
        cloudBundle.putString("colorMode", color);

        // 是否录视频上传
        cloudBundle.putBoolean("videoUpload", isRecordVideo);

        // 是否开启语音提示
        cloudBundle.putBoolean("playVoice", isPlayVoice);

        // 比对类型
        compareType = "idCard";
        cloudBundle.putString("compareType", "idCard");


        // initSdk first performs a login with these values; the face capture opens only after
        // onLoginSuccess calls startWbFaceVerifySdk.
        WbCloudFaceVerifySdk.getInstance().initSdk(this, cloudBundle, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                errorCount = 0;
                Log.i(TAG, "onLoginSuccess");
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(TcRenzhengActivity2.this, result -> {
                    if (result != null) {
                        if (result.isSuccess()) {
                            Log.d(TAG, "刷脸成功! Sign=" + result.getSign() + "; liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity()
                                    + "userImageString=" + result.getUserImageString());
                            // Every outcome sets type to 3 before calling faceVeirify, so the
                            // button and back() treat the screen as showing a result.
                            type = 3;
                            // getUserImageString is the captured frame, which upFaceImg sends as
                            // best_frame_base64.
                            faceVeirify(true, result.getUserImageString());
                        } else {
                            type = 3;
                            faceVeirify(false, "");

                            WbFaceError error = result.getError();
                            if (error != null) {
                                Log.d(TAG, "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason() + ";sign=" + result.getSign());

                                if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                    Log.d(TAG, "对比失败，liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity() + ";sign=" + result.getSign());
                                }
                            } else {
                                Log.e(TAG, "sdk返回error为空！");
                            }
                        }
                    } else {
                        type = 3;
                        faceVeirify(false, "");
                        Log.e(TAG, "sdk返回结果为空！");
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // With a limit of 2, the first two failures in a row each re-run getAppId to get
                // fresh parameters. Counts 1 and 2 retry, and count 3 falls through to the failed
                // result, so the user sees failure only after three login attempts.
                errorCount++;
                if (errorCount <= 2) {
                    getAppId();
                    return;
                }
                Log.i(TAG, "onLoginFailed!");
                errorCount = 0;
                type = 3;
                faceVeirify(false, "");
                if (error != null) {
                    Log.d(TAG, "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode()
                            + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                    // These branches contain no code, so the outcome is the same for every error
                    // domain.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        // 参数错误，需要检查参数取值
                    } else if (error.getDomain().equals("WBFaceErrorDomainDevices")) {
                        // 本地设备不支持，弱设备可以尝试只开启姿态识别
                    }
                } else {
                    Log.e(TAG, "sdk返回error为空！");
                }
            }
        });
    }

    /**
     * Both version branches create the same dialog; below API 14 the inverse background is also
     * forced. setCancelable(false) runs after setCancelable(true), so neither touch nor the back
     * key closes the dialog, only the dismiss() calls in the callbacks.
     */
    private void initProgress() {
        if (progressDlg != null)
            progressDlg.dismiss();
        if (Build.VERSION.SDK_INT >= 14) {
            progressDlg = new ProgressDialog(this);
        } else {
            progressDlg = new ProgressDialog(this);
            progressDlg.setInverseBackgroundForced(true);
        }
        progressDlg.setMessage("加载中...");
        progressDlg.setIndeterminate(true);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setCancelable(true);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDlg.setCancelable(false);
    }
    //----------------------------图片------------------------------------

    private void openImag(int type, int maxSelectNum) {
        // Storage and camera permissions must all be granted before the picker opens; a denial
        // only shows a toast.
        AndPermission.with(this).runtime().permission("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA").onGranted(permissions -> startImg(type, maxSelectNum)).onDenied(permissions -> TcToastUtils.show("请给予相关权限，否则无法正常使用本功能")).start();
    }

    private void startImg(int type, int maxSelectNum) {
        PictureParameterStyle pictureParameterStyle = ViewUtils.getPictureStyle(getApplicationContext());
        // The only caller passes maxSelectNum 1, so the gallery allows exactly one image. The type
        // parameter here hides the step field and is 1 from openImag's only call, which sends the
        // result to luban.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).setPictureStyle(pictureParameterStyle).maxSelectNum(maxSelectNum).minSelectNum(1).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).imageSpanCount(4).isReturnEmpty(true).imageEngine(GlideEngine.createGlideEngine()).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                List<String> paths = new ArrayList<>();
                // CodeUtils.getPaths turns the selected media into file paths for Luban.
                paths.addAll(CodeUtils.getPaths(result));
                if (type == 1) {
                    luban(paths);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void luban(List<String> paths) {
        // ignoreBy(100) leaves files under 100 KB uncompressed, and the filter excludes empty
        // paths and GIFs from compression.
        Luban.with(this).load(paths).ignoreBy(100).setFocusAlpha(false).filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"))).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // 显示压缩后的图片并转为Base64
                Glide.with(TcRenzhengActivity2.this).load(file).into(v.getImageView(R.id.img_view));
                // The Base64 of the compressed file becomes srcPhotoString, which unlocks step 1
                // and is later sent by both getAppId and upFaceImg.
                srcPhotoString = CodeUtils.fileToBase64(file);
                v.setVisible(R.id.delet_img, true);
            }

            // A compression error leaves both the preview and srcPhotoString unchanged.
            @Override
            public void onError(Throwable e) {
            }
        }).launch();
    }
}
