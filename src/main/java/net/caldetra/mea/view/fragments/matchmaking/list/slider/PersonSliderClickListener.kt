package net.caldetra.mea.view.fragments.matchmaking.list.slider

import android.view.View

import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.view.fragments.PersonsDetailsFragment

/**
 * Opens the details of the person shown on a slider card.
 */
class PersonSliderClickListener(private val person: Person) : View.OnClickListener {
    override fun onClick(view: View?) {
        ViewController.getInstance().changeFragment(PersonsDetailsFragment(person.id), true, true)
    }
}
