package net.caldetra.mea.model.refac.chat

import net.caldetra.mea.model.refac.StatusResponse

/**
 * A chat sync answers with a plain status.
 */
typealias ChatSyncResult = StatusResponse
