/*
 * Bottom-sheet filter that collects a city choice and a sex code and passes both to an
 * OnOkListener when OK is tapped. Two string fields hold the current choice: location_city starts
 * at "0" and is changed by the tv_cb1 chip, the reset button or a pick from a lazily built
 * TcParkPopupWindow, while sex starts at "0" and follows the rg_sex radio group. Each path that
 * changes a value also restyles the matching chips or radio buttons, so the highlight tracks the
 * stored value. setOnOkListener must be called before OK is tapped.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.ui.popupwindow.TcParkPopupWindow;

public class TcDtFilterDialog extends BaseDialog implements TcOnClickListener {
    private TextView tv_age,tv_rest,tv_ok,tv_cb1,tv_cb2;
    private RadioButton cb11,cb22,cb33;

    private OnOkListener onOkListener;
    private  Context context;
    /**
     * Sex code sent to the listener: "0" for cb11, "2" for cb22, and "1" for any other checked id.
     */
    private String sex="0";
    /**
     * "0" means no specific city; otherwise the field holds the city name picked in the popup.
     */
    private  String location_city="0";
    /**
     * Built on the first tap of tv_cb2 and reused afterwards, so its address listener is attached
     * only once.
     */
    private TcParkPopupWindow popupWindow;

    public TcDtFilterDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dt_dilaog_filter;
    }

    @Override
    protected void init() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        tv_cb1=mView.findViewById(R.id.tv_cb1);
        tv_cb2=mView.findViewById(R.id.tv_cb2);
        cb11=mView.findViewById(R.id.cb11);
        cb22=mView.findViewById(R.id.cb22);
        cb33=mView.findViewById(R.id.cb33);
        tv_rest=mView.findViewById(R.id.tv_rest);
        tv_ok=mView.findViewById(R.id.tv_ok);
        // One handler serves reset, OK and both city chips, and OnClickListener dispatches on the
        // view id.
        v.setOnClickListener(this,R.id.tv_rest,R.id.tv_ok,R.id.tv_cb1,R.id.tv_cb2);

        v.getRadioGroup(R.id.rg_sex).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button gets white text and the other two dark grey, so only one
                // reads as selected.
                if (checkedId==R.id.cb11){
                    sex="0";
                        cb11.setTextColor(getContext().getColor(R.color.mq_white));
                        cb22.setTextColor(getContext().getColor(R.color.c_333333));
                        cb33.setTextColor(getContext().getColor(R.color.c_333333));
                }
                else if (checkedId==R.id.cb22){
                    sex="2";
                        cb11.setTextColor(getContext().getColor(R.color.c_333333));
                        cb22.setTextColor(getContext().getColor(R.color.mq_white));
                        cb33.setTextColor(getContext().getColor(R.color.c_333333));

                }
                else {
                    sex="1";
                        cb11.setTextColor(getContext().getColor(R.color.c_333333));
                        cb22.setTextColor(getContext().getColor(R.color.c_333333));
                        cb33.setTextColor(getContext().getColor(R.color.mq_white));
                }


            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            // Reset sets both fields back to "0" and restores the starting look: tv_cb1
            // highlighted, and tv_cb2 plain with its placeholder text and no edit icon.
            case R.id.tv_rest:
                location_city="0";
                sex="0";

                tv_cb1.setTextColor(Color.parseColor("#FFFFFF"));
                tv_cb1.setBackgroundResource(R.drawable.theme_chunse_corner5);
                tv_cb2.setTextColor(Color.parseColor("#333333"));
                tv_cb2.setBackgroundResource(R.drawable.f5f5f5_chunse_corner5);
                tv_cb2.setCompoundDrawables(null, null, null, null);
                v.setText(R.id.tv_cb2,"选择城市");


                // Colours are also set here because RadioGroup.check ignores an id that is already
                // checked, and in that case the change listener would not run.
                cb11.setTextColor(Color.parseColor("#FFFFFF"));
                cb22.setTextColor(Color.parseColor("#333333"));
                cb33.setTextColor(Color.parseColor("#333333"));
                v.getRadioGroup(R.id.rg_sex).check(R.id.cb11);
                break;
            // The dialog is dismissed before the callback, which receives the two values as they
            // stand now.
            case R.id.tv_ok:
                dismiss();
                onOkListener.onOk(location_city,sex);
                break;
            case R.id.tv_cb1:
                location_city="0";
                v.setText(R.id.tv_cb2,"选择城市");
                tv_cb1.setTextColor(Color.parseColor("#FFFFFF"));
                tv_cb1.setBackgroundResource(R.drawable.theme_chunse_corner5);
                tv_cb2.setTextColor(Color.parseColor("#333333"));
                tv_cb2.setBackgroundResource(R.drawable.f5f5f5_chunse_corner5);
                tv_cb2.setCompoundDrawables(null, null, null, null);
                break;
            case R.id.tv_cb2:

                if (popupWindow == null) {
                    popupWindow = new TcParkPopupWindow(0,context);
                    popupWindow.setOnAddress(data -> {
                        // A pick whose name equals "附近" stores "0", the same value as tv_cb1.
                        // tv_cb2 still shows that name and keeps the highlight.
                        if (data.getCity_name().equals("附近")){
                            location_city="0";
                        }else {
                            location_city=data.getCity_name();
                        }


                        v.setText(R.id.tv_cb2,data.getCity_name());
                        tv_cb1.setTextColor(Color.parseColor("#333333"));
                        tv_cb1.setBackgroundResource(R.drawable.f5f5f5_chunse_corner5);
                        tv_cb2.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_cb2.setBackgroundResource(R.drawable.theme_chunse_corner5);
                        // setCompoundDrawables draws the drawable within its own bounds, so the
                        // bounds are set to its minimum size first; without this the icon would
                        // have zero size.
                        Drawable editIcon = context.getDrawable(R.mipmap.filter_edit);
                        editIcon.setBounds(0, 0, editIcon.getMinimumWidth(),editIcon.getMinimumHeight());
                        tv_cb2.setCompoundDrawables(null, null, editIcon, null);
                    });

                }
                // This runs on every tap, including the first. After 50 ms, through a Handler on
                // the calling thread's looper, the popup is shown anchored to the bottom of the
                // dialog's root view.
                new Handler().postDelayed(() -> popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0), 50);
                break;
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnOkListener {
        void onOk(String location_city,String sex);
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }
}
