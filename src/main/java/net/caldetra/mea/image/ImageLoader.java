package net.caldetra.mea.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

/**
 * Loads the pictures that the app keeps as files (cached downloads, generated QR codes) and makes
 * the folders of its caches.
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    private ImageLoader() {
    }

    /**
     * The picture at the path, or null when there is none.
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The picture at the path, scaled down by a power of two as long as it stays at least the given
     * size; null when there is none.
     */
    public static Bitmap loadLargeBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * As decodeSampledBitmapFromFile; the stream is read to its end.
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream inputStream, int reqWidth, int reqHeight) {
        byte[] bytes;
        try {
            bytes = Utils.inputStreamToByteArray(inputStream);
        } catch (IOException e) {
            Log.ex(e);
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Makes each folder below the root that does not exist yet.
     *
     * @return how many of the folders could not be made
     */
    public static int createDirs(File root, String[] dirs) {
        int failed = 0;
        for (String dir : dirs) {
            File folder = new File(root, dir);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                Log.e(TAG, "could not create " + folder);
                failed++;
            }
        }
        return failed;
    }
}
