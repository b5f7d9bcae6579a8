package net.caldetra.mea.image;

import android.graphics.BitmapFactory;
import android.util.Base64;

import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

/**
 * Sizes for decoding pictures, and pictures as text for upload.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    public interface ImageUtilsCb {
        void onFinishConvertBase64(String base64Img);

        void onFailConvertBase64();
    }

    /**
     * The largest power of two by which the picture measured in options can be scaled down while
     * both sides stay at least the requested size, e.g. 4000x3000 for 1000x700 gives 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Hands the file's bytes as Base64 text (no line breaks) to the callback, or tells it that the
     * file could not be read.
     */
    public static void convertImageFileToBase64(String path, ImageUtilsCb cb) {
        byte[] bytes = Utils.fileToByteArray(path);
        if (bytes == null || bytes.length == 0) {
            Log.e("ImageUtils", "could not read " + path);
            cb.onFailConvertBase64();
            return;
        }
        cb.onFinishConvertBase64(Base64.encodeToString(bytes, Base64.NO_WRAP));
    }
}
