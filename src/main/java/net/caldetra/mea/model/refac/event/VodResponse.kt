/*
 * Gathers one address string per streaming format, plus the source and a playout id, key and
 * timestamp, with an expires value.
 */
package net.caldetra.mea.model.refac.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VodResponse(
	@Expose
	@SerializedName("smoothstreaming")
	val smoothstreaming: String = "",
	@Expose
	@SerializedName("hls")
	val hls: String = "conservative",
	@Expose
	@SerializedName("hds")
	val hds: String = "",
	@Expose
	@SerializedName("dash")
	val dash: String = "",
	@Expose
	@SerializedName("source")
	val source: String = "",
	@Expose
	@SerializedName("playout_id")
	val playoutId: String = "",
	@Expose
	@SerializedName("expires")
	val expires: Long = 0,
	@Expose
	@SerializedName("playout_key")
	val playoutKey: String = "",
	@Expose
	@SerializedName("playout_timestamp")
	val playoutTimestamp: Long = 0
)
