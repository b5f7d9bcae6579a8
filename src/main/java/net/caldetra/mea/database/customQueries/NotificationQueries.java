/*
 * Reads and writes notification rows through the greenDAO session from DatabaseController. Most
 * reads are scoped to the current convention from GlobalPreferences, plus rows stored with
 * convention id -1. The list and counter methods build raw SQL that left-joins notifications to
 * their user-group links and keeps rows that are not deleted and either have no group link or a
 * group in the list spliced in from getUserGroupsForQueries. They then load each returned id as a
 * full entity. Read state lives in Read_ts: null means unread, markAllAsRead writes the marker
 * "needsync" that getNeedSyncNotifications later matches, and the per-item and gamification paths
 * write a seconds timestamp.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.NotificationConst;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.dataStructures.PushData;
import net.caldetra.mea.model.greenDao.Notifications;
import net.caldetra.mea.model.greenDao.NotificationsDao;
import net.caldetra.mea.model.greenDao.NotificationsHaveUserGroupDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Query helper for the notification table; all access goes through the single instance from
 * getInstance.
 */
public class NotificationQueries extends BaseQueries {

    private static final String TAG = "NotificationQueries";
    /**
     * Lazily created shared instance; stays null until the first getInstance call.
     */
    private static NotificationQueries instance = null;

    /**
     * Creates the instance on first use and returns the same object on every later call.
     */
    public static NotificationQueries getInstance() {
        if (NotificationQueries.instance == null) {
            instance = new NotificationQueries();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private NotificationQueries() {
    }

    /**
     * Upserts a notification from push data and returns it reloaded from the database. Chat pushes
     * are matched on their own notification id and convention. Other pushes are matched on
     * reference id within the same convention and type, with deleted and read state left
     * unrestricted. So a repeated push overwrites the existing row instead of adding a second one.
     */
    public Notifications insertTempNotification(PushData pushData) {
        Notifications note = null;
        if (pushData.mType.equals(NotificationConst.eNotificationType.CHAT)) {
            note = DatabaseController.getDaoSession().getNotificationsDao().queryBuilder().where(
                    NotificationsDao.Properties.Notification_id.eq(pushData.mNotificationId),
                    NotificationsDao.Properties.Convention_id.eq(pushData.mConventionId)).unique();
        } else {
            // The filter passes null for deleted and unread, so a row that was deleted or already
            // read is still found and reused here.
            note = getNotificationByReferenceId(pushData.mReferenceId, new NotificationDbFilter(null, null, pushData.mConventionId, pushData.mType));
        }
        // No match means a fresh entity. For non-chat pushes its notification id is not set below,
        // so the key comes from the insert.
        if (note == null) {
            note = new Notifications();
        }

        // Only chat pushes carry their own notification id; for other types an existing row keeps
        // the id it was found with.
        boolean isChat = pushData.mType.equals(NotificationConst.eNotificationType.CHAT);
        if (isChat) {
            note.setNotification_id(pushData.mNotificationId);
        }
        note.setTitle(pushData.mTitle);
        note.setReference_id(pushData.mReferenceId);
        note.setConvention_id(pushData.mConventionId);
        // Clearing Read_ts marks the notification unread again, even when an existing row that was
        // already read is being replaced.
        note.setRead_ts(null);
        // Chat pushes take their body from mText, all other types from mMessage; both pass through
        // Utils.prepareContent before being stored as text.
        note.setMessage(String.valueOf(isChat ? Utils.prepareContent(pushData.mText) : Utils.prepareContent(pushData.mMessage)));
        note.setLink(pushData.mLink);
        note.setJson(String.valueOf(pushData.mExtraPushDataJson));
        // The type is stored as its String.valueOf text. getFilteredNotificationList binds types
        // the same way, so those filters match these rows.
        note.setType(String.valueOf(pushData.mType));
        // Resets the deleted flag, so a repeated push brings a deleted notification back into the
        // visible lists.
        note.setDeleted(false);
        note.setUnix_ts(pushData.timeStamp);
        note.setImage(pushData.mImagePath);

        // insertOrReplace overwrites the row with the same key or inserts a new one.
        DatabaseController.getDaoSession().getNotificationsDao().insertOrReplace(note);
        // Reloads by key with loadDeep, so the caller gets the stored row rather than the
        // in-memory object built above.
        return DatabaseController.getDaoSession().getNotificationsDao().loadDeep(note.getNotification_id());
    }

    /**
     * Returns every visible notification for the current convention and the -1 bucket, newest
     * first by Unix_ts.
     */
    public List<Notifications> getNotificationList() {
        List<Notifications> notificationList = new ArrayList<>();

        // DISTINCT is needed because the LEFT JOIN yields one row per user-group link. A
        // notification linked to two permitted groups would otherwise be listed twice. Rows with
        // no link get a NULL group id and pass through the IS NULL branch.
        String orderBy = "SELECT DISTINCT notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification" +

                //join together
                " LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." +
                NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +

                //the where...
                " WHERE (notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?" +
                " OR notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?" +
                " ) AND notification." +
                NotificationsDao.Properties.Deleted.columnName +
                " =0" +
                " AND (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN ("
                + getUserGroupsForQueries() + ")" + " OR Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )" +


                " ORDER BY notification." +
                NotificationsDao.Properties.Unix_ts.columnName +
                " DESC";

        // The two placeholders are bound to the current convention string and "-1", in that order.
        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(orderBy, new String[]{
                GlobalPreferences.getInstance().getCurrentConventionString(), "-1"});

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // Column 0 is the notification id. Each id is loaded as a full entity, which
                    // keeps the ORDER BY sequence in the returned list.
                    notificationList.add(DatabaseController.getDaoSession().getNotificationsDao().load(c.getLong(0)));

                } while (c.moveToNext());
            }
        }

