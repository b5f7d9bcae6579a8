/*
 * Builds one greenDAO session over a single Database by preparing, for each of 79 entity types, a
 * session-specific DaoConfig copy, a DAO built over that copy, and a registration of the DAO under
 * its entity class. The constructor does this in three passes in a fixed order: configs first,
 * then DAOs, then registration. The order matters because each DAO reads its config's identity
 * scope when it is built, and registerDao stores whatever reference it is given. After
 * construction the session only hands out its DAOs through getters. Its clear() method can empty
 * every identity cache at once and leaves the database rows untouched.
 */
package net.caldetra.mea.model.greenDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DaoConfig entries taken from the constructor's map, one per DAO,
     * each holding this session's identity scope for its entity type. They are kept in fields so
     * that clear() can reach every scope directly. All are final and assigned exactly once, in the
     * constructor's first pass.
     */
    private final DaoConfig ticketDaoConfig;
    private final DaoConfig colorsDaoConfig;
    private final DaoConfig languagesDaoConfig;
    private final DaoConfig whiteListEntryDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig customEventDaoConfig;
    private final DaoConfig dayDaoConfig;
    private final DaoConfig blockCategoryDaoConfig;
    private final DaoConfig blockDaoConfig;
    private final DaoConfig eventRatingDaoConfig;
    private final DaoConfig wallOfIdeaDaoConfig;
    private final DaoConfig woiPostDaoConfig;
    private final DaoConfig woiLikeDaoConfig;
    private final DaoConfig personDaoConfig;
    private final DaoConfig personMetaFieldsDaoConfig;
    private final DaoConfig metaFieldsDaoConfig;
    private final DaoConfig metaFieldOptionsDaoConfig;
    private final DaoConfig personListConfigurationDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig personHasTagsDaoConfig;
    private final DaoConfig answerDaoConfig;
    private final DaoConfig questionDaoConfig;
    private final DaoConfig surveyDaoConfig;
    private final DaoConfig eventsHaveVotingsDaoConfig;
    private final DaoConfig leadQuestionOptionDaoConfig;
    private final DaoConfig leadQuestionDaoConfig;
    private final DaoConfig userGroupDaoConfig;
    private final DaoConfig nomineeCategoryDaoConfig;
    private final DaoConfig nomineeDaoConfig;
    private final DaoConfig photoDaoConfig;
    private final DaoConfig photoAlbumDaoConfig;
    private final DaoConfig sponsorDaoConfig;
    private final DaoConfig sponsorCategoryDaoConfig;
    private final DaoConfig exhibitorDaoConfig;
    private final DaoConfig goodsGroupsDaoConfig;
    private final DaoConfig exhibitorCategoryDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig documentDaoConfig;
    private final DaoConfig quizDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig defaultScheduleEntryDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig customPageDaoConfig;
    private final DaoConfig contextHintDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig poiDaoConfig;
    private final DaoConfig poiLayerDaoConfig;
    private final DaoConfig conventionDaoConfig;
    private final DaoConfig personListSyncDaoConfig;
    private final DaoConfig menuItemsDaoConfig;
    private final DaoConfig dashboardItemsDaoConfig;
    private final DaoConfig notificationsDaoConfig;
    private final DaoConfig reminderDaoConfig;
    private final DaoConfig eventsHaveWallsDaoConfig;
    private final DaoConfig eventsHaveSpeakersDaoConfig;
    private final DaoConfig eventsHaveQuizDaoConfig;
    private final DaoConfig personHasGroupsDaoConfig;
    private final DaoConfig groupIsInGroupDaoConfig;
    private final DaoConfig conventionProfileDaoConfig;
    private final DaoConfig locationsDaoConfig;
    private final DaoConfig sAMLDaoConfig;
    private final DaoConfig matchingListDaoConfig;
    private final DaoConfig fullScreenAdsDaoConfig;
    private final DaoConfig photoHavePhotoAlbumDaoConfig;
    private final DaoConfig exhibitorHaveGoodsGroupsDaoConfig;
    private final DaoConfig exhibitorHaveExhibitorCategoryDaoConfig;
    private final DaoConfig exhibitorHaveDocumentDaoConfig;
    private final DaoConfig exhibitorHaveEventDaoConfig;
    private final DaoConfig newsHaveUserGroupDaoConfig;
    private final DaoConfig blockHaveUserGroupDaoConfig;
    private final DaoConfig blockHaveBlockCategoryDaoConfig;
    private final DaoConfig blockHaveLocationsDaoConfig;
    private final DaoConfig dashboardItemsHaveUserGroupDaoConfig;
    private final DaoConfig menuItemsHaveUserGroupDaoConfig;
    private final DaoConfig contextHintHaveUserGroupDaoConfig;
    private final DaoConfig notificationsHaveUserGroupDaoConfig;
    private final DaoConfig documentHaveUserGroupDaoConfig;
    private final DaoConfig quizHaveUserGroupDaoConfig;
    /**
     * Last config field. Adding an entity type means adding a field here, a clone-and-init pair, a
     * DAO construction, a registerDao call, a clearIdentityScope call and a getter. A forgotten
     * clone leaves a final field unassigned, which the compiler rejects, but a forgotten
     * clearIdentityScope call compiles silently and leaves that cache untouched by clear().
     */
    private final DaoConfig matchingListHaveUserGroupDaoConfig;

    /**
     * The DAOs built over the config copies above, one per entity type. Each is final and created
     * once per session, so a getter returns the same instance for the whole life of the session.
     * That DAO's identity cache is the object held by the matching config field.
     */
    private final TicketDao ticketDao;
    private final ColorsDao colorsDao;
    private final LanguagesDao languagesDao;
    private final WhiteListEntryDao whiteListEntryDao;
    private final EventDao eventDao;
    private final CustomEventDao customEventDao;
    private final DayDao dayDao;
    private final BlockCategoryDao blockCategoryDao;
    private final BlockDao blockDao;
    private final EventRatingDao eventRatingDao;
    private final WallOfIdeaDao wallOfIdeaDao;
    private final WoiPostDao woiPostDao;
    private final WoiLikeDao woiLikeDao;
    private final PersonDao personDao;
    private final PersonMetaFieldsDao personMetaFieldsDao;
    private final MetaFieldsDao metaFieldsDao;
    private final MetaFieldOptionsDao metaFieldOptionsDao;
    private final PersonListConfigurationDao personListConfigurationDao;
    private final TagDao tagDao;
    private final PersonHasTagsDao personHasTagsDao;
    private final AnswerDao answerDao;
    private final QuestionDao questionDao;
    private final SurveyDao surveyDao;
    private final EventsHaveVotingsDao eventsHaveVotingsDao;
    private final LeadQuestionOptionDao leadQuestionOptionDao;
    private final LeadQuestionDao leadQuestionDao;
    private final UserGroupDao userGroupDao;
    private final NomineeCategoryDao nomineeCategoryDao;
    private final NomineeDao nomineeDao;
    private final PhotoDao photoDao;
    private final PhotoAlbumDao photoAlbumDao;
    private final SponsorDao sponsorDao;
    private final SponsorCategoryDao sponsorCategoryDao;
    private final ExhibitorDao exhibitorDao;
    private final GoodsGroupsDao goodsGroupsDao;
    private final ExhibitorCategoryDao exhibitorCategoryDao;
    private final NewsDao newsDao;
    private final DocumentDao documentDao;
    private final QuizDao quizDao;
    private final ChatDao chatDao;
    private final DefaultScheduleEntryDao defaultScheduleEntryDao;
    private final NoteDao noteDao;
    private final CustomPageDao customPageDao;
    private final ContextHintDao contextHintDao;
    private final ProductDao productDao;
    private final PoiDao poiDao;
    private final PoiLayerDao poiLayerDao;
    private final ConventionDao conventionDao;
    private final PersonListSyncDao personListSyncDao;
    private final MenuItemsDao menuItemsDao;
    private final DashboardItemsDao dashboardItemsDao;
    private final NotificationsDao notificationsDao;
    private final ReminderDao reminderDao;
    private final EventsHaveWallsDao eventsHaveWallsDao;
    private final EventsHaveSpeakersDao eventsHaveSpeakersDao;
    private final EventsHaveQuizDao eventsHaveQuizDao;
    private final PersonHasGroupsDao personHasGroupsDao;
    private final GroupIsInGroupDao groupIsInGroupDao;
    private final ConventionProfileDao conventionProfileDao;
    private final LocationsDao locationsDao;
    private final SAMLDao sAMLDao;
    private final MatchingListDao matchingListDao;
    private final FullScreenAdsDao fullScreenAdsDao;
    private final PhotoHavePhotoAlbumDao photoHavePhotoAlbumDao;
    private final ExhibitorHaveGoodsGroupsDao exhibitorHaveGoodsGroupsDao;
    private final ExhibitorHaveExhibitorCategoryDao exhibitorHaveExhibitorCategoryDao;
    private final ExhibitorHaveDocumentDao exhibitorHaveDocumentDao;
    private final ExhibitorHaveEventDao exhibitorHaveEventDao;
    private final NewsHaveUserGroupDao newsHaveUserGroupDao;
    private final BlockHaveUserGroupDao blockHaveUserGroupDao;
    private final BlockHaveBlockCategoryDao blockHaveBlockCategoryDao;
    private final BlockHaveLocationsDao blockHaveLocationsDao;
    private final DashboardItemsHaveUserGroupDao dashboardItemsHaveUserGroupDao;
    private final MenuItemsHaveUserGroupDao menuItemsHaveUserGroupDao;
    private final ContextHintHaveUserGroupDao contextHintHaveUserGroupDao;
    private final NotificationsHaveUserGroupDao notificationsHaveUserGroupDao;
    private final DocumentHaveUserGroupDao documentHaveUserGroupDao;
    private final QuizHaveUserGroupDao quizHaveUserGroupDao;
    /**
     * Leaving out a DAO construction for a new final field is a compile error, but leaving out its
     * registerDao call is not. The getter would still work, while the session's generic entity
     * methods would fail to find a DAO for that entity class.
     */
    private final MatchingListHaveUserGroupDao matchingListHaveUserGroupDao;

    /**
     * The map is keyed by DAO class and must hold a DaoConfig for each of the 79 DAO classes read
     * below. For a missing key, Map.get returns null, the following clone() call throws
     * NullPointerException, and no session is returned. The map's configs are not modified here,
     * because each one is cloned before an identity scope is set on it, so one map can back many
     * sessions. The same type applies to every DAO alike and decides whether entities are cached
     * by key.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for session-level work such as
        // running transactions. Java requires the superclass constructor to run before any other
        // statement, so no config or DAO exists yet at this point.
        super(db);

        // Worked case for one entity: with type Session, the TicketDao config from the map is
        // cloned and only the clone receives a fresh cache. A second DaoSession built from the
        // same map clones again and gets a separate cache, so the same ticket row loaded in both
        // sessions yields two distinct objects.
        ticketDaoConfig = daoConfigMap.get(TicketDao.class).clone();
        // With IdentityScopeType.Session, greenDAO picks a long-keyed cache when the entity's key
        // is numeric and an object-keyed cache otherwise. With None, the scope is set to null and
        // the DAO does no caching. This call must come before the DAO for this config is
        // constructed in the second pass.
        ticketDaoConfig.initIdentityScope(type);

        colorsDaoConfig = daoConfigMap.get(ColorsDao.class).clone();
        colorsDaoConfig.initIdentityScope(type);

        languagesDaoConfig = daoConfigMap.get(LanguagesDao.class).clone();
        languagesDaoConfig.initIdentityScope(type);

        whiteListEntryDaoConfig = daoConfigMap.get(WhiteListEntryDao.class).clone();
        whiteListEntryDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        customEventDaoConfig = daoConfigMap.get(CustomEventDao.class).clone();
        customEventDaoConfig.initIdentityScope(type);

        dayDaoConfig = daoConfigMap.get(DayDao.class).clone();
        dayDaoConfig.initIdentityScope(type);

        blockCategoryDaoConfig = daoConfigMap.get(BlockCategoryDao.class).clone();
        blockCategoryDaoConfig.initIdentityScope(type);

        blockDaoConfig = daoConfigMap.get(BlockDao.class).clone();
        blockDaoConfig.initIdentityScope(type);

        eventRatingDaoConfig = daoConfigMap.get(EventRatingDao.class).clone();
        eventRatingDaoConfig.initIdentityScope(type);

        wallOfIdeaDaoConfig = daoConfigMap.get(WallOfIdeaDao.class).clone();
        wallOfIdeaDaoConfig.initIdentityScope(type);

        woiPostDaoConfig = daoConfigMap.get(WoiPostDao.class).clone();
        woiPostDaoConfig.initIdentityScope(type);

        woiLikeDaoConfig = daoConfigMap.get(WoiLikeDao.class).clone();
        woiLikeDaoConfig.initIdentityScope(type);

        // Same clone-then-init pair as the others. The pairs do not depend on one another, so
        // their relative order is free; what matters is that every pair runs before the DAO
        // construction pass.
        personDaoConfig = daoConfigMap.get(PersonDao.class).clone();
        personDaoConfig.initIdentityScope(type);

        personMetaFieldsDaoConfig = daoConfigMap.get(PersonMetaFieldsDao.class).clone();
        personMetaFieldsDaoConfig.initIdentityScope(type);

        metaFieldsDaoConfig = daoConfigMap.get(MetaFieldsDao.class).clone();
        metaFieldsDaoConfig.initIdentityScope(type);

        metaFieldOptionsDaoConfig = daoConfigMap.get(MetaFieldOptionsDao.class).clone();
        metaFieldOptionsDaoConfig.initIdentityScope(type);

        personListConfigurationDaoConfig = daoConfigMap.get(PersonListConfigurationDao.class).clone();
        personListConfigurationDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        personHasTagsDaoConfig = daoConfigMap.get(PersonHasTagsDao.class).clone();
        personHasTagsDaoConfig.initIdentityScope(type);

        answerDaoConfig = daoConfigMap.get(AnswerDao.class).clone();
        answerDaoConfig.initIdentityScope(type);

        questionDaoConfig = daoConfigMap.get(QuestionDao.class).clone();
        questionDaoConfig.initIdentityScope(type);

        surveyDaoConfig = daoConfigMap.get(SurveyDao.class).clone();
        surveyDaoConfig.initIdentityScope(type);

        eventsHaveVotingsDaoConfig = daoConfigMap.get(EventsHaveVotingsDao.class).clone();
        eventsHaveVotingsDaoConfig.initIdentityScope(type);

        leadQuestionOptionDaoConfig = daoConfigMap.get(LeadQuestionOptionDao.class).clone();
        leadQuestionOptionDaoConfig.initIdentityScope(type);

        leadQuestionDaoConfig = daoConfigMap.get(LeadQuestionDao.class).clone();
        leadQuestionDaoConfig.initIdentityScope(type);

        // Count check: there are 79 config fields, 79 clone-and-init pairs, 79 DAOs, 79
        // registerDao calls, 79 clearIdentityScope calls and 79 getters. These pairs are where
        // each config's scope is created for this session.
        userGroupDaoConfig = daoConfigMap.get(UserGroupDao.class).clone();
        userGroupDaoConfig.initIdentityScope(type);

        nomineeCategoryDaoConfig = daoConfigMap.get(NomineeCategoryDao.class).clone();
        nomineeCategoryDaoConfig.initIdentityScope(type);

        nomineeDaoConfig = daoConfigMap.get(NomineeDao.class).clone();
        nomineeDaoConfig.initIdentityScope(type);

        photoDaoConfig = daoConfigMap.get(PhotoDao.class).clone();
        photoDaoConfig.initIdentityScope(type);

        photoAlbumDaoConfig = daoConfigMap.get(PhotoAlbumDao.class).clone();
        photoAlbumDaoConfig.initIdentityScope(type);

        sponsorDaoConfig = daoConfigMap.get(SponsorDao.class).clone();
        sponsorDaoConfig.initIdentityScope(type);

        sponsorCategoryDaoConfig = daoConfigMap.get(SponsorCategoryDao.class).clone();
        sponsorCategoryDaoConfig.initIdentityScope(type);

        exhibitorDaoConfig = daoConfigMap.get(ExhibitorDao.class).clone();
        exhibitorDaoConfig.initIdentityScope(type);

        goodsGroupsDaoConfig = daoConfigMap.get(GoodsGroupsDao.class).clone();
        goodsGroupsDaoConfig.initIdentityScope(type);

        exhibitorCategoryDaoConfig = daoConfigMap.get(ExhibitorCategoryDao.class).clone();
        exhibitorCategoryDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        documentDaoConfig = daoConfigMap.get(DocumentDao.class).clone();
        documentDaoConfig.initIdentityScope(type);

        quizDaoConfig = daoConfigMap.get(QuizDao.class).clone();
        quizDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        defaultScheduleEntryDaoConfig = daoConfigMap.get(DefaultScheduleEntryDao.class).clone();
        defaultScheduleEntryDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        customPageDaoConfig = daoConfigMap.get(CustomPageDao.class).clone();
        customPageDaoConfig.initIdentityScope(type);

        contextHintDaoConfig = daoConfigMap.get(ContextHintDao.class).clone();
        contextHintDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        poiDaoConfig = daoConfigMap.get(PoiDao.class).clone();
        poiDaoConfig.initIdentityScope(type);

        poiLayerDaoConfig = daoConfigMap.get(PoiLayerDao.class).clone();
        poiLayerDaoConfig.initIdentityScope(type);

        conventionDaoConfig = daoConfigMap.get(ConventionDao.class).clone();
        conventionDaoConfig.initIdentityScope(type);

        personListSyncDaoConfig = daoConfigMap.get(PersonListSyncDao.class).clone();
        personListSyncDaoConfig.initIdentityScope(type);

        menuItemsDaoConfig = daoConfigMap.get(MenuItemsDao.class).clone();
        menuItemsDaoConfig.initIdentityScope(type);

        dashboardItemsDaoConfig = daoConfigMap.get(DashboardItemsDao.class).clone();
        dashboardItemsDaoConfig.initIdentityScope(type);

        notificationsDaoConfig = daoConfigMap.get(NotificationsDao.class).clone();
        notificationsDaoConfig.initIdentityScope(type);

        reminderDaoConfig = daoConfigMap.get(ReminderDao.class).clone();
        reminderDaoConfig.initIdentityScope(type);

        eventsHaveWallsDaoConfig = daoConfigMap.get(EventsHaveWallsDao.class).clone();
        eventsHaveWallsDaoConfig.initIdentityScope(type);

        eventsHaveSpeakersDaoConfig = daoConfigMap.get(EventsHaveSpeakersDao.class).clone();
        eventsHaveSpeakersDaoConfig.initIdentityScope(type);

        eventsHaveQuizDaoConfig = daoConfigMap.get(EventsHaveQuizDao.class).clone();
        eventsHaveQuizDaoConfig.initIdentityScope(type);

        personHasGroupsDaoConfig = daoConfigMap.get(PersonHasGroupsDao.class).clone();
        personHasGroupsDaoConfig.initIdentityScope(type);

        groupIsInGroupDaoConfig = daoConfigMap.get(GroupIsInGroupDao.class).clone();
        groupIsInGroupDaoConfig.initIdentityScope(type);

        conventionProfileDaoConfig = daoConfigMap.get(ConventionProfileDao.class).clone();
        conventionProfileDaoConfig.initIdentityScope(type);

        locationsDaoConfig = daoConfigMap.get(LocationsDao.class).clone();
        locationsDaoConfig.initIdentityScope(type);

        // As with every pair, an exception from clone or initIdentityScope propagates out of the
        // constructor and no session is returned. One example is greenDAO rejecting an identity
        // scope type it does not handle with an IllegalArgumentException.
        sAMLDaoConfig = daoConfigMap.get(SAMLDao.class).clone();
        sAMLDaoConfig.initIdentityScope(type);

        matchingListDaoConfig = daoConfigMap.get(MatchingListDao.class).clone();
        matchingListDaoConfig.initIdentityScope(type);

        fullScreenAdsDaoConfig = daoConfigMap.get(FullScreenAdsDao.class).clone();
        fullScreenAdsDaoConfig.initIdentityScope(type);

        photoHavePhotoAlbumDaoConfig = daoConfigMap.get(PhotoHavePhotoAlbumDao.class).clone();
        photoHavePhotoAlbumDaoConfig.initIdentityScope(type);

        exhibitorHaveGoodsGroupsDaoConfig = daoConfigMap.get(ExhibitorHaveGoodsGroupsDao.class).clone();
        exhibitorHaveGoodsGroupsDaoConfig.initIdentityScope(type);

        exhibitorHaveExhibitorCategoryDaoConfig = daoConfigMap.get(ExhibitorHaveExhibitorCategoryDao.class).clone();
        exhibitorHaveExhibitorCategoryDaoConfig.initIdentityScope(type);

        exhibitorHaveDocumentDaoConfig = daoConfigMap.get(ExhibitorHaveDocumentDao.class).clone();
        exhibitorHaveDocumentDaoConfig.initIdentityScope(type);

        exhibitorHaveEventDaoConfig = daoConfigMap.get(ExhibitorHaveEventDao.class).clone();
        exhibitorHaveEventDaoConfig.initIdentityScope(type);

        newsHaveUserGroupDaoConfig = daoConfigMap.get(NewsHaveUserGroupDao.class).clone();
        newsHaveUserGroupDaoConfig.initIdentityScope(type);

        blockHaveUserGroupDaoConfig = daoConfigMap.get(BlockHaveUserGroupDao.class).clone();
        blockHaveUserGroupDaoConfig.initIdentityScope(type);

        blockHaveBlockCategoryDaoConfig = daoConfigMap.get(BlockHaveBlockCategoryDao.class).clone();
        blockHaveBlockCategoryDaoConfig.initIdentityScope(type);

        blockHaveLocationsDaoConfig = daoConfigMap.get(BlockHaveLocationsDao.class).clone();
        blockHaveLocationsDaoConfig.initIdentityScope(type);

        dashboardItemsHaveUserGroupDaoConfig = daoConfigMap.get(DashboardItemsHaveUserGroupDao.class).clone();
        dashboardItemsHaveUserGroupDaoConfig.initIdentityScope(type);

        menuItemsHaveUserGroupDaoConfig = daoConfigMap.get(MenuItemsHaveUserGroupDao.class).clone();
        menuItemsHaveUserGroupDaoConfig.initIdentityScope(type);

        contextHintHaveUserGroupDaoConfig = daoConfigMap.get(ContextHintHaveUserGroupDao.class).clone();
        contextHintHaveUserGroupDaoConfig.initIdentityScope(type);

        notificationsHaveUserGroupDaoConfig = daoConfigMap.get(NotificationsHaveUserGroupDao.class).clone();
        notificationsHaveUserGroupDaoConfig.initIdentityScope(type);

        documentHaveUserGroupDaoConfig = daoConfigMap.get(DocumentHaveUserGroupDao.class).clone();
        documentHaveUserGroupDaoConfig.initIdentityScope(type);

        quizHaveUserGroupDaoConfig = daoConfigMap.get(QuizHaveUserGroupDao.class).clone();
        quizHaveUserGroupDaoConfig.initIdentityScope(type);

        // Last clone-and-init pair. After it every config field is assigned and carries the scope
        // chosen by type, which is the state the DAO constructors below rely on.
        matchingListHaveUserGroupDaoConfig = daoConfigMap.get(MatchingListHaveUserGroupDao.class).clone();
        matchingListHaveUserGroupDaoConfig.initIdentityScope(type);

        // Second pass: each DAO is built over its session-specific config and handed this session.
        // Only the config fields are sure to be assigned here. DAO fields later in this pass are
        // still null, so a DAO that reached another DAO through the session during its own
        // construction could get null.
        ticketDao = new TicketDao(ticketDaoConfig, this);
        colorsDao = new ColorsDao(colorsDaoConfig, this);
        languagesDao = new LanguagesDao(languagesDaoConfig, this);
        whiteListEntryDao = new WhiteListEntryDao(whiteListEntryDaoConfig, this);
        // If a clone-and-init pair were moved below its DAO construction, that DAO would capture
        // no cache and run uncached even when type is Session, because the DAO reads the scope
        // once, when it is built.
        eventDao = new EventDao(eventDaoConfig, this);
        customEventDao = new CustomEventDao(customEventDaoConfig, this);
        dayDao = new DayDao(dayDaoConfig, this);
        blockCategoryDao = new BlockCategoryDao(blockCategoryDaoConfig, this);
        blockDao = new BlockDao(blockDaoConfig, this);
        eventRatingDao = new EventRatingDao(eventRatingDaoConfig, this);
        wallOfIdeaDao = new WallOfIdeaDao(wallOfIdeaDaoConfig, this);
        woiPostDao = new WoiPostDao(woiPostDaoConfig, this);
        woiLikeDao = new WoiLikeDao(woiLikeDaoConfig, this);
        // Each DAO keeps the scope object from its config rather than a copy of it. When clear()
        // empties personDaoConfig's scope, personDao sees the emptied cache at once, without being
        // rebuilt.
        personDao = new PersonDao(personDaoConfig, this);
        personMetaFieldsDao = new PersonMetaFieldsDao(personMetaFieldsDaoConfig, this);
        metaFieldsDao = new MetaFieldsDao(metaFieldsDaoConfig, this);
        metaFieldOptionsDao = new MetaFieldOptionsDao(metaFieldOptionsDaoConfig, this);
        personListConfigurationDao = new PersonListConfigurationDao(personListConfigurationDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        personHasTagsDao = new PersonHasTagsDao(personHasTagsDaoConfig, this);
        answerDao = new AnswerDao(answerDaoConfig, this);
        questionDao = new QuestionDao(questionDaoConfig, this);
        surveyDao = new SurveyDao(surveyDaoConfig, this);
        eventsHaveVotingsDao = new EventsHaveVotingsDao(eventsHaveVotingsDaoConfig, this);
        leadQuestionOptionDao = new LeadQuestionOptionDao(leadQuestionOptionDaoConfig, this);
        leadQuestionDao = new LeadQuestionDao(leadQuestionDaoConfig, this);
        userGroupDao = new UserGroupDao(userGroupDaoConfig, this);
        nomineeCategoryDao = new NomineeCategoryDao(nomineeCategoryDaoConfig, this);
        nomineeDao = new NomineeDao(nomineeDaoConfig, this);
        photoDao = new PhotoDao(photoDaoConfig, this);
        photoAlbumDao = new PhotoAlbumDao(photoAlbumDaoConfig, this);
        sponsorDao = new SponsorDao(sponsorDaoConfig, this);
        sponsorCategoryDao = new SponsorCategoryDao(sponsorCategoryDaoConfig, this);
        exhibitorDao = new ExhibitorDao(exhibitorDaoConfig, this);
        goodsGroupsDao = new GoodsGroupsDao(goodsGroupsDaoConfig, this);
        exhibitorCategoryDao = new ExhibitorCategoryDao(exhibitorCategoryDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        documentDao = new DocumentDao(documentDaoConfig, this);
        quizDao = new QuizDao(quizDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        defaultScheduleEntryDao = new DefaultScheduleEntryDao(defaultScheduleEntryDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        customPageDao = new CustomPageDao(customPageDaoConfig, this);
        contextHintDao = new ContextHintDao(contextHintDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        poiDao = new PoiDao(poiDaoConfig, this);
        poiLayerDao = new PoiLayerDao(poiLayerDaoConfig, this);
        conventionDao = new ConventionDao(conventionDaoConfig, this);
        personListSyncDao = new PersonListSyncDao(personListSyncDaoConfig, this);
        menuItemsDao = new MenuItemsDao(menuItemsDaoConfig, this);
        dashboardItemsDao = new DashboardItemsDao(dashboardItemsDaoConfig, this);
        notificationsDao = new NotificationsDao(notificationsDaoConfig, this);
        reminderDao = new ReminderDao(reminderDaoConfig, this);
        eventsHaveWallsDao = new EventsHaveWallsDao(eventsHaveWallsDaoConfig, this);
        eventsHaveSpeakersDao = new EventsHaveSpeakersDao(eventsHaveSpeakersDaoConfig, this);
        eventsHaveQuizDao = new EventsHaveQuizDao(eventsHaveQuizDaoConfig, this);
        personHasGroupsDao = new PersonHasGroupsDao(personHasGroupsDaoConfig, this);
        groupIsInGroupDao = new GroupIsInGroupDao(groupIsInGroupDaoConfig, this);
        conventionProfileDao = new ConventionProfileDao(conventionProfileDaoConfig, this);
        locationsDao = new LocationsDao(locationsDaoConfig, this);
        sAMLDao = new SAMLDao(sAMLDaoConfig, this);
        matchingListDao = new MatchingListDao(matchingListDaoConfig, this);
        fullScreenAdsDao = new FullScreenAdsDao(fullScreenAdsDaoConfig, this);
        photoHavePhotoAlbumDao = new PhotoHavePhotoAlbumDao(photoHavePhotoAlbumDaoConfig, this);
        exhibitorHaveGoodsGroupsDao = new ExhibitorHaveGoodsGroupsDao(exhibitorHaveGoodsGroupsDaoConfig, this);
        exhibitorHaveExhibitorCategoryDao = new ExhibitorHaveExhibitorCategoryDao(exhibitorHaveExhibitorCategoryDaoConfig, this);
        exhibitorHaveDocumentDao = new ExhibitorHaveDocumentDao(exhibitorHaveDocumentDaoConfig, this);
        exhibitorHaveEventDao = new ExhibitorHaveEventDao(exhibitorHaveEventDaoConfig, this);
        newsHaveUserGroupDao = new NewsHaveUserGroupDao(newsHaveUserGroupDaoConfig, this);
        blockHaveUserGroupDao = new BlockHaveUserGroupDao(blockHaveUserGroupDaoConfig, this);
        blockHaveBlockCategoryDao = new BlockHaveBlockCategoryDao(blockHaveBlockCategoryDaoConfig, this);
        blockHaveLocationsDao = new BlockHaveLocationsDao(blockHaveLocationsDaoConfig, this);
        dashboardItemsHaveUserGroupDao = new DashboardItemsHaveUserGroupDao(dashboardItemsHaveUserGroupDaoConfig, this);
        menuItemsHaveUserGroupDao = new MenuItemsHaveUserGroupDao(menuItemsHaveUserGroupDaoConfig, this);
        contextHintHaveUserGroupDao = new ContextHintHaveUserGroupDao(contextHintHaveUserGroupDaoConfig, this);
        notificationsHaveUserGroupDao = new NotificationsHaveUserGroupDao(notificationsHaveUserGroupDaoConfig, this);
        documentHaveUserGroupDao = new DocumentHaveUserGroupDao(documentHaveUserGroupDaoConfig, this);
        quizHaveUserGroupDao = new QuizHaveUserGroupDao(quizHaveUserGroupDaoConfig, this);
        // Last DAO built. Every DAO field is now assigned, so the registration pass below cannot
        // store a null DAO for any entity class.
        matchingListHaveUserGroupDao = new MatchingListHaveUserGroupDao(matchingListHaveUserGroupDaoConfig, this);

        // Third pass: registerDao maps each entity class to its DAO inside AbstractDaoSession. The
        // session's generic methods, such as insert, update, delete and load, use that map to pick
        // the DAO from an entity's class. The key here is the entity class, while the config map
        // above is keyed by DAO class; the two must agree on which entity each DAO serves.
        registerDao(Ticket.class, ticketDao);
        registerDao(Colors.class, colorsDao);
        registerDao(Languages.class, languagesDao);
        registerDao(WhiteListEntry.class, whiteListEntryDao);
        // Registering the same entity class twice would replace the earlier DAO in the session's
        // map without error, and each entity class appears once in this list.
        registerDao(Event.class, eventDao);
        registerDao(CustomEvent.class, customEventDao);
        registerDao(Day.class, dayDao);
        registerDao(BlockCategory.class, blockCategoryDao);
        registerDao(Block.class, blockDao);
        registerDao(EventRating.class, eventRatingDao);
        registerDao(WallOfIdea.class, wallOfIdeaDao);
        registerDao(WoiPost.class, woiPostDao);
        registerDao(WoiLike.class, woiLikeDao);
        // A generic session load for Person.class goes through the DAO registered here, which is
        // the same personDao the getter returns. Both routes therefore share one cache and return
        // the same object for the same key.
        registerDao(Person.class, personDao);
        registerDao(PersonMetaFields.class, personMetaFieldsDao);
        registerDao(MetaFields.class, metaFieldsDao);
        registerDao(MetaFieldOptions.class, metaFieldOptionsDao);
        registerDao(PersonListConfiguration.class, personListConfigurationDao);
        registerDao(Tag.class, tagDao);
        registerDao(PersonHasTags.class, personHasTagsDao);
        registerDao(Answer.class, answerDao);
        registerDao(Question.class, questionDao);
        registerDao(Survey.class, surveyDao);
        registerDao(EventsHaveVotings.class, eventsHaveVotingsDao);
        registerDao(LeadQuestionOption.class, leadQuestionOptionDao);
        registerDao(LeadQuestion.class, leadQuestionDao);
        registerDao(UserGroup.class, userGroupDao);
        registerDao(NomineeCategory.class, nomineeCategoryDao);
        registerDao(Nominee.class, nomineeDao);
        registerDao(Photo.class, photoDao);
        registerDao(PhotoAlbum.class, photoAlbumDao);
        registerDao(Sponsor.class, sponsorDao);
        registerDao(SponsorCategory.class, sponsorCategoryDao);
        registerDao(Exhibitor.class, exhibitorDao);
        registerDao(GoodsGroups.class, goodsGroupsDao);
        registerDao(ExhibitorCategory.class, exhibitorCategoryDao);
        registerDao(News.class, newsDao);
        registerDao(Document.class, documentDao);
        registerDao(Quiz.class, quizDao);
        registerDao(Chat.class, chatDao);
        registerDao(DefaultScheduleEntry.class, defaultScheduleEntryDao);
        registerDao(Note.class, noteDao);
        registerDao(CustomPage.class, customPageDao);
        registerDao(ContextHint.class, contextHintDao);
        registerDao(Product.class, productDao);
        registerDao(Poi.class, poiDao);
        registerDao(PoiLayer.class, poiLayerDao);
        registerDao(Convention.class, conventionDao);
        registerDao(PersonListSync.class, personListSyncDao);
        registerDao(MenuItems.class, menuItemsDao);
        registerDao(DashboardItems.class, dashboardItemsDao);
        registerDao(Notifications.class, notificationsDao);
        registerDao(Reminder.class, reminderDao);
        registerDao(EventsHaveWalls.class, eventsHaveWallsDao);
        registerDao(EventsHaveSpeakers.class, eventsHaveSpeakersDao);
        registerDao(EventsHaveQuiz.class, eventsHaveQuizDao);
        registerDao(PersonHasGroups.class, personHasGroupsDao);
        registerDao(GroupIsInGroup.class, groupIsInGroupDao);
        registerDao(ConventionProfile.class, conventionProfileDao);
        registerDao(Locations.class, locationsDao);
        registerDao(SAML.class, sAMLDao);
        registerDao(MatchingList.class, matchingListDao);
        registerDao(FullScreenAds.class, fullScreenAdsDao);
        registerDao(PhotoHavePhotoAlbum.class, photoHavePhotoAlbumDao);
        registerDao(ExhibitorHaveGoodsGroups.class, exhibitorHaveGoodsGroupsDao);
        registerDao(ExhibitorHaveExhibitorCategory.class, exhibitorHaveExhibitorCategoryDao);
        registerDao(ExhibitorHaveDocument.class, exhibitorHaveDocumentDao);
        registerDao(ExhibitorHaveEvent.class, exhibitorHaveEventDao);
        registerDao(NewsHaveUserGroup.class, newsHaveUserGroupDao);
        registerDao(BlockHaveUserGroup.class, blockHaveUserGroupDao);
        registerDao(BlockHaveBlockCategory.class, blockHaveBlockCategoryDao);
        registerDao(BlockHaveLocations.class, blockHaveLocationsDao);
        registerDao(DashboardItemsHaveUserGroup.class, dashboardItemsHaveUserGroupDao);
        registerDao(MenuItemsHaveUserGroup.class, menuItemsHaveUserGroupDao);
        registerDao(ContextHintHaveUserGroup.class, contextHintHaveUserGroupDao);
        registerDao(NotificationsHaveUserGroup.class, notificationsHaveUserGroupDao);
        registerDao(DocumentHaveUserGroup.class, documentHaveUserGroupDao);
        registerDao(QuizHaveUserGroup.class, quizHaveUserGroupDao);
        // After the last registration the session is fully built. No other method in this class
        // assigns a field, and all fields are final.
        registerDao(MatchingListHaveUserGroup.class, matchingListHaveUserGroupDao);
    }
    
    /**
     * Empties the identity cache of all 79 configs, so later reads build fresh entity objects from
     * the database instead of returning cached instances. It deletes no rows and does nothing to
     * objects callers already hold; those objects simply stop being the ones lookups return. With
     * IdentityScopeType.None every scope is null, so every call here does nothing.
     */
    public void clear() {
        // Each call clears one config's scope in place, and the matching DAO holds the same scope
        // object, so no DAO has to be told. The order of calls does not matter, but a config left
        // out of this list would keep serving previously cached entities after clear().
        ticketDaoConfig.clearIdentityScope();
        colorsDaoConfig.clearIdentityScope();
        languagesDaoConfig.clearIdentityScope();
        whiteListEntryDaoConfig.clearIdentityScope();
        eventDaoConfig.clearIdentityScope();
        customEventDaoConfig.clearIdentityScope();
        dayDaoConfig.clearIdentityScope();
        blockCategoryDaoConfig.clearIdentityScope();
        blockDaoConfig.clearIdentityScope();
        eventRatingDaoConfig.clearIdentityScope();
        wallOfIdeaDaoConfig.clearIdentityScope();
        woiPostDaoConfig.clearIdentityScope();
        woiLikeDaoConfig.clearIdentityScope();
        personDaoConfig.clearIdentityScope();
        personMetaFieldsDaoConfig.clearIdentityScope();
        metaFieldsDaoConfig.clearIdentityScope();
        metaFieldOptionsDaoConfig.clearIdentityScope();
        personListConfigurationDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        personHasTagsDaoConfig.clearIdentityScope();
        answerDaoConfig.clearIdentityScope();
        questionDaoConfig.clearIdentityScope();
        surveyDaoConfig.clearIdentityScope();
        eventsHaveVotingsDaoConfig.clearIdentityScope();
        leadQuestionOptionDaoConfig.clearIdentityScope();
        leadQuestionDaoConfig.clearIdentityScope();
        userGroupDaoConfig.clearIdentityScope();
        nomineeCategoryDaoConfig.clearIdentityScope();
        nomineeDaoConfig.clearIdentityScope();
        photoDaoConfig.clearIdentityScope();
        photoAlbumDaoConfig.clearIdentityScope();
        sponsorDaoConfig.clearIdentityScope();
        sponsorCategoryDaoConfig.clearIdentityScope();
        exhibitorDaoConfig.clearIdentityScope();
        goodsGroupsDaoConfig.clearIdentityScope();
        exhibitorCategoryDaoConfig.clearIdentityScope();
        newsDaoConfig.clearIdentityScope();
        documentDaoConfig.clearIdentityScope();
        quizDaoConfig.clearIdentityScope();
        chatDaoConfig.clearIdentityScope();
        // Scopes are cleared one after another, with no lock spanning all of them. A read running
        // on another thread at the same time may still get a cached object from a scope this loop
        // has not reached yet.
        defaultScheduleEntryDaoConfig.clearIdentityScope();
        noteDaoConfig.clearIdentityScope();
        customPageDaoConfig.clearIdentityScope();
        contextHintDaoConfig.clearIdentityScope();
        productDaoConfig.clearIdentityScope();
        poiDaoConfig.clearIdentityScope();
        poiLayerDaoConfig.clearIdentityScope();
        conventionDaoConfig.clearIdentityScope();
        personListSyncDaoConfig.clearIdentityScope();
        menuItemsDaoConfig.clearIdentityScope();
        dashboardItemsDaoConfig.clearIdentityScope();
        notificationsDaoConfig.clearIdentityScope();
        reminderDaoConfig.clearIdentityScope();
        eventsHaveWallsDaoConfig.clearIdentityScope();
        eventsHaveSpeakersDaoConfig.clearIdentityScope();
        eventsHaveQuizDaoConfig.clearIdentityScope();
        personHasGroupsDaoConfig.clearIdentityScope();
        groupIsInGroupDaoConfig.clearIdentityScope();
        conventionProfileDaoConfig.clearIdentityScope();
        locationsDaoConfig.clearIdentityScope();
        sAMLDaoConfig.clearIdentityScope();
        matchingListDaoConfig.clearIdentityScope();
        fullScreenAdsDaoConfig.clearIdentityScope();
        photoHavePhotoAlbumDaoConfig.clearIdentityScope();
        exhibitorHaveGoodsGroupsDaoConfig.clearIdentityScope();
        exhibitorHaveExhibitorCategoryDaoConfig.clearIdentityScope();
        exhibitorHaveDocumentDaoConfig.clearIdentityScope();
        exhibitorHaveEventDaoConfig.clearIdentityScope();
        newsHaveUserGroupDaoConfig.clearIdentityScope();
        blockHaveUserGroupDaoConfig.clearIdentityScope();
        blockHaveBlockCategoryDaoConfig.clearIdentityScope();
        blockHaveLocationsDaoConfig.clearIdentityScope();
        dashboardItemsHaveUserGroupDaoConfig.clearIdentityScope();
        menuItemsHaveUserGroupDaoConfig.clearIdentityScope();
        contextHintHaveUserGroupDaoConfig.clearIdentityScope();
        notificationsHaveUserGroupDaoConfig.clearIdentityScope();
        documentHaveUserGroupDaoConfig.clearIdentityScope();
        quizHaveUserGroupDaoConfig.clearIdentityScope();
        // Last scope cleared. The list matches the config fields one for one: 79 calls for 79
        // configs.
        matchingListHaveUserGroupDaoConfig.clearIdentityScope();
    }

    /**
     * Getters return the final DAO fields built in the constructor, so each call yields the same
     * DAO instance and that session's cache. DAOs taken from two different sessions have separate
     * caches for the same entity type.
     */
    public TicketDao getTicketDao() {
        return ticketDao;
    }

    public ColorsDao getColorsDao() {
        return colorsDao;
    }

    public LanguagesDao getLanguagesDao() {
        return languagesDao;
    }

    public WhiteListEntryDao getWhiteListEntryDao() {
        return whiteListEntryDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public CustomEventDao getCustomEventDao() {
        return customEventDao;
    }

    public DayDao getDayDao() {
        return dayDao;
    }

    public BlockCategoryDao getBlockCategoryDao() {
        return blockCategoryDao;
    }

    public BlockDao getBlockDao() {
        return blockDao;
    }

    public EventRatingDao getEventRatingDao() {
        return eventRatingDao;
    }

    public WallOfIdeaDao getWallOfIdeaDao() {
        return wallOfIdeaDao;
    }

    public WoiPostDao getWoiPostDao() {
        return woiPostDao;
    }

    public WoiLikeDao getWoiLikeDao() {
        return woiLikeDao;
    }

    /**
     * Every caller of this session gets this same Person DAO. Callers sharing it also share its
     * cached entities, which stay cached until clear() or until the DAO deletes them.
     */
    public PersonDao getPersonDao() {
        return personDao;
    }

    public PersonMetaFieldsDao getPersonMetaFieldsDao() {
        return personMetaFieldsDao;
    }

    public MetaFieldsDao getMetaFieldsDao() {
        return metaFieldsDao;
    }

    public MetaFieldOptionsDao getMetaFieldOptionsDao() {
        return metaFieldOptionsDao;
    }

    public PersonListConfigurationDao getPersonListConfigurationDao() {
        return personListConfigurationDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public PersonHasTagsDao getPersonHasTagsDao() {
        return personHasTagsDao;
    }

    public AnswerDao getAnswerDao() {
        return answerDao;
    }

    public QuestionDao getQuestionDao() {
        return questionDao;
    }

    public SurveyDao getSurveyDao() {
        return surveyDao;
    }

    public EventsHaveVotingsDao getEventsHaveVotingsDao() {
        return eventsHaveVotingsDao;
    }

    public LeadQuestionOptionDao getLeadQuestionOptionDao() {
        return leadQuestionOptionDao;
    }

    public LeadQuestionDao getLeadQuestionDao() {
        return leadQuestionDao;
    }

    /**
     * Like the other getters, this never returns null once the constructor has returned, because
     * the field is final and assigned before the constructor can finish.
     */
    public UserGroupDao getUserGroupDao() {
        return userGroupDao;
    }

    public NomineeCategoryDao getNomineeCategoryDao() {
        return nomineeCategoryDao;
    }

    public NomineeDao getNomineeDao() {
        return nomineeDao;
    }

    public PhotoDao getPhotoDao() {
        return photoDao;
    }

    public PhotoAlbumDao getPhotoAlbumDao() {
        return photoAlbumDao;
    }

    public SponsorDao getSponsorDao() {
        return sponsorDao;
    }

    public SponsorCategoryDao getSponsorCategoryDao() {
        return sponsorCategoryDao;
    }

    public ExhibitorDao getExhibitorDao() {
        return exhibitorDao;
    }

    public GoodsGroupsDao getGoodsGroupsDao() {
        return goodsGroupsDao;
    }

    public ExhibitorCategoryDao getExhibitorCategoryDao() {
        return exhibitorCategoryDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public DocumentDao getDocumentDao() {
        return documentDao;
    }

    public QuizDao getQuizDao() {
        return quizDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public DefaultScheduleEntryDao getDefaultScheduleEntryDao() {
        return defaultScheduleEntryDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public CustomPageDao getCustomPageDao() {
        return customPageDao;
    }

    public ContextHintDao getContextHintDao() {
        return contextHintDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public PoiDao getPoiDao() {
        return poiDao;
    }

    public PoiLayerDao getPoiLayerDao() {
        return poiLayerDao;
    }

    /**
     * A DAO held across a clear() keeps working; only its cached entities are gone. The next read
     * for a key goes to the database and caches a new object.
     */
    public ConventionDao getConventionDao() {
        return conventionDao;
    }

    public PersonListSyncDao getPersonListSyncDao() {
        return personListSyncDao;
    }

    public MenuItemsDao getMenuItemsDao() {
        return menuItemsDao;
    }

    public DashboardItemsDao getDashboardItemsDao() {
        return dashboardItemsDao;
    }

    public NotificationsDao getNotificationsDao() {
        return notificationsDao;
    }

    public ReminderDao getReminderDao() {
        return reminderDao;
    }

    public EventsHaveWallsDao getEventsHaveWallsDao() {
        return eventsHaveWallsDao;
    }

    public EventsHaveSpeakersDao getEventsHaveSpeakersDao() {
        return eventsHaveSpeakersDao;
    }

    public EventsHaveQuizDao getEventsHaveQuizDao() {
        return eventsHaveQuizDao;
    }

    public PersonHasGroupsDao getPersonHasGroupsDao() {
        return personHasGroupsDao;
    }

    public GroupIsInGroupDao getGroupIsInGroupDao() {
        return groupIsInGroupDao;
    }

    public ConventionProfileDao getConventionProfileDao() {
        return conventionProfileDao;
    }

    public LocationsDao getLocationsDao() {
        return locationsDao;
    }

    /**
     * Returns the field directly, with no lookup by class. The registered map used by the
     * session's generic methods holds the same instance under SAML.class.
     */
    public SAMLDao getSAMLDao() {
        return sAMLDao;
    }

    public MatchingListDao getMatchingListDao() {
        return matchingListDao;
    }

    public FullScreenAdsDao getFullScreenAdsDao() {
        return fullScreenAdsDao;
    }

    public PhotoHavePhotoAlbumDao getPhotoHavePhotoAlbumDao() {
        return photoHavePhotoAlbumDao;
    }

    public ExhibitorHaveGoodsGroupsDao getExhibitorHaveGoodsGroupsDao() {
        return exhibitorHaveGoodsGroupsDao;
    }

    public ExhibitorHaveExhibitorCategoryDao getExhibitorHaveExhibitorCategoryDao() {
        return exhibitorHaveExhibitorCategoryDao;
    }

    public ExhibitorHaveDocumentDao getExhibitorHaveDocumentDao() {
        return exhibitorHaveDocumentDao;
    }

    public ExhibitorHaveEventDao getExhibitorHaveEventDao() {
        return exhibitorHaveEventDao;
    }

    public NewsHaveUserGroupDao getNewsHaveUserGroupDao() {
        return newsHaveUserGroupDao;
    }

    public BlockHaveUserGroupDao getBlockHaveUserGroupDao() {
        return blockHaveUserGroupDao;
    }

    public BlockHaveBlockCategoryDao getBlockHaveBlockCategoryDao() {
        return blockHaveBlockCategoryDao;
    }

    public BlockHaveLocationsDao getBlockHaveLocationsDao() {
        return blockHaveLocationsDao;
    }

    public DashboardItemsHaveUserGroupDao getDashboardItemsHaveUserGroupDao() {
        return dashboardItemsHaveUserGroupDao;
    }

    public MenuItemsHaveUserGroupDao getMenuItemsHaveUserGroupDao() {
        return menuItemsHaveUserGroupDao;
    }

    public ContextHintHaveUserGroupDao getContextHintHaveUserGroupDao() {
        return contextHintHaveUserGroupDao;
    }

    public NotificationsHaveUserGroupDao getNotificationsHaveUserGroupDao() {
        return notificationsHaveUserGroupDao;
    }

    public DocumentHaveUserGroupDao getDocumentHaveUserGroupDao() {
        return documentHaveUserGroupDao;
    }

    public QuizHaveUserGroupDao getQuizHaveUserGroupDao() {
        return quizHaveUserGroupDao;
    }

    /**
     * Last getter. Together with the others, each DAO built in the constructor has exactly one
     * getter.
     */
    public MatchingListHaveUserGroupDao getMatchingListHaveUserGroupDao() {
        return matchingListHaveUserGroupDao;
    }

}
