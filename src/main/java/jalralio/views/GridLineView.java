/*
 * Draws evenly spaced vertical and horizontal lines over the whole view. The default grid is 3 by
 * 3, giving two lines each way. The color and stroke come from a single Paint that the setters
 * change. Only toggleGrid forces a redraw; other setter changes appear at the next draw.
 */
package jalralio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grid of lines over its area.
 */
public class GridLineView extends View{

	public int mBitmapHeight = 0;
	public int mBitmapWidth = 0;

	public float mBeforeTouch = 0;

	public float mMoveTouch = 0;

	public GridLineView(Context context) {
		super(context);
		init();
	}
	public GridLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public GridLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private int numColumns = 3;
	private int numRows = 3;
	private final Paint paint = new Paint();
	private boolean showGrid = true;

	private void init(){
		// The color string is in ARGB form, so this is a partly transparent white.
		paint.setColor(Color.parseColor("#64ffffff"));
		paint.setStrokeWidth(1);
	}	

	public int getNumberOfColumns() {
		return numColumns;
	}

	public int getNumberOfRows() {
		return numRows;
	}

	public boolean isGridShown() {
		return showGrid;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(showGrid){
			final int width = getMeasuredWidth();
			final int height = getMeasuredHeight();

			// Multiplying before dividing keeps integer rounding to one step per line. For a width
			// of 300 and 3 columns, lines fall at x = 100 and x = 200; starting at 1 leaves out
			// the two edges.
			for(int i = 1; i < numColumns; i++)
				canvas.drawLine(width * i / numColumns, 0, width * i / numColumns,
						height, paint);

			for(int i = 1; i < numRows; i++)
				canvas.drawLine(0, height * i / numRows, width,
						height * i / numRows, paint);
		}
	}

	public void setLineColor(int color) {
		this.paint.setColor(color);
	}

	public void setNumberOfColumns(int numColumns) {
		// Zero is rejected as well, which keeps the division in onDraw safe.
		if(numColumns <= 0)
			throw new RuntimeException("Cannot have a negative number of columns");
		this.numColumns = numColumns;
	}

	public void setNumberOfRows(int numRows) {
		if(numRows <= 0)
			throw new RuntimeException("Cannot have a negative number of rows");
		this.numRows = numRows;
	}

	public void setStrokeWidth(int width) {
		this.paint.setStrokeWidth(width);
	}

	public void toggleGrid() {
		this.showGrid = !showGrid;
		// The redraw is needed because onDraw reads showGrid.
		invalidate();
	}
}
