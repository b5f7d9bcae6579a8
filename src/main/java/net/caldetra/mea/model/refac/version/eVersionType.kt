package net.caldetra.mea.model.refac.version

/**
 * Which versions a VersionResponse holds: the global ones or those of one convention.
 */
enum class eVersionType {
    GLOBAL,
    CONVENTION
}
