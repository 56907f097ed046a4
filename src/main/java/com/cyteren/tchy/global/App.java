package com.cyteren.tchy.global;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cyteren.tchy.BuildConfig;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.utils.TcTagUtils;
import com.cyteren.tchy.helper.UMHelper;
import com.cyteren.tchy.utils.AppMarketUtils;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.KeyConstants;
import com.cyteren.tchy.utils.LogUtil;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * The application. It keeps the app-wide state (the SMS countdown, the Huawei-channel flag, the
 * screen on top) and starts the third-party SDKs once the user has agreed to the protocol.
 */
public class App extends Application {
    /**
     * Set in onCreate. It is null until the Application has been created.
     */
    private static App instance;

    /**
     * True on the Huawei channel, where some labels and badges differ.
     */
    public static boolean isHuaWei = false;

    /**
     * Milliseconds left on the SMS code countdown, shared by the screens that send codes so the
     * countdown survives leaving the screen. 60000 means no countdown is running.
     */
    public long time = 60000;

    /**
     * The current screen, for code that has no Activity of its own at hand.
     */
    private Activity showTopActivity;
    /**
     * Guards initSDK. onCreate and the consent path may both call it in the same process.
     */
    private boolean sdkStarted = false;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before the SPUtils read below, because SPUtils needs the application that
        // Utils.init stores.
        Utils.init(this);
        // The refresh kernel has no header or footer of its own: every list gets the classic ones,
        // so that pulling down reloads it and pulling up loads the next page.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        // Only filled when no channel is set yet. UMHelper.init, reached through initSDK, reads it
        // afterwards.
        if (TcTagUtils.channel.equals("")) {
            TcTagUtils.channel = CodeUtils.getChannel(this);
        }
        isHuaWei = AppMarketUtils.isHuawei();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation counts too, so the new screen is known before its first resume.
                showTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                showTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed screen is the one held. A screen below that
                // closes later leaves the top one in place.
                if (showTopActivity == activity) {
                    showTopActivity = null;
                }
            }
        });
        // Consent given on an earlier launch (TcLaunchActivity stores it): the SDKs start at once,
        // also when the process starts on another screen than the launch screen.
        if (!SPUtils.getInstance().getString("LaunchActivity", "").equals("")) {
            initSDK();
        }
    }

    /**
     * The screen most recently created or resumed, or null when none is open.
     */
    public Activity getShowTopActivity() {
        return showTopActivity;
    }

    /**
     * The shared top bar that BaseActivity puts above every screen.
     */
    public int getTopviewLayoutId() {
        return R.layout.layout_top_view;
    }

    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * Starts the SDKs that may only run after the user agreed to the protocol. Runs once per
     * process.
     */
    public void initSDK() {
        if (sdkStarted) {
            return;
        }
        // Set before the SDK calls, so a second call returns at once even if one of the SDKs
        // throws.
        sdkStarted = true;
        // Map location and search
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        // IM
        TUIKit.init(this, Constants.TENTENT_IM_ID, TUIKitConfigs.getConfigs());
        // Statistics
        UMHelper.init(this);
        // Customer service chat
        MQConfig.init(this, KeyConstants.MEIQIA_ID, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
            }

            @Override
            public void onFailure(int code, String message) {
                // Only logged. The app goes on without the customer service chat.
                LogUtil.e("MQConfig", code + " " + message);
            }
        });
    }
}
