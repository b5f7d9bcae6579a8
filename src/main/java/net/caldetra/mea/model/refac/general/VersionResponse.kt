/*
 * Gson model of version data: server persons, offline and config versions, Android version and
 * link, chat and user-data Unix timestamps, plus update flags.
 */
package net.caldetra.mea.model.refac.general

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.version.eVersionType

data class VersionResponse(
    var versionName: eVersionType = eVersionType.GLOBAL,
    var needOfflineUpdate: Boolean = false,
    var needConfigUpdate: Boolean = false,
    var needPersonUpdate: Boolean = false,
    var needChatUpdate: Boolean = false,
    var needUserDataUpdate: Boolean = false,

    @SerializedName("version_persons")
    @Expose
    val personVersion: Long = -1,

    @SerializedName("version_offline")
    @Expose
    val offlineVersion: Long = -1,

    @SerializedName("version_config")
    @Expose
    val configVersion: Long = -1,

    @SerializedName("android_version")
    @Expose
    val androidVersion: String = "",

    @SerializedName("android_link")
    @Expose
    val androidLink: String = "",

    @SerializedName("chat_unix_ts")
    @Expose
    val chatTimestamp: Long? = null,

    @SerializedName("user_data_unix_ts")
    @Expose
    val userDataTimestamp: Long? = null
)
