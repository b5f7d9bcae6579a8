/*
 * Receives push broadcasts and launch intents, loads the matching stored or ad-hoc Notifications,
 * and shows them one at a time through two queues: the default list and the big-mode list. A
 * handler-posted runnable starts a worker thread that takes the head of each list. Two volatile
 * pipe flags stop a new item from being taken while one is on screen; view open and close
 * callbacks set and clear them. A notification whose convention differs from the current one
 * triggers a switch prompt, and onNotificationConventionSwitched re-queues it. Queue state,
 * handler and runnable are static, so the constructor must run before the static queue methods are
 * used. generateSystemNotificationsFromPending turns everything still queued into system
 * notifications and empties both lists.
 */
package net.caldetra.mea.controll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.caldetra.mea.Main;
import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager;
import net.caldetra.mea.controll.refac.OfflineDataController;
import net.caldetra.mea.database.customQueries.NewsQueries;
import net.caldetra.mea.database.customQueries.NotificationQueries;
import net.caldetra.mea.interfaces.ConventionListener;
import net.caldetra.mea.interfaces.INotification;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.NotificationsDao;
import net.caldetra.mea.network.core.eLoadingType;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaHandler;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all incoming push messages
 */
public class PushController implements ConventionListener.ConventionState, INotification.INotificationOperation, INotification.INotificationView {
    private static final String TAG = "PushController";

    /**
     * Read by the Default pass of handleNotification. Each holder carries its own bigMode flag, so
     * an entry here can still use the big pipe and the big-mode controller. The receiver appends
     * to it, and addToPending with mainThread true inserts at its front.
     */
    private static volatile List<NotificationQueueHolder> pendingList = new ArrayList<>();
    /**
     * Read by the BigMode pass. addToPending with mainThread false appends here, and
     * generateSystemNotificationsFromPending merges pendingList into it before both lists are
     * drained.
     */
    private static volatile List<NotificationQueueHolder> bigPendingList = new ArrayList<>();
    /**
     * Static and replaced by each constructor call; pausePendingQueue, resumePendingQueue and
     * addToPending dereference it, so a PushController must exist first.
     */
    private static MeaHandler notificationHandler;
    private static Runnable notificationRunnable;
    /**
     * Created anew for each successful convention switch; onConventionStateChanged cancels its
     * pending runnable.
     */
    private MeaHandler conventionSwitchedHandler;
    private Runnable conventionSwitchedRunnable;
    /**
     * True while a non-big-mode item is taken or its view is open; handleNotification leaves the
     * head entry in the list while this is set.
     */
    private static volatile boolean pipeBlocked = false;
    /**
     * Big-mode counterpart of pipeBlocked, checked against each holder's bigMode flag.
     */
    private static volatile boolean bigPipeBlocked = false;
    /**
     * Raised while a pending list is being changed outside handleNotification; handleNotification
     * returns at once while it is true.
     */
    private static volatile boolean updatePendingList = false;
    /**
     * Set by showSwitchConvention and cleared by the switch outcome or a convention state change.
     */
    private static volatile boolean isInSwitchConventionProgress = false;
    private BroadcastReceiver generalReceiver;
    private MainActivity activity;

    private static volatile boolean validContextState = false;
    /**
     * Shared with the NEWS offline-fetch callback, which reads it when the fetch completes; every
     * navigation resets it to empty.
     */
    private static volatile String deeplink = "";


