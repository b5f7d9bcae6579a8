/*
 * Models the JSON body that sends a user's changed data, with one list per kind of change under a
 * fixed snake_case key that Gson reads. Expose keeps each field when Gson is set to drop
 * unannotated ones.
 */
package net.caldetra.mea.model.refac.userdata.send

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import net.caldetra.mea.model.refac.userdata.fetch.UserDataRatings

/**
 * Ratings reuse the fetch-side UserDataRatings type, and news favorites and read news carry bare
 * Long ids. Every list defaults to empty, so an unset list is written as an empty array rather
 * than left out.
 */
data class UserDataUpdate(
    @SerializedName("appointments")
    @Expose
    var appointments: List<UserDataUpdateAppointments> = emptyList(),

    @SerializedName("blocks")
    @Expose
    var blocks: List<UserDataUpdateBlocks> = emptyList(),

    @SerializedName("exhibitor_favorites")
    @Expose
    var exhibitorFavorites: List<UserDataUpdateExhibitorFavorites> = emptyList(),

    @SerializedName("news_favorites")
    @Expose
    var newsFavorites: List<Long> = emptyList(),

    @SerializedName("read_news")
    @Expose
    var newsRead: List<Long> = emptyList(),

    @SerializedName("notes")
    @Expose
    var notes: List<UserDataUpdateNotes> = emptyList(),

    @SerializedName("person_favorites")
    @Expose
    var personFavorites: List<UserDataUpdatePersonFavorites> = emptyList(),

    @SerializedName("ratings")
    @Expose
    var ratings: List<UserDataRatings> = emptyList(),

    @SerializedName("reminders")
    @Expose
    var reminders: List<UserDataUpdateReminders> = emptyList()
)
