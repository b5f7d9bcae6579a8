package net.caldetra.mea.util.extensions

/**
 * Orders by the first selector's value, then by the next on ties, each from high to low (nulls
 * last); the counterpart of compareBy with several selectors.
 */
fun <T> compareByDescending(vararg selectors: (T) -> Comparable<*>?): Comparator<T> =
    compareBy(*selectors).reversed()
