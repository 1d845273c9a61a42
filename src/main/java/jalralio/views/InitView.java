/*
 * Overlays a loading view and an error view with a retry button inside a RelativeLayout, and
 * switches between them. init reads two attributes and inflates a progress-only or a
 * progress-and-text loading layout, then always inflates the same error layout. Both views start
 * hidden. showLoading, showError and disappearViews then set which one, if either, is visible.
 */
package jalralio.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalralio.R;

public class InitView extends RelativeLayout {
	
	private PROGRESS_TYPES mLoadingType;
	private ERROR_TYPES mErrorType;

	/**
	 * Error Layout Views
	 * */
	private Button mRetryButton;
	private TextView mErrorText;
	private View mErrorContentView;

	/**
	 * Loading Layout
	 * */
	private TextView mLoadingText;
	private ProgressBar mLoadingProgress;
	private View mLoadingContentView;

	private LayoutInflater mInflater;

	/**
	 * Each field holding these enums is assigned in init; the error layout is the same whichever
	 * type is chosen.
	 */
	private enum PROGRESS_TYPES {
		PROGRESS, PROGRESS_AND_TEXT
	}

	private enum ERROR_TYPES {
		ERROR_BUTTON, ERROR_TEXT_AND_BUTTON
	}

	public InitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public InitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	/**
	 * Without attributes init builds the default views: progress only and the retry-button error.
	 */
	public InitView(Context context) {
		super(context);
		init(null);
	}

	@SuppressLint("InflateParams")
	private void init(AttributeSet attrs) {
		
		// With null attrs, as from the single-argument constructor, the getInt calls below return
		// their defaults.
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.initalizeviews);

		// Both types default to 1, which selects the progress-only layout and the retry-button
		// error layout.
		int loadingType = array.getInt(R.styleable.initalizeviews_loadingType, 1);
		int errorType = array.getInt(R.styleable.initalizeviews_retryType, 1);

		// The ints were already copied out, so recycling here is safe.
		array.recycle();

		mInflater = LayoutInflater.from(getContext());

		/**
		 * Initialize Loading Views
		 * */
		if (loadingType == 1) {
			mLoadingType = PROGRESS_TYPES.PROGRESS;
			// Because the root is null, layout params in the XML root are ignored and addView
			// applies the parent's default params.
			mLoadingContentView = mInflater.inflate(R.layout.onlyprogressloading, null);
			// The root of the progress-only layout must itself be a ProgressBar, or this cast
			// throws ClassCastException.
			mLoadingProgress = (ProgressBar) mLoadingContentView;
			mLoadingText = null;
			addView(mLoadingContentView);
		} else {
			// Any loadingType other than 1 selects this layout, not just 2.
			mLoadingType = PROGRESS_TYPES.PROGRESS_AND_TEXT;
			mLoadingContentView = mInflater.inflate(R.layout.progressandtextloading, null);
			mLoadingProgress = mLoadingContentView.findViewById(R.id.loadingcomponent_progressbar);
			// mLoadingText stays null in the progress-only branch, so nothing may call methods on
			// it in that case.
			mLoadingText = mLoadingContentView.findViewById(R.id.loadingcomponent_text);
			addView(mLoadingContentView);
		}

		/**
		 * Initialize Error Views
		 * Layout is always retry button    
		 * */

		if(errorType == 1){
			mErrorType = ERROR_TYPES.ERROR_BUTTON;
		} else {
			mErrorType = ERROR_TYPES.ERROR_TEXT_AND_BUTTON;
		}
		// Inflated in both cases, so showError can always set the text and listener.
		mErrorContentView = mInflater.inflate(R.layout.errorviews, null);
		mErrorText = mErrorContentView.findViewById(R.id.errorviews_text);
		mRetryButton = mErrorContentView.findViewById(R.id.errorviews_button);
		// Added after the loading view, so it is drawn on top if both are ever visible.
		addView(mErrorContentView);
		
		// Hidden only after both are added, so the component shows nothing until a show method is
		// called.
		mLoadingContentView.setVisibility(View.GONE);
		mErrorContentView.setVisibility(View.GONE);
	}

	/**
	 * The text is set whichever error type was chosen. Each call replaces the previous retry
	 * listener.
	 */
	public void showError(String errorText, OnClickListener onRetryClick){
		mErrorText.setText(errorText);
		mRetryButton.setOnClickListener(onRetryClick);
		mLoadingContentView.setVisibility(View.GONE);
		mErrorContentView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The error view is hidden first so the two are never visible together; the loading text is
	 * left as it was.
	 */
	public void showLoading(){
		mErrorContentView.setVisibility(View.GONE);
		mLoadingContentView.setVisibility(View.VISIBLE);
	}
	
	public void disappearViews(){
		mErrorContentView.setVisibility(View.GONE);
		mLoadingContentView.setVisibility(View.GONE);
	}
}
