/*
 * Fetches a convention's person list and writes non-empty bodies to the database. The fetch is
 * incremental when a last-sync timestamp is stored and full when it is blank. Errors set the
 * stored person version to -1 and the sync timestamp to "1". It also maps a person's online-status
 * response to one of three fixed strings. The object holds no state between calls.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.database.PersonData
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Utils

object PersonController {

    fun fetchPersons(conventionId: String, successHandler: (String) -> Unit, errorHandler: (Int) -> Unit) {

        var timeStamp = PersonQueries().getTimestampOfLastSyncPersonList(conventionId.toLong())
        // A blank timestamp selects the full list endpoint, and any other value selects the
        // by-timestamp endpoint.
        var call: PCall<String> = if (timeStamp.isNotBlank())
            PCall(NetworkController.api.fetchPersonsByTimestamp(conventionId, timeStamp)) else
            PCall(NetworkController.api.fetchPersons(conventionId))

        call.loadingType = eLoadingType.NOTIFICATION

        call.onPreSuccess { code: Int, s: String ->
            if (Utils.hasContent(s)) {
                // The current login state is stored along with the body.
                PersonData().insertPersons(s, UserManager.isLoggedIn(), conventionId.toLong())
            }
            null
        }

        call.onSuccess { code: Int, s: String ->
            successHandler(s)
        }

        call.onError { code: Int, _: PError?, _: Boolean ->
            resetVersionCode(conventionId)
            errorHandler(code)
        }

        call.enqueue()
    }

    fun fetchPersonOnlineStatus(conventionId: String, personId: String, handler: (String) -> Unit) {

        var call = PCall<String>(NetworkController.api.fetchPersonOnlineStatus(conventionId, personId))

        call.onSuccess { code: Int, s: String ->

            if (s.contains("online")) {
                handler("online")
            } else if (s.contains("offline")) {
                handler("offline")
            } else{
                handler("unknown")
            }
        }

        call.onError { code: Int, _: PError?, _: Boolean ->
            handler("unknown")
        }

        call.enqueue()
    }

    internal fun resetVersionCode(conventionId: String) {
        GlobalPreferences.getInstance().setVersionPersons(-1, conventionId)
        // Because "1" is not blank, the next fetchPersons call uses the by-timestamp endpoint with
        // "1" rather than the full list.
        PersonQueries().insertOrUpdateTimestampOfPersonListSync(conventionId.toLong(), "1")
    }
}
