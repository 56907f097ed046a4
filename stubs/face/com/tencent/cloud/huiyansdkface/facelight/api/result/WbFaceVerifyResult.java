package com.tencent.cloud.huiyansdkface.facelight.api.result;

/** Stand-in for the face verification SDK's result. */
public class WbFaceVerifyResult {
    private final boolean success;
    private final String sign;
    private final String liveRate;
    private final String similarity;
    private final String userImageString;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, String sign, String liveRate, String similarity,
                              String userImageString, WbFaceError error) {
        this.success = success;
        this.sign = sign;
        this.liveRate = liveRate;
        this.similarity = similarity;
        this.userImageString = userImageString;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSign() {
        return sign;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    /** The best frame of the face, as Base64. */
    public String getUserImageString() {
        return userImageString;
    }

    public WbFaceError getError() {
        return error;
    }
}
