package net.caldetra.mea.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures into the device's photo gallery.
 */
public class CapturePhotoUtils {

    private CapturePhotoUtils() {
    }

    /**
     * Stores the bitmap as JPEG picture with the given title in the gallery.
     *
     * @return whether it was stored
     */
    public static boolean insertImage(ContentResolver resolver, Bitmap bitmap, String title) {
        if (resolver == null || bitmap == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000L);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);

        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    resolver.delete(uri, null, null);
                    return false;
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.ex(e);
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
