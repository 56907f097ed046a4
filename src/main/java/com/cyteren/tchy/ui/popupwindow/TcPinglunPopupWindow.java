/*
 * Bottom input bar: showPopupWindow raises the soft keyboard, shows the window at the bottom,
 * empties sousuo_edt and focuses it. send_tv hands non-empty text to OnPinglun and closes.
 */
package com.cyteren.tchy.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.TcPoorFrameBasePopupWindow;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.global.App;

public class TcPinglunPopupWindow extends TcPoorFrameBasePopupWindow implements TcOnClickListener{

    public interface OnPinglun{

        public void pinglun(String content);
    }

    /**
     * Package-private; must be set before send_tv is tapped.
     */
    OnPinglun onPinglun;

    public TcPinglunPopupWindow(int layoutId, Context mContext) {
        super(layoutId, mContext);
    }

    @Override
    protected int onCreateLayout() {

        return R.layout.popupwinodw_pinglun;
    }

    @Override
    protected void init(View mContentView) {

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        setFocusable(true);

        setOutsideTouchable(true);

        v.setOnClickListener(this,R.id.send_tv);

        // INPUT_METHOD_NEEDED and ADJUST_RESIZE keep the window above the keyboard instead of
        // under it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The keyboard is requested before the window shows, and the field is emptied and focused only
     * once the window is up.
     */
    public void showPopupWindow(View rootView) {
        InputMethodManager imm = (InputMethodManager) App.getInstance()
                .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method service, nothing is shown at all.
        if(null == imm)
        {
            return;
        }
        // SHOW_FORCED keeps the keyboard up until it is closed explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
        this.setFocusable(true);
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        clearEditText();
        v.getView(R.id.sousuo_edt).requestFocus();
    }

    @Override
    public void OnClickListener(View view) {

        switch (view.getId()){

            case R.id.send_tv:

                // Empty or null text is ignored, and the window stays open.
                if (!TextUtils.isEmpty(v.getText(R.id.sousuo_edt))){

                    onPinglun.pinglun(v.getText(R.id.sousuo_edt));
                    dismiss();
                }
                break;
        }
    }

    public void setOnPinglun(OnPinglun onPinglun){

        this.onPinglun = onPinglun;
    }

    //清空输入框
    public void clearEditText(){

        // Any failure, such as sousuo_edt not being an EditText, is printed and otherwise ignored.
        try {

            ((EditText) v.getView(R.id.sousuo_edt)).setText("");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
