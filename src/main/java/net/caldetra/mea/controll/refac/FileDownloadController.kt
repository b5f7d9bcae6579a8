package net.caldetra.mea.controll.refac

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.network.core.RestClient
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.util.KeyczarHelper
import net.caldetra.mea.util.Log
import okhttp3.Request

/**
 * Downloads files of the CMS into the cache folder of their type, named by the hashCode of the url
 * as given, where the screens look for them. Listeners are told after each stored file.
 */
object FileDownloadController {

    private const val TAG = "FileDownloadController"

    private val fileDownloadListeners = ArrayList<FileDownloadListener>()

    /**
     * A url without a scheme is a path on the current CMS. With encrypt the file is stored
     * encrypted by KeyczarHelper (documents); images are stored as they come. A failed download
     * is logged and stores nothing.
     */
    @JvmOverloads
    fun downloadFileFromCMS(url: String, type: eFileType, encrypt: Boolean = false) {
        val fileUrl = if (url.startsWith("http")) url else Endpoints.C_BASE_URL + url
        val target = File(AppSettings.rootDir.toString() + type.directory + url.hashCode())

        GlobalScope.launch(Dispatchers.IO) {
            try {
                RestClient.client.httpClient.newCall(Request.Builder().url(fileUrl).build()).execute().use { response ->
                    if (!response.isSuccessful) {
                        Log.e(TAG, "Download of $fileUrl failed with ${response.code()}")
                        return@launch
                    }
                    var bytes = response.body()!!.bytes()
                    if (encrypt) {
                        bytes = KeyczarHelper.getEncryptedByteArray(bytes)
                    }
                    // Written beside the target and renamed, so no screen reads a half written file.
                    target.parentFile?.mkdirs()
                    val partFile = File(target.path + ".part")
                    partFile.writeBytes(bytes)
                    if (!partFile.renameTo(target)) {
                        partFile.delete()
                        Log.e(TAG, "Could not store $fileUrl")
                        return@launch
                    }
                }
            } catch (e: Exception) {
                Log.ex(e)
                return@launch
            }
            withContext(Dispatchers.Main) { notifyListeners() }
        }
    }

    fun setFileDownloadListener(listener: FileDownloadListener) {
        if (!fileDownloadListeners.contains(listener)) fileDownloadListeners.add(listener)
    }

    fun removeFileDownloadListener(listener: FileDownloadListener) {
        fileDownloadListeners.remove(listener)
    }

    private fun notifyListeners() {
        // A copy, as a listener may remove itself while being told.
        for (listener in ArrayList(fileDownloadListeners)) {
            listener.fileDownloadIsFinished()
        }
    }
}
