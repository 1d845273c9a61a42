/*
 * Stand-in for com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils of the
 * advrecyclerview library (no registry serves it).
 */
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;

public class WrapperAdapterUtils {

    /**
     * The stand-in RecyclerViewDragDropManager wraps no adapter, so there is no wrapper to release.
     */
    public static void releaseAll(RecyclerView.Adapter adapter) {
    }
}
