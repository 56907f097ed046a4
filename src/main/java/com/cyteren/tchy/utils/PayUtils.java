package com.cyteren.tchy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.global.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Payments with the wallet's coins, and the WeChat install check used before WeChat pay.
 */
public class PayUtils {

    /**
     * Pays with coins from the user's wallet. The server takes the price from the balance and
     * unlocks what the type names (1 album, 2 voice link, 3 WeChat, 4 chat, 10 image, 11 VIP, 12
     * posting); on success the callback gets the type back.
     *
     * @param to_user_id the payee, the VIP plan id for type 11, "0" when there is none
     * @param money      the price in coins
     * @param img_id     the image paid for with type 10, else "0"
     */
    public static void payCurrency(BaseActivity activity, String to_user_id, String money, String type, String img_id, PayCallBack payCallBack) {
        Map<String, String> map = new HashMap<>();
        // The server picks its action by target. Every field, money included, is sent as a string.
        map.put("target", "currency_pay");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", to_user_id);
        map.put("money", money);
        map.put("type", type);
        map.put("img_id", img_id);
        TcHttpUtils.getInstance().post(Constants.PAY_URL, map, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {
                // The type, not the server's reply, is passed on, so a caller can tell which
                // purchase went through.
                payCallBack.onSucceed(type);
            }

            @Override
            public void onFailure(String errMsg) {
                // Both outcomes call payCallBack, so it must not be null.
                payCallBack.onFailure(errMsg);
            }
        });
    }

    /**
     * Returns true when the WeChat app (package com.tencent.mm) is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        // From Android 11 the list holds only packages the manifest declares it may see. Without
        // that declaration this returns false.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.equals("com.tencent.mm")) {
                return true;
            }
        }
        return false;
    }
}
