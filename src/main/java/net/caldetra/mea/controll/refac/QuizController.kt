/*
 * Wraps two quiz network calls in PCall, shows a notification while each one loads, and reports
 * back only through the callbacks the caller passes in. Each method registers its success and
 * error handlers before it enqueues, so the result is delivered asynchronously. Errors pass on
 * only the status code.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.model.refac.quiz.QuizAnswer
import net.caldetra.mea.model.refac.quiz.QuizRequest
import net.caldetra.mea.model.refac.quiz.QuizResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType

object QuizController {


    fun fetchQuiz(conventionId : String,
                  quizId : Long,
                  successHandler: (QuizResponse) -> Unit,
                  errorHandler: (Int) -> Unit){
        val call = PCall ( NetworkController.api.fetchQuiz(conventionId, quizId))
        call.loadingType = eLoadingType.NOTIFICATION

        // The requested quizId is written onto the response before it is handed on. This
        // overwrites any value the body carried, so the caller sees the id it asked for.
        call.onSuccess{ code, quizResponse ->
            quizResponse.quizId = quizId
            successHandler(quizResponse)
        }

        // The error body and the network-error flag are not forwarded. Callers receive only the
        // status code.
        call.onError { code, errorBody, isNetworkError ->
            errorHandler(code)
        }

        call.enqueue()
    }


    fun sendQuizAnswer(conventionId : String, quizId : Long,
                       answer : QuizAnswer,
                       successHandler: (QuizRequest) -> Unit,
                       errorHandler: (Int) -> Unit){
        val call = PCall ( NetworkController.api.sendQuizAnswer(conventionId, quizId, answer))
        call.loadingType = eLoadingType.NOTIFICATION

        // The success body arrives typed as QuizRequest and is passed through unchanged.
        call.onSuccess{ code, quizResult ->
            successHandler(quizResult)
        }

        call.onError { code, errorBody, isNetworkError ->
            errorHandler(code)
        }

        call.enqueue()
    }


}
