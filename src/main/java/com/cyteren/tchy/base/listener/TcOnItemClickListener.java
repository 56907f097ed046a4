package com.cyteren.tchy.base.listener;

import android.view.View;

/**
 * Click on a view inside a list item, with the item's adapter position.
 */
public interface TcOnItemClickListener {
    /**
     * position is the adapter position, so it indexes the adapter's list.
     */
    void OnItemClickListener(View view, int position);
}
