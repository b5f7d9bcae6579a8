/*
 * Lets Keyczar load a key set from a single JSON document holding "MetaData" and "Key" objects;
 * getKey() reads the primary version from the metadata and then returns the key text.
 */
package net.caldetra.mea.util

import org.json.JSONObject
import org.keyczar.KeyMetadata
import org.keyczar.interfaces.KeyczarReader

class DBJsonReader(mJsonString: String) : KeyczarReader {
    private var mJson: JSONObject

    init {
        // The JSONObject constructor throws JSONException on malformed input.
        mJson = JSONObject(mJsonString)
    }


    override fun getMetadata(): String {
        val x = mJson.optJSONObject("MetaData")
        return x.toString()
    }

    override fun getKey(version: Int) : String{

        return mJson.optJSONObject("Key").toString()
    }

    override fun getKey(): String? {

        val metadata = KeyMetadata.read(getMetadata())
        val primaryVersion = metadata.primaryVersion

        return getKey(primaryVersion.versionNumber)
    }
}
