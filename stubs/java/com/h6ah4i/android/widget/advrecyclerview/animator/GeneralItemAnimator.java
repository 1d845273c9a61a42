/*
 * Stand-in for com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator of the
 * advrecyclerview library (no registry serves it): the support library's DefaultItemAnimator.
 */
package com.h6ah4i.android.widget.advrecyclerview.animator;

import android.support.v7.widget.DefaultItemAnimator;

public abstract class GeneralItemAnimator extends DefaultItemAnimator {
}
