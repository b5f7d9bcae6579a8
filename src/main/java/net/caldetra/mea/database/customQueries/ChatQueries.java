/*
 * Reads and updates the chat messages stored in the local database. Each query here built on
 * conventionChats() is limited to the current convention when one is set, while the lookups by
 * message id are not. getChatOverview reduces the messages to one per partner.
 * updateReadStatusForConversation reuses the conversation query and writes the changed rows back
 * in one transaction. The single instance is made on first call to getInstance.
 */
package net.caldetra.mea.database.customQueries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Chat messages of the current convention, one conversation per partner.
 */
public class ChatQueries extends BaseQueries {

    private static ChatQueries sInstance;

    public static ChatQueries getInstance() {
        if (sInstance == null) {
            sInstance = new ChatQueries();
        }
        return sInstance;
    }

    private ChatQueries() {
    }

    private QueryBuilder<Chat> conventionChats() {
        QueryBuilder<Chat> qb = DatabaseController.getDaoSession().getChatDao().queryBuilder();
        Long conventionId = mGlobalPrefs.getCurrentConventionLong();
        // With no current convention no filter is added, so the query covers the chats of every
        // convention.
        if (conventionId != null) {
            qb.where(ChatDao.Properties.Convention_id.eq(conventionId));
        }
        return qb;
    }

    /** The newest message of every conversation, newest conversation first. */
    public List<Chat> getChatOverview() {
        Map<String, Chat> latest = new LinkedHashMap<>();
        // Newest first, so the first message kept per partner is its newest, and the LinkedHashMap
        // keeps partners in that order; e.g. A@30, B@20, A@10 gives [A@30, B@20]. Messages without
        // a partner are skipped.
        for (Chat chat : conventionChats().orderDesc(ChatDao.Properties.Unix_ts).list()) {
            if (chat.getPartner() != null && !latest.containsKey(chat.getPartner())) {
                latest.put(chat.getPartner(), chat);
            }
        }
        return new ArrayList<>(latest.values());
    }

    /** The messages exchanged with one partner, oldest first. */
    public List<Chat> getListOfMsgFromConversation(String partnerId) {
        return conventionChats()
                .where(ChatDao.Properties.Partner.eq(partnerId))
                .orderAsc(ChatDao.Properties.Unix_ts)
                .list();
    }

    /** The ids of the messages of one conversation that are read. */
    public List<Long> getListOfReadMsgFromConversation(String partnerId) {
        List<Long> ids = new ArrayList<>();
        for (Chat chat : conventionChats()
                .where(ChatDao.Properties.Partner.eq(partnerId), ChatDao.Properties.ReadMsg.eq(true))
                .list()) {
            ids.add(chat.getMessageID());
        }
        return ids;
    }

    /** Marks every message of one conversation as read. */
    public void updateReadStatusForConversation(String partnerId) {
        List<Chat> unread = new ArrayList<>();
        for (Chat chat : getListOfMsgFromConversation(partnerId)) {
            // A null read flag counts as unread, as in getUnreadMsgCountForMenu.
            if (!Boolean.TRUE.equals(chat.getReadMsg())) {
                chat.setReadMsg(true);
                unread.add(chat);
            }
        }
        // Only the messages that changed are written, in one transaction.
        DatabaseController.getDaoSession().getChatDao().updateInTx(unread);
    }

    public boolean doesChatMsgExists(long messageId) {
        // load goes by primary key, whatever the convention.
        return DatabaseController.getDaoSession().getChatDao().load(messageId) != null;
    }

    public boolean isChatMsgRead(long messageId) {
        Chat chat = DatabaseController.getDaoSession().getChatDao().load(messageId);
        return chat != null && Boolean.TRUE.equals(chat.getReadMsg());
    }

    /** Number of unread messages, the badge of the chat menu item. */
    public int getUnreadMsgCountForMenu() {
        return (int) conventionChats()
                .whereOr(ChatDao.Properties.ReadMsg.eq(false), ChatDao.Properties.ReadMsg.isNull())
                .count();
    }
}
