/*
 * Stores server notifications in the local database and shows those that need attention.
 * insertNotifications turns each response item into a Notifications entity, rewrites its
 * user-group links and fills in localised texts for special keys. It then looks for a row that the
 * new one replaces or updates, sorting every entity into one of three lists: replace, changed
 * update, or new insert. After the loop the lists are written in a fixed order and a
 * DatabaseResult with the inserted and updated ids is returned. Last, a new unread password
 * expiration notice and new unread reminders are handed to the in-app queue or the system tray,
 * depending on app state.
 */
package net.caldetra.mea.database;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.Main;
import net.caldetra.mea.R;
import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.PushController;
import net.caldetra.mea.controll.manager.MeaSystemNotificationManager;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.NotificationsDao;
import net.caldetra.mea.model.greenDao.NotificationsHaveUserGroup;
import net.caldetra.mea.model.greenDao.NotificationsHaveUserGroupDao;
import net.caldetra.mea.model.refac.notification.NotificationResponseData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all the Data for the Notifications.
 */

public class NotificationData extends DatabaseController{
    /**
     * Log tag for the import timing line.
     */
    private static final String TAG = "NotificationData";
    /**
     * Per-item flag set in the key switch and consumed only when that item turns out to be new.
     */
    private boolean isPwExpirationNotification = false;
    /**
     * New password expiration notice found in this call, shown after the database writes.
     */
    private Notifications pwExpirationNotification = null;
    /**
     * New unread reminders gathered during insertNotifications and queued for display after the
     * writes.
     */
    private List<Notifications> notificationsToDisplay = new ArrayList <>();

