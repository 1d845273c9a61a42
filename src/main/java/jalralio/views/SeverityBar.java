/*
 * Replaces a SeekBar's drawing with a row of dots, one for each value from 0 to getMax(), filling
 * the dot at the current progress with the selected paint and the rest with gray. Init sets up
 * both paints and scales the dot size to screen density, onMeasure derives a preferred size from
 * that dot size and getMax(), and onDraw spreads the dots evenly across the padded width. In the
 * layout editor nothing is drawn.
 */
package jalralio.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import jalralio.R;

public class SeverityBar extends SeekBar {
	
	/**
	 * Dot radius in pixels; the default of 20 is replaced in Init whenever a context exists.
	 */
	private int halfSize=20;
	private Paint selected;
	private Paint unselected;
	private RectF position;

	public SeverityBar(Context context) {
		super(context);
		Init();
	}
	
	public SeverityBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	public SeverityBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init();
	}

	public void Init() {
		
		selected = new Paint(Paint.ANTI_ALIAS_FLAG);
		selected.setColor(getContext().getResources().getColor(R.color.jalralio_color_dark));
		selected.setStyle(Paint.Style.FILL);
		
		unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
		unselected.setColor(getContext().getResources().getColor(android.R.color.darker_gray));
		selected.setStyle(Paint.Style.FILL);
		
		position = new RectF();
		
		// Radius is 5dp: at 160 dpi that is 5 px, and at 480 dpi it is 5*3 = 15 px, a 30 px dot.
		if(getContext() != null){
			Resources r = getContext().getResources();
			//This configures the position dots for any screen density...
	        halfSize = (int)(5*(r.getDisplayMetrics().densityDpi/160f));
		}
	}
	
	
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);
		
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {

		if(!isInEditMode()){
			
			// Falls back to 1 so the step division below never divides by zero; with a max of 0
			// the loop still draws a single dot at the left padding.
			int max = 1;
			if (getMax() > 0){
				max = getMax();	
			}

			int left = getPaddingLeft();
			int top = getPaddingTop();
			// For a 300 px width, 10 px padding on each side and max 4, steps is 70 and dots
			// centre at x = 10, 80, 150, 220 and 290, so the end dots overhang into the padding.
			float steps = (float)(canvas.getWidth()-(left + getPaddingRight()))/max;
			float middle = 0.5f*(canvas.getHeight() + top);
			float x;
			
			for (int i=0; i<=getMax(); i++)
			{
				x = left+i*steps;
				position.set(x-halfSize,0,x+halfSize,halfSize*2);
				canvas.drawOval(position, (i == getProgress()) ? selected : unselected );
			}
		}
	}
	
	public int getDotsSize() {
		return halfSize*2;
	}

	public void setDotsSize(int dotsSize) {
		// Odd sizes are truncated: 11 gives a radius of 5, so getDotsSize then returns 10.
		this.halfSize = dotsSize/2;
	}

	public void setSelectedColor(int color) {
	
		selected.setColor(color);
		// Also tints the SeekBar's own drawables; getThumb exists only from API 16, so below that
		// the thumb is left untinted.
		getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
		getProgressDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getThumb().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
		}
	}

	private int measureWidth(int measureSpec) {
		// Preferred width is two diameters per step plus horizontal padding: radius 5 and max 4
		// give 80 px.
		int preferred = halfSize*4*getMax() + getPaddingLeft() + getPaddingRight();
		return getMeasurement(measureSpec, preferred);
	}

	private int measureHeight(int measureSpecHeight) {
		int preferred = halfSize*4 + getPaddingTop() + getPaddingBottom();
		return getMeasurement(measureSpecHeight, preferred);
	}

	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;
		switch (MeasureSpec.getMode(measureSpec)) {
			case MeasureSpec.EXACTLY:
				// This means the size of this view has been given.
				measurement = specSize;
			break;
			case MeasureSpec.AT_MOST:
				// Take the minimum of the preferred size and what
				// we were told to be.
				measurement = Math.min(preferred, specSize);
			break;
			// UNSPECIFIED: no limit was given, so the preferred size is used.
			default:
				measurement = preferred;
			break;
		}
	return measurement;
	}
}
