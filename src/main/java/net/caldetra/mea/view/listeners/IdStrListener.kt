package net.caldetra.mea.view.listeners

/**
 * Click on an item that is known by a string id; hands the id to the given handler.
 */
class IdStrListener(private val handler: (id: String) -> Unit) {
    fun onClick(id: String) = handler(id)
}
