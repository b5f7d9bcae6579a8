/*
 * Clickable row built on CustomComponent with a label, a counter, an arrow icon and top and bottom
 * borders, all coloured from MeaColor when inflated. setOnClickListener also installs a touch
 * listener that animates the background toward a darker shade while pressed and restores it on
 * release. In the layout editor, inflateLayout returns early and none of the child views are
 * looked up.
 */
package net.caldetra.mea.view.customViews;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class Button extends CustomComponent {

    private MeaRegularTextView mLabel;
    private MeaRegularTextView mCounter;
    /**
     * Read only inside setOnClickListener, so the press effect is decided when a listener is set;
     * changing it later does not affect an existing listener.
     */
    private boolean changeColor = true;


    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void enableColorChange() {
        this.changeColor = true;
    }

    private void disableColorChange() {
        this.changeColor = false;
    }

    @Override
    protected void inflateLayout(Context context) {
        if (isInEditMode()) {
            return;
        }

        MeaColor colors = MeaColor.getInstance();

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout and returns this view, so mLayout is the
        // button itself.
        mLayout = (RelativeLayout) inflater.inflate(R.layout.button, this);

        mLayout.setBackgroundColor(colors.getLighterBackgroundColor());

        mLabel = mLayout.findViewById(R.id.label);
        mLabel.setTextColor(colors.getCorporateLinkColor());

        mCounter = mLayout.findViewById(R.id.counter);
        mCounter.setTextColor(colors.getLighterFontColor());

        ImageView mArrow = mLayout.findViewById(R.id.icon);
        mArrow.setColorFilter(colors.getCorporateLinkColor());
        mLayout.findViewById(R.id.topBorder).setBackgroundColor(colors.getSeparatorColor());
        mLayout.findViewById(R.id.bottomBorder).setBackgroundColor(colors.getSeparatorColor());
    }

    public void setText(String text) {
        mLabel.setText(text);
    }

    public void setTextColor(int color) {
        mLabel.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        mLabel.setTextSize(unit, size);
    }

    public void setCounter(int count) {
        mCounter.setText(String.valueOf(count));
    }

    public void setCounterColor(int color) {
        mCounter.setTextColor(color);
    }

    public void setCounterSize(int unit, float size) {
        mCounter.setTextSize(unit, size);
    }

    public void showCounter() {
        mCounter.setVisibility(VISIBLE);
    }

    public void hideCounter() {
        // INVISIBLE rather than GONE keeps the counter's space, so the label does not move.
        mCounter.setVisibility(INVISIBLE);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        if (changeColor) {
            // The darker shade cuts the background's HSV value by 10%: a value of 1.0 becomes 0.9,
            // while hue and saturation are kept.
            float[] hsv = new float[3];
            Color.colorToHSV(MeaColor.getInstance().getLighterBackgroundColor(), hsv);
            hsv[2] *= 0.9f; // value component
            int darkerColor = Color.HSVToColor(hsv);


            // Animates from the normal to the darker background over 250 ms; the same animator is
            // reused for every press.
            final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), MeaColor.getInstance().getLighterBackgroundColor(), darkerColor);
            colorAnimation.setDuration(250);

            // Replaces any earlier touch listener on this view.
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The update listener paints the touched view with each animated
                            // colour and is added again on every press.
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    v.setBackgroundColor((Integer) animator.getAnimatedValue());
                                }
                            });
                            colorAnimation.start();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            // Release, cancel or an outside touch reverses the animation and also
                            // sets the normal colour at once.
                            colorAnimation.reverse();
                            v.setBackgroundColor(MeaColor.getInstance().getLighterBackgroundColor());
                            break;
                    }
                    // Returning false leaves the event unconsumed, so normal click handling still
                    // runs and l is called.
                    return false;
                }
            });
        }
        super.setOnClickListener(l);
    }
}
