/*
 * Shares one or more notes through the system share sheet as HTML-formatted text. sendNote and
 * sendNoteFromEvent both wrap their input in a one-element list for sendNotices. sendNotices
 * renders each note as a paragraph, optionally appends a branding footer, and launches a chooser
 * for an ACTION_SEND intent.
 */
package net.caldetra.mea.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.text.Html

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import net.caldetra.mea.constants.Format
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.Event
import net.caldetra.mea.model.greenDao.Note
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

object NoteExporter {

    fun sendNote(currentNote: Note) {
        sendNotices(listOf(currentNote))
    }

    /**
     * The Event and Note built here only carry the name, time and text into sendNotices.
     */
    fun sendNoteFromEvent(eventName: String, eventDate: String, note: String) {
        val event = Event().apply {
            this.name = eventName
        }
        val newNote = Note().apply {
            this.event = event
            this.time = eventDate
            this.text = note
        }
        sendNotices(listOf(newNote))
    }

    fun sendNotices(noticeList: List<Note>) {
        val stringBuilder = StringBuilder()

        noticeList.forEach {
            val event = it.event
            val eventName = event.name
            val notice = it.text
            val date = try {
                // "DMY" picks a day-first layout with 24-hour time; any other setting picks
                // month-first with 12-hour time and AM/PM, both in the current language's locale.
                val outputFormat: SimpleDateFormat = if (GlobalPreferences.getInstance().getDateFormat() == "DMY") {
                    Format.createSimpleDateFormat("EEEE, d. MMMM yyyy, HH:mm", Locale(GlobalPreferences.getInstance().currentLanguage))
                } else {
                    Format.createSimpleDateFormat("EEEE, MMMM d. yyyy, h:mm a", Locale(GlobalPreferences.getInstance().currentLanguage))
                }
                outputFormat.format(Format.ORIGIN_DATE_TIME_FORMAT.parse(it.time))
            } catch (e: ParseException) {
                Log.ex(e)
                e.message.toString()
            }

            // Each note becomes its bold event name, then the note text in small type after a line
            // break, then the date, with an extra break before the next note.
            stringBuilder.apply {
                append("<p><b>")
                append(eventName)
                append("</b>")
                append("<small><br/>")
                append(notice)
                append("</small>")
                append(date)
                append("</p><br/>")
            }
        }

        // Für Mea wird ein Footer drunter gepackt
        if (GlobalPreferences.getInstance().brandingMeaFooter) {
            stringBuilder.apply {
                append("<small><p>")
                append(L.get(LKey.MAIL_LBL_DEFAULT_MEA_FOOTER))
                append("</p></small>")
            }
        }

        // Html.fromHtml turns the markup into styled text for the share; an empty list still
        // yields an intent carrying only the footer, if enabled.
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_SUBJECT, L.get(LKey.NOTES_LBL_MAIL_SUBJECT))
            putExtra(Intent.EXTRA_TEXT, Html.fromHtml(stringBuilder.toString(), Html.FROM_HTML_MODE_LEGACY))
            type = "text/html"
        }
        try {
            Controller.getInstance().currentActivity.startActivity(Intent.createChooser(sendIntent, L.get(LKey.GENERAL_BTN_SEND)))
        } catch (noEmailClientEx: ActivityNotFoundException) {
            Log.d("NoteExporter", "There is no email client installed.")
        }
    }
}
