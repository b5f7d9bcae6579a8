/*
 * Shows an ongoing ticket notification with the user's check-in identifier while the current
 * convention's ticket window is open and the screen is locked or the app is in the background, and
 * removes it once the user is back in the foreground. The constructor requires a logged-in user,
 * loads the ticket configuration and profile ids, and builds two runnables that poll once per
 * second on one Handler. creationRunnable waits until shouldDisplayLockScreenTicket holds, posts
 * the notification and hands over to deleteRunnable. deleteRunnable waits for an unlocked screen
 * with the app in the foreground, cancels the notification and hands back. onStartCommand and
 * resume start the cycle; pause, onUnbind and onDestroy cancel queued checks and the notification.
 */
package net.caldetra.mea.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager;
import net.caldetra.mea.database.customQueries.TicketQueries;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.ThreadBuilder;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.CustomSchemeHandler;

public class TicketService extends Service {

    private static final String TAG = TicketService.class.getSimpleName();

    /**
     * One notification id is used for posting, for cancelling and for TicketQrCodeListener's
     * update, so each call replaces or removes the same single notification.
     */
    static final int notificationTicketId = 123456789;

    private final Binder ticketBinder = new TicketServiceBinder();

    private Ticket ticket;
    private String userTicketId;
    private String userId;
    /**
     * Action put on the intent that a tap on the ticket notification sends to CustomSchemeHandler.
     */
    public static final String ticketAction = "MEA-TicketAction";
    private Handler handler;
    private Runnable creationRunnable;
    private Runnable deleteRunnable;

    public class TicketServiceBinder extends Binder{
        public TicketService getService(){
            return TicketService.this;
        }
    }

    /**
     * Throws IllegalStateException in a guest session, so the profile lookups below only run for a
     * logged-in user.
     */
    public TicketService(){
        if(!UserManager.INSTANCE.isLoggedIn()){
            throw new IllegalStateException("Try to generate ticket notification during guest session");
        }

        ticket = new TicketQueries().getTicketConfiguration(GlobalPreferences.getInstance().getCurrentConventionString());
        userId = UserPreferences.INSTANCE.getProfile().getPersonId();
        userTicketId = UserPreferences.INSTANCE.getProfile().getPersonTicket();

        // When the check-in identifier is "person_id", the person id is shown in place of the
        // person ticket. A null ticket keeps the person ticket.
        userTicketId = ticket != null && ticket.getCheckInIdentifier().equals("person_id") ? userId : userTicketId;

        // The no-argument Handler binds to the looper of the thread running the constructor, and
        // every runnable below is posted to it.
        handler = new Handler();
        creationRunnable = new Runnable() {
            @Override
            public void run() {
                if(shouldDisplayLockScreenTicket()) {
                    generateLockScreenTicket();
                    // Each runnable reposts either itself or the other one second out, so the poll
                    // keeps alternating between waiting to show and waiting to hide.
                    handler.postDelayed(deleteRunnable, 1000);
                } else {
                    handler.postDelayed(creationRunnable, 1000);
                }
            }
        };
        deleteRunnable = new Runnable() {
            @Override
            public void run() {
                if(!Utils.isScreenLocked(getApplicationContext()) && Utils.isInForeground(getApplicationContext())){
                    removeTicketNotification();
                    handler.postDelayed(creationRunnable, 1000);
                } else {
                    handler.postDelayed(deleteRunnable, 1000);
                }
            }
        };
    }

    /**
     * Refreshes the ticket configuration and ids from the given profile. A null configuration
     * returns before the ids are touched, leaving the old ids but a null ticket, so
     * shouldDisplayLockScreenTicket returns false until a later reload finds one.
     */
    public void reloadData(Profile profile) {
        ticket = new TicketQueries().getTicketConfiguration(GlobalPreferences.getInstance().getCurrentConventionString());

        if(ticket == null){
            return;
        }

        userId = profile.getPersonId();
        userTicketId = profile.getPersonTicket();

        userTicketId = ticket.getCheckInIdentifier().equals("person_id") ? userId : userTicketId;
    }

