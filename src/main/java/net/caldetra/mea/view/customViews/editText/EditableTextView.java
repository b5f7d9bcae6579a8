/*
 * A compound field that inflates a layout holding a title label and a single-line edit box, then
 * forwards hint, input type, text, listeners and error coloring to the inner edit box. The XML
 * constructors inflate first and then read attributes, because every setter reached from
 * readAttributes writes into the inflated children. The email and auto-capitalize flags pick the
 * input type once, from XML. setContent also reads them to decide whether to capitalize, and the
 * programmatic setters change only those flags.
 */
package net.caldetra.mea.view.customViews.editText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.interfaces.KeyEventListener;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class EditableTextView extends RelativeLayout {

    private MeaRegularEditText mContentEdit;
    private MeaRegularTextView mTitleText;
    private boolean mContainsEmail = false;
    private boolean mAutoCapEnabled = false;
    /**
     * Field initializers run before the constructor bodies, so the color singleton is ready when
     * inflateLayout uses it.
     */
    private MeaColor mColors = MeaColor.getInstance();

    public EditableTextView(Context context) {
        super(context);
        // Without attributes, the hint, input type and title keep whatever the layout declares.
        inflateLayout(context);
    }

    public EditableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        readAttributes(context, attrs);
    }

    public EditableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditableTextView);
        String title = typedArray.getString(R.styleable.EditableTextView_titleText);
        mAutoCapEnabled = typedArray.getBoolean(R.styleable.EditableTextView_autoCapitalize, false);
        mContainsEmail = typedArray.getBoolean(R.styleable.EditableTextView_containsEmail, false);
        String hint = typedArray.getString(R.styleable.EditableTextView_hintText);
        // An absent hintColor attribute falls back to the app's placeholder color.
        int hintTextColor = typedArray.getColor(R.styleable.EditableTextView_hintColor, mColors.getInputPlaceholderColor());

        //hint settings
        setHint(hint);
        setHintTextColor(hintTextColor);

        // Email wins over auto-capitalize: containsEmail=true gives the email variation whatever
        // autoCapitalize says, and with both false the layout's input type is left untouched.
        if (!mContainsEmail) {
            if (mAutoCapEnabled) {
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // A missing title leaves the label's layout text in place.
        if (title != null) {
            this.setTitle(title);
        }
        typedArray.recycle();
    }

    public void setInputType(int type) {
        mContentEdit.setInputType(type);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root and attaching enabled, inflate returns the root itself, so the
        // lookups below search the freshly attached children.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.editable_text_view, this);

        // find views by their ids
        mTitleText = (MeaRegularTextView) layout.findViewById(R.id.title);
        mTitleText.setTextColor(mColors.getCorporateLinkColor());
        mContentEdit = (MeaRegularEditText) layout.findViewById(R.id.contentEdit);

        //set imeOptions to show a "done" action on the keyboard
        mContentEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mContentEdit.setTextColor(mColors.getFontColor());
        // Single line with end truncation keeps long content to one row ending in an ellipsis.
        mContentEdit.setSingleLine(true);
        mContentEdit.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setContent(String initialContent) {
        // Capitalization applies only to non-empty text, with auto-capitalize on and the email
        // flag off.
        if (initialContent != null && !initialContent.isEmpty() && !mContainsEmail && mAutoCapEnabled) {
            // capitalize the first character
            char charAt = initialContent.charAt(0);
            // Searching a string for itself gives index 0, so i+1 below starts right after the
            // first character.
            int i = initialContent.lastIndexOf(initialContent);
            char newChar = Character.toUpperCase(charAt);
            initialContent.replace(initialContent.charAt(0), newChar);
            // For "anna": "" + 'A' + "nna" gives "Anna".
            initialContent = initialContent.substring(0, 0) + newChar + initialContent.substring(i+1);
        }
        mContentEdit.setText(initialContent);
    }

    public String getContent() {
        // Returns the live text, including anything the user typed after setContent.
        return mContentEdit.getText().toString();
    }

    public void removeErrorMarker() {
        mContentEdit.setTextColor(mColors.getFontColor());
    }

    public void showErrorMarker() {
        // The error marker is only the text color, and removeErrorMarker restores the font color
        // set during inflation.
        mContentEdit.setTextColor(Color.RED);
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setContainsEmail(boolean containsEmail) {
        // The input type is not recalculated here, so the new value affects only later setContent
        // calls.
        mContainsEmail = containsEmail;
    }

    public void setAutoCapitalize(boolean autoCapitalize) {
        mAutoCapEnabled = autoCapitalize;
    }

    public void setHint(String hint) {
        mContentEdit.setHint(hint);
    }

    public void setHintTextColor(int hintTextColor) {
        mContentEdit.setHintTextColor(hintTextColor);
    }

    public void addTextChangeListener(TextWatcher textWatcher) {
        mContentEdit.addTextChangedListener(textWatcher);
    }

    public void removeTextChangeListener(TextWatcher textWatcher) {
        mContentEdit.removeTextChangedListener(textWatcher);
    }

    public void addKeyEventListener(KeyEventListener listener) {
        mContentEdit.addKeyEventListener(listener);
    }

    public void removeKeyEventListener(KeyEventListener listener) {
        mContentEdit.removeKeyEventListener(listener);
    }
}
