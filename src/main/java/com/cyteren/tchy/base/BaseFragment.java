/*
 * Base for fragments. onCreate takes the host as an AppCompatActivity and makes a fresh mIntent
 * and mBundle. onCreateView then inflates the subclass layout, wraps it in v and calls init before
 * returning the view. The class also tracks hidden state from show/hide transactions, holds a
 * title and shows a loading dialog created on first use. It launches activities, using
 * startActivityForResult when the request code is not -1.
 */
package com.cyteren.tchy.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyteren.tchy.base.utils.TcViewController;
import com.cyteren.tchy.ui.dialog.TcLodingDialog;

public abstract class BaseFragment extends Fragment {

    public AppCompatActivity activity;
    protected View mView;
    public String title;
    protected Intent mIntent;
    protected Bundle mBundle;
    protected Context mContext;
    private TcLodingDialog lodingDialog;
    protected TcViewController v;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only resolves layout params; the fragment
        // manager does the attach.
        mView = inflater.inflate(onCreateLayout(), container, false);
        v = new TcViewController(mView);
        // getView() still returns null inside init because the view has not been returned yet; use
        // mView.
        init();
        return mView;
    }

    protected abstract int onCreateLayout();

    protected abstract void init();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Throws ClassCastException if the host is not an AppCompatActivity.
        activity = (AppCompatActivity) mContext;
        mIntent = new Intent();
        mBundle = new Bundle();
    }

    /**
     * Returns silently before onCreate has set activity. Unlike BaseActivity there is no isShowing
     * check and no posting, so call it on the main thread.
     */
    public void showLoding(){
        if (activity == null) {
            return;
        } else {
            if (lodingDialog == null) {
                lodingDialog = new TcLodingDialog(activity);
            }
        }
        lodingDialog.show();
    }

    public void hideLoding(){
        if (lodingDialog != null) {
            lodingDialog.dismiss();
        }
    }

    /**
     * Only onHiddenChanged sets it, and that fires for hide/show transactions, not pager swipes.
     * It starts false, so getVisibleHint returns true until the first hide.
     */
    private boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    public boolean getVisibleHint() {
        return !hidden;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void skipActivity(Class aimActivity, int requestCode, Intent intent, Bundle bundle) {
        intent.setClass(getContext(), aimActivity);
        if (bundle != null)
            intent.putExtras(bundle);
        // With requestCode 5 the result returns to this fragment's onActivityResult; -1 starts
        // without a result.
        if (-1 != requestCode)
            startActivityForResult(intent, requestCode);
        else
            startActivity(intent);
    }

    public void skipActivity(Class aimActivity, int requestCode) {
        skipActivity(aimActivity, requestCode, mIntent, null);
    }

    public void skipActivity(Class aimActivity) {
        skipActivity(aimActivity, -1, mIntent, null);
    }
}
