/*
 * Sends a scanned person's id to the server for the current convention, which it reads from
 * GlobalPreferences. Nothing is returned to the caller. If the response carries a ranking profile,
 * GamificationController receives it; otherwise the reply is ignored.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.model.refac.scanner.ScannedPerson
import net.caldetra.mea.model.refac.scanner.ScannerResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.settings.GlobalPreferences

object ScannerController {


    fun scanPerson(personId : String){
        val scanData = ScannedPerson(personId)
        val handler = GlobalPreferences.getInstance()
        val call : PCall<ScannerResponse> = PCall(NetworkController.api.scanPerson(scanData, handler.currentConventionString))
        call.onSuccess { statusCode, resp ->
            if ( resp.profile != null ){
                GamificationController.handleRankingProfile(resp.profile!!)
            }
        }
        // No error handler is attached, so failures pass silently here.
        call.enqueue()
    }


}
