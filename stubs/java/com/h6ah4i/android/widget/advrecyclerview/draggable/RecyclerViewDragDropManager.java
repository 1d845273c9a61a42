/*
 * Stand-in for com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager of the
 * advrecyclerview library (no registry serves it). The drag itself is the support library's
 * ItemTouchHelper; this class starts it (on long press or on move), styles the lifted item, and on
 * drop calls the adapter's onMoveItem(from, to) once with the lifted item's position and the
 * position of the item under the finger.
 */
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class RecyclerViewDragDropManager {
    public static final int ITEM_MOVE_MODE_DEFAULT = 0;
    public static final int ITEM_MOVE_MODE_SWAP = 1;

    private NinePatchDrawable mShadowDrawable;
    private boolean mInitiateOnLongPress = false;
    private boolean mInitiateOnMove = true;
    private int mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
    private int mDragStartItemAnimationDuration = 200;
    private float mDraggingItemAlpha = 1.0f;
    private float mDraggingItemScale = 1.0f;
    private float mDraggingItemRotation = 0.0f;

    private DraggableItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ItemTouchHelper mItemTouchHelper;
    private int mTouchSlop;

    private RecyclerView.ViewHolder mTouchedHolder;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;

    private RecyclerView.ViewHolder mDraggingHolder;
    private int mFromPosition = RecyclerView.NO_POSITION;
    private long mDragStartTime;
    private boolean mCanceled;

    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    // Sees the events before ItemTouchHelper takes the gesture over.
    private final RecyclerView.OnItemTouchListener mItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            handleTouch(e);
            return false;
        }
    };

    // Sees the events the recycler view handles itself, which include the rest of a drag.
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            handleTouch(e);
            return false;
        }
    };

    public void setDraggingItemShadowDrawable(NinePatchDrawable drawable) {
        mShadowDrawable = drawable;
    }

    public void setInitiateOnLongPress(boolean initiateOnLongPress) {
        mInitiateOnLongPress = initiateOnLongPress;
    }

    public void setInitiateOnMove(boolean initiateOnMove) {
        mInitiateOnMove = initiateOnMove;
    }

    public void setLongPressTimeout(int timeout) {
        mLongPressTimeout = timeout;
    }

    public void setDragStartItemAnimationDuration(int duration) {
        mDragStartItemAnimationDuration = duration;
    }

    public void setDraggingItemAlpha(float alpha) {
        mDraggingItemAlpha = alpha;
    }

    public void setDraggingItemScale(float scale) {
        mDraggingItemScale = scale;
    }

    public void setDraggingItemRotation(float rotation) {
        mDraggingItemRotation = rotation;
    }

    /**
     * A drop is always reported as one onMoveItem(from, to), which the adapter turns into a move or
     * a swap by its own mode, so the mode changes nothing here.
     */
    public void setItemMoveMode(int mode) {
    }

    /**
     * The adapter must implement DraggableItemAdapter. No wrapper is made: the adapter itself is
     * returned.
     */
    public RecyclerView.Adapter createWrappedAdapter(RecyclerView.Adapter adapter) {
        mAdapter = (DraggableItemAdapter) adapter;
        return adapter;
    }

    /**
     * Unlike the library, which throws IllegalStateException when a RecyclerView is already set or
     * the manager was released, this stub makes no such check and attaches again.
     */
    public void attachRecyclerView(RecyclerView rv) {
        mRecyclerView = rv;
        mTouchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
        // Added before ItemTouchHelper's own listener so the last position is known before it drops.
        rv.addOnItemTouchListener(mItemTouchListener);
        rv.setOnTouchListener(mTouchListener);
        mItemTouchHelper = new ItemTouchHelper(new DragCallback());
        mItemTouchHelper.attachToRecyclerView(rv);
    }

    /**
     * Ends a drag in progress with no move.
     */
    public void cancelDrag() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeCallbacks(mLongPressRunnable);
        if (mDraggingHolder != null) {
            mCanceled = true;
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mLastX, mLastY, 0);
            mRecyclerView.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    public void release() {
        cancelDrag();
        if (mRecyclerView != null) {
            mItemTouchHelper.attachToRecyclerView(null);
            mRecyclerView.removeOnItemTouchListener(mItemTouchListener);
            mRecyclerView.setOnTouchListener(null);
        }
        mItemTouchHelper = null;
        mRecyclerView = null;
        mAdapter = null;
        mTouchedHolder = null;
        mDraggingHolder = null;
    }

    private void handleTouch(MotionEvent e) {
        mLastX = e.getX();
        mLastY = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX;
                mDownY = mLastY;
                View child = mRecyclerView.findChildViewUnder(mDownX, mDownY);
                mTouchedHolder = (child == null) ? null : mRecyclerView.getChildViewHolder(child);
                mRecyclerView.removeCallbacks(mLongPressRunnable);
                if (mTouchedHolder != null && mInitiateOnLongPress) {
                    mRecyclerView.postDelayed(mLongPressRunnable, mLongPressTimeout);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDraggingHolder == null && mTouchedHolder != null
                        && (Math.abs(mLastX - mDownX) > mTouchSlop || Math.abs(mLastY - mDownY) > mTouchSlop)) {
                    mRecyclerView.removeCallbacks(mLongPressRunnable);
                    if (mInitiateOnMove) {
                        startDrag();
                    }
                    mTouchedHolder = null;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRecyclerView.removeCallbacks(mLongPressRunnable);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void startDrag() {
        if (mTouchedHolder == null || mDraggingHolder != null || mItemTouchHelper == null) {
            return;
        }
        int position = mTouchedHolder.getAdapterPosition();
        View view = mTouchedHolder.itemView;
        if (position != RecyclerView.NO_POSITION && view.getParent() == mRecyclerView
                && mAdapter.onCheckCanStartDrag(mTouchedHolder, position,
                (int) (mDownX - view.getLeft()), (int) (mDownY - view.getTop()))) {
            mItemTouchHelper.startDrag(mTouchedHolder);
        }
    }

    /**
     * Other items never shift aside during the drag as they do in the library; the target is only
     * the item under the last touch point, so ending over empty space or over the lifted item
     * itself reports no move.
     */
    private void onDrop(RecyclerView.ViewHolder dragged) {
        int toPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            if (child != dragged.itemView && mLastX >= child.getLeft() && mLastX < child.getRight()
                    && mLastY >= child.getTop() && mLastY < child.getBottom()) {
                toPosition = mRecyclerView.getChildAdapterPosition(child);
                break;
            }
        }
        if (toPosition != RecyclerView.NO_POSITION && mFromPosition != RecyclerView.NO_POSITION
                && toPosition != mFromPosition) {
            mAdapter.onMoveItem(mFromPosition, toPosition);
        }
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        /**
         * Items stay in place while dragging; the move is made once on drop.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                mDraggingHolder = viewHolder;
                mFromPosition = viewHolder.getAdapterPosition();
                mDragStartTime = SystemClock.uptimeMillis();
                mCanceled = false;
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && mDraggingHolder != null) {
                RecyclerView.ViewHolder dragged = mDraggingHolder;
                mDraggingHolder = null;
                mTouchedHolder = null;
                if (!mCanceled) {
                    onDrop(dragged);
                }
                mFromPosition = RecyclerView.NO_POSITION;
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View view = viewHolder.itemView;
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
                float f = 1.0f;
                if (mDragStartItemAnimationDuration > 0) {
                    f = Math.min(1.0f, (SystemClock.uptimeMillis() - mDragStartTime) / (float) mDragStartItemAnimationDuration);
                }
                if (mShadowDrawable != null) {
                    Rect padding = new Rect();
                    mShadowDrawable.getPadding(padding);
                    mShadowDrawable.setBounds((int) (view.getLeft() + dX) - padding.left,
                            (int) (view.getTop() + dY) - padding.top,
                            (int) (view.getRight() + dX) + padding.right,
                            (int) (view.getBottom() + dY) + padding.bottom);
                    mShadowDrawable.draw(c);
                }
                view.setAlpha(1.0f + (mDraggingItemAlpha - 1.0f) * f);
                view.setScaleX(1.0f + (mDraggingItemScale - 1.0f) * f);
                view.setScaleY(1.0f + (mDraggingItemScale - 1.0f) * f);
                view.setRotation(mDraggingItemRotation * f);
                if (f < 1.0f) {
                    recyclerView.invalidate();
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            View view = viewHolder.itemView;
            view.setAlpha(1.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setRotation(0.0f);
        }
    }
}
