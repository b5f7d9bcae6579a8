/*
 * Base for list adapters that adds press feedback to rows. A subclass builds its row and then
 * calls super.getView, which attaches a touch listener. On press the listener animates the row
 * background from colorFrom to colorTo over 250 ms, and on release it reverses the animation. The
 * color fields are shared by every row of the adapter. This getView returns null, so subclasses
 * return their own view.
 */
package net.caldetra.mea.view.adapter;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.caldetra.mea.util.MeaColor;

public abstract class MeaBaseAdapter extends BaseAdapter {

    private static final String TAG = "MeaBaseAdapter";

    int colorFrom, colorTo;
    private boolean colorIsChanging = false;
    private boolean useParent = false;
    private boolean isReversing = false;

    {
        // Both colors start equal, so press feedback shows no change until setBackgroundColor or
        // useDefaultBackgroundColor darkens colorTo.
        colorFrom = MeaColor.getInstance().getLighterBackgroundColor();
        colorTo = MeaColor.getInstance().getLighterBackgroundColor();
    }

    /**
     * colorTo is colorFrom with its HSV value cut to 90%; for example, a value of 0.8 becomes
     * 0.72, a slightly darker shade of the same hue.
     */
    public void setBackgroundColor(int origColorFrom){
        colorFrom = origColorFrom;
        float[] hsv = new float[3];
        Color.colorToHSV(origColorFrom, hsv);
        hsv[2] *= 0.9f; // value component
        colorTo = Color.HSVToColor(hsv);
    }

    /**
     * Derives colorTo from the current colorFrom without changing colorFrom.
     */
    public void useDefaultBackgroundColor(){
        float[] hsv = new float[3];
        Color.colorToHSV(colorFrom, hsv);
        hsv[2] *= 0.9f; // value component
        colorTo = Color.HSVToColor(hsv);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new animator for each getView call, captured by that row's touch listener, so each row
        // animates on its own.
        final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(250);

        // touch feedback: darken on press, fade back on release
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        colorIsChanging = true;
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                v.setBackgroundColor((int) animator.getAnimatedValue());
                            }

                        });

                        colorAnimation.start();

                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:

                        isReversing = true;
                        colorAnimation.reverse();
                        colorAnimation.addListener(new ValueAnimator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {}

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                isReversing = false;
                                colorIsChanging = false;
                                // Recomputes colorTo from the unchanged colorFrom after the fade
                                // back has finished.
                                setBackgroundColor(colorFrom);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {}

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                                return;
                            }
                        });


                        break;

                }
                // Returning false leaves the event unconsumed, so the row's click listeners still
                // receive it.
                return false;
            }
        });

        return null;
    }
}
