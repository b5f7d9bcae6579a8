package net.caldetra.mea.controll.refac

import net.caldetra.mea.constants.Const

/**
 * Kind of a downloaded file and the folder below AppSettings.rootDir that caches it.
 */
enum class eFileType(val directory: String) {
    DOCUMENT(Const.CACHED_DOCUMENTS_DIR),
    IMAGE(Const.CACHED_PICTURES_DIR)
}
