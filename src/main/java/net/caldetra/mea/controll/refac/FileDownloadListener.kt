package net.caldetra.mea.controll.refac

/**
 * Told when FileDownloadController has stored a downloaded file.
 */
interface FileDownloadListener {
    fun fileDownloadIsFinished()
}
