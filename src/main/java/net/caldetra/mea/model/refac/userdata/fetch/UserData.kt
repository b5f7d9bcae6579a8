package net.caldetra.mea.model.refac.userdata.fetch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.quiz.QuizResponse

/**
 * The personal data of the user in one convention; the id lists are strings as the server sends
 * them, and each list is empty when its key is absent.
 */
data class UserData(
        @Expose
        @SerializedName("blocks")
        val blocks: List<String> = emptyList(),

        @Expose
        @SerializedName("bookings")
        val bookings: List<String> = emptyList(),

        @Expose
        @SerializedName("exhibitor_favorites")
        val exhibitorFavorites: List<String> = emptyList(),

        @Expose
        @SerializedName("person_favorites")
        val personFavorites: List<String> = emptyList(),

        @Expose
        @SerializedName("read_news")
        val newsRead: List<String> = emptyList(),

        @Expose
        @SerializedName("location_visits")
        val locationVisits: List<String> = emptyList(),

        @Expose
        @SerializedName("notes")
        val notes: List<UserDataNotes> = emptyList(),

        @Expose
        @SerializedName("reminders")
        val reminders: List<UserDataReminders> = emptyList(),

        @Expose
        @SerializedName("appointments")
        val appointments: List<UserDataAppointments> = emptyList(),

        @Expose
        @SerializedName("ratings")
        val ratings: List<UserDataRatings> = emptyList(),

        @Expose
        @SerializedName("quiz")
        val quiz: List<QuizResponse> = emptyList()
)
