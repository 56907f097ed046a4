/*
 * Base for popup windows built from a layout: the id passed in, or onCreateLayout when that id is
 * 0. The constructor wraps the content in v and keeps the platform default animation. It caches
 * two values from ScreenUtil.getScreenPixi and makes the popup focusable and dismissible by an
 * outside touch. init(contentView) runs last, inside the super constructor, before any subclass
 * field initializers.
 */
package com.cyteren.tchy.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.cyteren.tchy.base.utils.TcViewController;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public abstract class FrameBasePopupWindow extends PopupWindow {
    protected Context mContext;
    protected Intent mIntent;
    protected Bundle mBundle;
    private View contentView;
    protected TcViewController v;
    private Activity activity;
    /**
     * Overwritten in the constructor with element 0 and element 1 of ScreenUtil.getScreenPixi
     * before init runs, so subclasses can size the popup from them.
     */
    protected float  pixi_width=1.0f;
    protected float pixi_height=1.0f;
    public FrameBasePopupWindow(Context context, View parent) {
        this(0,context,parent);
    }

    public FrameBasePopupWindow(int layoutId,Context context, View parent) {
        mContext = context;
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
        mIntent = new Intent();
        mBundle = new Bundle();
        if (layoutId!=0){
            contentView=LayoutInflater.from(context).inflate(layoutId,null,false);
        }else {
            int id = onCreateLayout();
            contentView = LayoutInflater.from(context).inflate(id, null, false);
        }
        setContentView(contentView);
        v = new TcViewController(contentView);
        // -1 selects the platform default animation; 0 would disable it.
        setAnimationStyle(-1);
        float[] screenPixi = ScreenUtil.getScreenPixi(context);
        pixi_width= screenPixi[0];
        pixi_height=screenPixi[1];

        setFocusable(true);
        setOutsideTouchable(true);
        // A see-through background is set so that touching outside can dismiss the popup.
        setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        init(contentView);
    }

    protected abstract void init(View contentView);

    protected abstract int onCreateLayout();
}
