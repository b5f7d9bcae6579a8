/*
 * Supplies image cells for a grid of an album's photos and skips the leading photos of the list:
 * five on tablets and three otherwise. Cells show Glide-loaded thumbnails at a fixed height
 * derived from the screen width. A tap opens PictureFragment on the full list at the tapped
 * photo's index. The MenuVisibilityNotifier callbacks keep isMenuOpen current, and while the menu
 * is open a tap only closes it.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.interfaces.menu.MenuVisibilityNotifier;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.fragments.PictureFragment;

public class GalleryGridAdapter extends BaseAdapter implements MenuVisibilityNotifier {
    private static final String TAG = GalleryGridAdapter.class.getSimpleName();

    private Context mContext;
    private List<Photo> mPhotoList;
    /**
     * A subList view of mPhotoList, not a copy. Per the List contract, structural changes to the
     * full list after construction leave this view undefined.
     */
    private List<Photo> mPhotoSubList;
    private ViewController mViewController;
    private int mPictureHeight = 0;
    private String mDefaultAltText;
    private boolean isMenuOpen = false;
    private Long mAlbumId;

    public GalleryGridAdapter(Context c, List<Photo> photolist, long albumId) {
        mContext = c;
        mViewController = ViewController.getInstance();
        mPhotoList = photolist;
        mAlbumId = albumId;
        mDefaultAltText = L.get(LKey.GALLERY_LBL_PICTURE);
        if (Utils.isTablet(mContext)) {
            // Column width minus 3 dp of spacing, plus 1 px. For a screenWidth of 1080 on a tablet
            // at 2 px per dp, 1080 / 4 = 270, minus 6 is 264, plus 1 gives 265 px.
            mPictureHeight = (int) (AppSettings.screenWidth / 4 - Utils.convertDpToPixel(3)) + 1;
            // subList throws IndexOutOfBoundsException if the list holds fewer than 5 photos here,
            // or fewer than 3 in the other branch, so the caller must pass at least that many.
            mPhotoSubList = mPhotoList.subList(5, mPhotoList.size());
        } else {
            mPictureHeight = (int) (AppSettings.screenWidth / 3 - Utils.convertDpToPixel(3)) + 1;
            mPhotoSubList = mPhotoList.subList(3, mPhotoList.size());
        }
    }

    @Override
    public int getCount() {
        if (mPhotoSubList != null) {
            return mPhotoSubList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Photo photo = mPhotoSubList.get(position);
        ImageView imageView;
        // Only new cells get their size, crop and black background; recycled convertViews keep
        // them and just get a new image, description and listener.
        if (convertView == null) {
            imageView = new ImageView(parent.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    mPictureHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.BLACK);
        } else {
            imageView = (ImageView) convertView;
        }

        MeaGlide.with(parent.getContext())
                .load(photo.getThumbnail())
                .apply(new RequestOptions().placeholder(R.drawable.placeholder))
                .into(imageView);

        imageView.setContentDescription(mDefaultAltText);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the menu is open, a tap closes the menu instead of opening the picture.
                if (!isMenuOpen) {
                    int givenPosition;
                    // Maps the grid position back to the full list. On a phone, cell 0 is photo 3,
                    // so PictureFragment gets the whole list and the photo's index within it.
                    if (Utils.isTablet(mContext)) {
                        givenPosition = position + 5;
                    } else {
                        givenPosition = position + 3;
                    }
                    PictureFragment picture = new PictureFragment(mPhotoList, givenPosition, mAlbumId);

                    mViewController.changeFragment(picture, true, false);

                } else {
                    mViewController.closeMenu();
                }
            }
        });

        return imageView;
    }

    @Override
    public void menuIsHidden() {
        Log.e(TAG, "menuIsHidden");
        isMenuOpen = false;
    }

    @Override
    public void menuIsOpen() {
        Log.e(TAG, "menuisOpen");
        isMenuOpen = true;
    }
}
