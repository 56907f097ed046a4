package com.tencent.cloud.huiyansdkface.facelight.process;

/** Stand-in for the face verification SDK's status definitions. */
public class FaceVerifyStatus {

    /** How the face is checked. */
    public enum Mode {
        GRADE
    }
}
