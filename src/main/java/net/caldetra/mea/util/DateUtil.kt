/*
 * Date helpers that parse a Day's date string in the configured day format and give a month's
 * abbreviated name in the app's current language.
 */
package net.caldetra.mea.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.caldetra.mea.constants.Format
import net.caldetra.mea.model.greenDao.Day
import net.caldetra.mea.settings.GlobalPreferences

object DateUtil {

    /**
     * "DMY" selects the German day format and any other value the English one; a parse failure is
     * logged and null is returned.
     */
    fun getDateFromDay(day: Day, dateFormat: String): Date? {
        val sdf: SimpleDateFormat
        var res: Date? = null

        if (dateFormat == "DMY") {
            sdf = Format.DAY_FORMAT_DE
        } else {
            sdf = Format.DAY_FORMAT_EN
        }

        try {
            res = sdf.parse(day.day_date)
        } catch (e: ParseException) {
            Log.ex(e)
        }

        return res
    }

    //like Mar Dez
    fun getShortMonthByNumber(monthNumber: Date): String {
        // Built from the stored language code, so the abbreviation follows the app's language
        // rather than the device's.
        val language = Locale(GlobalPreferences.getInstance().currentLanguage)

        var date = ""
        if (GlobalPreferences.getInstance().dateFormat == "DMY") {
            date = Format.createSimpleDateFormat("MMM", language).format(monthNumber)
        } else {
            date = Format.createSimpleDateFormat("MMM", language).format(monthNumber)
        }
        return date
    }
}
