/*
 * A checkable LinearLayout that mirrors its checked flag into the drawable state as state_checked.
 * On each real change of the flag it notifies an optional listener. Setting the same value again
 * does nothing, so the listener never hears a repeat.
 */
package jalralio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import jalralio.views.listeners.CheckableImageViewOnChecked;

/**
 * Row root that a single-choice ListView can check. Each change of the checked state is passed
 * to the listener as onChecked(this, getId(), checked).
 */
public class SizeAndQualityContainer extends LinearLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;
	private CheckableImageViewOnChecked mListener;

	public SizeAndQualityContainer(Context context) {
		super(context);
	}

	public SizeAndQualityContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(CheckableImageViewOnChecked listener) {
		mListener = listener;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// The one extra slot reserved here is filled with state_checked by mergeDrawableStates
		// while the row is checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
			// The listener runs after refreshDrawableState, so a listener that reads the drawable
			// state already sees the new value.
			if (mListener != null) {
				mListener.onChecked(this, getId(), checked);
			}
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
