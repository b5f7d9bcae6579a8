/*
 * Shows photos full screen in a ViewPager, with a top and bottom overlay that fades in and out and
 * hides itself 4000 ms after it appears, plus optional save and share actions. The photo list and
 * start index come from the constructor or from initDeepLinkParams and are handed to ImageAdapter
 * in onCreateView. The adapter reports page changes, titles and taps back through the
 * IPictureFragment callbacks built in onCreate. Saving and sharing both read the bitmap of the
 * page at mPosition; sharing writes it to a JPEG kept in mSharedFile, which is deleted when the
 * page changes or the view is destroyed. onResume and onPause start and stop the orientation
 * sensor, whose readings pick the requested screen orientation.
 */
package net.caldetra.mea.view.fragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.database.customQueries.GalleryQueries;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.interfaces.IPictureFragment;
import net.caldetra.mea.interfaces.OrientationListener;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.CapturePhotoUtils;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.OrientationSensor;
import net.caldetra.mea.util.PermissionHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.ImageAdapter;
import net.caldetra.mea.view.customViews.TouchImageView;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

/**
 * Registered as the activity's back button listener from onCreate until onDestroy, and as the
 * orientation sensor's listener from onResume until onPause.
 */
public class PictureFragment extends MeaFragment implements OrientationListener, BackButtonListener {

    private static final String TAG = "PictureFragment";
    private View mLayout;

    private ImageView mBackIcon;
    private ImageView mDownloadIcon;
    private ImageView mShareIcon;

    /**
     * Static, so the name set through setName is shared by every PictureFragment instance rather
     * than held per fragment.
     */
    private static String mName;

    private ViewPager mViewPager;
    private List<Photo> mPhotos;
    private ImageAdapter mAdapter;
    private boolean mDisplayBottomLayout = true;
    /**
     * Records which action asked for storage permission, 1 for save and 2 for share, so
     * onRequestPermissionsResult can replay that action once the permission is granted.
     */
    private int mRequestPermission;
    private PermissionHelper mPermissionHelper = new PermissionHelper();
    /**
     * JPEG written by getLocalBitmapUri for sharing; while it exists it is reused by later shares,
     * and DeleteFromFileSystem deletes it and clears this field.
     */
    private File mSharedFile;
    /**
     * Start time of the current share, used only to log how long building the share intent took.
     */
    private long mTime;

    /**
     * Single-picture URL, set by the two-string constructor or by a deep link whose path does not
     * have four parts; the adapter reads it through getPictureURL.
     */
    private String mCachedPictureUrl;
    private String mPictureName;

    private IPictureFragment Callbacks;
    /**
     * The runnable toggles the overlay and is posted with a 4000 ms delay whenever the overlay
     * appears, so it hides it again.
     */
    private Runnable mDetailedInformationRunnable;
    private Handler mDetailedInformationHandler;

    private OrientationSensor mOrientationSensor;
    /**
     * Rotation treated as upright portrait; orientationChanged compares sensor readings with this
     * value and with it plus and minus 90.
     */
    private int mStartRotation;

    private int mId;
    /**
     * Zero-based index into mPhotos of the current page, kept in step with the pager through the
     * setPos callback.
     */
    private int mPosition;
    private String mAlbumName;

    /**
     * No-argument form leaves mPhotos null and the position at 0.
     */
    public PictureFragment() {
    }

    /**
     * Shows a single cached picture by URL; mPhotos stays null, so the adapter is built with a
     * null list.
     */
    public PictureFragment(String cachedPictureURL, String pictureName) {
        this.mCachedPictureUrl = cachedPictureURL;
        this.mPictureName = pictureName;
        this.mId = 0;
    }

    /**
     * Copies the given list into a new one, then looks up the album name by id and the id and name
     * of the photo at position, so position must be a valid index into photos. With null photos
     * only the position is stored.
     */
    public PictureFragment(List<Photo> photos, int position, long id) {

        mPosition = position;
        if (photos != null) {
            mPhotos = new ArrayList<>();
            mPhotos.addAll(photos);
            mAlbumName = mDaoSession.getPhotoAlbumDao().load(id).getName();
            mId = (int) mPhotos.get(mPosition).getId();
            mPictureName = mPhotos.get(mPosition).getName();
        }

    }

