/*
 * Plain Dialog for an item's long-press menu, built fully in its constructor rather than through
 * BaseDialog. show(msg) puts a caption in name_tv before showing, and setTopText changes the label
 * of text_view2. Taps on either option view are forwarded with the tapped View, so the listener
 * tells them apart by id.
 */
package com.cyteren.tchy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyteren.tchy.R;

public class TcItemLongClickDialog extends Dialog {

    public TcItemLongClickDialog(Context context) {
        super(context);

        // Window attributes are set before setContentView, and both happen in the constructor.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        setContentView(R.layout.dialog_itemlongclick);

        name_tv = findViewById(R.id.name_tv);
        text_view2 = findViewById(R.id.text_view2);
        // The listener is read at tap time, so setOnMoreItmeDialogOnClick must be called before
        // the user taps.
        findViewById(R.id.text_view1).setOnClickListener(view -> {
            onMoreItmeDialogOnClick.onMoreItmeDialogOnClick(view);
        });
        findViewById(R.id.text_view2).setOnClickListener(view -> {
            onMoreItmeDialogOnClick.onMoreItmeDialogOnClick(view);
        });
    }

    private TextView name_tv;
    private TextView text_view2;

    /**
     * Sets the caption on each call before showing, so a reused instance shows the current item's
     * text.
     */
    public void show(String msg) {
        name_tv.setText(msg);
        show();
    }

    public void setTopText(String msg) {
        text_view2.setText(msg);
    }


    public interface OnMoreItmeDialogOnClick {
        void onMoreItmeDialogOnClick(View view);
    }

    OnMoreItmeDialogOnClick onMoreItmeDialogOnClick;

    public void setOnMoreItmeDialogOnClick(OnMoreItmeDialogOnClick onMoreItmeDialogOnClick) {
        this.onMoreItmeDialogOnClick = onMoreItmeDialogOnClick;
    }
}
