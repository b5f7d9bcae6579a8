package net.caldetra.mea.view.listeners

/**
 * Click on an item that is known by a numeric id.
 */
interface IdLngListener {
    fun onClick(id: Long)
}
