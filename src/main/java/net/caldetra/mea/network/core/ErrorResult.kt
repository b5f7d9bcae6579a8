/*
 * Pairs an HTTP status code with an optional PError, defaulting to 0 and null.
 */
package net.caldetra.mea.network.core

import net.caldetra.mea.model.refac.PError

data class ErrorResult (
        var httpCode: Int = 0,
        var error: PError? = null
)
