package net.caldetra.mea.view.fragments.matchmaking.list.slider

import android.view.View

import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.view.fragments.ChatDetailFragment

/**
 * Opens the chat with the person of a slider card, as the person details screen does.
 */
class ChatClickListener(private val person: Person) : View.OnClickListener {
    override fun onClick(view: View?) {
        val chatDetailFragment = ChatDetailFragment()
        chatDetailFragment.setReceiverID(person.id)
        chatDetailFragment.setReceiverName(person.firstname + " " + person.lastname)
        chatDetailFragment.setReceiverFirstName(person.firstname)
        chatDetailFragment.setReceiverLastName(person.lastname)
        ViewController.getInstance().changeFragment(chatDetailFragment, true, true, false)
    }
}
