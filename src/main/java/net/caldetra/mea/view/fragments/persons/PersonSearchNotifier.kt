package net.caldetra.mea.view.fragments.persons

import net.caldetra.mea.interfaces.SearchNotifier

/**
 * The person search keeps the active filters (PersonFilterFilter searches within them), so the
 * filter controls stay as they are while the search field is open.
 */
internal class PersonSearchNotifier : SearchNotifier {
    override fun searchIsEnabled() {}
}
