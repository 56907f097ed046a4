package com.cyteren.tchy.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, in the order they were created. FrameBaseActivity adds each screen when
 * it is created and removes it when it is destroyed.
 */
public class TcActivityManagement {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TcActivityManagement single;
    /**
     * Each add appends one entry; remove drops the first equal one.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static TcActivityManagement getInstance() {
        if (single == null) {
            single = new TcActivityManagement();
        }
        return single;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The first open screen of the given class, or null when none is open.
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Exact class match: a subclass of cls is not found.
            if (activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every open screen of the given class.
     */
    public void finishOneActivity(Class<?> cls) {
        // Loops over a copy, so removeActivity reached through onDestroy cannot change the list
        // being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open screen except those of the given class.
     */
    public void finishExceptOneActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match: screens of a subclass of cls are finished too.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    /**
     * Called on logout, right after the login screen was started: finishes every screen open so
     * far, so only the new login screen remains.
     */
    public void outLogin() {
        // Loops over a copy, for the same reason as finishOneActivity.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
