/*
 * Shows one menu item built from XML attributes: the constructors read a background colour, a text
 * and an icon from the PrintMenuViewAttr styleable, then inflate the printview_item layout, apply
 * those three values to it and add it as this FrameLayout's child. initialize must finish reading
 * the attributes before createViews runs, because createViews uses only the stored fields.
 */
package jalralio.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import jalralio.R;

@SuppressLint("NewApi")
@RemoteViews.RemoteView
public class PrintMenuView extends FrameLayout{

	private int mItemBackgroundColor;
	private String mItemText;
	private Drawable mItemIcon;
	/**
	 * Kept for createViews, which inflates the item layout with it.
	 */
	private Context mContext;

	public PrintMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	public PrintMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs){
		
		mContext = context;
		// menuExtra is not read. An unset colour gives 0, a fully transparent background, and an
		// unset text gives null, which shows as empty.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PrintMenuViewAttr);
		mItemBackgroundColor = typedArray.getColor(R.styleable.PrintMenuViewAttr_menuColor, 0);
		mItemText = typedArray.getString(R.styleable.PrintMenuViewAttr_menuText);
		mItemIcon = typedArray.getDrawable(R.styleable.PrintMenuViewAttr_menuTextIcon);
		
		// Recycled once all three values are read, so the array must not be touched after this.
		typedArray.recycle();

		createViews(attrs);
	}
	
	private void createViews(AttributeSet attrs){
		
		// Inflated with no parent, so the root's layout_ attributes are dropped and addView below
		// gives it FrameLayout's default parameters.
		RelativeLayout mainView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.printview_item, null);
		ImageView icon = mainView.findViewById(R.id.printview_item_icon);
		CustomFontTextView text = mainView.findViewById(R.id.printview_item_text);
		
		icon.setImageDrawable(mItemIcon);
		// setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
		    mainView.setBackground(new ColorDrawable(mItemBackgroundColor));
		else
			mainView.setBackgroundDrawable( new ColorDrawable(mItemBackgroundColor));
		
		text.setText(mItemText);
		
		addView(mainView);
	}
	
}
