package jalralio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;

/**
 * This class only aims to set Typeface to views in xml layout files.
 * It has lots of constants about font type. It has to be same with attrs.xml.
 */
@RemoteViews.RemoteView
public class CustomFontTextView extends TextView {
    /**
     * Font Types
     */
    private final int NERIS_LIGHT = 1;
    /**
     * These codes must match the values declared for the customFont attribute. Any other number
     * falls back to light.
     */
    private final int NERIS_THIN = 2;
    private final int NERIS_SEMIBOLD = 3;
    private final int NERIS_BLACK = 4;

    /**
     * Container For Current Typeface to set
     */
    private Typeface mCurrentTypeface;

    /**
     * Makes sure the stored typeface is applied only on the first attach, so a typeface set later
     * from code is not overwritten.
     */
    private boolean isTypefaceInitialized = false;

    public CustomFontTextView(Context context) {
        super(context);
        initialize();
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The XML constructors only store the chosen typeface, so it takes effect here.
        if (!isTypefaceInitialized) {
            setTypeface(mCurrentTypeface);
            isTypefaceInitialized = true;
        }
    }

    /**
     * Initialize Method For Other Constructors
     */
    private void initialize() {
        // The code-only constructor has no attributes, so it defaults to light and applies it at
        // once.
        mCurrentTypeface = ApplicationHandler.NERIS_LIGHT;
        setTypeface(mCurrentTypeface);
    }

    /**
     * Takes AttributeSet and Initialize Current Typeface
     */
    private void initialize(AttributeSet attrs) {
        TypedArray customFont = getContext().obtainStyledAttributes(attrs,
                R.styleable.customFont);

        String fontTypeString = customFont.getString(R.styleable.customFont_fontType);

        // The attribute string must be read before recycle. The TypedArray must not be used after
        // this call.
        customFont.recycle();

        // Without the customFont attribute the default case below picks the light font. Throws
        // NumberFormatException when it is not numeric.
        int fontType = fontTypeString != null ? Integer.parseInt(fontTypeString) : 0;

        switch (fontType) {
            case NERIS_LIGHT:
                mCurrentTypeface = ApplicationHandler.NERIS_LIGHT;
                break;
            case NERIS_THIN:
                mCurrentTypeface = ApplicationHandler.NERIS_THIN;
                break;
            case NERIS_SEMIBOLD:
                mCurrentTypeface = ApplicationHandler.NERIS_SEMIBOLD;
                break;
            case NERIS_BLACK:
                mCurrentTypeface = ApplicationHandler.NERIS_BLACK;
                break;
            default:
                mCurrentTypeface = ApplicationHandler.NERIS_LIGHT;
                break;
        }
    }
}
