/*
 * Gives each screen a shared frame: a status-bar spacer, an app-wide top bar and a content area,
 * plus a one-shot location request and a handler for being forced offline by the chat service.
 * onCreate works in a fixed order. It inflates the base layout, wraps the decor view in v, sizes
 * the spacer, starts location, creates payDialog, then inserts the subclass content and the top
 * bar. Only then does it call the subclass init, so init can already use v, the bar and payDialog.
 * Location fixes are copied into the LoctionUtils singleton. Loading-dialog calls are posted to
 * the UI thread, so any thread may make them.
 */
package com.cyteren.tchy.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.base.utils.TcViewController;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.ui.dialog.TcLodingDialog;
import com.cyteren.tchy.ui.dialog.TcPayDialog;
import com.cyteren.tchy.utils.LoctionUtils;
import com.cyteren.tchy.utils.TIMUtils;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

/**
 * Subclasses supply the content layout id and init; the top bar layout comes from App, not from
 * the subclass.
 */
public abstract class BaseActivity<T> extends FrameBaseActivity implements AMapLocationListener {
    /**
     * Both containers are looked up in activity_base: rootcontent_view receives the subclass
     * content, toproot_view the app-wide top bar.
     */
    private FrameLayout rootcontent_view, toproot_view;
    protected AMapLocationClientOption mLocationOption;
    protected AMapLocationClient mLocationClient;
    private TcLodingDialog lodingDialog;
    /**
     * Wraps the whole decor view, so its ids reach both the base frame (title_text, back_btn,
     * iv_right) and the subclass content.
     */
    public TcViewController v;
    private View baseStatus_view;
    public TcPayDialog payDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState, Intent extras) {
        setContentView(R.layout.activity_base);
        v = new TcViewController(getWindow().getDecorView());
        // Must run before initTopView, which paints and hides baseStatus_view; until this call
        // that field is null.
        resetStatusViewHeight();
        initBaseMap();
        payDialog = new TcPayDialog(this);
        //设置标题栏
        initView();
        initTopView();
        // Runs last so subclasses can call setTitile, setBack or hideTopView on views that now
        // exist.
        init(savedInstanceState);
        // The listener is registered on every create and removed in onDestroy.
        TUIKit.addIMEventListener(mIMEventListener);
    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract int setContentLayoutId();

    /**
     * Builds the client on the application context and asks for a single high-accuracy fix with
     * address; results arrive in onLocationChanged. If the constructor throws, the exception is
     * only printed and mLocationClient stays null.
     */
    protected void initBaseMap() {
        try {
            mLocationClient = new AMapLocationClient(App.getInstance());
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            //设置是否单次定位
            mLocationOption.setOnceLocation(true);
            mLocationOption.setMockEnable(false);
            // 2000 * 1L is 2000 ms, as a long.
            mLocationOption.setInterval(2000 * 1L);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is created on first use and then reused; the isShowing check keeps repeated calls
     * from showing it twice.
     */
    public void showLoding() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lodingDialog == null) {
                    lodingDialog = new TcLodingDialog(BaseActivity.this);
                }
                if (!lodingDialog.isShowing()) {
                    lodingDialog.show();
                }
            }
        });
    }

    /**
     * Does nothing until showLoding has created the dialog.
     */
    public void hideLoding() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != lodingDialog)
                    if (lodingDialog.isShowing()) lodingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TUIKit.removeIMEventListener(mIMEventListener);
        // Dismissed here so an open loading dialog does not outlive its activity window.
        if (lodingDialog != null)
            lodingDialog.dismiss();
    }

    public void hideTopView() {
        toproot_view.setVisibility(View.GONE);
    }

    public void setTitile(String title) {
        v.setText(R.id.title_text, title);
    }

    /**
     * The back button finishes the activity only after this is called, typically from init.
     */
    public void setBack() {
        v.getImageView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setRightImgVisible(int visibility) {
        v.setVisibility(R.id.iv_right, visibility);
    }

    public void hideStatusView() {
        baseStatus_view.setVisibility(View.GONE);
    }

    public void hideLeft() {
        v.setVisibility(R.id.back_btn, View.GONE);
    }

    /**
     * Sets the window fullscreen flag only; baseStatus_view keeps its own visibility.
     */
    public void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        rootcontent_view = findViewById(R.id.rootcontent_view);
        int id = setContentLayoutId();
        // With a null parent the root's layout_ attributes are dropped, and addView gives it the
        // FrameLayout default params instead.
        View inflate = LayoutInflater.from(this).inflate(id, null, false);
        // The container itself is forced to fill its parent in both directions.
        ViewGroup.LayoutParams layoutParams = rootcontent_view.getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        rootcontent_view.setLayoutParams(layoutParams);
        rootcontent_view.addView(inflate);
    }

    private void initTopView() {
        toproot_view = findViewById(R.id.toproot_view);
        int topviewLayoutId = App.getInstance().getTopviewLayoutId();
        View inflate = LayoutInflater.from(this).inflate(topviewLayoutId, toproot_view, false);
        toproot_view.addView(inflate);
        setTopLayoutParams(inflate);
        // The spacer takes the bar's background so both match, then stays hidden until
        // showStatusView(true).
        Drawable background = inflate.getBackground();
        baseStatus_view.setBackground(background);
        hideStatusView();
    }

    private void setTopLayoutParams(View inflate) {
        // Posted because the bar has no measured size before the first layout pass; run at once,
        // getHeight and getWidth would be 0. The container then takes the bar's exact pixel size.
        toproot_view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = toproot_view.getLayoutParams();
                layoutParams.height = inflate.getHeight();
                layoutParams.width = inflate.getWidth();
                toproot_view.setLayoutParams(layoutParams);
            }
        });
    }

    private void resetStatusViewHeight() {
        baseStatus_view = findViewById(R.id.basestatus_view);
        int statusBarHeight = getStatusBarHeight();
        // -1 means the height is unknown, and the spacer keeps its XML height. Otherwise it
        // becomes, say, 72 px tall at full width; LinearLayout params assume its parent is a
        // LinearLayout.
        if (statusBarHeight != -1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            baseStatus_view.setLayoutParams(params);
        }
    }


    protected void showStatusView(boolean needs) {
        if (needs) {
            baseStatus_view.setVisibility(View.VISIBLE);
        } else {
            baseStatus_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Writes into a shared singleton, so the most recent fix from any screen wins. A failed
        // fix keeps the last one.
        if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        LoctionUtils.getInstance().longitude = aMapLocation.getLongitude();
        LoctionUtils.getInstance().latitude = aMapLocation.getLatitude();
    }

    /**
     * Only onForceOffline acts; every other event is ignored.
     */
    public IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onNewMessages(List<TIMMessage> msgs) {

        }

        @Override
        public void onForceOffline() {
            ToastUtil.toastLongMessage("您的帐号已在其它终端登录");
            // Signs out of chat and clears the cached user, then opens login before
            // TcActivityManagement.outLogin runs.
            TIMUtils.getInstance().logout();
            TcUserUtil.clearCache();
            Intent intent = new Intent(BaseActivity.this, TcLoginActivity.class);
            startActivity(intent);
            TcActivityManagement.getInstance().outLogin();
        }

        @Override
        public void onUserSigExpired() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int code, String desc) {
        }

    };

}
