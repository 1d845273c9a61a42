/*
 * Draws a centred row of filled circles, one per added marker, painting the circle at the active
 * index in that marker's active colour and every other one in its inactive colour. addMarkers
 * changes the count, so it asks for a new measure and a redraw. setActiveMarker only redraws,
 * since the size depends on the marker count alone. Radius and gap are fixed at 4 and 8
 * density-independent pixels.
 */
package jalralio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one round marker per page in a centred row; the active page's marker uses its active
 * colour.
 */
public class PageIndicator extends View {

	/**
	 * The colours of one marker.
	 */
	public static class PageMarkerResources {
		public int activeColor = Color.WHITE;
		public int inactiveColor = 0x80FFFFFF;
	}

	private final List<PageMarkerResources> mMarkers = new ArrayList<PageMarkerResources>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mGap;
	private int mActive;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mGap = 8 * density;
	}

	/**
	 * Adds the markers after the existing ones, or in their place when clear is true.
	 */
	public void addMarkers(List<PageMarkerResources> markers, boolean clear) {
		if (clear) {
			mMarkers.clear();
			// Clearing also resets the active index, so a new set starts with its first marker
			// highlighted.
			mActive = 0;
		}
		mMarkers.addAll(markers);
		requestLayout();
		invalidate();
	}

	public void setActiveMarker(int index) {
		// There is no bounds check here: with an index outside 0..count-1, onDraw never matches i,
		// so every marker is drawn inactive.
		mActive = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mMarkers.size();
		// Example: with 3 markers at density 1 the width is 3*8 + 2*8 = 40 px plus the horizontal
		// padding. With no markers the row adds no width.
		int width = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * mGap)
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mMarkers.size();
		float rowWidth = count * 2 * mRadius + Math.max(0, count - 1) * mGap;
		// x starts at the centre of the first circle: the left padding, plus half of the inner
		// width left over after the row, plus one radius.
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mRadius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			PageMarkerResources marker = mMarkers.get(i);
			mPaint.setColor(i == mActive ? marker.activeColor : marker.inactiveColor);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += 2 * mRadius + mGap;
		}
	}
}
