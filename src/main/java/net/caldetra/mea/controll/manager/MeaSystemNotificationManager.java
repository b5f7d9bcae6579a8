/*
 * Builds and posts the app's status-bar notifications, each of which opens MainActivity with
 * extras describing the event. Plain, system and temporary notifications go straight out through
 * createNotification under an increasing positive id. Chat, news and reminder events are instead
 * appended to one static list per type. multipleNotifications then reposts a single grouped
 * summary for that list under a fixed negative id. All entry points except the chat one set the
 * Intent action from the shared counter, and every entry point picks task flags from whether the
 * main screen has started.
 */
package net.caldetra.mea.controll.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import java.util.LinkedList;
import java.util.List;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.IntentDefinitions;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.services.CleanUpService;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.MeaColor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public final class MeaSystemNotificationManager {

    private final static String TAG = MeaSystemNotificationManager.class.getSimpleName();
    /**
     * Group keys that tie each stored chat, news or reminder notification to its summary;
     * multipleNotifications maps the type back to the same key.
     */
    private static final String GROUP_MEA_CHAT = "group_mea_chat";
    private static final String GROUP_MEA_NEWS = "group_mea_news";
    private static final String GROUP_MEA_REMINDER = "group_mea_reminder";
    /**
     * Fixed negative ids for the three group summaries. The counter below starts at 1 and only
     * increases, so these ids do not collide with single notifications, and reposting under the
     * same id replaces the previous summary.
     */
    private static final int multipleChatNotificationsId = -1;
    private static final int multipleNewsNotificationsId = -2;
    private static final int multipleReminderNotificationsId = -3;

    // incremented for each single notification to get a unique id
    private static int notificationId = 1;

    /**
     * Per-type history of built notifications. The display methods append to it and
     * multipleNotifications reads every entry, so an entry stays in the summary until the matching
     * clear method empties the list. volatile covers only the list reference, not its contents.
     */
    private static volatile List<ResultNotification> chatListNotifications = new LinkedList<>();
    private static volatile List<ResultNotification> newsListNotifications = new LinkedList<>();
    private static volatile List<ResultNotification> reminderListNotifications = new LinkedList<>();

    /**
     * Default notification sound, set on every notification and summary built here; since it is a
     * public static field it can be reassigned, and later builds pick up the new value.
     */
    public static Uri sAlarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


    /**
     * Displays a notification of type SYSTEM.
     *
     * @param referenceId referenceId
     * @param conventionId  conventionId
     * @param msg message
     * @param context context
     */
    public static void displaySystemNotification(String referenceId, Long conventionId, String msg, Context context, String... key) {
        // Same path as a push notification, except the 'type' extra carries the SYSTEM name.
        displayNotification(referenceId, conventionId, msg, context, NotificationConst.eNotificationType.SYSTEM.name(), key);
    }

    public static void displayNotification(String referenceId, Long conventionId, String msg, Context context, String... key) {
        // Because key is passed on as an array, this call resolves to the private overload with
        // the explicit type parameter, so PUSH becomes the type and the keys stay keys.
        displayNotification(referenceId, conventionId, msg, context, NotificationConst.eNotificationType.PUSH.name(), key);
    }

    /**
     * Generates one notification for Mea and sets the PendingIntent
     */
    private static void displayNotification(final String referenceId, final Long conventionId, final String msg, final Context context, final String type, String... key) {
        Intent notificationIntent;
        notificationIntent = new Intent(context, MainActivity.class);
        // A distinct action per notification keeps these Intents from matching under filterEquals,
        // so PendingIntents sharing request code 0 do not overwrite each other's extras through
        // FLAG_UPDATE_CURRENT. The action is read before createNotification increments the
        // counter: with the counter at 1, the action is "1" and the notification is posted as id
        // 2.
        notificationIntent.setAction(String.valueOf(notificationId));
        notificationIntent.putExtra("push_id", referenceId);
        notificationIntent.putExtra("convention_id", conventionId);
        notificationIntent.putExtra("type", type);

        // Only the first optional key is forwarded, and only when it is non-null and non-empty;
        // further values are ignored, and otherwise no 'key' extra is set.
        if (key != null && key.length > 0) {
            if (key[0] != null && !key[0].isEmpty()) {
                notificationIntent.putExtra("key", key[0]);
            }
        }

        // Once the main screen has started, CLEAR_TASK is added so a tap clears the existing task
        // before MainActivity starts. Otherwise NEW_TASK with CLEAR_TOP launches it from a
        // non-activity context.
        if (!GlobalPreferences.getInstance().isMainStarted()) {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        }
        // msg serves both as the expanded big text and as the collapsed HTML content.
        createNotification(notificationIntent, context, msg, msg);
    }

    /**
     * Copies the record's fields into extras, marked with is_temp and the bigMode flag, then posts
     * a standalone notification whose expanded text is the title and whose collapsed content is
     * the message.
     */
    public static void displayTempNotification(final Notifications notification, boolean bigMode, final Context context) {
        Intent notificationIntent;
        notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(String.valueOf(notificationId));
        notificationIntent.putExtra("type", notification.getType());
        notificationIntent.putExtra("big_mode", bigMode);
        notificationIntent.putExtra("is_temp", true);

        notificationIntent.putExtra("push_id", notification.getReference_id());
        notificationIntent.putExtra("convention_id", notification.getConvention_id());
        notificationIntent.putExtra("ux_ts", notification.getUnix_ts());
        notificationIntent.putExtra("message", notification.getMessage());
        notificationIntent.putExtra("title", notification.getTitle());
        notificationIntent.putExtra("link", notification.getLink());
        notificationIntent.putExtra("image", notification.getImage());
        notificationIntent.putExtra("key", notification.getKey());
        notificationIntent.putExtra("notification_id", notification.getNotification_id());

        if (!GlobalPreferences.getInstance().isMainStarted()) {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        }
        createNotification(notificationIntent, context, notification.getTitle(), notification.getMessage());
    }

    /**
     * generates one Notification for Reminder
     */
    public static void displayReminderNotification(final String referenceId, final Long conventionId, final String msg, final Context context) {
        Intent notificationIntent;
        notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(String.valueOf(notificationId));
        notificationIntent.putExtra("push_id", referenceId);
        notificationIntent.putExtra("convention_id", conventionId);
        notificationIntent.putExtra("type", NotificationConst.eNotificationType.REMINDER.name());
        if (!GlobalPreferences.getInstance().isMainStarted()) {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Unlike createNotification, the built reminder is not posted; it is stored in the list,
        // and only the group summary rebuilt from the whole list is shown.
        ResultNotification result = createReminderNotification(notificationIntent, context, msg);
        reminderListNotifications.add(result);
        multipleNotifications(notificationIntent, context, reminderListNotifications, NotificationConst.eNotificationType.REMINDER);
    }

    /**
     * Generates one Notification for Chat
     */
    public static void displayChatNotification(final Long notificationId, final Long conventionId, final String msg, final String originMsg, final JSONObject jsonChat, final Context context) {
        Intent notificationIntent;
        notificationIntent = new Intent(context, MainActivity.class);
        // notificationId here is the Long parameter, which shadows the static counter, so the
        // action comes from the caller's id; the counter still advances inside
        // createChatNotification.
        notificationIntent.setAction(String.valueOf(notificationId));
        // push_id is stored as a Long here, while the other entry points store a String under the
        // same key.
        notificationIntent.putExtra("push_id", notificationId);
        notificationIntent.putExtra("convention_id", conventionId);
        notificationIntent.putExtra("type", NotificationConst.eNotificationType.CHAT.name());
        // The overview extra is set when earlier chat entries are still stored, that is for the
        // second or later message since the list was last cleared. The summary's tap target
        // carries it because the summary reuses this Intent.
        if (!chatListNotifications.isEmpty()) {
            notificationIntent.putExtra("overview", true);
        }
        if (!GlobalPreferences.getInstance().isMainStarted()) {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // The entry must be added before multipleNotifications runs, since that method reads the
        // last list element. With one earlier chat stored, the summary shows two inbox lines and a
        // title with count 2.
        ResultNotification result = createChatNotification(notificationIntent, context, msg, originMsg, jsonChat);
        chatListNotifications.add(result);

        multipleNotifications(notificationIntent, context, chatListNotifications, NotificationConst.eNotificationType.CHAT);
    }

    /**
     * Generates one Notification for News
     */
    public static void displayNewsNotification(final String referenceId, final Long conventionId, final String msg, final Context context) {
        Intent notificationIntent;
        notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(String.valueOf(notificationId));
        notificationIntent.putExtra("push_id", referenceId);
        notificationIntent.putExtra("convention_id", conventionId);
        notificationIntent.putExtra("type", NotificationConst.eNotificationType.NEWS.name());
        // Same rule as for chat: overview is set only when older news entries are still stored.
        if (!newsListNotifications.isEmpty()) {
            notificationIntent.putExtra("overview", true);
        }
        if (!GlobalPreferences.getInstance().isMainStarted()) {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // msg is passed both as the expanded title text and as the HTML body.
        ResultNotification result = createNewsNotification(notificationIntent, context, msg, msg);
        newsListNotifications.add(result);

        multipleNotifications(notificationIntent, context, newsListNotifications, NotificationConst.eNotificationType.NEWS);
    }

    /**
     * Posts a standalone, ungrouped notification under the next counter value. title goes into
     * BigTextStyle unchanged, while content passes through Utils.transformHtmlTags and is parsed
     * as HTML for the collapsed line.
     */
    private static void createNotification(Intent contentIntent, Context context, String title, String content) {
        notificationId++;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every PendingIntent here uses request code 0, so distinct Intent actions keep them
        // apart. FLAG_ONE_SHOT allows a single send, and FLAG_IMMUTABLE prevents fill-in Intents
        // from changing the extras.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel id is the custom_schema string plus ".2"; it must match the channel
        // registered below, because on Android O and later a notification posted to an
        // unregistered channel is not shown.
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context, Main.getContext().getString(R.string.custom_schema) + ".2")
                .setSound(sAlarmSound)
                .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(Html.fromHtml(Utils.transformHtmlTags(content)))
                .setColor(MeaColor.getInstance().getCorporateLinkColor())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setLights(Color.BLUE, 1000, 1000)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));

        mNotificationBuilder.setContentIntent(contentPendingIntent);
        // Registering a channel id that already exists does not create a second channel, so
        // repeating this on every post only re-registers it; it has to happen before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(Main.getContext().getString(R.string.custom_schema) + ".2", "MeaNotification", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = mNotificationBuilder.build();
        // Auto-cancel removes the notification from the status bar once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(notificationId, notification);
    }

    /**
     * Builds a grouped reminder without posting it and returns it together with msg converted from
     * HTML to plain text, which is what the summary's inbox lines show; no big-text style is set.
     */
    private static ResultNotification createReminderNotification(Intent contentIntent, Context context, String msg) {
        notificationId++;
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context, Main.getContext().getString(R.string.custom_schema) + ".2")
                .setSound(sAlarmSound)
                .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(Html.fromHtml(msg))
                .setColor(MeaColor.getInstance().getCorporateLinkColor())
                .setGroup(GROUP_MEA_REMINDER)
                .setLights(Color.BLUE, 1000, 1000)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
        mNotificationBuilder.setContentIntent(contentPendingIntent);

        Notification notification = mNotificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return new ResultNotification(notification, Html.fromHtml(msg).toString());
    }

    /**
     * Works like the reminder builder, but uses the news group and shows title as expanded text;
     * this builder is created without a channel id.
     */
    private static ResultNotification createNewsNotification(Intent contentIntent, Context context, String title, String msg) {
        notificationId++;
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context)
                .setSound(sAlarmSound)
                .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(Html.fromHtml(msg))
                .setColor(MeaColor.getInstance().getCorporateLinkColor())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setGroup(GROUP_MEA_NEWS)
                .setLights(Color.BLUE, 1000, 1000)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
        mNotificationBuilder.setContentIntent(contentPendingIntent);

        Notification notification = mNotificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return new ResultNotification(notification, Html.fromHtml(msg).toString());
    }

    /**
     * @param contentIntent           Intent
     * @param context                 Context
     * @param title                   String
     * @param originMessage           String
     * @param jsonChat                JSONObject
     * @return the notification with its content and the sender's name
     */
    private static ResultNotification createChatNotification(Intent contentIntent, Context context, String title, String originMessage, JSONObject jsonChat) {
        notificationId++;
        String name = "";
        // The sender name is first name, a space, then last name. A missing key throws
        // JSONException and keeps what was gathered, so a missing last name leaves a trailing
        // space and a missing first name leaves the name empty; a null jsonChat also gives an
        // empty name.
        if (jsonChat != null) {
            try {
                name = name + jsonChat.getString("from_firstname");
                name = name + " ";
                name = name + jsonChat.getString("from_lastname");
            } catch (JSONException e) {
                // keep the name collected so far
            }
        }
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context)
                .setSound(sAlarmSound)
                .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(originMessage)
                .setColor(MeaColor.getInstance().getCorporateLinkColor())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setGroup(GROUP_MEA_CHAT)
                .setLights(Color.BLUE, 1000, 1000)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
        mNotificationBuilder.setContentIntent(contentPendingIntent);

        Notification notification = mNotificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The stored content is originMessage as given, not parsed as HTML, while the expanded
        // text shows title; the sender name travels along in the result.
        return new ResultNotification(notification, originMessage, name);
    }

    /**
     * Rebuilds and reposts the whole group summary from the list each time an entry is added; any
     * type other than NEWS or CHAT gets the reminder group key.
     */
    private static void multipleNotifications(Intent contentIntent, Context context, List<ResultNotification> listResultNotifications, NotificationConst.eNotificationType type) {
        // build summary notification for the group


        String group;
        if (type.equals(NotificationConst.eNotificationType.NEWS)) {
            group = GROUP_MEA_NEWS;
        } else if (type.equals(NotificationConst.eNotificationType.CHAT)) {
            group = GROUP_MEA_CHAT;
        } else {
            group = GROUP_MEA_REMINDER;
        }

        // The list must not be empty, because get(notificationCount - 1) reads the newest entry
        // for the collapsed text and an empty list throws IndexOutOfBoundsException.
        int notificationCount = listResultNotifications.size();
        Notification summaryNotification;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The summary's tap target is the newest entry's Intent, so its action and its 'overview'
        // extra come from the call that triggered this rebuild.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // Vibration pattern {0, 500} starts at once and vibrates for 500 ms; setGroupSummary(true)
        // with the shared group key makes this the summary that stands for the group.
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context, Main.getContext().getString(R.string.custom_schema) + ".2")
                .setSound(sAlarmSound)
                .setSmallIcon(R.drawable.ic_star_circle_white_24dp)
                .setContentText(Html.fromHtml(listResultNotifications.get(notificationCount - 1).getContent()))
                .setColor(MeaColor.getInstance().getCorporateLinkColor())
                .setGroup(group)
                .setGroupSummary(true)
                .setLights(Color.BLUE, 1000, 1000)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setVibrate(new long[]{0, 500});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(Main.getContext().getString(R.string.custom_schema) + ".2", "MeaNotification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The collapsed title picks the singular or the plural string: 3 entries give app_name, "
        // : 3 " and newMessages, while 1 entry gives app_name, " : " and newMessage.
        if (notificationCount > 1) {
            notificationCompatBuilder.setContentTitle(context.getString(R.string.app_name) + " : " + String.valueOf(notificationCount) + " " + context.getString(R.string.newMessages));
        } else {
            notificationCompatBuilder.setContentTitle(context.getString(R.string.app_name) + " : " + context.getString(R.string.newMessage));
        }

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        // Inbox lines follow list order, oldest first, one per stored content; the expanded title
        // set below always uses the plural form with the count, even for a single entry.
        for (int i = 0; i < notificationCount; i++) {
            style = style.addLine(listResultNotifications.get(i).getContent());
        }


        style = style.setBigContentTitle(context.getString(R.string.app_name) + " : " + String.valueOf(notificationCount) + " " + context.getString(R.string.newMessages));
        notificationCompatBuilder.setStyle(style);
        notificationCompatBuilder.setContentIntent(contentPendingIntent);


        summaryNotification = notificationCompatBuilder.build();

        summaryNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Issue the notification with notification manager.
        Intent intent = new Intent(context, CleanUpService.class);
        // Swiping the summary away starts CleanUpService with a type-specific action;
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same service Intent before
        // the new one is attached.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (type) {
            case NEWS:
                intent.setAction(IntentDefinitions.CleanUp.NEWS_NOTIFICATION_ACTION);
                summaryNotification.deleteIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // Posting under the fixed id replaces the previous news summary instead of adding
                // another one.
                notificationManager.notify(multipleNewsNotificationsId, summaryNotification);
                break;
            case CHAT:
                intent.setAction(IntentDefinitions.CleanUp.CHAT_NOTIFICATION_ACTION);
                summaryNotification.deleteIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationManager.notify(multipleChatNotificationsId, summaryNotification);
                break;
            case REMINDER:
                intent.setAction(IntentDefinitions.CleanUp.REMINDER_NOTIFICATION_ACTiON);
                summaryNotification.deleteIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationManager.notify(multipleReminderNotificationsId, summaryNotification);
                break;
            // Reached only for a type without its own case; the summary is then built but never
            // posted.
            default:
                Log.e(TAG, "type not found");
                break;
        }
    }

    /**
     * Cancels only the three summaries, through the current activity's NotificationManager.
     * Standalone notifications under positive ids stay, and the stored lists are emptied only by
     * the clear methods below.
     */
    public static void clearStatusBarNotification() {
        NotificationManager notificationManager = (NotificationManager) Controller.getInstance().getCurrentActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(multipleChatNotificationsId);
        notificationManager.cancel(multipleNewsNotificationsId);
        notificationManager.cancel(multipleReminderNotificationsId);
    }

    /**
     * Synchronized on the class; once emptied, the next news summary counts from one again.
     */
    public synchronized static void clearNewsNotificationResultList() {
        newsListNotifications.clear();
    }

    /**
     * Empties the chat history so the next chat summary starts over at one entry.
     */
    public synchronized static void clearChatNotificationResultList() {
        chatListNotifications.clear();
    }

    /**
     * Empties the reminder history so the next reminder summary starts over at one entry.
     */
    public synchronized static void clearReminderNotificationResultList() {
        reminderListNotifications.clear();
    }


    /**
     * Simple struct to collect the Notification and its content
     */
    public final static class ResultNotification {

        /**
         * Holds the built notification plus the plain text used as its inbox line in the summary;
         * name is the chat sender, or empty when the two-argument constructor is used.
         */
        private final Notification notification;
        private final String content;
        private final String name;

        public ResultNotification(Notification notification, String content) {
            this.notification = notification;
            this.content = content;
            this.name = "";
        }

        public ResultNotification(Notification notification, String content, String name) {
            this.notification = notification;
            this.content = content;
            this.name = name;
        }

        public Notification getNotification() {
            return notification;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }
    }
}
