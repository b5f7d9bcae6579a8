/*
 * Runs the requests a logged-in user needs before the dashboard, in a fixed order: profile first,
 * then chat overview, then a message re-sync if a chat migration is pending. Each step starts only
 * when the previous one succeeds. Any failure ends the chain with onFailed, and onSuccess fires
 * only after the last step that runs. The feedback is held in a shared field, so a new
 * sendProfileRequest replaces the one from an earlier call.
 */
package net.caldetra.mea.util

import net.caldetra.mea.controll.refac.ChatController
import net.caldetra.mea.database.customQueries.ChatQueries
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.view.fragments.profile.ProfileController

object EnterConventionProfileHelper {

    private val TAG: String = EnterConventionProfileHelper::class.java.simpleName

    private var mFeedback: RequestFeedback? = null

    fun sendProfileRequest(feedback: RequestFeedback) {
        Log.d(TAG, "sendProfileRequest")
        this.mFeedback = feedback
        ProfileController.fetchConventionProfile({
            sendChatOverviewRequest()
        }, { _, _, _ ->
            mFeedback?.onFailed()
        }, eLoadingType.NOTIFICATION)
    }

    internal fun sendChatOverviewRequest() {
        Log.d(TAG, "sendChatOverviewRequest")

        ChatController.fetchChatOverview({
            // After the chat migration, re-sync the read messages of every conversation
            if (GlobalPreferences.getInstance().needChatSyncMig()) {
                // Collects, for each partner in the fetched overview, the ids that the
                // read-message query returns, and sends them to be synced in one call.
                val currentPartnerIds = it.map { it.partner }
                val unReadIdsList = mutableListOf<Long>()
                for (partnerId in currentPartnerIds) {
                    unReadIdsList.addAll(ChatQueries.getInstance().getListOfReadMsgFromConversation(partnerId))
                }
                syncChatMsgAfterMig(unReadIdsList)
            } else {
                mFeedback?.onSuccess()
            }
        }, {
            mFeedback?.onFailed()
        })
    }

    internal fun syncChatMsgAfterMig(readMsgIds: List<Long>) {
        Log.d(TAG, "syncChatMsgAfterMig")

        ChatController.syncChatForMessages(readMsgIds, {
            mFeedback?.onSuccess()
        }, {
            mFeedback?.onFailed()
        })
    }

    interface RequestFeedback {
        fun onSuccess()
        fun onFailed()
    }
}
