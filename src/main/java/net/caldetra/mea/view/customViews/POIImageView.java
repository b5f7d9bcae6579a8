/*
 * Zooms the displayed image toward a point of interest with view animations, then places a pulsing
 * marker and a popup over that point. smoothZoomToPosition converts the point from bitmap to view
 * pixels using the ratio from setImage and scales about that point. When the zoomed image would
 * leave a gap at a view edge, it adds a translation. If an earlier zoom is still applied, the same
 * animation set first plays it back out and then zooms in. The mLast fields record the applied
 * zoom so that the next zoom-in or smoothZoomOut can undo it.
 */
package net.caldetra.mea.view.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;

@SuppressLint("AppCompatCustomView")
public class POIImageView extends ImageView {

    /**
     * Length in milliseconds of each phase. When an earlier zoom must be undone first, the zoom-in
     * starts after this offset, so the whole call takes twice as long.
     */
    private static final int ZOOM_DURATION = 1200;

    /**
     * Marker view found in, or added to, the popup layout at the end of each zoom-in; it pulses
     * while it is shown.
     */
    private ImageView mPointImage;
    /**
     * Displayed height divided by bitmap height, set in setImage. Until then it stays 1, so raw
     * points are used as view pixels.
     */
    private float mBitmapScale = 1;
    /**
     * Pivot in view pixels of the currently applied zoom, copied from mPointX and mPointY after
     * each zoom-in and used as the pivot when zooming back out.
     */
    private float mLastRawX = 0;
    private float mLastRawY = 0;
    /**
     * Scale currently applied. A value of 1 means no zoom is in effect, which decides whether a
     * zoom-in first plays a zoom-out phase.
     */
    private float mLastScale = 1;
    /**
     * Target point in view pixels for the latest zoom-in, read by the deferred popup placement
     * after the animation ends.
     */
    private int mPointX = 0;
    private int mPointY = 0;
    /**
     * Extra offset for the latest zoom so that a point near an edge does not pull empty space into
     * view. It is zero when the point is far enough from every edge.
     */
    private float mTransformX = 0;
    private float mTransformY = 0;
    /**
     * Offset of the currently applied zoom, animated back to zero by the zoom-out phase.
     */
    private float mLastTransformX = 0;
    private float mLastTransformY = 0;

    public POIImageView(Context context) {
        super(context);
    }

    public POIImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public POIImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads getWidth and getHeight, so layout must be done. The view's grandparent is cast to
     * RelativeLayout when the animation starts. The stored zoom state is updated right after the
     * animation is started, not when it ends.
     */
    public void smoothZoomToPosition(int rawPointX, int rawPointY, float newScale, final OnClickListener clickListener,
                                     final RelativeLayout popUpLayout, final String link) {

        mPointX = (int)(rawPointX * mBitmapScale);
        mPointY = (int)(rawPointY * mBitmapScale);

        mTransformX = 0;
        mTransformY = 0;

        // Scaling by newScale about mPointX moves the left image edge to mPointX - mPointX *
        // newScale, which is below zero; translating by mPointX * (newScale - 1) puts it back at
        // zero. Example: width 1000, newScale 2, mPointX 100 gives 100 - 250 = -150 < 0, so
        // mTransformX = 100. For mPointX 900, 900 + 250 = 1150 > 1000, giving (900 - 1000) * 1 =
        // -100, which pulls the right edge back to 1000.
        if (mPointX - ((getWidth() / newScale) * 0.5) < 0) {
            mTransformX = mPointX * (newScale - 1);
        } else if (mPointX + (getWidth() / newScale * 0.5) > getWidth()) {
            mTransformX = (mPointX - getWidth()) * (newScale - 1);
        }

        // Same edge rule, applied vertically with the view height.
        if (mPointY - ((getHeight() / newScale) * 0.5) < 0) {
            mTransformY = mPointY * (newScale - 1);
        } else if (mPointY + (getHeight() / newScale * 0.5) > getHeight()) {
            mTransformY = (mPointY - getHeight()) * (newScale - 1);
        }

        // All phases share one interpolator, and the set keeps its final transform because
        // fill-after is set on it below.
        AnimationSet mAnimationSet = new AnimationSet(true);
        boolean isLastScaled = mLastScale != 1 ? true : false;

        // An earlier zoom is undone inside the same set, pivoting on the old point and animating
        // the old offset back to zero.
        if (isLastScaled) {
            ScaleAnimation mScaleAnimationZoomOut = new ScaleAnimation(mLastScale, 1, mLastScale, 1, ScaleAnimation.ABSOLUTE, mLastRawX, ScaleAnimation.ABSOLUTE, mLastRawY);
            mScaleAnimationZoomOut.setDuration(ZOOM_DURATION);
            mScaleAnimationZoomOut.setFillBefore(false);
            mScaleAnimationZoomOut.setFillAfter(true);
            mAnimationSet.addAnimation(mScaleAnimationZoomOut);

            TranslateAnimation mTranslateAnimationZoomOut = new TranslateAnimation(mLastTransformX, 0, mLastTransformY, 0);
            mTranslateAnimationZoomOut.setDuration(ZOOM_DURATION);
            mAnimationSet.addAnimation(mTranslateAnimationZoomOut);
        }

        ScaleAnimation mScaleAnimation = new ScaleAnimation(1, newScale, 1, newScale, ScaleAnimation.ABSOLUTE, mPointX, ScaleAnimation.ABSOLUTE, mPointY);
        mScaleAnimation.setDuration(ZOOM_DURATION);

        // With an earlier zoom, the zoom-in waits one phase so that it plays after the zoom-out.
        if (isLastScaled) {
            mScaleAnimation.setStartOffset(ZOOM_DURATION);
        }

        mScaleAnimation.setFillBefore(false);
        mScaleAnimation.setFillAfter(true);
        mAnimationSet.addAnimation(mScaleAnimation);

        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, mTransformX, 0, mTransformY);
        mTranslateAnimation.setDuration(ZOOM_DURATION);

