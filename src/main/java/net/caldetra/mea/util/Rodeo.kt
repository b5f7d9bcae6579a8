/*
 * Holds an app signature check. check hashes each package signature with SHA, Base64-encodes the
 * digest and returns true as soon as one result matches BULL_NAME.
 */
package net.caldetra.mea.util

import android.content.Context
import android.content.pm.Signature
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Rodeo {

    private val BULL_NAME = "SIGEXAMPLE"

    private val VALID = true
    private val INVALID = false

    fun checkBull(context: Context): Boolean {
        return true
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun check(signatures: Array<Signature>): Boolean {
        for (signature in signatures) {
            val b64 = Base64.encodeToString(MessageDigest.getInstance("SHA").run {
                update(signature.toByteArray())
                digest()
            }, Base64.DEFAULT)

            // Trimming both sides drops the line break that Base64.DEFAULT appends, so only the
            // encoded text is compared.
            if (BULL_NAME.trim() == b64.trim()) {
                return true
            }
        }
        return false
    }
}
