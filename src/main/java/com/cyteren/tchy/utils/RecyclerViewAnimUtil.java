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

    public void closeDefaultAnimator(RecyclerView mRvCustomer) {
        if (mRvCustomer.getItemAnimator() == null) {
            return;
        }
        mRvCustomer.getItemAnimator().setAddDuration(0);
        mRvCustomer.getItemAnimator().setChangeDuration(0);
        mRvCustomer.getItemAnimator().setMoveDuration(0);
        mRvCustomer.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRvCustomer.getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