    /**
     * Items are processed in list order; each one ends up replaced, updated, inserted or, if
     * unchanged, not written at all.
     */
    public DatabaseResult insertNotifications(List<NotificationResponseData> notificationsList){
        Sentry.addBreadcrumb("Imports", "insert notification data ");
        long startTime = System.currentTimeMillis();
        List<Notifications> notificationList = new ArrayList<>();
        List<Notifications> updateEntities = new ArrayList<>();
        List<Notifications> oldEntities = new ArrayList<>();
        List<NotificationsHaveUserGroup> notificationsHaveUserGroups = new ArrayList<>();

        for (NotificationResponseData notification : notificationsList){
            Notifications newEntity;
            JSONObject meta = new JSONObject();
            // Reset per item so the flag of one notification never carries over to the next.
            isPwExpirationNotification = false;

            // Sender details are stored only when a sender id is present; otherwise meta stays the
            // empty object "{}".
            if(notification.getFromId() != null){
                try{
                    meta.put("from_id" , notification.getFromId());
                    meta.put("from_firstname" , notification.getFromFirstName());
                    meta.put("from_lastname" , notification.getFromLastName());
                }catch(JSONException e){
                    Log.ex (e);
                }



            }

            // The type is upper-cased, a null message becomes "", "yes" marks the row deleted, and
            // a missing convention id becomes -1.
            newEntity = new Notifications(
                    notification.getNotificationId(),
                    notification.getUnixTimestamp(),
                    notification.getType().toUpperCase(),
                    notification.getTitle(),
                    (notification.getMessage() == null) ? "" : notification.getMessage(),
                    notification.getImage(),
                    notification.getLink(),
                    notification.getDeleted().equals("yes"),
                    notification.getVersion(),
                    notification.getReferenceId(),
                    notification.getKey(),
                    meta.toString(),
                    notification.getReadTimestamp(),
                    (notification.getConventionId() == null) ? -1 : notification.getConventionId()
            );

            // The group links are written afresh below, so the ones of an earlier import go first.
            getDaoSession().getNotificationsHaveUserGroupDao().queryBuilder().where(NotificationsHaveUserGroupDao.Properties.Notifications_id.eq(notification.getNotificationId())).buildDelete().executeDeleteWithoutDetachingEntities();

            // if notification is not deleted and has user groups
            if(notification.getDeleted().equals("no") && notification.getGroups() != null){
                for (Long group : notification.getGroups()) {
                    NotificationsHaveUserGroup temp = new NotificationsHaveUserGroup(null, notification.getNotificationId(), group, notification.getConventionId());
                    notificationsHaveUserGroups.add(temp);
                }
            }

            // If the new notification is a update notification set the specified text
            if(newEntity.getVersion() != null){
                // The "%@" placeholder of the localised text is replaced by the version number
                // from the server.
                newEntity.setMessage(L.get(LKey.UPDATER_ALERT_TITLE_NEW_VERSION).replaceFirst("\\%@", notification.getVersion()));
                newEntity.setTitle(L.get(LKey.UPDATER_ALERT_TITLE_NEW_VERSION));
            }

            // some keys get their own message, reference id and link
            if(newEntity.getKey() != null) {
                String keyName = newEntity.getKey();
                switch (keyName) {
                    case "passwordExpiration":
                        // Every "%@" in the localised text is replaced by the server meta; the key
                        // doubles as reference id.
                        newEntity.setMessage(L.get(LKey.GENERAL_LBL_PW_NEARLY_EXPIRED).replace("%@", notification.getMeta()));
                        newEntity.setReference_id(newEntity.getKey());
                        // The notice counts for display only while it is neither deleted nor read.
                        isPwExpirationNotification = (!newEntity.getDeleted() && !Utils.hasContent(newEntity.getRead_ts())) ? true : false;
                        break;
                    case "gamification":
                        newEntity.setMessage(L.get(LKey.GAMIFICATION_LBL_INFO_NOTIFICATION).replaceFirst("\\%@", notification.getMeta()));
                        newEntity.setReference_id(newEntity.getKey());
                        // Link is the app's custom scheme, the current convention and
                        // "/leaderboard".
                        newEntity.setLink(Controller.getInstance().getCurrentApplication().getResources().getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/leaderboard");
                        break;
                    case "location":
                        // Set the backend message and the backend link
                        Locations currentLocation = DatabaseController.getDaoSession().getLocationsDao().load(Long.valueOf(newEntity.getReference_id()));
                        if (currentLocation != null) {
                            newEntity.setMessage(currentLocation.getPopup());
                            newEntity.setLink(currentLocation.getLink_target());
                        }
                        break;
                }
            }

            // The matching rule is chosen per item. Key "update" matches the "appupdate"
            // reference, chat and reminder match by notification id, an item with a reference id
            // matches by it, and anything else by notification id.
            QueryBuilder<Notifications> query = getDaoSession().getNotificationsDao().queryBuilder();
            // app update notifications have reference_id "appupdate"
            if(newEntity.getKey() != null && newEntity.getKey().equals("update")){
                query.where(NotificationsDao.Properties.Reference_id.eq("appupdate"));
            } else if(newEntity.getType().equalsIgnoreCase("chat") || newEntity.getType().equalsIgnoreCase(NotificationConst.eNotificationType.REMINDER.name())) {
                // chat and reminder notifications are matched by their notification_id
                query.where(NotificationsDao.Properties.Notification_id.eq(newEntity.getNotification_id()));
            }else if(notification.getReferenceId() != null){
                query.where(NotificationsDao.Properties.Reference_id.eq(newEntity.getReference_id()));
            }else{
                query.where(NotificationsDao.Properties.Notification_id.eq(newEntity.getNotification_id()));
            }

            // Every rule is limited to rows of the same convention.
            query.where(NotificationsDao.Properties.Convention_id.eq(newEntity.getConvention_id()));

            List<Notifications> query_result = query.list();
            if(query_result != null && query_result.size() > 0){
                // A read time already stored survives the import unless it is null, empty or the
                // text "null".
                if(query_result.get(0).getRead_ts() != null && ! query_result.get(0).getRead_ts().isEmpty() && ! query_result.get(0).getRead_ts().equals("null")){
                    newEntity.setRead_ts(query_result.get(0).getRead_ts());
                }

                // All matching rows are queued for deletion and the new entity takes their place,
                // so a reference id match under a different notification id leaves one row under
                // the new id.
                notificationList.add(newEntity);
                oldEntities.addAll(query_result);
            }else{
                // No match under the rule above, so the row is loaded by primary key using the
                // notification id.
                Notifications oldEntity = getDaoSession().getNotificationsDao().load(newEntity.getNotification_id());
                if(oldEntity != null){
                    boolean isMessageSame = false;
                    // Each pair of checks treats two nulls as equal and a null against a value as
                    // different.
                    if(newEntity.getMessage() == null && oldEntity.getMessage() == null || newEntity.getMessage() != null && oldEntity.getMessage() != null && newEntity.getMessage().equals(oldEntity.getMessage())){
                        isMessageSame = true;
                    }

                    boolean isImageSame = false;
                    if(newEntity.getImage() == null && oldEntity.getImage() == null || newEntity.getImage() != null && oldEntity.getImage() != null && newEntity.getImage().equals(oldEntity.getImage())){
                        isImageSame = true;
                    }

                    boolean isLinkSame = false;
                    if(newEntity.getLink() == null && oldEntity.getLink() == null || newEntity.getLink() != null && oldEntity.getLink() != null && newEntity.getLink().equals(oldEntity.getLink())){
                        isLinkSame = true;
                    }

                    boolean isVersionSame = false;
                    if(newEntity.getVersion() == null && oldEntity.getVersion() == null || newEntity.getVersion() != null && oldEntity.getVersion() != null && newEntity.getVersion().equals(oldEntity.getVersion())){
                        isVersionSame = true;
                    }

                    boolean isKeySame = false;
                    if(newEntity.getKey() == null && oldEntity.getKey() == null || newEntity.getKey() != null && oldEntity.getKey() != null && newEntity.getKey().equals(oldEntity.getKey())){
                        isKeySame = true;
                    }

                    boolean isReadTsSame = false;
                    if(newEntity.getRead_ts() == null && oldEntity.getRead_ts() == null || newEntity.getRead_ts() != null && oldEntity.getRead_ts() != null && newEntity.getRead_ts().equals(oldEntity.getRead_ts())){
                        isReadTsSame = true;
                    }

                    boolean isTitleSame = false;
                    if(newEntity.getTitle() == null && oldEntity.getTitle() == null || newEntity.getTitle() != null && oldEntity.getTitle() != null && newEntity.getTitle().equals(oldEntity.getTitle())){
                        isTitleSame = true;
                    }

                    boolean isReferenceSame = false;
                    if(newEntity.getReference_id() == null && oldEntity.getReference_id() == null || newEntity.getReference_id() != null && oldEntity.getReference_id() != null && newEntity.getReference_id().equals(oldEntity.getReference_id())){
                        isReferenceSame = true;
                    }

                    // Type, timestamp and deleted flag are compared together with the eight
                    // null-safe checks above.
                    boolean unmodified = newEntity.getUnix_ts().equals(oldEntity.getUnix_ts())
                            && newEntity.getType().equals(oldEntity.getType())
                            && newEntity.getDeleted() == oldEntity.getDeleted()
                            && isReferenceSame
                            && isMessageSame
                            && isImageSame
                            && isLinkSame
                            && isVersionSame
                            && isKeySame
                            && isReadTsSame
                            && isTitleSame;

                    // Only changed rows are written; an unchanged one adds nothing to the result.
                    if(!unmodified){
                        updateEntities.add(newEntity);
                    }
                }else{
                    // The password expiration notice is shown only when its row is new.
                    if(isPwExpirationNotification){
                        isPwExpirationNotification = false;
                        pwExpirationNotification = newEntity;
                    }

                    if (newEntity.getType().equalsIgnoreCase(NotificationConst.eNotificationType.REMINDER.name())){
                        // Reminders with meta other than "block" get a deep link to their custom
                        // event.
                        if (Utils.hasContent (notification.getMeta()) && ! notification.getMeta().equals("block")){
                            newEntity.setLink("com.example.eventapp://" + newEntity.getConvention_id() + "/custom-event/" + newEntity.getReference_id());
                        }
                        if (Utils.hasContent (newEntity.getRead_ts())){
                            // dont display new reminder notification cause it has been read already
                        } else {
                            // display new reminder notification
                            notificationsToDisplay.add (newEntity);
                        }
                    }
                    // New rows go into the same list as replacements and are counted as new in the
                    // result.
                    notificationList.add(newEntity);
                }
            }
        }

        // Ids of inserted and replaced rows are reported as new, those of changed rows as updated.
        DatabaseResult result = new DatabaseResult();

        for(Notifications entity : notificationList){
            result.addNewEntity(entity.getNotification_id());
        }

        for(Notifications entity : updateEntities){
            result.addUpdateEntity(entity.getNotification_id());
        }

        // Old rows are deleted before insertOrReplace, so rows that share a key with a new entity
        // are written afresh rather than removed after the insert.
        getDaoSession().getNotificationsDao().deleteInTx(oldEntities);
        getDaoSession().getNotificationsDao().updateInTx(updateEntities);
        getDaoSession().getNotificationsDao().insertOrReplaceInTx(notificationList);
        getDaoSession().getNotificationsHaveUserGroupDao().insertInTx(notificationsHaveUserGroups);


        long endTime = System.currentTimeMillis();
        // The entity count loads the whole notifications table just for this log line.
        Log.d(TAG, "InsertNotificationData ElapsedTime = " + (endTime-startTime) + " | Entities: " + getDaoSession().getNotificationsDao().loadAll().size() + " | Inserted: " + notificationList.size() + " | Updated: " + updateEntities.size() + " | Deleted: " + oldEntities.size());

        if(pwExpirationNotification != null){
            // display password update notification
            String link = null;
            // Without a selected convention the link goes to the general profile screen, otherwise
            // to the profile of the current convention.
            if(GlobalPreferences.getInstance().getCurrentConventionLong() == null){
                link = "com.example.eventapp://" + "profile";
            }
            else {
                link = "com.example.eventapp://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/profile";
            }
            pwExpirationNotification.setLink(link);
            BasicActivity basicActivity = Controller.getInstance ().getCurrentActivity ();
            Main mainApp = (Main) Controller.getInstance ().getCurrentApplication ();
            // In the foreground with an unlocked screen it is queued in-app, but only while a live
            // activity exists; otherwise a system notification is shown.
            if (Utils.isInForeground (mainApp) && ! Utils.isScreenLocked (mainApp)){
                if (basicActivity != null && ! basicActivity.isDestroyed ()){
                    PushController.addToPending (pwExpirationNotification, true, false, false);
                }
            } else {
                MeaSystemNotificationManager.displayTempNotification (pwExpirationNotification, false, mainApp);
            }
        }
        // Reminders are queued in-app only while a live activity exists; no system notification is
        // raised for them.
        if (notificationsToDisplay.size () > 0){
            for (Notifications notificationToDisplay : notificationsToDisplay){
                BasicActivity basicActivity = Controller.getInstance ().getCurrentActivity ();
                if (basicActivity != null && ! basicActivity.isDestroyed ()){
                    PushController.addToPending (notificationToDisplay, true, false, false);
                }
            }
        }

        // The result lists only ids from this call, while logging and display work as side
        // effects.
        return result;
    }
}
