/*
 * Stand-in for com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator of the
 * advrecyclerview library (no registry serves it): the default item animations.
 */
package com.h6ah4i.android.widget.advrecyclerview.animator;

public class DraggableItemAnimator extends GeneralItemAnimator {
}
