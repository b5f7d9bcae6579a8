/*
 * Runs the text search of the person list as an Android Filter: performFiltering builds the result
 * off the main thread from the fragment's personQueries and filterList, and publishResults writes
 * it into the fragment's personList and adapter on the UI thread.
 */
package net.caldetra.mea.view.fragments.persons

import android.widget.Filter

import net.caldetra.mea.model.greenDao.Person

internal class PersonFilterFilter(private val outer: PersonFilter) : Filter() {

    override fun performFiltering(constraint: CharSequence): FilterResults {

        val outerInstance = outer.fragment
        val filterResults = FilterResults()
        // An empty constraint returns the list for the active filters alone, so clearing the
        // search text brings back the filter-only result.
        if (constraint.isNotEmpty()) {
            val list = outerInstance.personQueries.getPersonListSearch(constraint, outerInstance.filterList);
            filterResults.values = list
        } else {
            val list = outerInstance.personQueries.getFilteredPersonList(outerInstance.filterList)
            filterResults.values = list
        }

        return filterResults
    }

    override fun publishResults(constraint: CharSequence, results: FilterResults) {
        val outerInstance = outer.fragment
        outerInstance.personList = results.values as List<Person>
        outerInstance.mAdapter.setFilterString(constraint.toString())
        outerInstance.mAdapter.setPersonList(outerInstance.personList)
        outerInstance.mAdapter.notifyDataSetChanged()
    }
}
