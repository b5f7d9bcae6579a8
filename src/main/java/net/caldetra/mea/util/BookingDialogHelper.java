/*
 * Builds a confirmation dialog for booking or cancelling a block, choosing texts from the block's
 * current booked state. On confirm it calls BookingController to book or delete the booking and
 * passes on the caller's callback. It also shows a simple error dialog. Each dialog is configured
 * through MeaDialogHelper.get() before MeaDialogHelper.createDialog is called.
 */
package net.caldetra.mea.util;

import android.app.Dialog;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.refac.BookingController;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

public class BookingDialogHelper {

    /**
     * Written by createBookingDialog and read by sendBookingRequest when the positive button is
     * clicked. The request therefore uses the id from the most recent createBookingDialog call.
     */
    private static long blockId;

    /**
     * Returns the dialog without showing it, so the caller must call show(). The block must exist,
     * because its booked flag is read without a null check.
     */
    public static Dialog createBookingDialog(long id, final BookingHelperCb bookingHelperCallback) {
        Dialog mDialog = null;
        blockId = id;

        final Block block = DatabaseController.getDaoSession().getBlockDao().load(blockId);

        final String mMessage;
        final String mTitle;
        String mPositiveButton;

        String mNegativeButton = L.get(LKey.GENERAL_BTN_CANCEL);

        if (block.getIsBooked()) {
            mTitle = L.get(LKey.ED_ALERT_TITLE_CANCEL_BOOKING);
            mMessage = GlobalPreferences.getInstance().getBookingMessageDelete();
            mPositiveButton = L.get(LKey.ED_BTN_CANCEL_BOOKING);
        } else {
            mTitle = L.get(LKey.ED_ALERT_TITLE_BOOKING);
            mMessage = GlobalPreferences.getInstance().getBookingMessageConfirm();
            mPositiveButton = L.get(LKey.ED_BTN_REQUEST_BOOKING);
        }

        MeaDialogHelper.get()
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(mPositiveButton)
                .setNegativeButton(mNegativeButton);
        mDialog = MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {
                // The booked flag is read again at click time from the same loaded Block. A block
                // that is not booked gets a booking request; a booked one gets a delete request.
                if (!block.getIsBooked()) {
                    sendBookingRequest(true, bookingHelperCallback);
                } else {
                    sendBookingRequest(false, bookingHelperCallback);
                }

            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });

        return mDialog;
    }

    /**
     * Has only a Close button and no callbacks, and unlike createBookingDialog it shows the dialog
     * itself.
     */
    public static void createBookingErrorDialog(String message) {
        MeaDialogHelper.get()
                .setTitle(L.get(LKey.ALERT_TITLE_ADVICE))
                .setMessage(message)
                .setNegativeButton(L.get(LKey.GENERAL_BTN_CLOSE));
        Dialog mDialog = MeaDialogHelper.createDialog(new MeaDialogHelper.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {

            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });

        mDialog.show();
    }

    public interface BookingHelperCb {
        void onBookingUpdate(Block mBlock);
    }

    /**
     * True calls bookEvent and false calls deleteBooking, both with the stored blockId and the
     * caller's callback.
     */
    private static void sendBookingRequest(boolean isBooking, final BookingHelperCb bookingHelperCallback) {
        if (isBooking) {
            BookingController.INSTANCE.bookEvent(blockId,bookingHelperCallback);
        } else {
            BookingController.INSTANCE.deleteBooking(blockId,bookingHelperCallback);
        }
    }
}
