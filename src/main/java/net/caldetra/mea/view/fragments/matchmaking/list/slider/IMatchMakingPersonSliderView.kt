/*
 * A person slider view, set to one person by id string; its listener interface declares no
 * methods.
 */
package net.caldetra.mea.view.fragments.matchmaking.list.slider

interface IMatchMakingPersonSliderView {
    var viewListener: MatchMakingPersonSliderListener?

    fun initializeView()
    fun setPerson(personId: String)

    interface MatchMakingPersonSliderListener
}