    public void useFullScreen(){
        this.useFullScreen = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removed again in onDestroy, so back presses reach backButtonPressed for the whole life
        // of the fragment.
        mActivity.setBackButtonListener(this);

        // The adapter drives the fragment through these callbacks: page changes update mPosition,
        // title and counter text go into the overlay, taps toggle the overlay, and interactions
        // restart its hide timer.
        Callbacks = new IPictureFragment() {
            @Override
            public void setPos(int pos) {
                setPosition(pos);
            }

            @Override
            public void setImgTitle(String title) {
                setImageTitle(title);
            }

            @Override
            public void setImgCounter(String counter) {
                setImageCounter(counter);
            }

            @Override
            public void showHideDetailView() {
                PictureFragment.this.showHideDetails();
            }

            @Override
            public void showSpinner() {
                // getView is null before onCreateView returns and after the view is destroyed, so
                // a late adapter call changes nothing then.
                if (getView() != null) {
                    getView().findViewById(R.id.spinner).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideSpinner() {
                if (getView() != null) {
                    getView().findViewById(R.id.spinner).setVisibility(View.GONE);
                }
            }

            @Override
            public void resetTimerDetailView() {
                PictureFragment.this.resetTimerForDetailedImformation();
            }

            @Override
            public String getPictureLabel() {
                return PictureFragment.this.getPictureName();
            }

            @Override
            public String getPictureURL() {
                return PictureFragment.this.getImageURL();
            }

        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Inflated without attaching, because the framework adds the returned view to container
        // itself.
        mLayout = inflater.inflate(R.layout.picture_fragment, container, false);

        mBackIcon = mLayout.findViewById(R.id.backIcon);
        mDownloadIcon = mLayout.findViewById(R.id.downloadIcon);
        mShareIcon = mLayout.findViewById(R.id.shareIcon);
        mLayout.setBackgroundColor(Color.BLACK);

        mBackIcon.setContentDescription(L.get(LKey.GENERAL_BTN_BACK));
        mDownloadIcon.setContentDescription(L.str(R.string.tb_gallery_download));
        mShareIcon.setContentDescription(L.get(LKey.GALLERY_BTN_SHARE));

        mViewPager = mLayout.findViewById(R.id.view_pager);

        mOrientationSensor = OrientationSensor.getInstance();
        // The upright reference comes from AppSettings on each view creation, not from the
        // device's current rotation.
        mStartRotation = AppSettings.defaultRotation;

        // The same preference is checked again in enableOnClickListeners and
        // disableOnClickListeners, so hidden icons never get listeners.
        if (!mGlobalPreferences.getGallerySharingEnabled()) {
            mLayout.findViewById(R.id.downloadIcon).setVisibility(View.GONE);
            mLayout.findViewById(R.id.shareIcon).setVisibility(View.GONE);
        }

        // mPhotos may still be null here, for the single-picture constructor or when no deep link
        // filled it.
        mAdapter = new ImageAdapter(mLayout.getContext(), mPhotos, Callbacks);
        mViewPager.setAdapter(mAdapter);
        // setCurrentItem comes after setAdapter so the pager has pages to move to; mPosition is
        // the index from the constructor or the deep link.
        mViewPager.setCurrentItem(mPosition);

        return mLayout;

    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        enableOnClickListeners();

        // Handler and runnable are rebuilt on every onStart, so removeCallbacks calls only cancel
        // posts made since this start.
        mDetailedInformationHandler = new Handler();
        mDetailedInformationRunnable = new Runnable() {
            @Override
            public void run() {
                PictureFragment.this.showHideDetails();
            }
        };

        // Status bar colouring needs API 21; the translucent flag is cleared so the black colour
        // is drawn instead of a see-through bar.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(mActivity.getResources().getColor(R.color.black));
        }

    }

    private void enableOnClickListeners() {

        // Back closes the dialog when the fragment is shown as one, else pops the fragment back
        // stack.
        mBackIcon.setOnClickListener(v -> {
            if (getDialog() != null) {
                getDialog().dismiss();
            } else {
                getFragmentManager().popBackStack();
            }
        });
        if (mGlobalPreferences.getGallerySharingEnabled()) {
            mDownloadIcon.setOnClickListener(v -> {
                mRequestPermission = 1;
                // When the helper returns true the save runs at once; when it returns false the
                // save is left to onRequestPermissionsResult, which checks mRequestPermission.
                if (mPermissionHelper.requestWriteExternalStoragePermission(PictureFragment.this)) {
                    Log.d(TAG, "Write External Storage permission granted");
                    showSmallSpinner();
                    new SaveTask().execute();
                }
            });
            mShareIcon.setOnClickListener(v -> {
                mRequestPermission = 2;
                if (mPermissionHelper.requestWriteExternalStoragePermission(PictureFragment.this)) {
                    Log.d(TAG, "Write External Storage permission granted");
                    shareImage();
                }

            });
        }
    }

    /**
     * Called when the overlay is hidden, so taps on the faded-out icons do nothing until the
     * overlay shows again.
     */
    private void disableOnClickListeners() {

        mBackIcon.setOnClickListener(null);
        if (mGlobalPreferences.getGallerySharingEnabled()) {
            mShareIcon.setOnClickListener(null);
            mDownloadIcon.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Paired with stopOrientationTracking in onPause, so the orientation only follows the
        // device while the fragment is resumed.
        startOrientationTracking();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        mActivity.removeBackButtonListener(this);
        super.onDestroy();
    }

    /**
     * Parses a slash-separated link. With exactly four parts, part 2 is an album id and part 3 a
     * photo id: the album's photos are loaded and the page of that photo is chosen. With another
     * part count, the photo at part 3 is loaded by id and only its URL is kept. Example:
     * x/gallery/7/42 splits into four parts, so album 7 is loaded and photo 42's page is chosen.
     * Any parse or lookup exception returns false; a link without a slash returns true and changes
     * nothing.
     */
    @Override
    public boolean initDeepLinkParams(String params) {
        String splitUrl[] = params.split("/");

        if (splitUrl.length > 1) {
            try {
                long deepLinkId = Long.parseLong(splitUrl[3]);
                if (splitUrl.length == 4) {
                    mPhotos = new ArrayList<>();
                    mPhotos.addAll(GalleryQueries.getInstance().getPhotosByAlbumId(Long.parseLong(splitUrl[2])));
                    mId = (int) deepLinkId;
                    // The loop does not break, so if several photos carry the id the last match
                    // sets mPosition from its stored position field.
                    for (Photo p : mPhotos) {
                        if (p.getId() == mId) {
                            mPosition = p.getPosition();
                        }
                    }

                    // Stored positions are treated as one-based: with 5 photos and position 3, the
                    // check 5 >= 3 holds and the page index becomes 2.
                    if (mPhotos.size() >= mPosition) {
                        mPosition = mPosition - 1;
                    }
                } else {
                    mCachedPictureUrl = mDaoSession.getPhotoDao().load(deepLinkId).getUrl();
                }
            } catch (Exception ex) {
                Log.ex(ex);
                Log.e(TAG, "exception occurred");
                return false;
            }
        }
        return true;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String mName) {
        PictureFragment.mName = mName;
    }

    /**
     * Looks the view up in mLayout on each call, so it only works after onCreateView has run.
     */
    public void setImageCounter(String text) {
        MeaRegularTextView imageCounter = mLayout.findViewById(R.id.imageCounter);
        imageCounter.setText(text);
        imageCounter.setTextColor(Color.WHITE);
    }

    public void setImageTitle(String text) {
        MeaRegularTextView albumTitle = mLayout.findViewById(R.id.albumName);
        MeaRegularTextView imageTitle = mLayout.findViewById(R.id.imageName);

        // The album line is shown only when the gallery has more than one album; otherwise it is
        // removed and only the image name shows.
        if (GalleryFragment.getAlbumCount() > 1) {
            albumTitle.setText(mAlbumName);
            albumTitle.setTextColor(Color.WHITE);
        } else {
            albumTitle.setVisibility(View.GONE);
        }

        imageTitle.setText(text);
        imageTitle.setTextColor(Color.WHITE);
    }

    public void setPosition(int position) {
        // The current position is always kept. After a page change with a share file present,
        // the file is also deleted, so later saves and shares use the new index.
        if (mSharedFile == null || mPosition == position) {
            mPosition = position;
        } else {
            // DeleteFromFileSystem clears mSharedFile in onPostExecute, and only after the delete
            // succeeds.
            new DeleteFromFileSystem().execute();
            mPosition = position;
        }
    }

    public String getImageURL() {
        return mCachedPictureUrl;
    }

    public String getPictureName() {
        return mPictureName;
    }

    public List<Photo> getPhotoList() {
        return mPhotos;
    }

    /**
     * Toggles the overlay. When it is visible, both bars fade out over 250 ms, the icon listeners
     * are detached and the pending auto-hide is cancelled. When it is hidden, they fade in, the
     * listeners are reattached and the runnable is scheduled to hide them after 4000 ms.
     */
    public void showHideDetails() {
        RelativeLayout topLayout = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.topLayout);
        LinearLayout bottomLayout = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.bottomLayout);

        // Clearing any running fade first means a quick second tap starts a fresh animation
        // instead of stacking on the old one.
        topLayout.clearAnimation();
        bottomLayout.clearAnimation();

        if (topLayout.getVisibility() == View.VISIBLE) {
            disableOnClickListeners();
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(250);
            // setFillAfter keeps the final alpha once the fade ends.
            animation.setFillAfter(true);

            topLayout.startAnimation(animation);
            // Visibility switches at once, and the animation only shapes how it looks; topLayout's
            // visibility is what the next toggle and resetTimerForDetailedImformation check.
            topLayout.setVisibility(View.GONE);

            bottomLayout.startAnimation(animation);
            bottomLayout.setVisibility(View.GONE);
            mDetailedInformationHandler.removeCallbacks(mDetailedInformationRunnable);
        } else {
            enableOnClickListeners();
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(250);
            animation.setFillAfter(true);

            topLayout.startAnimation(animation);
            topLayout.setVisibility(View.VISIBLE);

            bottomLayout.startAnimation(animation);
            bottomLayout.setVisibility(View.VISIBLE);

            mDetailedInformationHandler.postDelayed(mDetailedInformationRunnable, 4000);
        }
    }

    /**
     * Called on user interaction through resetTimerDetailView; it restarts the 4000 ms countdown
     * only while the overlay is showing, so a hidden overlay is not toggled back on.
     */
    public void resetTimerForDetailedImformation() {
        View topLayout = mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.topLayout);
        if (topLayout.getVisibility() == View.VISIBLE) {
            mDetailedInformationHandler.removeCallbacks(mDetailedInformationRunnable);
            mDetailedInformationHandler.postDelayed(mDetailedInformationRunnable, 4000);
        }
    }

