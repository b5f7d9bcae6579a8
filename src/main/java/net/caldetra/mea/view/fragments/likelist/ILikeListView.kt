/*
 * A like list view with Java-style listener accessors; it gets the persons plus a count of
 * anonymous persons and reports a tapped person to the listener.
 */
package net.caldetra.mea.view.fragments.likelist

import net.caldetra.mea.model.greenDao.Person

interface ILikeListView {
    fun getViewListener(): ILikeListViewListener?
    fun setViewListener(viewListener: ILikeListViewListener?)

    fun initializeView()
    fun setPersons(persons: List<Person>, amountOfAnonymousPersons: Int)

    interface ILikeListViewListener {
        fun onPersonClicked(person: Person)
    }
}
