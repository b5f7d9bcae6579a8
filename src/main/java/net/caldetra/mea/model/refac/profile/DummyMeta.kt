/*
 * A flat, Gson-exposed copy of one ProfileMeta's field id, value and options, which getDummy
 * builds and in which a null options list becomes an empty one.
 */
package net.caldetra.mea.model.refac.profile

import com.google.gson.annotations.Expose

// Todo remove dummy class and refactor Meta classes
data class DummyMeta(
        @Expose val field_id: Long?,
        @Expose val data_value: String?,
        @Expose val options: List<String> = mutableListOf()
)

fun ProfileMeta.getDummy(): DummyMeta {
    return DummyMeta(
            fieldId_2,
            dataVal,
            optionsList ?: mutableListOf()
    )
}
