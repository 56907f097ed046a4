/*
 * Two-option popup: tapping fabutime_tv or huodongtime_tv highlights that view in theme_color and
 * turns the other black. It then passes the tapped view's text with code "0" or "1" to
 * OnTimeListener and closes.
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

public class TcIssueTimePopupWindow extends TcPoorFrameBasePopupWindow implements TcOnClickListener{

    public interface OnTimeListener{

        public void getTime(String time,String type);
    }

    /**
     * Package-private; must be set before an option is tapped.
     */
    OnTimeListener onTimeListener;

    public TcIssueTimePopupWindow(int layoutId, Context mContext) {
        super(layoutId, mContext);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.popupwindow_issuetime;
    }

    @Override
    protected void init(View mContentView) {

        // Wraps its content height but spans the full width on white; focusable and
        // outside-touchable, so a touch outside closes it.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        setFocusable(true);

        setOutsideTouchable(true);

        v.setOnClickListener(this,R.id.fabutime_tv,R.id.huodongtime_tv);
    }

    public void setOnTimeListener(OnTimeListener onTimeListener){

        this.onTimeListener = onTimeListener;
    }

    @Override
    public void OnClickListener(View view) {

        switch (view.getId()){

            case R.id.fabutime_tv:

                // Both views are recoloured, so exactly one stays highlighted if this instance is
                // shown again.
                v.setTextColor(R.id.fabutime_tv, ContextCompat.getColor(mContext, R.color.theme_color));
                v.setTextColor(R.id.huodongtime_tv, ContextCompat.getColor(mContext, R.color.black));

                // Reports whatever text the view currently shows, paired with code "0";
                // huodongtime_tv below uses "1".
                onTimeListener.getTime(v.getText(R.id.fabutime_tv),"0");
                dismiss();
                break;

            case R.id.huodongtime_tv:

                v.setTextColor(R.id.fabutime_tv, ContextCompat.getColor(mContext, R.color.black));
                v.setTextColor(R.id.huodongtime_tv, ContextCompat.getColor(mContext, R.color.theme_color));

                onTimeListener.getTime(v.getText(R.id.huodongtime_tv),"1");
                dismiss();
                break;
        }
    }
}
