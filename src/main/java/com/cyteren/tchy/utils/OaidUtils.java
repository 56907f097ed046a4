package com.cyteren.tchy.utils;

import android.content.Context;

/**
 * Reads the device's OAID (the anonymous advertising id of Chinese Android phones) and hands it to
 * the updater. The OAID comes from the phone makers' id services through the MSA SDK, which this
 * build does not have, so no id is ever available here: the updater is not called and requests
 * carry an empty oaid header.
 */
public class OaidUtils {

    private AppIdsUpdater mAppIdsUpdater;

    public OaidUtils(AppIdsUpdater callback) {
        mAppIdsUpdater = callback;
    }

    /**
     * Asks for the ids; the updater hears of them only once one is available.
     */
    public void getDeviceIds(Context context) {
    }

    /**
     * Callers implement this under its exact method name, so renaming it breaks them.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
