/*
 * Stores five chat messages on a fresh in-memory database with convention 1 current, then checks
 * the overview list, the unread count and marking a conversation read through the ChatQueries
 * singleton.
 */
package net.caldetra.mea.database.customQueries;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.host.ShellApplication;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The chat overview and the unread badge of the menu, over the stored messages. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ShellApplication.class)
public class ChatQueriesTest {

    @Test
    public void overviewHoldsTheNewestMessageOfEachPartnerAndTheBadgeCountsUnreadOnes() {
        AppSettings.db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        DatabaseController.renewSession();
        DatabaseController.getDaoSession().getConventionDao().insert(new Convention(1, "Caldetra Summit", "", null,
                "en", "Hamburg", "DE", null, "yes", "2030-06-10", "2030-06-11", "Europe/Berlin", "no", "no", null));
        GlobalPreferences.getInstance().setCurrentConvention("1");
        ChatDao chats = DatabaseController.getDaoSession().getChatDao();
        // Messages with partner "2" are 1 (time 1000) and 2 (time 3000). Partner "3" has 3 (time
        // 2000, false) and 4 (time 1500, null).
        chats.insert(new Chat(1, "Ben", "Okafor", "2", "1", 1000L, "Hi Anna", true, "2", 1L));
        chats.insert(new Chat(2, "Anna", "Berg", "1", "2", 3000L, "Hi Ben", true, "2", 1L));
        chats.insert(new Chat(3, "Clara", "Lind", "3", "1", 2000L, "Coffee?", false, "3", 1L));
        chats.insert(new Chat(4, "Clara", "Lind", "3", "1", 1500L, "Hello", null, "3", 1L));
        // another convention's conversation
        chats.insert(new Chat(5, "Dora", "Vik", "4", "1", 9000L, "Elsewhere", false, "4", 2L));

        List<Long> overview = new ArrayList<>();
        for (Chat chat : ChatQueries.getInstance().getChatOverview()) {
            overview.add(chat.getMessageID());
        }
        // One entry per partner, the newest: 2 for partner "2" and 3 for partner "3". They come in
        // descending time, 3000 before 2000. Message 5 of convention 2 is left out.
        assertEquals(List.of(2L, 3L), overview);
        // Two unread: message 3 with false and message 4 with null. Message 5 is false too but
        // belongs to convention 2.
        assertEquals(2, ChatQueries.getInstance().getUnreadMsgCountForMenu());

        // Marking partner "3" read clears both of its messages, leaving the badge at 0.
        ChatQueries.getInstance().updateReadStatusForConversation("3");
        assertEquals(0, ChatQueries.getInstance().getUnreadMsgCountForMenu());
        assertEquals(List.of(3L, 4L), ChatQueries.getInstance().getListOfReadMsgFromConversation("3"));
    }
}
