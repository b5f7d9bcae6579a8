/*
 * Clears one kind of pending notification list when started with a matching intent action, then
 * stops itself. onStartCommand rejects an intent whose action is null or empty, keeps the intent
 * in a static field and hands off to a new thread that runs clean. clean compares that action
 * against the news, chat and reminder cleanup actions, clears the matching list held by
 * MeaSystemNotificationManager and calls cleaned. Binding returns a LocalBinder that gives callers
 * this instance.
 */
package net.caldetra.mea.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager;
import net.caldetra.mea.util.Log;

public class CleanUpService extends Service implements CleanUpNotifier {

    private static final String TAG = CleanUpService.class.getSimpleName();

    /**
     * unique received intent
     */
    private static Intent intent;

    /**
     * bind the service locally
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Called from clean on the worker thread once the checks are done; stopSelf ends the service.
     */
    @Override
    public void cleaned() {
        Log.d(TAG, "--- clean up service done ---");
        stopSelf();
    }

    /**
     * Synchronized on the service instance, so worker threads started by back-to-back commands
     * clear lists one at a time.
     */
    private synchronized void clean() {
        if (intent.getAction().equals(IntentDefinitions.CleanUp.NEWS_NOTIFICATION_ACTION)) {
            Log.d(TAG, "clean news notification");
            MeaSystemNotificationManager.clearNewsNotificationResultList();
        }
        if (intent.getAction().equals(IntentDefinitions.CleanUp.CHAT_NOTIFICATION_ACTION)) {
            Log.d(TAG, "clean chat notification");
            MeaSystemNotificationManager.clearChatNotificationResultList();
        }
        if (intent.getAction().equals(IntentDefinitions.CleanUp.REMINDER_NOTIFICATION_ACTiON)) {
            Log.d(TAG, "clean reminder notification");
            MeaSystemNotificationManager.clearReminderNotificationResultList();
        }
        // Runs after all three checks even when no action matched, so an unknown action still
        // stops the service.
        cleaned();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "--- start clean up ---");
        // A missing action leaves nothing to clean, so the service stops at once without starting
        // the worker thread.
        if (intent.getAction() == null || intent.getAction().isEmpty()) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        CleanUpService.intent = intent;

        // run cleaning
        new Thread(new Runnable() {
            @Override
            public void run() {
                clean();
            }
        }).start();

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        CleanUpService getService() {
            return CleanUpService.this;
        }
    }
}
