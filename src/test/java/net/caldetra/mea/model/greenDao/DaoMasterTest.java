/*
 * Checks the greenDAO schema on a fresh in-memory database: dropping and creating all tables, a
 * deep block query, the agenda's block filter for a guest and a member of group 5, and the
 * replacement rule of the colour table. Each test starts from the @Before method, which renews the
 * session and stores convention 1 as current. The member case sets the profile and the logged-in
 * flag directly rather than going through a login.
 */
package net.caldetra.mea.model.greenDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The greenDAO schema on Robolectric's SQLite: tables, relations and the agenda's block query. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class DaoMasterTest {

    /**
     * Kept as a field so the drop-and-create test can run DaoMaster's static methods on the same
     * database the session uses.
     */
    private Database db;
    private DaoSession session;

    @Before
    public void openDatabase() {
        // A fresh in-memory database, created by DaoMaster's own open helper.
        db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        AppSettings.db = db;
        DatabaseController.renewSession();
        session = DatabaseController.getDaoSession();
        session.getConventionDao().insert(new Convention(1, "Caldetra Summit", "", null, "en", "Hamburg", "DE",
                null, "yes", "2030-06-10", "2030-06-11", "Europe/Berlin", "no", "no", null));
        // The current convention is the string "1", matching the rows' convention id 1L.
        GlobalPreferences.getInstance().setCurrentConvention("1");
    }

    @Test
    public void everyRegisteredDaoHasItsTableAndDropAllRemovesThemAll() {
        // without IF EXISTS / IF NOT EXISTS: a table that one of them misses makes the other fail
        DaoMaster.dropAllTables(db, false);
        // Runs after the drop so that every table the session's DAOs use has to come from
        // createAllTables.
        DaoMaster.createAllTables(db, false);
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            // fails with "no such table" for a DAO that DaoMaster registers but does not create
            assertEquals(dao.getTablename(), 0, dao.count());
        }
    }

    @Test
    public void blockIsReadBackWithItsEventDayAndCategoriesAndFilteredByUserGroup() {
        session.getDayDao().insert(new Day(1, "2030-06-10", 1L));
        Event event = new Event(101);
        event.setName("Opening keynote");
        event.setConvention_id(1L);
        session.getEventDao().insert(event);
        session.getBlockCategoryDao().insert(new BlockCategory(7, "Keynote", "1", "#1E4D8C", 1L));

        // Parent id as text: "null" on 1001 and 1003, a Java null on 1002, and "1001" on 1004,
        // which makes 1004 a subsession of 1001.
        session.getBlockDao().insert(block(1001, "null"));
        session.getBlockDao().insert(block(1002, null));
        session.getBlockDao().insert(block(1003, "null"));
        session.getBlockDao().insert(block(1004, "1001"));
        // Links block 1001 to category 7, "Keynote", in convention 1.
        session.getBlockHaveBlockCategoryDao().insert(new BlockHaveBlockCategory(null, 1001L, 7L, 1L));
        // open to everyone: a row with no group; 1003 only for group 5; 1002 has no row at all
        session.getBlockHaveUserGroupDao().insert(new BlockHaveUserGroup(null, 1001L, null, 1L));
        session.getBlockHaveUserGroupDao().insert(new BlockHaveUserGroup(null, 1003L, 5L, 1L));
        session.getBlockHaveUserGroupDao().insert(new BlockHaveUserGroup(null, 1004L, null, 1L));

        // T is the alias of the block table in greenDAO's deep query, which loads the block with
        // its joined event and day in one query.
        List<Block> deep = session.getBlockDao().queryDeep("WHERE T._id = ?", "1001");
        assertEquals(1, deep.size());
        assertEquals("Opening keynote", deep.get(0).getEvent().getName());
        assertEquals("2030-06-10", deep.get(0).getDay().getDay_date());
        List<BlockHaveBlockCategory> categories = deep.get(0).getHaveBlockCategory();
        assertEquals(1, categories.size());
        assertEquals("Keynote", categories.get(0).getBlockCategory().getName());

        // a guest sees the top-level blocks that are open to all, not the subsession 1004
        List<Block> agenda = BlockQueries.getInstance().getBlocksByDayId(1);
        // Only 1001 is left: 1002 has no group row, 1003 is for group 5 only, and 1004 is a
        // subsession.
        assertEquals(1, agenda.size());
        assertEquals(1001, agenda.get(0).getId());
        assertNotNull(agenda.get(0).getEvent());

        // a member of group 5 sees its block too (logged in as UserManager.login leaves it)
        Profile member = new Profile();
        member.setPersonId("7");
        member.setGroups(Collections.singletonList("5"));
        UserPreferences.INSTANCE.setProfile(member);
        // The logged-in flag is set by reflection, with the profile already set, so the query sees
        // a member of group 5.
        ReflectionHelpers.setField(UserManager.INSTANCE, "mLoggedIn", true);
        List<Long> ids = new ArrayList<>();
        for (Block block : BlockQueries.getInstance().getBlocksByDayId(1)) {
            ids.add(block.getId());
        }
        Collections.sort(ids);
        // Sorted, so only the set is checked: 1003 is added, while 1002 and 1004 stay out for the
        // member as well.
        assertEquals(Arrays.asList(1001L, 1003L), ids);
    }

    @Test
    public void aSecondColourOfTheSameNameAndConventionReplacesTheFirst() {
        ColorsDao colors = session.getColorsDao();
        // Ids are null, so only name and convention can make a row match. Conventions 1 and 2 get
        // one row each.
        colors.insertOrReplace(new Colors(null, "font_color", 0xFF000000, 1L));
        colors.insertOrReplace(new Colors(null, "font_color", 0xFF000000, 2L));
        // Same name and convention 1 as the first row, so this replaces it instead of adding a
        // third.
        colors.insertOrReplace(new Colors(null, "font_color", 0xFF333333, 1L));

        // Two rows: convention 1 with 0xFF333333 and convention 2 with 0xFF000000.
        assertEquals(2, colors.count());
        Colors first = colors.queryBuilder().where(ColorsDao.Properties.Convention_id.eq(1L)).unique();
        // As Java int literals, these ARGB values are negative, so the comparison uses the boxed
        // int.
        assertEquals(Integer.valueOf(0xFF333333), first.getValue());
    }

    /**
     * Every block gets the same times, event 101, day 1 and convention 1, so blocks differ only in
     * id and parent id.
     */
    private static Block block(long id, String parentId) {
        Block block = new Block(id);
        block.setStart("09:00:00");
        block.setEnd("10:00:00");
        block.setParent_id(parentId);
        block.setEvent_id(101L);
        block.setDay_id(1L);
        block.setConvention_id(1L);
        return block;
    }
}