        // The cursor is closed once iteration ends, including when the query returned no rows.
        if (c != null && !c.isClosed()) {
            c.close();
        }
        // Empty when nothing matches; never null.
        return notificationList;
    }

    /**
     * Same visibility rules as getNotificationList, restricted to the given types. Each type is
     * bound as a query argument instead of being written into the SQL text.
     */
    public List<Notifications> getFilteredNotificationList(List<NotificationConst.eNotificationType> typesList) {

        List<Notifications> notificationList = new ArrayList<>();

        // the types are bound as query arguments after the two convention ids
        String[] args = new String[2 + typesList.size()];
        // Argument 0 is the current convention and argument 1 is "-1", matching the first two
        // placeholders in the WHERE clause.
        args[0] = GlobalPreferences.getInstance().getCurrentConventionString();
        args[1] = "-1";
        StringBuilder typesStringBuilder = new StringBuilder() ;
        // Builds one "?" per type, separated by commas. For example, two types give "?,?" and fill
        // args[2] and args[3], so args has length 4. An empty typesList leaves the IN list empty.
        for(int i= 0; i< typesList.size(); i++)
        {
            typesStringBuilder.append("?");
            // Types are bound via String.valueOf, the same form insertTempNotification stores.
            args[2 + i] = String.valueOf(typesList.get(i));
            if (i<typesList.size()-1)
                typesStringBuilder.append(",");
        }

        // The type IN list sits after the two convention placeholders, which keeps the bound
        // argument order aligned with the args array.
        String orderBy = "SELECT DISTINCT notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification" +

                //join together
                " LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." +
                NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +

                //the where...
                " WHERE (notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =? OR notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?) AND notification." +
                NotificationsDao.Properties.Type.columnName +
                " IN (" + typesStringBuilder + ") AND notification." +
                NotificationsDao.Properties.Deleted.columnName +
                " =0" +
                " AND (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN ("
                + getUserGroupsForQueries() + ")" + " OR Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL)" +


                " ORDER BY notification." +
                NotificationsDao.Properties.Unix_ts.columnName +
                " DESC";



        // The args array carries the two convention values followed by the type strings.
        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(orderBy, args);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    notificationList.add(DatabaseController.getDaoSession().getNotificationsDao().load(c.getLong(0)));
                } while (c.moveToNext());
            }
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }
        return notificationList;
    }

    /**
     * Returns the first notification with this reference id that passes the filter, or null when
     * none does. Only the first filter argument is used. Without one, the default filter limits
     * the search to the current convention and leaves deleted, read and type unrestricted.
     */
    public Notifications getNotificationByReferenceId(String referenceId, NotificationDbFilter... filter) {
        NotificationDbFilter notificationDbFilter;
        if (filter.length > 0) {
            notificationDbFilter = filter[0];
        } else {
            notificationDbFilter = new NotificationDbFilter();
        }

        // Every filter method returns a condition; when a criterion is unset it yields an
        // always-true IS NOT NULL check, so the where call can always take the same five
        // arguments.
        List<Notifications> notes = DatabaseController.getDaoSession().getNotificationsDao().queryBuilder().where(
                NotificationsDao.Properties.Reference_id.eq(referenceId),
                notificationDbFilter.whereDeleted(),
                notificationDbFilter.whereRead(),
                notificationDbFilter.whereType(),
                notificationDbFilter.whereConventionId()
        ).list();


        // No ordering is applied, so when several rows match, which one comes first depends on the
        // database.
        if (notes == null || notes.size() == 0) {
            return null;
        } else {
            return notes.get(0);
        }
    }

    /**
     * Counts unread, non-deleted notifications visible to the user's groups in the current
     * convention and the -1 bucket.
     */
    public int getNotificationCounter() {
        int counter = 0;
        // Same join and visibility rules as the list query, with Read_ts IS NULL added. There is
        // no ORDER BY because only the number of rows matters.
        String orderBy = "SELECT DISTINCT notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification" +

                //join together
                " LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." +
                NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +

                //the where...
                " WHERE (notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?" +
                " OR notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?" +
                " ) AND notification." +
                NotificationsDao.Properties.Read_ts.columnName +
                " IS NULL AND notification." +
                NotificationsDao.Properties.Deleted.columnName +
                " =0" +
                " AND (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN ("
                + getUserGroupsForQueries() + ")" + " OR Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )"
                ;
        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(orderBy, new String[]{
                        GlobalPreferences.getInstance().getCurrentConventionString(), "-1"});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // Each distinct notification id adds one, so a zero result means the cursor
                    // had no rows.
                    counter+=1;
                } while (c.moveToNext());
            }
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }

        return counter;
    }

    /**
     * Same unread and visibility rules as getNotificationCounter, but returns the loaded entities,
     * newest first.
     */
    public List<Notifications> getUnreadNotifications() {
        List<Notifications> notificationList = new ArrayList<>();

        String orderBy = "SELECT DISTINCT notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification" +

                //join together
                " LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." +
                NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +

                //the where...
                " WHERE (notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?" +
                " OR notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =? ) AND notification." +
                NotificationsDao.Properties.Read_ts.columnName +
                " IS NULL AND notification." +
                NotificationsDao.Properties.Deleted.columnName +
                " =0" +
                " AND (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN ("
                + getUserGroupsForQueries() + ")" + " OR Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )" +

                " ORDER BY notification." +
                NotificationsDao.Properties.Unix_ts.columnName +
                " DESC";

        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(orderBy, new String[]{
                GlobalPreferences.getInstance().getCurrentConventionString(), "-1"});


        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    notificationList.add(DatabaseController.getDaoSession().getNotificationsDao().load(c.getLong(0)));
                } while (c.moveToNext());
            }
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }

        return notificationList;
    }

    /**
     * Marks every currently unread, visible notification as pending sync and returns those rows.
     * After this call getNotificationCounter returns 0 until new unread rows arrive, and
     * getNeedSyncNotifications returns this same set.
     */
    public List<Notifications> markAllAsRead() {
        List<Notifications> notificationList = new ArrayList<>();

        // Selects exactly what getUnreadNotifications selects, without ordering, so the returned
        // list order depends on the database.
        String orderBy = "SELECT DISTINCT notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification" +

                //join together
                " LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." +
                NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +

                //the where...
                " WHERE (notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?" +
                " OR notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?" +
                " ) AND notification." +
                NotificationsDao.Properties.Read_ts.columnName +
                " IS NULL AND notification." +
                NotificationsDao.Properties.Deleted.columnName +
                " =0" +
                " AND (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN ("
                + getUserGroupsForQueries() + ")" + " OR Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )"


                ;

        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(orderBy, new String[]{
                GlobalPreferences.getInstance().getCurrentConventionString(), "-1"});


        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    notificationList.add(DatabaseController.getDaoSession().getNotificationsDao().load(c.getLong(0)));
                } while (c.moveToNext());
            }
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }

        for (Notifications notification : notificationList) {
            // "needsync" is a marker rather than a timestamp. A non-null Read_ts already counts as
            // read for every IS NULL check in this class.
            notification.setRead_ts("needsync");
        }
        // All updated rows are written in one transaction.
        DatabaseController.getDaoSession().getNotificationsDao().insertOrReplaceInTx(notificationList);
        return notificationList;
    }

    /**
     * Returns visible notifications whose Read_ts holds the "needsync" marker written by
     * markAllAsRead.
     */
    public List<Notifications> getNeedSyncNotifications() {

        List<Notifications> notificationList = new ArrayList<>();


        String orderBy = "SELECT DISTINCT notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification" +

                //join together
                " LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." +
                NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +

                //the where...
                " WHERE (notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?" +
                " OR notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?" +
                " ) AND notification." +
                NotificationsDao.Properties.Read_ts.columnName +
                " =? AND notification." +
                NotificationsDao.Properties.Deleted.columnName +
                " =0" +
                " AND (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN ("
                + getUserGroupsForQueries() + ")" + " OR Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )"

                ;

        // The third argument binds the Read_ts placeholder to the marker string.
        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(orderBy, new String[]{
                GlobalPreferences.getInstance().getCurrentConventionString(), "-1","needsync"});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    notificationList.add(DatabaseController.getDaoSession().getNotificationsDao().load(c.getLong(0)));

                } while (c.moveToNext());
            }
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }
        return notificationList;
    }


    /**
     * Counts unread, visible notifications newer than the given Unix_ts value. An empty timestamp
     * counts every unread row that has a Unix_ts at all.
     */
    public int getMissedNotificationCounter(String timestamp) {
        List<Notifications> notificationList = new ArrayList<>();

        String orderBy = "SELECT DISTINCT notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " FROM notification" +

                //join together
                " LEFT JOIN Notifications_have_UserGroup" +
                " ON notification." +
                NotificationsDao.Properties.Notification_id.columnName +
                " = Notifications_have_UserGroup." +
                NotificationsHaveUserGroupDao.Properties.Notifications_id.columnName +

                //the where...
                " WHERE (notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =?" +
                " OR notification." +
                NotificationsDao.Properties.Convention_id.columnName +
                " =? )" +
                " AND ";
        // The timestamp is written into the SQL text rather than bound. For example, "500"
        // produces "Unix_ts > 500 AND".
        if (!timestamp.isEmpty()) {
            orderBy = orderBy +
                    "notification." +
                    NotificationsDao.Properties.Unix_ts.columnName +
                    " > " +
                    timestamp +
                    " AND ";
        } else {
            // With no timestamp, the condition only excludes rows whose Unix_ts is null.
            orderBy = orderBy +
                    "notification." +
                    NotificationsDao.Properties.Unix_ts.columnName +
                    " IS NOT NULL AND ";
        }
        // The rest of the clause matches the unread query, so both branches end in the same read,
        // deleted and group checks.
        orderBy = orderBy +
                "notification." +
                NotificationsDao.Properties.Read_ts.columnName +
                " IS NULL AND notification." +
                NotificationsDao.Properties.Deleted.columnName +
                " =0" +
                " AND (Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IN ("
                + getUserGroupsForQueries() + ")" + " OR Notifications_have_UserGroup." + NotificationsHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )" +


                " ORDER BY notification." +
                NotificationsDao.Properties.Unix_ts.columnName +
                " DESC";

        Cursor c = DatabaseController.getDaoSession().getDatabase().rawQuery(orderBy, new String[]{
                GlobalPreferences.getInstance().getCurrentConventionString(), "-1"});

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    notificationList.add(DatabaseController.getDaoSession().getNotificationsDao().load(c.getLong(0)));

                } while (c.moveToNext());
            }
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }
        // The result is the number of distinct ids returned; each entity is loaded before being
        // counted.
        return notificationList.size();
    }

    /**
     * Loads notifications whose ids are in listofIds and that pass the first filter, or the
     * default current-convention filter when none is given.
     */
    public List<Notifications> getNotifications(List<Long> listofIds, NotificationDbFilter... filter) {
        NotificationDbFilter notificationDbFilter;
        if (filter.length > 0) {
            notificationDbFilter = filter[0];
        } else {
            notificationDbFilter = new NotificationDbFilter();
        }

        return DatabaseController.getDaoSession().getNotificationsDao().queryBuilder().where(
                NotificationsDao.Properties.Notification_id.in(listofIds),
                notificationDbFilter.whereDeleted(),
                notificationDbFilter.whereRead(),
                notificationDbFilter.whereType(),
                notificationDbFilter.whereConventionId()
        ).list();
    }

    /**
     * Loads every notification that passes the filter. With no argument this is all rows of the
     * current convention, deleted or not, read or not.
     */
    public List<Notifications> getNotifications(NotificationDbFilter... filter) {
        NotificationDbFilter notificationDbFilter;
        if (filter.length > 0) {
            notificationDbFilter = filter[0];
        } else {
            notificationDbFilter = new NotificationDbFilter();
        }

        return DatabaseController.getDaoSession().getNotificationsDao().queryBuilder().where(
                notificationDbFilter.whereDeleted(),
                notificationDbFilter.whereRead(),
                notificationDbFilter.whereType(),
                notificationDbFilter.whereConventionId()
        ).list();
    }

    /**
     * Marks the non-deleted notification of this reference id and type in the current convention
     * as read now. When no row matches, nothing is written.
     */
    public void setNotifcationReadTimestamp(Long referenceId, NotificationConst.eNotificationType type) {
        // unique() expects at most one matching row for this combination of reference id,
        // convention and type.
        Notifications notification = DatabaseController.getDaoSession().getNotificationsDao().queryBuilder().where(
                NotificationsDao.Properties.Reference_id.eq(referenceId),
                NotificationsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                NotificationsDao.Properties.Type.eq(type.toString()),
                NotificationsDao.Properties.Deleted.eq(false)
        ).unique();
        if (notification != null) {
            // Read_ts holds Unix seconds as text; for example, 1500000 ms becomes "1500".
            notification.setRead_ts(String.valueOf(System.currentTimeMillis() / 1000));
            DatabaseController.getDaoSession().getNotificationsDao().update(notification);
        }
    }

    /**
     * Removes every notification row in all conventions, then resets the stored notification
     * timestamps and the missed counter to zero.
     */
    public void deleteNotifications() {
        DatabaseController.getDaoSession().getNotificationsDao().deleteAll();
        GlobalPreferences.getInstance().resetAllNotificationTimestamps();
        GlobalPreferences.getInstance().setNotificationMissedCounter(0);
    }


    /**
     * Returns the newest unread notification with key "gamification" in the current convention and
     * marks it read in the same step. A second call therefore returns the next older unread one,
     * or null once none remain. Deleted rows are not excluded.
     */
    public Notifications getGamificationNotification() {
        Notifications gamificationNotification = null;
        List<Notifications> list = DatabaseController.getDaoSession().getNotificationsDao()
                .queryBuilder()
                .where(NotificationsDao.Properties.Key.eq("gamification"),
                        NotificationsDao.Properties.Read_ts.isNull(),
                        NotificationsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString())
                )
                .orderDesc(NotificationsDao.Properties.Unix_ts)
                .list();
        // The list is ordered by Unix_ts descending, so index 0 is the most recent.
        if (list != null && list.size() > 0) {
            gamificationNotification = list.get(0);
            gamificationNotification.setRead_ts(String.valueOf(System.currentTimeMillis() / 1000));
            // Writes the new Read_ts back so this notification is not returned again.
            DatabaseController.getDaoSession().getNotificationsDao().insertOrReplace(gamificationNotification);
        }
        return gamificationNotification;
    }

    /**
     * Returns an unread, non-deleted notification with key "passwordExpiration" stored under
     * convention id -1, or null. It does not mark the row read, so repeated calls return the same
     * row until its Read_ts is set elsewhere.
     */
    public Notifications getPasswordNearlyExpiredNotification() {
        Notifications passwordNotication = null;
        List<Notifications> list = DatabaseController.getDaoSession().getNotificationsDao()
                .queryBuilder()
                .where(NotificationsDao.Properties.Key.eq("passwordExpiration"),
                        NotificationsDao.Properties.Deleted.eq(false),
                        NotificationsDao.Properties.Convention_id.eq(-1),
                        NotificationsDao.Properties.Read_ts.isNull()
                )
                .list();
        // No ordering is applied, so with several matches the first row is whichever the database
        // returns first.
        if (list != null && list.size() > 0) {
            passwordNotication = list.get(0);
        }
        return passwordNotication;
    }

    /**
     * Optional criteria for the query-builder lookups. A null onlyDeleted, onlyUnread or type
     * means no restriction on that column, while a null conventionId means rows with convention id
     * -1.
     */
    public static final class NotificationDbFilter {
        private Long conventionId;
        private Boolean onlyDeleted;
        private Boolean onlyUnread;
        private NotificationConst.eNotificationType type;

        /**
         * Defaults to the current convention, with deleted, read state and type unrestricted.
         */
        public NotificationDbFilter() {
            conventionId = GlobalPreferences.getInstance().getCurrentConventionLong();
            onlyDeleted = null;
            onlyUnread = null;
            type = null;
        }

        /**
         * Any argument may be null; see the field rules above for what null means in each
         * position.
         */
        public NotificationDbFilter(Boolean onlyDeleted, Boolean onlyUnread, Long conventionId,NotificationConst.eNotificationType type){
            this.conventionId = conventionId;
            this.onlyDeleted = onlyDeleted;
            this.onlyUnread = onlyUnread;
            this.type = type;
        }

        /**
         * True or false compares the Deleted column. Null returns a Notification_id IS NOT NULL
         * check that filters nothing.
         */
        private WhereCondition whereDeleted() {
            if (onlyDeleted != null) {
                if (onlyDeleted) {
                    return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Deleted, " =? ", true);
                } else {
                    return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Deleted, " =? ", false);
                }
            } else {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Notification_id, " IS NOT NULL");
            }
        }

        /**
         * True keeps rows with a null Read_ts, false keeps rows where Read_ts is set. This
         * includes "needsync" rows, because any non-null value counts as read.
         */
        private WhereCondition whereRead() {
            if (onlyUnread != null) {
                if (onlyUnread) {
                    return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Read_ts, " IS NULL");
                } else {
                    return  new WhereCondition.PropertyCondition(NotificationsDao.Properties.Read_ts, " IS NOT NULL");
                }
            } else {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Notification_id, " IS NOT NULL");
            }
        }

        /**
         * Compares against type.name(), whereas insertTempNotification stores
         * String.valueOf(type). Unset type only requires a non-null Type column.
         */
        private WhereCondition whereType() {
            if (type == null) {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Type, " IS NOT NULL");
            } else {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Type, " =? ", type.name());
            }
        }

        /**
         * A null conventionId selects the -1 rows through an inline literal; otherwise the id is
         * bound as a parameter.
         */
        private WhereCondition whereConventionId() {
            if (conventionId == null) {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Convention_id, " =-1");
            } else {
                return new WhereCondition.PropertyCondition(NotificationsDao.Properties.Convention_id, " =? ", conventionId);
            }
        }
    }
}
