package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.caldetra.mea.util.MeaGlide;

/**
 * Slide show of images loaded from URLs: every swapMs the next image fades in over fadeInOutMs
 * while it slowly zooms and drifts between a random scale from minScaleFactor to maxScaleFactor
 * and another (the Ken Burns effect). After the last image the first comes again. A LoopViewPager
 * given by setPager follows each swap, and a page picked in it is shown at once (forceSelected).
 */
public class KenBurnsView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    private final ImageView[] mImageViews = new ImageView[2];
    private int mActiveView = 0;

    private final List<String> mUrls = new ArrayList<>();
    private int mCurrentIndex = -1;
    private long mSwapMs = 5000;
    private long mFadeInOutMs = 1000;
    private float mMaxScaleFactor = 1.5f;
    private float mMinScaleFactor = 1f;
    private LoopViewPager mPager;

    private final Runnable mSwapRunnable = new Runnable() {
        @Override
        public void run() {
            if (mUrls.size() > 1) {
                showImage((mCurrentIndex + 1) % mUrls.size());
                if (mPager != null && mPager.getRealCurrentItem() != mCurrentIndex) {
                    mPager.showNext();
                }
                mHandler.postDelayed(this, mSwapMs);
            }
        }
    };

    public KenBurnsView(Context context) {
        super(context);
        init(context);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KenBurnsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAlpha(0f);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mImageViews[i] = imageView;
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        for (ImageView imageView : mImageViews) {
            imageView.setScaleType(scaleType);
        }
    }

    public void setSwapMs(long swapMs) {
        mSwapMs = swapMs;
    }

    public void setFadeInOutMs(long fadeInOutMs) {
        mFadeInOutMs = fadeInOutMs;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        mMaxScaleFactor = maxScaleFactor;
    }

    public void setMinScaleFactor(float minScaleFactor) {
        mMinScaleFactor = minScaleFactor;
    }

    public void setPager(LoopViewPager pager) {
        mPager = pager;
    }

    /**
     * Replaces the images, shows the first and starts swapping.
     */
    public void loadStrings(List<String> urls) {
        mUrls.clear();
        mUrls.addAll(urls);
        mCurrentIndex = -1;
        mHandler.removeCallbacks(mSwapRunnable);
        if (!mUrls.isEmpty()) {
            showImage(0);
            // Swapping runs only on screen: onAttachedToWindow starts it, onDetachedFromWindow stops it.
            if (isAttachedToWindow()) {
                mHandler.postDelayed(mSwapRunnable, mSwapMs);
            }
        }
    }

    /**
     * Shows the image at position now, and the next swap comes a full swapMs later.
     */
    public void forceSelected(int position) {
        if (position < 0 || position >= mUrls.size() || position == mCurrentIndex) {
            return;
        }
        mHandler.removeCallbacks(mSwapRunnable);
        showImage(position);
        mHandler.postDelayed(mSwapRunnable, mSwapMs);
    }

    private void showImage(int index) {
        mCurrentIndex = index;
        ImageView outgoing = mImageViews[mActiveView];
        mActiveView = (mActiveView + 1) % mImageViews.length;
        ImageView incoming = mImageViews[mActiveView];

        incoming.animate().cancel();
        outgoing.animate().cancel();
        MeaGlide.with(getContext()).load(mUrls.get(index)).into(incoming);
        incoming.bringToFront();

        float fromScale = randomScale();
        float toScale = randomScale();
        incoming.setScaleX(fromScale);
        incoming.setScaleY(fromScale);
        incoming.setTranslationX(randomShift(fromScale, getWidth()));
        incoming.setTranslationY(randomShift(fromScale, getHeight()));
        incoming.setAlpha(0f);
        incoming.animate().alpha(1f).setDuration(mFadeInOutMs).start();
        incoming.animate()
                .scaleX(toScale).scaleY(toScale)
                .translationX(randomShift(toScale, getWidth()))
                .translationY(randomShift(toScale, getHeight()))
                .setDuration(mSwapMs + mFadeInOutMs)
                .start();
        outgoing.animate().alpha(0f).setDuration(mFadeInOutMs).start();
    }

    private float randomScale() {
        return mMinScaleFactor + mRandom.nextFloat() * (mMaxScaleFactor - mMinScaleFactor);
    }

    /**
     * A shift that keeps the scaled image covering the view: at most half the extra size.
     */
    private float randomShift(float scale, int size) {
        float room = (scale - 1f) * size / 2f;
        return (mRandom.nextFloat() * 2f - 1f) * room;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(mSwapRunnable);
        if (mUrls.size() > 1) {
            mHandler.postDelayed(mSwapRunnable, mSwapMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mSwapRunnable);
        super.onDetachedFromWindow();
    }
}
