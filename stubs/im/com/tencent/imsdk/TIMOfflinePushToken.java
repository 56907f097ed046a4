package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK's offline push token: a phone maker's push token and its certificate id. */
public class TIMOfflinePushToken {
    private final long bussid;
    private final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }
}
