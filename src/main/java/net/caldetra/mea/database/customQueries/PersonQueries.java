/*
 * Builds person lists for the current convention from the local greenDAO database. It mixes
 * QueryBuilder queries with hand-built SQL run through rawQuery, and those rows are turned back
 * into Person entities by id. The list methods share the group selection made with setGroupIds:
 * either the chosen groups plus their child groups, or every group of the current convention once
 * the -1 marker has been given. Sort, favourite, image, check-in and tag choices become WHERE,
 * GROUP BY and ORDER BY clauses; the daily check-in rule is applied afterwards in Java by
 * comparing timestamps with today's date. updateMatchmaking writes the per-profile match counts
 * that the matchmaking orderings sort by, and other methods keep per-convention list-sync
 * timestamps and favourite flags with their pending-sync markers.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakersDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonHasGroupsDao;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.PersonHasTagsDao;
import net.caldetra.mea.model.greenDao.PersonListSync;
import net.caldetra.mea.model.greenDao.PersonListSyncDao;
import net.caldetra.mea.model.greenDao.PersonMetaFieldsDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.model.greenDao.UserGroup;
import net.caldetra.mea.model.greenDao.UserGroupDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.PersonFilterHelper;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The mGlobalPrefs and getChildGroup members used below come from BaseQueries.
 */
public class PersonQueries extends BaseQueries{

    /**
     * Log tag passed to Log.d for the timing and timestamp messages below.
     */
    private static final String TAG = "PersonQueries";
    /**
     * An instance field, not a static one, so getInstance hands back one shared object only for
     * repeated calls on the same PersonQueries.
     */
    private PersonQueries instance;
    /**
     * Person DAO taken from the session when the object is built; getPersonsWithTag and the
     * favourite updates use it, while most other methods fetch the DAO again from
     * DatabaseController.
     */
    protected PersonDao mPersonDao = DatabaseController.getDaoSession().getPersonDao();
    /**
     * Selected group ids from setGroupIds. Most list methods widen this set with
     * getChildGroup(mGroupId) and then add these ids, so persons in subgroups are included too.
     */
    protected List<Long> mGroupId = new ArrayList<>();
    /**
     * Once true, the search, filter and best-match lists use every group of the current convention
     * instead of mGroupId. Only setGroupIds sets it, and nothing here sets it back to false.
     */
    protected boolean showAllPersons = false;

    /**
     * Lazily creates the held PersonQueries on the first call and returns that same object on
     * later calls made through this object.
     */
    public PersonQueries getInstance(){
        if (instance == null){
            instance = new PersonQueries();
        }
        return instance;
    }

    /**
     * Replaces the group selection by reference, so later changes to the caller's list are seen
     * here. The list must hold at least one element, because get(0) throws
     * IndexOutOfBoundsException on an empty list.
     */
    public void setGroupIds(List<Long> groupId){
        mGroupId = groupId;
        // A first element of -1 switches to all-groups mode. For example, [-1] sets showAllPersons
        // to true, while [5, 8] leaves the flag as it was.
        if (mGroupId.get(0).equals(-1l)) showAllPersons = true;
    }


    /**
     * Looks a person up by primary key. Unless ignoreDeleted is true, rows are also required to
     * have Deleted equal to "no". Returns the first match or null.
     */
    public Person getPersonById(String personId, String convId, boolean ignoreDeleted, boolean ignoreGroupsRestriction) {
        QueryBuilder<Person> userQB = DatabaseController.getDaoSession().getPersonDao().queryBuilder();
        userQB.where(PersonDao.Properties.ID.eq(personId));

        if(!ignoreDeleted) {
           userQB.where(PersonDao.Properties.Deleted.eq("no"));
        }

        // build().list() runs the query once for the size check and again to fetch the element.
        // Because the id is the key, at most one row is expected.
        if(userQB.build().list().size() > 0) {
            return userQB.build().list().get(0);
        }
        return null;
    }



    /**
     * Collects the ids of every group for the current convention, plus groups with no convention
     * id or convention id 0, which count for every convention. getPersonListSearch,
     * getFilteredPersonList and getBestMatchPersonList use this in all-groups mode.
     */
    public List<Long> getAllGroupIdsFromCurrentConvention(){
        List<Long> groupIds = new ArrayList<Long>();

        // The three conditions are ORed. For example, with current convention 12, groups stored
        // with convention 12, NULL or 0 are all returned. The order of the result follows the
        // database.
        List<UserGroup> allUserGroups = DatabaseController.getDaoSession().getUserGroupDao().queryBuilder()
                .whereOr(UserGroupDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()), UserGroupDao.Properties.Convention_id.isNull(), UserGroupDao.Properties.Convention_id.eq(0))
                .list();

        for(UserGroup fromAllUserGroup : allUserGroups){
            groupIds.add(fromAllUserGroup.getId());
        }

