package net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items

import net.caldetra.mea.Main
import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.PersonsDetailsFragment
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.views.PersonsItemView

/**
 * Shows the exhibitor's persons as one list item; tapping a person opens that person's detail
 * fragment.
 */
class PersonsItem(val persons: List<PersonData>) : BaseExhibitorDetailItem<PersonsItemView>(R.layout.item_exhibitor_persons) {

    companion object

    override fun onCreateView(view: PersonsItemView) {
        // The divider is drawn on phones only; tablets hide it.
        view.isDividerVisible = !Utils.isTablet(Main.getContext())
        view.setPersons(persons)
        view.onPersonClicked { person ->
            val view = PersonsDetailsFragment(person)
            ViewController.getInstance().changeFragment(view, true, true, false)
        }
    }

    /**
     * The id equals the view type, so there is at most one persons item per list.
     */
    override val itemId: Long get() = viewType.toLong()

    override val viewType: Int get() = 8

    override fun onBindView(view: PersonsItemView) {

    }
}
