/*
 * Lists document display modes and parses their lowercase names into them.
 */
package net.caldetra.mea.model.refac.documents

enum class EDocumentDisplay {
    ALL,
    GENERAL,
    LINKED;

    companion object {
        /**
         * Matching is case-sensitive, so "Linked" or any other unmatched string yields ALL.
         */
        fun convert(value: String): EDocumentDisplay = when (value) {
            "all" -> ALL
            "general" -> GENERAL
            "linked" -> LINKED
            else -> ALL
        }
    }
}
