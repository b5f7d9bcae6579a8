/*
 * Imports one convention's offline data bundle into the greenDAO database and reports progress to
 * the sync screen. The bundle is a single JSON object with one array per content type.
 * insertOfflineData reads every array first, sizes a progress step from their combined lengths,
 * then runs one insert method per table in a fixed order, each followed by updateProgress. Most
 * entity tables go through the inherited insertJSONArray with a builder callback and a change
 * test; link tables are either wiped for the convention and rebuilt, or diffed against stored rows
 * by id. The static sCurrentConventionId, set at the start of an import, scopes the deletes and
 * queries of every later step, and insertGroupFromConfig and insertSurveyDataFromRequest reuse
 * parts of the same logic from outside.
 */
package net.caldetra.mea.database;

import com.joshdholtz.sentry.Sentry;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.customQueries.DayQueries;
import net.caldetra.mea.model.greenDao.Answer;
import net.caldetra.mea.model.greenDao.AnswerDao;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockCategoryDao;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategoryDao;
import net.caldetra.mea.model.greenDao.BlockHaveLocations;
import net.caldetra.mea.model.greenDao.BlockHaveLocationsDao;
import net.caldetra.mea.model.greenDao.BlockHaveUserGroup;
import net.caldetra.mea.model.greenDao.BlockHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.model.greenDao.ContextHintDao;
import net.caldetra.mea.model.greenDao.ContextHintHaveUserGroup;
import net.caldetra.mea.model.greenDao.ContextHintHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.CustomPage;
import net.caldetra.mea.model.greenDao.CustomPageDao;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.DocumentDao;
import net.caldetra.mea.model.greenDao.DocumentHaveUserGroup;
import net.caldetra.mea.model.greenDao.DocumentHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.EventsHaveQuiz;
import net.caldetra.mea.model.greenDao.EventsHaveQuizDao;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakers;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakersDao;
import net.caldetra.mea.model.greenDao.EventsHaveVotings;
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao;
import net.caldetra.mea.model.greenDao.EventsHaveWalls;
import net.caldetra.mea.model.greenDao.EventsHaveWallsDao;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.ExhibitorCategory;
import net.caldetra.mea.model.greenDao.ExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.ExhibitorDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocument;
import net.caldetra.mea.model.greenDao.ExhibitorHaveDocumentDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveEvent;
import net.caldetra.mea.model.greenDao.ExhibitorHaveEventDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveExhibitorCategory;
import net.caldetra.mea.model.greenDao.ExhibitorHaveExhibitorCategoryDao;
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroups;
import net.caldetra.mea.model.greenDao.ExhibitorHaveGoodsGroupsDao;
import net.caldetra.mea.model.greenDao.FullScreenAds;
import net.caldetra.mea.model.greenDao.FullScreenAdsDao;
import net.caldetra.mea.model.greenDao.GoodsGroups;
import net.caldetra.mea.model.greenDao.GoodsGroupsDao;
import net.caldetra.mea.model.greenDao.GroupIsInGroup;
import net.caldetra.mea.model.greenDao.GroupIsInGroupDao;
import net.caldetra.mea.model.greenDao.LeadQuestion;
import net.caldetra.mea.model.greenDao.LeadQuestionDao;
import net.caldetra.mea.model.greenDao.LeadQuestionOption;
import net.caldetra.mea.model.greenDao.LeadQuestionOptionDao;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.LocationsDao;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.model.greenDao.NewsHaveUserGroup;
import net.caldetra.mea.model.greenDao.NewsHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.Nominee;
import net.caldetra.mea.model.greenDao.NomineeCategory;
import net.caldetra.mea.model.greenDao.NomineeCategoryDao;
import net.caldetra.mea.model.greenDao.NomineeDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoAlbumDao;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbumDao;
import net.caldetra.mea.model.greenDao.Poi;
import net.caldetra.mea.model.greenDao.PoiDao;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.model.greenDao.PoiLayerDao;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.model.greenDao.Question;
import net.caldetra.mea.model.greenDao.QuestionDao;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.QuizDao;
import net.caldetra.mea.model.greenDao.QuizHaveUserGroup;
import net.caldetra.mea.model.greenDao.QuizHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.model.greenDao.SponsorCategory;
import net.caldetra.mea.model.greenDao.SponsorCategoryDao;
import net.caldetra.mea.model.greenDao.SponsorDao;
import net.caldetra.mea.model.greenDao.Survey;
import net.caldetra.mea.model.greenDao.SurveyDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.model.greenDao.UserGroup;
import net.caldetra.mea.model.greenDao.UserGroupDao;
import net.caldetra.mea.model.greenDao.WallOfIdea;
import net.caldetra.mea.model.greenDao.WallOfIdeaDao;
import net.caldetra.mea.model.refac.voting.VotingGeneral;
import net.caldetra.mea.model.refac.voting.VotingOptions;
import net.caldetra.mea.model.refac.voting.VotingQuestions;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.convention.sync.ConventionSyncFragment;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineData extends DatabaseController {

    /**
     * Log tag shared by all timing and count messages written during an import.
     */
    private static final String TAG = "Database";

    /**
     * Percentage that one JSON row adds to the progress bar, set once per import as 100 divided by
     * the total row count of all arrays that take part in the sum.
     */
    private float mProgressEventDataStep = 0;
    /**
     * Running progress percentage, advanced by updateProgress after each table and truncated to an
     * int when shown; the end of insertOfflineData lifts it to 100 if it falls short.
     */
    private float mProgressEventData = 0;

    /**
     * Convention whose data is being written. It is static, so all instances share it, and it
     * keeps the last imported convention after insertOfflineData returns; it is -1 until the first
     * import. Almost every insert method filters deletes and lookups by it and passes it to
     * insertJSONArray, so it must be set before any of them runs.
     */
    private static Long sCurrentConventionId = (long) -1;

    /**
     * Parses data as a JSON object and writes each of its arrays into the local tables for
     * conventionId. Every required array is fetched before anything is written, so a missing key
     * throws JSONException before any table changes; the exception is logged and the elapsed time
     * is still written. The insert methods catch their own errors, so a bad row or table further
     * on usually leaves the other tables to be imported.
     */
    public void insertOfflineData(String data, Long conventionId) {
        long starttime = System.currentTimeMillis();
        // Sentry breadcrumb, so that a crash report raised later in this import shows which
        // convention was being written.
        Sentry.addBreadcrumb("Imports", "insert offline data "+ conventionId);
        // Assigned first because every insert step below reads the static field, not the
        // conventionId parameter, to scope its queries.
        sCurrentConventionId = conventionId;

        try {

            // Throws JSONException when data is not a JSON object, which ends the import before
            // any write.
            JSONObject eventData = new JSONObject(data);

            //Build event Data json

            JSONArray days = eventData.getJSONArray("days");
            // Each getJSONArray call throws JSONException when its key is absent or not an array,
            // so all these keys are required in the bundle.
            JSONArray block_categories = eventData.getJSONArray("block_categories");
            JSONArray blocks = eventData.getJSONArray("blocks");
            JSONArray events = eventData.getJSONArray("events");
            JSONArray event_persons = eventData.getJSONArray("event_persons");
            JSONArray events_have_persons = eventData.getJSONArray("events_have_persons");
            JSONArray events_have_quiz = eventData.getJSONArray("events_have_quiz");
            JSONArray events_have_walls = eventData.getJSONArray("events_have_walls");
            JSONArray nominee_categories = eventData.getJSONArray("nominee_categories");
            JSONArray nominees = eventData.getJSONArray("nominees");
            JSONArray exhibitors = eventData.getJSONArray("exhibitors");
            JSONArray exhibitor_categories = eventData.getJSONArray("exhibitor_categories");
            JSONArray exhibitors_have_documents = eventData.getJSONArray("exhibitors_have_documents");
            JSONArray exhibitors_have_events = eventData.getJSONArray("exhibitors_have_events");
            JSONArray good_groups = eventData.getJSONArray("good_groups");
            JSONArray exhibitors_have_good_groups = eventData.getJSONArray("exhibitors_have_good_groups");
            JSONArray sponsors = eventData.getJSONArray("sponsors");
            JSONArray sponsor_categories = eventData.getJSONArray("sponsor_categories");
            JSONArray news = eventData.getJSONArray("news");
            JSONArray photos = eventData.getJSONArray("photos");
            // photo_albums is read with optJSONArray and may be missing. A missing key is treated
            // as an empty array.
            JSONArray photo_albums = eventData.optJSONArray("photo_albums");
            if (photo_albums == null) {
                photo_albums = new JSONArray();
            }
            // The bundle key is albums_have_photos; its rows link photos to albums and are written
            // by insertPhotosHaveAlbums.
            JSONArray photos_have_albums = eventData.getJSONArray("albums_have_photos");
            JSONArray pages = eventData.getJSONArray("pages");
            JSONArray tags = eventData.getJSONArray("tags");
            JSONArray lead_questions = eventData.getJSONArray("lead_questions");
            JSONArray lead_questions_options = eventData.getJSONArray("lead_question_options");


            // Groups and their parent links are read here and written late in the import, after
            // lead questions.
            JSONArray groups = eventData.getJSONArray("groups");
            JSONArray group_parents = eventData.getJSONArray("group_is_in_group");


            // Beacon context hints feed two writers further down, one for the hints themselves and
            // one for their user group links.
            JSONArray beacon_context_hints = eventData.getJSONArray("beacon_context_hints");
            JSONArray beacon_regions = eventData.getJSONArray("beacon_regions");
            JSONArray products = eventData.getJSONArray("products");

            //POI JSON Data
            JSONArray poi_layer = eventData.getJSONArray("poi_layer");
            JSONArray pois = eventData.getJSONArray("pois");

            JSONArray quiz = eventData.getJSONArray("quiz");
            JSONArray documents = eventData.getJSONArray("documents");

            //Feature Data JSON
            JSONArray walls_of_ideas = eventData.getJSONArray("walls_of_ideas");

            //Voting JSON
            JSONArray votings = eventData.getJSONArray("votings");
            // The event-to-voting links come under the key event_votings and are written together
            // with the votings, questions and options.
            JSONArray events_have_votings = eventData.getJSONArray("event_votings");
            JSONArray voting_questions = eventData.getJSONArray("voting_questions");
            JSONArray voting_options = eventData.getJSONArray("voting_options");

            JSONArray locations = eventData.getJSONArray("locations");

            //fullscreen ads
            JSONArray full_screen_ads = eventData.getJSONArray("ads_fullscreen");

            // Each array contributes its row count once to the divisor. For example, arrays
            // totalling 400 rows give a step of 0.25, so a days array of 8 rows advances progress
            // by 2.0. The amounts later passed to updateProgress must mirror these terms for the
            // bar to reach 100 on its own.
            mProgressEventDataStep = 100f / (days.length() +
                    block_categories.length() +
                    blocks.length() +
                    events.length() +
                    event_persons.length() +
                    events_have_quiz.length() +
                    events_have_persons.length() +
                    events_have_walls.length() +
                    nominee_categories.length() +
                    nominees.length() +
                    exhibitors.length() +
                    exhibitors_have_documents.length() +
                    exhibitor_categories.length() +
                    exhibitors_have_events.length() +
                    good_groups.length() +
                    exhibitors_have_good_groups.length() +
                    sponsors.length() +
                    sponsor_categories.length() +
                    news.length() +
                    photos.length() +
                    photo_albums.length() +
                    photos_have_albums.length() +
                    pages.length() +
                    tags.length() +
                    lead_questions.length() +
                    lead_questions_options.length() +
                    groups.length() +
                    group_parents.length() +
                    beacon_context_hints.length() +
                    beacon_regions.length() +
                    products.length() +
                    poi_layer.length() +
                    pois.length() +
                    quiz.length() +
                    documents.length() +
                    walls_of_ideas.length() +
                    votings.length() +
                    events_have_votings.length() +
                    voting_questions.length() +
                    voting_options.length() +
                    locations.length()+
                    full_screen_ads.length());


            // Days go first because insertBlocks looks up each block's Day through DayQueries to
            // turn block times into timestamps.
            insertDays(days);
            updateProgress(days.length());

            insertBlockCategories(block_categories);
            updateProgress(block_categories.length());

            // The blocks array feeds four writers: the blocks and their links to categories, user
            // groups and locations. Progress advances once by its length, matching its single term
            // in the step sum.
            insertBlocks(blocks);
            insertBlockHasCategory(blocks);
            insertBlockHaveUserGroup(blocks);
            insertBlockHasLocations(blocks);
            updateProgress(blocks.length());

            // Events come after blocks; blocks carry an event_id but the block rows are built
            // without looking the event up.
            insertEvents(events);
            updateProgress(events.length());

            // Speakers are written before their event links so both are present once the links
            // step ends.
            insertEventsPerson(event_persons);
            updateProgress(event_persons.length());

            insertEventsHaveSpeakers(events_have_persons);
            updateProgress(events_have_persons.length());

            // insertNews also rebuilds news-to-group links and refreshes the main menu counter
            // when that fragment exists.
            insertNews(news);
            updateProgress(news.length());

            insertEventsHaveWalls(events_have_walls);
            updateProgress(events_have_walls.length());

            insertEventsHaveQuiz(events_have_quiz);
            updateProgress(events_have_quiz.length());

            insertNomineeCategories(nominee_categories);
            updateProgress(nominee_categories.length());

            insertNominees(nominees);
            updateProgress(nominees.length());

            // Besides the exhibitor rows, insertExhibitors rewrites each exhibitor's category
            // links while it builds that exhibitor.
            insertExhibitors(exhibitors);
            updateProgress(exhibitors.length());

            // Writes the category entities themselves; the exhibitor-to-category links were
            // already written during insertExhibitors.
            insertExhibitorCategories(exhibitor_categories);
            updateProgress(exhibitor_categories.length());

            insertExhibitorHaveDocumnets(exhibitors_have_documents);
            updateProgress(exhibitors_have_documents.length());

            insertExhibitorHaveEvents(exhibitors_have_events);
            updateProgress(exhibitors_have_events.length());

            insertGoodsGroups(good_groups);
            updateProgress(good_groups.length());

            insertExhibitorsHaveGoodsGroups(exhibitors_have_good_groups);
            updateProgress(exhibitors_have_good_groups.length());

            insertSponsors(sponsors);
            updateProgress(sponsors.length());

            insertSponsorCategories(sponsor_categories);
            updateProgress(sponsor_categories.length());

            insertPhotos(photos);
            updateProgress(photos.length());

            insertAlbums(photo_albums);
            updateProgress(photo_albums.length());

            insertPhotosHaveAlbums(photos_have_albums);
            updateProgress(photos_have_albums.length());

            insertCustomPages(pages);
            updateProgress(pages.length());

            insertTags(tags);
            updateProgress(tags.length());

            insertLeadQuestions(lead_questions);
            updateProgress(lead_questions.length());

            insertLeadQuestionOptions(lead_questions_options);
            updateProgress(lead_questions_options.length());

            insertGroups(groups);
            updateProgress(groups.length());

            insertGroupParents(group_parents);
            updateProgress(group_parents.length());

            // Hints first, then their group links: the group step finds old links by joining them
            // with the hints stored for this convention.
            insertContextHints(beacon_context_hints);
            insertContextHintsGroups(beacon_context_hints);
            updateProgress(beacon_context_hints.length());

            insertProducts(products);
            updateProgress(products.length());

            insertPOILayer(poi_layer);
            updateProgress(poi_layer.length());

            insertPOI(pois);
            updateProgress(pois.length());

            // Votings, questions, options and event links are written in one call, so progress
            // adds all four lengths at once to match their four terms in the step sum.
            insertSurveyData(votings, voting_questions, voting_options, events_have_votings);
            updateProgress(votings.length() + voting_options.length() + voting_questions.length() + events_have_votings.length());

            insertQuiz(quiz);
            updateProgress(quiz.length());

            insertDocuments(documents);
            updateProgress(documents.length());

            insertWallOfIdeas(walls_of_ideas);
            updateProgress(walls_of_ideas.length());

            insertLocations(locations);
            updateProgress(locations.length());

            insertFullscreenAds(full_screen_ads);
            updateProgress(full_screen_ads.length());

            // Whenever the per-table additions leave the total below 100, for example through
            // float rounding, the value is set to exactly 100 and pushed once more so the sync
            // screen shows completion.
            if(mProgressEventData < 100) {
                mProgressEventData = 100;
                updateProgress(0);
            }

        } catch (JSONException e) {
            Log.ex(e);
        }
        long endTime = System.currentTimeMillis();
        Log.b(TAG, "InsertOfflineData ElapsedTime = " + (endTime - starttime));
    }

    /**
     * Adds count rows worth of progress to the running total and, when the sync screen is on top,
     * shows it there.
     */
    private void updateProgress(int count) {

        // With a step of 0.25, a count of 8 adds 2.0; a count of 0 leaves the total unchanged and
        // only re-pushes it.
        mProgressEventData = mProgressEventData + count * mProgressEventDataStep;
        MeaFragment currentFragment = null;
        // ViewController is asked for the current fragment only once it is initialized; otherwise
        // currentFragment stays null and the instanceof test below fails.
        if (ViewController.isInitialized()) {
            currentFragment = ViewController.getCurrentFragment();
        }

        // The running total is still advanced when another screen is showing; only the display
        // update is skipped.
        if (currentFragment instanceof ConventionSyncFragment) {
            ConventionSyncFragment syncFragment = (ConventionSyncFragment) currentFragment;
            // The float is truncated, so 37.9 is shown as 37.
            syncFragment.updateEventDataPress((int) mProgressEventData);
        }
    }

    /**
     * Writes groups and their parent links outside a full import. Both methods use the static
     * sCurrentConventionId, so the groups are handed to insertJSONArray with whatever convention
     * was last imported, or -1 before any import.
     */
    public void insertGroupFromConfig(JSONArray groups, JSONArray groupParents) {
        insertGroups(groups);
        insertGroupParents(groupParents);
    }

    //Speaker Block
    private void insertEventsPerson(JSONArray array) {
        long starttime = System.currentTimeMillis();
        DaoSession daoSession = getDaoSession();
        PersonDao speakerDao = daoSession.getPersonDao();
        ConventionProfileDao conventionProfileDao = daoSession.getConventionProfileDao();
        List<Person> speakerInsert = new ArrayList<>();
        List<Person> speakerUpdate = new ArrayList<>();
        List<ConventionProfile> conventionProfileInsert = new ArrayList<>();
        try {
            long countRemoved = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // A row is a deletion only when person_deleted is present and exactly "yes"; any
                // other value, or no key, imports the person.
                if (jsonObject.has("person_deleted") && !jsonObject.getString("person_deleted").isEmpty() && jsonObject.getString("person_deleted").equals("yes")) {
                    //remove person from db
                    if (speakerDao.load(jsonObject.getString("person_id")) != null) {
                        speakerDao.queryBuilder().where(PersonDao.Properties.ID.eq(jsonObject.getString("person_id"))).buildDelete().executeDeleteWithoutDetachingEntities();
                        countRemoved++;
                    }
                } else {
                    // The first and last names are stored twice, as given and through
                    // Utils.replaceNameForSorting for sorting; the remaining arguments are fixed
                    // defaults for fields that the JSON does not carry.
                    Person person = new Person(jsonObject.getString("person_id"),
                            jsonObject.getString("person_title"),
                            jsonObject.getString("person_firstname"),
                            jsonObject.getString("person_lastname"),
                            Utils.replaceNameForSorting(jsonObject.getString("person_firstname")),
                            Utils.replaceNameForSorting(jsonObject.getString("person_lastname")),
                            jsonObject.getString("person_photo"),
                            jsonObject.getString("person_thumbnail"),
                            jsonObject.getString("person_email"),
                            jsonObject.getString("person_company"),
                            jsonObject.getString("person_position"),
                            jsonObject.getString("person_desc"),
                            jsonObject.getString("person_city"),
                            "no",
                            false,
                            false,
                            null,
                            null,
                            null,
                            null);
                    // The profile key joins the convention id and the person id as text:
                    // convention 12 and person "345" give "12345". The same concatenation is used
                    // for the lookup below, so both must stay in step.
                    ConventionProfile conventionProfile = new ConventionProfile(sCurrentConventionId+jsonObject.getString("person_id"),
                            "no",
                            "no",
                            "no",
                            "no",
                            "no",
                            "0",
                            null,
                            0,
                            null,
                            null,
                            "null",
                            0,
                            0,
                            "",
                            true,
                            "",
                            jsonObject.getString("person_id"),
                            sCurrentConventionId);

                    Person personInDB = speakerDao.load(person.getID());
                    // Loaded with the same concatenated key as the profile built above.
                    ConventionProfile conventionProfileInDB = conventionProfileDao.load(sCurrentConventionId + jsonObject.getString("person_id"));

                    //Fallback if there is no convention data
                    if (conventionProfileInDB == null) {
                        // Profiles are only created here, never changed: an existing profile for
                        // this convention and person is left as stored.
                        conventionProfileInsert.add(conventionProfile);
                    }

                    if (personInDB == null) {
                        //Person is not in DB yet
                        speakerInsert.add(person);
                    } else {
                        //Speaker is already in DB
                        boolean equal = true;
                        if (!person.getTitle().equals(personInDB.getTitle())) {
                            equal = false;
                        }
                        if (!person.getFirstname().equals(personInDB.getFirstname())) {
                            equal = false;
                        }
                        if (!person.getLastname().equals(personInDB.getLastname())) {
                            equal = false;
                        }
                        if (!person.getFotoPath().equals(personInDB.getFotoPath())) {
                            equal = false;
                        }
                        if (!person.getThumbnailPath().equals(personInDB.getThumbnailPath())) {
                            equal = false;
                        }
                        if (!person.getEmail().equals(personInDB.getEmail())) {
                            equal = false;
                        }
                        if (!person.getDeleted().equals(personInDB.getDeleted())) {
                            equal = false;
                        }

                        // Favorite and need-sync are local user state, so they are copied from the
                        // stored row before the server version overwrites it.
                        if (!equal) {
                            person.setFavorite(personInDB.getFavorite());
                            person.setNeedSync(personInDB.getNeedSync());
                            speakerUpdate.add(person);
                        }
                    }
                }
            }

            // All three batches are written only after the loop; an exception inside it skips
            // these writes, while deletions already run in the loop stay done.
            speakerDao.insertInTx(speakerInsert);
            speakerDao.updateInTx(speakerUpdate);
            conventionProfileDao.insertInTx(conventionProfileInsert);

            long endTime = System.currentTimeMillis();
            // Loads every stored speaker to count them, across all conventions, for the log line
            // only.
            long countAfter = speakerDao.loadAll().size();
            Log.d(TAG, "InsertSpeaker ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter + " | Inserted: " + speakerInsert.size() + " | Updated: " + speakerUpdate.size() + " | Deleted: " + countRemoved);
        } catch (Exception e) {
            Log.ex(e);
        }
    }

    /**
     * Writes the days array through insertJSONArray with day_id as key, day_date as text and the
     * row's own convention_id.
     */
    private void insertDays(JSONArray array) {

        DayDao dayDao = getDaoSession().getDayDao();
        insertJSONArray(array, dayDao, new ObjectInsert<Day>() {
            @Override
            public Day insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("day_id");
                // Each builder records the row's key in newPkList, which insertJSONArray supplies
                // and receives back.
                newPkList.add(id);

                return new Day(id, data.getString("day_date"), data.getLong("convention_id"));

            }
        }, new Comparable<Day>() {
            @Override
            public boolean equals(Day newObject, Day oldObject) {
                // Two days count as equal when their date text matches; the convention id is not
                // compared.
                return newObject.getDay_date().equals(oldObject.getDay_date());
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes block categories keyed by category_id; name, position and color are compared to
     * decide whether a stored category is rewritten.
     */
    private void insertBlockCategories(JSONArray array) {

        BlockCategoryDao blockCategoryDao = getDaoSession().getBlockCategoryDao();
        insertJSONArray(array, blockCategoryDao, new ObjectInsert<BlockCategory>() {
            @Override
            public BlockCategory insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("category_id");
                newPkList.add(id);

                return new BlockCategory(id, data.getString("category_name"), data.getString("category_position"), data.getString("category_color"), data.getLong("convention_id"));

            }
        }, new Comparable<BlockCategory>() {
            @Override
            public boolean equals(BlockCategory newObject, BlockCategory oldObject) {
                boolean equal = true;

                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!newObject.getPosition().equals(oldObject.getPosition())) { equal = false; }
                if (!newObject.getColor().equals(oldObject.getColor())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes blocks with start and end times turned into epoch milliseconds from the block's day,
     * and keeps local planner and booking state when a stored block changes.
     */
    private void insertBlocks(JSONArray array) {
        BlockDao blockDao = getDaoSession().getBlockDao();

        insertJSONArray(array, blockDao, (newPkList, data) -> {
            long id = data.getLong("block_id");
            newPkList.add(id);

            // Needs the day rows from insertDays, since the timestamps below are built from the
            // day's date text.
            Day day = DayQueries.getInstance().getDay(data.getLong("day_id"));

            // Both timestamps stay -1 when a parse fails.
            long startUnixTS = -1;
            long endUnixTS = -1;

            try {
                // An end time is used only when Utils.hasContent accepts block_end; otherwise the
                // end falls back to the end of the day.
                if (Utils.hasContent(data.getString("block_end")) && !data.getString("block_end").equals(JSONObject.NULL)) {
                    // The day's date and the block's clock time are joined with a space and parsed
                    // with Format.ORIGIN_DATE_TIME_FORMAT: a day date D and block_end "17:30:00"
                    // parse the text "D 17:30:00".
                    endUnixTS = Format.ORIGIN_DATE_TIME_FORMAT.parse(day.getDay_date() + " " + data.getString("block_end")).getTime();
                } else {
                    // we have no end, use the end of the day
                    endUnixTS = Format.ORIGIN_DATE_TIME_FORMAT.parse(day.getDay_date() + " " + "24:00:00").getTime();
                }

                // Start is parsed after end, so when the end parse throws, the start parse is
                // skipped and startUnixTS stays -1 as well.
                startUnixTS = Format.ORIGIN_DATE_TIME_FORMAT.parse(day.getDay_date() + " " + data.getString("block_start")).getTime();

            } catch (ParseException e) {
                // The parse error is only logged; the block is still built and stored with -1 for
                // the timestamps that failed.
                Log.ex(e);
            }

            // booking_status "full" sets the fully-booked flag and track_visits "yes" sets visit
            // tracking; every optional link and streaming field has a default, and
            // always_send_livestream_tracking defaults to true while the other flags default to
            // false.
            return new Block(id,
                    data.getString("block_start"),
                    data.getString("block_end"),
                    false,
                    false,
                    data.getString("block_parent_id"),
                    data.optString("booking"),
                    false,
                    startUnixTS,
                    endUnixTS,
                    data.optString("booking_status", "free").equals("full"),
                    0L,
                    data.optString("link_target", ""),
                    data.optString("link_button_text", ""),
                    data.optString("link_icon", ""),
                    data.optBoolean("livestream", false),
                    data.optBoolean("always_send_livestream_tracking", true),
                    data.optBoolean("video_conference", false),
                    data.optBoolean("vod", false),
                    data.optBoolean("webex", false),
                    data.optString("track_visits", "no").equals("yes"),
                    data.getLong("event_id"),
                    data.getLong("day_id"),
                    data.getLong("convention_id")

            );
        }, new Updater<Block>() {
            // Instead of a yes/no test, this Updater adds the new block to updateList itself when
            // any compared field differs.
            @Override
            public void update(Block newObject, Block oldObject, List<Block> updateList) {
                boolean equal = true;

                if (!(newObject.getId() == oldObject.getId())) { equal = false; }
                if (!newObject.getStart().equals(oldObject.getStart())) { equal = false; }
                if (!newObject.getEnd().equals(oldObject.getEnd())) { equal = false; }
                if (!newObject.getBooking().equals(oldObject.getBooking())) { equal = false; }
                if (!newObject.getDay_id().equals(oldObject.getDay_id())) { equal = false; }
                if (!newObject.getEvent_id().equals(oldObject.getEvent_id())) { equal = false; }
                if (!newObject.getParent_id().equals(oldObject.getParent_id())) { equal = false; }
                if (!newObject.getConvention_id().equals(oldObject.getConvention_id())) { equal = false; }
                if (!newObject.getIsBookingFull().equals(oldObject.getIsBookingFull())) { equal = false; }
                if (!newObject.getLink_target().equals(oldObject.getLink_target())) { equal = false; }
                if (!newObject.getLink_button_text().equals(oldObject.getLink_button_text())) { equal = false; }
                if (!newObject.getLink_icon().equals(oldObject.getLink_icon())) { equal = false; }
                if (!(newObject.getLivestream() == oldObject.getLivestream())) { equal = false; }
                if (!(newObject.getAlwaysSendLivestreamTracking() == oldObject.getAlwaysSendLivestreamTracking())) { equal = false; }
                if (!(newObject.getVideo_conference() == oldObject.getVideo_conference())) { equal = false; }
                if (!(newObject.getVod() == oldObject.getVod())) { equal = false; }
                if (!(newObject.getWebex() == oldObject.getWebex())) { equal = false; }
                if (!(newObject.getTrack_visits() == oldObject.getTrack_visits())) { equal = false; }

                // Route ids count as equal when both are null or both are non-null and equal; a
                // null on one side only is a change.
                if (!(newObject.getRoute_id() != null && oldObject.getRoute_id() != null && newObject.getRoute_id().equals(oldObject.getRoute_id())
                        || newObject.getRoute_id() == null && oldObject.getRoute_id() == null)) {
                    equal = false;
                }

                // Planner membership, planner sync state and booked state belong to the user, so
                // they are copied from the stored block before it is replaced.
                if (!equal) {
                    newObject.setInPlaner(oldObject.getInPlaner());
                    newObject.setNeedPlannerSync(oldObject.getNeedPlannerSync());
                    newObject.setIsBooked(oldObject.getIsBooked());

                    updateList.add(newObject);

                }

            }
        }, sCurrentConventionId);
    }

    /**
     * Rebuilds all block-to-category links of the current convention: deletes them, then creates
     * one link per category id listed under each block.
     */
    private void insertBlockHasCategory(JSONArray array) {
        DaoSession daoSession = getDaoSession();
        /*
         * DELETE OLD DATA
         * */
        daoSession.getBlockHaveBlockCategoryDao().queryBuilder()
                .where(BlockHaveBlockCategoryDao.Properties.Convention_id.eq(sCurrentConventionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        /*
         * Created mapping objects for all new data
         * */
        List<BlockHaveBlockCategory> newBlockHaveCategory = new ArrayList<>();

        // A block with block_categories [2, 5] and block_id 7 yields the links (7, 2) and (7, 5);
        // an empty list yields none.
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = array.getJSONObject(i);

                Long blockId = jsonObject.getLong("block_id");
                Long conventionId = jsonObject.getLong("convention_id");
                JSONArray categories = (JSONArray) jsonObject.get("block_categories");
                for (int j = 0; j < categories.length(); j++) {
                    Long categoryId = categories.getLong(j);
                    // The null id lets the database assign the key, since old links were deleted
                    // rather than matched.
                    BlockHaveBlockCategory model = new BlockHaveBlockCategory(null, blockId, categoryId, conventionId);
                    newBlockHaveCategory.add(model);
                }
            } catch (JSONException e) {
                Log.ex(e);
            }
        }

        // Insert or update all request object.
        daoSession.getBlockHaveBlockCategoryDao().saveInTx(newBlockHaveCategory);
    }

    /**
     * Rebuilds all block-to-user-group links of the current convention from each block's groups
     * array.
     */
    private void insertBlockHaveUserGroup(JSONArray array) {
        DaoSession daoSession = getDaoSession();

        /*
         * DELETE OLD DATA
         * */
        daoSession.getBlockHaveUserGroupDao().queryBuilder()
                .where(BlockHaveUserGroupDao.Properties.Convention_id.eq(sCurrentConventionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        /*
         * Created mapping objects for all new data
         * */
        List<BlockHaveUserGroup> newBlockHavePeople = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = array.getJSONObject(i);

                Long blockId = jsonObject.getLong("block_id");
                JSONArray groups = (JSONArray) jsonObject.get("groups");
                BlockHaveUserGroup model;

                // A block with an empty groups array still gets one link whose group is null, so
                // every parsed block has at least one row here.
                if (groups.length() == 0) {
                    model = new BlockHaveUserGroup();
                    model.setBlock_id(blockId);
                    model.setUserGroup_id(null);
                    // The convention comes from the static field here, not from the block's own
                    // convention_id as in the category and location links.
                    model.setConvention_id(sCurrentConventionId);
                    newBlockHavePeople.add(model);
                }

                for (int j = 0; j < groups.length(); j++) {
                    Long person_id = groups.getLong(j);

                    model = new BlockHaveUserGroup();
                    model.setBlock_id(blockId);
                    model.setUserGroup_id(person_id);
                    model.setConvention_id(sCurrentConventionId);

                    newBlockHavePeople.add(model);
                }
            } catch (JSONException e) {
                Log.ex(e);
            }
        }

        // Insert all request objects.
        daoSession.getBlockHaveUserGroupDao().insertInTx(newBlockHavePeople);
    }

    /**
     * Rebuilds all block-to-location links of the current convention from each block's
     * block_locations array, one link per location id.
     */
    private void insertBlockHasLocations(JSONArray array) {
        DaoSession daoSession = getDaoSession();
        /*
         * DELETE OLD DATA
         * */
        daoSession.getBlockHaveLocationsDao().queryBuilder()
                .where(BlockHaveLocationsDao.Properties.Convention_id.eq(sCurrentConventionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        /*
         * Created mapping objects for all new data
         * */
        List<BlockHaveLocations> newBlockHaveLocations = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = array.getJSONObject(i);

                // Block id and convention come from the block row; a missing key or a non-array
                // block_locations skips only this block.
                Long blockId = jsonObject.getLong("block_id");
                Long conventionId = jsonObject.getLong("convention_id");
                JSONArray locationIds = (JSONArray) jsonObject.get("block_locations");
                for (int j = 0; j < locationIds.length(); j++) {
                    Long locationId = locationIds.getLong(j);
                    BlockHaveLocations model = new BlockHaveLocations(null, blockId, locationId, conventionId);
                    newBlockHaveLocations.add(model);
                }
            } catch (JSONException e) {
                Log.ex(e);
            }
        }

        // Insert or update all request object.
        daoSession.getBlockHaveLocationsDao().saveInTx(newBlockHaveLocations);
    }

    /**
     * Writes events with their feature switches read from the nested event_options object.
     */
    private void insertEvents(JSONArray object) {

        EventDao eventDao = getDaoSession().getEventDao();
        insertJSONArray(object, eventDao, new ObjectInsert<Event>() {
            @Override
            public Event insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("event_id");
                newPkList.add(id);

                // getJSONObject throws JSONException when event_options is absent, so every event
                // row must carry it.
                JSONObject eventOptions = data.getJSONObject("event_options");

                // Each switch is read with optInt, default 0, and turned into a boolean by
                // Utils.intToBool; detail is read twice, once as text with default "0" and once as
                // a switch. The rating starts at 0, the planner flag at false and the note id at
                // -1.
                return new Event(
                        id,
                        data.getString("event_name"),
                        data.getString("event_desc"),
                        eventOptions.optString("detail", "0"),
                        data.optString("event_type", "event"),
                        (float) 0,
                        false,
                        Utils.intToBool(eventOptions.optInt("livevoting", 0)),
                        Utils.intToBool(eventOptions.optInt("eventrating", 0)),
                        Utils.intToBool(eventOptions.optInt("eventsurvey", 0)),
                        Utils.intToBool(eventOptions.optInt("notes", 0)),
                        Utils.intToBool(eventOptions.optInt("question", 0)),
                        Utils.intToBool(eventOptions.optInt("planner", 0)),
                        Utils.intToBool(eventOptions.optInt("detail", 0)),
                        Utils.intToBool(eventOptions.optInt("documents", 0)),
                        Utils.intToBool(eventOptions.optInt("show_time", 0)),
                        (long) -1,
                        data.getLong("convention_id")
                );
            }
        }, new Updater<Event>(){
            // Decides whether a stored event is rewritten, comparing all server fields plus the
            // stored note id and rating.
            @Override
            public void update(Event newObject, Event oldObject, List<Event> updateList) {
                boolean equal = true;
                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!newObject.getDesc().equals(oldObject.getDesc())) { equal = false; }
                if (!newObject.getType().equals(oldObject.getType())) { equal = false; }
                if (!newObject.getHasDetail().equals(oldObject.getHasDetail())) { equal = false; }
                if (!newObject.getLivevoting().equals(oldObject.getLivevoting())) { equal = false; }
                if (!newObject.getEventrating().equals(oldObject.getEventrating())) { equal = false; }
                if (!newObject.getEventsurvey().equals(oldObject.getEventsurvey())) { equal = false; }
                if (!newObject.getNotes().equals(oldObject.getNotes())) { equal = false; }
                if (!newObject.getQuestion().equals(oldObject.getQuestion())) { equal = false; }
                if (!newObject.getPlanner().equals(oldObject.getPlanner())) { equal = false; }
                if (!newObject.getDetail().equals(oldObject.getDetail())) { equal = false; }
                if (!newObject.getDocuments().equals(oldObject.getDocuments())) { equal = false; }
                if (!newObject.getNote_id().equals(oldObject.getNote_id())) { equal = false; }
                if (!newObject.getShowTime().equals(oldObject.getShowTime())) { equal = false; }
                if (!newObject.getUserRating().equals(oldObject.getUserRating())) { equal = false; }

                // A stored rating, the planner flag and the note id are user state and are copied
                // onto the new event before it replaces the stored one; a null stored rating
                // leaves the new event's 0.
                if (!equal) {
                    if(oldObject.getUserRating() != null) {
                        newObject.setUserRating(oldObject.getUserRating());
                    }

                    newObject.setIsInPlanner(oldObject.getIsInPlanner());
                    newObject.setNote_id(oldObject.getNote_id());

                    updateList.add(newObject);
                }
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes tags keyed by tag_id; a stored tag is rewritten only when its name differs.
     */
    private void insertTags(JSONArray object) {
        TagDao tagDao = getDaoSession().getTagDao();
        insertJSONArray(object, tagDao, new ObjectInsert<Tag>() {
            @Override
            public Tag insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("tag_id");
                newPkList.add(id);

                return new Tag(
                        id,
                        data.getString("tag_name"),
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<Tag>() {
            @Override
            public boolean equals(Tag newObject, Tag oldObject) {
                boolean equal = true;
                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes lead questions keyed by lead_question_id; name, type and sort order are compared.
     */
    private void insertLeadQuestions(JSONArray object) {
        LeadQuestionDao leadQuestionDao = getDaoSession().getLeadQuestionDao();
        insertJSONArray(object, leadQuestionDao, new ObjectInsert<LeadQuestion>() {
            @Override
            public LeadQuestion insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("lead_question_id");
                newPkList.add(id);

                return new LeadQuestion(
                        id,
                        data.getString("lead_question_name"),
                        data.getString("lead_question_type"),
                        data.getInt("lead_question_sort"),
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<LeadQuestion>() {
            @Override
            public boolean equals(LeadQuestion newObject, LeadQuestion oldObject) {
                boolean equal = true;
                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!newObject.getType().equals(oldObject.getType())) { equal = false; }
                if (!newObject.getSort().equals(oldObject.getSort())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes the answer options of lead questions keyed by lead_question_option_id, each pointing
     * to its question by lead_question_id.
     */
    private void insertLeadQuestionOptions(JSONArray object) {
        LeadQuestionOptionDao leadQuestionOptionDao = getDaoSession().getLeadQuestionOptionDao();
        insertJSONArray(object, leadQuestionOptionDao, new ObjectInsert<LeadQuestionOption>() {
            @Override
            public LeadQuestionOption insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("lead_question_option_id");
                newPkList.add(id);

                return new LeadQuestionOption(
                        id,
                        data.getString("lead_question_option_name"),
                        data.getLong("lead_question_id"),
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<LeadQuestionOption>() {
            @Override
            public boolean equals(LeadQuestionOption newObject, LeadQuestionOption oldObject) {
                boolean equal = true;
                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!(newObject.getQuestionId() == oldObject.getQuestionId())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes user groups keyed by group_id, each with its convention or none.
     */
    private void insertGroups(final JSONArray object) {
        UserGroupDao groupDao = getDaoSession().getUserGroupDao();

        insertJSONArray(object, groupDao, new ObjectInsert<UserGroup>() {
            @Override
            public UserGroup insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("group_id");
                newPkList.add(id);

                // A JSON null convention_id leaves conventionId null, so such a group belongs to
                // no single convention.
                Long conventionId = null;
                if(!data.isNull("convention_id")) {
                    conventionId = data.optLong("convention_id");
                }

                return new UserGroup(
                    id,
                    conventionId
                );
            }
        }, new Comparable<UserGroup>() {
            // The group holds only its id and convention, and this test returns true for every
            // pair.
            @Override
            public boolean equals(UserGroup newObject, UserGroup oldObject) {
                boolean equal = true;

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Brings the group-to-parent links in line with the JSON by matching pairs: a stored link
     * whose group and parent both match an incoming row is kept, an unmatched incoming row is
     * inserted, and stored links that were not matched end up in the difference list and are
     * deleted.
     */
    private void insertGroupParents(JSONArray object) {
        long starttime = System.currentTimeMillis();
        DaoSession daoSession = getDaoSession();
        GroupIsInGroupDao groupIsInGroupDao = daoSession.getGroupIsInGroupDao();

        try{
            // Loads links of all conventions, because the table is not filtered by convention
            // here.
            List<GroupIsInGroup> groupIsInGroup = groupIsInGroupDao.loadAll();
            List<GroupIsInGroup> groupIsInGroupInsert = new ArrayList<GroupIsInGroup>();

            List<Long> groupIsInGroupId = new ArrayList<>();
            //Build old ID list
            for(GroupIsInGroup line : groupIsInGroup) {
                groupIsInGroupId.add(line.getId());
            }

            List<Long> checkedGroupIsInId = new ArrayList<>();
            for (int i = 0; i < object.length(); i++) {
                JSONObject jsonObject = object.getJSONObject(i);
                GroupIsInGroup groupIsInGroupNew = new GroupIsInGroup();

                // Ids arrive as text and are parsed with Long.parseLong.
                groupIsInGroupNew.setGroupID(Long.parseLong(jsonObject.getString("group_id")));
                groupIsInGroupNew.setParentID(Long.parseLong(jsonObject.getString("group_parent_id")));
                boolean containsObject = false;

                // Linear search of the stored links for the same (group, parent) pair; the first
                // match ends the search.
                for(int s = 0; s < groupIsInGroup.size(); s++){
                    GroupIsInGroup currentGroupIsIn = groupIsInGroup.get(s);

                    boolean groupIsEqual = true;

                    if (!currentGroupIsIn.getGroupID().equals(groupIsInGroupNew.getGroupID())) { groupIsEqual = false; }
                    if (!currentGroupIsIn.getParentID().equals(groupIsInGroupNew.getParentID())) { groupIsEqual = false; }

                    if(groupIsEqual) {
                        containsObject = true;

                        //Still present in the request, keep it
                        checkedGroupIsInId.add(currentGroupIsIn.getId());

                        break;
                    }
                }

                if(!containsObject) {
                    groupIsInGroupInsert.add(groupIsInGroupNew);
                }
            }

            // For example, stored links 1 = (3 under 1) and 2 = (4 under 1) against incoming (3
            // under 1) and (5 under 2): link 1 is kept, (5 under 2) is queued, and id 2 appears
            // only among the old ids, so it is passed to the delete loop when
            // getDifferencesListLong reports it.
            List<Long> difference = new ArrayList<Long>();
            difference.addAll(Utils.getDifferencesListLong(checkedGroupIsInId, groupIsInGroupId, "GroupParents"));

            for(Long deleteMainCardTypeId : difference) {
                GroupIsInGroup groupIsInGroupDelete = groupIsInGroupDao.queryBuilder()
                            .where(GroupIsInGroupDao.Properties.Id.eq(deleteMainCardTypeId))
                            .build()
                            .unique();

                // Each reported id is deleted with its own delete query.
                groupIsInGroupDao.queryBuilder()
                        .where(GroupIsInGroupDao.Properties.Id.eq(deleteMainCardTypeId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }

            // New pairs go in as one transaction after the deletions.
            groupIsInGroupDao.insertInTx(groupIsInGroupInsert);

            long endTime = System.currentTimeMillis();
            long countAfter = groupIsInGroupDao.count();

            Log.d(TAG, "InsertGroupParents ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter);
        } catch (JSONException e) {
            Log.ex(e);
        }
    }

    /**
     * Brings custom pages of the current convention in line with the JSON. Pages are matched by a
     * key made of page_key and convention_id, inserted when new, rewritten when id, name, content
     * or convention differ, and deleted when their key no longer appears.
     */
    private void insertCustomPages(JSONArray pages) {
        long starttime = System.currentTimeMillis();
        CustomPageDao customPageDao = getDaoSession().getCustomPageDao();
        // Row count before any change, used only to report deletions in the log.
        long sizeBefore = customPageDao.queryBuilder().where(CustomPageDao.Properties.Convention_id.eq(sCurrentConventionId)).count();

        try {
            List<CustomPage> oldCustomPages = customPageDao.queryBuilder().where(CustomPageDao.Properties.Convention_id.eq(sCurrentConventionId)).list();

            List<String> oldCustomPageKeys = new ArrayList<>();

            for(CustomPage page : oldCustomPages) {
                // Stored keys already carry the convention suffix, so they compare directly with
                // the keys built below.
                oldCustomPageKeys.add(page.getPage_key());
            }

            List<String> customPageKeys = new ArrayList<>();

            List<CustomPage> customPageInsert = new ArrayList<>();
            List<CustomPage> customPageUpdate = new ArrayList<>();

            for (int i = 0; i < pages.length(); i++) {
                JSONObject jsonObject = pages.getJSONObject(i);
                // page_key "agenda" in convention "12" gives the key "agenda12", the same text
                // that is stored as the page's key.
                customPageKeys.add(jsonObject.getString("page_key") + jsonObject.getString("convention_id"));

                CustomPage customPage = new CustomPage(Long.valueOf(jsonObject.getString("page_id")),
                                                jsonObject.getString("page_key") + jsonObject.getString("convention_id"),
                                                jsonObject.getString("page_name"),
                                                jsonObject.getString("elements"),
                                                jsonObject.getLong("convention_id"));

                CustomPage customPageInDB = null;

                // The lookup is by key and the row's convention_id; when several rows match, the
                // first is used.
                List<CustomPage> page = customPageDao.queryBuilder()
                        .where(CustomPageDao.Properties.Page_key.eq(customPage.getPage_key()), CustomPageDao.Properties.Convention_id.eq(jsonObject.getLong("convention_id")))
                        .build()
                        .list();

                if(page.size() != 0) {
                    customPageInDB = customPageDao.queryBuilder()
                            .where(CustomPageDao.Properties.Page_key.eq(customPage.getPage_key()), CustomPageDao.Properties.Convention_id.eq(jsonObject.getLong("convention_id")))
                            .build()
                            .list()
                            .get(0);
                }

                if (customPageInDB == null) {
                    //Custom page is not in DB yet
                    customPageInsert.add(customPage);
                } else {
                    //Custom page is already in DB
                    boolean equal = true;


                    // The comparison covers page id, name, element data and convention; the key
                    // itself already matched.
                    if(customPage.getPage_id() != customPageInDB.getPage_id()) { equal = false; }
                    if(!customPage.getPage_name().equals(customPageInDB.getPage_name())) { equal = false; }
                    if(!customPage.getData().equals(customPageInDB.getData())) { equal = false; }
                    if(!customPage.getConvention_id().equals(customPageInDB.getConvention_id())) { equal = false; }

                    if (!equal) {
                        customPageUpdate.add(customPage);
                    }
                }
            }

            // Keys reported by getDifferencesListString between the stored and incoming key lists
            // are deleted within the current convention.
            List<String> difference = new ArrayList<String>();
            difference.addAll(Utils.getDifferencesListString(oldCustomPageKeys, customPageKeys, "CustomPages"));

            for(String deleteMainCardTypeId : difference) {
                CustomPage customPageDelete = customPageDao.queryBuilder()
                            .where(CustomPageDao.Properties.Convention_id.eq(sCurrentConventionId), CustomPageDao.Properties.Page_key.eq(deleteMainCardTypeId))
                            .build()
                            .unique();

                customPageDao.queryBuilder()
                        .where(CustomPageDao.Properties.Convention_id.eq(sCurrentConventionId), CustomPageDao.Properties.Page_key.eq(deleteMainCardTypeId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }

            // Inserts and updates follow the deletions.
            customPageDao.insertInTx(customPageInsert);
            customPageDao.updateInTx(customPageUpdate);

            long endTime = System.currentTimeMillis();
            // Reports shrinkage as deletions: 10 pages before and 8 after log 2; if the count
            // stays the same or grows, 0 is logged.
            if(sizeBefore > customPageDao.queryBuilder().where(CustomPageDao.Properties.Convention_id.eq(sCurrentConventionId)).count()) {
                sizeBefore = sizeBefore - customPageDao.queryBuilder().where(CustomPageDao.Properties.Convention_id.eq(sCurrentConventionId)).count();
            } else {
                sizeBefore = 0;
            }
            long countAfter = customPageDao.queryBuilder().where(CustomPageDao.Properties.Convention_id.eq(sCurrentConventionId)).count();

            Log.d(TAG, "InsertCustomPages ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter + " | Inserted: " + customPageInsert.size() + " | Updated: " + customPageUpdate.size() + " | Deleted: " + sizeBefore);
        } catch (JSONException e) {
            Log.ex(e);
        }
    }

    /**
     * Rebuilds all event-to-speaker links of the current convention: deletes them, then inserts
     * one link per row of the array.
     */
    private void insertEventsHaveSpeakers(JSONArray events_have_speakers) {

        long starttime = System.currentTimeMillis();
        DaoSession daoSession = getDaoSession();
        EventsHaveSpeakersDao eventHasSpeakersDao = daoSession.getEventsHaveSpeakersDao();

        /*
         * DELETE OLD DATA
         * */
        daoSession.getEventsHaveSpeakersDao()
                .queryBuilder()
                .where(EventsHaveSpeakersDao.Properties.Convention_id.eq(sCurrentConventionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        /*
         * Created mapping objects for all new data
         * */
        List<EventsHaveSpeakers> eventsHaveSpeakers = new ArrayList<>();

        for (int i = 0; i < events_have_speakers.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = events_have_speakers.getJSONObject(i);
                EventsHaveSpeakers eventsHaveSpeaker = new EventsHaveSpeakers();
                Long eventId = jsonObject.getLong("event_id");
                // The speaker id is kept as text, matching the text person_id used as the speaker
                // key.
                String person = jsonObject.getString("person_id");
                // A row without position gets 0.
                int position = jsonObject.optInt("position", 0);
                Long conventionId = jsonObject.getLong("convention_id");

                eventsHaveSpeaker.setEvent_id(eventId);
                eventsHaveSpeaker.setSpeaker_id(person);
                eventsHaveSpeaker.setConvention_id(conventionId);
                eventsHaveSpeaker.setPosition(position);

                eventsHaveSpeakers.add(eventsHaveSpeaker);
            } catch (JSONException e) {
                Log.ex(e);
            }
        }

        // Insert all request objects.
        eventHasSpeakersDao.insertInTx(eventsHaveSpeakers);

        long endTime = System.currentTimeMillis();
        // The count covers links of all conventions and is used only in the log line.
        long countAfter = eventHasSpeakersDao.count();

        Log.d(TAG, "InsertEventsHaveSpeakers ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter);
    }

    /**
     * Brings the event-to-wall links of the current convention in line with the JSON by matching
     * whole rows: a stored link equal in event, wall, position and name is kept, anything else is
     * inserted, and stored links not matched are deleted.
     */
    private void insertEventsHaveWalls(JSONArray events_have_walls) {
        long starttime = System.currentTimeMillis();

        DaoSession daoSession = getDaoSession();
        EventsHaveWallsDao eventsHaveWallsDao = daoSession.getEventsHaveWallsDao();
        try{
            // Only links of the current convention are loaded, so links of other conventions are
            // never matched or deleted here.
            List<EventsHaveWalls> eventsHaveWalls = daoSession.getEventsHaveWallsDao()
                    .queryBuilder()
                    .where(EventsHaveWallsDao.Properties.Convention_id.eq(sCurrentConventionId))
                    .list();

            List<EventsHaveWalls> eventsHaveWallsInsert = new ArrayList<EventsHaveWalls>();
            List<Long> eventsHaveWallsId = new ArrayList<>();

            //Build old ID list
            for(EventsHaveWalls line : eventsHaveWalls) {
                eventsHaveWallsId.add(line.getId());
            }

            List<Long> checkedEventHaveWallsId = new ArrayList<>();

            for (int i = 0; i < events_have_walls.length(); i++) {
                JSONObject jsonObject = events_have_walls.getJSONObject(i);
                EventsHaveWalls eventsHaveWallsNew = new EventsHaveWalls();

                // Event id, wall id and position arrive as text and are parsed.
                eventsHaveWallsNew.setEvent_id(Long.parseLong(jsonObject.getString("event_id")));
                eventsHaveWallsNew.setWallOfIdea_id(Long.parseLong(jsonObject.getString("wall_id")));
                eventsHaveWallsNew.setPosition(Integer.parseInt(jsonObject.getString("wall_position")));
                eventsHaveWallsNew.setName(jsonObject.getString("wall_name"));
                eventsHaveWallsNew.setConvention_id(jsonObject.getLong("convention_id"));

                boolean containsObject = false;

                for(int s = 0; s < eventsHaveWalls.size(); s++){
                    EventsHaveWalls currentEventsHaveWall = eventsHaveWalls.get(s);

                    boolean wallIsEqual = true;

                    // Because position and name are part of the match, a link whose position or
                    // name changed is inserted as a new row and its old row is left for deletion.
                    if (!(currentEventsHaveWall.getEvent_id() == eventsHaveWallsNew.getEvent_id())) { wallIsEqual = false; }
                    if (!(currentEventsHaveWall.getWallOfIdea_id() == eventsHaveWallsNew.getWallOfIdea_id())) { wallIsEqual = false; }
                    if (!currentEventsHaveWall.getPosition().equals(eventsHaveWallsNew.getPosition())) { wallIsEqual = false; }
                    if (!currentEventsHaveWall.getName().equals(eventsHaveWallsNew.getName())) { wallIsEqual = false; }

                    if(wallIsEqual) {
                        containsObject = true;

                        //Still present in the request, keep it
                        checkedEventHaveWallsId.add(currentEventsHaveWall.getId());

                        break;
                    }
                }

                if(!containsObject) {
                    eventsHaveWallsInsert.add(eventsHaveWallsNew);
                }
            }

            // Ids of stored links that getDifferencesListLong reports between the kept and the old
            // id lists are deleted, each with its own query limited to the current convention.
            List<Long> difference = new ArrayList<Long>();
            difference.addAll(Utils.getDifferencesListLong(checkedEventHaveWallsId, eventsHaveWallsId, "EventsHaveWalls"));

            for(Long deleteMainCardTypeId : difference) {
                EventsHaveWalls eventsHaveWallsDelete = daoSession.getEventsHaveWallsDao()
                    .queryBuilder()
                    .where(EventsHaveWallsDao.Properties.Convention_id.eq(sCurrentConventionId), EventsHaveWallsDao.Properties.Id.eq(deleteMainCardTypeId))
                    .build()
                    .unique();

                eventsHaveWallsDao.queryBuilder()
                        .where(EventsHaveWallsDao.Properties.Convention_id.eq(sCurrentConventionId), EventsHaveWallsDao.Properties.Id.eq(deleteMainCardTypeId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }

            // New links are inserted after the deletions.
            daoSession.getEventsHaveWallsDao().insertInTx(eventsHaveWallsInsert);

            long endTime = System.currentTimeMillis();
            long countAfter = daoSession.getEventsHaveWallsDao()
                    .queryBuilder()
                    .where(EventsHaveWallsDao.Properties.Convention_id.eq(sCurrentConventionId))
                    .count();

            Log.d(TAG, "InsertEventsHaveWalls ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter);
        } catch (JSONException e) {
            Log.ex(e);
        }
    }

    /**
     * Same matching scheme as the wall links: a stored event-to-quiz link equal in event, quiz,
     * position and name is kept, an unmatched row is inserted, and stored links not matched are
     * deleted.
     */
    private void insertEventsHaveQuiz(JSONArray events_have_quiz) {
        long starttime = System.currentTimeMillis();
        DaoSession daoSession = getDaoSession();
        EventsHaveQuizDao eventsHaveQuizDao = daoSession.getEventsHaveQuizDao();

        try{
            List<EventsHaveQuiz> eventsHaveQuiz = daoSession.getEventsHaveQuizDao()
                    .queryBuilder()
                    .where(EventsHaveQuizDao.Properties.Convention_id.eq(sCurrentConventionId))
                    .list();

            List<EventsHaveQuiz> eventsHaveQuizInsert = new ArrayList<EventsHaveQuiz>();
            List<Long> eventsHaveQuizId = new ArrayList<>();
            //Build old ID list
            for(EventsHaveQuiz line : eventsHaveQuiz) {
                eventsHaveQuizId.add(line.getId());
            }

            List<Long> checkedEventHaveQuizId = new ArrayList<>();

            for (int i = 0; i < events_have_quiz.length(); i++) {
                JSONObject jsonObject = events_have_quiz.getJSONObject(i);
                EventsHaveQuiz eventsHaveQuizNew = new EventsHaveQuiz();

                // Event id, quiz id and position arrive as text and are parsed.
                eventsHaveQuizNew.setEvent_id(Long.parseLong(jsonObject.getString("event_id")));
                eventsHaveQuizNew.setQuiz_id(Long.parseLong(jsonObject.getString("quiz_id")));
                eventsHaveQuizNew.setPosition(Integer.parseInt(jsonObject.getString("quiz_position")));
                eventsHaveQuizNew.setName(jsonObject.getString("event_quiz_name"));
                eventsHaveQuizNew.setConvention_id(jsonObject.getLong("convention_id"));

                boolean containsObject = false;

                for(int s = 0; s < eventsHaveQuiz.size(); s++){
                    EventsHaveQuiz currentEventsHaveQuiz = eventsHaveQuiz.get(s);

                    boolean quizIsEqual = true;

                    if (!(currentEventsHaveQuiz.getEvent_id() == eventsHaveQuizNew.getEvent_id())) { quizIsEqual = false; }
                    if (!(currentEventsHaveQuiz.getQuiz_id() == eventsHaveQuizNew.getQuiz_id())) { quizIsEqual = false; }
                    // Position and name are part of the match, so renaming or moving a quiz on an
                    // event replaces its link row.
                    if (!currentEventsHaveQuiz.getPosition().equals(eventsHaveQuizNew.getPosition())) { quizIsEqual = false; }
                    if (!currentEventsHaveQuiz.getName().equals(eventsHaveQuizNew.getName())) { quizIsEqual = false; }

                    if(quizIsEqual) {
                        containsObject = true;

                        //Still present in the request, keep it
                        checkedEventHaveQuizId.add(currentEventsHaveQuiz.getId());

                        break;
                    }
                }

                if(!containsObject) {
                    eventsHaveQuizInsert.add(eventsHaveQuizNew);
                }
            }

            // Ids reported by getDifferencesListLong between the kept and the old id lists are
            // deleted within the current convention.
            List<Long> difference = new ArrayList<Long>();
            difference.addAll(Utils.getDifferencesListLong(checkedEventHaveQuizId, eventsHaveQuizId, "EventsHaveQuiz"));

            for(Long deleteMainCardTypeId : difference) {
                EventsHaveQuiz eventsHaveQuizDelete = eventsHaveQuizDao.queryBuilder()
                        .where(EventsHaveQuizDao.Properties.Convention_id.eq(sCurrentConventionId), EventsHaveQuizDao.Properties.Id.eq(deleteMainCardTypeId))
                        .build()
                        .unique();

                eventsHaveQuizDao.queryBuilder()
                        .where(EventsHaveQuizDao.Properties.Convention_id.eq(sCurrentConventionId), EventsHaveQuizDao.Properties.Id.eq(deleteMainCardTypeId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }

            eventsHaveQuizDao.insertInTx(eventsHaveQuizInsert);

            long endTime = System.currentTimeMillis();
            long countAfter = eventsHaveQuizDao.queryBuilder()
                    .where(EventsHaveQuizDao.Properties.Convention_id.eq(sCurrentConventionId))
                    .count();
            Log.d(TAG, "InsertEventsHaveQuiz ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter);
        } catch (JSONException e) {
            Log.ex(e);
        }
    }

    /**
     * Writes nominee categories keyed by category_id; only the name is compared.
     */
    private void insertNomineeCategories(JSONArray object) {
        NomineeCategoryDao nomineeCategoryDao = getDaoSession().getNomineeCategoryDao();
        insertJSONArray(object, nomineeCategoryDao, new ObjectInsert<NomineeCategory>() {
            @Override
            public NomineeCategory insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("category_id");
                newPkList.add(id);

                return new NomineeCategory(
                        id,
                        data.getString("category_name"),
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<NomineeCategory>() {
            @Override
            public boolean equals(NomineeCategory newObject, NomineeCategory oldObject) {
                boolean equal = true;

                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes nominees keyed by nominee_id with name, description, picture and category; those four
     * are compared.
     */
    private void insertNominees(JSONArray object) {
        NomineeDao nomineeDao = getDaoSession().getNomineeDao();
        insertJSONArray(object, nomineeDao, new ObjectInsert<Nominee>() {
            @Override
            public Nominee insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("nominee_id");
                newPkList.add(id);

                return new Nominee(
                        id,
                        data.getString("nominee_name"),
                        data.getString("nominee_desc"),
                        data.getString("nominee_pic"),
                        data.getLong("category_id"),
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<Nominee>() {
            @Override
            public boolean equals(Nominee newObject, Nominee oldObject) {
                boolean equal = true;

                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!newObject.getDescription().equals(oldObject.getDescription())) { equal = false; }
                if (!newObject.getUrl().equals(oldObject.getUrl())) { equal = false; }
                if (!(newObject.getNomineeCategory_id() == oldObject.getNomineeCategory_id())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes exhibitors and, while building each one, replaces that exhibitor's category links.
     */
    private void insertExhibitors(JSONArray object) {
        ExhibitorDao exhibitorDao = getDaoSession().getExhibitorDao();
        insertJSONArray(object, exhibitorDao, new ObjectInsert<Exhibitor>() {
            @Override
            public Exhibitor insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("exhibitor_id");
                newPkList.add(id);

                // The link rewrite runs whenever the row carries a non-null exhibitor_categories,
                // before the exhibitor itself is compared or written; a row without the key keeps
                // its stored links.
                if (data.has("exhibitor_categories") && !data.isNull("exhibitor_categories")) {
                    insertExhibitorHaveCategories(data.getLong("exhibitor_id"),
                            data.getJSONArray("exhibitor_categories"),
                            data.getLong("convention_id"));
                }

                // The two false values are local defaults for a new exhibitor; on update the
                // favorite is copied from the stored row.
                return new Exhibitor(
                        id,
                        data.getString("exhibitor_title"),
                        data.getString("exhibitor_description"),
                        data.getString("exhibitor_pic"),
                        data.getString("exhibitor_link"),
                        data.getString("exhibitor_goods"),
                        data.getString("exhibitor_deeplink"),
                        data.getString("exhibitor_deeplink_label"),
                        data.getString("exhibitor_address"),
                        data.getString("exhibitor_latitude"),
                        data.getString("exhibitor_longitude"),
                        false,
                        false,
                        data.getLong("convention_id")
                );
            }
        }, new Updater<Exhibitor>() {
            @Override
            public void update(Exhibitor newObject, Exhibitor oldObject, List<Exhibitor> updateList) {
                boolean equal = true;

                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!newObject.getDescription().equals(oldObject.getDescription())) { equal = false; }
                if (!newObject.getPicturelink().equals(oldObject.getPicturelink())) { equal = false; }
                if (!newObject.getWeblink().equals(oldObject.getWeblink())) { equal = false; }
                if (!newObject.getGoods().equals(oldObject.getGoods())) { equal = false; }
                if (!newObject.getDeeplink().equals(oldObject.getDeeplink())) { equal = false; }
                if (!newObject.getDeeplink_label().equals(oldObject.getDeeplink_label())) { equal = false; }
                if (!newObject.getAddress().equals(oldObject.getAddress())) { equal = false; }
                if (!newObject.getLatitude().equals(oldObject.getLatitude())) { equal = false; }
                if (!newObject.getLongitude().equals(oldObject.getLongitude())) { equal = false; }

                // Favorite is user state, so it survives a server change to any compared field.
                if (!equal) {
                    newObject.setFavorite(oldObject.getFavorite());

                    updateList.add(newObject);
                }
            }
        }, sCurrentConventionId);
    }

    /**
     * Replaces the category links of one exhibitor in one convention: deletes its existing links,
     * then inserts one link per category id in categories.
     */
    private void insertExhibitorHaveCategories(long id, JSONArray categories, long conventionId) {
        /*
           * DELETE OLD DATA
           * */
        getDaoSession().getExhibitorHaveExhibitorCategoryDao().queryBuilder()
                .where(ExhibitorHaveExhibitorCategoryDao.Properties.Exhibitor_id.eq(id),
                        ExhibitorHaveExhibitorCategoryDao.Properties.Convention_id.eq(conventionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        List<ExhibitorHaveExhibitorCategory> catInsert = new ArrayList<>();
        // An entry that is not a number is logged and skipped; the rest of the list is still
        // inserted.
        for (int i = 0; i < categories.length(); i++) {
            try {
                ExhibitorHaveExhibitorCategory exhibitorHasCategory = new ExhibitorHaveExhibitorCategory();
                exhibitorHasCategory.setConvention_id(conventionId);
                exhibitorHasCategory.setExhibitor_id(id);
                exhibitorHasCategory.setExhibitorCategory_id(categories.getLong(i));
                catInsert.add(exhibitorHasCategory);
            } catch (JSONException e) {
                Log.ex(e);
            }
        }
        getDaoSession().getExhibitorHaveExhibitorCategoryDao().insertInTx(catInsert);
    }

    /**
     * Writes exhibitor categories keyed by category_id; name, position and color are compared.
     */
    private void insertExhibitorCategories(JSONArray object) {
        ExhibitorCategoryDao exhibitorCategoryDao = getDaoSession().getExhibitorCategoryDao();
        insertJSONArray(object, exhibitorCategoryDao, new ObjectInsert<ExhibitorCategory>() {
            @Override
            public ExhibitorCategory insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("category_id");
                newPkList.add(id);

                return new ExhibitorCategory(
                        id,
                        data.getString("category_name"),
                        data.getString("category_color"),
                        data.getString("category_position"),
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<ExhibitorCategory>() {
            @Override
            public boolean equals(ExhibitorCategory newObject, ExhibitorCategory oldObject) {
                boolean equal = true;

                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!newObject.getPosition().equals(oldObject.getPosition())) { equal = false; }
                if (!newObject.getColor().equals(oldObject.getColor())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Rebuilds all exhibitor-to-document links of the current convention: deletes them, then
     * inserts one link per row.
     */
    private void insertExhibitorHaveDocumnets(JSONArray exhibitors_have_documents) {
        long startTime = System.currentTimeMillis();
        DaoSession daoSession = getDaoSession();
        ExhibitorHaveDocumentDao exhibitorHaveDocumentDao = daoSession.getExhibitorHaveDocumentDao();
        /*
         * DELETE OLD DATA
         * */
        exhibitorHaveDocumentDao
                .queryBuilder()
                .where(ExhibitorHaveDocumentDao.Properties.Convention_id.eq(sCurrentConventionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        List<ExhibitorHaveDocument> exhibitorDocumentInsert = new ArrayList<>();
        for (int i = 0; i < exhibitors_have_documents.length(); i++) {
            JSONObject jsonObject = null;
            try {
                // A row missing exhibitor_id, document_id or convention_id is logged and skipped.
                jsonObject = exhibitors_have_documents.getJSONObject(i);

                Long exhibitor = jsonObject.getLong("exhibitor_id");
                Long document = jsonObject.getLong("document_id");
                Long conventionId = jsonObject.getLong("convention_id");
                ExhibitorHaveDocument exhibitorDocument = new ExhibitorHaveDocument();
                exhibitorDocument.setExhibitor_id(exhibitor);
                exhibitorDocument.setDocument_id(document);
                exhibitorDocument.setConvention_id(conventionId);
                exhibitorDocumentInsert.add(exhibitorDocument);
            } catch (JSONException e) {
                Log.ex(e);
            }
        }
        exhibitorHaveDocumentDao.insertInTx(exhibitorDocumentInsert);

        long endTime = System.currentTimeMillis();
        // The count covers all conventions and is used only in the log line.
        long countAfter = exhibitorHaveDocumentDao.count();
        Log.d(TAG, "InsertExhibitorsHaveDocuments ElapsedTime = " + (endTime - startTime) + " | Entities: " + countAfter);
    }

    /**
     * Rebuilds all exhibitor-to-event links of the current convention: deletes them, then inserts
     * one link per row.
     */
    private void insertExhibitorHaveEvents(JSONArray exhibitors_have_events) {
        long starttime = System.currentTimeMillis();
        DaoSession daoSession = getDaoSession();
        ExhibitorHaveEventDao exhibitorHaveEventDao = daoSession.getExhibitorHaveEventDao();

        /*
         * DELETE OLD DATA
         * */
        exhibitorHaveEventDao
                .queryBuilder()
                .where(ExhibitorHaveEventDao.Properties.Convention_id.eq(sCurrentConventionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        List<ExhibitorHaveEvent> exhibitorEventInsert = new ArrayList<>();

        for (int i = 0; i < exhibitors_have_events.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = exhibitors_have_events.getJSONObject(i);

                Long exhibitor = jsonObject.getLong("exhibitor_id");
                Long event = jsonObject.getLong("event_id");
                Long conventionId = jsonObject.getLong("convention_id");
                ExhibitorHaveEvent exhibitorEvent = new ExhibitorHaveEvent();
                exhibitorEvent.setExhibitor_id(exhibitor);
                exhibitorEvent.setEvent_id(event);
                exhibitorEvent.setConvention_id(conventionId);

                exhibitorEventInsert.add(exhibitorEvent);
            } catch (JSONException e) {
                Log.ex(e);
            }
        }
        exhibitorHaveEventDao.insertInTx(exhibitorEventInsert);

        long endTime = System.currentTimeMillis();

        long countAfter = exhibitorHaveEventDao.count();

        Log.d(TAG, "InsertExhibitorHaveEvent ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter);
    }

    /**
     * Writes goods groups keyed by good_group_id; a stored group is queued for update when its
     * name differs.
     */
    private void insertGoodsGroups(JSONArray good_groups) {
        GoodsGroupsDao goodsGroupsDao = getDaoSession().getGoodsGroupsDao();
        insertJSONArray(good_groups, goodsGroupsDao, new ObjectInsert<GoodsGroups>() {
            @Override
            public GoodsGroups insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("good_group_id");
                newPkList.add(id);

                return new GoodsGroups(
                        id,
                        data.getString("good_group_name"),
                        data.getLong("convention_id")
                );
            }
        }, new Updater<GoodsGroups>() {
            @Override
            public void update(GoodsGroups newObject, GoodsGroups oldObject, List<GoodsGroups> updateList) {
                boolean equal = true;
                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!(newObject.getId() == oldObject.getId())) { equal = false; }

                if (!equal) {
                    updateList.add(newObject);
                }
            }
        }, sCurrentConventionId);
    }

    /**
     * Rebuilds all exhibitor-to-goods-group links of the current convention: deletes them, then
     * inserts one link per row.
     */
    private void insertExhibitorsHaveGoodsGroups(JSONArray data) {
        long starttime = System.currentTimeMillis();

        DaoSession daoSession = getDaoSession();
        ExhibitorHaveGoodsGroupsDao exhibitorHaveGoodsGroupsDao = daoSession.getExhibitorHaveGoodsGroupsDao();

        /*
         * DELETE OLD DATA
         * */
        exhibitorHaveGoodsGroupsDao
                .queryBuilder()
                .where(ExhibitorHaveGoodsGroupsDao.Properties.Convention_id.eq(sCurrentConventionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        List<ExhibitorHaveGoodsGroups> exhibitorGoodsGroupsInsert = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = data.getJSONObject(i);
                Long exhibitorId = jsonObject.getLong("exhibitor_id");
                Long goodsGroupId = jsonObject.getLong("good_group_id");
                Long conventionId = jsonObject.getLong("convention_id");

                ExhibitorHaveGoodsGroups exhibitorGoodsGroup = new ExhibitorHaveGoodsGroups();
                exhibitorGoodsGroup.setExhibitor_id(exhibitorId);
                exhibitorGoodsGroup.setGoodsGroups_id(goodsGroupId);
                exhibitorGoodsGroup.setConvention_id(conventionId);

                exhibitorGoodsGroupsInsert.add(exhibitorGoodsGroup);
            } catch (JSONException e) {
                // A malformed row is logged and skipped; the other rows are still inserted.
                Log.ex(e);
            }

        }
        exhibitorHaveGoodsGroupsDao.insertInTx(exhibitorGoodsGroupsInsert);

        long endTime = System.currentTimeMillis();
        long countAfter = exhibitorHaveGoodsGroupsDao.count();

        Log.d(TAG, "InsertExhibitorHaveGoodsGroups ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter);
    }

    /**
     * Writes sponsors keyed by sponsor_id with title, link, sort order, picture and category.
     */
    private void insertSponsors(JSONArray sponsors) {
        SponsorDao sponsorDap = getDaoSession().getSponsorDao();
        insertJSONArray(sponsors, sponsorDap, new ObjectInsert<Sponsor>() {
            @Override
            public Sponsor insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("sponsor_id");
                newPkList.add(id);

                // A category_id of JSON null reads as the text "null" and is stored as -1; any
                // other value must parse as a number.
                long categoryId = data.getString("category_id").equals("null") ? -1 : Long.parseLong(data.getString("category_id"));
                return new Sponsor(
                        id,
                        data.getString("sponsor_title"),
                        data.getString("sponsor_link"),
                        data.getLong("sponsor_sort"),
                        data.getString("sponsor_pic"),
                        categoryId,
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<Sponsor>() {
            @Override
            public boolean equals(Sponsor newObject, Sponsor oldObject) {
                boolean equal = true;

                if (!newObject.getTitle().equals(oldObject.getTitle())) { equal = false; }
                if (!newObject.getLink().equals(oldObject.getLink())) { equal = false; }
                if (!(newObject.getSort() == oldObject.getSort())) { equal = false; }
                if (!newObject.getPic().equals(oldObject.getPic())) { equal = false; }
                if (!newObject.getSponsorCategory_id().equals(oldObject.getSponsorCategory_id())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes sponsor categories keyed by category_id with name, position and display value.
     */
    private void insertSponsorCategories(JSONArray sponsor_categories) {
        SponsorCategoryDao sponsorCategoryDao = getDaoSession().getSponsorCategoryDao();
        insertJSONArray(sponsor_categories, sponsorCategoryDao, new ObjectInsert<SponsorCategory>() {
            @Override
            public SponsorCategory insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("category_id");
                newPkList.add(id);

                return new SponsorCategory(
                        id,
                        data.getString("category_name"),
                        data.getLong("category_position"),
                        data.getString("display"),
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<SponsorCategory>() {
            @Override
            public boolean equals(SponsorCategory newObject, SponsorCategory oldObject) {
                boolean equal = true;

                if (!newObject.getCategoryName().equals(oldObject.getCategoryName())) { equal = false; }
                if (!(newObject.getCategoryPosition() == oldObject.getCategoryPosition())) { equal = false; }
                if (!(newObject.getDisplay() == oldObject.getDisplay())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes photos keyed by photo_id with name, picture, thumbnail and position.
     */
    private void insertPhotos(JSONArray photos) {
        PhotoDao photoDao = getDaoSession().getPhotoDao();
        insertJSONArray(photos, photoDao, new ObjectInsert<Photo>() {
            @Override
            public Photo insert(List<Long> newPkList, JSONObject data) throws JSONException {
                // getLong makes photo_id required, while the entity takes its fields through the
                // opt getters, so other missing fields become empty text or 0.
                long id = data.getLong("photo_id");
                newPkList.add(id);

                return new Photo(
                        data.optLong("photo_id"),
                        data.optString("photo_name"),
                        data.optString("photo_pic"),
                        data.optString("photo_thumb"),
                        data.optInt("photo_position"),
                        data.optLong("convention_id")
                );
            }
        }, new Comparable<Photo>() {
            @Override
            public boolean equals(Photo newObject, Photo oldObject) {
                boolean equal = true;

                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!newObject.getUrl().equals(oldObject.getUrl())) { equal = false; }
                if (!newObject.getThumbnail().equals(oldObject.getThumbnail())) { equal = false; }
                if (!(newObject.getPosition() == oldObject.getPosition())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes photo albums keyed by album_id with name and position; the albums array may be the
     * empty array put in place of a missing key.
     */
    private void insertAlbums(JSONArray albums) {
        PhotoAlbumDao photoAlbumDao = getDaoSession().getPhotoAlbumDao();
        insertJSONArray(albums, photoAlbumDao, new ObjectInsert<PhotoAlbum>() {
            @Override
            public PhotoAlbum insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("album_id");
                newPkList.add(id);

                return new PhotoAlbum(
                        data.optLong("album_id"),
                        data.optString("album_name"),
                        data.optInt("album_position"),
                        data.optLong("convention_id")
                );
            }
        }, new Comparable<PhotoAlbum>() {
            @Override
            public boolean equals(PhotoAlbum newObject, PhotoAlbum oldObject) {
                boolean equal = true;

                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!newObject.getPosition().equals(oldObject.getPosition())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Rebuilds all photo-to-album links of the current convention: deletes them, then inserts one
     * link per row.
     */
    private void insertPhotosHaveAlbums(JSONArray photos_have_albums) {
        long starttime = System.currentTimeMillis();
        DaoSession dao = getDaoSession();
        PhotoHavePhotoAlbumDao photoHavePhotoAlbumDao = dao.getPhotoHavePhotoAlbumDao();

        /*
         * DELETE OLD DATA
         * */
        photoHavePhotoAlbumDao
                .queryBuilder()
                .where(PhotoHavePhotoAlbumDao.Properties.Convention_id.eq(sCurrentConventionId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        List<PhotoHavePhotoAlbum> photoAlbumInsert = new ArrayList<>();

        for (int i = 0; i < photos_have_albums.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = photos_have_albums.getJSONObject(i);
                // Missing album or photo ids become 0 through optLong, while convention_id is
                // required.
                Long albumId = jsonObject.optLong("album_id");
                Long photoId = jsonObject.optLong("photo_id");

                Long conventionId = jsonObject.getLong("convention_id");
                PhotoHavePhotoAlbum photoAlbum = new PhotoHavePhotoAlbum();
                photoAlbum.setPhotoAlbum_id(albumId);
                photoAlbum.setPhoto_id(photoId);
                photoAlbum.setConvention_id(conventionId);

                photoAlbumInsert.add(photoAlbum);
            } catch (JSONException e) {
                Log.ex(e);
            }
        }
        photoHavePhotoAlbumDao.insertInTx(photoAlbumInsert);

        long endTime = System.currentTimeMillis();
        long countAfter = photoHavePhotoAlbumDao.count();
        Log.d(TAG, "InsertPhotosHaveAlbums ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter);
    }

    /**
     * Writes news items with a read flag chosen from the login state, keeps a stored item's read
     * flag when it changes, then rebuilds the news-to-group links and refreshes the main menu
     * counter.
     */
    private void insertNews(JSONArray news) {

        NewsDao newsDao = getDaoSession().getNewsDao();

        insertJSONArray(news, newsDao, new ObjectInsert<News>() {
            @Override
            public News insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("news_id");
                newPkList.add(id);

                // Decides whether a news item starts as read, so that items published before the
                // user set up the convention do not show as new.
                boolean isReaded = true;

                // For a logged-in user with a profile, an item counts as read when no setup time
                // is stored or when it was published before that time; news_unix_ts is in seconds
                // and is scaled to milliseconds first.
                if(UserManager.INSTANCE.isLoggedIn() && UserPreferences.INSTANCE.getProfile() != null) {
                    Long conventionSetupCompleteUnixTS = UserPreferences.INSTANCE.getProfile().getConventionSetupCompleteUnixTS();

                    // For example news_unix_ts 1000 becomes 1000000 ms; with a setup time of
                    // 2000000 ms the item is read, with 500000 ms it is unread.
                    if(conventionSetupCompleteUnixTS == null || data.getLong("news_unix_ts") * 1000 < conventionSetupCompleteUnixTS) {
                        isReaded = true;
                    } else {
                        isReaded = false;
                    }
                } else {
                    // Without a logged-in profile, an item is read only when the convention has
                    // not been synced before and the item lies in the past; after a first sync,
                    // imported items start unread.
                    if (!mGlobalPreferences.isConventionSync(data.getLong("convention_id")) && data.getLong("news_unix_ts") * 1000 < System.currentTimeMillis()) {
                        isReaded = true;
                    } else {
                        isReaded = false;
                    }
                }
                return new News(
                        id,
                        data.optString("news_title"),
                        data.optString("news_teaser"),
                        data.optString("news_text"),
                        isReaded,
                        !data.optString("news_sticky", "0").equals("0"),
                        data.optString("news_author"),
                        data.optString("news_photo_title"),
                        data.optString("news_photo"),
                        data.optString("news_thumbnail"),
                        data.optString("news_source"),
                        false,
                        (data.getLong("news_unix_ts") * 1000),
                        data.getLong("convention_id")
                );
            }
        }, new Updater<News>() {
            @Override
            public void update(News newObject, News oldObject, List<News> updateList) {
                boolean equal = true;

                if (!newObject.getAuthor().equals(oldObject.getAuthor())) { equal = false; }
                if (!newObject.getIsSticky().equals(oldObject.getIsSticky())) { equal = false; }
                if (!newObject.getPhotoPath().equals(oldObject.getPhotoPath())) { equal = false; }
                if (!newObject.getThumbnailPath().equals(oldObject.getThumbnailPath())) { equal = false; }
                if (!newObject.getPhotoTitle().equals(oldObject.getPhotoTitle())) { equal = false; }
                if (!newObject.getSource().equals(oldObject.getSource())) { equal = false; }
                if (!newObject.getText().equals(oldObject.getText())) { equal = false; }
                if (!newObject.getUnix_ts().equals(oldObject.getUnix_ts())) { equal = false; }
                if (!newObject.getTitle().equals(oldObject.getTitle())) { equal = false; }

                if (!equal) {
                    // The read flag is user state and is copied from the stored item, so a server
                    // edit does not mark an item unread again.
                    newObject.setIsRead(oldObject.getIsRead());

                    updateList.add(newObject);
                }
            }
        }, sCurrentConventionId);


        // Finds the group links of this convention's news by joining each link with its news item
        // and filtering on the item's convention.
        QueryBuilder<NewsHaveUserGroup> newsGroupsQueryBuilder = getDaoSession().getNewsHaveUserGroupDao().queryBuilder();
        newsGroupsQueryBuilder
                .join(NewsHaveUserGroupDao.Properties.News_id, News.class)
                .where(NewsDao.Properties.Convention_id.eq(sCurrentConventionId));
        // Old links are deleted one by one.
        if (newsGroupsQueryBuilder.count() != 0) {
            List<NewsHaveUserGroup> newsGroupsEntries = newsGroupsQueryBuilder.list();
            for (NewsHaveUserGroup newsGroupsEntry : newsGroupsEntries) {
                getDaoSession().getNewsHaveUserGroupDao().delete(newsGroupsEntry);
            }
        }

        List<NewsHaveUserGroup> newsGroups = new ArrayList<NewsHaveUserGroup>();

        for ( int i = 0; i < news.length(); i++) {
            try {
                JSONObject tempNews = news.getJSONObject(i);
                Long newsId = tempNews.getLong("news_id");
                // A null or missing news_groups writes no link for that item.
                if (!tempNews.isNull("news_groups")) {
                    JSONArray groups = (JSONArray) tempNews.get("news_groups");
                    for (int j = 0; j < groups.length(); j++) {
                        Long groupId = groups.getLong(j);
                        NewsHaveUserGroup newsGroup = new NewsHaveUserGroup();
                        newsGroup.setNews_id(newsId);
                        newsGroup.setUserGroup_id(groupId);

                        newsGroups.add(newsGroup);
                    }
                }
            } catch (JSONException e) {
                Log.ex(e);
            }
        }
        getDaoSession().getNewsHaveUserGroupDao().insertInTx(newsGroups);

        // The menu counter is refreshed only when the main menu fragment already exists.
        if(MainMenuFragment.isMainMenuFragmentInitialized()) {
            MainMenuFragment.getInstance().updateMenuCounter();

        }
    }

    /**
     * Writes quizzes and rebuilds their user group links for the current convention.
     */
    private void insertQuiz(JSONArray quiz) {

        QuizDao quizDao = getDaoSession().getQuizDao();

        insertJSONArray(quiz, quizDao, new ObjectInsert<Quiz>() {
            @Override
            public Quiz insert(List<Long> newPkList, JSONObject data) throws JSONException {
                // optLong makes a missing quiz_id 0 rather than an error.
                long id = data.optLong("quiz_id");
                newPkList.add(id);

                return new Quiz(
                        data.optLong("quiz_id"),
                        data.optString("quiz_name"),
                        data.optString("quiz_description"),
                        data.optInt("quiz_position"),
                        data.optInt("quiz_timer"),
                        Endpoints.INSTANCE.getC_BASE_URL()+data.optString("quiz_image"),
                        data.optInt("quiz_visibility"),
                        data.optInt("quiz_question_count"),
                        data.optInt("quiz_question_gamification_points"),
                        data.optInt("quiz_start_unix_ts"),
                        data.optInt("quiz_end_unix_ts"),
                        "",
                        false,
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<Quiz>() {
            @Override
            public boolean equals(Quiz newObject, Quiz oldObject) {
                boolean equal = true;

                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!newObject.getDesciption().equals(oldObject.getDesciption())) { equal = false; }
                if (!newObject.getPosition().equals(oldObject.getPosition())) { equal = false; }
                if (!newObject.getTimer().equals(oldObject.getTimer())) { equal = false; }
                if (!newObject.getImage().equals(oldObject.getImage())) { equal = false; }
                if (!newObject.getVisibility().equals(oldObject.getVisibility())) { equal = false; }
                if (!newObject.getQuestionCounter().equals(oldObject.getQuestionCounter())) { equal = false; }
                if (!newObject.getQuestionGamificationPoints().equals(oldObject.getQuestionGamificationPoints())) { equal = false; }
                if (!newObject.getStarttime().equals(oldObject.getStarttime())) { equal = false; }
                if (!newObject.getEndtime().equals(oldObject.getEndtime())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);

        //Delete all old Quiz_has_Groups
        QueryBuilder<QuizHaveUserGroup> quizHasGroupsQueryBuilder = getDaoSession().getQuizHaveUserGroupDao().queryBuilder();
        // Links are found through their quiz's convention, since the join filters on the Quiz
        // table.
        quizHasGroupsQueryBuilder
                .join(QuizHaveUserGroupDao.Properties.Quiz_id, Quiz.class)
                .where(QuizDao.Properties.Convention_id.eq(sCurrentConventionId));
        if (quizHasGroupsQueryBuilder.count() != 0) {
            List<QuizHaveUserGroup> quizHasGroupsEntries = quizHasGroupsQueryBuilder.list();
            for (QuizHaveUserGroup quizHasGroupsEntry : quizHasGroupsEntries) {
                getDaoSession().getQuizHaveUserGroupDao().delete(quizHasGroupsEntry);
            }
        }

        //Insert the new Quiz_have_Groups connections
        List<QuizHaveUserGroup> quizHasGroups = new ArrayList<QuizHaveUserGroup>();

        for ( int i = 0; i < quiz.length(); i++) {
            try {
                JSONObject tempQuiz = quiz.getJSONObject(i);
                Long quizId = tempQuiz.getLong("quiz_id");
                // A null or missing groups array writes no link for that quiz.
                if (!tempQuiz.isNull("groups")) {
                    JSONArray groups = (JSONArray) tempQuiz.get("groups");
                    for (int j = 0; j < groups.length(); j++) {
                        Long userGroupId = groups.getLong(j);
                        QuizHaveUserGroup quizHasGroup = new QuizHaveUserGroup();
                        quizHasGroup.setQuiz_id(quizId);
                        quizHasGroup.setUserGroup_id(userGroupId);

                        quizHasGroups.add(quizHasGroup);
                    }
                }
            } catch (JSONException e) {
                Log.ex(e);
            }
        }
        getDaoSession().getQuizHaveUserGroupDao().insertInTx(quizHasGroups);
    }

    /**
     * Writes documents, then rebuilds their user group links for the current convention.
     */
    private void insertDocuments(JSONArray documents) {
        DocumentDao documentDao = getDaoSession().getDocumentDao();
        insertJSONArray(documents, documentDao, new ObjectInsert<Document>() {
            @Override
            public Document insert(List<Long> newPkList, JSONObject data) throws JSONException {
                // getLong makes document_id required, while the entity reads its fields through
                // the opt getters.
                long id = data.getLong("document_id");
                newPkList.add(id);

                return new Document(
                        data.optLong("document_id"),
                        data.optString("document_name"),
                        data.optString("document_file"),
                        data.optInt("document_size"),
                        data.optString("document_type"),
                        data.optLong("document_unix_ts"),
                        data.optInt("document_position"),
                        Long.valueOf(data.getString("event_id").equals("null") ? "-1" : data.getString("event_id")),
                        data.optLong("convention_id")
                );
            }
        }, new Comparable<Document>() {
            @Override
            public boolean equals(Document newObject, Document oldObject) {
                boolean equal = true;

                if (!newObject.getDocument_name().equals(oldObject.getDocument_name())) { equal = false; }
                if (!newObject.getDocument_file().equals(oldObject.getDocument_file())) { equal = false; }
                if (!newObject.getEvent_id().equals(oldObject.getEvent_id())) { equal = false; }
                if (!newObject.getDocument_size().equals(oldObject.getDocument_size())) { equal = false; }
                if (!newObject.getDocument_ts().equals(oldObject.getDocument_ts())) { equal = false; }
                if (!newObject.getDocument_type().equals(oldObject.getDocument_type())) { equal = false; }
                // Position is compared through Utils.intEq rather than equals.
                if (!Utils.intEq(newObject.getDocument_position(), oldObject.getDocument_position())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);

        //Delete all old Document_has_Groups
        QueryBuilder<DocumentHaveUserGroup> documentHasGroupsQueryBuilder = getDaoSession().getDocumentHaveUserGroupDao().queryBuilder();
        // Links are found through their document's convention, since the join filters on the
        // Document table.
        documentHasGroupsQueryBuilder
                .join(DocumentHaveUserGroupDao.Properties.Document_id, Document.class)
                .where(DocumentDao.Properties.Convention_id.eq(sCurrentConventionId));
        if (documentHasGroupsQueryBuilder.count() != 0) {
            List<DocumentHaveUserGroup> documentHasGroupsEntries = documentHasGroupsQueryBuilder.list();
            for (DocumentHaveUserGroup documentHasGroupsEntry : documentHasGroupsEntries) {
                getDaoSession().getDocumentHaveUserGroupDao().delete(documentHasGroupsEntry);
            }
        }

        //Insert the new Document_have_Groups connections
        List<DocumentHaveUserGroup> documentHasGroups = new ArrayList<DocumentHaveUserGroup>();

        for ( int i = 0; i < documents.length(); i++) {
            try {
                JSONObject tempDocument = documents.getJSONObject(i);
                Long documentId = tempDocument.getLong("document_id");
                // A null or missing groups array writes no link for that document.
                if (!tempDocument.isNull("groups")) {
                    JSONArray groups = (JSONArray) tempDocument.get("groups");
                    for (int j = 0; j < groups.length(); j++) {
                        Long userGroupId = groups.getLong(j);
                        DocumentHaveUserGroup documentHasGroup = new DocumentHaveUserGroup();
                        documentHasGroup.setDocument_id(documentId);
                        documentHasGroup.setUserGroup_id(userGroupId);

                        documentHasGroups.add(documentHasGroup);
                    }
                }
            } catch (JSONException e) {
                Log.ex(e);
            }
        }
        getDaoSession().getDocumentHaveUserGroupDao().insertInTx(documentHasGroups);
    }

    /**
     * Writes beacon context hints keyed by hint_id.
     */
    private void insertContextHints(JSONArray hintsJSONArray) {
        insertJSONArray(hintsJSONArray, getDaoSession().getContextHintDao(), new ObjectInsert<ContextHint>() {
            @Override
            public ContextHint insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("hint_id");
                newPkList.add(id);

                ContextHint contextHint = new ContextHint(data.getLong("hint_id"));
                // Start and end arrive in seconds and are stored in milliseconds: 1000 becomes
                // 1000000.
                contextHint.setStart(data.getLong("hint_start_unix_ts") * 1000);
                contextHint.setEnd(data.getLong("hint_end_unix_ts") * 1000);
                contextHint.setCooldown(data.getInt("hint_cooldown"));
                contextHint.setTarget(data.getString("hint_target"));
                // A hint without region_id gets -1; hint_sticky and hint_on_exit are true only for
                // "yes".
                contextHint.setRegionID(data.optLong("region_id", -1));
                contextHint.setTeaser(data.getString("hint_teaser"));
                contextHint.setConvention_id(data.getLong("convention_id"));
                contextHint.setSticky(data.optString("hint_sticky", "no").equals("yes"));
                contextHint.setExit(data.optString("hint_on_exit", "no").equals("yes"));

                return contextHint;
            }
        }, new Comparable<ContextHint>() {
            @Override
            public boolean equals(ContextHint newObject, ContextHint oldObject) {
                boolean equal = true;

                if(newObject.getId() != oldObject.getId()) { equal = false; }
                if(!newObject.getCooldown().equals(oldObject.getCooldown())) { equal = false; }
                if(!newObject.getEnd().equals(oldObject.getEnd())) { equal = false; }
                if(newObject.getRegionID() != oldObject.getRegionID()) { equal = false; }
                if(!newObject.getStart().equals(oldObject.getStart())) { equal = false; }
                if(!newObject.getTarget().equals(oldObject.getTarget())) { equal = false; }
                if(!newObject.getTeaser().equals(oldObject.getTeaser())) { equal = false; }
                if(newObject.getSticky() != oldObject.getSticky()) { equal = false; }
                if(newObject.getExit() != oldObject.getExit()) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Rebuilds the user group links of this convention's context hints: deletes the links whose
     * hint belongs to the convention, then inserts one link per group id of each hint.
     */
    private void insertContextHintsGroups(JSONArray hintsJSONArray) {
        long starttime = System.currentTimeMillis();

        QueryBuilder<ContextHintHaveUserGroup> contextHintQueryBuilder = getDaoSession().getContextHintHaveUserGroupDao().queryBuilder();
        // The join ties each link to its hint's id, so only links whose hint is stored for the
        // current convention are found; it runs after insertContextHints.
        contextHintQueryBuilder
                .join(ContextHintHaveUserGroupDao.Properties.ContextHint_id, ContextHint.class, ContextHintDao.Properties.Id)
                .where(ContextHintDao.Properties.Convention_id.eq(sCurrentConventionId));

        long countRemoved = 0;
        if (contextHintQueryBuilder.count() != 0) {
            List<ContextHintHaveUserGroup> contextHintGroup = contextHintQueryBuilder.list();
            for (ContextHintHaveUserGroup contextHintGroupEntry : contextHintGroup) {
                getDaoSession().getContextHintHaveUserGroupDao().delete(contextHintGroupEntry);
                // Counted only for the log line.
                countRemoved++;
            }
        }

        List<ContextHintHaveUserGroup> contextHintGroupInsert = new ArrayList<>();

        for (int i = 0; i < hintsJSONArray.length(); i++) {
            try {
                JSONObject jsonObject = hintsJSONArray.getJSONObject(i);
                Long contextHintId = jsonObject.getLong("hint_id");

                // A null or missing groups array writes no link for that hint.
                if (!jsonObject.isNull("groups")) {
                    JSONArray groups = jsonObject.getJSONArray("groups");

                    for (int s = 0; s < groups.length(); s++) {
                        Long userGroupId = groups.getLong(s);

                        ContextHintHaveUserGroup contextHintHaveCategory = new ContextHintHaveUserGroup();

                        contextHintHaveCategory.setContextHint_id(contextHintId);
                        contextHintHaveCategory.setUserGroup_id(userGroupId);
                        contextHintHaveCategory.setConvention_id(sCurrentConventionId);

                        contextHintGroupInsert.add(contextHintHaveCategory);
                    }
                }
            } catch (JSONException e) {
                // entries that cannot be parsed are skipped
            }
        }

        // Written as one transaction after the deletions.
        getDaoSession().getContextHintHaveUserGroupDao().insertInTx(contextHintGroupInsert);

        long endTime = System.currentTimeMillis();
        // Loads all stored links across conventions only to count them for the log.
        long countAfter = getDaoSession().getContextHintHaveUserGroupDao().loadAll().size();


        Log.d(TAG, "InsertContextHintsGroups ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter + " | Inserted: " + contextHintGroupInsert.size() + " | Updated: 0 | Deleted: " + countRemoved);
    }

    /**
     * Writes products keyed by product_id with name, teaser, thumbnail, sort order, detail page
     * and region.
     */
    private void insertProducts(JSONArray regionJSONArray) {
        insertJSONArray(regionJSONArray, getDaoSession().getProductDao(), new ObjectInsert<Product>() {
            @Override
            public Product insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("product_id");
                newPkList.add(id);

                Product product  = new Product(data.getLong("product_id"));
                product.setName(data.getString("product_name"));
                product.setTeaser(data.getString("product_teaser"));
                product.setThumbnail(data.getString("product_thumbnail"));
                product.setSort(data.getInt("product_sort"));
                // Detail page and region are read through the inherited getLongValue.
                product.setDetailPageId(getLongValue(data, "product_detail_page_id"));
                product.setProductRegionID(getLongValue(data, "region_id"));
                product.setConvention_id(data.getLong("convention_id"));

                return product;
            }
        }, new Comparable<Product>() {
            @Override
            public boolean equals(Product newObject, Product oldObject) {
                boolean equal = true;

                if(newObject.getId() != oldObject.getId()) { equal = false; }
                if(!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if(!newObject.getTeaser().equals(oldObject.getTeaser())) { equal = false; }
                if(!newObject.getThumbnail().equals(oldObject.getThumbnail())) { equal = false; }
                if(!newObject.getSort().equals(oldObject.getSort())) { equal = false; }
                if(!newObject.getDetailPageId().equals(oldObject.getDetailPageId())) { equal = false; }
                if(newObject.getProductRegionID() != oldObject.getProductRegionID()) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Joins the entries of the JSON array under key with commas: ["3", "8"] gives "3,8", an empty
     * array gives "", and a missing key or a value that is not an array gives null.
     */
    private String extractWoiGroups(JSONObject json, String key) {
        String groupString = null;

        try {
            final JSONArray groups = json.getJSONArray(key);
            if (groups != null && groups.length() > 0) {
                StringBuilder groupsBuilder = new StringBuilder();
                for (int i = 0; i < groups.length(); ++i) {
                    groupsBuilder.append(groups.getString(i));
                    groupsBuilder.append(",");
                }
                // Removes the comma added after the last entry.
                groupsBuilder.deleteCharAt(groupsBuilder.length() - 1);

                groupString = groupsBuilder.toString();
            } else if (groups.length() == 0) {
                groupString = "";
            }

        } catch (JSONException ex) {
            // key missing or not an array: no groups
        }

        return groupString;
    }

    /**
     * Writes walls of ideas, storing the post, comment and like groups as comma-joined text.
     */
    private void insertWallOfIdeas(JSONArray wallOfIdeas) {
        WallOfIdeaDao wallOfIdeaDao = getDaoSession().getWallOfIdeaDao();
        insertJSONArray(wallOfIdeas, wallOfIdeaDao, new ObjectInsert<WallOfIdea>() {
            @Override
            public WallOfIdea insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("wall_id");
                newPkList.add(id);

                // Each group string may be null, empty or a list, as returned by extractWoiGroups.
                final String postGroups = extractWoiGroups(data, "post_groups");
                final String commentGroups = extractWoiGroups(data, "comment_groups");
                final String likeGroups = extractWoiGroups(data, "like_groups");

                return new WallOfIdea(
                        id,
                        data.getString("wall_name"),
                        Utils.stringToBoolean(data.getString("wall_post_anonymous")),
                        data.getString("wall_info_text"),
                        data.optString("wall_share_image", "no").equals("yes"),
                        Utils.stringToBoolean(data.optString("wall_comments", "no")),
                        data.optString("wall_like_list", "no").equals("yes"),
                        postGroups,
                        commentGroups,
                        likeGroups,
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<WallOfIdea>() {
            @Override
            public boolean equals(WallOfIdea newObject, WallOfIdea oldObject) {
                boolean equal = true;

                if(newObject.getId() != oldObject.getId()) { equal = false; }
                if(!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if(newObject.getAnonymousAllowed() != oldObject.getAnonymousAllowed()) { equal = false; }
                if(newObject.getCommentsEnabled() != oldObject.getCommentsEnabled()) { equal = false; }
                if(newObject.getSharePicturesAllowed() != oldObject.getSharePicturesAllowed()) { equal = false; }
                if(newObject.getLikeListEnabled() != oldObject.getLikeListEnabled()) { equal = false; }
                if(!newObject.getInfo().equals(oldObject.getInfo())) { equal = false; }
                // The group strings are compared through Utils.strEq.
                if(!Utils.strEq(newObject.getPostGroups(), oldObject.getPostGroups())) { equal = false; }
                if(!Utils.strEq(newObject.getCommentGroups(), oldObject.getCommentGroups())) { equal = false; }
                if(!Utils.strEq(newObject.getLikeGroups(), oldObject.getLikeGroups())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes locations keyed by location_id with name, popup, link, region, beacon threshold,
     * points, icon, color and code.
     */
    private void insertLocations(JSONArray locations) {
        LocationsDao locationsDao = getDaoSession().getLocationsDao();
        insertJSONArray(locations, locationsDao, new ObjectInsert<Locations>() {
            @Override
            public Locations insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("location_id");
                newPkList.add(id);

                String icon = data.getString("location_icon");

                // The icon code "0020" is stored as an empty string.
                if(icon.equals("0020")) {
                    icon = "";
                }

                return new Locations(
                        id,
                        data.getString("location_name"),
                        data.getString("location_popup"),
                        data.getString("location_link_target"),
                        data.optString("region_id", null),
                        data.optDouble("location_beacon_threshold", 0),
                        data.getInt("location_gamification_points"),
                        null,
                        false,
                        icon,
                        data.getString("location_color"),
                        data.getString("location_code"),
                        data.getLong("convention_id")
                );
            }
        }, new Comparable<Locations>() {
            @Override
            public boolean equals(Locations newObject, Locations oldObject) {
                boolean equal = true;

                if (!(newObject.getId() == oldObject.getId())) { equal = false; }
                if (!newObject.getName().equals(oldObject.getName())) { equal = false; }
                if (!newObject.getPopup().equals(oldObject.getPopup())) { equal = false; }
                if (!newObject.getLink_target().equals(oldObject.getLink_target())) { equal = false; }
                if (!newObject.getIcon().equals(oldObject.getIcon())) { equal = false; }
                if (!newObject.getColor().equals(oldObject.getColor())) { equal = false; }
                if (!newObject.getIdentifier().equals(oldObject.getIdentifier())) { equal = false; }
                if (!newObject.getGamification_points().equals(oldObject.getGamification_points())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Writes fullscreen ads keyed by ad_id with image, alt text and link, using lambdas for the
     * builder and the change test.
     */
    private void insertFullscreenAds(JSONArray fullscreenAds) {
        FullScreenAdsDao fullScreenAdsDao = getDaoSession().getFullScreenAdsDao();
        insertJSONArray(fullscreenAds, fullScreenAdsDao, (newPkList, data) -> {
            long id = data.getLong("ad_id");
            newPkList.add(id);

            return new FullScreenAds(
                    id,
                    data.getString("ad_img"),
                    data.getString("ad_alt"),
                    data.getString("ad_link"),
                    data.getLong("convention_id")
            );
        }, (newObject, oldObject) -> {
            boolean equal = true;

            if (!(newObject.getId() == newObject.getId())) { equal = false; }
            if (!newObject.getImage().equals(oldObject.getImage())) { equal = false; }
            if (!newObject.getAlt_text().equals(oldObject.getAlt_text())) { equal = false; }
            if (!newObject.getLink().equals(oldObject.getLink())) { equal = false; }

            return equal;
        }, sCurrentConventionId);
    }

    /**
     * Writes map layers keyed by layer_id with image, position, size and name.
     */
    private void insertPOILayer(JSONArray poiLayer) {

        PoiLayerDao poiLayerDao = getDaoSession().getPoiLayerDao();
        insertJSONArray(poiLayer, poiLayerDao, new ObjectInsert<PoiLayer>() {
            @Override
            public PoiLayer insert(List<Long> newPkList, JSONObject data) throws JSONException {
                long id = data.getLong("layer_id");
                newPkList.add(id);

                return new PoiLayer(
                        data.optLong("layer_id"),
                        data.optString("layer_image"),
                        data.optInt("layer_position"),
                        data.optInt("layer_width"),
                        data.optInt("layer_height"),
                        data.optString("layer_name"),
                        sCurrentConventionId
                );
            }
        }, new Comparable<PoiLayer>() {
            @Override
            public boolean equals(PoiLayer newObject, PoiLayer oldObject) {
                boolean equal = true;

                if(newObject.getId() != oldObject.getId()) { equal = false; }
                if(!newObject.getImage().equals(oldObject.getImage())) { equal = false; }
                if(!newObject.getPosition().equals(oldObject.getPosition())) { equal = false; }
                if(!newObject.getWidth().equals(oldObject.getWidth())) { equal = false; }
                if(!newObject.getHeight().equals(oldObject.getHeight())) { equal = false; }
                if(!newObject.getName().equals(oldObject.getName())) { equal = false; }

                return equal;
            }
        }, sCurrentConventionId);
    }

    /**
     * Brings map points of interest of the current convention in line with the JSON: points are
     * matched by id, inserted when new, rewritten when any compared field differs, and deleted
     * when their id no longer appears.
     */
    private void insertPOI(JSONArray poi) {

        long starttime = System.currentTimeMillis();

        PoiDao poiDao = getDaoSession().getPoiDao();

        long sizeBefore = poiDao.queryBuilder().where(PoiDao.Properties.Convention_id.eq(sCurrentConventionId)).count();

        try {
            List<Poi> oldPOIList = poiDao.queryBuilder().where(PoiDao.Properties.Convention_id.eq(sCurrentConventionId)).list();

            List<Long> newPOIList = new ArrayList<>();
            List<Long> oldPOI = new ArrayList<>();

            // Collects the ids of the points stored for this convention before any change.
            for(int i = 0; i < sizeBefore; i++) {
                oldPOI.add(oldPOIList.get(i).getId());
            }

            List<Poi> poiInsert = new ArrayList<>();
            List<Poi> poiUpdate = new ArrayList<>();

            for (int i = 0; i < poi.length(); i++) {
                JSONObject jsonObject = poi.getJSONObject(i);
                newPOIList.add(jsonObject.getLong("poi_id"));

                Poi poiObject = new Poi(jsonObject.getLong("poi_id"),
                                        jsonObject.optInt("poi_index", i),
                                        jsonObject.optString("poi_name"),
                                        jsonObject.optString("poi_link"),
                                        jsonObject.optInt("poi_y"),
                                        jsonObject.optInt("poi_x"),
                                        jsonObject.optString("poi_type"),
                                        jsonObject.optString("poi_label"),
                                        jsonObject.optString("poi_reference"),
                                        jsonObject.optString("poi_color"),
                                        jsonObject.optLong("location_id"),
                                        jsonObject.optLong("layer_id"),
                                        jsonObject.optLong("convention_id"));

                // The lookup is by id alone, not by convention.
                Poi poiObjectInDB = poiDao.load(poiObject.getId());

                if(poiObjectInDB == null) {
                    //Poi is not in DB yet
                    poiInsert.add(poiObject);
                } else {
                    //Poi is already in DB
                    boolean equal = true;

                    // Location id is not compared, so a change only in location_id does not queue
                    // an update.
                    if (!poiObject.getId().equals(poiObjectInDB.getId())) { equal = false; }
                    if (!poiObject.getName().equals(poiObjectInDB.getName())) { equal = false; }
                    if (!poiObject.getLink().equals(poiObjectInDB.getLink())) { equal = false; }
                    if (!poiObject.getPosition().equals(poiObjectInDB.getPosition())) { equal = false; }
                    if (!poiObject.getX().equals(poiObjectInDB.getX())) { equal = false; }
                    if (!poiObject.getY().equals(poiObjectInDB.getY())) { equal = false; }
                    if (!poiObject.getType().equals(poiObjectInDB.getType())) { equal = false; }
                    if (!poiObject.getLabel().equals(poiObjectInDB.getLabel())) { equal = false; }
                    if (!poiObject.getReference().equals(poiObjectInDB.getReference())) { equal = false; }
                    if (!poiObject.getColor().equals(poiObjectInDB.getColor())) { equal = false; }
                    if (!poiObject.getPoiLayer_id().equals(poiObjectInDB.getPoiLayer_id())) { equal = false; }

                    if (!equal) {
                        poiUpdate.add(poiObject);
                    }
                }
            }

            List<Long> difference = new ArrayList<Long>();
            // Ids reported by getDifferencesListLong between the stored and incoming id lists are
            // deleted within the current convention.
            difference.addAll(Utils.getDifferencesListLong(oldPOI,newPOIList, "POI"));

            long countRemoved = 0;
            for(Long deleteMainCardTypeId : difference) {
                Poi poiDelete = poiDao.queryBuilder()
                                      .where(PoiDao.Properties.Convention_id.eq(sCurrentConventionId), PoiDao.Properties.Id.eq(deleteMainCardTypeId))
                                       .build()
                                       .unique();

                // Only ids that match a stored point are counted as removed.
                if(poiDelete != null) {
                    countRemoved++;
                }

                poiDao.queryBuilder()
                      .where(PoiDao.Properties.Convention_id.eq(sCurrentConventionId), PoiDao.Properties.Id.eq(deleteMainCardTypeId))
                      .buildDelete()
                      .executeDeleteWithoutDetachingEntities();
            }

            // Inserts and updates follow the deletions.
            poiDao.insertInTx(poiInsert);
            poiDao.updateInTx(poiUpdate);

            long endTime = System.currentTimeMillis();
            long countAfter = poiDao.queryBuilder().where(PoiDao.Properties.Convention_id.eq(sCurrentConventionId)).count();
            Log.d(TAG, "InsertPOI ElapsedTime = " + (endTime - starttime) + " | Entities: " + countAfter + " | Inserted: " + poiInsert.size() + " | Updated: " + poiUpdate.size() + " | Deleted: " + countRemoved);

        } catch (JSONException e) {
            Log.ex(e);
        }
    }

    /**
     * Writes one survey parsed from a request: the first entry of votings, its questions and its
     * options, each matched against stored rows by id. Unlike insertSurveyData, deletions are
     * limited to questions of this survey and to answers of the questions in the request, and the
     * convention comes from the voting, not from the static field.
     */
    public void insertSurveyDataFromRequest(List<VotingGeneral> votings, List<VotingQuestions> questions, List<VotingOptions> options) throws JSONException {
        Long starttime = System.currentTimeMillis();

        SurveyDao surveyDao = getDaoSession().getSurveyDao();
        QuestionDao questionDao = getDaoSession().getQuestionDao();
        AnswerDao answerDao = getDaoSession().getAnswerDao();

        List<Long> voting = new ArrayList<>();
        List<Long> voting_question = new ArrayList<>();
        List<Long> voting_option = new ArrayList<>();

        // Only the first voting is used; an empty list throws IndexOutOfBoundsException before
        // anything is written.
        VotingGeneral votingGeneral = votings.get(0);

        // Timestamps are scaled from seconds to milliseconds: 1000 becomes 1000000.
        Long startTime = votingGeneral.getStartTimestamp() * 1000;
        Long endTime = votingGeneral.getEndTimestamp() * 1000;

        // A negative timestamp means no limit and is stored as null: -1 becomes -1000, then null.
        if (startTime < 0) startTime = null;
        if (endTime < 0) endTime = null;
        Long conventionId = votingGeneral.getConventionId();
        // An existing survey keeps its name and send flag; only its times and participation mode
        // are refreshed.
        Survey sameElement = surveyDao.queryBuilder().
                where(SurveyDao.Properties.Id.eq(votingGeneral.getId()), SurveyDao.Properties.Convention_id.eq(conventionId)).unique();
        if (sameElement != null) {
            sameElement.setStart_time(startTime);
            sameElement.setEnd_time(endTime);
            sameElement.setParticipation(votingGeneral.getParticipation());
            surveyDao.update(sameElement);
        } else {
            // A new survey starts with an empty name and as not sent.
            Survey newSurvey = new Survey();
            newSurvey.setId(votingGeneral.getId());
            newSurvey.setStart_time(startTime);
            newSurvey.setEnd_time(endTime);
            newSurvey.setVoting_name("");
            newSurvey.setParticipation(votingGeneral.getParticipation());
            newSurvey.setConvention_id(conventionId);
            newSurvey.setSend(false);
            surveyDao.insertOrReplace(newSurvey);
        }

        List<Question> surveyQuestionInsert = new ArrayList<Question>();
        List<Question> surveyQuestionUpdate = new ArrayList<Question>();

        // Each question is sorted into insert or update by loading the stored row with the same
        // id.
        for (int i = 0; i < questions.size(); i++) {
            VotingQuestions votingQuestionObject = questions.get(i);

            Question surveyQuestionObject = new Question(
                    votingQuestionObject.getId(), //Question id
                    votingQuestionObject.getName(), //Name
                    votingQuestionObject.getType(), //Type
                    votingQuestionObject.getAnswerRequired().equals("yes"), //Answer required
                    votingQuestionObject.getSort(), //Position
                    votingQuestionObject.getVotingId(), //Survey id
                    conventionId
            );

            voting_question.add(surveyQuestionObject.getId());

            Question surveyQuestionInDB = questionDao.load(surveyQuestionObject.getId());

            if (surveyQuestionInDB == null) {
                //Question is not in DB yet
                surveyQuestionInsert.add(surveyQuestionObject);
            } else {
                //Question is already in DB
                boolean equal = true;

                if (!surveyQuestionObject.getName().equals(surveyQuestionInDB.getName())) { equal = false; }
                if (!surveyQuestionObject.getType().equals(surveyQuestionInDB.getType())) { equal = false; }
                if (!(surveyQuestionObject.getAnswer_required() == surveyQuestionInDB.getAnswer_required())) { equal = false; }
                if (!surveyQuestionObject.getPosition().equals(surveyQuestionInDB.getPosition())) { equal = false; }
                if (!(surveyQuestionObject.getSurveyId() == surveyQuestionInDB.getSurveyId())) { equal = false; }
                if (!surveyQuestionObject.getConvention_id().equals(surveyQuestionInDB.getConvention_id())) { equal = false; }

                if (!equal) {
                    surveyQuestionUpdate.add(surveyQuestionObject);
                }
            }
        }

        List<Answer> questionAnswerInsert = new ArrayList<Answer>();
        List<Answer> questionAnswerUpdate = new ArrayList<Answer>();

        // Each option becomes an Answer, sorted into insert or update the same way; required is
        // true only for "yes".
        for (int i = 0; i < options.size(); i++) {
            VotingOptions votingOptionsObject = options.get(i);

            Answer answerObject = new Answer(
                    votingOptionsObject.getId(), //Id
                    votingOptionsObject.getName(), //Name
                    votingOptionsObject.getRequired().equals("yes"), //Required
                    votingOptionsObject.getQuestionId(), //Question id
                    votingOptionsObject.getConventionId()
            );

            voting_option.add(answerObject.getId());

            Answer answerInDB = answerDao.load(answerObject.getId());

            if (answerInDB == null) {
                //Answer is not in DB yet
                questionAnswerInsert.add(answerObject);
            } else {
                //Answer is already in DB
                boolean equal = true;

                if (!answerObject.getName().equals(answerInDB.getName())) { equal = false; }
                if (!(answerObject.getRequired() == answerInDB.getRequired())) { equal = false; }
                if (!(answerObject.getQuestionId() == answerInDB.getQuestionId())) { equal = false; }
                if (!(answerObject.getConvention_id() == answerInDB.getConvention_id())) { equal = false; }

                if (!equal) {
                    questionAnswerUpdate.add(answerObject);
                }
            }
        }


        //collect stored questions of the current survey and remove those missing in the request
        List<Question> surveyQuestions = questionDao.queryBuilder().
                where(QuestionDao.Properties.Convention_id.eq(conventionId), QuestionDao.Properties.SurveyId.eq(votingGeneral.getId())).
                list();
        List<Long> surveyQuestionIds = new ArrayList<Long>();
        for (Question surveyQuestion : surveyQuestions) {
            surveyQuestionIds.add(surveyQuestion.getId());
        }

        List<Long> difference = new ArrayList<>();
        // Ids reported by getDifferencesListLong between the stored question ids and the request's
        // question ids are deleted.
        difference.addAll(Utils.getDifferencesListLong(surveyQuestionIds, voting_question, "SurveyQuestions"));

        long countRemoved = 0;

        for(Long deleteMainCardTypeId : difference) {
            Question questionDelete = questionDao.queryBuilder()
                    .where(QuestionDao.Properties.Convention_id.eq(conventionId), QuestionDao.Properties.Id.eq(deleteMainCardTypeId))
                    .build()
                    .unique();


            if(questionDelete != null) {
                countRemoved++;
            }

            questionDao.queryBuilder()
                    .where(QuestionDao.Properties.Convention_id.eq(conventionId), QuestionDao.Properties.Id.eq(deleteMainCardTypeId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        // Questions are inserted and updated after the deletions.
        questionDao.insertInTx(surveyQuestionInsert);
        questionDao.updateInTx(surveyQuestionUpdate);

        long endTimeSingular = System.currentTimeMillis();
        long countAfter = questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(conventionId)).count();
        Log.d(TAG, "InsertSurveyQuestions ElapsedTime = " + (endTimeSingular - starttime) + " | Entities: " + countAfter + " | Inserted: " + surveyQuestionInsert.size() + " | Updated: " + surveyQuestionUpdate.size() + " | Deleted: " + countRemoved);


        //collect stored answers of the request's questions and remove those missing in the request
        surveyQuestionIds.clear();
        for (Long id :voting_question) {
            List<Answer> answer = answerDao.queryBuilder()
                    .where(AnswerDao.Properties.Convention_id.eq(conventionId), AnswerDao.Properties.QuestionId.eq(id))
                    .list();

            for(Answer object : answer) {
                surveyQuestionIds.add(object.getId());
            }
        }

        difference.clear();
        // Ids reported by getDifferencesListLong between those stored answers and the request's
        // options are deleted.
        difference.addAll(Utils.getDifferencesListLong(surveyQuestionIds, voting_option, "SurveyAnswers"));

        countRemoved = 0;

        for(Long deleteMainCardTypeId : difference) {
            Answer answerDelete = answerDao.queryBuilder()
                    .where(AnswerDao.Properties.Convention_id.eq(conventionId), AnswerDao.Properties.Id.eq(deleteMainCardTypeId))
                    .build()
                    .unique();


            if(answerDelete != null) {
                countRemoved++;
            }

            answerDao.queryBuilder()
                    .where(AnswerDao.Properties.Convention_id.eq(conventionId), AnswerDao.Properties.Id.eq(deleteMainCardTypeId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

        // Answers are inserted and updated after the deletions.
        answerDao.insertInTx(questionAnswerInsert);
        answerDao.updateInTx(questionAnswerUpdate);

        long endTimeSingularOption = System.currentTimeMillis();
        long countAfterOption = answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(conventionId)).count();
        Log.d(TAG, "InsertSurveyAnswers ElapsedTime = " + (endTimeSingularOption - starttime) + " | Entities: " + countAfterOption + " | Inserted: " + questionAnswerInsert.size() + " | Updated: " + questionAnswerUpdate.size() + " | Deleted: " + countRemoved);
    }

    /**
     * Brings the surveys, event-to-voting links, questions and answers of the current convention
     * in line with the four JSON arrays. Every row is matched by id and sorted into insert or
     * update; after all four arrays are read, each table has its missing ids deleted, then its
     * inserts and updates written, in the order surveys, event links, questions, answers.
     */
    private void insertSurveyData(JSONArray surveys, JSONArray questions, JSONArray options, JSONArray events_have_votings) {
        long starttime = System.currentTimeMillis();

        EventsHaveVotingsDao eventsHaveVotingsDao = getDaoSession().getEventsHaveVotingsDao();
        eventsHaveVotingsDao.count();

        QuestionDao questionDao = getDaoSession().getQuestionDao();
        questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(sCurrentConventionId)).count();

        AnswerDao answerDao = getDaoSession().getAnswerDao();
        answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(sCurrentConventionId)).count();

        SurveyDao surveyDao = getDaoSession().getSurveyDao();
        // Row count before the import, used only in the survey log block.
        long sizeSurveyBefore = surveyDao.queryBuilder().where(SurveyDao.Properties.Convention_id.eq(sCurrentConventionId)).count();

        try {
            // The ids of stored questions, answers, event links and surveys for this convention
            // are collected before any change, to find what the JSON no longer lists.
            List<Question> oldQuestionList = questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(sCurrentConventionId)).list();

            List<Long> newQuestionList = new ArrayList<>();
            List<Long> oldQuestion = new ArrayList<>();

            for(Question oldQuestionObject : oldQuestionList) {
                oldQuestion.add(oldQuestionObject.getId());
            }

            List<Question> questionInsert = new ArrayList<Question>();
            List<Question> questionUpdate = new ArrayList<Question>();

            List<Answer> oldAnswerList = answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(sCurrentConventionId)).list();

            List<Long> newAnswerList = new ArrayList<>();
            List<Long> oldAnswer = new ArrayList<>();

            for(Answer oldAnswerObject : oldAnswerList) {
                oldAnswer.add(oldAnswerObject.getId());
            }

            List<Answer> answerInsert = new ArrayList<Answer>();
            List<Answer> answerUpdate = new ArrayList<Answer>();


            List<EventsHaveVotings> oldEventsHaveVotingsList = eventsHaveVotingsDao.queryBuilder().where(EventsHaveVotingsDao.Properties.Convention_id.eq(sCurrentConventionId)).list();

            List<Long> newEventsHaveVotingsList = new ArrayList<>();
            List<Long> oldEventsHaveVotings = new ArrayList<>();

            for(EventsHaveVotings oldEventsHaveVotingsObject : oldEventsHaveVotingsList) {
                oldEventsHaveVotings.add(oldEventsHaveVotingsObject.getId());
            }

            List<EventsHaveVotings> eventHasVotingsInsert = new ArrayList<>();
            List<EventsHaveVotings> eventHasVotingsUpdate = new ArrayList<>();


            List<Survey> oldSurveyList = surveyDao.queryBuilder().where(SurveyDao.Properties.Convention_id.eq(sCurrentConventionId)).list();

            List<Long> newSurveyList = new ArrayList<>();
            List<Long> oldSurvey = new ArrayList<>();

            for(Survey oldSurveyObject : oldSurveyList) {
                oldSurvey.add(oldSurveyObject.getId());
            }

            List<Survey> surveyInsert = new ArrayList<Survey>();
            List<Survey> surveyUpdate = new ArrayList<Survey>();

            for (int i = 0; i < surveys.length(); i++) {
                JSONObject jsonObject = surveys.getJSONObject(i);
                Long voting_id = jsonObject.getLong("voting_id");
                String voting_name = jsonObject.optString("voting_name");
                // A missing time defaults to -1, which scales to -1000 and is then stored as null,
                // meaning no limit.
                Long start_time = jsonObject.optLong("start_time_unix_ts", -1) * 1000;
                Long end_time = jsonObject.optLong("end_time_unix_ts", -1) * 1000;

                if (start_time < 0) start_time = null;
                if (end_time < 0) end_time = null;

                Long convention_id = jsonObject.getLong("convention_id");

                newSurveyList.add(voting_id); //Id
                Boolean isSend = false;
                // A survey without voting_participation gets "once".
                String participation = jsonObject.optString("voting_participation", "once");

                // New and rewritten surveys start as not sent.
                Survey surveyObject = new Survey(voting_id, //Id
                        voting_name, //Voting_name
                        start_time, //Start_time
                        end_time, //End_time
                        isSend, //Isn't send
                        participation,
                        convention_id);

                Survey surveyInDB = surveyDao.load(surveyObject.getId());

                if (surveyInDB == null) {
                    //Survey is not in DB yet
                    surveyInsert.add(surveyObject);
                } else {
                    //Survey is already in DB
                    boolean equal = true;

                    // Times are compared with null in mind: both null is no change, null on one
                    // side only is a change, otherwise the values are compared.
                    if(surveyInDB.getStart_time() == null && surveyObject.getStart_time() == null) {
                        //Do nothing. There is no difference
                    } else {
                        if ((surveyInDB.getStart_time() == null && surveyObject.getStart_time() != null) || (surveyInDB.getStart_time() != null && surveyObject.getStart_time() == null)) {
                            //There is an difference
                            equal = false;
                        } else if(surveyInDB.getStart_time() != null && surveyObject.getStart_time() != null) {
                            if (!surveyObject.getStart_time().equals(surveyInDB.getStart_time())) {
                                equal = false;
                            }
                        }
                    }

                    if(surveyInDB.getEnd_time() == null && surveyObject.getEnd_time() == null) {
                        //Do nothing. There is no difference
                    } else {
                        if ((surveyInDB.getEnd_time() == null && surveyObject.getEnd_time() != null) || (surveyInDB.getEnd_time() != null && surveyObject.getEnd_time() == null)) {
                            //There is an difference
                            equal = false;
                        } else if(surveyInDB.getEnd_time() != null && surveyObject.getEnd_time() != null) {
                            if (!surveyObject.getEnd_time().equals(surveyInDB.getEnd_time())) {
                                equal = false;
                            }
                        }
                    }

                    if(!surveyObject.getVoting_name().equals(surveyInDB.getVoting_name())) { equal = false; }
                    if(!surveyObject.getParticipation().equals(surveyInDB.getParticipation())) { equal = false; }

                    if (!equal) {
                        surveyUpdate.add(surveyObject);
                    }
                }
            }

            // Each event-to-voting row carries its own key, events_have_votings_id, which is
            // matched against stored links of the same convention.
            for (int i = 0; i < events_have_votings.length(); i++) {
                JSONObject jsonObject = events_have_votings.getJSONObject(i);
                long id = jsonObject.getLong("events_have_votings_id");
                long eventId = jsonObject.getLong("event_id");
                long votingId = jsonObject.getLong("voting_id");
                Long conventionId = jsonObject.getLong("convention_id");
                int votingPosition = jsonObject.getInt("voting_position");
                String eventVotingName = jsonObject.getString("event_voting_name");

                newEventsHaveVotingsList.add(id);

                EventsHaveVotings eventHasVoting = new EventsHaveVotings(
                        id,
                        false,
                        eventVotingName,
                        votingPosition,
                        eventId,
                        votingId,
                        conventionId
                        );

                EventsHaveVotings eventHasVotingInDb = eventsHaveVotingsDao.queryBuilder()
                        .where(EventsHaveVotingsDao.Properties.Convention_id.eq(conventionId), EventsHaveVotingsDao.Properties.Id.eq(eventHasVoting.getId()))
                        .build()
                        .unique();

                if(eventHasVotingInDb == null) {
                    //Not in DB yet, insert it
                    eventHasVotingsInsert.add(eventHasVoting);
                } else {
                    boolean equal = true;

                    // Only the event and survey ids are compared, so a change only in the link's
                    // name or position does not queue an update.
                    if(!(eventHasVoting.getEvent_id() == eventHasVotingInDb.getEvent_id())) { equal = false; }
                    if(!(eventHasVoting.getSurveyId() == eventHasVotingInDb.getSurveyId())) { equal = false; }


                    if (!equal) {
                        eventHasVotingsUpdate.add(eventHasVoting);
                    }
                }
            }

            for (int i = 0; i < questions.length(); i++) {
                JSONObject jsonObject = questions.getJSONObject(i);
                long id = jsonObject.getLong("question_id");
                String type = jsonObject.getString("question_type");
                int position = jsonObject.getInt("question_sort");
                // answer_required is true only for "yes".
                Boolean answer_required = jsonObject.getString("answer_required").equals("yes");
                long voting_id = jsonObject.getLong("voting_id");
                Long convention_id = jsonObject.getLong("convention_id");

                newQuestionList.add(id); //Question id
                String name = jsonObject.getString("question_name");


                Question questionObject = new Question(id, //Question id
                        name, //Name
                        type, //Type
                        answer_required, //Answer required
                        position, //Position
                        voting_id, //Survey id
                        convention_id //Convention id
                );

                Question questionInDB = questionDao.load(questionObject.getId());

                if (questionInDB == null) {
                    //Question is not in DB yet
                    questionInsert.add(questionObject);
                } else {
                    //Question is already in DB
                    boolean equal = true;

                    if (!questionObject.getName().equals(questionInDB.getName())) { equal = false; }
                    if (!questionObject.getType().equals(questionInDB.getType())) { equal = false; }
                    if (!(questionObject.getAnswer_required() == questionInDB.getAnswer_required())) { equal = false; }
                    if (!questionObject.getPosition().equals(questionInDB.getPosition())) { equal = false; }
                    if (!(questionObject.getSurveyId() == questionInDB.getSurveyId())) { equal = false; }

                    if (!equal) {
                        questionUpdate.add(questionObject);
                    }
                }
            }

            for (int i = 0; i < options.length(); i++) {
                JSONObject jsonObject = options.getJSONObject(i);
                long id = jsonObject.getLong("option_id");
                long convention_id = jsonObject.getLong("convention_id");

                newAnswerList.add(id); //Option id

                Boolean required;
                // An option without option_required counts as not required; otherwise only "yes"
                // makes it required.
                if(jsonObject.has("option_required")) {
                    required = jsonObject.getString("option_required").equals("yes");
                } else {
                    required = false;
                }

                String name = jsonObject.getString("option_name");
                long question_id = jsonObject.getLong("question_id");

                Answer answerObject = new Answer(id, //Option id
                        name, //Name
                        required, //Required
                        question_id, //Question id
                        convention_id
                );

                Answer answerInDB = answerDao.load(answerObject.getId());

                if (answerInDB == null) {
                    //Answer is not in DB yet
                    answerInsert.add(answerObject);
                } else {
                    //Answer is already in DB
                    boolean equal = true;

                    if (!answerObject.getName().equals(answerInDB.getName())) { equal = false; }
                    if (!(answerObject.getRequired() == answerInDB.getRequired())) { equal = false; }
                    if (!(answerObject.getQuestionId() == answerInDB.getQuestionId())) { equal = false; }

                    if (!equal) {
                        answerUpdate.add(answerObject);
                    }
                }
            }

            List<Long> difference = new ArrayList<Long>();
            // Ids reported by getDifferencesListLong between the stored and incoming survey ids
            // are deleted within the current convention.
            difference.addAll(Utils.getDifferencesListLong(oldSurvey, newSurveyList, "Surveys"));

            long countRemoved = 0;
            for(Long deleteMainCardTypeId : difference) {
                Survey surveyObjectDelete = surveyDao.queryBuilder()
                        .where(SurveyDao.Properties.Convention_id.eq(sCurrentConventionId), SurveyDao.Properties.Id.eq(deleteMainCardTypeId))
                        .build()
                        .unique();

                // Only ids that match a stored survey are counted as removed.
                if(surveyObjectDelete != null) {
                    countRemoved++;
                }

                surveyDao.queryBuilder()
                        .where(SurveyDao.Properties.Convention_id.eq(sCurrentConventionId), SurveyDao.Properties.Id.eq(deleteMainCardTypeId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }

            // Surveys are inserted and updated after their deletions.
            surveyDao.insertInTx(surveyInsert);
            surveyDao.updateInTx(surveyUpdate);

            long endTimePlural = System.currentTimeMillis();
            long afterSurveyCount = surveyDao.queryBuilder().where(SurveyDao.Properties.Convention_id.eq(sCurrentConventionId)).count();
            int sizeSurvey = 0;
            if(sizeSurveyBefore < afterSurveyCount) {
                sizeSurvey = -1;
            } else if(sizeSurveyBefore == afterSurveyCount) {
                sizeSurvey = 0;
            } else {
                sizeSurvey = 1;
            }
            Log.d(TAG, "InsertSurvey ElapsedTime = " + (endTimePlural - starttime) + " | Entities: " + afterSurveyCount + " | Inserted: " + surveyInsert.size() + " | Updated: " + surveyUpdate.size() + " | Deleted: " + countRemoved);


            difference.clear();
            // The same list is cleared and reused for each table's difference.
            difference.addAll(Utils.getDifferencesListLong(oldEventsHaveVotings, newEventsHaveVotingsList, "EventsHaveVotings"));

            countRemoved = 0;
            for(Long deleteEventVoteId : difference) {
                EventsHaveVotings eventVoteDelete = eventsHaveVotingsDao.queryBuilder()
                        .where(EventsHaveVotingsDao.Properties.Convention_id.eq(sCurrentConventionId), EventsHaveVotingsDao.Properties.Id.eq(deleteEventVoteId))
                        .build()
                        .unique();

                if(eventVoteDelete != null) {
                    countRemoved++;
                }

                eventsHaveVotingsDao.queryBuilder()
                        .where(EventsHaveVotingsDao.Properties.Convention_id.eq(sCurrentConventionId), EventsHaveVotingsDao.Properties.Id.eq(deleteEventVoteId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }

            // Event links are inserted and updated after their deletions.
            eventsHaveVotingsDao.insertInTx(eventHasVotingsInsert);
            eventsHaveVotingsDao.updateInTx(eventHasVotingsUpdate);

            long endTimeSecond = System.currentTimeMillis();
            long countAfterEventsHaveVotings = eventsHaveVotingsDao.queryBuilder().where(EventsHaveVotingsDao.Properties.Convention_id.eq(sCurrentConventionId)).count();
            Log.d(TAG, "Insert EventsHaveVotings ElapsedTime = " + (endTimeSecond - starttime) + " | Entities: " + countAfterEventsHaveVotings + " | Inserted: " + eventHasVotingsInsert.size() + " | Updated: " + eventHasVotingsUpdate.size() + " | Deleted: " + countRemoved);


            difference.clear();
            // Question ids reported between the stored and incoming lists are deleted within the
            // current convention.
            difference.addAll(Utils.getDifferencesListLong(oldQuestion, newQuestionList, "SurveyQuestions"));

            countRemoved = 0;

            for(Long deleteMainCardTypeId : difference) {
                Question questionDelete = questionDao.queryBuilder()
                        .where(QuestionDao.Properties.Convention_id.eq(sCurrentConventionId), QuestionDao.Properties.Id.eq(deleteMainCardTypeId))
                        .build()
                        .unique();


                if(questionDelete != null) {
                    countRemoved++;
                }

                questionDao.queryBuilder()
                        .where(QuestionDao.Properties.Convention_id.eq(sCurrentConventionId), QuestionDao.Properties.Id.eq(deleteMainCardTypeId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }

            // Questions are inserted and updated after their deletions.
            questionDao.insertInTx(questionInsert);
            questionDao.updateInTx(questionUpdate);

            long endTimeSingular = System.currentTimeMillis();
            long countAfter = questionDao.queryBuilder().where(QuestionDao.Properties.Convention_id.eq(sCurrentConventionId)).count();
            Log.d(TAG, "InsertSurveyQuestions ElapsedTime = " + (endTimeSingular - starttime) + " | Entities: " + countAfter + " | Inserted: " + questionInsert.size() + " | Updated: " + questionUpdate.size() + " | Deleted: " + countRemoved);


            difference.clear();
            // Answer ids reported between the stored and incoming lists are deleted within the
            // current convention.
            difference.addAll(Utils.getDifferencesListLong(oldAnswer, newAnswerList, "SurveyAnswers"));

            countRemoved = 0;

            for(Long deleteMainCardTypeId : difference) {
                Answer answerDelete = answerDao.queryBuilder()
                        .where(AnswerDao.Properties.Convention_id.eq(sCurrentConventionId), AnswerDao.Properties.Id.eq(deleteMainCardTypeId))
                        .build()
                        .unique();


                if(answerDelete != null) {
                    countRemoved++;
                }

                answerDao.queryBuilder()
                        .where(AnswerDao.Properties.Convention_id.eq(sCurrentConventionId), AnswerDao.Properties.Id.eq(deleteMainCardTypeId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }

            // Answers are inserted and updated last.
            answerDao.insertInTx(answerInsert);
            answerDao.updateInTx(answerUpdate);

            long endTimeSingularOption = System.currentTimeMillis();
            long countAfterOption = answerDao.queryBuilder().where(AnswerDao.Properties.Convention_id.eq(sCurrentConventionId)).count();
            Log.d(TAG, "InsertSurveyAnswers ElapsedTime = " + (endTimeSingularOption - starttime) + " | Entities: " + countAfterOption + " | Inserted: " + answerInsert.size() + " | Updated: " + answerUpdate.size() + " | Deleted: " + countRemoved);
        } catch (JSONException e) {
            Log.ex(e);
        }
    }
}
