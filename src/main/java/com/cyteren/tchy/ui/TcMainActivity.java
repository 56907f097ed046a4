package com.cyteren.tchy.ui;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.ui.fragment.TcBroadcastingFragment;
import com.cyteren.tchy.ui.fragment.TcHomeFragment;
import com.cyteren.tchy.ui.fragment.TcMsgFragment;
import com.cyteren.tchy.ui.fragment.TcMyFragment;
import com.cyteren.tchy.ui.fragment.TcParkFragment;
import com.cyteren.tchy.utils.TIMUtils;

/**
 * The main screen after sign-in: four tabs (home, dynamics, messages, me) above a bottom bar that
 * shows the unread count. Each tab's fragment is created the first time the tab is opened (the
 * messages tab, which counts, at start), then hidden and shown. It listens for IM messages for the
 * whole session.
 */
public class TcMainActivity extends BaseActivity implements TcOnClickListener {

    /**
     * True while the screen is stopped (the app is in the background); TIMUtils then shows new
     * messages as system notifications.
     */
    public boolean isStop = false;

    /**
     * Each stays null until its tab is first selected. JIPush and onLocationChanged check for
     * that.
     */
    private TcHomeFragment homeFragment;
    private TcBroadcastingFragment broadcastingFragment;
    private TcMsgFragment msgFragment;
    private TcMyFragment myFragment;
    /**
     * The fragment on screen. selectTab compares against it to skip a tab that is already open.
     */
    private Fragment currentFragment;

    /**
     * The tabs whose colours are reset on every switch. Each id is also a click target.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_broadcast, R.id.tab_msg, R.id.tab_my};

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        // The main screen is the root after sign-in: the sign-in and sign-up screens below it close.
        TcActivityManagement.getInstance().finishExceptOneActivity(TcMainActivity.class);
        // All four tabs share one listener, which passes the clicked view's id to selectTab.
        v.setOnClickListener(this, TABS);
        // The messages tab counts for the badge, so it is made at start, hidden. Its pager makes its
        // pages (the system messages' among them) only when measured, which a hidden tab is not.
        selectTab(R.id.tab_msg);
        // Home is selected last, so it is the tab that ends up visible.
        selectTab(R.id.tab_home);
        // Posted so it runs after the first layout pass. msgFragment is not null here because it
        // was selected above. measure(0, 0) passes an UNSPECIFIED spec for both sides.
        getWindow().getDecorView().post(() -> msgFragment.getView().measure(0, 0));

        TIMUtils.getInstance().addMessageListener(this);
        // Coming straight from sign-up, the IM login has just been made; otherwise the stored IM
        // session is resumed.
        if (!getIntent().getBooleanExtra("isRegister", false)) {
            TIMUtils.getInstance().autoLogin(this);
        }
    }

    @Override
    public void OnClickListener(View view) {
        selectTab(view.getId());
    }

    private void selectTab(int tabId) {
        Fragment target;
        // Any id not matched below, home included, opens the home tab.
        if (tabId == R.id.tab_broadcast) {
            if (broadcastingFragment == null) {
                broadcastingFragment = new TcBroadcastingFragment();
            }
            target = broadcastingFragment;
        } else if (tabId == R.id.tab_msg) {
            if (msgFragment == null) {
                msgFragment = new TcMsgFragment();
            }
            target = msgFragment;
        } else if (tabId == R.id.tab_my) {
            if (myFragment == null) {
                myFragment = new TcMyFragment();
            }
            target = myFragment;
        } else {
            if (homeFragment == null) {
                homeFragment = new TcHomeFragment();
            }
            target = homeFragment;
        }
        // The colours are set before the early return, so tapping the open tab again still
        // repaints them.
        for (int id : TABS) {
            v.setTextColor(id, ContextCompat.getColor(this, id == tabId ? R.color.theme_color : R.color.c_666666));
        }
        // Tapping the open tab again changes nothing else.
        if (target == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A fragment added earlier is shown, not added again, so its view and list survive
        // switching tabs.
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            // Tagged with its class name, the same scheme used to look up TcParkFragment.
            transaction.add(R.id.main_framelayout, target, target.getClass().getName());
        }
        // The home list lives in the activity's fragments (TcHomeFragment adds it there), so it is
        // shown again with its tab.
        if (target == homeFragment) {
            Fragment park = getSupportFragmentManager().findFragmentByTag(TcParkFragment.class.getName());
            if (park != null && park.isHidden()) {
                transaction.show(park);
            }
        }
        // Allowing state loss means a switch after onSaveInstanceState does not throw, but the
        // change may then not be restored.
        transaction.commitAllowingStateLoss();
        // Updated only after the commit, so the hide above used the tab being left.
        currentFragment = target;
    }

    /**
     * Hides the home list (TcParkFragment, kept in the activity's fragments) while another tab is
     * open.
     */
    public void hidePrkFragment() {
        // While the home tab is open its list stays visible.
        if (currentFragment == homeFragment) {
            return;
        }
        Fragment park = getSupportFragmentManager().findFragmentByTag(TcParkFragment.class.getName());
        if (park != null && !park.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(park).commitAllowingStateLoss();
        }
    }

    /**
     * Total of unread chat and system messages, shown as a badge on the messages tab; 0 hides it.
     */
    public void updateUnread(int count) {
        // Zero and negative counts both hide the badge.
        v.setVisible(R.id.unread_tv, count > 0);
        // Capped for width: a count of 150 shows "99+" and 42 shows "42".
        v.setText(R.id.unread_tv, count > 99 ? "99+" : String.valueOf(count));
    }

    /**
     * Dims the bottom bar while a tab's drop-down is open.
     */
    public void showAnView(boolean isShow) {
        v.setVisible(R.id.an_view, isShow);
    }

    /**
     * A push notification arrived: the system messages are reloaded if that tab exists.
     */
    public void JIPush() {
        // Nothing to reload before the messages tab exists.
        if (msgFragment != null) {
            msgFragment.systemHttp();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        super.onLocationChanged(aMapLocation);
        // The home list is sorted by distance, so it reloads once the location is known.
        if (homeFragment != null && homeFragment.getView() != null) {
            homeFragment.onLocationChangedRefresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every return to the foreground, so messages stop showing as system
        // notifications.
        isStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
    }
}
