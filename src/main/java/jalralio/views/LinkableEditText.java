/*
 * Extends EditText into a field that can be chained to neighbouring fields, as for digit-by-digit
 * code entry. initialize tints the background, picks a typeface from the fontType attribute and
 * moves the caret to the end on focus. The previous-link methods jump back, or run an action, when
 * delete is pressed on an empty field. The forward-link methods react to text changes, either by
 * running an action or by moving focus once the text reaches the length set by setLength.
 */
package jalralio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RemoteViews;

import jalralio.ApplicationHandler;
import jalralio.R;

@RemoteViews.RemoteView
public class LinkableEditText extends EditText {

    private EditText previousEditText;
    private EditText forwardEditText;

    private final int NERIS_LIGHT = 1;
    private final int NERIS_THIN = 2;
    private final int NERIS_SEMIBOLD = 3;
    private final int NERIS_BLACK = 4;
    /**
     * Until setLength is called this is 0, so the forward jump in setForwardEditText(EditText)
     * happens whenever the text becomes empty.
     */
    private int mLength;

    public LinkableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(attrs);
    }

    public LinkableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        TypedArray customFont = getContext().obtainStyledAttributes(attrs,
                R.styleable.customFont);

        String fontTypeString = customFont.getString(R.styleable.customFont_fontType);

        customFont.recycle();

        // SRC_ATOP paints the color only where the background drawable is already drawn, which
        // keeps its shape and alpha.
        this.getBackground().setColorFilter(
                this.getResources().getColor(R.color.jalralio_color),
                PorterDuff.Mode.SRC_ATOP);

        // Without the customFont attribute the default case below picks the light font. Throws
        // NumberFormatException when it is not numeric.
        int fontType = fontTypeString != null ? Integer.parseInt(fontTypeString) : 0;

        switch (fontType) {
            case NERIS_LIGHT:
                this.setTypeface(ApplicationHandler.NERIS_LIGHT);
                break;
            case NERIS_THIN:
                this.setTypeface(ApplicationHandler.NERIS_THIN);
                break;
            case NERIS_SEMIBOLD:
                this.setTypeface(ApplicationHandler.NERIS_SEMIBOLD);
                break;
            case NERIS_BLACK:
                this.setTypeface(ApplicationHandler.NERIS_BLACK);
                break;
            default:
                this.setTypeface(ApplicationHandler.NERIS_LIGHT);
                break;
        }

        // Putting the caret at the end on focus means a focus jump from a neighbour continues at
        // the end of the text, not at a tapped position.
        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // A null text is treated as length 0, so setSelection(0) is used.
                    int length = ((EditText) v).getText() != null ? ((EditText) v)
                            .getText().length() : 0;
                    ((EditText) v).setSelection(length);
                }
            }
        });
    }

    public void setPreviousEditText(final Runnable action, boolean isForce) {

        if (action != null) {
            // setOnKeyListener replaces any earlier key listener, so only the last call of either
            // setPreviousEditText overload takes effect.
            this.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL
                            && ((EditText) v).getText().length() == 0) {
                        action.run();
                    }

                    // Returning false leaves the event unconsumed, so the EditText still handles
                    // the key normally.
                    return false;
                }
            });
        }
    }

    public void setPreviousEditText(EditText previous) {

        if (previous != null) {
            this.previousEditText = previous;
            this.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_DEL
                            && ((EditText) v).getText().length() == 0) {
                        // The caret is moved to the end before focus is requested, so further
                        // deletes remove the previous field's last character.
                        previousEditText.setSelection(previousEditText
                                .getText().length());
                        previousEditText.requestFocus();
                    }

                    return false;
                }
            });
        }
    }

    public void setForwardEditText(final EditTextChangeAction action,
                                   boolean isForce) {

        if (action != null) {
            // addTextChangedListener adds rather than replaces, so each call here stacks another
            // watcher on any from earlier calls.
            this.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The same action object is reused: text and view are set on it just before
                    // each run, so run must read them from the action itself.
                    action.setText(s.toString());
                    action.setView(LinkableEditText.this);
                    action.run();
                }
            });
        }
    }

    public void setForwardEditText(EditText forward) {

        if (forward != null) {
            this.forwardEditText = forward;
            this.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Exact equality is enough because setLength's filter keeps the text from
                    // going past mLength. With mLength 4, typing the fourth character moves focus
                    // forward.
                    if (s.length() == mLength) {
                        forwardEditText.requestFocus();
                    }
                }
            });
        }
    }

    public EditText getForwardEditText() {
        return this.forwardEditText;
    }

    /**
     * setFilters replaces any existing filters with this single length limit.
     */
    public void setLength(int length) {
        this.mLength = length;
        InputFilter[] filter = {new InputFilter.LengthFilter(length)};
        this.setFilters(filter);
    }
}
