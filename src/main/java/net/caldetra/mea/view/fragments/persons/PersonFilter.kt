package net.caldetra.mea.view.fragments.persons

import android.widget.Filter
import android.widget.Filterable

/**
 * Gives the person list its search filter, which reads the queries and the active filters of
 * fragment.
 */
internal class PersonFilter(val fragment: PersonListFragment) : Filterable {

    private val personFilterFilter = PersonFilterFilter(this)

    override fun getFilter(): Filter = personFilterFilter
}
