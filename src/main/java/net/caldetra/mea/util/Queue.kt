/*
 * First-in first-out queue that works directly on the list it is given rather than a copy. It
 * doubles as an Iterator, so walking it with next removes each element in turn and leaves the
 * queue empty.
 */
package net.caldetra.mea.util

class Queue<T>(list: MutableList<T> = arrayListOf()) : Iterator<T> {

    override fun hasNext(): Boolean {
        return !isEmpty
    }

    override fun next(): T {
        if (hasNext()) {
            return dequeue()!!
        } else {
            throw NoSuchElementException("No such element")
        }
    }

    override fun toString(): String {
        return mItems.toString()
    }

    var mItems: MutableList<T> = list

    val isEmpty: Boolean
        get() = mItems.isEmpty()

    fun count(): Int {
        return mItems.size
    }

    fun enqueue(element: T) {
        mItems.add(element)
    }

    fun dequeue(): T? {
        return if (isEmpty) {
            null
        } else {
            // removeAt(0) takes the oldest element, which enqueue added first.
            mItems.removeAt(0)
        }
    }

    fun peek(): T? {
        return mItems.firstOrNull()
    }

}
