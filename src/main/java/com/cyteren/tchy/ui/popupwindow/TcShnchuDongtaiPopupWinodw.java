/*
 * Reuses the single-item layout of the report popup and lets the caller relabel it with setText. A
 * tap calls OnRemove.remove, then closes.
 */
package com.cyteren.tchy.ui.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.TcPoorFrameBasePopupWindow;
import com.cyteren.tchy.base.listener.TcOnClickListener;

public class TcShnchuDongtaiPopupWinodw extends TcPoorFrameBasePopupWindow implements TcOnClickListener{

    public interface OnRemove{
        public void remove();
    }

    /**
     * Must be set before item_view is tapped.
     */
    private OnRemove onRemove;

    public TcShnchuDongtaiPopupWinodw(int layoutId, Context mContext) {
        super(layoutId, mContext);
    }

    @Override
    protected int onCreateLayout() {

        return R.layout.popupwinodw_nimingjubao;
    }

    @Override
    protected void init(View mContentView) {

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(mContext.getDrawable(R.drawable.amendnamedialog_bg));

        setFocusable(true);

        setOutsideTouchable(true);

        v.setOnClickListener(this,R.id.item_view);
    }

    /**
     * Replaces item_text, so the shared layout can read differently here.
     */
    public void setText(String str){

        v.setText(R.id.item_text,str);
    }

    @Override
    public void OnClickListener(View view) {

        switch (view.getId()){

            case R.id.item_view:

                // The callback runs before dismiss, while the popup is still showing.
                onRemove.remove();
                dismiss();
                break;
        }
    }

    public void setOnRemove(OnRemove onRemove){

        this.onRemove = onRemove;
    }
}
