/*
 * Pages through photos in a ViewPager, one zoomable TouchImageView per page, from either the given
 * Photo list or, when that list is null, a single picture described by the IPictureFragment
 * callback. instantiateItem builds each page, loads its URL with Glide and shows the callback's
 * spinner until the load ends. setPrimaryItem reports the page counter, title and position back to
 * the callback. Live pages are kept by position in mTouchViews so the callback side can reach the
 * visible one. destroyItem drops those pages again.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.interfaces.IPictureFragment;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.customViews.TouchImageView;

public class ImageAdapter extends PagerAdapter {
	private static final String TAG = "ImageAdapter";

	private Context mContext;
	/**
	 * Holds only the pages the pager currently keeps alive: filled in instantiateItem, emptied in
	 * destroyItem.
	 */
	private HashMap<Integer, TouchImageView> mTouchViews = new HashMap<Integer, TouchImageView>();
	/**
	 * Starts at -1 so the first setPrimaryItem call, at position 0, always counts as a change and
	 * reports the counter and title.
	 */
	private int mLastPosition;
	private List<Photo> mPhotoList;
	/**
	 * Titles at the same index as mPhotoList, so setPrimaryItem can look one up by page position.
	 */
	private LinkedList<String> mTitlePhoto;
	private IPictureFragment iPictureFragment;

	

	public ImageAdapter(Context context, List<Photo> photoList, IPictureFragment pictureFragmentCB) {
		mContext = context;
		mLastPosition = -1;
		mTitlePhoto = new LinkedList<String>();
		mPhotoList = photoList;
		iPictureFragment = pictureFragmentCB;

		if (photoList != null) {
			for (int i = 0; i < mPhotoList.size(); i++) {
				mTitlePhoto.add(mPhotoList.get(i).getName());
			}
		} else {
			
			// single picture given by the fragment
			mPhotoList = new ArrayList<Photo>();
			// The single-picture case is wrapped in a one-element Photo list, so getCount and
			// instantiateItem need no special case for it.
			mPhotoList.add(new Photo(-1L, iPictureFragment.getPictureLabel(), iPictureFragment.getPictureURL()
					, "", 0, GlobalPreferences.getInstance().getCurrentConventionLong()));
			
			mTitlePhoto.add(iPictureFragment.getPictureLabel());
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls setPrimaryItem over and over during layout and scrolling; this guard
		// reports only when the page really changes. For example, position 2 of 5 photos gives the
		// counter "3 <of label> 5".
		if (mLastPosition != position) {
			mLastPosition = position;
			
			// set image title
			iPictureFragment.setImgCounter(""+(position + 1 + " " +
					L.get(LKey.DASHBOARD_LBL_OF) + " " + mPhotoList.size()));
			iPictureFragment.setImgTitle(mTitlePhoto.get(position));
			iPictureFragment.setPos(position);
			
		}
	}

	@Override
	public int getCount() {
		return mPhotoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key object, so identity comparison is
        // enough.
        return view == ((ImageView) object);
    }

    @Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iPictureFragment.showHideDetailView();
			}
		});

		imageView.setContentDescription(L.get(LKey.GALLERY_LBL_PICTURE));
		// Both listener methods return false, so Glide still delivers the image or error to the
		// target; they only hide the spinner.
		MeaGlide.with(mContext).load(mPhotoList.get(position).getUrl())
				.apply(new RequestOptions()
						.placeholder(R.drawable.placholder_gallery)
						.override(3000, 3000) // hard limit
						.fitCenter()
						.dontAnimate())
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						iPictureFragment.hideSpinner();
						return false;
					}
					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						iPictureFragment.hideSpinner();
						return false;
					}
				})
				.into(new DrawableImageViewTarget(imageView) {

					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						iPictureFragment.showSpinner();
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						iPictureFragment.hideSpinner();
					}
				});
		container.addView(imageView);
		// Replaces any earlier view stored for the same position.
		mTouchViews.put(position, imageView);

		iPictureFragment.resetTimerDetailView();
		return imageView;
	}

	/**
	 * Returns null for a position the pager has not instantiated or has already destroyed.
	 */
	public TouchImageView getCurrentImageView(int currentItem) {
		return mTouchViews.get(currentItem);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches drawable callbacks and clears all image sources so the removed view stops
		// referring to the loaded image. The container must be a ViewPager for the cast below.
		ImageView view = (ImageView) object;
        if (view.getDrawable() != null) {
            view.getDrawable().setCallback(null);
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        view.setBackground(null);
        view.setImageDrawable(null);
        view.setImageBitmap(null);

        ((ViewPager) container).removeView(view);
        mTouchViews.remove(position);
    }
}
