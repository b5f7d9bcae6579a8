/*
 * Chat network calls live here as one singleton. Each function builds a PCall from
 * NetworkController.api with the current convention string from GlobalPreferences, registers
 * callbacks and enqueues it. Fetched chats are written to the greenDAO chat table, and the main
 * menu counter is then refreshed if that fragment exists. The two sync calls clear the chat sync
 * migration flag when they succeed. Results reach callers only through the handler lambdas they
 * pass in.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.Chat
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.chat.ChatMessageResponse
import net.caldetra.mea.model.refac.chat.ChatPartnerSync
import net.caldetra.mea.model.refac.chat.ChatResponse
import net.caldetra.mea.model.refac.chat.TextMessage
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.view.fragments.MainMenuFragment

object ChatController {

    fun syncChatForMessages(
            readMessages: List<Long>,
            successHandler: () -> Unit,
            errorHandler: () -> Unit
    ) {
        // The migration flag is reset only if it is set, and before successHandler runs. Server
        // errors and execution errors both go to the same errorHandler, so the caller cannot tell
        // them apart.
        PCall(NetworkController.api.syncChatForMessages(readMessages, GlobalPreferences.getInstance().currentConventionString))
                .also {
                    it.loadingType = eLoadingType.NOTIFICATION
                    it.onSuccess { _, _ ->
                        if (GlobalPreferences.getInstance().needChatSyncMig()) {
                            GlobalPreferences.getInstance().resetChatSyncMig()
                        }
                        successHandler.invoke()
                    }
                    it.onError { _, _, _ ->
                        errorHandler.invoke()
                    }
                    it.onExecutionError {
                        errorHandler.invoke()
                    }
                }.enqueue()
    }

    /**
     * No handlers are taken here, so a failed sync gives the caller no signal, and the migration
     * flag stays set until a later sync succeeds.
     */
    fun syncChatForPartner(partnerId: String) {
        PCall(NetworkController.api.syncChatForPartner(ChatPartnerSync(partnerId), GlobalPreferences.getInstance().currentConventionString))
                .also {
                    it.loadingType = eLoadingType.NOTIFICATION
                    it.onSuccess { _, _ ->
                        if (GlobalPreferences.getInstance().needChatSyncMig()) {
                            GlobalPreferences.getInstance().resetChatSyncMig()
                        }
                    }
                }.enqueue()
    }


    fun fetchChatOverview(successHandler: (ArrayList<ChatResponse>) -> Unit, errorHandler: (() -> Unit)?) {
        PCall(NetworkController.api.fetchChatOverview(GlobalPreferences.getInstance().currentConventionString)).also {
            it.loadingType = eLoadingType.NOTIFICATION
            // An empty result skips the database write, the counter refresh and the chat
            // timestamp, but the last-pull marker below is still updated for the convention.
            it.onPreSuccess { _, result  ->
                if (!result.isEmpty()) {
                    val chatDao = DatabaseController.getDaoSession().chatDao
                    val chats = ArrayList<Chat>()
                    val chatPartners = ArrayList<String>()
                    result.forEach { chat ->
                        chatPartners += chat.partner!!
                        chats += chat.chatEntity
                    }

                    // All rows are written in one transaction, and rows with an existing key are
                    // replaced rather than duplicated.
                    chatDao.insertOrReplaceInTx(chats)

                    // This check keeps getInstance from being called before the main menu fragment
                    // exists.
                    if (MainMenuFragment.isMainMenuFragmentInitialized()) {
                        MainMenuFragment.getInstance().updateMenuCounter()
                    }

                    GlobalPreferences.getInstance().setChatTimestamp(System.currentTimeMillis(), GlobalPreferences.getInstance().currentConventionString)
                }

                GlobalPreferences.getInstance().setLastChatPull(GlobalPreferences.getInstance().currentConventionString)

                // The lambda returns null as its value.
                null
            }
            it.onSuccess { _, result ->
                successHandler.invoke(result)
            }

            // The error callbacks are registered only when a handler is given. With a null
            // errorHandler, failures are not reported to the caller.
            errorHandler?.apply {
                it.onError { _, _, _ ->
                    errorHandler.invoke()
                }
                it.onExecutionError { errorHandler.invoke() }
            }
        }.enqueue()
    }

    /**
     * No loading type or error callbacks are set here. The rows are saved before successHandler
     * runs, so the handler sees a database that already holds them.
     */
    fun fetchChat(partnerId: String, successHandler: (ArrayList<ChatResponse>) -> Unit) {
        PCall(NetworkController.api.fetchChat(GlobalPreferences.getInstance().currentConventionString, partnerId)).also { call ->
            call.onSuccess{ _, result ->
                onChatDetailSuccess(result)
                successHandler.invoke(result)
            }
        }.enqueue()
    }

    /**
     * Only the text of a TextMessage built from the message is sent. The Boolean passed to
     * errorHandler marks the offline case, which is called with status 0 and a null PError. A
     * server error passes its own status and PError with false.
     */
    fun sendChatMessage(message: String, partnerId: String, successHandler: (Int, ChatMessageResponse) -> Unit, errorHandler: (Int, PError?, Boolean) -> Unit) {
        PCall(NetworkController.api.sendChatMessage(TextMessage(message).text, GlobalPreferences.getInstance().currentConventionString, partnerId)).also { call ->
            call.loadingType = eLoadingType.NOTIFICATION
            call.onSuccess { statusCode, result ->
                successHandler.invoke(statusCode, result)
            }
            call.onError { statusCode, pError, _ ->
                errorHandler.invoke(statusCode, pError, false)
            }
            call.onExecutionError { error ->
                when (error) {
                    // Only NO_INTERNET reaches errorHandler, and any other execution error calls
                    // no handler.
                    eExecutionError.NO_INTERNET -> {
                        errorHandler.invoke(0, null, true)
                    }
                    else -> {}
                }
            }

        }.enqueue()
    }

    /**
     * This stores detail results the same way the overview does. It does not update the chat
     * timestamp or the last-pull marker.
     */
    private fun onChatDetailSuccess(chats: ArrayList<ChatResponse>) {
        val chatDao = DatabaseController.getDaoSession().chatDao

        val chatEntities = ArrayList<Chat>()
        chats.forEach {
            chatEntities += it.chatEntity
        }

        chatDao.insertOrReplaceInTx(chatEntities)

        if (MainMenuFragment.isMainMenuFragmentInitialized()) {
            MainMenuFragment.getInstance().updateMenuCounter()
        }
    }


}
