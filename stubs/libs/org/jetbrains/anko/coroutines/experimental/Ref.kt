// Replacement for Anko's coroutine reference (org.jetbrains.anko.coroutines.experimental), which
// no registry serves: a coroutine holds its owner weakly and is cancelled once the owner is gone.
package org.jetbrains.anko.coroutines.experimental

import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException

class Ref<out T : Any> internal constructor(obj: T) {
    private val weakRef = WeakReference(obj)

    /** The referenced object; cancels the calling coroutine once it has been collected. */
    operator fun invoke(): T = weakRef.get() ?: throw CancellationException("Reference collected")
}

fun <T : Any> T.asReference(): Ref<T> = Ref(this)
