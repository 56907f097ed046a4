package com.cyteren.tchy.utils;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.AuthenticationData;
import com.cyteren.tchy.global.Constants;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Face checks of the signed-in user.
 * startFace: a live check with Tencent's face SDK, signed by the server, whose best frame then
 * becomes the user's face on the server.
 * startImgFace: the server compares a photo with the user's face.
 * Results come through FaceInterface; a failure carries a message that can be shown.
 */
public class FaceUtils {

    private static final String FAILED_MSG = "人脸识别失败";

    private static FaceUtils instance;

    private FaceUtils() {
    }

    public static FaceUtils getInstance() {
        if (instance == null) {
            synchronized (FaceUtils.class) {
                if (instance == null) {
                    instance = new FaceUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Live face check: asks the server for the SDK's sign and parameters (target v1_oauth2), runs
     * the SDK, and on a pass uploads the SDK's best frame (target faceid) so the server records
     * the user's face. succeed() follows the server's acceptance of the upload.
     */
    public void startFace(FragmentActivity activity, FaceInterface faceInterface) {
        Map<String, String> map = new HashMap<>();
        map.put("target", "v1_oauth2");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.AUTHENTICATION_URL, map, new TcResponseHandler<AuthenticationData>(activity) {
            @Override
            public void onSucceed(AuthenticationData data) {
                if (data == null) {
                    faceInterface.failed(FAILED_MSG);
                    return;
                }
                openCloudFaceService(activity, data, faceInterface);
            }

            @Override
            public void onFailure(String errMsg) {
                faceInterface.failed(errMsg);
            }
        });
    }

    /**
     * Photo check: the server compares the photo with the user's face. With isReset a match also
     * makes the photo the user's verification (the user counts as verified from then on); without
     * it the photo is only compared. succeed() means the same person.
     *
     * @param imgBase64 the photo as Base64
     */
    public void startImgFace(FragmentActivity activity, String imgBase64, boolean isReset, FaceInterface faceInterface) {
        Map<String, String> map = new HashMap<>();
        map.put("target", "faceid");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("image_base64", imgBase64);
        map.put("type", isReset ? "1" : "0");
        TcHttpUtils.getInstance().post(Constants.AUTHENTICATION_URL, map, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {
                faceInterface.succeed();
            }

            @Override
            public void onFailure(String errMsg) {
                faceInterface.failed(errMsg);
            }
        });
    }

    /**
     * Logs the SDK in with the server's parameters and runs the live check, comparing the face
     * with the one the server holds for the user.
     */
    private void openCloudFaceService(FragmentActivity activity, AuthenticationData data, FaceInterface faceInterface) {
        Bundle cloudBundle = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(data.getFaceid(), data.getIdentifier(),
                data.getAppid(), "1.0.0", data.getIdentifier(),
                data.getIdentifier(), data.getFaceid_sign(),
                FaceVerifyStatus.Mode.GRADE, data.getLicense());
        cloudBundle.putSerializable("inputData", inputData);
        cloudBundle.putBoolean("showSuccessPage", false);
        cloudBundle.putBoolean("showFailPage", false);
        cloudBundle.putString("colorMode", "black");
        cloudBundle.putBoolean("videoUpload", true);
        cloudBundle.putBoolean("playVoice", true);
        cloudBundle.putString("compareType", "idCard");

        WbCloudFaceVerifySdk.getInstance().initSdk(activity, cloudBundle, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, result -> {
                    if (result != null && result.isSuccess()) {
                        upFaceImg(activity, result.getUserImageString(), faceInterface);
                        return;
                    }
                    WbFaceError error = result == null ? null : result.getError();
                    faceInterface.failed(error != null && error.getDesc() != null ? error.getDesc() : FAILED_MSG);
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                faceInterface.failed(error != null && error.getDesc() != null ? error.getDesc() : FAILED_MSG);
            }
        });
    }

    /**
     * Uploads the SDK's best frame as the user's face.
     */
    private void upFaceImg(FragmentActivity activity, String bestFrame, FaceInterface faceInterface) {
        Map<String, String> map = new HashMap<>();
        map.put("target", "faceid");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("best_frame_base64", bestFrame);
        TcHttpUtils.getInstance().post(Constants.UPLOAD_AUTHENTICATION_URL, map, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {
                faceInterface.succeed();
            }

            @Override
            public void onFailure(String errMsg) {
                faceInterface.failed(errMsg);
            }
        });
    }
}
