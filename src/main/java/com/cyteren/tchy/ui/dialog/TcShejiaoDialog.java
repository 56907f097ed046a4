/*
 * Shows a fixed layout centred on the screen; it closes when its one button or the area outside it
 * is tapped.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.View;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.listener.TcOnClickListener;

/**
 * 社交提示：the safety notes shown from the 社交 button of a user's page.
 */
public class TcShejiaoDialog extends BaseDialog implements TcOnClickListener {

    public TcShejiaoDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_tc_shejiao;
    }

    @Override
    protected void init() {
        // This dialog uses BaseDialog's centred layout, while the birthday dialog pins itself to
        // the bottom.
        initCenterLayout();
        setCanceledOnTouchOutside(true);
        v.setOnClickListener(this, R.id.shejiao_ok_tv);
    }

    @Override
    public void OnClickListener(View view) {
        // Only the OK view has a click listener.
        if (view.getId() == R.id.shejiao_ok_tv) {
            dismiss();
        }
    }
}
