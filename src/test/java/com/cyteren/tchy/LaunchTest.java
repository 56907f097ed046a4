/*
 * Robolectric tests that drive the launch screen through the consent dialog and its routing, then
 * check the main screen's tabs and unread badge. consent finds the dialog among the activity's
 * fragments, and settle advances the main looper before handing the launch screen to follow. The
 * first test depends on its order: the consent given by the second launch must still hold for the
 * third, and that third launch has a user logged in.
 */
package com.cyteren.tchy;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyteren.tchy.ui.TcMainActivity;
import com.cyteren.tchy.ui.activity.TcLaunchActivity;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.ui.dialog.ProtocolDialog;
import com.cyteren.tchy.ui.fragment.TcBroadcastingFragment;
import com.cyteren.tchy.ui.fragment.TcMsgFragment;
import com.cyteren.tchy.ui.fragment.TcMyFragment;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the consent dialog, routing on the cached user, and the main screen. */
public class LaunchTest extends AppTest {

    /**
     * Returns the first ProtocolDialog among the activity's support fragments, or null when none
     * is attached; the third launch relies on that null to show the dialog was not asked again.
     */
    private static ProtocolDialog consent(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProtocolDialog) return (ProtocolDialog) f;
        }
        return null;
    }

    private static Activity settle(Activity launch) {
        // Advances the main looper by 300 ms of virtual time, so work the launch screen posts with
        // a delay up to that long runs before follow looks at what was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return follow(launch);
    }

    @Test
    public void consentIsAskedOnceThenLoginOrMainScreenOpens() {
        TcLaunchActivity first = launch(TcLaunchActivity.class, null);
        // Nothing has been accepted yet on this first launch, so the dialog must be there; a null
        // from consent would fail here with a NullPointerException.
        click(consent(first).getView().findViewById(R.id.tv_no));
        assertTrue("declining closes the app", first.isFinishing());

        TcLaunchActivity second = launch(TcLaunchActivity.class, null);
        click(consent(second).getView().findViewById(R.id.tv_ok));
        // With consent given and no user logged in yet, the launch screen routes to the login
        // screen.
        assertTrue(settle(second) instanceof TcLoginActivity);

        String phone = newPhone();
        completeUser(phone, "1", "小明");
        login(phone, "secret1");
        // A cached user now exists after login, so this launch skips the dialog and routes to the
        // main screen.
        TcLaunchActivity third = launch(TcLaunchActivity.class, null);
        assertNull("consent is kept", consent(third));
        assertTrue(settle(third) instanceof TcMainActivity);
    }

    @Test
    public void mainScreenTabsSwitchAndBadgeShowsCount() {
        String phone = newPhone();
        completeUser(phone, "2", "小红");
        login(phone, "secret1");
        TcMainActivity main = launch(TcMainActivity.class, null);
        click(main, R.id.tab_broadcast);
        assertTrue(visible(main, TcBroadcastingFragment.class));
        click(main, R.id.tab_msg);
        assertTrue(visible(main, TcMsgFragment.class));
        click(main, R.id.tab_my);
        assertTrue(visible(main, TcMyFragment.class));
        // The earlier tab's fragment may still be added, so visible must also see that it is
        // hidden now.
        assertTrue(!visible(main, TcMsgFragment.class));

        // Three unread messages must show the badge with the text "3".
        main.updateUnread(3);
        TextView badge = main.findViewById(R.id.unread_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    /**
     * The first fragment of the given class decides the result: it counts as visible only if it is
     * added and not hidden; with no such fragment the result is false.
     */
    private static boolean visible(FragmentActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.isAdded() && !f.isHidden();
        }
        return false;
    }
}