    public PushController(MainActivity activity) {
        this.activity = activity;
        ConventionController.addConventionStateListener(this);
        NotificationController.getBigModeInstance().addNotificationViewListener(this);

        // The runnable does nothing while the handler is paused. Otherwise it starts a
        // max-priority thread, so the database reads and the 500 ms waits in handleNotification
        // run off the handler's thread.
        notificationHandler = new MeaHandler();
        notificationRunnable = new Runnable() {
            @Override
            public void run() {
                if (!notificationHandler.isPaused()) {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Android requires a Looper on a thread before a Handler can be
                            // created there, and code run from this worker may create one.
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }
                            // Big mode is handled before default; each pass takes at most one
                            // item, so every post of the runnable advances each pipe by one entry.
                            handleNotification(NotificationConst.NotificationViewType.BigMode);
                            handleNotification(NotificationConst.NotificationViewType.Default);
                        }
                    });
                    t.setPriority(Thread.MAX_PRIORITY);
                    t.start();
                }
            }
        };

        // The flags are static and may still be set from an earlier instance, so each new
        // controller starts with both pipes open.
        pipeBlocked = false;
        bigPipeBlocked = false;
    }

    public void registerPushReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentDefinitions.Push.ACTION);

        // A chat push is looked up by notification id and convention. Other types are looked up by
        // reference id. A chat push first tries to update the popup currently shown, then a
        // pending entry with the same id. Only when neither matches is a new holder queued.
        // Non-chat pushes are always queued.
        generalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "onReceive");
                NotificationConst.eNotificationType type = Utils.getEnumFromString(NotificationConst.eNotificationType.class, intent.getStringExtra("type"));
                String id;
                if (type.equals(NotificationConst.eNotificationType.CHAT)) {
                    // Chat ids arrive as a long extra; a missing one defaults to -1 and becomes
                    // the string "-1", which the check below rejects.
                    id = String.valueOf(intent.getLongExtra("push_id", -1));
                } else {
                    id = intent.getStringExtra("push_id");
                }
                // A missing convention id becomes -1, which also acts as the filter value in both
                // lookups.
                Long convId = intent.getLongExtra("convention_id", -1);

                if (!id.isEmpty() && !id.equals("-1")) {
                    Notifications notification;
                    boolean updateSuccess = false;
                    if (type.equals(NotificationConst.eNotificationType.CHAT)) {
                        notification = DatabaseController.getDaoSession().getNotificationsDao().queryBuilder().where(NotificationsDao.Properties.Notification_id.eq(id), NotificationsDao.Properties.Convention_id.eq(convId)).unique();
                    } else {
                        // Non-chat rows are matched by reference id, restricted to this convention
                        // and type.
                        NotificationQueries.NotificationDbFilter filter = new NotificationQueries.NotificationDbFilter(false, true, convId, type);
                        notification = NotificationQueries.getInstance().getNotificationByReferenceId(id, filter);
                    }

                    // A push with no stored row is only logged; nothing is queued.
                    if (notification == null) {
                        Log.e(TAG, "Notification is NULL - pushId: " + id + " | convId: " + convId);
                        return;
                    }

                    switch (type) {
                        case CHAT:
                            updateSuccess = NotificationController.getInstance().updateCurrent(notification);
                            if (!updateSuccess) {
                                updateSuccess = updatePendingEntity(notification);
                            }
                            break;

                        default:
                            break;
                    }

                    if (!updateSuccess) {
                        // Appended at the tail, under the class lock that handleNotification and
                        // the static synchronized queue methods also use.
                        synchronized (PushController.class) {
                            pendingList.add(new NotificationQueueHolder(notification));
                        }
                        // Posts the queue runnable so the new entry is picked up if its pipe is
                        // free.
                        startNotificationHandler();
                    }
                } else {
                    Log.e(TAG, "invalid id for push");
                }
            }
        };
        // Registered on the activity; unregisterPushReceiver removes this same receiver, so the
        // two calls must be paired.
        activity.registerReceiver(generalReceiver, filter);
    }

    public void unregisterPushReceiver() {
        activity.unregisterReceiver(generalReceiver);
    }

    /**
     * Synchronized on this instance, which wait(500) below requires. First it claims the head of
     * the list for viewType and blocks that holder's pipe. It then waits until the context is
     * valid. Finally it shows a switch prompt, forwards a chat into an open chat screen, or shows
     * the notification through a controller. The pipe stays blocked until the view's close
     * callback, except on the paths that clear it here.
     */
    private synchronized void handleNotification(NotificationConst.NotificationViewType viewType) {
        Log.d(TAG, "handleNotification " + viewType);
        boolean isBigMode = viewType.equals(NotificationConst.NotificationViewType.BigMode);

        // Skip when the list for this pass is empty or another thread is changing a list; a later
        // post of the runnable retries, for example the one addToPending makes after clearing the
        // flag.
        if ((pendingList.isEmpty() && !isBigMode) || (bigPendingList.isEmpty() && isBigMode) || updatePendingList) {
            return;
        }

        Iterator<NotificationQueueHolder> iterator;
        NotificationQueueHolder holder = null;
        Notifications notification = null;
        synchronized (PushController.class) {
            if (viewType.equals(NotificationConst.NotificationViewType.Default)) {
                iterator = pendingList.iterator();
            } else {
                iterator = bigPendingList.iterator();
            }

            if (iterator.hasNext()) {
                holder = iterator.next();
                // From here on the holder's own flag decides the pipe and, further down, the
                // controller, regardless of which list it came from.
                isBigMode = holder.bigMode;
                notification = holder.getNotification();

                // The entry is left in the list, so the next run after the pipe is released (for
                // example from onNotificationClosed) takes it again.
                if ((bigPipeBlocked && isBigMode) || (pipeBlocked && !isBigMode)) {
                    Log.w(TAG, "--- PipesBlocked ---");
                    return;
                }

                if (!isBigMode) {
                    pipeBlocked = true;
                } else {
                    bigPipeBlocked = true;
                }
                // Removed only after its pipe has been claimed.
                iterator.remove();
            }
        }

        validContextState = validContextState();
        // wait releases this object's monitor while it sleeps, and the check is repeated every 500
        // ms until the menu is closed, the convention is synced and no profile setup is pending.
        while (!validContextState) {
            try {
                wait(500);
                validContextState = validContextState();
            } catch (InterruptedException e) {
                Log.ex(e);

                // On interruption the claimed pipe is released; the entry already removed from the
                // list is not put back.
                if (!isBigMode) {
                    pipeBlocked = false;
                } else {
                    bigPipeBlocked = false;
                }
                return;
            }
        }

        if (notification != null) {
            // Convention id -1 never prompts. Otherwise it prompts when the id differs from the
            // current convention or no convention is selected. Example: a notification for
            // convention 12 while 7 is current shows the switch prompt, and the pipe stays blocked
            // until the switch outcome.
            boolean showSwitchConventionNotification =
                    (notification.getConvention_id() != -1 && !notification.getConvention_id().equals(GlobalPreferences.getInstance().getCurrentConventionLong())) ||
                            (notification.getConvention_id() != -1 && GlobalPreferences.getInstance().getCurrentConventionString().isEmpty());

            if (showSwitchConventionNotification) {
                showSwitchConvention(notification);
                return;
            }

            NotificationConst.eNotificationType type = Utils.getEnumFromString(NotificationConst.eNotificationType.class, notification.getType());
            String link = notification.getJson();
            Long push_id = -1L;
            String partnerId = "";
            String message = notification.getMessage();
            // A chat push is also stored as an unread Chat row built from the JSON payload, with
            // the local time in milliseconds as its timestamp; it is stored only when chat_id is
            // present, and a malformed payload is logged and the notification is still shown.
            if (type.equals(NotificationConst.eNotificationType.CHAT)) {
                try {
                    JSONObject json = new JSONObject(link);
                    partnerId = json.optString("from_id");
                    push_id = json.optLong("chat_id", -1);

                    if (push_id != -1) {
                        Chat chat = new Chat();
                        chat.setConvention_id(notification.getConvention_id());
                        chat.setMessageID(push_id);
                        chat.setText(notification.getMessage());
                        chat.setReadMsg(false);
                        chat.setFromID(partnerId);
                        chat.setPartner(partnerId);
                        chat.setUnix_ts(System.currentTimeMillis());
                        chat.setToID(json.optString("to_id"));
                        chat.setFirstname(json.optString("from_firstname"));
                        chat.setLastname(json.optString("from_lastname"));

                        // insertOrReplace keys on the chat message id, so a repeated chat_id
                        // overwrites the earlier row instead of adding one.
                        DatabaseController.getDaoSession().getChatDao().insertOrReplace(chat);
                        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                            MainMenuFragment.getInstance().updateMenuCounter();
                        }
                    }
                } catch (JSONException e) {
                    Log.ex(e);
                }
            }

            MeaFragment current = ViewController.getCurrentFragment();
            // Example: with the detail screen for partner "42" open, a chat push whose from_id is
            // "42" counts as in view; a push from "43" does not, unless the overview is open.
            boolean isInChatView = type.equals(NotificationConst.eNotificationType.CHAT) &&
                    (current instanceof ChatOverviewFragment ||
                            (current instanceof ChatDetailFragment && ((ChatDetailFragment) current).getPartnerId().equals(partnerId)));


            if (isInChatView) {
                // The open chat screen receives chat_id (-1 when absent), sender and text by
                // broadcast instead of a popup; only the default pipe is released here.
                Intent chatIntent = new Intent(IntentDefinitions.Chat.ACTION);
                chatIntent.putExtra("chat_id", push_id);
                chatIntent.putExtra("from_id", partnerId);
                chatIntent.putExtra("message", message);
                activity.sendBroadcast(chatIntent);
                pipeBlocked = false;
            } else {
                NotificationController controller;
                // holder is non-null here because notification was taken from it.
                if (holder.bigMode) {
                    controller = NotificationController.getBigModeInstance();
                } else {
                    controller = NotificationController.getInstance();
                }

                // && binds tighter than ||, so this means: the message is blank, or it is null and
                // the title is blank. A non-blank title replaces the message. If the message is
                // still blank or null, a Sentry error event with the ids is sent, and the
                // notification is still shown. Example: message "  " and title "Update" become
                // message "Update" with no report.
                if (notification.getMessage() != null && notification.getMessage().trim().isEmpty() || notification.getMessage() == null && notification.getTitle().trim().isEmpty()) {
                    if (notification.getTitle() != null && !notification.getTitle().trim().isEmpty()) {
                        notification.setMessage(notification.getTitle());
                    }

                    if ((notification.getMessage() != null && notification.getMessage().trim().isEmpty()) || notification.getMessage() == null) {
                        Log.e(TAG, "!!!!!!!  Notification with empty Message  !!!!!!!");
                        Sentry.captureEvent(
                                new Sentry.SentryEventBuilder()
                                        .setLevel(Sentry.SentryEventLevel.ERROR)
                                        .setMessage("Create notification with empty message/title - PushController \n ReferenceId " + notification.getReference_id() + "\n " +
                                                "NotificationId " + notification.getNotification_id() + "\n " +
                                                "ConventionId " + notification.getConvention_id() + "\n " +
                                                "Message " + notification.getMessage() + "\n " +
                                                "Title " + notification.getTitle() + "\n " +
                                                "Type " + notification.getType())
                        );
                    }

                }

                // A null message falls back to the title, and a null timestamp is passed as an
                // empty string. setViewCallback(this) routes open and close events back here, and
                // those events drive the pipe flags.
                controller.setNotificationId(notification.getNotification_id())
                        .setMessage(notification.getMessage() == null ? notification.getTitle() : notification.getMessage())
                        .setTitle(notification.getTitle())
                        .setDeepLink(notification.getLink())
                        .setPartner(partnerId)
                        .setType(type)
                        .setImage(notification.getImage())
                        .setNotificationReference(notification)
                        .setTimestamp(Utils.changeTimeformatForToday(notification.getUnix_ts() == null ? "" : notification.getUnix_ts().toString(), true))
                        .setViewCallback(this)
                        .show();

                // Refreshes the menu's counter only if the menu fragment has been initialized.
                if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                    MainMenuFragment.getInstance().updateMenuCounter();
                }
            }
        } else {
            Log.e(TAG, "notification is null");
            // Reached when nothing was taken, so the pipe is chosen by the viewType of this pass;
            // isBigMode still holds that value.
            if (isBigMode) {
                bigPipeBlocked = false;
            } else {
                pipeBlocked = false;
            }
        }
    }

    private void showSwitchConvention(final Notifications notification) {
        Log.e(TAG, "showSwitchConvention");
        // Pending runnable posts are cancelled, and the pipe claimed for this notification stays
        // blocked. The queue therefore waits until onNotificationConventionSwitched or
        // onConventionStateChanged clears the flags.
        isInSwitchConventionProgress = true;

        notificationHandler.removeCallbacks(notificationRunnable);
        String message = L.get(LKey.ALERT_TITLE_PUSH);
        // For a synced convention its name replaces "%@" in the localized text; the convention row
        // is loaded only in that case.
        if (GlobalPreferences.getInstance().isConventionSync(String.valueOf(notification.getConvention_id()))) {
            String conventionName = DatabaseController.getDaoSession().getConventionDao().load(notification.getConvention_id()).getName();
            message = L.get(LKey.ALERT_MSG_NOTIFICATION_KNOWN_CONVENTION);
            message = Utils.replaceInFormat(message, "%@", conventionName);
        } else {
            message = L.get(LKey.ALERT_MSG_NOTIFICATION_UNKNOWN_CONVENTION);
        }

        // The deep link carries the target convention id. Both callbacks point here, so the user's
        // choice comes back through onNotificationConventionSwitched.
        NotificationController.getInstance().setMessage(message)
                .setDeepLink(String.valueOf(notification.getConvention_id()))
                .setType(NotificationConst.eNotificationType.SWITCH_CONVENTION)
                .setViewCallback(this)
                .setOperationCallback(this)
                .setNotificationReference(notification)
                .show();
    }

    /**
     * Start notification runnable on regular start
     *
     * @return true if the intent was handled by navigating directly
     */
    public boolean onNewIntent(Intent intent) {
        // Resolves a launch intent from a notification tap. When the notification belongs to the
        // current convention, chat, reminder and news types navigate straight away and return
        // true. Everything else is queued and shown once the main screen has started. Returns
        // false when nothing was navigated.
        Log.d(TAG, "onNewIntent");

        // As in the constructor, this object is registered again as the big-mode instance's view
        // listener after the instances are recreated.
        NotificationController.reCreateInstances();
        NotificationController.getBigModeInstance().addNotificationViewListener(this);

        if (intent.getExtras() == null) {
            Log.d(TAG, "no extras " + intent.getAction());
            return false;
        } else {
            // Both pipes are blocked while the intent is resolved. Each path below clears them,
            // leaves that to the posted runnable, or leaves it to the convention-switch outcome.
            pipeBlocked = true;
            bigPipeBlocked = true;
        }

        Long convId = null;
        Notifications notification = null;
        String key = null;
        NotificationConst.eNotificationType type = null;

        // A temporary notification is built from extras and not loaded from the database. Missing
        // push_id, type or message get a fixed placeholder, and a missing convention id becomes
        // null, which sends it to the else branch below. Without ux_ts the time is now in seconds,
        // e.g. 1,700,000,000,000 ms gives 1,700,000,000.
        if (intent.getBooleanExtra("is_temp", false)) {
            notification = new Notifications();
            notification.setNotification_id(intent.hasExtra("notification_id") ? intent.getLongExtra("notification_id", -1) : null);
            notification.setReference_id(intent.hasExtra("push_id") ? intent.getStringExtra("push_id") : "MEA_INVALID_CONTENT_IDENTIFIER");
            notification.setConvention_id(intent.hasExtra("convention_id") ? intent.getLongExtra("convention_id", -1) : null);
            notification.setType(intent.hasExtra("type") ? intent.getStringExtra("type") : "MEA_INVALID_CONTENT_IDENTIFIER");
            notification.setUnix_ts(intent.getLongExtra("ux_ts", System.currentTimeMillis() / 1000));
            notification.setMessage(intent.hasExtra("message") ? intent.getStringExtra("message") : "MEA_INVALID_CONTENT_IDENTIFIER");
            notification.setTitle(intent.hasExtra("title") ? intent.getStringExtra("title") : null);
            notification.setLink(intent.hasExtra("link") ? intent.getStringExtra("link") : null);
            notification.setImage(intent.hasExtra("image") ? intent.getStringExtra("image") : null);
            notification.setKey(intent.hasExtra("key") ? intent.getStringExtra("key") : null);

            key = notification.getKey();
            type = Utils.getEnumFromString(NotificationConst.eNotificationType.class, notification.getType());
            convId = notification.getConvention_id();
        } else {
            // Same lookup as the push receiver, with null for the two filter flags; without a
            // push_id extra the notification stays null.
            if (intent.hasExtra("push_id")) {
                type = Utils.getEnumFromString(NotificationConst.eNotificationType.class, intent.getStringExtra("type"));
                String id;
                if (type.equals(NotificationConst.eNotificationType.CHAT)) {
                    id = String.valueOf(intent.getLongExtra("push_id", -1));
                } else {
                    id = intent.getStringExtra("push_id");
                }

                if (intent.hasExtra("key")) {
                    key = intent.getStringExtra("key");
                }

                convId = intent.getLongExtra("convention_id", -1);
                if (type.equals(NotificationConst.eNotificationType.CHAT)) {
                    notification = DatabaseController.getDaoSession().getNotificationsDao().queryBuilder().where(NotificationsDao.Properties.Notification_id.eq(id), NotificationsDao.Properties.Convention_id.eq(convId)).unique();
                } else {
                    notification = NotificationQueries.getInstance().getNotificationByReferenceId(id, new NotificationQueries.NotificationDbFilter(null, null, convId, type));
                }
            }
        }

        if (notification != null && notification.getConvention_id() != null && convId != null) {
            // Same rule as in handleNotification: a real convention id that differs from the
            // current one, or no current convention.
            boolean changeConvention =
                    (notification.getConvention_id() != -1 && !notification.getConvention_id().equals(GlobalPreferences.getInstance().getCurrentConventionLong())) ||
                            (notification.getConvention_id() != -1 && GlobalPreferences.getInstance().getCurrentConventionString().isEmpty());


            if (!changeConvention) {
                switch (type) {
                    case CHAT:
                        MeaSystemNotificationManager.clearChatNotificationResultList();
                        // The overview extra switches to the chat overview first;
                        // deepLinkNavigation is still called afterwards with the notification's
                        // link.
                        if (intent.hasExtra("overview") && intent.getBooleanExtra("overview", false)) {
                            ViewController.getInstance().changeFragment(new ChatOverviewFragment(), true, true);
                        } else if (notification.getLink() == null || notification.getLink().isEmpty()) {
                            // Without a link, one is built from the JSON. Example: from_id "42",
                            // "Ann", "Lee" gives "chat-detail/42/Ann Lee". A parse failure leaves
                            // the link unchanged.
                            try {
                                JSONObject json = new JSONObject(notification.getJson());
                                String from_id = json.optString("from_id");
                                String from_firstname = json.optString("from_firstname") + " ";
                                // Holds the first name, a space and the last name.
                                String from_lastname = from_firstname + json.optString("from_lastname");

                                notification.setLink("chat-detail/" + from_id + "/" + from_lastname);
                            } catch (Exception e) {
                                // ignore this
                            }
                        }

                        ViewController.getInstance().deepLinkNavigation(notification.getLink());
                        pipeBlocked = false;
                        bigPipeBlocked = false;
                        MainMenuFragment.recreateMenuFragment();
                        return true;
                    case REMINDER:
                        MeaSystemNotificationManager.clearReminderNotificationResultList();
                        if (notification.getLink() == null || notification.getLink().isEmpty()) {
                            // Default reminder target, e.g. convention 7 and reference "abc" give
                            // "7/custom-event/abc".
                            deeplink = notification.getConvention_id() + "/custom-event/" + notification.getReference_id();
                        } else {
                            deeplink = notification.getLink();
                        }

                        ViewController.getInstance().regularStart();
                        ViewController.getInstance().deepLinkNavigation(deeplink);
                        deeplink = "";
                        pipeBlocked = false;
                        bigPipeBlocked = false;
                        return true;

                    case NEWS:
                        MeaSystemNotificationManager.clearNewsNotificationResultList();

                        if (intent.hasExtra("overview") && intent.getBooleanExtra("overview", false)) {
                            // Link precedence: the overview extra, then the notification's link,
                            // then "<convention>/news/<reference>".
                            deeplink = notification.getConvention_id() + "/news-overview";
                        }

                        News news = NewsQueries.getInstance().getNewsById(notification.getReference_id(), notification.getConvention_id());
                        if (deeplink == null || deeplink.isEmpty()) {
                            deeplink = notification.getLink();
                        }

                        // When the news item is not stored locally, offline data for the current
                        // convention is fetched first. Navigation then happens in the callback,
                        // which reads the static deeplink at that moment.
                        if (news == null) {
                            if (deeplink == null || deeplink.isEmpty()) {
                                deeplink = notification.getConvention_id() + "/news/" + notification.getReference_id();
                            }

                            OfflineDataController.INSTANCE.fetchOfflineData(GlobalPreferences.getInstance().getCurrentConventionString(), eLoadingType.VIEW,
                                    result -> {
                                        ViewController.getInstance().deepLinkNavigation(deeplink);
                                        deeplink = "";

                                        return null;
                                    }, count -> null);
                        } else {
                            if (deeplink == null || deeplink.isEmpty()) {
                                deeplink = notification.getConvention_id() + "/news/" + notification.getReference_id();
                            }

                            ViewController.getInstance().regularStart();
                            ViewController.getInstance().deepLinkNavigation(deeplink);
                            deeplink = "";
                        }

                        // Pipes are released immediately on both branches, even while the fetch is
                        // still running.
                        pipeBlocked = false;
                        bigPipeBlocked = false;

                        return true;

                    case SYSTEM:
                        // "gamification" replaces "%@" with the member's points and continues to
                        // the queue. "passwordExpiration" continues unchanged. Any other key ends
                        // here with nothing shown. A null key is queued as is.
                        if (key != null) {
                            switch (key) {
                                case "gamification":
                                    int points = UserPreferences.INSTANCE.getProfile().getMemberPoints();
                                    String message = L.get(LKey.GAMIFICATION_LBL_INFO_NOTIFICATION).replace("%@", String.valueOf(points));
                                    notification.setMessage(message);
                                    break;

                                case "passwordExpiration":
                                    break;

                                default:
                                    pipeBlocked = false;
                                    bigPipeBlocked = false;
                                    return true;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // An existing entry with the same id is replaced in place in the list chosen by
            // big_mode. Otherwise the notification goes to the front of the default list, with
            // temp defaulting to true.
            if (!updatePendingEntity(notification, intent.getBooleanExtra("big_mode", false))) {
                Log.d(TAG, "addToPending " + notification.getType() + " | " + notification.getMessage());
                addToPending(notification, true, intent.getBooleanExtra("big_mode", false), intent.getBooleanExtra("is_temp", true));
            } else {
                Log.d(TAG, "notification was updated");
            }

            // CHAT and NEWS reach this point only when a convention change is pending, because
            // otherwise their cases returned above.
            switch ((type)) {
                case CHAT:
                    MeaSystemNotificationManager.clearChatNotificationResultList();
                    break;

                case NEWS:
                    MeaSystemNotificationManager.clearNewsNotificationResultList();
                    break;
            }

            final boolean switchConvention = changeConvention;
            final Notifications finalNotification = notification;
            // The Handler uses the calling thread's Looper. The runnable reposts itself every 250
            // ms with both pipes blocked until the main screen reports it has started. It then
            // either opens the pipes and starts the queue, or shows the switch prompt.
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (!GlobalPreferences.getInstance().isMainStarted()) {
                        pipeBlocked = true;
                        bigPipeBlocked = true;
                        h.postDelayed(this, 250);
                    } else {
                        if (!switchConvention) {
                            pipeBlocked = false;
                            bigPipeBlocked = false;
                            notificationHandler.post(notificationRunnable);
                        } else {
                            showSwitchConvention(finalNotification);
                        }
                    }
                }
            });

            return false;
        } else {
            // Covers a missing notification, a null notification convention id and a null convId;
            // the pipes opened here allow queued items to show.
            Log.e(TAG, "notification is null or convention id is null");
            pipeBlocked = false;
            bigPipeBlocked = false;
            return false;
        }
    }

    @Override
    public void onNotificationConventionSwitched(boolean success, final Notifications notificationsRef, final NotificationConst.NotificationViewType viewType) {
        // On success a retry loop on a fresh handler checks every 500 ms, on a new thread, for a
        // valid context and a free view of this type. It then puts the notification at the front
        // of the default list, opens both pipes and starts the queue 100 ms later. On failure the
        // flags are cleared and the queue restarted, and the notification is not re-queued.
        if (success) {
            conventionSwitchedHandler = new MeaHandler();
            conventionSwitchedRunnable = new Runnable() {
                @Override
                public void run() {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (Looper.myLooper() == null) {
                                Looper.prepare();
                            }
                            if (validContextState() && !NotificationController.isShowing(viewType)) {
                                synchronized (PushController.class) {
                                    // Inserted at the front as a non-big-mode holder, whatever the
                                    // viewType, so the next Default pass shows it first.
                                    pendingList.add(0, new NotificationQueueHolder(notificationsRef, false));
                                }
                                if (viewType.equals(NotificationConst.NotificationViewType.BigMode)) {
                                    bigPipeBlocked = false;
                                } else {
                                    pipeBlocked = false;
                                }
                                pipeBlocked = false;
                                bigPipeBlocked = false;
                                isInSwitchConventionProgress = false;
                                notificationHandler.postDelayed(notificationRunnable, 100);
                            } else {
                                // Retries through the same handler until the conditions hold or
                                // onConventionStateChanged removes the callback.
                                conventionSwitchedHandler.postDelayed(conventionSwitchedRunnable, 500);
                            }
                        }
                    });
                    t.start();
                }
            };
            // Delay 0 makes the first attempt run as soon as the handler processes it.
            conventionSwitchedHandler.postDelayed(conventionSwitchedRunnable, 0);
        } else {
            Log.e(TAG, "convention switch failed");
            pipeBlocked = false;
            bigPipeBlocked = false;
            isInSwitchConventionProgress = false;
            notificationHandler.post(notificationRunnable);
        }
    }

    @Override
    public void onNotificationOpened(NotificationConst.NotificationViewType viewType) {
        Log.d(TAG, "onNotificationOpened " + viewType);
        // Marks the pipe busy for any shown view, including those not started by the queue, so
        // queued items wait behind it.
        if (viewType.equals(NotificationConst.NotificationViewType.Default)) {
            pipeBlocked = true;
        } else {
            bigPipeBlocked = true;
        }
    }

    @Override
    public void onNotificationClosed(NotificationConst.NotificationViewType viewType) {
        Log.d(TAG, "onNotificationClosed " + viewType);
        // Releasing the pipe and posting the runnable here drains the queue one item per closed
        // view.
        if (viewType.equals(NotificationConst.NotificationViewType.Default)) {
            pipeBlocked = false;
        } else {
            bigPipeBlocked = false;
        }
        notificationHandler.post(notificationRunnable);
    }

    @Override
    public void onConventionStateChanged(Long oldConvId, Long newConvId) {
        Log.d(TAG, "onConventionStateChanged from " + oldConvId + " to " + newConvId);

        // A convention change during a pending switch cancels the retry loop. Its notification is
        // then not re-queued, and both pipes are reopened.
        if (isInSwitchConventionProgress && conventionSwitchedHandler != null && conventionSwitchedRunnable != null) {
            conventionSwitchedHandler.removeCallbacks(conventionSwitchedRunnable);
            isInSwitchConventionProgress = false;
            pipeBlocked = false;
            bigPipeBlocked = false;
        }
    }

    /**
     * Add notification to pending list
     */
    public static void addToPending(final Notifications notification, final boolean mainThread) {
        // Inserts at the front of the default list as a non-big-mode, temporary holder.
        addToPending(notification, mainThread, false, true);
    }

    public static void addToPending(final Notifications notification, final boolean mainThread, final boolean bigMode) {
        // Same as above, with the given big-mode flag.
        addToPending(notification, mainThread, bigMode, true);
    }


    public static void addToPending(final Notifications notification, final boolean mainThread, final boolean bigMode, final boolean temp) {
        // Runs on a new thread. updatePendingList makes handleNotification skip while the list
        // changes. A null notification returns without queuing or posting.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                updatePendingList = true;

                if (notification == null) {
                    updatePendingList = false;
                    return;
                }

                synchronized (PushController.class) {
                    if (pendingList == null) {
                        pendingList = new ArrayList<>();
                    }

                    if (bigPendingList == null) {
                        bigPendingList = new ArrayList<>();
                    }

                    // mainThread true puts the holder first in pendingList; false appends it to
                    // bigPendingList.
                    if (mainThread) {
                        pendingList.add(0, new NotificationQueueHolder(notification, bigMode, temp));
                    } else {
                        bigPendingList.add(new NotificationQueueHolder(notification, bigMode, temp));
                    }
                    updatePendingList = false;
                }

                ((MainActivity) Controller.getInstance().getCurrentActivity()).startNotificationHandler();
            }
        });
        t.start();
    }


    /**
     * Pause current handler callbacks / doesn't means that the runnable will be paused
     */
    public static void pausePendingQueue() {
        // The queue runnable checks isPaused itself, so runs posted while paused do nothing.
        if (!notificationHandler.isPaused()) {
            Log.d(TAG, "pause pending queue");
            notificationHandler.pauseHandler();
        }
    }

    /**
     * Resume all paused handler callbacks / doesn't means that the runnable will be resumed
     */
    public static void resumePendingQueue() {
        if (notificationHandler.isPaused()) {
            Log.d(TAG, "resume pending queue");
            notificationHandler.resumeHandler();
        }
    }

    /**
     * Post the notification runnable to the notification handler
     */
    public void startNotificationHandler() {
        // Each post runs one pass of each pipe through the worker thread started by the runnable.
        notificationHandler.post(notificationRunnable);
    }

    /**
     * Check if the current state of the device is allowed to play the notification
     *
     * @return false if a context state is invalid
     */
    private synchronized boolean validContextState() {
        // With no current convention all three checks are false, so the context is valid. A user
        // who is not logged in has an empty person id and skips the profile check.
        String personId = UserManager.INSTANCE.isLoggedIn() ? UserPreferences.INSTANCE.getProfile().getPersonId() : "";
        String currentConvention = GlobalPreferences.getInstance().getCurrentConventionString();

        List<ConventionProfile> convProfile = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder()
                .where(ConventionProfileDao.Properties.Person_id.eq(personId), ConventionProfileDao.Properties.Convention_id.eq(currentConvention)).list();

        // Setup is required when no profile row exists for this person and convention, or the
        // first one has no setup-complete timestamp. Example: logged in, convention "7", a row
        // with a null timestamp gives an invalid context, and handleNotification keeps waiting.
        boolean profileSetupRequired = (!currentConvention.isEmpty() && UserManager.INSTANCE.isLoggedIn() && (convProfile.size() == 0 || (convProfile.size() > 0 && convProfile.get(0).getSetupCompleteUnixTS() == null)));
        boolean menuOpen = !currentConvention.isEmpty() && ViewController.getInstance().isMenuOpen();
        boolean conventionSyncRequired = !currentConvention.isEmpty() && !GlobalPreferences.getInstance().isConventionSync(currentConvention);

        return !menuOpen && !conventionSyncRequired && !profileSetupRequired;
    }

    /**
     * Replace the old notification with the same reference id or id with the new notification object if exist in the list.
     *
     * @return true -> if there is an old notification
     * false -> if not
     */
    public static boolean updatePendingEntity(Notifications newNotification) {
        // Checks only the default list.
        return updatePendingEntity(newNotification, false);
    }

    /**
     * Static synchronized locks PushController.class, the same lock as the synchronized blocks
     * elsewhere. An entry matches on equal type and equal non-null reference id, or on equal
     * non-null notification id; && binds before ||. The first match is replaced at the same index
     * with a new holder that keeps its bigMode and temp flags.
     */
    public static synchronized boolean updatePendingEntity(Notifications newNotification, boolean bigMode) {
        updatePendingList = true;

        Iterator<NotificationQueueHolder> iterator;
        if (bigMode) {
            iterator = bigPendingList.iterator();
        } else {
            iterator = pendingList.iterator();
        }

        while (iterator.hasNext()) {
            NotificationQueueHolder holder = iterator.next();
            Notifications n = holder.getNotification();
            if (n.getType().equals(newNotification.getType()) && n.getReference_id() != null && n.getReference_id().equals(newNotification.getReference_id())
                    || n.getNotification_id() != null && n.getNotification_id().equals(newNotification.getNotification_id())) {

                int index;
                if (bigMode) {
                    index = bigPendingList.indexOf(holder);
                } else {
                    index = pendingList.indexOf(holder);
                }

                if (index == -1) {
                    updatePendingList = false;
                    return false;
                }

                // replace in place; structural changes would invalidate the running iterator
                if (bigMode) {
                    bigPendingList.set(index, new NotificationQueueHolder(newNotification, holder.bigMode, holder.temp));
                } else {
                    pendingList.set(index, new NotificationQueueHolder(newNotification, holder.bigMode, holder.temp));
                }

                updatePendingList = false;
                return true;
            }
        }
        updatePendingList = false;
        return false;
    }

    /**
     * Checks the default list.
     */
    private boolean removePendingEntity(Notifications newNotification) {
        return removePendingEntity(newNotification, false);
    }

    /**
     * Here true selects bigPendingList. Removes the first entry that matches by the same rule as
     * updatePendingEntity, and returns whether one was removed.
     */
    private boolean removePendingEntity(Notifications newNotification, boolean mainThread) {
        updatePendingList = true;

        Iterator<NotificationQueueHolder> iterator;
        if (mainThread) {
            iterator = bigPendingList.iterator();
        } else {
            iterator = pendingList.iterator();
        }

        while (iterator.hasNext()) {
            Notifications n = iterator.next().getNotification();
            if (n.getType().equals(newNotification.getType()) && n.getReference_id() != null && n.getReference_id().equals(newNotification.getReference_id())
                    || n.getNotification_id() != null && n.getNotification_id().equals(newNotification.getNotification_id())) {
                iterator.remove();
                updatePendingList = false;
                return true;
            }
        }
        updatePendingList = false;
        return false;
    }

    public void generateSystemNotificationsFromPending(final Context context) {
        // Pending queue runnables are cancelled first so no popup takes an entry while the lists
        // are converted.
        notificationHandler.removeCallbacks(notificationRunnable);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (PushController.class) {
                    // Default entries are appended after the big-mode ones and all are converted
                    // in that order under the class lock; both lists are cleared at the end.
                    bigPendingList.addAll(pendingList);
                    Log.d(TAG, "generate system notifications from pending list " + bigPendingList.size());
                    Main app = (Main) Controller.getInstance().getCurrentApplication();
                    for (NotificationQueueHolder holder : bigPendingList) {

                        if (holder.notification == null) {
                            continue;
                        }

                        // Entries with reference id "missedNot" are skipped, as are holders
                        // without a notification.
                        if ((holder.notification.getReference_id() != null && holder.notification.getReference_id().equals("missedNot"))) {
                            continue;
                        }

                        // Temporary holders are shown through displayTempNotification with the
                        // given context, whatever their type.
                        if (holder.temp) {
                            MeaSystemNotificationManager.displayTempNotification(holder.notification, holder.bigMode, context);
                            continue;
                        }

                        NotificationConst.eNotificationType type = Utils.getEnumFromString(
                                NotificationConst.eNotificationType.class,
                                holder.notification.getType());

                        switch (type) {
                            case NEWS:
                                MeaSystemNotificationManager.displayNewsNotification(holder.notification.getReference_id(), holder.notification.getConvention_id(), holder.notification.getMessage(), app);
                                break;
                            case CHAT:
                                JSONObject json = null;
                                try {
                                    // A missing or malformed payload leaves json null, and the
                                    // chat notification is still shown.
                                    json = new JSONObject(holder.notification.getJson());
                                } catch (Exception e) {
                                }
                                MeaSystemNotificationManager.displayChatNotification(holder.notification.getNotification_id(), holder.notification.getConvention_id(), holder.notification.getMessage(), holder.notification.getMessage(), json, app);
                                break;

                            case REMINDER:
                                Log.e(TAG, "displayReminderNotification " + holder.notification.getMessage() + " | " + holder.notification.getTitle());
                                MeaSystemNotificationManager.displayReminderNotification(holder.notification.getReference_id(), holder.notification.getConvention_id(), holder.notification.getTitle(), app);
                                break;

                            case SYSTEM:
                                // A non-null key is shown only for "gamification".
                                // "passwordExpiration" and any other key produce nothing, because
                                // the inner switch has no default. A null key goes to
                                // displaySystemNotification.
                                if (holder.getNotification().getKey() != null) {
                                    String key = holder.getNotification().getKey();

                                    switch (key) {
                                        case "gamification":
                                            MeaSystemNotificationManager.displayTempNotification(holder.notification, holder.bigMode, app);
                                            break;

                                        case "passwordExpiration":
                                            // don't display notification
                                    }
                                    break;
                                } else {
                                    MeaSystemNotificationManager.displaySystemNotification(holder.notification.getReference_id(), holder.notification.getConvention_id(), holder.notification.getMessage(), app, holder.getNotification().getKey());
                                    break;
                                }

                            // Every type without its own case goes through displayNotification.
                            default:
                                MeaSystemNotificationManager.displayNotification(holder.notification.getReference_id(), holder.notification.getConvention_id(), holder.notification.getMessage(), app);
                                break;
                        }
                    }
                    pendingList.clear();
                    bigPendingList.clear();
                }
            }
        });

        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    @Override
    public void onNotificationViewAlreadyInUse(NotificationConst.NotificationViewType viewType) {

    }

    /**
     * Pairs a notification with two flags: bigMode picks the pipe and the controller in
     * handleNotification, and temp sends it to displayTempNotification when converted to a system
     * notification. The one-argument constructor leaves both false.
     */
    private static final class NotificationQueueHolder {
        private Notifications notification = null;
        private boolean bigMode = false;
        private boolean temp = false;

        public NotificationQueueHolder(Notifications notification) {
            this.notification = notification;
        }

        NotificationQueueHolder(Notifications notification, boolean bigMode) {
            this.notification = notification;
            this.bigMode = bigMode;
        }

        NotificationQueueHolder(Notifications notification, boolean bigMode, boolean temp) {
            this.notification = notification;
            this.bigMode = bigMode;
            this.temp = temp;
        }

        public Notifications getNotification() {
            return notification;
        }

        public boolean isTemp() {
            return temp;
        }

        public boolean isBigMode() {
            return bigMode;
        }

        public void setBigMode(boolean bigMode) {
            this.bigMode = bigMode;
        }

        public void setNotification(Notifications notification) {
            this.notification = notification;
        }

        public void setTemp(boolean temp) {
            this.temp = temp;
        }
    }
}
