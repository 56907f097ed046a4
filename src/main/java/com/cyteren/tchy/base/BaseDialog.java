/*
 * Base for dialogs built from a subclass layout. The constructor applies UniversalDialogStyle2,
 * inflates onCreateLayout into mView, wraps it in v and blocks cancelling on an outside touch. It
 * calls init last. Because this runs inside the super constructor, fields a subclass assigns in
 * its own constructor or initializers are still unset when onCreateLayout and init run.
 */
package com.cyteren.tchy.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.utils.TcViewController;

public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    protected Intent mIntent;
    protected Bundle mBundle;
    public AppCompatActivity appCompatActivity;
    protected View mView;
    protected TcViewController v;

    public BaseDialog(Context context) {
        super(context, R.style.UniversalDialogStyle2);
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        appCompatActivity = (AppCompatActivity) context;
        mContext = context;
        mIntent = new Intent();
        mBundle = new Bundle();
        int id = onCreateLayout();
        mView = LayoutInflater.from(context).inflate(id, null, false);
        setContentView(mView);
        v = new TcViewController(mView);
        setCanceledOnTouchOutside(false);
        init();
    }

    protected abstract int onCreateLayout();

    protected abstract void init();

    /**
     * Full width, content height and centred; the constructor does not call it, so subclasses
     * must, typically from init.
     */
    protected void initCenterLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * The shorter overloads pass the same mIntent, so extras from earlier calls stay on it while
     * the target class is replaced each time.
     */
    public void skipActivity(Class aimActivity, int requestCode, Intent intent, Bundle bundle) {
        intent.setClass(mContext, aimActivity);
        if (bundle != null)
            intent.putExtras(bundle);
        if (-1 != requestCode)
            mContext.startActivity(intent);
        else
            mContext.startActivity(intent);
    }

    public void skipActivity(Class aimActivity, int requestCode) {
        skipActivity(aimActivity, requestCode, mIntent, null);
    }

    public void skipActivity(Class aimActivity) {
        skipActivity(aimActivity, -1, mIntent, null);
    }
}
