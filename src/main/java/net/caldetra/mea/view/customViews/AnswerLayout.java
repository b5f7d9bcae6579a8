/*
 * Answer choice row that implements Checkable: it inflates a letter, an answer text and a tick
 * icon into itself and recolours them whenever its checked state changes. setChecked and toggle
 * update the stored flag, pass the change to every Checkable descendant found in onFinishInflate,
 * and then call updateColors. Each constructor fetches MeaColor before calling inflateLayout,
 * because inflation already colours the views.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.caldetra.mea.R;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.MeaColor;

public class AnswerLayout extends RelativeLayout implements Checkable {

    /**
     * Filled by onFinishInflate, which runs only when this view is inflated from XML. When the
     * view is built in code, the list stays empty and only this view changes state.
     */
    private List<Checkable> mCheckableViews;
    private boolean mChecked;
    private TextView mLetter;
    private TextView mText;
    private ImageView mTickIcon;
    private RelativeLayout mLayout;
    private MeaColor mColors;

    public AnswerLayout(Context context) {
        super(context);
        mColors = MeaColor.getInstance();
        inflateLayout(context);
        initComponents();
    }


    public AnswerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mColors = MeaColor.getInstance();
        inflateLayout(context);
        initComponents();
    }

    public AnswerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mColors = MeaColor.getInstance();
        inflateLayout(context);
        initComponents();
    }

    private void initComponents() {
        // Created after inflateLayout; onFinishInflate fills it later, once the constructor has
        // finished.
        mCheckableViews = new ArrayList<>(5);
    }

    protected void inflateLayout(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout to this view and returns it, so mLayout is this
        // AnswerLayout and the cast holds.
        mLayout = (RelativeLayout) inflater.inflate(R.layout.answer_check_box, this);
        mText = mLayout.findViewById(R.id.text);
        mLetter = mLayout.findViewById(R.id.letter);
        mTickIcon = mLayout.findViewById(R.id.tickIcon);

        mText.setTextColor(mColors.getFontColor());
        mLetter.setTextColor(mColors.getCorporateLinkColor());
        mTickIcon.setColorFilter(mColors.getCorporateContrastColor());

        AccessibilityHelper.Companion.setViewButtonRole(this);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // Every child is forced to the same state, so children that had drifted apart line up
        // again.
        for (Checkable w : mCheckableViews) {
            w.setChecked(checked);
        }

        updateColors();
    }

    private void updateColors() {
        // Checked gives a link-coloured background, contrast-coloured text and a visible tick.
        // Unchecked restores the colours set in inflateLayout and makes the tick INVISIBLE, so it
        // still holds its space.
        if (mChecked) {
            mLayout.setBackgroundColor(mColors.getCorporateLinkColor());
            mText.setTextColor(mColors.getCorporateContrastColor());
            mLetter.setTextColor(mColors.getCorporateContrastColor());
            mTickIcon.setVisibility(View.VISIBLE);
        } else {
            mLayout.setBackgroundColor(mColors.getLighterBackgroundColor());
            mText.setTextColor(mColors.getFontColor());
            mLetter.setTextColor(mColors.getCorporateLinkColor());
            mTickIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void toggle() {
        mChecked = !mChecked;
        // Each child flips on its own, so a child out of step with this view stays out of step;
        // setChecked realigns them.
        for (Checkable w : mCheckableViews) {
            w.toggle();
        }

        updateColors();
    }

    public void setText(String text) {
        mText.setText(text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            // Walks the whole subtree, including the views added by inflateLayout.
            findCheckableChildren(getChildAt(i));
        }
    }

    private void findCheckableChildren(View v) {
        if (v instanceof Checkable) {
            mCheckableViews.add((Checkable) v);
        }

        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            final int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                findCheckableChildren(vg.getChildAt(i));
            }
        }
    }

    public void setLetter(String letterString) {
        this.mLetter.setText(letterString);
    }
}
