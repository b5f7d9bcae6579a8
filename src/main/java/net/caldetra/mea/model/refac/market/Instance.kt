package net.caldetra.mea.model.refac.market

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.marketDao.Instances

/**
 * One instance (a CMS server) of the marketplace; "public" is "yes" or "no".
 */
data class Instance(
        @Expose
        @SerializedName("id")
        val id: Long = -1,

        @Expose
        @SerializedName("name")
        val name: String? = null,

        @Expose
        @SerializedName("description")
        val description: String? = null,

        @Expose
        @SerializedName("icon")
        val icon: String? = null,

        @Expose
        @SerializedName("code")
        val code: String? = null,

        @Expose
        @SerializedName("url")
        val url: String? = null,

        @Expose
        @SerializedName("public")
        val publicAccess: String? = null
) {
    /**
     * The entity as the market database stores it; only "yes" counts as public.
     */
    fun createDbEntity(): Instances {
        val instance = Instances()
        instance.id = id
        instance.name = name
        instance.desc = description
        instance.icon = icon
        instance.code = code
        instance.url = url
        instance.publicAccess = publicAccess == "yes"
        return instance
    }
}
