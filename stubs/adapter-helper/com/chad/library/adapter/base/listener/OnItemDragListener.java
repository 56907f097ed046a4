/**
 * Stand-in for BaseRecyclerViewAdapterHelper v2's OnItemDragListener: told when a row drag starts,
 * each time the row passes another (data positions from and to), and when the drag ends.
 */
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
