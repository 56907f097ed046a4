/*
 * Small popup with one tappable item_view: a tap closes the popup and opens TcInformActivity with
 * to_user_id as an intent extra.
 */
package com.cyteren.tchy.ui.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.TcPoorFrameBasePopupWindow;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.ui.activity.TcInformActivity;

public class TcNimingjubaoPopupWinodw extends TcPoorFrameBasePopupWindow implements TcOnClickListener{

    /**
     * Set through setTo_user_id before the tap; if it is never set, the extra carries null.
     */
    private String to_user_id;

    public TcNimingjubaoPopupWinodw(int layoutId, Context mContext) {
        super(layoutId, mContext);
    }

    @Override
    protected int onCreateLayout() {

        return R.layout.popupwinodw_nimingjubao;
    }

    @Override
    protected void init(View mContentView) {

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Sized to its content, drawn on the amendnamedialog_bg drawable.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(mContext.getDrawable(R.drawable.amendnamedialog_bg));

        setFocusable(true);

        setOutsideTouchable(true);

        v.setOnClickListener(this,R.id.item_view);
    }

    public void setTo_user_id(String to_user_id){

        this.to_user_id = to_user_id;
    }

    @Override
    public void OnClickListener(View view) {

        switch (view.getId()){

            case R.id.item_view:

                // mIntent and skipActivity come from the base class; the extra is put before
                // skipActivity so the started activity can read it.
                dismiss();
                mIntent.putExtra("to_user_id",to_user_id);
                skipActivity(TcInformActivity.class);
                break;
        }
    }
}
