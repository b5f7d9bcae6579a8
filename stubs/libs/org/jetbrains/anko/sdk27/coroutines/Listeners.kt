// Replacement for Anko's coroutine click listener (org.jetbrains.anko.sdk27.coroutines), which no
// registry serves: each click starts the handler as a coroutine in the given context.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Replaces the view's click listener. The handler starts on the clicking thread and goes on in
 * [context] after its first suspension.
 */
@OptIn(DelicateCoroutinesApi::class)
fun View.onClick(
        context: CoroutineContext = Dispatchers.Main,
        handler: suspend CoroutineScope.(v: View?) -> Unit
) {
    setOnClickListener { v ->
        GlobalScope.launch(context, CoroutineStart.UNDISPATCHED) { handler(v) }
    }
}
