package com.tencent.trtc;

/** Stand-in for the TRTC SDK's definitions: room parameters, roles and scenes. */
public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;
    public static final int TRTCRoleAnchor = 20;

    /**
     * Lacks the SDK's strRoomId and privateMapKey fields.
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role;
    }
}
