/*
 * Turns the result Intent of an image pick into a Bitmap, either by opening a stream on the picked
 * content URI or by decoding a file path looked up through MediaStore. The public methods call
 * checkImagePath first, which chooses the route from the URI's authority prefix and leaves its
 * findings in the shared fields mFilepath and mBitmap. getBitmap then fills mInputStream, and
 * scaleBitmap reads whichever field matches its source code, so a field must be set before
 * scaleBitmap runs on it.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import net.caldetra.mea.image.ImageLoader;

public class GalleryAccess {
    private static final String TAG = "GalleryAccess";

    private Activity mActivity = null;

    /**
     * Source selectors passed to scaleBitmap: stream decoding reads mInputStream, path decoding
     * reads mFilepath.
     */
    private final static int INPUT_STREAM = 1;
    private final static int FILE_PATH = 2;

    private String mFilepath = null;
    private InputStream mInputStream = null;
    /**
     * Keeps its value between calls, so a later call that sets nothing returns the previous
     * bitmap.
     */
    private Bitmap mBitmap = null;

    public GalleryAccess(Activity activity) {
        mActivity = activity;
    }

    /**
     * checkImagePath runs only for its effect on the shared fields; the URI returned is always the
     * one in the Intent, or null if the Intent is null.
     */
    public Uri getUriImage(Intent data) throws Exception {
        Uri selectedImage = null;

        if (data != null) {
            selectedImage = data.getData();

            // checking where the file path can be found
            if (checkImagePath(selectedImage) != null) {
            }
        }

        return selectedImage;
    }

    /**
     * Returns a bitmap from the gallery, scaled to the given size (-1 for no scaling)
     */
    public Bitmap loadBitmap(Intent data, int requestSize) throws Exception {

        // With a null Intent nothing is decoded and the method returns whatever mBitmap already
        // holds, which is null on a fresh instance.
        if (data != null) {
            Uri selectedImage = data.getData();

            // checking where the file path can be found
            if (checkImagePath(selectedImage) != null) {
                // A non-null result from checkImagePath means decode from the URI; null means
                // mFilepath was set, so the file branch runs.
                return getBitmap(selectedImage, requestSize);
            } else {
                mBitmap = scaleBitmap(FILE_PATH, requestSize);
            }
        }

        return mBitmap;
    }

    /**
     * Returns null for a null URI or when a plain file path was found; otherwise it returns a URI,
     * possibly with a rewritten authority.
     */
    private Uri checkImagePath(Uri selectedImageUri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };

        if (selectedImageUri == null) {
            return null;
        }

        // The query uses the URI as given, before the gallery3d authority rewrite below.
        Cursor cursor = mActivity.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

        if (selectedImageUri.toString().startsWith("content://com.android.gallery3d.provider")) {
            // use com.google.android.gallery3d
            selectedImageUri = Uri.parse(selectedImageUri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
        }

        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            if (selectedImageUri.toString().startsWith("content://com.google.android.gallery3d")) {
                // The gallery3d route uses DISPLAY_NAME rather than DATA to check the row.
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

                if (columnIndex != -1) {
                    return selectedImageUri;
                }
            } else if (selectedImageUri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                try {
                    // The decoded bitmap goes into mBitmap, but the URI is still returned, so
                    // loadBitmap opens and decodes it again in getBitmap.
                    mBitmap = BitmapFactory.decodeStream(mActivity.getContentResolver().openInputStream(Uri.parse(selectedImageUri.toString())));
                } catch (FileNotFoundException e) {
                    Log.e(TAG, e.getMessage());
                    Log.ex(e);
                }
            } else {
                mFilepath = cursor.getString(columnIndex);
                // Nulling the URI makes loadBitmap take the file-path route.
                selectedImageUri = null;
            }

            cursor.close();
        } else {
            if (selectedImageUri.toString().length() > 0) {
            }
        }

        return selectedImageUri;
    }

    private Bitmap getBitmap(Uri url, int requestSize) {
        Bitmap bm = null;

        File sdImageMainDirectory;

        // The directory is created but not read or written by the code shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdImageMainDirectory = new File(Environment.getExternalStorageDirectory(), ".OCFL311");
        }
        else {
            sdImageMainDirectory = mActivity.getCacheDir();
        }

        if (!sdImageMainDirectory.exists()) {
            sdImageMainDirectory.mkdirs();
        }

        try {
            // These two authorities are opened through the content resolver; any other URI is
            // opened as a java.net.URL.
            if (url.toString().startsWith("content://com.google.android.gallery3d")
                    || url.toString().startsWith("content://com.google.android.apps.photos.content")) {
                // new way
                mInputStream = mActivity.getContentResolver().openInputStream(url);
            }
            else {
                // old way
                URL aURL = new URL(url.toString());
                mInputStream = aURL.openStream();
            }

            // Any exception while opening or decoding is logged and null is returned.
            bm = scaleBitmap(INPUT_STREAM, requestSize);
        }
        catch (Exception ex) {
            Log.ex(ex);
        }

        return bm;
    }

    private Bitmap scaleBitmap(int tSource, int requestSize) {
        Bitmap bm = null;

        // A requestSize of -1 decodes at full size; any other value is passed as both target width
        // and height, e.g. 200 asks for 200 by 200. An unknown tSource returns null.
        if (requestSize == -1) {
            if (tSource == INPUT_STREAM)
                return BitmapFactory.decodeStream(mInputStream);
            else if (tSource == FILE_PATH)
                return BitmapFactory.decodeFile(mFilepath);
        }
        else {
            if (tSource == INPUT_STREAM)
                return ImageLoader.decodeSampledBitmapFromStream(mInputStream, requestSize, requestSize);
            else if (tSource == FILE_PATH)
                return ImageLoader.decodeSampledBitmapFromFile(mFilepath, requestSize, requestSize);
        }

        return bm;
    }
}
