/**
 * Stand-in for BaseRecyclerViewAdapterHelper v2's BaseItemDraggableAdapter: a BaseQuickAdapter whose
 * rows can be dragged to a new place once enableDragItem() is given the ItemTouchHelper built on an
 * ItemDragAndSwipeCallback. A drag moves the item inside the adapter's own data list (the list the
 * caller passed in) and reports start, moves and end to the OnItemDragListener.
 */
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper itemTouchHelper;
    private boolean itemDragEnabled;
    private OnItemDragListener onItemDragListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** Lets rows be dragged by a long press, through the given helper. */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
        itemDragEnabled = true;
    }

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        this.onItemDragListener = onItemDragListener;
    }

    /** Whether the callback should start drags: only after enableDragItem(). */
    public boolean isItemDraggable() {
        return itemDragEnabled && itemTouchHelper != null;
    }

    /** Whether the row is a data row (header rows are never dragged). */
    public boolean isDataRow(RecyclerView.ViewHolder viewHolder) {
        return dataPosition(viewHolder) != RecyclerView.NO_POSITION;
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (onItemDragListener != null && itemDragEnabled) {
            onItemDragListener.onItemDragStart(viewHolder, dataPosition(viewHolder));
        }
    }

    /** Moves the dragged item in the data list to the target's place and shows the move. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataPosition(source);
        int to = dataPosition(target);
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return;
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (onItemDragListener != null && itemDragEnabled) {
            onItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (onItemDragListener != null && itemDragEnabled) {
            onItemDragListener.onItemDragEnd(viewHolder, dataPosition(viewHolder));
        }
    }
}