        if (isLastScaled) {
            mTranslateAnimation.setStartOffset(ZOOM_DURATION);
        }

        mAnimationSet.addAnimation(mTranslateAnimation);
        mAnimationSet.setFillAfter(true);

        // The listener belongs to the whole set, so start fires when the first phase begins and
        // end fires after the zoom-in finishes.
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the marker and popup from an earlier zoom, looked up in this view's
                // grandparent, so they do not sit over the moving image.
                RelativeLayout iadvParent = (RelativeLayout) getParent().getParent();

                if(iadvParent != null) {
                    ImageView imagePOI = iadvParent.findViewById(R.id.imagePoi);

                    if(imagePOI != null) {
                        imagePOI.setVisibility(View.INVISIBLE);
                        setPopupVisibility(View.INVISIBLE, iadvParent);
                        // Clears the pulsing alpha animation of the earlier marker.
                        imagePOI.setAnimation(null);
                    }

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marker and popup are placed only when a popup layout is given; with null the
                // zoom still runs.
                if (popUpLayout != null) {

                    mPointImage = popUpLayout.findViewById(R.id.imagePoi);

                    // The marker is created once per popup layout and found again by its id on
                    // later zooms.
                    if (mPointImage == null) {
                        mPointImage = new ImageView(getContext());

                        mPointImage.setId(R.id.imagePoi);

                        mPointImage.setImageResource(R.drawable.ellipse);
                        mPointImage.setVisibility(View.INVISIBLE);

                        popUpLayout.addView(mPointImage);
                    }

                    if (clickListener != null) {
                        mPointImage.setOnClickListener(clickListener);
                        mPointImage.setClickable(true);
                    }

                    // The marker sits under roundedLayout, centred horizontally, with a top margin
                    // of 65 % of the arrow size; for example, a 20 px arrow gives 13 px.
                    final RelativeLayout.LayoutParams popupLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    popupLayoutParameters.addRule(RelativeLayout.BELOW, R.id.roundedLayout);
                    popupLayoutParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    int poiPopUpDistance = (int) (getResources().getDimensionPixelSize(R.dimen.poiDownArrowSize) * 0.65);
                    popupLayoutParameters.setMargins(0, poiPopUpDistance, 0, 0);
                    
                    mPointImage.setLayoutParams(popupLayoutParameters);

                    // Reapplying the popup's own params requests a layout before the posted
                    // runnable reads its width and height.
                    final RelativeLayout.LayoutParams layoutParametersPopup = (RelativeLayout.LayoutParams) popUpLayout.getLayoutParams();
                    popUpLayout.setLayoutParams(layoutParametersPopup);

                    // Intrinsic height of the marker drawable, used so that the popup overlaps the
                    // point by half a marker.
                    final int poiHeight = mPointImage.getDrawable().getIntrinsicHeight();

                    // position the popup above the point once its size is known
                    popUpLayout.post(new Runnable() {
                        public void run() {
                            // The scale pivot stays fixed on screen, so the point ends at mPointX
                            // plus the edge offset, and the popup is centred on that spot.
                            // Example: mPointX 200, popup width 300 and mTransformX 100 give 200 -
                            // 150 + 100 = 150.
                            int marginLeft = (int) (mPointX - popUpLayout.getWidth() * 0.5f + mTransformX);
                            // The popup's bottom lands half a marker height below the point.
                            int marginTop = mPointY - popUpLayout.getHeight() + (int) (poiHeight * 0.5f) + (int) mTransformY;
                            int margin = 0;

                            layoutParametersPopup.setMargins(marginLeft, marginTop, margin, margin);
                            popUpLayout.setLayoutParams(layoutParametersPopup);

                            // An empty link keeps the bubble and arrow hidden while the marker
                            // still shows. link must not be null here.
                            if (!link.equals("")) {
                                setPopupVisibility(View.VISIBLE, popUpLayout);
                            } else {
                                setPopupVisibility(View.INVISIBLE, popUpLayout);
                            }

                            // Pulses the marker between 20 % and 80 % opacity, 375 ms each way,
                            // until the animation is cleared.
                            AlphaAnimation pointImageAnimation = new AlphaAnimation(0.2f, 0.8f);
                            pointImageAnimation.setDuration(375);
                            pointImageAnimation.setRepeatCount(Animation.INFINITE);
                            pointImageAnimation.setRepeatMode(Animation.REVERSE);

                            mPointImage.startAnimation(pointImageAnimation);
                            mPointImage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        startAnimation(mAnimationSet);

        // Recorded so that the next call or smoothZoomOut can animate from this zoom back to scale
        // 1.
        mLastScale = newScale;
        mLastRawX = mPointX;
        mLastRawY = mPointY;
        mLastTransformX = mTransformX;
        mLastTransformY = mTransformY;
    }

    /**
     * Calls setVisibility on both lookups without checks, so roundedLayout and
     * poiLinkPopUpArrowDown must exist under parent.
     */
    private void setPopupVisibility(int visbility, RelativeLayout parent) {
        RelativeLayout poiPopUpLayout = parent.findViewById(R.id.roundedLayout);
        poiPopUpLayout.setVisibility(visbility);

        View poiPopUpTriangle = parent.findViewById(R.id.poiLinkPopUpArrowDown);
        poiPopUpTriangle.setVisibility(visbility);
    }

    /**
     * Hides the marker and popup at once, then animates from the recorded zoom back to scale 1 and
     * zero offset over 500 ms.
     */
    public void smoothZoomOut() {

        RelativeLayout iadvParent = (RelativeLayout) getParent().getParent();

        if(iadvParent != null) {
            ImageView imagePOI = iadvParent.findViewById(R.id.imagePoi);

            if(imagePOI != null) {
                imagePOI.setVisibility(View.INVISIBLE);
                setPopupVisibility(View.INVISIBLE, iadvParent);
                imagePOI.setAnimation(null);
            }

        }

        AnimationSet mAnimationSet = new AnimationSet(true);

        ScaleAnimation mScaleAnimationZoomOut = new ScaleAnimation(mLastScale, 1, mLastScale, 1, ScaleAnimation.ABSOLUTE, mLastRawX, ScaleAnimation.ABSOLUTE, mLastRawY);
        mScaleAnimationZoomOut.setDuration(500);
        // Fill-before applies the starting zoom immediately, so the image starts the animation at
        // its current zoom instead of at scale 1.
        mScaleAnimationZoomOut.setFillBefore(true);
        mScaleAnimationZoomOut.setFillAfter(true);
        mAnimationSet.addAnimation(mScaleAnimationZoomOut);

        TranslateAnimation mTranslateAnimationZoomOut = new TranslateAnimation(mLastTransformX, 0, mLastTransformY, 0);
        mTranslateAnimationZoomOut.setDuration(500);
        mAnimationSet.addAnimation(mTranslateAnimationZoomOut);
        startAnimation(mAnimationSet);

        // The pivot fields keep their old values. With mLastScale at 1, the next zoom-in skips its
        // zoom-out phase and never reads them.
        mLastScale = 1;
        mLastTransformX = 0;
        mLastTransformY = 0;
    }

    /**
     * Example: a 500 px tall bitmap shown 1000 px tall gives 2, so bitmap y 100 maps to view y
     * 200. Must run before smoothZoomToPosition for points to be mapped.
     */
    public void setImage(Bitmap bm, int iadvHeightApadtedToWidth) {
        super.setImageBitmap(bm);
        mBitmapScale = (float)iadvHeightApadtedToWidth / bm.getHeight();
    }

}
