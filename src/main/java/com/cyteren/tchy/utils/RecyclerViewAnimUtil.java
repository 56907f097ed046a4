/*
 * Holds a lazily created shared helper whose one method zeroes a RecyclerView's item animation
 * durations.
 */
package com.cyteren.tchy.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Turns off a RecyclerView's default item animations, so refreshed items don't flash.
 */
public class RecyclerViewAnimUtil {

    private static RecyclerViewAnimUtil instance;

    private RecyclerViewAnimUtil() {
    }

    public static RecyclerViewAnimUtil getInstance() {
        if (instance == null) {
            instance = new RecyclerViewAnimUtil();
        }
        return instance;
    }

    public void closeDefaultAnimator(RecyclerView recyclerView) {
        // A list with no animator has nothing to turn off.
        if (recyclerView.getItemAnimator() == null) {
            return;
        }
        // Zero durations make adds, moves and removes apply instantly; the later cast assumes the
        // animator is a SimpleItemAnimator, such as the default one.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
