/*
 * Imitates the face verification SDK without any camera or liveness check: initSdk only checks
 * that the bundle holds complete parameters, and startWbFaceVerifySdk fails unless a test has set
 * a pass. The real SDK instead opens its own capture screen and checks the face.
 */
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

/**
 * Stand-in for Tencent's face verification SDK. No face check can run here: initSdk accepts the
 * server-signed parameters (the "inputData" of the bundle), and every check answers "not verified"
 * (a failed result). Only a test's own setNextResultForTest call makes the next check pass.
 * Callbacks come on the main thread.
 */
public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk instance = new WbCloudFaceVerifySdk();

    private static Boolean nextResultForTest;
    private static String nextImageForTest = "";

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loggedIn;

    /** The server-signed parameters of one check. */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    public static WbCloudFaceVerifySdk getInstance() {
        return instance;
    }

    /** For tests only: the next check passes (or fails), with an empty best frame. */
    public static void setNextResultForTest(boolean passed) {
        setNextResultForTest(passed, "");
    }

    /** For tests only: the next check passes (or fails), a pass giving this best frame (Base64). */
    public static void setNextResultForTest(boolean passed, String userImageBase64) {
        nextResultForTest = passed;
        nextImageForTest = userImageBase64 == null ? "" : userImageBase64;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        Object input = data == null ? null : data.getSerializable("inputData");
        InputData in = input instanceof InputData ? (InputData) input : null;
        // Only these four fields are checked for being present, and the signature is never sent
        // anywhere to be verified.
        boolean complete = in != null && notEmpty(in.faceId) && notEmpty(in.openApiAppId)
                && notEmpty(in.openApiSign) && in.verifyMode != null;
        loggedIn = complete;
        main.post(() -> {
            if (complete) {
                listener.onLoginSuccess();
            } else {
                listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000",
                        "传入参数有误", "inputData is missing or incomplete"));
            }
        });
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        Boolean forTest = nextResultForTest;
        String image = nextImageForTest;
        nextResultForTest = null;
        nextImageForTest = "";
        WbFaceVerifyResult result;
        if (!loggedIn) {
            result = new WbFaceVerifyResult(false, "", "", "", "",
                    new WbFaceError("WBFaceErrorDomainParams", "11000", "未登录", "initSdk did not succeed"));
        } else if (forTest != null && forTest) {
            result = new WbFaceVerifyResult(true, "", "", "", image, null);
        } else {
            result = new WbFaceVerifyResult(false, "", "", "", "",
                    new WbFaceError("WBFaceErrorDomainNativeProcess", "41000", "人脸核身未通过",
                            "no face check can run on this device"));
        }
        main.post(() -> listener.onFinish(result));
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
