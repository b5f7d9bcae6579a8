/*
 * Builds a row of single-character EditText boxes for entering a PIN, set up either from XML
 * attributes or from a PinViewBuilder, with an optional icon before the boxes. Both setup paths
 * fill the same fields and then call init, which turns the input kind into an InputType bit mask,
 * and setView, which creates pinCount boxes that each accept one letter, digit, underscore or
 * hyphen. Listeners on each box move focus forward after a character is typed and back on delete.
 * When the last box is filled, they pass the joined text to the PinViewListeners callback. focus
 * picks the first empty box and shows the soft keyboard after a short delay. The view must go
 * through one setup path before it is attached, or onAttachedToWindow throws.
 */
package net.caldetra.mea.view.customViews.pinview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Utils;

public class PinView extends LinearLayout {
    private final String TAG = PinView.class.getSimpleName();
    /**
     * Computed once when the class loads through Utils.convertDpToPixel; setView uses these as the
     * row's left/right and top/bottom padding.
     */
    private static final int pinViewVerticalMargin = (int) Utils.convertDpToPixel(5);

    private static final int pinViewHorizontalMargin = (int) Utils.convertDpToPixel(4);
    /**
     * One box per pin position, in order; it stays null until setView runs, so getPinInput,
     * isPinComplete and focus need a finished setup.
     */
    private EditText[] pinInputs;
    private int     pinColor;
    private boolean allCaps;
    private int     backgroundColor;
    private PinViewInputType pinViewInputType;
    private boolean visiblePins;
    private PinViewListeners pinCompleteListener;
    private int pinSpacing;
    private boolean focusOnAttached;
    private Drawable leftDrawable;
    private int drawablePadding;

    private int     pinCount;
    /**
     * Bit mask that init builds by OR-ing the flags chosen for the input kind; every box gets the
     * same mask.
     */
    private int inputTypes;

    private Context context;
    /**
     * Only setXmlAttrs and initBuilder set this; onAttachedToWindow checks it to reject a view
     * that was never set up.
     */
    private boolean validCreation;

