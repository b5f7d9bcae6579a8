/*
 * Wraps one profile meta field for Gson and mirrors it into the greenDao PersonMetaFields it
 * extends. Parsed values sit in private backing fields, and setters write both copies. Several
 * getters fall back to the superclass's stored value when the private copy is null or fails
 * Utils.hasContent, and they cache what they load. Options are a list here but a single bracketed
 * string in the database, converted in both directions. mapToDb copies everything into the
 * superclass after parsing and throws when the data id or field id is missing.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import net.caldetra.mea.model.greenDao.PersonMetaFields
import net.caldetra.mea.util.Utils
import java.io.Serializable
import java.util.Arrays

class ProfileMeta : PersonMetaFields(), Serializable {

    @Expose
    @SerializedName("field_id")
    private var _fieldId: Long? = null

    @Expose
    @SerializedName("data_id")
    private var _dataId: Long? = null

    @Expose
    @SerializedName("convention_id")
    private  var _conventionId: Long? = null

    @Expose
    @SerializedName("person_id")
    private var _personId: String? = null

    /**
     * Accepts either data_value or field_value from JSON.
     */
    @Expose
    @SerializedName("data_value", alternate = ["field_value"])
    private var _dataVal: String? = null

    @Expose
    @SerializedName("options")
    private var _optionsList: List<String>? = null


    val dataId_2: Long?
        get() {
            return _dataId
        }

    override fun setDataId(dataId: Long) {
        _dataId = dataId
        super.setDataId(dataId!!)
    }

    val fieldId_2: Long?
        get() {
            return _fieldId
        }

    override fun setFieldId(fieldId: Long) {
        _fieldId = fieldId
        super.setFieldId(fieldId!!)
    }

    val conventionId: Long?
        get() {
            if (_conventionId == null){
                _conventionId = super.getConvention_id();
            }
            return _conventionId
        }

    fun setConventionId(conventionId: Long?) {
        _conventionId = conventionId
        super.setConvention_id(_conventionId)
    }

    var personId: String?
        get() {
            if (!Utils.hasContent(_personId)) {
                personId = super.getPerson_id()
            }

            return _personId
        }
        set(personId) {
            _personId = personId
            super.setPerson_id(_personId)
        }

    val dataVal: String?
        get() {
            if (!Utils.hasContent(_dataVal)) {
                setDataVal(super.getDataValue())
            }
            return _dataVal
        }

    fun setDataVal(dataVal: String?) {
        _dataVal = dataVal
        super.setDataValue(_dataVal)
    }


    // Options are stored as "[a, b, c]" in the database
    var optionsList: List<String>?
        get() {
            // Re-parses the stored string whenever it holds more than the two brackets, replacing
            // any parsed list: "[a, b]" becomes ["a", "b"], while "[]" or "" leave the cached list
            // as it is.
            if (super.getOptions() != null && super.getOptions().length > 2) {
                _optionsList = super.getOptions()
                        .substring(1, super.getOptions().length - 1)
                        .split(",")
                        .map { it.trim() }
                        .toMutableList()

            }
            return _optionsList
        }
        set(optionsList) {
            _optionsList = optionsList

            if (_optionsList.isArrayListEmpty()) {
                super.setOptions("[]")
            } else {
                // Arrays.toString writes ["a", "b"] as "[a, b]", which is the form the getter
                // parses back.
                super.setOptions(Arrays.toString(_optionsList?.toTypedArray()))
            }
        }

    private fun List<String>?.isArrayListEmpty(): Boolean {
       // A list whose first entry fails Utils.hasContent, such as [""], also counts as empty.
       return  this == null || this!!.size <= 0 || !Utils.hasContent(this!![0])
    }

    fun mapToDb() {
        super.setDataId(_dataId!!)
        super.setFieldId(_fieldId!!)
        super.setConvention_id(conventionId)
        super.setPerson_id(personId)
        super.setDataValue(dataVal)
        // Empty options are stored here as "", unlike the setter's "[]"; the getter skips
        // re-parsing for both.
        if (optionsList.isArrayListEmpty()) {
            super.setOptions("")
        } else {
            super.setOptions(Arrays.toString(optionsList?.toTypedArray()))
        }

    }

}