        return groupIds;

    }

    /**
     * get Tag on PersonTags
     * @param _personID id of user
     * @param tagType type of tag
     */
    public List<Tag> getTagsFromPerson(String _personID, String tagType){

        // The link rows are filtered on person, tag type and the current convention from
        // GlobalPreferences, so the same tag in another convention does not appear.
        QueryBuilder<PersonHasTags> personHasTagsQuery = DatabaseController.getDaoSession().getPersonHasTagsDao().queryBuilder();
        personHasTagsQuery.where(PersonHasTagsDao.Properties.Person_id.eq(_personID), PersonHasTagsDao.Properties.Tag_type.eq(tagType), PersonHasTagsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));

        List<Tag> tagList = new ArrayList<>();
        // getTag() resolves the Tag related to each link row, so the result has one entry per
        // matching link and follows the query's row order.
        for (PersonHasTags personHasTags : personHasTagsQuery.list()) {
            tagList.add(personHasTags.getTag());
        }

        return tagList;

    }

    /**
     * Lists other persons in the given groups whose convention profile for the current convention
     * has a matchmaking count above zero. Higher counts come first, then comparator last name and
     * first name. The current user is excluded by id.
     */
    public List<Person> getPersonsWithMatchingTags(List<Long> groupId)
    {
        String  columnPersonId      = PersonDao.Properties.ID.columnName;
        String  columnPHGPersonId   = PersonHasGroupsDao.Properties.Person_id.columnName;
        String  columnCPPersonId    = ConventionProfileDao.Properties.Person_id.columnName;
        String  columnPHGGroupId            = PersonHasGroupsDao.Properties.Group_id.columnName;
        String  columnCPConventionId  = ConventionProfileDao.Properties.Convention_id.columnName;
        String  columnCPMatchMaking  = ConventionProfileDao.Properties.Matchmaking.columnName;
        String  columnPComparFirstname  = PersonDao.Properties.ComperatorFirstname.columnName;
        String  columnPComparLastname  = PersonDao.Properties.ComperatorLastname.columnName;

        // The current user's id becomes the last bound argument and matches the final "!= ?"
        // placeholder.
        String  personId = UserPreferences.INSTANCE.getCurrentUserId();
        int     groupGroupIdsSize   = groupId.size();

        // Arguments are bound in statement order: first one per group id for the IN list, then the
        // user id. For groupId [4, 9] this gives ["4", "9", userId].
        String[] params = new String[groupGroupIdsSize + 1];
        for (int i = 0; i < groupGroupIdsSize; i++)
        {
            params[i] = String.valueOf(groupId.get(i));
        }
        params[groupGroupIdsSize] = personId;

        String rawQuery = "SELECT * FROM person P " +
                "JOIN person_has_groups PH " +
                        // Join person_has_groups PH on P.id= PH.person_id
                "ON P." + columnPersonId + "= PH." + columnPHGPersonId + " " +
                "JOIN convention_profile CP " +
                        // Join convention_profile CP on P.id= CP.person_id
                "ON P." + columnPersonId + "= CP." + columnCPPersonId + " " +
                // Where PH.`group_id` from parameter
                "WHERE PH." + columnPHGGroupId + " IN (?";
        // Adds one ",?" per extra group so the IN list has exactly groupId.size() placeholders.
        // Two groups give "IN (?,?)" and one group gives "IN (?)".
        if (groupGroupIdsSize > 1) {
            for (int i = 0; i < groupGroupIdsSize - 1; i++) {
                rawQuery += ",?";
            }
        }
        // The convention id is written directly into the SQL text, so it is not among the bound
        // arguments. The matchmaking value is the count stored by updateMatchmaking.
        rawQuery += ") AND CP." + columnCPConventionId + "=" + mGlobalPrefs.getCurrentConventionString() +
                //And CP.`matchmaking`<>0
                " AND CP." + columnCPMatchMaking + "<>0" +
                // AND CP.`person_id`  != PID
                " AND CP." + columnCPPersonId + "!= ? " +
                // Order by CP.`matchmaking` DESC
                "ORDER BY CP." + columnCPMatchMaking + " DESC, "+
                "P." + columnPComparLastname + " ASC, "+
                "P." + columnPComparFirstname + " ASC";

        List<Person> persons = new ArrayList<>();

        // A person in several of the listed groups matches once per membership row, and no GROUP
        // BY is applied, so such a person can appear more than once in the result.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(rawQuery, params);

        if (cursor != null) {
            if  (cursor.moveToFirst()) {
                do {
                    // Column 0 of SELECT * is the first column of the person table, and it is
                    // passed to load as the person's key. load reads through the DAO, so its
                    // identity scope may return cached entities.
                    persons.add(DatabaseController.getDaoSession().getPersonDao().load(cursor.getString(0)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return persons;
    }

    /**
     * Returns non-deleted persons linked to the given tag id with the given tag type, limited to
     * those with a convention profile flagged BelongsToConvention = 1. The order argument picks
     * the sort; when it is null, no ORDER BY is added.
     */
    public List<Person> getPersonsWithTag(Long _tagID, String type, Order order) {

        QueryBuilder<Person> qb = mPersonDao.queryBuilder();

        // greenDAO's join(Class, Property) joins the link table's Person_id to the person's
        // primary key, and the where on the returned Join filters the link rows.
        qb.where(PersonDao.Properties.Deleted.eq("no"))
                .join(PersonHasTags.class, PersonHasTagsDao.Properties.Person_id)
                .where(PersonHasTagsDao.Properties.Tag_id.eq(_tagID),
                        PersonHasTagsDao.Properties.Tag_type.eq(type));

        // This is a second join, so a person's row is multiplied by both matching tag links and
        // matching profiles.
        qb.join(ConventionProfile.class, ConventionProfileDao.Properties.Person_id)
                .where(ConventionProfileDao.Properties.BelongsToConvention.eq(1));

        if (order != null) {
            qb = orderBy(qb, order);
        }

        // distinct() collapses the duplicates produced by the joins. orderBy may add one more
        // profile join for BESTMATCH before this runs.
        List<Person> personList = qb.distinct().list();

        return personList;
    }


    /**
     * retrieve the userList with sorting,favorites and visibility
     * @param sort string for sorting
     * @param isFav boolean for favs
     * @param onlyWithImage only persons that have a thumbnail
     * @return custom userlist depending on filters
     */
    public List<Person> getPersonListWithGroupSorted(String sort, boolean isFav, boolean onlyWithImage){
        //We want to have the persons of the selected group as well as the persons of all the sub group displayed
        List<Long> allGroupsWithChild = getChildGroup(mGroupId);
        // getChildGroup returns a list that is then extended with the selected ids themselves. For
        // selected group 3 with children 7 and 8, the IN list becomes 7, 8, 3 (child order as
        // returned). Unlike the search methods, this one does not look at showAllPersons.
        allGroupsWithChild.addAll(mGroupId);


        // The statement is built in stages: createQueryStatement holds the SELECT,
        // completeQueryStatement adds the filters, and visibilityMatchMakingOrderExtension adds
        // the sort-specific tail and is the text that runs.
        String createQueryStatement = "";
        String completeQueryStatement = "";
        String visibilityMatchMakingOrderExtension = "";
        int groupsNum = allGroupsWithChild.size();
        String[] parameterString;

        String  columnPersonID          = PersonDao.Properties.ID.columnName;
        String  columnPersonLastName    = PersonDao.Properties.ComperatorLastname.columnName;
        String  columnPersonFirstName   = PersonDao.Properties.ComperatorFirstname.columnName;
        String  columnHGroupPersonId    = PersonHasGroupsDao.Properties.Person_id.columnName;
        String  columnHGroupGroupId     = PersonHasGroupsDao.Properties.Group_id.columnName;
        String  columnThumbnailPath     = PersonDao.Properties.ThumbnailPath.columnName;
        String  columnTableConvProfile  = "convention_profile";
        String  columnConvProfileConvId = ConventionProfileDao.Properties.Convention_id.columnName;
        String  columnConvProfileVisible= ConventionProfileDao.Properties.Visible.columnName;
        String  columnCPSetupDoneUnix = ConventionProfileDao.Properties.SetupCompleteUnixTS.columnName;

        // Favourite mode binds "1" for the Favorite placeholder and then the convention id. The
        // group restriction is dropped entirely, so favourites from every group are listed.
        if(isFav){
            parameterString = new String[2];
            parameterString[0] = "1";
            parameterString[1] = mGlobalPrefs.getCurrentConventionString();

        } else {
            // Group mode binds one argument per group followed by the convention id. For groups
            // [7, 8, 3] and convention 12 this is ["7", "8", "3", "12"].
            parameterString = new String[groupsNum + 1];
            for (int i = 0; i < groupsNum; i++) {
                parameterString[i] = String.valueOf(allGroupsWithChild.get(i));
            }
            parameterString[groupsNum] = mGlobalPrefs.getCurrentConventionString();
        }

        // The LEFT OUTER JOIN keeps one row per person and profile pair. The later
        // convention_profile conditions then discard persons without a profile for the current
        // convention.
        createQueryStatement = "SELECT * FROM person LEFT OUTER JOIN convention_profile ON person." + columnPersonID + " = convention_profile."+ ConventionProfileDao.Properties.Person_id.columnName;

        if(!isFav){
            // Group membership is tested with a subquery, so a person in several of the groups is
            // still matched through a single person row.
            createQueryStatement += " WHERE (person." + columnPersonID + " IN (SELECT person_has_groups." + columnHGroupPersonId + " FROM person_has_groups WHERE person_has_groups." + columnHGroupGroupId + " IN (";

            // Writes "?," once per group (length minus one leaves out the convention slot). The
            // substring then drops the trailing comma, and ")))" closes the IN list, the subquery
            // and the opening bracket of the WHERE. Two groups give "IN (?,?)))".
            for (int i = 0; i < parameterString.length -1; i++) {
                createQueryStatement += "?,";
            }
            completeQueryStatement = createQueryStatement.substring(0, createQueryStatement.length()-1);
            completeQueryStatement +=")))";
        }else {
            completeQueryStatement =  createQueryStatement + " WHERE person." + PersonDao.Properties.Favorite.columnName + "=?";
        }

        // A thumbnail path counts as present only when it is not SQL NULL, not the literal text
        // 'null' and not empty.
        if(onlyWithImage){
            completeQueryStatement += " AND (person." + columnThumbnailPath + " != 'null' AND person." + columnThumbnailPath + " IS NOT NULL AND person."+ columnThumbnailPath + " != '')";
        }

        // This placeholder always takes the last bound argument, which is the convention id in
        // both modes. The image filter above adds no arguments, so the count stays aligned.
        completeQueryStatement += " AND " + columnTableConvProfile + "." + columnConvProfileConvId + "=?";
        completeQueryStatement += " AND " + columnTableConvProfile + "." + columnConvProfileVisible + "='yes'";

        visibilityMatchMakingOrderExtension += completeQueryStatement;

        boolean copyExists = false;
        List<Person> personsOrderedByQb = new ArrayList<>();

        // Sort must not be null, since a switch on a null String throws NullPointerException. Any
        // value not listed here adds no GROUP BY or ORDER BY, so the filtered rows come back in
        // database order.
        switch (sort){
            case "name":
                // GROUP BY person id collapses the rows that several profiles of one person would
                // otherwise produce.
                visibilityMatchMakingOrderExtension += " GROUP BY " + "person."+ columnPersonID;
                visibilityMatchMakingOrderExtension += " ORDER BY person." + columnPersonLastName + " ASC,person." +  columnPersonFirstName +" ASC";
                break;

            case "setup_complete":
                // setup_complete keeps only profiles with a setup timestamp, placed before GROUP
                // BY as the SQL grammar needs. Newest setups come first, then names.
                visibilityMatchMakingOrderExtension += " AND " + columnTableConvProfile + "." + columnCPSetupDoneUnix + " IS NOT NULL " ;
                visibilityMatchMakingOrderExtension += " GROUP BY " + "person."+ columnPersonID;
                visibilityMatchMakingOrderExtension += " ORDER BY " + columnTableConvProfile + "." + columnCPSetupDoneUnix+ " DESC,person." + columnPersonLastName + " ASC,person." +  columnPersonFirstName +" ASC";
                break;

            case "random":
                visibilityMatchMakingOrderExtension += " GROUP BY " + "person."+ columnPersonID;
                // RANDOM() gives a new order on every call.
                visibilityMatchMakingOrderExtension += " ORDER BY RANDOM() ";
                break;

            case "matchmaking":
                // Matchmaking and checkin take their lists from dedicated queries. The statement
                // built above is not executed for them, so the image filter and visibility
                // condition play no part there.
                copyExists = true;
                personsOrderedByQb.addAll(getBestMatchPersonList(isFav));
                break;
            case "checkin":
                personsOrderedByQb.addAll(getCheckinPersonList(isFav));
                copyExists = true;
                break;
        }

        if (!copyExists){
            Cursor cursor;
            // Arguments bind in the order the placeholders appear: the group ids or the favourite
            // "1" first, and the convention id last.
            cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(visibilityMatchMakingOrderExtension, parameterString);

            if (cursor != null) {
                if  (cursor.moveToFirst()) {
                    do {
                            // Column 0 of the person-first SELECT * is used as the key for load,
                            // so each result is the DAO's entity for that person.
                            personsOrderedByQb.add(DatabaseController.getDaoSession().getPersonDao().load(cursor.getString(0)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }

        return personsOrderedByQb;

    }

    /**
     * Recomputes, for every convention profile of the current convention, how many of the current
     * user's search tags that person has as "ownTag" links. The count and the matched tag ids are
     * saved in one transaction. Nothing happens when the user is logged out, matchmaking is off or
     * the profile has no search tags. Elapsed time is logged in every case.
     */
    public void updateMatchmaking(){
        long start = System.currentTimeMillis();

        if (UserManager.INSTANCE.isLoggedIn()) {
            if(GlobalPreferences.getInstance().getMatchmakingEnabled()){
                List<String> mySearchTags = UserPreferences.INSTANCE.getProfile().getSearchTags();
                if(mySearchTags != null) {
                    HashMap<String, String> myMatchingTags = new HashMap<>();

                    List<ConventionProfile> allConventionProfilesToBeUpdated = new ArrayList<ConventionProfile>();
                    // Every profile of the current convention is loaded, so each one is rewritten,
                    // including those whose count drops to zero.
                    allConventionProfilesToBeUpdated.addAll(DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder()
                            .where(ConventionProfileDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()))
                            .list());

                    for (ConventionProfile cp : allConventionProfilesToBeUpdated) {
                        // Each person starts with an empty string, and only keys present here are
                        // later filled. Tag links of persons without a profile in this convention
                        // are therefore ignored.
                        myMatchingTags.put(cp.getPerson_id(), "");
                    }

                    QueryBuilder<PersonHasTags> personHasTagsQB = DatabaseController.getDaoSession().getPersonHasTagsDao().queryBuilder();

                    // Only the persons' own tags in the current convention whose tag id is one of
                    // the user's search tags are fetched, so each row is one match.
                    personHasTagsQB.where(PersonHasTagsDao.Properties.Tag_type.eq("ownTag"),
                            PersonHasTagsDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                            PersonHasTagsDao.Properties.Tag_id.in(mySearchTags));
                    List<PersonHasTags> phtQueryResult = personHasTagsQB.list();
                    // Builds a comma-terminated id list per person. For matches on tags 3 and 7
                    // the value becomes "3,7,".
                    for (PersonHasTags pht : phtQueryResult) {
                        if (myMatchingTags.containsKey(pht.getPerson_id())) {
                            String existingTags = myMatchingTags.get(pht.getPerson_id());
                            existingTags += pht.getTag_id() + ",";
                            myMatchingTags.put(pht.getPerson_id(), existingTags);
                        }
                    }

                    List<ConventionProfile> allConventionProfilesToBeStored = new ArrayList<ConventionProfile>();

                    for (ConventionProfile cp : allConventionProfilesToBeUpdated) {

                        String tags = myMatchingTags.get(cp.getPerson_id());
                        // A non-empty string has its trailing comma cut before counting. For
                        // example, "3,7," becomes "3,7", split gives 2 parts, so matchmaking is 2
                        // and matchingTags is "3,7".
                        if (!tags.isEmpty()) {
                            //updating matching tags and count
                            tags = tags.substring(0, tags.length() - 1);
                            cp.setMatchmaking(tags.split(",").length);
                            cp.setMatchingTags(tags);
                        } else {
                            // Profiles without any match are reset to 0 and an empty tag list, so
                            // results from an earlier run do not remain.
                            cp.setMatchmaking(0);
                            cp.setMatchingTags("");
                        }

                        allConventionProfilesToBeStored.add(cp);


                    }
                    // updateInTx writes all profiles in a single transaction, which keeps the
                    // ordering queries from seeing a half-updated set.
                    DatabaseController.getDaoSession().getConventionProfileDao().updateInTx(allConventionProfilesToBeStored);
                }
            }
        }
        long duration = System.currentTimeMillis() - start;
        Log.d(TAG, "Updated Matchmaking finished - ElapsedTime: "+duration);

    }


    /**
     * Free-text person search for the current convention. The name is matched against tag names of
     * own tags, "first last", meta field values and the title. Filters from filterData and the
     * group selection narrow the result. Rows are grouped per person and sorted by comparator last
     * and first name.
     */
    public List<Person> getPersonListSearch(CharSequence name, List<PersonFilterHelper.FilterData> filterData){

        String  columnPersonID              = PersonDao.Properties.ID.columnName;
        String  columnPComparFirstname      = PersonDao.Properties.ComperatorFirstname.columnName;
        String  columnPComparLastname       = PersonDao.Properties.ComperatorLastname.columnName;

        String  orderStatement = " ORDER BY person." + columnPComparLastname + " ASC, " + "person." + columnPComparFirstname+" ASC";
        String  groupBy = " GROUP BY person." + columnPersonID;

        String varTagName      = TagDao.Properties.Name.columnName;
        String columnTagHasPersonTagType = PersonHasTagsDao.Properties.Tag_type.columnName;
        String columnPersonFN = PersonDao.Properties.Firstname.columnName;
        String columnPersonLN = PersonDao.Properties.Lastname.columnName;
        String columnPersonMetaValue= PersonMetaFieldsDao.Properties.DataValue.columnName;
        String columnPersonT = PersonDao.Properties.Title.columnName;
        String columnTagHasPersonTagID = PersonHasTagsDao.Properties.Tag_id.columnName;
        String columnTagHasPersonID = PersonHasTagsDao.Properties.Person_id.columnName;
        String columnPersonGroupId = PersonHasGroupsDao.Properties.Person_id.columnName;
        String columnHGroupGroupId = PersonHasGroupsDao.Properties.Group_id.columnName;
        String columnTagID = TagDao.Properties.Id.columnName;
        String columnConvProfilePersonId = ConventionProfileDao.Properties.Person_id.columnName;
        String columnConvProfile = "convention_profile";
        String columnConvProfileVis = ConventionProfileDao.Properties.Visible.columnName;

        // The joins multiply rows by group memberships, tag links and meta fields. The outer joins
        // on tags and meta fields keep persons that have none of them, so the name or title can
        // still match. The select returns only the person id.
        String rawQueryBeginning = "SELECT person." + columnPersonID + " FROM person INNER JOIN person_has_groups ON person."+ columnPersonID+ " = person_has_groups."+ columnPersonGroupId +" LEFT OUTER JOIN PERSON_HAS_TAGS " +
                "ON person."+ columnPersonID+ " = PERSON_HAS_TAGS."+ columnTagHasPersonID + " LEFT OUTER JOIN convention_profile ON person."+ columnPersonID+ " = convention_profile."+ columnConvProfilePersonId + " LEFT OUTER JOIN PERSON_META_FIELDS ON person."+ columnPersonID+ " = PERSON_META_FIELDS."+ PersonMetaFieldsDao.Properties.Person_id.columnName + " " +
                "LEFT OUTER JOIN Tags ON PERSON_HAS_TAGS."+ columnTagHasPersonTagID + " = Tags."+ columnTagID;

        // Base conditions: a profile flagged as belonging to the convention, not deleted and
        // visible. No convention id is tested here, unlike getFilteredPersonList.
        String rawQueryEnding = " WHERE (" + columnConvProfile + "." + ConventionProfileDao.Properties.BelongsToConvention.columnName + "=1 AND person."+PersonDao.Properties.Deleted.columnName+"='no' AND " + columnConvProfile + "." + columnConvProfileVis +"='yes' )";

        // Group ids are written straight into the IN list. With an empty list the text becomes "IN
        // ()", which SQLite accepts and which matches nothing.
        if (!showAllPersons) {
            List<Long> allGroupsWithChild = getChildGroup(mGroupId);
            allGroupsWithChild.addAll(mGroupId);
            String groupIds = "";

            // Builds "7,8,3," for groups 7, 8 and 3, and the substring below trims it to "7,8,3".
            for (Long eachId : allGroupsWithChild){
                groupIds += eachId +",";
            }
            if (!groupIds.isEmpty()) {
                groupIds = groupIds.substring(0, groupIds.length() - 1);
            }

            rawQueryEnding += " AND (person_has_groups." + columnHGroupGroupId + " IN (" + groupIds+"))";
        } else {
            // In all-groups mode the list comes from getAllGroupIdsFromCurrentConvention, so
            // global groups (null or 0 convention) are included too.
            List<Long> allGroupsWithChild = getAllGroupIdsFromCurrentConvention();
            String groupIds = "";
            for (Long eachId : allGroupsWithChild){
                groupIds += eachId +",";
            }
            if (!groupIds.isEmpty()) {
                groupIds = groupIds.substring(0, groupIds.length() - 1);
            }
            rawQueryEnding += " AND (person_has_groups." + columnHGroupGroupId + " IN (" + groupIds+"))";
        }

        //here the magic has to happen to connect the distinct filters
        List<PersonFilterHelper.FilterData> mainFilter = new ArrayList<>();
        String ownTagStatementOtherPersons = "";

        // Filters of type GENERAL are checked by label below. Every other filter is taken as a tag
        // and only its id is kept for the own-tag restriction.
        for(PersonFilterHelper.FilterData filter : filterData){
            if (filter.getType().equals(PersonFilterHelper.eType.GENERAL)){
                mainFilter.add(filter);
            } else {
                ownTagStatementOtherPersons += filter.getId()+",";
            }
        }

        boolean eventHasCheckedInFilter = false;
        // GENERAL filters are ORed inside one bracket. Favourites plus chat, for example, keeps
        // persons who are either favourites or allow chat.
        if (mainFilter.size() > 0){
            rawQueryEnding += " AND (";
            for(int i=0; i < mainFilter.size(); i++){
                if (i > 0){
                    rawQueryEnding += " OR ";
                }
                // Filters are recognised by comparing their name with the localised label from
                // L.get, so a filter whose name matches none of the four labels adds nothing at
                // its position in the OR chain.
                if(mainFilter.get(i).getName().equals(L.get(LKey.PERSONS_LBL_FAVORITES))){
                    rawQueryEnding += "person." + PersonDao.Properties.Favorite.columnName + " =1 ";
                }
                if (mainFilter.get(i).getName().equals(L.get(LKey.PERSONS_LBL_CHAT))){
                    rawQueryEnding += "convention_profile." + ConventionProfileDao.Properties.Chat_allowed.columnName + " ='yes' ";
                }
                if (mainFilter.get(i).getName().equals(L.get(LKey.PERSONS_LBL_MAIL))){
                    // Mail here means the person has an email that is not NULL, not empty and not
                    // the text 'null'. getFilteredPersonList checks the profile's Email_allowed
                    // flag instead.
                    rawQueryEnding += "(" + "person." + PersonDao.Properties.Email.columnName + " IS NOT NULL AND ";
                    rawQueryEnding += "person." + PersonDao.Properties.Email.columnName + " != '' AND ";
                    rawQueryEnding += "person." + PersonDao.Properties.Email.columnName + " != 'null')";
                }
                // Only a non-null check-in time is tested in SQL. Whether the check-in was today
                // is decided after the query when daily check-in is on for the convention.
                if (mainFilter.get(i).getName().equals(L.get(LKey.PERSONS_LBL_CHECKED_IN))){
                    rawQueryEnding += ConventionProfileDao.Properties.CheckinUnixTS.columnName + " IS NOT NULL";
                    eventHasCheckedInFilter = true;
                }
            }
            rawQueryEnding+= ")";
        }

        String part2 = ")";
        // Tag filters are combined with IN, so a person carrying any one of the chosen own tags
        // passes. getFilteredPersonList, by contrast, requires all of them. part2 closes the
        // bracket that tagStatement opens.
        if (ownTagStatementOtherPersons.length() > 0 ){
            ownTagStatementOtherPersons = ownTagStatementOtherPersons.substring(0, ownTagStatementOtherPersons.length()-1);
            String tagStatement = " AND (PERSON_HAS_TAGS." + columnTagHasPersonTagID + " IN (" + ownTagStatementOtherPersons + ")";
            tagStatement +=  " AND PERSON_HAS_TAGS." + columnTagHasPersonTagType+ "= 'ownTag'";
            rawQueryEnding += tagStatement;
            rawQueryEnding += part2;
        }



        String rawQuery = rawQueryBeginning + rawQueryEnding;


        // There are exactly five placeholders in dymStatement, bound in statement order. The tag
        // type one is bound to "ownTag", the others to "%name%". The array length must match the
        // number of "?" marks.
        int numOfSELECT = 5;
        // This clause is appended directly after the ending, which always closes with ")", so
        // "...)AND ((" stays valid SQL. It is ANDed with everything built so far.
        String dymStatement = "AND ((";
        String[] dynSearchTerm = new String[numOfSELECT];
        for (int i = 0;i < dynSearchTerm.length;i++){
            // Each slot gets the name wrapped in % wildcards for LIKE. "ann" becomes "%ann%" and
            // matches "Joanna". SQLite's LIKE ignores ASCII case by default.
            dynSearchTerm[i] = "%"+name+"%";
        }
        dynSearchTerm[1] = "ownTag";
        //Tags
        dymStatement += varTagName + " LIKE ? AND " + columnTagHasPersonTagType + "=?) OR ";
        //FN + " " + LN
        dymStatement +=  columnPersonFN + " || ' ' || " + columnPersonLN + " LIKE ? OR ";
        //Meta
        dymStatement += columnPersonMetaValue +" LIKE ?  OR ";
        //Title
        dymStatement += columnPersonT + " LIKE ?) ";

        rawQuery += dymStatement;

        // GROUP BY person id folds the many joined rows of one person into one result row, placed
        // before ORDER BY as SQL requires.
        rawQuery += groupBy;
        rawQuery += orderStatement;

        List<Person> pList = new ArrayList<>();

        try {
            Cursor cursor;
            // The bound arguments fill only the five placeholders in dymStatement. Group and tag
            // ids are already literal text in the SQL.
            cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(rawQuery,dynSearchTerm);
            if (cursor != null &&  cursor.moveToFirst()) {
                do {
                    // Ids whose entity cannot be loaded are skipped.
                    Person tempPerson = DatabaseController.getDaoSession().getPersonDao().load(String.valueOf(cursor.getString(0)));
                    if (tempPerson != null) {
                        // With the check-in filter active and daily check-in enabled for the
                        // current convention, a person is kept only if the profile's check-in time
                        // is on today's calendar date. Otherwise every loaded person is kept.
                        if (eventHasCheckedInFilter &&  mGlobalPrefs.getDailyCheckin(mGlobalPrefs.getCurrentConventionString())) {
                            // unique() fetches the single profile for this person in the current
                            // convention by its numeric convention id.
                            ConventionProfile conventionProfile = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder()
                                    .where(ConventionProfileDao.Properties.Person_id.eq(cursor.getString(0)),
                                            ConventionProfileDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionLong()))
                                    .unique();
                            Calendar tcal = Format.createCalendarInstance();
                            Calendar todayCal = Format.createCalendarInstance();

                            Long checkinTs = conventionProfile.getCheckinUnixTS();
                            if (checkinTs != null) tcal.setTimeInMillis(checkinTs);

                            // The year, month and day fields are compared in calendars from
                            // Format.createCalendarInstance, so "today" follows that calendar's
                            // time zone. A check-in at 23:50 the previous day is dropped.
                            if(checkinTs != null
                                    && tcal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)
                                    && tcal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)
                                    && tcal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH)) {
                                pList.add(tempPerson);
                            }
                        } else {
                            pList.add(tempPerson);
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                if (!cursor.isClosed()){
                    cursor.close();
                }
            }
        } catch (Exception e){
            // Any exception during the query or the scan is logged, and the persons gathered up to
            // that point are returned.
            Log.ex(e);
        }


        return pList;
    }

    /**
     * Lists the persons linked as speakers to the event, keeping only those with a non-empty first
     * name and sorting them by stored last name ascending.
     */
    public List<Person> getSpeakerForEvent(long eventId) {

        QueryBuilder<Person> userQueryBuilder = DatabaseController.getDaoSession().getPersonDao().queryBuilder();

        // Join with Type: EventHasSpeakers
        userQueryBuilder.join(EventsHaveSpeakers.class, EventsHaveSpeakersDao.Properties.Speaker_id)
                .where(EventsHaveSpeakersDao.Properties.Event_id.eq(eventId));

        userQueryBuilder.where(PersonDao.Properties.Firstname.isNotNull());
        userQueryBuilder.where(PersonDao.Properties.Firstname.notEq(""));

        return userQueryBuilder.orderAsc(PersonDao.Properties.Lastname).list();
    }

    public List<Person> getPersonsForExhibitor(Long exhibtorID) {

        // Lists persons whose convention profile names the given exhibitor, sorted by last name.
        // The profile's exhibitor id is compared as text, so the Long is turned into its decimal
        // string.
        QueryBuilder<Person> personQueryBuilder =
                DatabaseController.getDaoSession().getPersonDao().queryBuilder();

        // Join with Type: ConventionProfile
        personQueryBuilder.join(ConventionProfile.class, ConventionProfileDao.Properties.Person_id)
                .where(ConventionProfileDao.Properties.Exhibitor_id.eq(String.valueOf(exhibtorID)));

        return personQueryBuilder.orderAsc(PersonDao.Properties.Lastname).list();
    }


    /**
     * Lists persons in the selected groups (or all convention groups in all-groups mode) who have
     * a profile for the current convention, optionally only favourites. They are sorted by
     * matchmaking count descending, then comparator last and first name. Entities are built by
     * hand from the cursor rather than loaded.
     */
    public List<Person> getBestMatchPersonList(boolean isFav){

        List<Person> userListFromDB;

        String userSelectQuery = " SELECT * FROM person " +
                "LEFT OUTER JOIN person_has_groups ON person." + PersonDao.Properties.ID.columnName +
                " = person_has_groups." + PersonHasGroupsDao.Properties.Person_id.columnName +
                " LEFT OUTER JOIN convention_profile ON person." + PersonDao.Properties.ID.columnName +
                " = convention_profile." + ConventionProfileDao.Properties.Person_id.columnName +

                " WHERE convention_profile." + ConventionProfileDao.Properties.Convention_id.columnName + " =? AND " +
                PersonHasGroupsDao.Properties.Group_id.columnName + " IN (";

        //we have to filter for this group AND for all it's sub group (Group overlapping)
        List<Long> allGroupsWithChild;
        // Like getPersonListSearch, this respects showAllPersons, whereas getCheckinPersonList
        // always uses mGroupId with its children.
        if (!showAllPersons) {
            allGroupsWithChild = getChildGroup(mGroupId);
            allGroupsWithChild.addAll(mGroupId);
        } else {
            allGroupsWithChild = getAllGroupIdsFromCurrentConvention();
        }

        StringBuilder stringBuilder = new StringBuilder();

        // An empty group list becomes [0] so the IN list is "IN (0)" rather than empty.
        if (allGroupsWithChild.size() == 0){
            allGroupsWithChild.add( Long.valueOf(0) );
        }

        // Ids are joined with commas and no trailing comma. [7, 8, 3] becomes "7,8,3", written
        // literally into the SQL.
        for (int i = 0; i < allGroupsWithChild.size(); i++){
            stringBuilder.append(allGroupsWithChild.get(i));
            if (i < allGroupsWithChild.size() -1 ){
                stringBuilder.append(",");
            }
        }
        userSelectQuery = userSelectQuery + stringBuilder.toString() + ")";
        if (isFav){
            userSelectQuery += " AND " + PersonDao.Properties.Favorite.columnName +" = 1";
        }
        //order, secondLevel sort
        userSelectQuery = userSelectQuery + " GROUP BY convention_profile."
                + ConventionProfileDao.Properties.Person_id.columnName + " ORDER BY "
                + ConventionProfileDao.Properties.Matchmaking.columnName + " DESC, "
                + PersonDao.Properties.ComperatorLastname.columnName + " ASC, "
                + PersonDao.Properties.ComperatorFirstname.columnName + " ASC" ;


        String[] parameter = new String[1];
        parameter[0] = mGlobalPrefs.getCurrentConventionString();

        Cursor cursor;
        cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(userSelectQuery, parameter);

        userListFromDB = new ArrayList<>();
        if (cursor.moveToFirst()){
            userListFromDB.clear();
            do{
                Person curUser = new Person();

                // Fields are read by column position from SELECT * with person first. This relies
                // on the person table's column order, and changing that order changes what lands
                // in each field. Columns 9 to 12 are not read.
                curUser.setID(cursor.getString(0));
                curUser.setTitle(cursor.getString(1));
                curUser.setFirstname(cursor.getString(2));
                curUser.setLastname(cursor.getString(3));
                curUser.setComperatorFirstname(cursor.getString(4));
                curUser.setComperatorLastname(cursor.getString(5));
                curUser.setFotoPath(cursor.getString(6));
                curUser.setThumbnailPath(cursor.getString(7));
                curUser.setEmail(cursor.getString(8));

                curUser.setDeleted(cursor.getString(13));
                // Favourites are stored as 1 or 0.
                curUser.setFavorite("1".equals(cursor.getString(14)));

                // Only the fields set above are filled on these new Person objects, and they are
                // not attached to the DAO session.
                userListFromDB.add(curUser);
            }while(cursor.moveToNext());
        }

        // The cursor is used without a null check, unlike the other raw queries here.
        cursor.close();

        return userListFromDB;
    }

    /**
     * Lists checked-in, visible persons of the selected groups and their children for the current
     * convention, optionally only favourites, newest check-in first. When daily check-in is on,
     * only check-ins dated today are kept.
     */
    private List<Person> getCheckinPersonList(boolean isFav){

        List<Person> userListFromDB;

        //we have to filter for this group AND for all it's sub group (Group overlapping)
        List<Long> allGroupsWithChild = getChildGroup(mGroupId);
        allGroupsWithChild.addAll(mGroupId);
        StringBuilder stringBuilder = new StringBuilder();

        // An empty group list becomes [0] so that the IN list is never empty.
        if (allGroupsWithChild.size() == 0){
            allGroupsWithChild.add( Long.valueOf(0) );
        }

        for (int i = 0; i < allGroupsWithChild.size(); i++){
            stringBuilder.append(allGroupsWithChild.get(i));
            if (i < allGroupsWithChild.size() -1 ){
                stringBuilder.append(",");
            }
        }

        String userSelectQuery = " SELECT * FROM person " +
                "LEFT OUTER JOIN person_has_groups ON person." + PersonDao.Properties.ID.columnName +
                " = person_has_groups." + PersonHasGroupsDao.Properties.Person_id.columnName +
                " LEFT OUTER JOIN convention_profile ON person." + PersonDao.Properties.ID.columnName +
                " = convention_profile." + ConventionProfileDao.Properties.Person_id.columnName +
                " WHERE " + PersonHasGroupsDao.Properties.Group_id.columnName + " IN (" +stringBuilder.toString() +
                ") AND "+ ConventionProfileDao.Properties.CheckinUnixTS.columnName + " IS NOT NULL  AND " +
                ConventionProfileDao.Properties.Convention_id.columnName + " =? AND " + ConventionProfileDao.Properties.Visible.columnName + "='yes'";

        if (isFav){
            userSelectQuery += " AND " + PersonDao.Properties.Favorite.columnName +" = 1 ";
        }

        //order, secondLevel sort
        userSelectQuery = userSelectQuery + " GROUP BY convention_profile."
                + ConventionProfileDao.Properties.Person_id.columnName + " ORDER BY "
                + ConventionProfileDao.Properties.CheckinUnixTS.columnName + " DESC";


        String[] parameter = new String[1];
        parameter[0] = mGlobalPrefs.getCurrentConventionString();
        Cursor cursor;
        cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(userSelectQuery, parameter);

        userListFromDB = new ArrayList<>();
        if (cursor.moveToFirst()){
            userListFromDB.clear();
            do{

                // The daily check-in setting is read once per row. When it is off, every row from
                // the query is kept.
                if (mGlobalPrefs.getDailyCheckin(mGlobalPrefs.getCurrentConventionString())){
                    // The check-in column is located by name through getColumnIndex, so its
                    // position within SELECT * does not matter here.
                    String tempCheckInDate = cursor.getString(cursor.getColumnIndex(ConventionProfileDao.Properties.CheckinUnixTS.columnName));
                    if (!tempCheckInDate.isEmpty()){
                        Calendar tcal = Format.createCalendarInstance();
                        Calendar todayCal = Format.createCalendarInstance();

                        // The stored text is parsed as epoch milliseconds before its date fields
                        // are compared with today's.
                        tcal.setTimeInMillis(Long.parseLong(tempCheckInDate));

                        if(tcal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)
                                && tcal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)
                                && tcal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH)) {
                            userListFromDB.add(DatabaseController.getDaoSession().getPersonDao().load(cursor.getString(0)));
                        }
                    }
                } else {
                    userListFromDB.add(DatabaseController.getDaoSession().getPersonDao().load(cursor.getString(0)));
                }

            }while(cursor.moveToNext());
        }

        if (cursor != null){
            if(!cursor.isClosed()){
                cursor.close();
            }
        }

        return userListFromDB;
    }

    /**
     * Returns the stored sync timestamp for the convention, or an empty string unless exactly one
     * row exists for it. With zero rows, or with two or more, the result is "".
     */
    public String getTimestampOfLastSyncPersonList(Long conventionId) {
        String lastTimestamp = "";

        long count = DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(conventionId)).count();

        if (count == 1) {
            Log.d(TAG, "Timestamp exists for convention "+conventionId.toString());
            PersonListSync tempPersonListSync = DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(conventionId)).unique();
            lastTimestamp = tempPersonListSync.getTimestamp();
        }
        return lastTimestamp;
    }

    /**
     * Stores the convention's sync timestamp as the only row for it. Text that is not a valid long
     * is replaced by the current time in milliseconds. For example, "abc" is logged and now is
     * stored, while "1700" is stored as "1700".
     */
    public void insertOrUpdateTimestampOfPersonListSync(Long conventionId, String timestamp) {
        //Check if there is a timestamp for the convention yet, if so remove it, afterwards add it
        Long parsedTS;

        try {
            parsedTS = Long.parseLong(timestamp);
        } catch (Exception e){
            parsedTS = System.currentTimeMillis();
            Log.ex(e);
        }


        long count = DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(conventionId)).count();
        // The old row is deleted only when exactly one exists. With two or more, the delete is
        // skipped and the insert adds another, after which getTimestampOfLastSyncPersonList
        // returns "".
        if (count == 1) {
            Log.d(TAG, "Timestamp exists for convention "+conventionId.toString());
            DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(conventionId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
        Log.d(TAG, "insert Timestamp "+ parsedTS +" for convention "+conventionId.toString());
        // The parsed value is written back as text, so "0042" is stored as "42".
        DatabaseController.getDaoSession().getPersonListSyncDao().insert(new PersonListSync(String.valueOf(parsedTS), conventionId));
    }

    /**
     * Removes the sync timestamps of every convention. executeDeleteWithoutDetachingEntities
     * leaves already-loaded PersonListSync objects in the session cache.
     */
    public void deleteTimestamps(){
        Log.d(TAG, "delete Timestamps");
        DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes only the given convention's timestamp rows, whatever their number.
     */
    public void deleteConventionimestamp(long conventionId){
        Log.d(TAG, "delete Timestamps");
        DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(conventionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * True only when exactly one timestamp row exists for the convention. A null id returns false
     * without running a query.
     */
    public boolean ConventionTimestampExists(Long conventionId){
        if (conventionId == null){
            return false;
        } else {
            return DatabaseController.getDaoSession().getPersonListSyncDao().queryBuilder().where(PersonListSyncDao.Properties.ConventionId.eq(conventionId)).count() == 1;
        }
    }

    /**
     * Lists visible, non-deleted persons of the current convention in the selected groups (or all
     * convention groups), limited by the chosen general filters and tag filters, sorted by
     * comparator last and first name. Unlike getPersonListSearch, it has no text search and no
     * bound arguments.
     */
    public List<Person> getFilteredPersonList(List<PersonFilterHelper.FilterData> filterData) {

        String columnPersonID = PersonDao.Properties.ID.columnName;
        String orderStatement = "person." + PersonDao.Properties.ComperatorLastname.columnName + " ASC, " + "person." + PersonDao.Properties.ComperatorFirstname.columnName + " ASC";
        String rawQueryBeginning = "SELECT person." + columnPersonID + " FROM person INNER JOIN person_has_groups ON person." + columnPersonID + " = person_has_groups." + PersonHasGroupsDao.Properties.Person_id.columnName + " LEFT OUTER JOIN convention_profile ON person." + columnPersonID + " = convention_profile." + ConventionProfileDao.Properties.Person_id.columnName;
        String rawQueryEnding = "";



        // This base condition also pins the profile to the current convention id, written into the
        // SQL text.
        rawQueryEnding = " WHERE (convention_profile." + ConventionProfileDao.Properties.BelongsToConvention.columnName + "=1 AND person."+PersonDao.Properties.Deleted.columnName+"='no' AND convention_profile." + ConventionProfileDao.Properties.Visible.columnName + "='yes' AND convention_profile." + ConventionProfileDao.Properties.Convention_id.columnName + "=" + GlobalPreferences.getInstance().getCurrentConventionString() + ")";
        if (!showAllPersons) {
            List<Long> allGroupsWithChild = getChildGroup(mGroupId);
            allGroupsWithChild.addAll(mGroupId);
            String groupIds = "";
            for (Long eachId : allGroupsWithChild) {
                groupIds += eachId + ",";
            }
            if (!groupIds.isEmpty()) {
                groupIds = groupIds.substring(0, groupIds.length() - 1);
            }
            // The group ids are literal text. For groups 7, 8 and 3 the clause is " AND
            // (person_has_groups.<group column> IN (7,8,3))".
            rawQueryEnding += " AND (person_has_groups." + PersonHasGroupsDao.Properties.Group_id.columnName + " IN (" + groupIds + "))";
        } else {
            List<Long> allGroupsWithChild = getAllGroupIdsFromCurrentConvention();
            String groupIds = "";
            for (Long eachId : allGroupsWithChild) {
                groupIds += eachId + ",";
            }
            if (!groupIds.isEmpty()) {
                groupIds = groupIds.substring(0, groupIds.length() - 1);
            }
            rawQueryEnding += " AND (person_has_groups." + PersonHasGroupsDao.Properties.Group_id.columnName + " IN (" + groupIds + "))";
        }

        //here the magic has to happen to connect the distinct filters
        List<PersonFilterHelper.FilterData> mainFilter = new ArrayList<>();
        List<Long> otherTagsStatementsPersons = new ArrayList<>();

        // GENERAL filters are matched by label. Every other filter counts as an own-tag id.
        for (PersonFilterHelper.FilterData filter : filterData) {
            if (filter.getType().equals(PersonFilterHelper.eType.GENERAL)) {
                mainFilter.add(filter);
            } else {
                otherTagsStatementsPersons.add(filter.getId());
            }
        }

        boolean eventHasCheckedInFilter = false;

        if (mainFilter.size() > 0) {
            rawQueryEnding += " AND (";
            for (int i = 0; i < mainFilter.size(); i++) {
                if (i > 0) {
                    rawQueryEnding += " OR ";
                }
                if (mainFilter.get(i).getName().equals(L.get(LKey.PERSONS_LBL_FAVORITES))) {
                    rawQueryEnding += "person." + PersonDao.Properties.Favorite.columnName + " =1 ";
                }
                if (mainFilter.get(i).getName().equals(L.get(LKey.PERSONS_LBL_CHAT))) {
                    rawQueryEnding += "convention_profile." + ConventionProfileDao.Properties.Chat_allowed.columnName + " ='yes' ";
                }
                if (mainFilter.get(i).getName().equals(L.get(LKey.PERSONS_LBL_MAIL))) {
                    // Mail here tests the profile's Email_allowed flag, not whether an email
                    // address is present.
                    rawQueryEnding += "convention_profile." + ConventionProfileDao.Properties.Email_allowed.columnName + " ='yes' ";
                }
                if (mainFilter.get(i).getName().equals(L.get(LKey.PERSONS_LBL_CHECKED_IN))) {
                    rawQueryEnding += ConventionProfileDao.Properties.CheckinUnixTS.columnName + " IS NOT NULL";
                    eventHasCheckedInFilter = true;
                }
            }
            rawQueryEnding += ")";
        }


        String tagStatement = "";

        int c = 0;
        // Each tag adds one subquery, joined with INTERSECT, so a person must hold every chosen
        // own tag. For tags 4 and 9 the IN list gets the person ids linked to 4 that are also
        // linked to 9.
        for (long eachTagId : otherTagsStatementsPersons) {
            if (c != 0) {
                tagStatement += " INTERSECT ";
            }
            c++;
            tagStatement += " SELECT " + PersonHasTagsDao.Properties.Person_id.columnName + " FROM PERSON_HAS_TAGS";
            tagStatement += " WHERE (PERSON_HAS_TAGS." + PersonHasTagsDao.Properties.Tag_id.columnName + " = " + eachTagId;
            tagStatement += " AND PERSON_HAS_TAGS." + PersonHasTagsDao.Properties.Tag_type.columnName + "= 'ownTag')";
        }
        // Without tag filters, tagStatement stays empty and no tag condition is added.
        if (!tagStatement.isEmpty()) {
            tagStatement = " AND person." + PersonDao.Properties.ID.columnName + " IN(" + tagStatement + ")";
            rawQueryEnding += tagStatement;
        }

        String rawQuery = rawQueryBeginning + rawQueryEnding;

        // GROUP BY folds the rows of persons who belong to several of the groups.
        String groupBy = " GROUP BY person." + columnPersonID;

        rawQuery += groupBy;
        rawQuery += " ORDER BY " + orderStatement;


        // The statement has no placeholders, so an empty argument array is passed.
        String[] dynSearchTerm = new String[0];

        List<Person> pList = new ArrayList<>();

        try {
            Cursor cursor;
            cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(rawQuery, dynSearchTerm);
            if (cursor != null &&  cursor.moveToFirst()) {
                do {
                    // Each person id from column 0 is loaded through the DAO, and ids without an
                    // entity are skipped.
                    Person tempPerson = DatabaseController.getDaoSession().getPersonDao().load(cursor.getString(0));
                    if (tempPerson != null) {
                        // The same today-only check-in rule as in getPersonListSearch is applied
                        // when the check-in filter is chosen and daily check-in is enabled.
                        if (eventHasCheckedInFilter &&  mGlobalPrefs.getDailyCheckin(mGlobalPrefs.getCurrentConventionString())) {
                            ConventionProfile conventionProfile = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder()
                                    .where(ConventionProfileDao.Properties.Person_id.eq(cursor.getString(0)),
                                            ConventionProfileDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionLong()))
                                    .unique();
                            Calendar tcal = Format.createCalendarInstance();
                            Calendar todayCal = Format.createCalendarInstance();

                            Long checkinTs = conventionProfile.getCheckinUnixTS();
                            if (checkinTs != null) tcal.setTimeInMillis(checkinTs);

                            if(checkinTs != null
                                    && tcal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)
                                    && tcal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)
                                    && tcal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH)) {
                                pList.add(tempPerson);
                            }
                        } else {
                            pList.add(tempPerson);
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                if (!cursor.isClosed()){
                    cursor.close();
                }
            }
        } catch (Exception e){
            // Failures are logged, and the persons collected before the failure are returned.
            Log.ex(e);
        }


        return pList;
    }

    /**
     * Adds the ordering for the chosen Order to the builder and returns that same builder.
     * FAVORITE also adds a favourite-only condition.
     */
    private QueryBuilder<Person> orderBy(QueryBuilder<Person> personQueryBuilder, Order order) {
        switch (order) {
            case COMPANY:
                // "IS NULL OR = ''" sorts as 0 or 1, so persons with a company come first. They
                // are ordered by lower-cased company, then comparator last name and first name.
                personQueryBuilder.orderRaw(PersonDao.Properties.Company.columnName + " IS NULL OR " + PersonDao.Properties.Company.columnName + " = '', lower(" + PersonDao.Properties.Company.columnName + ")," + PersonDao.Properties.ComperatorLastname.columnName + "," + PersonDao.Properties.ComperatorFirstname.columnName);
                break;
            case BESTMATCH:
                // This adds another ConventionProfile join, and its generated table prefix is what
                // qualifies the matchmaking column in the raw ORDER BY.
                Join join = personQueryBuilder.join(ConventionProfile.class, ConventionProfileDao.Properties.Person_id);
                if (join != null) {
                    personQueryBuilder.orderRaw(join.getTablePrefix() + "." + ConventionProfileDao.Properties.Matchmaking.columnName + " DESC, "
                            + PersonDao.Properties.ComperatorLastname.columnName + " ASC, "
                            + PersonDao.Properties.ComperatorFirstname.columnName + " ASC ");
                }else{
                    personQueryBuilder.orderAsc(PersonDao.Properties.ComperatorLastname, PersonDao.Properties.ComperatorFirstname);
                }
                break;
            case FAVORITE:
                // FAVORITE filters as well as sorts, so only favourites remain, in name order.
                personQueryBuilder.where(PersonDao.Properties.Favorite.eq(true));

                personQueryBuilder.orderAsc(PersonDao.Properties.ComperatorLastname, PersonDao.Properties.ComperatorFirstname);
                break;
            case LASTNAME:
            default:
                personQueryBuilder.orderAsc(PersonDao.Properties.ComperatorLastname, PersonDao.Properties.ComperatorFirstname);
        }

        return personQueryBuilder;
    }

    /**
     * Sort choices for getPersonsWithTag. A null Order skips orderBy entirely.
     */
    public enum Order {
        LASTNAME,
        COMPANY,
        FAVORITE,
        BESTMATCH
    }

    /**
     * Returns ids of persons marked favourite whose NeedSync flag is set, meaning favourites added
     * since the last sync.
     */
    public List<String> getAddedPersonFavs(){

        String persQuery = "SELECT " + PersonDao.Properties.ID.columnName + " FROM person" +
                " WHERE " + PersonDao.Properties.Favorite.columnName + " =? AND " + PersonDao.Properties.NeedSync.columnName + " =?";

        String[] parameter = new String[2];
        parameter[0] = "1";
        parameter[1] = "1";

        List<String> persFavIds = new ArrayList<>();

        Cursor persCursor;
        persCursor = DatabaseController.getDaoSession().getDatabase().rawQuery(persQuery, parameter);
        if (persCursor != null){
            if (persCursor.moveToFirst()){
                do {
                    persFavIds.add(persCursor.getString(0));
                } while (persCursor.moveToNext());
            }
        }

        if (persCursor != null){
            if (!persCursor.isClosed()){
                persCursor.close();
            }
        }

        return persFavIds;
    }

    /**
     * Returns ids of persons that are not favourites but still have NeedSync set, meaning
     * favourites removed since the last sync.
     */
    public List<String> getRemovedPersonFavs(){

        String persQuery = "SELECT " + PersonDao.Properties.ID.columnName + " FROM person" +
                " WHERE " + PersonDao.Properties.Favorite.columnName + " =? AND " + PersonDao.Properties.NeedSync.columnName + " =?";

        String[] parameter = new String[2];
        parameter[0] = "0";
        parameter[1] = "1";

        List<String> persFavIds = new ArrayList<>();

        Cursor persCursor;
        persCursor = DatabaseController.getDaoSession().getDatabase().rawQuery(persQuery, parameter);
        if (persCursor != null){
            if (persCursor.moveToFirst()){
                do {
                    persFavIds.add(persCursor.getString(0));
                } while (persCursor.moveToNext());
            }
        }

        if (persCursor != null){
            if (!persCursor.isClosed()){
                persCursor.close();
            }
        }

        return persFavIds;
    }

    /**
     * Replaces all favourite flags with the given id list. Every person is first reset to
     * non-favourite and not pending sync, then each listed id that exists is marked favourite and
     * not pending. A null or empty list leaves no favourites at all.
     */
    public void updateMyPersonFavs(final List<String> updateList){
        //reset
        resetMyPersonFavs();
        if (updateList != null){
            if (!updateList.isEmpty()){

                List<Person> persToUpdate = new ArrayList<>();

                for (String id : updateList) {
                    // Ids without a person are skipped, and duplicate ids load the same row again
                    // with the same result.
                    Person tPerson = mPersonDao.queryBuilder().where(PersonDao.Properties.ID.eq(id)).unique();
                    if (tPerson != null){
                        tPerson.setNeedSync(false);
                        tPerson.setFavorite(true);
                        persToUpdate.add(tPerson);
                    }
                }

                if (!persToUpdate.isEmpty()){
                    // All changed persons are written in one transaction, and only when at least
                    // one id matched.
                    mPersonDao.updateInTx(persToUpdate);
                }
            }
        }
    }

    /**
     * Clears the Favorite and NeedSync flags on every person row in one UPDATE, which also
     * discards any pending favourite changes.
     */
    public void resetMyPersonFavs(){

        String queryStatement = "UPDATE person SET " + PersonDao.Properties.Favorite.columnName + "=?,"+PersonDao.Properties.NeedSync.columnName+"=?";
        String[] queryparameterString = new String[2];
        queryparameterString[0] = "0";
        queryparameterString[1] = "0";
        Cursor cursor;
        cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(queryStatement, queryparameterString);
        if (cursor != null) {
            // The statement is issued through rawQuery, and the cursor is stepped with moveToFirst
            // and moveToNext. The loop body is empty, so no returned rows are used.
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    //Empty
                }
            }

        }
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
