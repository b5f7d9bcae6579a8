package net.caldetra.mea.interfaces;

import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.model.greenDao.Notifications;

/**
 * Listeners of the in-app notification view.
 */
public interface INotification {

    /**
     * Told about what a notification did, e.g. the convention switch it asked for.
     */
    interface INotificationOperation {
        void onNotificationConventionSwitched(boolean success, Notifications notification, NotificationConst.NotificationViewType viewType);
    }

    /**
     * Told when a notification view opens or closes, or could not open because it is in use.
     */
    interface INotificationView {
        void onNotificationOpened(NotificationConst.NotificationViewType viewType);

        void onNotificationClosed(NotificationConst.NotificationViewType viewType);

        void onNotificationViewAlreadyInUse(NotificationConst.NotificationViewType viewType);
    }

    /**
     * Told which of the notification's buttons was pressed.
     */
    interface INotificationButton {
        void onPositiveButtonPressed();

        void onNegativeButtonPressed();
    }
}
