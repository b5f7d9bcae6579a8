/*
 * Supplies the exhibitor detail list entry that shows its persons. onCreateView sets up the
 * divider, the list and the click handler once; onBindView does nothing, so the list passed in at
 * construction is all it ever shows.
 */
package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.PersonsDetailsFragment
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.PersonsItemView

class PersonsItem(val persons: List<PersonData>) : BaseExhibitorDetailItem<PersonsItemView>(R.layout.item_exhibitor_persons) {

    companion object {}

    override fun onCreateView(view: PersonsItemView) {
        view.dividerVisible = !Utils.isTablet(Main.getContext())
        view.persons = persons
        view.onPersonClicked { person ->
            val view = PersonsDetailsFragment(person)
            // A tap opens the details fragment for the tapped person through the shared
            // ViewController.
            ViewController.getInstance().changeFragment(view, true, true, false)
        }
    }

    /**
     * The id is the fixed view type 8, so every PersonsItem has the same id.
     */
    override fun getItemId(): Long = getViewType().toLong()

    override fun getViewType(): Int = 8

    override fun onBindView(view: PersonsItemView) {

    }
}
