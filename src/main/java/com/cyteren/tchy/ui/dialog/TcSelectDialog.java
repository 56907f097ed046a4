/*
 * A bottom sheet with two choices and a cancel button. The first choice calls opImg and the second
 * calls opVideo, each followed by dismiss, and cancel only dismisses. The listener must be set
 * with setOnSelect before either choice is tapped. The option texts come from the dialog_select
 * layout unchanged.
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

public class TcSelectDialog extends BaseDialog implements TcOnClickListener {
    private OnSelect onSelect;

    public TcSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_select;
    }

    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // These three ids are the only cases OnClickListener handles.
        v.setOnClickListener(this, R.id.dilaogtext_view1, R.id.dilaogtext_view2, R.id.quxiao_tv);
        // A tap outside dismisses the dialog without calling either callback, just as cancel does.
        setCanceledOnTouchOutside(true);//点击外面空白处是否能够消失
    }

    public void setOnSelect(OnSelect onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.dilaogtext_view1:
                onSelect.opImg();
                dismiss();
                break;

            case R.id.dilaogtext_view2:
                onSelect.opVideo();
                dismiss();
                break;
            case R.id.quxiao_tv:
                dismiss();
                break;
        }
    }
    public interface OnSelect {
        void opImg();
        void opVideo();
    }
}
