package jalralio.views;

import android.view.View;

/**
 * A text-change action: LinkableEditText sets the new text and the edited view, then calls run().
 */
public abstract class EditTextChangeAction implements Runnable {

	private String mText;
	private View mView;

	public void setText(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}

	public void setView(View view) {
		mView = view;
	}

	public View getView() {
		return mView;
	}
}
