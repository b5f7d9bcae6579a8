/*
 * Small image utilities for capturing and loading photos. It gives a content URI for a fresh
 * temporary file, writes a bitmap to a file as JPEG, and decodes a bitmap from a URI. Decoding
 * uses the API suited to the device's Android version.
 */
package net.caldetra.mea.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.caldetra.mea.controll.Controller

object ImageHelper {
    /**
     * Each access deletes and recreates the same "Image_Tmp.jpg" in the app's external DCIM
     * folder, so any earlier capture is lost. The authority is the package name plus ".provider"
     * and must match a FileProvider declared in the manifest.
     */
    val tempImageUri: Uri get() {
        val dateDirectoryPath: String = Controller.getInstance().currentActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString()
        val directory = File(dateDirectoryPath)
        directory.mkdirs()

        val tmpFile = File(directory, "Image_Tmp.jpg")
        if (tmpFile.exists()) {
            tmpFile.delete()
        }

        tmpFile.createNewFile()

        return FileProvider.getUriForFile(Controller.getInstance().currentActivity, Controller.getInstance().currentActivity.applicationContext.packageName + ".provider", tmpFile)!!
    }

    @Throws(IOException::class)
    fun convertBitmaptoFile(destinationFile: File, bitmap: Bitmap) {
        // If the file already exists this does nothing, and FileOutputStream then overwrites its
        // contents.
        destinationFile.createNewFile()

        val mByteArrayOutputStream = ByteArrayOutputStream()

        // JPEG at quality 50, encoded fully into memory before writing.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, mByteArrayOutputStream)

        val mByteArray = mByteArrayOutputStream.toByteArray()

        val mFileOutputStream: FileOutputStream = FileOutputStream(destinationFile)

        mFileOutputStream.write(mByteArray)

        mFileOutputStream.flush()

        mFileOutputStream.close()

    }

    @Throws(IOException::class)
    fun getBitmap(context: Context, imageUri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        // Below Android P, BitmapFactory reads an opened stream and returns null if the resolver
        // gives no stream. From P on, ImageDecoder is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            context.contentResolver.openInputStream(imageUri)?.use {
                bitmap = BitmapFactory.decodeStream(it)
            }
        } else {
            val source: ImageDecoder.Source = ImageDecoder.createSource(context.contentResolver, imageUri)
            bitmap = ImageDecoder.decodeBitmap(source)
        }
        return bitmap
    }
}
