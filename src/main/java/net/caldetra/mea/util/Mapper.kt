package net.caldetra.mea.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.google.gson.JsonSerializer
import org.json.JSONObject

/**
 * The Gson instances of the app. gson reads and writes the server's models as the network layer
 * does: only fields marked @Expose, nulls written. defGson takes every field, for the app's own
 * data (e.g. a push handed to the worker); it carries org.json objects as their JSON.
 */
object Mapper {

    @JvmField
    val gson: Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .serializeNulls()
        .create()

    @JvmField
    val defGson: Gson = GsonBuilder()
        .registerTypeAdapter(JSONObject::class.java, JsonSerializer<JSONObject> { src, _, _ ->
            if (src == null) JsonNull.INSTANCE else JsonParser.parseString(src.toString())
        })
        .registerTypeAdapter(JSONObject::class.java, JsonDeserializer { json, _, _ ->
            if (json == null || json.isJsonNull) null else JSONObject(json.toString())
        })
        .create()

    fun getGson(): Gson = gson

    fun getDefGson(): Gson = defGson
}
