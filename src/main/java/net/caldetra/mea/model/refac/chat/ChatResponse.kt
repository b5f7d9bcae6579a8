/*
 * Chat message read by Gson from the server and turned into a local Chat by chatEntity. The
 * readTimestamp and readMsg setters keep the message read whenever the read timestamp has content.
 * chatEntity fills a missing toID or partner on this object itself, requires
 * UserPreferences.profile to be set, and also checks stored messages for the read flag.
 */
package net.caldetra.mea.model.refac.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.database.customQueries.ChatQueries
import net.caldetra.mea.model.greenDao.Chat
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Utils

data class ChatResponse(
        @Expose
        @SerializedName("message_id")
        var messageId: Long = 0
) {
    @Expose
    @SerializedName("convention_id")
    var conventionId: Long? = null

    @Expose
    @SerializedName("person_firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("from_id")
    var fromID: String? = null

    @Expose
    @SerializedName("person_lastname")
    var lastname: String? = null

    @Expose
    @SerializedName("partner")
    var partner: String? = null

    @Expose
    @SerializedName("read_timestamp")
    var readTimestamp: String? = null
        set(readTimestamp) {
            field = readTimestamp
            // Only a timestamp that Utils.hasContent accepts marks the message read; otherwise
            // readMsg is left as it is.
            if (Utils.hasContent(readTimestamp)) {
                readMsg = true
            }
        }

    @Expose
    @SerializedName("read_unix_ts")
    var readUnixTs: Long? = null

    @Expose
    @SerializedName("text")
    var text: String? = null

    @Expose
    @SerializedName("timestamp")
    var timestamp: String? = null

    @Expose
    @SerializedName("to_id")
    var toID: String? = null

    @Expose
    @SerializedName("unix_ts")
    var unixTs: Long? = null

    var readMsg = false
        set(read) {
            field = read
            // Checked after assigning, so readMsg = false cannot clear the flag while
            // readTimestamp has content.
            if (Utils.hasContent(readTimestamp)) {
                field = true
            }
        }

    val chatEntity: Chat
        get() {
            val profile = UserPreferences.profile!!
            val ownPersonId = profile.personId

            // A message from the own person went to partner; any other message went to the own
            // person.
            if (toID == null) {
                if (fromID == ownPersonId) {
                    toID = partner
                } else {
                    toID = ownPersonId
                }
            }

            // Runs after toID is filled, so an own message's partner is its recipient, otherwise
            // its sender.
            if (partner == null) {
                if (fromID == ownPersonId) {
                    partner = toID
                } else {
                    partner = fromID
                    // from is partner
                }
            }

            val chat = Chat()
            chat.setMessageID(messageId)
            chat.setFirstname(firstname)
            chat.setLastname(lastname)
            chat.setFromID(fromID)
            chat.setToID(toID)
            // Scaled by 1000, e.g. 1500 becomes 1500000; a null unixTs throws here.
            chat.setUnix_ts(unixTs!! * 1000)
            chat.setText(text)
            chat.setReadMsg(readMsg)
            chat.setPartner(partner)
            chat.setConvention_id(conventionId)


            // Replaces the readMsg value set above, so at this point only readTimestamp decides
            // the flag.
            chat.setReadMsg(Utils.hasContent(readTimestamp))

            // keep a message read if it is already stored as read locally
            if (ChatQueries.getInstance().doesChatMsgExists(messageId) && !Utils.hasContent(readTimestamp)) {
                if (ChatQueries.getInstance().isChatMsgRead(messageId)) {
                    chat.setReadMsg(true)
                }
            }

            return chat
        }
}
