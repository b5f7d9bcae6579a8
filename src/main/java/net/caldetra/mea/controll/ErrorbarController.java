/*
 * Shows a one-line warning or error bar that slides down over the title bar and slides back up.
 * Callers configure the singleton through chained setters (text, type, optional autohide, target
 * view) and then call show. show does nothing unless the view, a non-empty text and a color are
 * all set. When the slide-out animation ends, its listener hides the view and clears text, color
 * and view, so each new message needs setType and setView again, while the autohide flag carries
 * over.
 */
package net.caldetra.mea.controll;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

public class ErrorbarController {
    //region · Members ·············································································

    // FIELDS =================================================================================

    private static final int             DISPLAY_TIME = 2200;
    private static final int             ANIMATION_DURATION = 200;
    /**
     * Shared by every show and hide, and built once in the constructor.
     */
    private static TranslateAnimation    sErrorIn, sErrorOut;
    private static volatile ErrorbarController  sInstance;

    private String mText;
    private int mColor = 0;
    private boolean mAutoHide = false;
    private boolean mIsShowing = false;
    private MeaRegularTextView mErrorbar;

    // SINGLETON ==============================================================================

    public static synchronized ErrorbarController getInstance() {
        if (sInstance == null) {
            synchronized (ErrorbarController.class) {
                if (sInstance == null) {
                    sInstance = new ErrorbarController();
                }
            }
        }
        return sInstance;
    }

    /**
     * The animations read the title bar height from the current activity, so the singleton should
     * first be requested after an activity has been set.
     */
    private ErrorbarController() {
        initAnimations();
    }

    // endregion


    // region · Animation ··········································································
    private boolean initAnimations() {
        try {
            // Any exception, such as one from a null current activity, is logged and false is
            // returned.
            float titleBarHeight = Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.titleBarHeight);
            sErrorIn = new TranslateAnimation(0, 0, -titleBarHeight, titleBarHeight);
            sErrorOut = new TranslateAnimation(0, 0, titleBarHeight, -titleBarHeight);
            sErrorIn.setDuration(ANIMATION_DURATION);
            sErrorOut.setDuration(ANIMATION_DURATION);
            sErrorIn.setFillAfter(true);
            sErrorOut.setFillAfter(true);

            sErrorOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs after the bar has slid out, so isShowing stays true until this
                    // animation finishes; only then are the view hidden and the message data
                    // released.
                    if (mErrorbar != null) {
                        mErrorbar.setVisibility(View.GONE);
                        mIsShowing = false;
                    }
                    releaseData();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            return true;
        } catch (Exception e) {
            Log.ex(e);
            return false;
        }
    }
    // endregion


    // region · Setter ·············································································

    public ErrorbarController setText(String pText) {
        mText = pText;
        return this;
    }

    public ErrorbarController setType(eType pType) {
        BasicActivity activity = Controller.getInstance().getCurrentActivity();
        // Only warning and error set a color. Because show needs a nonzero color and releaseData
        // resets it, setType must be called again for every message. A current activity must exist
        // to resolve the color.
        switch (pType) {
            case warning:
                mColor = activity.getResources().getColor(R.color.warningColor);
                break;
            case error:
                mColor = activity.getResources().getColor(R.color.failColor);
                break;
            default:
                break;
        }
        return this;
    }

    public ErrorbarController setAutohide(boolean pAutohide) {
        mAutoHide = pAutohide;
        return this;
    }

    public ErrorbarController setView(MeaRegularTextView pTextView) {
        mErrorbar = pTextView;
        return this;
    }
    // endregion


    // region · Controls ···········································································

    public void show() {
        // Returns silently when any requirement is missing; mColor stays 0 until setType has run.
        if(mErrorbar == null || mText == null || mText.isEmpty() || mColor == 0) return;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mErrorbar.getLayoutParams();
        float titleBarHeight = Controller.getInstance().getCurrentActivity().getResources().getDimension(R.dimen.titleBarHeight);
        // The negative top margin puts the bar one title bar height above its constrained
        // position. sErrorIn then moves it from -h to +h, so with h = 56 px it travels from 112 px
        // above that position down to it, and fillAfter keeps it there.
        layoutParams.setMargins(0, (int)-titleBarHeight, 0, 0);
        mErrorbar.setLayoutParams(layoutParams);
        mErrorbar.setVisibility(View.VISIBLE);
        mErrorbar.setBackgroundColor(mColor);
        mErrorbar.setText(mText);
        mErrorbar.setTextColor(Controller.getInstance().getCurrentActivity().getResources().getColor(android.R.color.white));
        mErrorbar.startAnimation(sErrorIn);
        mErrorbar.bringToFront();
        mIsShowing = true;

        if (mAutoHide) {
            // The delayed hide is posted to the calling thread's looper for 2200 ms later and acts
            // on whatever view is set at that moment. A new show does not cancel an earlier
            // pending hide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, DISPLAY_TIME);
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void hide() {
        // Without a view nothing happens; with one, releasing the data waits for the slide-out
        // listener.
        if (mErrorbar != null) {
            mErrorbar.startAnimation(sErrorOut);
        }
    }

    private void releaseData() {
        // mAutoHide is left as set, so autohide carries over to later messages until it is
        // changed.
        mText      = null;
        mColor     = 0;
        mErrorbar  = null;
        mIsShowing = false;
    }

    // endregion


    // region · ENUM ···············································································

    public enum eType {
        warning, error
    }

    // endregion

}
