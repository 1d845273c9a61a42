/*
 * Stand-in for com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator of the
 * advrecyclerview library (no registry serves it). Draws a nine-patch shadow behind every visible
 * item.
 */
package com.h6ah4i.android.widget.advrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemShadowDecorator extends RecyclerView.ItemDecoration {
    private final NinePatchDrawable mShadowDrawable;
    private final Rect mShadowPadding = new Rect();

    public ItemShadowDecorator(NinePatchDrawable shadow) {
        mShadowDrawable = shadow;
        mShadowDrawable.getPadding(mShadowPadding);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || child.getAlpha() == 0f) {
                continue;
            }
            int tx = (int) child.getTranslationX();
            int ty = (int) child.getTranslationY();
            mShadowDrawable.setBounds(child.getLeft() - mShadowPadding.left + tx,
                    child.getTop() - mShadowPadding.top + ty,
                    child.getRight() + mShadowPadding.right + tx,
                    child.getBottom() + mShadowPadding.bottom + ty);
            mShadowDrawable.draw(c);
        }
    }
}
