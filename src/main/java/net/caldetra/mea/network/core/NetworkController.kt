/*
 * Runs PCall requests through a limited number of concurrent slots (one, as configured), queueing
 * the rest, and shows a per-loading-type loading animation that lasts at least a minimum time. A
 * call goes from enqueue, or forceEnqueue, to convenienceStartRequest, which takes a slot and runs
 * startRequest on an IO coroutine. startRequest wraps execute between the pre and post hooks,
 * which keep the animation counters and free the slot. It then handles HTTP errors and pulls the
 * next queued call. An INVALID_SESSION response can start session recovery, which parks
 * recoverable calls until the listener reports back through sessionRecoveryCallback.
 */
package net.caldetra.mea.network.core

import android.util.SparseArray
import com.joshdholtz.sentry.Sentry
import java.util.Timer
import kotlin.concurrent.schedule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Queue

object NetworkController {
    val api = RestClient.api
    val marketApi = RestClient.marketApi

    /**
     * Counts executing calls per loading-type ordinal; an animation may only stop once its type's
     * count is back to zero.
     */
    private var runningRequestsCounter = CountSparseArray()

    /**
     * Milliseconds. A call that finishes 300 ms after its animation started keeps the animation up
     * for another 700 ms.
     */
    private var minLoadingAnimationTime = 1000
    /**
     * A value of 0 means no animation of that type is showing; any other value is the start time
     * in milliseconds.
     */
    private var runningAnimationTimes = SparseArray<Long>() //eLoadingType timestamp

    private var maximumConcurrentRequests = 1  //Amount of Requests that runs at the same time
    /**
     * A slot is held from launch in convenienceStartRequest until onPostRequestExecution, which
     * means it is held while execute runs but not during error handling.
     */
    private var currentConcurrentRequests = 0
    private var isTryingToRecoverSession = false
    /**
     * The call whose INVALID_SESSION response started recovery; it receives the error if recovery
     * fails.
     */
    private var callInRecovery: PCall<*>? = null

    /**
     * Holds calls waiting for a free slot or for recovery to end; cancelAllRequests replaces it
     * with an empty queue.
     */
    private var callQueue = Queue<PCall<*>>()

    var networkListener: NetworkListener? = null

    /**
     * handleHttpError force-unwraps this for dynamic error codes, so it must be set before such a
     * response can arrive.
     */
    var httpErrorListener: HttpErrorListener? = null

    var sessionRecoveryListener: SessionRecoveryListener? = null

    @Synchronized
    fun enqueue(call: PCall<*>) {
        // printAfterInfo subtracts this from startTime to report the time spent waiting.
        call.addTime = System.currentTimeMillis()
        // While recovery runs, calls that could trigger it are parked even if a slot is free, so
        // they do not hit the expired session again.
        if (call.canTriggerSessionRecovery && isTryingToRecoverSession) {
            addCallToQueue(call)
        } else if (canStartRequest()) {
            convenienceStartRequest(call)
        } else {
            addCallToQueue(call)
        }
    }

    fun forceEnqueue(call: PCall<*>) { // Can be a problem because this function ignores max concurrent requests
        // The slot count is still raised, so it can exceed maximumConcurrentRequests, and enqueue
        // then queues calls until enough calls finish.
        call.addTime = System.currentTimeMillis()
        convenienceStartRequest(call)
    }

    @Synchronized
    private fun convenienceStartRequest(call: PCall<*>) {
        // Raised before the coroutine launches so that a following enqueue already sees the slot
        // as taken.
        currentConcurrentRequests++
        GlobalScope.async(Dispatchers.IO) {
            try {
                startRequest(call)
            } catch (e: Exception) {
                Log.i(TAG, "Request failed with $e")
            }
        }
    }

    /**
     * Executes the Call and resolves loading animation.
     */
    internal fun startRequest(call: PCall<*>) {
        call.startTime = System.currentTimeMillis()

        // Stays true on exceptions, so the queue still advances. Only handleHttpError returning
        // false, for a parked or re-queued call, stops it.
        var reRequestQueue = true
        try {
            val executionResult = try {
                onPreRequestExecution(call)
                call.execute()
            } finally {
                onPostRequestExecution(call)
            }

            call.endTime = System.currentTimeMillis()
            when (executionResult) {
                eExecutionResult.HTTP_ERROR -> {
                    // On false, nothing new is started here; onRecoveryFinished or a later
                    // finishing call resumes the queue.
                    reRequestQueue = handleHttpError(call)
                }
                eExecutionResult.NO_INTERNET -> {
                    handleInternetError()
                }
                eExecutionResult.SERVER_ERROR -> {
                    handleServerError()
                }
                else -> {}
            }

            printAfterInfo(call, executionResult)
        } finally {
            if (reRequestQueue) {
                // One finished call frees one slot, so one queued call is started.
                pickNewRequestAndExecute()
            }
        }
    }

