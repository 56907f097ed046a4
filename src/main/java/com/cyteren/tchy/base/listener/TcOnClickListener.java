package com.cyteren.tchy.base.listener;

import android.view.View;

/**
 * Click callback that TcViewController dispatches after its repeat-click check.
 */
public interface TcOnClickListener {
    /**
     * Clicks dropped by the repeat-click check never reach this method.
     */
    void OnClickListener(View view);
}