    /**
     * Leaves the view unset; initBuilder must run before the view is attached to a window.
     */
    public PinView(Context context) {
        super(context);
        this.context = context;
    }
    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setXmlAttrs(attrs, 0);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setXmlAttrs(attrs, 0);
    }

    /**
     * Only this constructor passes a style resource on to setXmlAttrs; the two shorter attribute
     * constructors pass 0.
     */
    public PinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setXmlAttrs(attrs, defStyleRes);
    }

    public void requestPinFocus(){
        focus();
    }
    public void setPinCompleteListener(PinViewListeners pinCompleteListener) {
        this.pinCompleteListener = pinCompleteListener;
    }

    /**
     * Keeps the color in the field so the icon and the boxes that setView creates later share the
     * row's background.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        super.setBackgroundColor(backgroundColor);
    }

    /**
     * Joins the text of every box in order; empty boxes add nothing, so with pinCount 4 and boxes
     * "1", "", "3", "" the result is "13".
     */
    public String getPinInput() {
        StringBuilder sb = new StringBuilder();
        for(EditText editText : pinInputs){
             sb.append(editText.getText().toString());
        }
        return sb.toString();
    }

    /**
     * Each box holds at most one character, so the joined length equals pinCount only when every
     * box is filled; with pinCount 0 this is true at once.
     */
    public boolean isPinComplete(){
        return (getPinInput().length() == pinCount);
    }

    /**
     * Reads the PinView styleable attributes with their defaults, then the standard background
     * attribute, and finishes with init. If pinCount is missing it defaults to 0, and no boxes are
     * created.
     */
    private void setXmlAttrs(AttributeSet attrs, int defStylesRes){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PinView, defStylesRes, 0);

        // The XML value is taken as an ordinal of PinViewInputType; a value with no matching
        // constant maps to null, and init then throws.
        pinViewInputType = PinViewInputType.getInputTypeByOrdinal(typedArray.getInt(R.styleable.PinView_pinInputType, PinViewInputType.textAndNumbers.ordinal()));
        allCaps = typedArray.getBoolean(R.styleable.PinView_allCaps, false);
        visiblePins = typedArray.getBoolean(R.styleable.PinView_visiblePins, false);
        pinCount = typedArray.getInteger(R.styleable.PinView_pinCount, 0);
        // The default is a resolved color value, and it is later used directly
        // as a color.
        pinColor = typedArray.getInteger(R.styleable.PinView_pinColor, Color.BLACK);
        pinSpacing = typedArray.getInteger(R.styleable.PinView_pinSpacing,0);
        focusOnAttached = typedArray.getBoolean(R.styleable.PinView_focusOnAttached,true);
        leftDrawable = typedArray.getDrawable(R.styleable.PinView_leftDrawable);
        // setView passes this through Utils.convertDpToPixel as the gap after the icon; the
        // default here is 5, while an unset builder gives 0.
        drawablePadding = typedArray.getInteger(R.styleable.PinView_drawablePadding, 5);

        int[] backgroundAttr = {android.R.attr.background};
        TypedArray ta1 = context.obtainStyledAttributes(attrs, backgroundAttr, 0, 0);
        // The default here is also a resolved color value. If the background attribute is not a
        // color, getColor can throw.
        int backgroundColor = ta1.getColor(0, Color.WHITE);
        setBackgroundColor(backgroundColor);
        ta1.recycle();

        typedArray.recycle();
        // Set before init so that onAttachedToWindow accepts the view.
        validCreation = true;
        init();
    }

    /**
     * Replaces the current settings with every builder value, builds the boxes and returns this
     * for chaining. A builder without setInputType leaves the type null, and init throws.
     */
    public PinView initBuilder(PinViewBuilder builder){
        Objects.requireNonNull(builder, "no builder provided");
        this.allCaps = builder.isAllCaps();
        this.pinCount = builder.getPinCount();
        this.pinColor = builder.getPinColor();
        this.backgroundColor = builder.getBackgroundColor();
        this.visiblePins = builder.isVisiblePins();
        this.pinViewInputType = builder.getInputType();
        this.pinSpacing = builder.getPinSpacing();
        this.focusOnAttached = builder.isFocusOnAttached();
        this.pinCompleteListener = builder.getPinCompleteListener();
        this.leftDrawable = builder.getLeftDrawable();
        this.drawablePadding = builder.getDrawablePadding();
        validCreation = true;
        init();
        return this;
    }

    /**
     * Picks two or three InputType flags for the input kind and ORs them into inputTypes, then
     * builds the view.
     */
    private void init(){
        // Number input has no caps flag, so it gets two slots; the other kinds reserve a third
        // slot that stays 0 unless allCaps is set, and OR-ing 0 changes nothing.
        int n = (pinViewInputType==PinViewInputType.numberOnly ? 2 : 3);
        int[] inputs = new int[n];

        // A null type throws NullPointerException at the switch itself, before default is reached.
        switch (pinViewInputType){
            case numberOnly:
                if(visiblePins){
                    inputs[0] = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }else{
                    inputs[0] = InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                }
                inputs[1] = InputType.TYPE_CLASS_NUMBER;
                break;
            // For example, textOnly with hidden pins and allCaps gives
            // TYPE_TEXT_VARIATION_PASSWORD | TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_CAP_CHARACTERS.
            case textOnly:
                if(visiblePins){
                    inputs[0] = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }else{
                    inputs[0] = InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                inputs[1] = InputType.TYPE_CLASS_TEXT;
                if (allCaps){
                    inputs[2] = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                }
                break;
            // Sets the same flags as textOnly; the character filter in setView lets digits through
            // for both kinds.
            case textAndNumbers:
                if(visiblePins){
                    inputs[0] = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }else{
                    inputs[0] = InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
                inputs[1] = InputType.TYPE_CLASS_TEXT;
                if (allCaps){
                    inputs[2] = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                }
                break;
            default:throw new IllegalArgumentException("no input type provided");
        }

        // The result is OR-ed into the field rather than assigned, so any flags already in
        // inputTypes are kept.
        for(int input : inputs){
            inputTypes = input | inputTypes;
        }

        setView();
    }

    /**
     * Makes this a horizontal row, adds the optional icon, then adds pinCount boxes with their
     * filters and listeners. The listeners read the pinInputs field when they fire, not when they
     * are created.
     */
    private void setView() {
        pinInputs = new EditText[pinCount];
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(backgroundColor);
        setPadding(pinViewHorizontalMargin, pinViewVerticalMargin, pinViewHorizontalMargin, pinViewVerticalMargin);

        // Added before the boxes so it sits at the left; the eventCodeKeySize dimension sets both
        // its width and height.
        if (leftDrawable != null) {

            ImageView drawableImageView = new ImageView(context);
            LayoutParams imageParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageParams.width = (int) getResources().getDimension(R.dimen.eventCodeKeySize);
            imageParams.height = (int) getResources().getDimension(R.dimen.eventCodeKeySize);
            imageParams.gravity = Gravity.CENTER;
            // 3 dp before the icon and drawablePadding dp after it; with padding 5 there are 5 dp
            // between the icon and the first box, plus that box's own left margin.
            imageParams.setMargins((int) Utils.convertDpToPixel(3), 0, (int) Utils.convertDpToPixel(drawablePadding), 0);
            drawableImageView.setLayoutParams(imageParams);
            drawableImageView.setAdjustViewBounds(true);
            drawableImageView.setBackgroundColor(backgroundColor);
            drawableImageView.setImageDrawable(leftDrawable);
            addView(drawableImageView);

        }

        for(int i = 0; i < pinCount; i++) {
            // Final copy of the index, so each anonymous listener below refers to its own box.
            final int currPos = i;
            EditText pinEdit = new EditText(context);
            // Tags run from Pin#0 to Pin#(pinCount-1), so a box can be found with findViewWithTag.
            pinEdit.setTag("Pin#" + currPos);
            LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editTextParams.gravity = Gravity.CENTER;
            // Each box gets pinSpacing dp on both sides, so neighbouring boxes end up twice
            // pinSpacing apart: spacing 4 gives 8 dp between boxes and 4 dp at each end.
            if(i == pinCount - 1) {
                editTextParams.setMargins(
                        (int) Utils.convertDpToPixel(pinSpacing),
                        0,
                        (int) Utils.convertDpToPixel(pinSpacing),
                        0
                );
            } else {
                editTextParams.setMargins(
                        (int) Utils.convertDpToPixel(pinSpacing),
                        0,
                        (int) Utils.convertDpToPixel(pinSpacing),
                        0
                );
            }
            pinEdit.setMinHeight(0);
            pinEdit.setMinWidth(0);
            pinEdit.setLayoutParams(editTextParams);
            pinEdit.setIncludeFontPadding(false);
            pinEdit.setMaxLines(1);
            pinEdit.setMinEms(1);
            pinEdit.setMaxEms(1);
            pinEdit.setTypeface(Typeface.MONOSPACE);
            pinEdit.setGravity(Gravity.CENTER);

            pinEdit.setTextIsSelectable(false);
            pinEdit.setAllCaps(allCaps);
            // Boxes start unfocusable; focus and the listeners turn focusability on for the box
            // that should take the next input.
            pinEdit.setFocusable(false);
            pinEdit.setFocusableInTouchMode(false);
            pinEdit.setCursorVisible(false);
            pinEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The underscore hint, drawn in the pin color, marks an empty slot.
            pinEdit.setHint("_");
            pinEdit.setHintTextColor(pinColor);
            pinEdit.setTextColor(pinColor);
            pinEdit.setBackgroundColor(backgroundColor);
            pinEdit.setInputType(inputTypes);
            pinEdit.setLongClickable(false);
            pinEdit.setPadding((int) Utils.convertDpToPixel(-3), (int) Utils.convertDpToPixel(-1), (int) Utils.convertDpToPixel(-3), (int) Utils.convertDpToPixel(-1));

            // Rejects a whole insertion if any character is not a letter, digit, underscore or
            // hyphen. Returning "" drops the insertion, and returning null keeps it unchanged.
            InputFilter charFilter = new InputFilter(){
                public CharSequence filter(
                        final CharSequence source,
                        final int start,
                        final int end,
                        final Spanned target,
                        final int startpos,
                        final int endpos) {
                    for (int i = start; i < end; i++) {
                        if(!Character.isLetterOrDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("_") && !Character.toString(source.charAt(i)).equals("-")){
                            return "";
                        }
                    }

                    return null;
                }};

            // The third slot is used only with allCaps. Filters run in array order, so the length
            // filter first cuts an insertion to what fits: pasting "!a" into an empty box becomes
            // "!" and is dropped, while "a!" becomes "a" and is kept.
            InputFilter[] pinFilters = new InputFilter[(allCaps ? 3 : 2)];
            pinFilters[0] = new InputFilter.LengthFilter(1);
            pinFilters[1] = charFilter;
            if(allCaps){
                // Upper-cases accepted characters, on top of the cap-characters input flag.
                pinFilters[2] = new InputFilter.AllCaps();
            }

            pinEdit.setFilters(pinFilters);

            // A tap on any box sends focus to the first empty box, not to the tapped one.
            pinEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    focus();
                }
            });

            pinEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // When a box now holds one character, focus moves to the next box; in the last box
                // the joined pin is reported instead. Clearing a box leaves length 0, and nothing
                // happens here.
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.length() ==1 && currPos + 1 < pinInputs.length){
                        pinInputs[currPos].setFocusable(false);
                        pinInputs[currPos].setFocusableInTouchMode(false);
                        pinInputs[currPos + 1].setFocusableInTouchMode(true);
                        pinInputs[currPos + 1].setFocusable(true);
                        pinInputs[currPos + 1].requestFocus();


                    }else if(s.length() ==1 && currPos == pinInputs.length - 1 && pinCompleteListener != null){
                       // The string is getPinInput, which has pinCount characters only if no
                       // earlier box is empty.
                       pinCompleteListener.onPinComplete(getPinInput());

                    }

                }
            });

            // On the key-down of DEL (action 0), a filled box is cleared in place; an empty box
            // clears the previous box and moves focus back to it. If both are empty, nothing
            // changes. Returning false leaves the event to normal handling.
            pinEdit.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == 0){
                        if (!pinInputs[currPos].getText().toString().isEmpty()){
                            pinInputs[currPos].setText("");
                        }else if(currPos -1 >= 0 && !pinInputs[currPos-1].getText().toString().isEmpty()){
                            pinInputs[currPos].setFocusable(false);
                            pinInputs[currPos].setFocusableInTouchMode(false);
                            pinInputs[currPos-1].setText("");
                            pinInputs[currPos-1].setFocusableInTouchMode(true);
                            pinInputs[currPos-1].setFocusable(true);
                            pinInputs[currPos-1].requestFocus();
                        }
                    }
                    return false;
                }
            });


            // IME_MASK_ACTION removes option bits from actionId. DONE goes to Utils.hideKeyboard,
            // and NEXT moves focus on unless this is the last box. Returning false lets the
            // default editor action run too.
            pinEdit.setOnEditorActionListener( new TextView.OnEditorActionListener () {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    int imeAction = actionId & EditorInfo.IME_MASK_ACTION;

                    if (imeAction == EditorInfo.IME_ACTION_DONE){
                        Utils.hideKeyboard(v, context, 0);
                    }
                    if (imeAction == EditorInfo.IME_ACTION_NEXT && currPos+1 < pinInputs.length){
                        pinInputs[currPos].setFocusable(false);
                        pinInputs[currPos].setFocusableInTouchMode(false);
                        pinInputs[currPos +1].setFocusableInTouchMode(true);
                        pinInputs[currPos +1].setFocusable(true);
                        pinInputs[currPos +1].requestFocus();
                    }
                    return false;
                }
            });


            // The array index matches the tag number and the child order after the icon, if there
            // is one.
            pinInputs[i] = pinEdit;
            this.addView(pinEdit);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Throws when neither setXmlAttrs nor initBuilder ran, so a view from the Context-only
        // constructor must be set up before it is added to a window.
        if(!validCreation){throw new RuntimeException("invalid PinView creation! Use xml or the builder!");}
        if(focusOnAttached){
            focus();
        }
    }

    /**
     * Walks the boxes from the start and turns off focus on each one up to the first empty box,
     * which then gets focus. If every box is filled, the last box gets it; with no boxes the
     * method returns at once.
     */
    private void focus(){
        if(pinInputs.length <=0) return;

        EditText nextFocus = null;

        for(EditText pin: pinInputs){
            pin.setFocusableInTouchMode(false);
            pin.setFocusable(false);
            if(pin.getText().toString().length()==0){
                nextFocus = pin;
                break;
            }
        }

        if(nextFocus == null) {
            nextFocus = pinInputs[pinInputs.length - 1];
        }
        nextFocus.setFocusableInTouchMode(true);
        nextFocus.setFocusable(true);
        nextFocus.requestFocus();

        // The keyboard request is posted 100 ms later through a Handler bound to the calling
        // thread's looper, after the requestFocus above.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Open the keyboard
        if(imm!=null) {
            final EditText tempNextFocus = nextFocus;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(tempNextFocus,InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }

    }

    /**
     * Called from the last box's text watcher with the joined pin.
     */
    public interface PinViewListeners{
        void onPinComplete(String pin);
    }

}
