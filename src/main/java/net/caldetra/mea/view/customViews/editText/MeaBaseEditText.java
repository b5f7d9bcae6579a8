/*
 * An edit text that installs an emoji input filter unless XML keeps the existing filters. It
 * registers itself as its own editor-action listener and relays key events to a list of
 * KeyEventListeners. Keys seen before the IME and the keyboard's done action both go out through
 * notifyListener, so listeners get a single int stream for both sources.
 */
package net.caldetra.mea.view.customViews.editText;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.interfaces.KeyEventListener;
import net.caldetra.mea.util.CustomFilter;

public class MeaBaseEditText extends BaseEditText implements TextView.OnEditorActionListener {
    private static final String TAG = "MeaBaseEditText";
    private InputFilter emojiFilter;

    private List<KeyEventListener> mKeyEventListener = new ArrayList<KeyEventListener>();

    public MeaBaseEditText(Context context) {
        super(context);
        setOnEditorActionListener();
    }

    public MeaBaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs, 0);
        setOnEditorActionListener();
    }

    public MeaBaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttributes(context, attrs, defStyle);
        setOnEditorActionListener();
    }

    protected void setAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typearray = context.obtainStyledAttributes(attrs,
                R.styleable.InputFilter, defStyle, 0);

        // A zero index count means none of the InputFilter attributes were given, so the emoji
        // filter is installed; it is skipped only when keepFilters is explicitly true.
        if (typearray.getIndexCount() == 0 || !typearray.getBoolean(R.styleable.InputFilter_keepFilters, false)) {
            emojiFilter = CustomFilter.getEmojiInputFilter();
        }

        if (emojiFilter != null) {
            // This replaces the whole filter array with just the emoji filter.
            setFilters(new InputFilter[] {emojiFilter});
        }

        typearray.recycle();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Every key event, both down and up, reaches the listeners before the superclass decides
        // whether to consume it.
        notifyListener(event.getKeyCode());
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // forward the "done" action to the key event listeners
        if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
            // Listeners get the fixed value 16 here, not a key code from an event.
            notifyListener(16);
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }


    public void addKeyEventListener(KeyEventListener listener) {
        // Null listeners and duplicates are ignored, so each listener is notified at most once per
        // event.
        if (listener != null && !mKeyEventListener.contains(listener))
            mKeyEventListener.add(listener);
    }

    public void removeKeyEventListener(KeyEventListener listener) {
        if (listener != null && mKeyEventListener.contains(listener))
            mKeyEventListener.remove(listener);
    }

    private void notifyListener(int keyEvent) {
        for (int i = 0; i < mKeyEventListener.size(); i++) {
            KeyEventListener action = mKeyEventListener.get(i);
            if (action != null)
                action.onKeyEvent(keyEvent);
        }
    }

    private void setOnEditorActionListener() {
        this.setOnEditorActionListener(this);
    }

}
