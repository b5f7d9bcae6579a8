package net.caldetra.mea.interfaces;

/**
 * Told when a notification has been received.
 */
public interface NotificationReceiveNotifier {

    void onNotificationReceived();
}
