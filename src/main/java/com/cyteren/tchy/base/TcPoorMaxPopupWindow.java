/*
 * Adds nothing of its own; it passes the layout id and context straight through.
 */
package com.cyteren.tchy.base;

import android.content.Context;

public abstract  class TcPoorMaxPopupWindow extends TcPoorFrameBasePopupWindow{

    public TcPoorMaxPopupWindow(int layoutId, Context context) {
        super(layoutId, context);
    }
}
