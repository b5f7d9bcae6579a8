/*
 * Holds meeting details read from JSON: id, title, password, web link and a jwt string, each an
 * empty string when its key is absent.
 */
package net.caldetra.mea.model.refac.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WebexResponse(
	@Expose
	@SerializedName("id")
	val id: String = "",
	@Expose
	@SerializedName("title")
	val title: String = "",
	@Expose
	@SerializedName("password")
	val password: String = "",
	@Expose
	@SerializedName("weblink")
	val weblink: String = "",
	@Expose
	@SerializedName("jwt")
	val jwt: String = ""
)
