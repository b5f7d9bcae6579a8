/*
 * Sends booking and cancellation requests for a block to the network API for the current
 * convention, then applies the outcome locally. Both request methods build a PCall, attach success
 * and error handlers, then enqueue it. Success goes through a shared handler that updates the
 * stored block, notifies the optional callback and syncs user data. Failures are mapped by status
 * code to a toast or an error dialog.
 */
package net.caldetra.mea.controll.refac

import android.widget.Toast

import net.caldetra.mea.controll.Controller
import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.refac.user.UserDataController
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.booking.BookingBlock
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.BookingDialogHelper
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

object BookingController {

    fun bookEvent(blockId: Long, bookingHelperCallback: BookingDialogHelper.BookingHelperCb?) {
        // The block id is sent as a string inside a BookingBlock body, together with the
        // convention string from preferences.
        val pCall = PCall(NetworkController.api.bookEvent(BookingBlock(blockId.toString()), GlobalPreferences.getInstance().currentConventionString))

        pCall.onSuccess { _, _ ->
            onBookingSuccess(blockId, bookingHelperCallback, true)
        }

        pCall.onError { code, error, _ ->
            onBookingError(code, error)
        }

        pCall.enqueue()
    }

    fun deleteBooking(blockId: Long, bookingHelperCallback: BookingDialogHelper.BookingHelperCb?) {
        // Here the convention comes first and the id is passed as a plain string, with no body
        // wrapper.
        val pCall = PCall(NetworkController.api.deleteBooking(GlobalPreferences.getInstance().currentConventionString, blockId.toString()))

        pCall.onSuccess { _, _ ->
            onBookingSuccess(blockId, bookingHelperCallback, false)
        }

        pCall.onError { code, error, _ ->
            onBookingError(code, error)
        }

        pCall.enqueue()
    }

    private fun onBookingSuccess(blockId: Long, bookingHelperCallback: BookingDialogHelper.BookingHelperCb?, fromBooking: Boolean) {
        // The block is reloaded from the local database by id, so the stored copy is the one that
        // gets changed and saved.
        val block = DatabaseController.getDaoSession().blockDao.load(blockId)

        val message: String = if (fromBooking) {
            L.get(LKey.ED_LBL_BOOKING_SUCCESS)
        } else {
            L.get(LKey.ED_LBL_CANCELLATION_SUCCESS)
        }

        // Both the booked flag and planner membership follow fromBooking: booking sets both to
        // true, cancelling clears both.
        block.isBooked = fromBooking
        block.setInPlaner(fromBooking)

        Toast.makeText(Controller.getInstance().currentActivity, message, Toast.LENGTH_LONG).show()
        DatabaseController.getDaoSession().blockDao.update(block)
        // The callback gets the block only after it is saved; a null callback is skipped.
        bookingHelperCallback?.onBookingUpdate(block)
        UserDataController.syncUserData()
    }

    private fun onBookingError(code: Int, error: PError?) {
        when (code) {
            // conflict
            409 -> {
                // A missing error or message matches no branch, so an unrecognised 409 shows
                // nothing.
                when (error?.message ?: "") {
                    "booking disabled" ->
                        Toast.makeText(Controller.getInstance().currentActivity, L.get(LKey.ED_LBL_BOOKING_FAILED), Toast.LENGTH_SHORT).show()
                    "booking closed" ->
                        Toast.makeText(Controller.getInstance().currentActivity, L.get(LKey.ED_LBL_CANCELLATION_FAILED), Toast.LENGTH_SHORT).show()
                    "no user_id" ->
                        Toast.makeText(Controller.getInstance().currentActivity, L.get(LKey.ED_LBL_BOOKING_FAILED), Toast.LENGTH_SHORT).show()
                    "booking at the same time" ->
                            BookingDialogHelper.createBookingErrorDialog(GlobalPreferences.getInstance().bookingMessageMeanwhile)
                }
            }

            // block full
            424 -> {
                // Code 424 shows the full-block text from preferences in a dialog instead of a
                // toast.
                BookingDialogHelper.createBookingErrorDialog(GlobalPreferences.getInstance().bookingMessageFull)
            }
            else -> {
                // Any other code, such as 500, gets the generic booking-failed toast, even when a
                // cancellation failed.
                Toast.makeText(Controller.getInstance().currentActivity, L.get(LKey.ED_LBL_BOOKING_FAILED), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
