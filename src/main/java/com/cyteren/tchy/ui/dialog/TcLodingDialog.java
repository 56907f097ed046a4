package com.cyteren.tchy.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.cyteren.tchy.R;

/**
 * The "loading" spinner shown while a request runs. Touching outside does not close it; the back
 * key does.
 */
public class TcLodingDialog extends Dialog {

    public TcLodingDialog(Context context) {
        // The layout is set in the constructor, so it exists before the first show.
        super(context, R.style.UniversalDialogStyle);
        setContentView(R.layout.dialog_loding);
        setCanceledOnTouchOutside(false);
    }
}
