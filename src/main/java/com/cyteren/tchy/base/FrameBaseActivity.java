package com.cyteren.tchy.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Root of every screen: registers it with TcActivityManagement while it lives, sets up the status
 * bar, then hands over to onCreate(Bundle, Intent) with the intent that started it.
 */
public abstract class FrameBaseActivity extends AppCompatActivity {
    /**
     * Reused for every skipActivity call of this screen, so extras put on it carry over to later
     * calls until removed.
     */
    protected Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so the screen is in the list even if setup below
        // throws.
        TcActivityManagement.getInstance().addActivity(this);
        // Created before the subclass's onCreate runs, so subclasses can put extras on it from
        // their first line.
        mIntent = new Intent();
        initStatusBar();
        // extras is the intent that started this screen, not mIntent.
        onCreate(savedInstanceState, getIntent());
    }

    protected abstract void onCreate(Bundle savedInstanceState, Intent extras);

    /**
     * White status bar with dark icons above the content. Screens that draw under the status bar
     * override this.
     */
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarEnable(false)
                .init();
    }

    /**
     * The status bar height in pixels, or -1 when the system does not say.
     */
    public int getStatusBarHeight() {
        // getIdentifier returns 0 when the name is unknown, hence the check for a positive id.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return -1;
    }

    public void skipActivity(Class aimActivity) {
        // Only the target class changes; extras from earlier calls are still on mIntent.
        mIntent.setClass(this, aimActivity);
        startActivity(mIntent);
    }

    /**
     * Starts the screen for a result, which comes back to onActivityResult with requestCode.
     */
    public void skipActivity(Class aimActivity, int requestCode) {
        mIntent.setClass(this, aimActivity);
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * Starts the screen and closes this one.
     */
    public void skipActivityFinish(Class aimActivity) {
        skipActivity(aimActivity);
        // Started first, so this screen is still there while the new one opens.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on every destroy, including finish(), so the list never keeps a destroyed screen.
        TcActivityManagement.getInstance().removeActivity(this);
    }
}
