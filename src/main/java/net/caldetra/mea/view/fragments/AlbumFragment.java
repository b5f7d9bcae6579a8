/*
 * Shows the photos of one album in the current convention: a few fixed image slots at the top, and
 * a grid when there are more photos than slots. The album id travels in the fragment arguments,
 * from newInstance to onCreate. Each onStart queries the database, sizes the slots from the screen
 * width and loads thumbnails into them. Each slot opens PictureFragment at that photo. The menu
 * callbacks keep isMenuOpen current, so while the menu is open a tap closes the menu instead.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.interfaces.menu.MenuVisibilityNotifier;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbumDao;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaGlide;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.GalleryGridAdapter;
import net.caldetra.mea.view.customViews.ExpandableHeightGridView;

import org.greenrobot.greendao.query.QueryBuilder;

public class AlbumFragment extends MeaFragment implements MenuVisibilityNotifier {

    private static final String TAG = "AlbumFragment";

    /**
     * Album whose photos are listed; onCreate replaces it with the ALBUM_ID argument, which reads
     * as 0 when arguments exist but lack that key.
     */
    private long mAlbumID = 1;
    private View mLayout;

    private ExpandableHeightGridView galleryGrid;

    /**
     * Fixed image slots, rebuilt on every onStart; index 0 is always the large hero slot and the
     * rest are the small tiles.
     */
    private List<ImageView> imagesViews;

    /**
     * Set by menuIsOpen and cleared by menuIsHidden; image click listeners read it at tap time,
     * not when they are created.
     */
    private boolean isMenuOpen = false;


    /**
     * The id goes into the arguments bundle rather than a field, so it survives the system
     * recreating the fragment; onCreate reads it back.
     */
    public static AlbumFragment newInstance(long albumID){
        AlbumFragment albumFragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putLong( "ALBUM_ID", albumID );
        albumFragment.setArguments( args );
        return albumFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d( TAG, "onCreate" );

        if(getArguments() != null){
            mAlbumID = getArguments().getLong( "ALBUM_ID", 0 );
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d( TAG, "onCreateView" );
        mLayout = inflater.inflate( R.layout.fragment_album, container, false);
        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d( TAG, "onStart" );

        // Photos of the current convention, joined on photo id through the PhotoHavePhotoAlbum
        // link table to keep only those in mAlbumID, sorted by Position ascending; since this runs
        // in onStart, returning to the fragment re-reads the database.
        List<Photo> photos = new ArrayList<>();
        //Getting Photos
        QueryBuilder<Photo> photoQueryBuilder = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
        photoQueryBuilder.where( PhotoDao.Properties.Convention_id.eq( GlobalPreferences.getInstance().getCurrentConventionString() ) );
        photoQueryBuilder.join( PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id ).where( PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.eq( mAlbumID ) );
        photoQueryBuilder.orderAsc( PhotoDao.Properties.Position );
        photos.addAll( photoQueryBuilder.list() );

        imagesViews = new ArrayList<>();
        TextView noImageText = (TextView) mLayout.findViewById( R.id.noImageText );

        ScrollView svGallery = (ScrollView) mLayout.findViewById( R.id.scrollViewGallery );
        RelativeLayout noImagesWrapper = (RelativeLayout) mLayout.findViewById( R.id.noImagesWrapper );

        final int curLen;
        // With no photos only the no-images message is shown and the whole scroll view is hidden,
        // so none of the slot or grid setup below runs.
        if(photos.size() == 0){
            noImagesWrapper.setVisibility( View.VISIBLE );
            svGallery.setVisibility( View.GONE );

            noImageText.setText( L.get(LKey.GALLERY_LBL_NO_GALLERY) );
            noImageText.setTextColor( mColors.getLighterFontColor());

        } else {
            noImagesWrapper.setVisibility( View.GONE );
            svGallery.setVisibility( View.VISIBLE );
            mLayout.findViewById( R.id.heroGalleryImage ).setContentDescription( L.get( LKey.GALLERY_LBL_PICTURE ) );
            mLayout.findViewById( R.id.galleryImagePos1 ).setContentDescription( L.get( LKey.GALLERY_LBL_PICTURE ) );
            mLayout.findViewById( R.id.galleryImagePosTab1 ).setContentDescription( L.get( LKey.GALLERY_LBL_PICTURE ) );
            mLayout.findViewById( R.id.galleryImagePos2 ).setContentDescription( L.get( LKey.GALLERY_LBL_PICTURE ) );
            mLayout.findViewById( R.id.galleryImagePosTab2 ).setContentDescription( L.get( LKey.GALLERY_LBL_PICTURE ) );

            // the first image is the large hero image, the rest are the smaller ones beside it
            if(Utils.isTablet( mActivity )){
                // Tablets get five slots (hero plus four tiles) and phones three (hero plus two);
                // the list order is the order photos fill the slots.
                imagesViews.add( (ImageView) mLayout.findViewById( R.id.heroGalleryImage ) );
                imagesViews.add( (ImageView) mLayout.findViewById( R.id.galleryImagePos1 ) );
                imagesViews.add( (ImageView) mLayout.findViewById( R.id.galleryImagePosTab1 ) );
                imagesViews.add( (ImageView) mLayout.findViewById( R.id.galleryImagePos2 ) );
                imagesViews.add( (ImageView) mLayout.findViewById( R.id.galleryImagePosTab2 ) );
            } else {
                imagesViews.add( (ImageView) mLayout.findViewById( R.id.heroGalleryImage ) );
                imagesViews.add( (ImageView) mLayout.findViewById( R.id.galleryImagePos1 ) );
                imagesViews.add( (ImageView) mLayout.findViewById( R.id.galleryImagePos2 ) );

            }

            // curLen is the smaller of photo count and slot count, so a slot is never filled
            // without a photo, e.g. 2 photos on a phone fill only slots 0 and 1.
            if(photos.size() <= imagesViews.size()){
                curLen = photos.size();
            } else {
                curLen = imagesViews.size();
            }

            for(int i = 0; i < curLen; i++){

                // The hero spans two columns: on a tablet half the width minus 4dp, made square;
                // on a phone two thirds of the width minus 3dp, e.g. width 1080 gives 720 minus
                // 3dp in pixels, with the height one pixel more.
                if(i == 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagesViews.get( i ).getLayoutParams();
                    if(Utils.isTablet( mActivity )){
                        params.height = (int) ((AppSettings.screenWidth/4 * 2) - Utils.convertDpToPixel( 4 ));
                        params.width = params.height;
                    } else {
                        params.width = (int) ((AppSettings.screenWidth/3 * 2) - Utils.convertDpToPixel( 3 ));
                        params.height = params.width + 1;
                    }
                    imagesViews.get( i ).setLayoutParams( params );
                } else {
                    // Small tiles span one column: a quarter of the width minus 4dp plus one
                    // pixel, square, on tablets; a third of the width minus 3dp on phones, with
                    // the height two pixels larger than the width.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagesViews.get( i ).getLayoutParams();
                    if(Utils.isTablet( mActivity )){
                        params.height = (int) (AppSettings.screenWidth/4 - Utils.convertDpToPixel( 4 )) + 1;
                        params.width = params.height;
                    } else {
                        params.width = (int) (AppSettings.screenWidth/3 - Utils.convertDpToPixel( 3 ));
                        params.height = params.width + 2;
                    }
                    imagesViews.get( i ).setLayoutParams( params );
                }

                // A fresh placeholder is fetched and tinted with the lighter font color for each
                // slot, and shows until the thumbnail arrives.
                Drawable d = ContextCompat.getDrawable(requireContext(),
                        R.drawable.placeholder );


                d.setColorFilter( mColors.getLighterFontColor(), PorterDuff.Mode.SRC_ATOP );


                MeaGlide.with(this)
                        .load( photos.get( i ).getThumbnail() )
                        .apply( new RequestOptions().placeholder( d ) )
                        .into( imagesViews.get( i ) );

                // The anonymous listener can only capture an effectively final local, so the loop
                // index is copied here.
                final int finalI = i;
                imagesViews.get( i ).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isMenuOpen){
                            // PictureFragment receives the whole ordered list plus the tapped
                            // index and album id, so it can start at that photo.
                            PictureFragment fragment = new PictureFragment( photos, finalI, mAlbumID );
                            mViewController.changeFragment( fragment, true, true );
                        } else {
                            mViewController.closeMenu();
                        }
                    }
                } );

                // Only filled slots are made visible; unused slots keep the visibility set in the
                // layout.
                imagesViews.get( i ).setVisibility( View.VISIBLE );
            }

            // The grid is set up only when photos remain after the slots, e.g. 7 photos on a phone
            // (3 slots) set up the grid.
            if(photos.size() > curLen){
                galleryGrid = (ExpandableHeightGridView) mLayout.findViewById(R.id.galleryGridView);

                galleryGrid.setHorizontalSpacing( (int) Utils.convertDpToPixel( 2 ));
                galleryGrid.setVerticalSpacing((int) Utils.convertDpToPixel( 2 ));
                galleryGrid.setExpanded(true);

                // Only tablets set the column count here; phones keep the count from the layout.
                if(Utils.isTablet( mActivity )){
                    galleryGrid.setNumColumns( 4 );
                }

                // The adapter is given the full photo list and the album id, not just the photos
                // left after the slots.
                GalleryGridAdapter ggAdapter = new GalleryGridAdapter( mLayout.getContext(), photos, mAlbumID );
                galleryGrid.setAdapter( ggAdapter );

                enableSaveGridViewPosition( galleryGrid );
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbind();
    }

    /**
     * Called from onDestroy; it only writes a log entry.
     */
    public void unbind(){
        Log.w( TAG, "unbinding only in dev build");
    }

    @Override
    public void menuIsHidden() {
        Log.w( TAG, "menuIsHidden" );
        isMenuOpen = false;
    }

    @Override
    public void menuIsOpen() {
        Log.w( TAG, "menuisOpen" );

        isMenuOpen = true;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

}