    /**
     * Handles loading animation logic.
     */
    @Synchronized
    private fun onPreRequestExecution(call: PCall<*>) {
        val loadingType = call.loadingType

        // Counted before the check, so a call finishing early still sees its siblings of the same
        // type.
        runningRequestsCounter.countUp(loadingType.ordinal) //Increase counter for animation by 1

        // Only the first concurrent call of a type records the start time and shows the animation.
        if (!hasAnimationRunning(loadingType)) {  //Triggers animation if no animation is running
            runningAnimationTimes.put(loadingType.ordinal, System.currentTimeMillis())
            networkListener?.onLoading(call.loadingOptions, true)
        }
    }

    /**
     * Decides when animation is stopped.
     */
    @Synchronized
    private fun onPostRequestExecution(call: PCall<*>) {
        runningRequestsCounter.countDown(call.loadingType.ordinal) //Decrease counter for animation by 1
        currentConcurrentRequests--

        if (canStopAnimation(call)) {
            resetAnimationTime(call.loadingType)
            networkListener?.onLoading(call.loadingOptions, false)
        }
    }

    private fun hasRequestsRunning(type: eLoadingType): Boolean {
        return runningRequestsCounter.getCount(type.ordinal) > 0
    }

    private fun hasAnimationRunning(type: eLoadingType): Boolean {
        return getAnimationTime(type) > 0
    }

    /**
     * Animation stops when minimum time has passed and no more requests with the same {@link eLoadingType} are running.
     */
    private fun canStopAnimation(call: PCall<*>): Boolean {
        val loadingType = call.loadingType
        val loadingStartTime = getAnimationTime(loadingType)
        // Example: the animation started at 10000 and now is 10400, so it has run 400 ms and a 600
        // ms timer is scheduled. A reset start time of 0 makes this huge, so no timer is
        // scheduled.
        val timeRunning = System.currentTimeMillis() - loadingStartTime
        if (timeRunning < minLoadingAnimationTime) {
            val timeToWait = minLoadingAnimationTime - timeRunning
            scheduleAnimationTimer(call, timeToWait)
            return false
        }
        // The minimum time has passed, but other running calls of the same type keep the animation
        // up.
        return !hasRequestsRunning(loadingType)
    }

    private fun scheduleAnimationTimer(call: PCall<*>, timeToWait: Long) {
        // Runs on the Timer's own thread, outside the @Synchronized methods. If calls of this type
        // are still running, it does nothing and the last one's post hook decides.
        Timer().schedule(timeToWait) {
            if (runningRequestsCounter.getCount(call.loadingType.ordinal) <= 0) {
                resetAnimationTime(call.loadingType)
                networkListener?.onLoading(call.loadingOptions, false)
            }
        }
    }

    internal fun resetAnimationTime(type: eLoadingType) {
        // Stores 0 rather than removing the entry, because getAnimationTime reads 0 as no
        // animation.
        runningAnimationTimes.put(type.ordinal, 0L)
    }

    private fun getAnimationTime(type: eLoadingType): Long {
        return runningAnimationTimes.get(type.ordinal, 0L)
    }

    private fun canStartRequest(): Boolean {
        // With a maximum of 1, this is true only while no call holds a slot.
        return currentConcurrentRequests < maximumConcurrentRequests
    }

    private fun hasRequestsInQueue(): Boolean {
        return callQueue.hasNext()
    }

    @Synchronized
    private fun addCallToQueue(call: PCall<*>) {
        callQueue.enqueue(call)
    }

    private fun redoCallAndAddToQueue(call: PCall<*>) {
        // Prepares the call to be executed a second time before it waits in the queue.
        call.initForReUse()
        addCallToQueue(call)
    }

    @Synchronized
    private fun pickNewRequestAndExecute(): Boolean {
        if (hasRequestsInQueue()) {
            val call = callQueue.dequeue()!!
            convenienceStartRequest(call)
            // Returns true for any dequeued call, without checking free slots.
            return true
        }
        return false
    }

    private fun batchStartRemainingRequests() {
        // Only the first pass needs a free slot. The loop then continues for as long as a call is
        // dequeued, which empties the queue.
        if (hasRequestsInQueue()) {
            var canStart = canStartRequest()
            while (canStart) {
                canStart = pickNewRequestAndExecute()
            }
        }
    }

