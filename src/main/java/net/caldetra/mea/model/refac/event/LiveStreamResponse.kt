/*
 * Holds an HLS stream address read from the "mbr_hls" key, with an expires value that defaults to
 * 0.
 */
package net.caldetra.mea.model.refac.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LiveStreamResponse(
	@Expose
	@SerializedName("mbr_hls")
	val hls: String = "",
	@Expose
	@SerializedName("expires")
	val expires: Long = 0
)
