/*
 * Answers convention reads and deletions against the greenDAO session. It checks whether a
 * convention is accessible, lists upcoming, past and community conventions, keeps per-convention
 * profile settings, and removes a convention together with the rows that reference it. A lazily
 * created shared instance holds the session and two DAOs, fetched once in the constructor, so the
 * database controller must already supply a session before the first getInstance call. The user's
 * group ids come from the inherited getUserGroupsLong, and per-convention sync flags come from the
 * inherited mGlobalPrefs. Deletion walks every DAO of the session, matches rows by a convention
 * column found by name, then resets that convention's sync and version preferences.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.ConventionDao;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ConventionQueries extends BaseQueries {

    /**
     * Lazily created shared instance; see getInstance.
     */
    private static ConventionQueries sInstance;


    protected DaoSession mDaoSession;

    protected ConventionDao mConventionDao;
    protected ConventionProfileDao mConventionProfileDao;

    /**
     * Returns the shared instance, building it on the first call. Building it reads the current
     * DaoSession, and the cached DAOs stay tied to that session afterwards.
     */
    public static ConventionQueries getInstance() {

        if (sInstance == null) {
            sInstance = new ConventionQueries();
        }

        return sInstance;
    }

    /**
     * Fetches the session and its convention and convention-profile DAOs once; every later query
     * reuses them.
     */
    private ConventionQueries() {

        mDaoSession = DatabaseController.getDaoSession();
        mConventionDao = mDaoSession.getConventionDao();
        mConventionProfileDao = mDaoSession.getConventionProfileDao();
    }

    /**
     * True when a visible convention with this id exists and the user may see it. With a profile,
     * the convention's UserGroup_id must be one of the user's groups or null; without a profile,
     * only conventions with no user group pass. Example: a convention with UserGroup_id 7 passes
     * for a profile whose groups include 7, but never for a caller without a profile.
     */
    public boolean hasConventionAccess(long conventionId) {
        QueryBuilder<Convention> conventionQueryBuilder = mConventionDao.queryBuilder();

        Profile profile = UserPreferences.INSTANCE.getProfile() != null ? UserPreferences.INSTANCE.getProfile() : null;

        conventionQueryBuilder.where(ConventionDao.Properties.Id.eq(conventionId));
        //Give back only visible convention not the hidden ones
        conventionQueryBuilder.where(ConventionDao.Properties.Visibile.eq("yes"));

        if (profile != null) {

            List<Long> allGroups = new ArrayList<>();
            allGroups.addAll(getUserGroupsLong());

            // whereOr adds one OR group that is ANDed with the id and visibility conditions, so a
            // convention without a user group stays accessible to any caller with a profile.
            conventionQueryBuilder.whereOr(ConventionDao.Properties.UserGroup_id.in(allGroups), ConventionDao.Properties.UserGroup_id.isNull());

        } else {
            conventionQueryBuilder.where(ConventionDao.Properties.UserGroup_id.isNull());
        }

        return conventionQueryBuilder.list().size() > 0;

    }


    /**
     * A null id falls back to the device's default time zone ID. Otherwise the timezone string
     * stored on the convention with that id is returned unchanged.
     */
    public String getConventionTimezone(Long conventionId){
       if(conventionId == null){
           return TimeZone.getDefault().getID();
       }
        Convention timezoneConvention = mConventionDao.queryBuilder().where(ConventionDao.Properties.Id.eq(conventionId)).unique();

        return timezoneConvention.getTimezone();

    }

    /**
     * Uses the current convention from global preferences, so with no current convention the
     * device default zone is returned.
     */
    public String getConventionTimezone(){
        return getConventionTimezone(GlobalPreferences.getInstance().getCurrentConventionLong());
    }

    /**
     * Reads the id column of every convention row with a raw cursor; an empty table gives an empty
     * list.
     */
    public List<Long> getAllConventionIds(){

        List<Long> conventionIds = new ArrayList<>();

        String query = "SELECT " + ConventionDao.Properties.Id.columnName + " FROM convention";
        Cursor c = mDaoSession.getDatabase().rawQuery(query, null);
        if(c != null && !c.isClosed()){

            if (c.moveToFirst()) {
                do  {
                    conventionIds.add(c.getLong(0));
                } while (c.moveToNext());
            }
            if(!c.isClosed()){
                c.close();
            }
        }

        return conventionIds;
    }

    /**
     * Same scan as getAllConventionIds, keeping only ids whose sync flag is set in preferences.
     * The flag is looked up by the id in decimal text, so id 42 checks key "42".
     */
    public List<Long> getAllSyncConventions(){
        List<Long> conventionIdList = new ArrayList<>();
        String query = "SELECT " + ConventionDao.Properties.Id.columnName + " FROM convention";
        Cursor c = mDaoSession.getDatabase().rawQuery(query, null);
        if(c != null && !c.isClosed()){
            if (c.moveToFirst()) {
                do {
                    if(mGlobalPrefs.isConventionSync(String.valueOf(c.getLong(0)))){
                        conventionIdList.add(c.getLong(0));
                    }
                }while (c.moveToNext());
            }
            if(!c.isClosed()){
                c.close();
            }
        }

        return conventionIdList;
    }

    /**
     * Upserts the convention-profile row whose key is the current convention id string followed
     * directly by the person id; convention "12" and person "345" give key "12345". An existing
     * row has only its chat, email and tracking flags overwritten, whatever the login state.
     */
    public void updateConventionProfileOptionalSettings(Profile userprofile){

        ConventionProfile conventionProfile =  mConventionProfileDao.load(GlobalPreferences.getInstance().getCurrentConventionString() + userprofile.getPersonId());
        if(conventionProfile == null){
            // A new row copies the chat, email, tracking, picture and visibility flags only when
            // logged in, and uses empty strings otherwise. The remaining arguments are fixed
            // defaults, ending with the person id and the current convention id as a number.
            conventionProfile = new ConventionProfile(
                    GlobalPreferences.getInstance().getCurrentConventionString() + userprofile.getPersonId(),
                    UserManager.INSTANCE.isLoggedIn() ? userprofile.getChat() : "",
                    UserManager.INSTANCE.isLoggedIn() ? userprofile.getEmailFlag(): "",
                    UserManager.INSTANCE.isLoggedIn() ?userprofile.getUserProfile().getTrackingFlag() : "",
                    UserManager.INSTANCE.isLoggedIn() ? userprofile.getPictureFlag() : "",
                    UserManager.INSTANCE.isLoggedIn() ? userprofile.getVisible() : "",
                    "0",
                    null,0,null,null,"null",0,0,"",true,"",userprofile.getPersonId(),
                    GlobalPreferences.getInstance().getCurrentConventionLong()
            );
            mConventionProfileDao.insert(conventionProfile);
        } else {
            conventionProfile.setChat_allowed(userprofile.getChat());
            conventionProfile.setEmail_allowed(userprofile.getEmailFlag());
            conventionProfile.setPerson_tracking(userprofile.getUserProfile().getTrackingFlag());

            mConventionProfileDao.update(conventionProfile);
        }
    }

    /**
     * Uses the current convention id from global preferences.
     */
    public ConventionProfile getConventionProfile(String personId){
        return getConventionProfile(personId,GlobalPreferences.getInstance().getCurrentConventionString());
    }

    /**
     * Matches on the person and convention columns rather than the concatenated key. greenDAO's
     * unique() returns null when nothing matches and throws when several rows do.
     */
    public ConventionProfile getConventionProfile(String personId, String conventionId){
        return mConventionProfileDao.queryBuilder().where(ConventionProfileDao.Properties.Person_id.eq(personId), ConventionProfileDao.Properties.Convention_id.eq(conventionId)).unique();
    }

    /**
     * Fills the profile's tag lists and its chat and email flags according to feature switches in
     * global preferences, then returns the same object. Chat and email are copied from the stored
     * convention profile only when those features are enabled; otherwise they are set to null.
     */
    public Profile addConventionProfileToProfile(Profile userprofile){
        Log.w("ConventionQueries", "addConventionProfileToProfile");

        ConventionProfile conventionProfile = getConventionProfile(userprofile.getPersonId());
        if(GlobalPreferences.getInstance().getMatchmakingEnabled()){
            // With matchmaking on, own tags and search tags are read per person and stored as id
            // strings. With it off, both lists become null.
            PersonQueries personQueries = new PersonQueries();
            List<String> searchTagsList = new ArrayList<>();
            List<String> ownTagsList = new ArrayList<>();
            for(Tag ownTag : personQueries.getTagsFromPerson(userprofile.getPersonId(), "ownTag")){
                ownTagsList.add(String.valueOf(ownTag.getId()));
            }
            userprofile.setHasTags(ownTagsList);
            for(Tag searchTag : personQueries.getTagsFromPerson(userprofile.getPersonId(), "searchTag")){
                searchTagsList.add(String.valueOf(searchTag.getId()));
            }
            userprofile.setSearchTags(searchTagsList);
        } else {
            userprofile.setSearchTags(null);
            userprofile.setHasTags(null);
        }

        if(GlobalPreferences.getInstance().getChatEnabled() ){
            userprofile.setChat(conventionProfile.getChat_allowed());
        } else {
            userprofile.setChat(null);
        }

        if(GlobalPreferences.getInstance().getUserProfileEmailEnabled()){
            userprofile.setEmailFlag(conventionProfile.getEmail_allowed());
        } else {
            userprofile.setEmailFlag(null);
        }


        return userprofile;

    }

    /**
     * Upcoming conventions come first, then past ones, each in its own order. Both calls pass an
     * empty whitelist, so a logged-out user gets an empty list.
     */
    public List<Convention> getConventionList(){

        List<Convention> conventionList = new ArrayList<>();

        conventionList.addAll(getUpcomingConventions());
        conventionList.addAll(getPastConventions());


        return conventionList;
    }

    @Deprecated
    public List<Convention> getPastConventions(){
        return getPastConventions(new ArrayList<Long>());
    }

    @Deprecated
    public List<Convention> getUpcomingConventions(){
        return getUpcomingConventions(new ArrayList<Long>());
    }

    /**
     * Returns visible, non-community conventions with both dates set and an end on or after today.
     * An empty whitelist means no id filter, but only when logged in; a logged-out caller with an
     * empty whitelist gets nothing. Results are sorted by start, then end, then name ignoring
     * case.
     */
    public List<Convention> getUpcomingConventions(List<Long> whiteList){

        if (whiteList.isEmpty() && !UserManager.INSTANCE.isLoggedIn()) {
            return new ArrayList<>();
        }

        String now = Format.DAY_FORMAT.format(new Date());

        QueryBuilder<Convention> conventionQueryBuilder = mConventionDao.queryBuilder();

        Profile profile = UserPreferences.INSTANCE.getProfile() != null ? UserPreferences.INSTANCE.getProfile() : null;

        if (whiteList.size() > 0) {
            conventionQueryBuilder.where(ConventionDao.Properties.Id.in(whiteList));
        }


        // With a current convention set, that convention is excluded and only non-global
        // conventions are listed. With none set, only global ones are listed.
        if(GlobalPreferences.getInstance().getCurrentConventionLong() != null){
            //There is a current convention we don't want to show in the list
            conventionQueryBuilder.where(ConventionDao.Properties.Id.notEq(GlobalPreferences.getInstance().getCurrentConventionLong()));
            conventionQueryBuilder.where(ConventionDao.Properties.Is_global.eq("no"));
        } else {
            conventionQueryBuilder.where(ConventionDao.Properties.Is_global.eq("yes"));
        }
        // Drops rows whose start or end holds the literal text "null".
        conventionQueryBuilder.where(ConventionDao.Properties.Start.notEq("null"),ConventionDao.Properties.End.notEq("null"));
        // The raw condition compares the end column with today's DAY_FORMAT string, so a
        // convention that ends today still counts as upcoming.
        WhereCondition whereCondition = new WhereCondition.PropertyCondition(ConventionDao.Properties.End, ">=?", now);
        conventionQueryBuilder.where(whereCondition);

        conventionQueryBuilder.where(ConventionDao.Properties.Visibile.eq("yes"));
        conventionQueryBuilder.where(ConventionDao.Properties.Is_community.eq("no"));

        // Orderby
        conventionQueryBuilder.orderRaw("start ASC, end ASC, lower(name) ASC");

        List<Convention> conventionList = conventionQueryBuilder.list();

        return conventionList;
    }

    /**
     * Mirrors getUpcomingConventions with the date test reversed to end strictly before today. On
     * a given day, a convention that passes the other filters therefore lands in exactly one of
     * the two lists. Sorted by end, newest first, then by name.
     */
    public List<Convention> getPastConventions(List<Long> whiteList){

        if (whiteList.isEmpty() && !UserManager.INSTANCE.isLoggedIn()) {
            return new ArrayList<>();
        }

        String now = Format.DAY_FORMAT.format(new Date());

        QueryBuilder<Convention> conventionQueryBuilder = mConventionDao.queryBuilder();

        Profile profile = UserPreferences.INSTANCE.getProfile() != null ? UserPreferences.INSTANCE.getProfile() : null;

        if (whiteList.size() > 0) {
            conventionQueryBuilder.where(ConventionDao.Properties.Id.in(whiteList));
        }


        if(GlobalPreferences.getInstance().getCurrentConventionLong() != null){
            //There is a current convention we don't want to show in the list
            conventionQueryBuilder.where(ConventionDao.Properties.Id.notEq(GlobalPreferences.getInstance().getCurrentConventionLong()));
            conventionQueryBuilder.where(ConventionDao.Properties.Is_global.eq("no"));
        } else {
            conventionQueryBuilder.where(ConventionDao.Properties.Is_global.eq("yes"));
        }
        conventionQueryBuilder.where(ConventionDao.Properties.Start.notEq("null"), ConventionDao.Properties.End.notEq("null"));
        WhereCondition whereCondition = new WhereCondition.PropertyCondition(ConventionDao.Properties.End, "<?", now);
        conventionQueryBuilder.where(whereCondition);

        conventionQueryBuilder.where(ConventionDao.Properties.Visibile.eq("yes"));
        conventionQueryBuilder.where(ConventionDao.Properties.Is_community.eq("no"));

        // Orderby
        conventionQueryBuilder.orderRaw("end DESC, name ASC, lower(name) ASC");

        List<Convention> conventionList = conventionQueryBuilder.list();

        return conventionList;
    }


    /**
     * Visible conventions marked both global and community, sorted by name ignoring case. Unlike
     * the upcoming and past lists, it ignores login state, dates, whitelist and the current
     * convention.
     */
    public List<Convention> getCommunities(){

        String now = Format.DAY_FORMAT.format(new Date());

        QueryBuilder<Convention> conventionQueryBuilder = mConventionDao.queryBuilder();

        Profile profile = UserPreferences.INSTANCE.getProfile() != null ? UserPreferences.INSTANCE.getProfile() : null;

        conventionQueryBuilder.where(ConventionDao.Properties.Visibile.eq("yes"));
        conventionQueryBuilder.where(ConventionDao.Properties.Is_global.eq("yes"));
        conventionQueryBuilder.where(ConventionDao.Properties.Is_community.eq("yes"));

        // Orderby
        conventionQueryBuilder.orderRaw("lower(name) ASC");

        List<Convention> conventionList = conventionQueryBuilder.list();

        return conventionList;
    }


    /**
     * Empties every table the session has a DAO for. Locking the session also holds off other code
     * that synchronizes on the same session object.
     */
    public synchronized void deleteMeaContent() {

        synchronized (mDaoSession) {
            Collection<AbstractDao<?, ?>> allDaos = mDaoSession.getAllDaos();
            for (AbstractDao<?, ?> dao : allDaos) {
                dao.deleteAll();
            }
        }
    }

    /**
     * Wraps a single id in a list and uses the bulk overload.
     */
    public void deleteConventionAndAllRelations(Long deletedConvention) {

        List<Long> deletedList = new ArrayList<Long>();

        deletedList.add(deletedConvention);

        deleteConventionAndAllRelations(deletedList);
    }

    /**
     * Deletes dependent rows from every DAO first, then the convention rows themselves. For each
     * deleted id it then clears both sync flags, sets the three version values to -1 and the menu
     * timestamp to an empty string.
     */
    public void deleteConventionAndAllRelations(List<Long> deletedList) {

        Log.e(ConventionQueries.class.getSimpleName(), "deleteConventionAndAllRelations");
        Sentry.addBreadcrumb("Convention", "DeleteConventionAndAllRelations");

        Collection<AbstractDao<?, ?>> allDaos = mDaoSession.getAllDaos();
        // The per-DAO result is ignored. A failed delete in one table is logged inside the helper,
        // and the remaining tables still run.
        for (AbstractDao<?, ?> dao : allDaos) {
            deleteConventionRelatedEntities(deletedList, dao);
        }

        for (Long conventionId : deletedList) {

            mConventionDao.deleteByKey(conventionId);

            mGlobalPrefs.setConventionConfigSync(false, String.valueOf(conventionId));
            mGlobalPrefs.setConventionSync(false, String.valueOf(conventionId));
            mGlobalPrefs.setVersionConfig(-1, String.valueOf(conventionId));
            mGlobalPrefs.setVersionOffline(-1, String.valueOf(conventionId));
            mGlobalPrefs.setVersionPersons(-1, String.valueOf(conventionId));
            mGlobalPrefs.setMenuTimestamp("", String.valueOf(conventionId));
            // These progress counters are not keyed by convention, so deleting any convention
            // resets them to 0.
            mGlobalPrefs.setSyncProgressAppData(0);
            mGlobalPrefs.setSyncProgressOfflineData(0);
            mGlobalPrefs.setSyncProgressPersonData(0);
        }
    }

    // Returns 0 if at least one delete succeeded, -1 otherwise
    private <T> int deleteConventionRelatedEntities(List<Long> deletedList, AbstractDao<T, ?> dao) {

        boolean hasConventionId = false;
        Property conventionProperty = null;

        Property[] properties = dao.getProperties();
        Log.d("DeleteConvention", dao.getTablename() + " will be deleted");
        // A table counts as convention-related when one of its properties is named convention_id
        // or currentConventionId; if both exist, the later one in the property array is used.
        for (Property property : properties) {
            if (property.name.equals("convention_id") || property.name.equals("currentConventionId")) {
                hasConventionId = true;
                conventionProperty = property;
            }
        }

        int result = -1;
        // Tables without such a column return -1 before any query is built.
        if (!hasConventionId) {
            return -1;
        }

        for (Long convention : deletedList) {

            QueryBuilder<T> queryBuilder = dao.queryBuilder();
            queryBuilder.where(conventionProperty.eq(convention));
            // Builds one bulk DELETE per convention id. executeDeleteWithoutDetachingEntities
            // leaves entity objects already cached by the DAO in place.
            DeleteQuery<T> bd = queryBuilder.buildDelete();
            try {
                bd.executeDeleteWithoutDetachingEntities();
                result = 0;
            } catch (Exception e) {
                Log.e("DeleteConvention", "Delete ErrorCallback");
                Log.ex(e);
            }
        }

        return result;
    }

}
