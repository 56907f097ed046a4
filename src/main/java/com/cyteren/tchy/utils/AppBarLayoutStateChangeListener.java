package com.cyteren.tchy.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reports an AppBarLayout's state (fully expanded, fully collapsed, or in between) each time it
 * changes, from the offsets that the layout reports.
 */
public abstract class AppBarLayoutStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        INTERMEDIATE
    }

    private State mCurrentState = State.INTERMEDIATE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.INTERMEDIATE;
        }
        if (mCurrentState != state) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
