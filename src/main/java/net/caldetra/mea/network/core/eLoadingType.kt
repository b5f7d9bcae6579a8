package net.caldetra.mea.network.core

/**
 * How a running call is shown: VIEW as an overlay on the screen, NOTIFICATION as a spinner in the
 * status bar, NONE not at all.
 */
enum class eLoadingType {
    VIEW,
    NOTIFICATION,
    NONE
}
