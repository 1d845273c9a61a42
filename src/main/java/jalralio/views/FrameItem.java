/*
 * Keeps a checked flag and reports it as state_checked in the drawable state, so selector
 * drawables on the frame follow the check made through Checkable. setChecked and toggle share one
 * path, and only a real change rebuilds the drawable state.
 */
package jalralio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A FrameLayout that adds state_checked to its drawable state while checked, so a selector
 * background or foreground shows the selection.
 */
public class FrameItem extends FrameLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;

	public FrameItem(Context context) {
		super(context);
	}

	public FrameItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// The one extra slot reserved here is where mergeDrawableStates writes state_checked when
		// the frame is checked.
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
