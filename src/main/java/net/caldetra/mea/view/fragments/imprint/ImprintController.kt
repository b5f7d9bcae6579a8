/*
 * Decides which imprint tabs exist and maps tab arguments and deeplinks to positions in that list.
 * Each tab is an integer identifier: 0, 1 and 5 are always present, while 2, 3 and 4 depend on the
 * terms text, the cookie text and the realization flag in GlobalPreferences.
 */
package net.caldetra.mea.view.fragments.imprint

import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Utils

object ImprintController {

    /**
     * The list always starts with 0 and 1 and ends with 5. For example, with empty terms, cookie
     * text present and realization shown, the result is [0, 1, 3, 4, 5].
     */
    fun buildTabList(): MutableList<Int> {
        val tabIdentifiers = mutableListOf<Int>()
        tabIdentifiers.add(0)
        tabIdentifiers.add(1)
        // The terms tab is added only when the prepared terms content renders to non-empty text.
        // The cookie check below works the same way.
        if (Utils.prepareContent(GlobalPreferences.getInstance().terms
            ).toString().isNotEmpty()
        ) {
            tabIdentifiers.add(2)
        }
        if (Utils.prepareContent(GlobalPreferences.getInstance().cookie
            ).toString().isNotEmpty()
        ) {
            tabIdentifiers.add(3)
        }
        if (GlobalPreferences.getInstance().brandingShowRealization) tabIdentifiers.add(4)
        tabIdentifiers.add(5)
        return tabIdentifiers
    }

    /**
     * Policy, terms and cookie map to fixed numbers. Realization is looked up in a freshly built
     * list, so [0, 1, 3, 4, 5] gives 3. "imprint" and unknown values give 0.
     */
    fun evaluateTabArg(tabArg: String): Int {
        return when (tabArg) {
            "policy" -> 1
            "terms" -> 2
            "cookie" -> 3
            "realization" -> if (GlobalPreferences.getInstance().brandingShowRealization) buildTabList().indexOf(4) else 0
            "imprint" -> 0
            else -> 0
        }
    }

    /**
     * Returns a position in navigationTabs for terms, cookies and realization, but fixed 1 for
     * policy. Only the segment after the first "/" is read, so "x/terms" matches and "terms"
     * alone gives 0.
     */
    fun evaluateDeeplink(deeplink: String, navigationTabs: List<Int>): Int {
        val splitted = deeplink.split("/")
        if (splitted.size > 1) {
            val pageName = splitted[1]
            // Here the cookie key is "cookies", with an s. With tabs [0, 1, 2, 3, 5], "x/cookies"
            // returns 3.
            when (pageName) {
                "policy" -> return 1
                "terms" -> {
                    if (navigationTabs.contains(2)) return navigationTabs.indexOf(2)
                }
                "realization" -> if (navigationTabs.contains(4)) return navigationTabs.indexOf(4)
                "cookies" -> {
                    if (navigationTabs.contains(3)) return navigationTabs.indexOf(3)
                }
            }
        }
        // Reached when there is no second segment, the name is unknown, or the tab is not in
        // navigationTabs.
        return 0
    }
}
