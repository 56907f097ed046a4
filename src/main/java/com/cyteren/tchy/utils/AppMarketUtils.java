/*
 * Provides two checks: whether the build channel contains "huawei", cached after the first call,
 * and a once-per-day gate for each request code, kept in SPUtils storage.
 */
package com.cyteren.tchy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cyteren.tchy.base.utils.TcTagUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppMarketUtils {

    private static int mIsHuawei = -1;

    public static boolean isHuawei() {
        // -1 means not yet checked; the first call stores 1 or 0, so later changes to the channel
        // are not seen.
        if (mIsHuawei == -1) {
            String channel = TcTagUtils.channel;
            if (!TextUtils.isEmpty(channel) && channel.contains("huawei")) {
                mIsHuawei = 1;
            } else {
                mIsHuawei = 0;
            }
        }
        return mIsHuawei == 1;
    }

    /**
     * 判断是否今天第一次请求权限
     */
    public static boolean isTodayFirstRequestPermision(Context context, int mReq) {
        try {
            String mCacheDate = SPUtils.getString("is_today_first_request" + mReq, "2020-01-08");
            SimpleDateFormat mDataFormat = new SimpleDateFormat("yyyy-MM-dd");
            String mNowDate = mDataFormat.format(new Date());
            // The date is stored per mReq. If the stored date was yesterday, today's date is saved
            // and true is returned, so a second call on the same day returns false.
            if (TextUtils.isEmpty(mNowDate) || TextUtils.isEmpty(mCacheDate) || mCacheDate.equals(mNowDate)) {
                return false;
            } else {
                SPUtils.putString("is_today_first_request" + mReq, mNowDate);
                return true;
            }
        } catch (Exception ex) {
            // Any failure counts as a first request.
            return true;
        }
    }

}
