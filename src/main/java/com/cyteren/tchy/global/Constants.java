/*
 * Keeps the server endpoints and a few app-wide ids and flags in static fields that other classes
 * read. HEAD_URL and the two full upload URLs are computed once, when the class loads, so setting
 * server.url later changes none of them.
 */
package com.cyteren.tchy.global;

import com.cyteren.tchy.BuildConfig;
import com.cyteren.tchy.utils.KeyConstants;

/**
 * The server's addresses. HEAD_URL is BuildConfig.SERVER_URL unless the Java system property
 * "server.url" names another server (the local replacement in runs and tests). The other URLs are
 * paths under HEAD_URL, except the two that raw OkHttp calls get whole.
 */
public class Constants {
    /**
     * System.getProperty makes this a value computed at class load rather than a compile-time
     * constant, so it is fixed from then on.
     */
    public static final String HEAD_URL = System.getProperty("server.url", BuildConfig.SERVER_URL);

    public static final String LOGIN_URL = "/api/login";
    public static final String REGISTER_URL = "/api/user";
    public static final String VERSION_URL = "/api/version";
    public static final String BANNER_URL = "/api/banner";
    public static final String WALLET_URL = "/api/wallet";
    public static final String ALBUM_URL = "/api/album";
    public static final String IMUPIMG_URL = "/api/im";
    public static final String COMMONCITY_URL = "/api/common";
    public static final String FOLLOW_URL = "/api/follow";
    public static final String SYSMSG_URL = "/api/sysmsg";
    public static final String PAY_URL = "/api/pay";
    public static final String INVITECODE_URL = "/api/invitecode";
    public static final String BIND_ZFB_URL = "/api/alipay";
    public static final String EXTENSION_URL = "/api/extension";
    public static final String BLACKLIST_URL = "/api/blacklist";
    public static final String AUTHENTICATION_URL = "/api/authentication";
    public static final String VIP_URL = "/api/vip";
    public static final String COMMENT_URL = "/api/comment";
    public static final String GET_WX = "/api/wechat";

    public static final String UPLOAD_HEAD_IMG = "/api/Upload/head";
    public static final String UPLOAD_REPORT_URL = "/api/Upload/report";
    public static final String UPLOAD_BANNER_URL = "/api/Upload/banner";
    public static final String UPLOAD_AUTHENTICATION_URL = "/api/Upload/authentication";
    public static final String UPLOAD_ALBUM_URL = "/api/Upload/album";
    public static final String UPLOAD_IMUPIMG_URL = "/api/Upload/im";
    /**
     * Already a full URL with HEAD_URL inside, unlike the paths above, so adding HEAD_URL to it
     * again would repeat the server part.
     */
    public static final String UPLOAD_VIDEO_URL = HEAD_URL + "/api/Upload/video";
    public static final String UPLOAD_NVSHEN_URL = HEAD_URL + "/api/Upload/goddess";

    /**
     * App.initSDK passes this id to TUIKit.init.
     */
    public static final int TENTENT_IM_ID = BuildConfig.TENTENT_IM_ID;
    public static final String WX_APPID = KeyConstants.WX_APPID;

    /**
     * Unlike everything above, these two flags are not final, so any class can change them while
     * the app runs.
     */
    public static boolean mIsShowWeChat = true;
    public static boolean mIsXaoMi = false;
}
