/*
 * Builds a wrap-height, full-width white popup whose three option views share one click handler.
 * Each tap recolours all three so only the tapped one shows theme_color, then passes the result on
 * and closes.
 */
package com.cyteren.tchy.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.TcPoorFrameBasePopupWindow;
import com.cyteren.tchy.base.listener.TcOnClickListener;

/**
 * Three-option sex filter. It reports the option text and a code.
 */
public class TcSexWinodw extends TcPoorFrameBasePopupWindow implements TcOnClickListener{

    public interface OnSexListener{

        public void getSex(String text,String type);
    }

    /**
     * Package-private, so classes in this package can also set it directly; must be set before any
     * option is tapped.
     */
    OnSexListener onSexListener;

    public TcSexWinodw(int layoutId, Context mContext) {
        super(layoutId, mContext);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.popup_sex;
    }

    @Override
    protected void init(View mContentView) {

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        setFocusable(true);

        setOutsideTouchable(true);

        // All three ids go to OnClickListener below.
        v.setOnClickListener(this,R.id.buxian_tv,R.id.nv_tv,R.id.nan_tv);
    }

    public void setOnSexListener(OnSexListener onSexListener){

        this.onSexListener = onSexListener;
    }

    @Override
    public void OnClickListener(View view) {

        switch (view.getId()){

            // Codes follow the case order: buxian_tv is "0", nv_tv "1", nan_tv "2".
            case R.id.buxian_tv:

                // Colours are set before dismissing, so if this instance is shown again it still
                // highlights the last choice.
                v.setTextColor(R.id.buxian_tv, ContextCompat.getColor(mContext, R.color.theme_color));
                v.setTextColor(R.id.nv_tv, ContextCompat.getColor(mContext, R.color.black));
                v.setTextColor(R.id.nan_tv, ContextCompat.getColor(mContext, R.color.black));

                onSexListener.getSex(v.getText(R.id.buxian_tv),"0");
                dismiss();
                break;

            case R.id.nv_tv:

                v.setTextColor(R.id.buxian_tv, ContextCompat.getColor(mContext, R.color.black));
                v.setTextColor(R.id.nv_tv, ContextCompat.getColor(mContext, R.color.theme_color));
                v.setTextColor(R.id.nan_tv, ContextCompat.getColor(mContext, R.color.black));

                // The reported text is whatever nv_tv currently shows, not a fixed label.
                onSexListener.getSex(v.getText(R.id.nv_tv),"1");
                dismiss();
                break;

            case R.id.nan_tv:

                v.setTextColor(R.id.buxian_tv, ContextCompat.getColor(mContext, R.color.black));
                v.setTextColor(R.id.nv_tv, ContextCompat.getColor(mContext, R.color.black));
                v.setTextColor(R.id.nan_tv, ContextCompat.getColor(mContext, R.color.theme_color));

                onSexListener.getSex(v.getText(R.id.nan_tv),"2");
                dismiss();
                break;
        }
    }
}
