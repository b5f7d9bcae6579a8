package net.caldetra.mea.network.core

import android.util.SparseIntArray

/**
 * A counter per int key; a key never counted reads 0.
 */
class CountSparseArray {
    private val counts = SparseIntArray()

    @Synchronized
    fun countUp(key: Int) {
        counts.put(key, counts.get(key, 0) + 1)
    }

    @Synchronized
    fun countDown(key: Int) {
        counts.put(key, counts.get(key, 0) - 1)
    }

    @Synchronized
    fun getCount(key: Int): Int {
        return counts.get(key, 0)
    }
}
