/*
 * Holds one selectable option, a string id and a name, mapped to snake_case JSON keys.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizOption(

    @Expose
    @SerializedName("option_id")
    val optionId: String = "",

    @Expose
    @SerializedName("option_name")
    val optionName: String = ""
)
