/*
 * Stand-in for com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter of the
 * advrecyclerview library (no registry serves it): the adapter side of RecyclerViewDragDropManager.
 */
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;

public interface DraggableItemAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * x and y are the touch point inside the item view.
     */
    boolean onCheckCanStartDrag(VH holder, int position, int x, int y);

    /**
     * Called once per drop, with the position the item was lifted from and the position of the
     * item it was dropped on.
     */
    void onMoveItem(int fromPosition, int toPosition);
}
