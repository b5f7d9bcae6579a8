/*
 * Wraps a Retrofit Call so it can be run synchronously through execute, which turns the outcome
 * into an eExecutionResult and reports it to callbacks on coroutines. Callers register handlers
 * with the chainable onPreSuccess, onSuccess, onError and onExecutionError methods, then pass the
 * call to NetworkController through enqueue. A successful body may be replaced by the pre-success
 * handler before it reaches the success handler. HTTP errors are parsed into a PError and stored
 * in errorResult. Thrown exceptions are sorted into timeout, canceled, server error or no
 * internet. Since a Retrofit Call runs only once, initForReUse must come before a second execute.
 */
package net.caldetra.mea.network.core

import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.util.Log
import retrofit2.Call
import retrofit2.Response
import java.net.SocketTimeoutException
import kotlin.coroutines.CoroutineContext

class PCall<T>(
    var apiCall: Call<T>
) {
    var preSuccessCallback: PreSuccessCallback<T>? = null
    var successCallback: SuccessCallback<T>? = null
    var errorCallback: ErrorCallback? = null
    var executionErrorCallback: ExecutionErrorCallback? = null

    var isSessionRecoveryCall = false
    var addTime: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var errorResult: ErrorResult? = null

    var alreadyExecuted = false
        private set

    /**
     * The getter reads loadingOptions.type, so replacing loadingOptions changes what this returns
     * even though the backing field is not updated.
     */
    var loadingType: eLoadingType = eLoadingType.VIEW
        get() = loadingOptions.type
        set(value) {
            field = value
            loadingOptions.type = value
        }
    var loadingOptions: LoadingOptions = LoadingOptions.default()

    var canTriggerSessionRecovery = true

    fun enqueue(force: Boolean = false) {
        if (force) {
            NetworkController.forceEnqueue(this)
        } else {
            NetworkController.enqueue(this)
        }
    }

    fun execute(): eExecutionResult {
        val response: Response<T>?
        try {
            // Set before the request runs, so the flag stays true even when execute throws.
            alreadyExecuted = true
            response = apiCall.execute()
        } catch (ex: Exception) {
            Log.ex(ex)
            // The first matching branch wins: a timeout is reported as TIMEOUT before cancellation
            // or connectivity are checked.
            return when{
                (ex is SocketTimeoutException) -> {
                    executionErrorCallback?.onError(eExecutionError.TIMEOUT)
                    eExecutionResult.TIMEOUT}
                (apiCall.isCanceled) -> {
                    executionErrorCallback?.onError(eExecutionError.CANCELED)
                    eExecutionResult.CANCELED}
                (RestClient.hasInternetAccess()) -> {
                    executionErrorCallback?.onError(eExecutionError.SERVER_ERROR)
                    eExecutionResult.SERVER_ERROR
                }
                else -> {
                    executionErrorCallback?.onError(eExecutionError.NO_INTERNET)
                    eExecutionResult.NO_INTERNET
                }
            }
        }

        if (response != null) {
            if (response.isSuccessful) {
                    // A successful response with a null body skips both success callbacks but
                    // still returns OK.
                    response.body()?.let {
                        // If the pre-success handler returns null, the original body is passed on.
                        val dataToUse = preSuccessCallback?.onPreSuccess(response.code(), it) ?: it
                        // The success callback built by onSuccess launches again on its own
                        // context, so the handler ends up on the dispatcher given to onSuccess.
                        GlobalScope.launch (Dispatchers.Main){ successCallback?.onSuccess(response.code(), dataToUse) }
                    }

                return eExecutionResult.OK
            } else {
                handleHttpError(response)
                return eExecutionResult.HTTP_ERROR
            }
        }
        // Reached only when Retrofit returns a null response; no callback fires.
        return eExecutionResult.UNKNOWN
    }

    fun initForReUse(){
        // Retrofit refuses to execute a Call twice; clone gives a fresh call for the same request.
        apiCall = apiCall.clone()
        alreadyExecuted = false
    }

    fun onPreSuccess(handler: (httpStatusCode: Int, data: T) -> T?): PCall<T> {
        preSuccessCallback = object : PreSuccessCallback<T> {
            override fun onPreSuccess(httpStatusCode: Int, data: T): T? = handler(httpStatusCode, data)
        }
        return this
    }

    fun onSuccess(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(httpStatusCode: Int, data: T) -> Unit): PCall<T> {
        successCallback = object : SuccessCallback<T> {
            override fun onSuccess(httpStatusCode: Int, data: T) {
                GlobalScope.launch(context) { handler(httpStatusCode, data) }
            }
        }
        return this
    }

    fun onError(context: CoroutineContext = Dispatchers.Main,
                handler: suspend CoroutineScope.(httpStatusCode: Int, error: PError?, alreadyHandled: Boolean) -> Unit): PCall<T> {
        errorCallback = object : ErrorCallback {
            override fun onError(httpStatusCode: Int, error: PError?, alreadyHandled: Boolean) {
                GlobalScope.launch(context) { handler(httpStatusCode, error, alreadyHandled) }
            }
        }
        return this
    }

    fun onExecutionError(context: CoroutineContext = Dispatchers.Main,
                handler: suspend CoroutineScope.(error: eExecutionError) -> Unit): PCall<T> {
        executionErrorCallback = object : ExecutionErrorCallback {
            override fun onError(error: eExecutionError) {
                GlobalScope.launch(context) { handler(error) }
            }
        }
        return this
    }

    private fun setErrorResult(httpCode: Int, error: PError?){
        errorResult = ErrorResult(httpCode, error)
    }

    private fun handleHttpError(response: Response<T>) {
        val code = response.code()
        // string() consumes the error body, so it can be read only once.
        val errorBodyAsString = response.errorBody()!!.string()
        var pError: PError? = null

        val standardHttpError = NetworkController.isStandardHttpError(code)
        val hasDynamicHttpError = NetworkController.hasDynamicHttpError(code)

        try {
            // A body that does not parse is logged and leaves pError null; errorResult still
            // records the status code.
            pError = gson.fromJson(errorBodyAsString, PError::class.java)
        } catch (e: Exception) {
            Log.ex(e)
        }

        setErrorResult(code, pError)

        // Only standard codes without a dynamic handler reach errorCallback, always with
        // alreadyHandled false; other codes are left only in errorResult.
        if (standardHttpError && !hasDynamicHttpError) {
            GlobalScope.launch(Dispatchers.Main) { errorCallback?.onError(code, pError, false) }
        }
    }

    interface PreSuccessCallback<T> {
        fun onPreSuccess(httpStatusCode: Int, data: T): T?
    }

    interface SuccessCallback<T> {
        fun onSuccess(httpStatusCode: Int, data: T)
    }

    interface ErrorCallback {
        fun onError(httpStatusCode: Int, error: PError?, alreadyHandled: Boolean)
    }

    interface ExecutionErrorCallback {
        fun onError(error: eExecutionError)
    }

    companion object {
        /**
         * One Gson instance is shared by every PCall for parsing error bodies.
         */
        val gson = Gson()
    }
}
