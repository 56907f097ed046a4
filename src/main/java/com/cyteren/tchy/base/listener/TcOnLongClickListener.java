package com.cyteren.tchy.base.listener;

import android.view.View;

/**
 * Long-click callback that TcViewController dispatches; the long press is always consumed.
 */
public interface TcOnLongClickListener {
    /**
     * No return value: the caller consumes the long press whatever happens here.
     */
    void OnLongClickListener(View view);
}
