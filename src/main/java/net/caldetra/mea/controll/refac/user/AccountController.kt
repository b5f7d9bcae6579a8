/*
 * Sends account-deletion and account-data-change requests through PCall and routes their outcomes
 * to the caller's handlers. Both calls turn off session recovery. Server errors go to errorHandler
 * with isInternal false. Only the no-internet execution error is passed on, as code 0 with
 * isInternal true. On success, deletion logs the user out and wipes local state, while a data
 * change may show an email notice before calling successHandler.
 */
package net.caldetra.mea.controll.refac.user

import android.widget.Toast
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.greenDao.DaoSession
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.general.user.AccountChangeData
import net.caldetra.mea.model.refac.general.user.DeleteAccountRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

object AccountController {

    fun deleteAccount(password:String, errorHandler: (code:Int?, error:PError?, isInternal:Boolean) -> Unit){
        val deleteAccountRequest = DeleteAccountRequest(password = password)

        val call = PCall(NetworkController.api.deleteAccount(deleteAccountRequest))
        // A 401 here answers a wrong password, which the caller shows; it starts no session recovery.
        call.canTriggerSessionRecovery = false

        call.onSuccess { _, _ ->
            AccountController.onSuccess()
        }

        call.onError { code, error, isInternal ->
            errorHandler(code, error, false)
        }

        call.onExecutionError {
            // Only NO_INTERNET produces a callback; any other execution error is ignored here.
            when (it) {
                eExecutionError.NO_INTERNET -> {
                    errorHandler(0, null, true)
                }
                else -> {}
            }
        }
        call.enqueue()

    }

    fun changeAccountData(request: AccountChangeData, successHandler: () -> Unit, errorHandler: (code: Int?, error: PError?, isInternal: Boolean) -> Unit){
        val call = PCall(NetworkController.api.changeAccountData(request))
        call.canTriggerSessionRecovery = false

        call.onSuccess { _, _ ->
            AccountController.onAccountChangeSuccess(request.email)
            // Runs after the email check, so any notice toast is already shown when the caller
            // reacts.
            successHandler()
        }

        call.onError { code, error, isInternal ->
            errorHandler(code, error, false)
        }

        call.onExecutionError {
            when (it) {
                eExecutionError.NO_INTERNET -> {
                    errorHandler(0, null, true)
                }
                else -> {}
            }
        }
        call.enqueue()
    }

    // Logs out and wipes preferences and all local database tables after the account was deleted
    private fun onSuccess(){
        Toast.makeText( Controller.getInstance().currentActivity, L.get(LKey.USER_LBL_DELETION_SUCCESSFUL), Toast.LENGTH_LONG).show()

        ViewController.getInstance().clearBackStack()
        UserManager.logout()
        GlobalPreferences.getInstance().deleteSharedPreferences()


        val daoSession: DaoSession = DatabaseController.getDaoSession()

        // Every DAO in the session gets deleteAll, so no local table keeps rows after deletion.
        for (dao in daoSession.getAllDaos()) {
            dao.deleteAll()
        }
    }



    private fun onAccountChangeSuccess(email:String?){
        // The notice needs a new email in the request and stayLogged set. profile is
        // force-unwrapped, so it must exist whenever stayLogged is true. For example, sending the
        // same address as profile.personEmail shows nothing.
        if(email != null && UserPreferences.stayLogged){
            val mail = UserPreferences.profile!!.personEmail
            if(email != mail){
                Toast.makeText( Controller.getInstance().currentActivity, L.get(LKey.USER_LBL_MAIL_CHANGE_INFO), Toast.LENGTH_LONG).show()
            }
        }
    }

}