    private fun trySessionRecovery(call: PCall<*>) {
        // Set before the listener is called, so recoverable calls enqueued from here on are
        // parked. The listener must finish through sessionRecoveryCallback.
        isTryingToRecoverSession = true
        callInRecovery = call
        sessionRecoveryListener?.trySessionRecovery(call)
    }

    private fun handleHttpError(call: PCall<*>): Boolean {
        // Requires errorResult and its httpCode to be set whenever execute reports HTTP_ERROR.
        val httpError = call.errorResult?.httpCode!!
        val error = call.errorResult?.error
        // isStandardHttpError is true when the code matches none of eStandardNetworkCodes, so this
        // branch covers codes outside that enum.
        if (isStandardHttpError(httpError)) {
            if (hasDynamicHttpError(httpError)) {
                val isBlocking = httpErrorListener!!.validateDynamicError(call)
                call.errorCallback?.onError(httpError, error, isBlocking)
            }
        } else {
            //Handle deeper problem
            if (httpError == eStandardNetworkCodes.INVALID_SESSION.httpCode) {
                // False keeps the queue from advancing while the call is parked for recovery or
                // re-queued.
                return if (!call.isSessionRecoveryCall && call.canTriggerSessionRecovery) {
                    // A call that arrives when no one is logged in, or while recovery is already
                    // running, is re-queued to run again later.
                    if (UserManager.isLoggedIn() && !isTryingToRecoverSession) {
                        trySessionRecovery(call)
                    } else {
                        redoCallAndAddToQueue(call)
                    }
                    false
                } else {
                    // The recovery call itself, or a call not allowed to recover, gets the error,
                    // and the queue moves on.
                    call.errorCallback?.onError(httpError, error, false)
                    true
                }
            } else {
                httpErrorListener?.onHttpError(call)
            }
        }
        return true
    }

    fun cancelAllRequests() {
        RestClient.client.cancelAll()
        isTryingToRecoverSession = false
        callQueue = Queue()
    }

    val sessionRecoveryCallback: SessionRecoveryCallback = object : SessionRecoveryCallback {
        override fun onRecoveryFinished(success: Boolean, callToRedo: PCall<*>?) {
            // On failure the parked call gets its session error. The queued calls stay until
            // another request finishes or enqueue is called: started now, each would meet the
            // expired session again and try one more recovery.
            isTryingToRecoverSession = false
            // Re-runs the call handed back by the listener, which may differ from callInRecovery.
            if (success && callToRedo != null) {
                callToRedo.initForReUse()
                convenienceStartRequest(callToRedo)
                // With a maximum of 1, the restarted call already holds the slot, so nothing
                // starts here; the queue moves on when that call finishes.
                batchStartRemainingRequests()
            } else {
                callInRecovery?.let { it.errorCallback?.onError(eStandardNetworkCodes.INVALID_SESSION.httpCode, it.errorResult?.error, false) }
            }
            // Cleared on both paths, so a later INVALID_SESSION can start a new recovery.
            callInRecovery = null
        }
    }

    fun isStandardHttpError(httpStatusCode: Int): Boolean {
        eStandardNetworkCodes.values().forEach { code ->
            if (code.httpCode == httpStatusCode) return false
        }
        return true
    }

    fun hasDynamicHttpError(httpStatusCode: Int): Boolean {
        eDynamicNetworkCodes.values().forEach { code ->
            if (code.httpCode == httpStatusCode) return true
        }
        return false
    }

    const val TAG = "NetworkController"

    /* Logging below */

    private fun printAfterInfo(call: PCall<*>, executionResult: eExecutionResult) {
        // Example: added at 1000, started at 1250 and ended at 1600 gives 250 ms in the queue, 350
        // ms of execution and 600 ms in full.
        val timeInQueue = call.startTime - call.addTime
        val timeRequestExecution = call.endTime - call.startTime
        val url = call.apiCall.request().url().toString()
        val method = call.apiCall.request().method()

        Sentry.addBreadcrumb("Network", "Request on URL $url with method $method executed with $executionResult")

        Log.i(TAG, "-----------------------------------------------------------------------------------------")
        Log.i(TAG, "Request on URL $url with method $method")
        Log.i(TAG, "Request | Time in queue: " + timeInQueue + " | Execution time: " + timeRequestExecution + " | Full time: " + (timeInQueue + timeRequestExecution))
        Log.i(TAG, "Request Finished with $executionResult")
        Log.i(TAG, "-----------------------------------------------------------------------------------------")
    }

    private fun handleServerError() {

    }

    private fun handleInternetError() {
    }

}