    /**
     * Cancels the shown notification and any queued creation check; resume restarts polling after
     * one second.
     */
    public void pause(){
        removeTicketNotification();
        handler.removeCallbacks(creationRunnable);
    }

    public void resume(){
        handler.postDelayed(creationRunnable, 1000);
    }

    /**
     * Every condition must pass for true. Start and end are compared with
     * System.currentTimeMillis() using strict bounds: with start 1000 and end 5000, a now of 3000
     * passes, while a now of exactly 1000 or 5000 fails.
     */
    private boolean shouldDisplayLockScreenTicket(){
        long now = System.currentTimeMillis();

        // only shown while the screen is locked or the app is in the background
        if(!Utils.isScreenLocked(getApplicationContext()) && Utils.isInForeground(getApplicationContext())){
            return false;
        }

        if(ticket == null){
            return false;
        }

        if(ticket.getStart() == null){
            return false;
        }

        if(ticket.getEnd() == null){
            return false;
        }

        if(!(ticket.getStart() < now)){
            return false;
        }

        if(!(ticket.getEnd() > now)){
            return false;
        }

        // Both ids must be non-empty; when the check-in identifier is person_id they hold the same
        // value.
        if(!Utils.hasContent(userTicketId)){
            return false;
        }

        if(!Utils.hasContent(userId)){
            return false;
        }

        return true;
    }

    private void generateLockScreenTicket() {
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getApplicationContext(), CustomSchemeHandler.class);
        notificationIntent.setAction(ticketAction);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras, and FLAG_IMMUTABLE stops the receiving side from altering it.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setup notification style
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), Main.getContext().getString(R.string.custom_schema)+".2")
                        .setSound(MeaSystemNotificationManager.sAlarmSound)
                        .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                        .setColor(MeaColor.getInstance().getCorporateLinkColor())
                        .setGroupSummary(false)
                        .setAutoCancel(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setContentText(userTicketId)
                        .setContentTitle(L.get(LKey.TICKET_NAV_ITEM_TITLE))
                        .setLights(Color.BLUE, 1000, 1000)
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), net.caldetra.mea.R.drawable.app_icon))
                        .setVibrate(new long[] {0, 500})
                        .setContentIntent(contentIntent);

        // Ongoing keeps the user from swiping it away, so it stays until removeTicketNotification
        // cancels it or a tap clears it through auto-cancel.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // From Android O the channel id given to the builder must exist, so the channel is created
        // with the same custom_schema plus ".2" id. Creating an existing channel again leaves its
        // settings unchanged.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            NotificationChannel eventNotificationChannel = new NotificationChannel(Main.getContext().getString(R.string.custom_schema)+".2", "MeaNotification", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(eventNotificationChannel);
        }

        mNotificationManager.notify(notificationTicketId, builder.build());
    }

    public void removeTicketNotification(){
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationTicketId);
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG,"onStartCommand - TicketService");
        // The worker prepares a looper for its thread if none exists, then queues the first
        // creation check one second out on the handler made in the constructor.
        new ThreadBuilder().setName("TicketService").setPriority(5).setRunnable(new Runnable() {
            @Override
            public void run() {
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }
                handler.postDelayed(creationRunnable, 1000);
            }
        }).build().run();

        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Both runnables are removed because either one may be queued, depending on which phase of
        // the cycle is running.
        handler.removeCallbacks(creationRunnable);
        handler.removeCallbacks(deleteRunnable);
        removeTicketNotification();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ticketBinder;
    }

    /**
     * Clears both queued checks and the notification before stopping, so no poll outlives the
     * binding. Returning true asks the system to call onRebind when later clients bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        handler.removeCallbacks(creationRunnable);
        handler.removeCallbacks(deleteRunnable);
        removeTicketNotification();
        this.stopSelf();
        return true;
    }
}
