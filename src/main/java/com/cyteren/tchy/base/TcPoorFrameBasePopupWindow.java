/*
 * Sets up a popup the same way as FrameBasePopupWindow, but takes no parent view and needs an
 * AppCompatActivity context. It makes contentView and activity public. It adds skipActivity
 * helpers that launch from mContext. The layout comes from layoutId, or from onCreateLayout when
 * that is 0, and init(contentView) runs last.
 */
package com.cyteren.tchy.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.cyteren.tchy.base.utils.TcViewController;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public abstract class TcPoorFrameBasePopupWindow extends PopupWindow {
    protected Context mContext;
    protected Intent mIntent;
    protected Bundle mBundle;
    public View contentView;
    protected TcViewController v;
    public AppCompatActivity activity;
    protected float  pixi_width=1.0f;
    protected float pixi_height=1.0f;
    public TcPoorFrameBasePopupWindow(int layoutId,Context context) {
        mContext = context;
        mIntent = new Intent();
        mBundle = new Bundle();
        // Throws ClassCastException unless the context is an AppCompatActivity.
        activity = (AppCompatActivity) context;
        if (layoutId!=0){
            contentView= LayoutInflater.from(context).inflate(layoutId,null,false);
        }else {
            int id = onCreateLayout();
            contentView = LayoutInflater.from(context).inflate(id, null, false);
        }
        setContentView(contentView);
        v = new TcViewController(contentView);
        // -1 keeps the platform default animation.
        setAnimationStyle(-1);
        float[] screenPixi = ScreenUtil.getScreenPixi(context);
        pixi_width= screenPixi[0];
        pixi_height=screenPixi[1];

        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets an outside touch dismiss the popup.
        setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        init(contentView);
    }

    protected abstract void init(View contentView);

    protected abstract int onCreateLayout();

    /**
     * Launching from mContext works without FLAG_ACTIVITY_NEW_TASK because the constructor's cast
     * ensures an activity context. The shorter overloads reuse mIntent, so extras accumulate
     * across calls.
     */
    public void skipActivity(Class aimActivity, int requestCode, Intent intent, Bundle bundle) {
        intent.setClass(mContext, aimActivity);
        if (bundle != null)
            intent.putExtras(bundle);
        if (-1 != requestCode)
            mContext.startActivity(intent);
        else
            mContext.startActivity(intent);
    }

    public void skipActivity(Class aimActivity, int requestCode) {
        skipActivity(aimActivity, requestCode, mIntent, null);
    }

    public void skipActivity(Class aimActivity) {
        skipActivity(aimActivity, -1, mIntent, null);
    }
}
