/*
 * A bottom sheet that starts navigation to a destination in an installed map app. show stores
 * latitude, longitude and name in fields before showing, and each map button reads those fields.
 * The start point is passed as 0, 0 with a null name. If the chosen app is not installed, a toast
 * says so and the dialog stays open.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.utils.MapNaviUtils;

public class TcDituDilaog extends BaseDialog implements TcOnClickListener {
    /**
     * Destination set by show(double, double, String); until then these are 0, 0 and null.
     */
    double lat;
    double lng;
    String dname;

    public TcDituDilaog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        v.setOnClickListener(this, R.id.quxiao_tv, R.id.tengxun_tv, R.id.gaode_tv);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dilaog_ditu;
    }

    public void show(double mlat, double mlng, String name) {
        lat = mlat;
        lng = mlng;
        dname = name;
        show();
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.quxiao_tv:
                dismiss();
                break;
            // The tengxun_tv button goes through isGdMapInstalled and openGaoDeNavi.
            case R.id.tengxun_tv:
                double startLatitude = 0;   // 起点纬度
                double startLongitude = 0; // 起点经度
                if (MapNaviUtils.isGdMapInstalled()) {
                    // The dialog is not dismissed after navigation is launched.
                    MapNaviUtils.openGaoDeNavi(mContext, startLatitude, startLongitude, null,
                            lat, lng, dname);
                } else {
                    TcToastUtils.show("您还未安装高德地图！");
                }

                break;
            // The gaode_tv button goes through isBaiduMapInstalled and openBaiDuNavi, with the
            // same 0, 0 start point and null start name.
            case R.id.gaode_tv:
                if (MapNaviUtils.isBaiduMapInstalled()) {
                    MapNaviUtils.openBaiDuNavi(mContext, 0, 0, null, lat, lng, dname);
                } else {
                    TcToastUtils.show("您还未安装百度地图！");
                }
                break;
        }
    }
}
