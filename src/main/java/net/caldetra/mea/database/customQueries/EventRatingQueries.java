/*
 * Stores and reads the logged-in user's ratings of events, marks new or changed ratings for
 * syncing, and replaces them with the server's data after a sync. The write path and the
 * user-specific read paths first check UserManager and throw IllegalStateException when nobody is
 * logged in. The guest path reads the rating kept on the Event row instead. Unlike the other query
 * classes, it is not a singleton.
 */
package net.caldetra.mea.database.customQueries;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.EventRating;
import net.caldetra.mea.model.greenDao.EventRatingDao;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;

public class EventRatingQueries extends BaseQueries {
    private final static String TAG = EventRatingQueries.class.getSimpleName();

    /**
     * Looks up the user's existing rating for the event first, so insertOrReplace overwrites that
     * row instead of adding a second one. NeedSync is set so getUserEventRatingsForSync picks the
     * rating up, and the row id from insertOrReplace is returned.
     */
    public long createUserEventRating(long eventId, int rating) {
        if (!UserManager.INSTANCE.isLoggedIn()) throw new IllegalStateException("createUserEventRating - No user is logged in");
        EventRating eventRating = getUserEventRating(eventId);
        if (eventRating == null) {
            eventRating = new EventRating();
        }
        eventRating.setConvention_id(mGlobalPrefs.getCurrentConventionLong());
        eventRating.setUserId(UserPreferences.INSTANCE.getProfile().getPersonId());
        eventRating.setRate(rating);
        eventRating.setEventId(eventId);
        eventRating.setNeedSync(true);
        return DatabaseController.getDaoSession().getEventRatingDao().insertOrReplace(eventRating);
    }

    public EventRating getUserEventRatingById(long eventRatingId) {
        return DatabaseController.getDaoSession().getEventRatingDao().queryBuilder()
                .where(EventRatingDao.Properties.Id.eq(eventRatingId)).unique();
    }

    public EventRating getUserEventRating(long eventId) {
        if (!UserManager.INSTANCE.isLoggedIn()) throw new IllegalStateException("getUserEventRating - No user is logged in");
        return getUserEventRating(UserPreferences.INSTANCE.getCurrentUserId(), eventId, mGlobalPrefs.getCurrentConventionString());
    }

    private EventRating getUserEventRating(String userId, long eventId, String conventionId) {

        // unique() returns null when the user has not rated the event and throws if more than one
        // row matches, so at most one rating per user, event and convention is expected.
        return DatabaseController.getDaoSession().getEventRatingDao().queryBuilder()
                .where(
                        EventRatingDao.Properties.Convention_id.eq(conventionId),
                        EventRatingDao.Properties.EventId.eq(eventId),
                        EventRatingDao.Properties.UserId.eq(userId)
                ).unique();
    }

    public List<EventRating> getUserEventRatingsForSync(String conventionId) {
        if (!UserManager.INSTANCE.isLoggedIn()) throw new IllegalStateException("getUserEventRatingsForSync - No user is logged in");
        return getUserEventRatingsForSync(UserPreferences.INSTANCE.getCurrentUserId(), conventionId);
    }

    private List<EventRating> getUserEventRatingsForSync(String userId, String conventionId) {
        // Only rows whose NeedSync flag is true are returned, such as those written by
        // createUserEventRating.
        return DatabaseController.getDaoSession().getEventRatingDao().queryBuilder()
                .where(
                        EventRatingDao.Properties.UserId.eq(userId),
                        EventRatingDao.Properties.Convention_id.eq(conventionId),
                        EventRatingDao.Properties.NeedSync.eq(true)
                ).list();
    }

    /**
     * Returns the rating stored on the event itself, used for a guest who is not logged in.
     */
    public float getEventRatingOfGuest(long eventId, String conventionId) {
        // Takes the rating from the Event row itself rather than from the EventRating table.
        return DatabaseController.getDaoSession().getEventDao().queryBuilder().where(
                EventDao.Properties.Id.eq(eventId),
                EventDao.Properties.Convention_id.eq(conventionId)
        ).unique().getUserRating();
    }

    public void updateUserEventRatingsFromSync(List<EventRating> eventRatingData) {
        // Deletes all of the current user's ratings for the current convention before inserting
        // the synced list in one transaction, so ratings missing from the server data disappear
        // locally. If no user is logged in, the reset throws and nothing is inserted.
        resetUserEventRatings();
        DatabaseController.getDaoSession().getEventRatingDao().insertOrReplaceInTx(eventRatingData);
    }

    private void resetUserEventRatings() {
        if (!UserManager.INSTANCE.isLoggedIn()) throw new IllegalStateException("resetUserEventRatings - No user is logged in");
        // Deletes directly in the database without detaching entities, so EventRating objects
        // already cached stay in the session's identity scope.
        DatabaseController.getDaoSession().getEventRatingDao().queryBuilder()
                .where(
                        EventRatingDao.Properties.UserId.eq((UserPreferences.INSTANCE.getCurrentUserId())),
                        EventRatingDao.Properties.Convention_id.eq((mGlobalPrefs.getCurrentConventionString()))
                ).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
