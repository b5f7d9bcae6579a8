/*
 * Gson-mapped error body from the server: error is never null and defaults to empty, while
 * message, url, lock expiry, suggestion and the login limit (JSON key limit) stay null when
 * absent.
 */
package net.caldetra.mea.model.refac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PError(
        @Expose
        @SerializedName("error")
        val error: String = "",

        @Expose
        @SerializedName("message")
        val message: String? = null,

        @Expose
        @SerializedName("url")
        val url: String? = null,

        @Expose
        @SerializedName("locked_until")
        val lockedUntil: Long? = null,

        @Expose
        @SerializedName("suggestion")
        val suggestion: String? = null,

        @Expose
        @SerializedName("limit")
        val loginLimit: Int? = null
)