    /**
     * Maps a sensor reading to a locked orientation relative to mStartRotation, passing each
     * compared value through Utils.getRotationOnCircle. Example with mStartRotation 0: a reading
     * equal to the value for 90 gives reverse landscape, 0 gives portrait, and the value for -90
     * gives landscape. Any other reading leaves the orientation unchanged.
     */
    @Override
    public void orientationChanged(int rotation) {
        if (rotation == Utils.getRotationOnCircle(mStartRotation + 90)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (rotation == Utils.getRotationOnCircle(mStartRotation)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (rotation == Utils.getRotationOnCircle(mStartRotation - 90)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Unlike backButtonPressed, this opens a new GalleryFragment when the back stack is empty, so
     * leaving a picture with nothing beneath it returns to the gallery.
     */
    @Override
    protected void handleBackButton() {
        Log.e("PictureFragment", "handleBackButton");

        if (getDialog() != null) {
            getDialog().dismiss();
        } else if (getFragmentManager().getBackStackEntryCount() == 0) {
            mViewController.changeFragment(new GalleryFragment(), false, false);
        } else {
            super.handleBackButton();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult triggered");
        // An empty grantResults array means the request was cancelled, and that case is handled
        // like a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "PERMISSION_GRANTED");
            Toast.makeText(mActivity, "Write External Storage permission is now granted", Toast.LENGTH_SHORT).show();

            if (mRequestPermission == 1) {
                new SaveTask().execute();
            } else if (mRequestPermission == 2) {
                shareImage();
            }
        } else {
            Log.d(TAG, "PERMISSION_DENIED");
            // A false rationale after a denial means the system will not ask again, so the
            // snackbar offers the app's settings page instead.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar snackbar = Snackbar.make(getView(), "To look at documents, you need to allow external storage permission.", Snackbar.LENGTH_LONG);
                snackbar.setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The package URI is built from the custom_schema string resource, not
                        // from the running package name.
                        mActivity.startActivityForResult(new Intent(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        .addCategory(Intent.CATEGORY_DEFAULT)
                                        .setData(Uri.parse("package:" + PictureFragment.this.getActivity().getString(R.string.custom_schema))), 0
                        );
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(mActivity, "WRITE EXTERNAL STORAGE permission was not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the save off the main thread, then shows the result in a toast from onPostExecute on
     * the main thread.
     */
    private class SaveTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // mPosition is read when the task runs, so the page saved is whichever one is current
            // then.
            return saveImage(mAdapter.getCurrentImageView(mPosition), mPictureName);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideSmallSpinner();
            if (result) {
                Toast.makeText(mActivity, L.get(LKey.GALLERY_MSG_PIC_SAVED_SUCCESS), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, L.get(LKey.GALLERY_MSG_PIC_SAVED_FAILED), Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void startOrientationTracking() {
        // Starts from portrait; after this the sensor calls orientationChanged with its readings.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mOrientationSensor.startSensor(this);
    }

    private void stopOrientationTracking() {
        // The sensor is stopped first, then portrait is requested, leaving the activity in
        // portrait while paused.
        mOrientationSensor.stopSensor(this);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Builds an ACTION_SEND chooser for the current page's JPEG; if no file URI can be made,
     * nothing is started.
     */
    public void shareImage() {
        mTime = System.currentTimeMillis();
        Log.e(TAG, "Share Img Start ");
        showSmallSpinner();

        Uri uri = getLocalBitmapUri();
        if (uri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, L.get(LKey.GALLERY_BTN_SHARE)));
            Log.e(TAG, "Share Intent Start | ElapsedTime " + (System.currentTimeMillis() - mTime));
        }
    }

    /**
     * Returns a file URI for the current page's bitmap. An existing share file is reused as is;
     * otherwise the drawable must be a BitmapDrawable, which is written as a JPEG at quality 100
     * into the .mea folder on external storage. Returns null for other drawables or when writing
     * fails, and a failed write also resets mSharedFile.
     */
    public Uri getLocalBitmapUri() {
        if (mSharedFile != null && mSharedFile.exists()) {
            hideSmallSpinner();
            return Uri.fromFile(mSharedFile);
        }
        // Extract Bitmap from ImageView drawable

        Drawable drawable = mAdapter.getCurrentImageView(mPosition).getDrawable();

        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) drawable).getBitmap();
        } else {
            return null;
        }
        long time = System.currentTimeMillis();
        Uri bmpUri = null;
        Log.e(TAG, "start old");

        FileOutputStream out = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/.mea");
            if (!file.exists()) {
                file.mkdir();
            }

            // Without a usable picture name, the file name is built from the album and the index,
            // so album Trip at index 3 gives Trip-3.jpg. That name is also kept in mPictureName
            // for later saves.
            if (mPictureName == null || mPictureName.trim().isEmpty()) {
                mPictureName = mAlbumName + "-" + mPosition;
            }

            mSharedFile = new File(Environment.getExternalStorageDirectory() + "/.mea/" + mPictureName + ".jpg");
            // mkdirs creates any missing parent folders, including the case where the mkdir above
            // created nothing.
            mSharedFile.getParentFile().mkdirs();
            out = new FileOutputStream(mSharedFile);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

            bmpUri = Uri.fromFile(mSharedFile);

        } catch (IOException e) {
            hideSmallSpinner();
            mSharedFile = null;
            Log.ex(e);
        } finally {
            // The stream is closed in finally, so a failed compress or flush does not leave the
            // file open.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.ex(e);
            }
        }
        hideSmallSpinner();
        Log.e(TAG, "end old : time " + (System.currentTimeMillis() - time));
        return bmpUri;
    }

    /**
     * Consider external storage Permission
     *
     * @param targetImageView
     * @param title
     */
    public boolean saveImage(TouchImageView targetImageView, String title) {
        if (targetImageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) targetImageView.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            ContentResolver resolver = mActivity.getContentResolver();
            return CapturePhotoUtils.insertImage(resolver, bitmap, title);
        } else {
            return false;
        }
    }

    @Override
    public void backButtonPressed() {

        Log.e("PictureFragment", "backButtonPressed");

        if (getDialog() != null) {
            getDialog().dismiss();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        stopOrientationTracking();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // The share file is only needed while this view exists, so it is removed in the background
        // when the view is torn down.
        if (mSharedFile != null) {
            new DeleteFromFileSystem().execute();
        }
        super.onDestroyView();
    }

    /**
     * Deletes the share file on a background thread and clears mSharedFile on the main thread only
     * when the delete succeeded; a missing file or a failed delete leaves the field set.
     */
    private class DeleteFromFileSystem extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            if (mSharedFile != null && mSharedFile.exists()) {
                if (mSharedFile.delete()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isDeleted) {
            Log.e(TAG, "deleted " + isDeleted);
            if (isDeleted) {
                mSharedFile = null;
            }
            super.onPostExecute(isDeleted);
        }
    }

}
