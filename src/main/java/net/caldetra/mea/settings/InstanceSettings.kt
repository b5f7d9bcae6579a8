/*
 * Keeps the current instance, its URL and a JSON-array list of instance codes in a private
 * SharedPreferences file. Every setter writes with commit, so the value is written before the call
 * returns. migrateFrom_2_38 moves the same keys out of the global preferences, and addInstanceCode
 * appends to the stored list.
 */
package net.caldetra.mea.settings

import android.content.Context
import android.content.SharedPreferences
import net.caldetra.mea.Main
import net.caldetra.mea.util.Log
import org.json.JSONArray
import org.json.JSONException

object InstanceSettings {

    private val PREFS_INSTANCE    = "prefsInstance"

    /**
     * Opened when the object is first accessed, so the context from Main must already be available
     * by then.
     */
    var settings: SharedPreferences = Main.getContext().getSharedPreferences(PREFS_INSTANCE, Context.MODE_PRIVATE)

    private val CURRENT_INSTANCE   = "currentInstance"
    private val INSTANCE_CODE_LIST = "instanceCodeList"
    /**
     * The same key strings are read from the global preferences in migrateFrom_2_38, so changing
     * one here would also stop that key from migrating.
     */
    private val INSTANCE_URL = "instaceUrl"

    fun getCurrentInstanceUrl(): String? {
        return settings.getString(INSTANCE_URL,null)
    }

    fun setCurrentInstanceUrl(url: String?) {
        settings.edit().putString(INSTANCE_URL, url).commit()
    }


    fun getCurrentInstance(): String {
        return settings.getString(CURRENT_INSTANCE, "")!!
    }

    fun setCurrentInstance(currentInstance: String) {
        settings.edit().putString(CURRENT_INSTANCE, currentInstance).commit()
    }

    fun getInstanceCodeList(): String {
        return settings.getString(INSTANCE_CODE_LIST, "")!!
    }

    fun setInstanceCodeList(instanceCodeList: String) {
        settings.edit().putString(INSTANCE_CODE_LIST, instanceCodeList).commit()
    }

    /**
     * moves the instance settings from the global preferences into the instance preferences
     */
    fun migrateFrom_2_38(){
        val instaceUrl = GlobalPreferences.getInstance().getString(INSTANCE_URL,null, true)
        val currentInstance = GlobalPreferences.getInstance().getString(CURRENT_INSTANCE,"", false)
        val instanceCodeList = GlobalPreferences.getInstance().getString(INSTANCE_CODE_LIST,"", true)
        // Migration runs only when a current instance is found globally. The global entries are
        // cleared before being copied here, so a second call finds a blank instance and does
        // nothing.
        if(!currentInstance.isBlank()){
            GlobalPreferences.getInstance().setString(INSTANCE_URL,null, true)
            GlobalPreferences.getInstance().setString(CURRENT_INSTANCE,"", false)
            GlobalPreferences.getInstance().setString(INSTANCE_CODE_LIST,"", true)
            setCurrentInstanceUrl(instaceUrl)
            setCurrentInstance(currentInstance)
            setInstanceCodeList(instanceCodeList)
        }
    }

    /**
     * appends the given instance code to the saved instance code list
     * @param code
     */
    fun addInstanceCode(code: String) {
        var instanceList = getInstanceCodeList()

        var jsonArray = JSONArray()
        if (instanceList.isNotEmpty()) {
            try {
                jsonArray = JSONArray(instanceList)
            } catch (e: JSONException) {
                // Stored text that cannot be parsed is logged and replaced by an empty array, so
                // the saved list then holds only the new code.
                Log.ex(e)
            }

        }
        // Duplicates are not checked, so adding "a" to ["a"] stores ["a","a"].
        jsonArray.put(code)

        settings.edit()
                .putString(INSTANCE_CODE_LIST, jsonArray.toString())
                .commit()
    }

}
