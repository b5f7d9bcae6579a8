/*
 * Fetches votings and sends voting answers through the network layer, wrapping each API call in a
 * PCall that shows loading in the view and reports back only through the handlers passed in. A
 * fetch stores the returned votings, questions and options offline before handing them on. A
 * failed fetch changes the local survey data according to the error code before the error handler
 * runs. A send builds one request from the answers, filling in the voting and event ids from the
 * locally stored questions and answers. After a successful send it may pass a ranking profile from
 * the response to gamification.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.database.OfflineData
import net.caldetra.mea.model.greenDao.EventsHaveVotingsDao
import net.caldetra.mea.model.greenDao.QuestionDao
import net.caldetra.mea.model.greenDao.SurveyDao
import net.caldetra.mea.model.refac.scanner.RankingProfile
import net.caldetra.mea.model.refac.survey.Answer
import net.caldetra.mea.model.refac.voting.VotingRequest
import net.caldetra.mea.model.refac.voting.VotingSendAnswer
import net.caldetra.mea.model.refac.voting.VotingSendRequest
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eExecutionError
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.Mapper
import org.json.JSONObject
import java.util.Locale

object VotingController {

    /**
     * A non-null eventId selects the event-scoped endpoint; null fetches the voting on its own.
     */
    fun fetchVoting(conventionId: String, votingId: Long, eventId: Long?, successHandler: (VotingRequest) -> Unit, errorHandler: (Int) -> Unit, executionErrorHandler: (eExecutionError) -> Unit = {}) {
        val call: PCall<VotingRequest>

        if (eventId != null) {
            call = PCall(NetworkController.api.fetchVotingFromEvent(conventionId, votingId, eventId))
        } else {
            call = PCall(NetworkController.api.fetchVoting(conventionId, votingId))
        }

        call.loadingType = eLoadingType.VIEW
        // The offline insert runs before successHandler, so the handler can already read the new
        // rows from the database.
        call.onSuccess { _, request ->
            OfflineData().insertSurveyDataFromRequest(request.votings, request.votingQuestions, request.votingOptions)
            successHandler(request)
        }
        call.onError { code, _, _ ->
            val daoSession = DatabaseController.getDaoSession()
            when (code) {
                409 -> {
                    // A 409 marks the survey as already sent locally so it is not offered again;
                    // nothing is marked when no local row exists, since load returns null then.
                    val survey = daoSession.surveyDao.load(votingId)
                    if (survey != null) {
                        survey.send = true
                        daoSession.surveyDao.update(survey)
                    }
                }
                else -> {
                    // Any code other than 409, such as 404, deletes the survey row and every event
                    // link for this votingId, so the voting is no longer offered locally.
                    daoSession.surveyDao.queryBuilder().where(SurveyDao.Properties.Id.eq(votingId))
                            .buildDelete().executeDeleteWithoutDetachingEntities()
                    daoSession.eventsHaveVotingsDao.queryBuilder().where(EventsHaveVotingsDao.Properties.SurveyId.eq(votingId))
                            .buildDelete().executeDeleteWithoutDetachingEntities()
                }
            }
            // Runs after the local changes in both branches, so the handler sees the updated
            // database.
            errorHandler(code)
        }
        call.onExecutionError { error -> executionErrorHandler(error) }
        call.enqueue()
    }

    fun sendVoting(conventionId: String, answers: List<Answer>, participation: String, successHandler: (String?) -> Unit, errorHandler: (Int) -> Unit, timeoutHandler: (eExecutionError) -> Unit) {
        val request = VotingSendRequest()
        // A logged-in user is identified by the session identifier, a guest by the device uuid
        // from the global preferences.
        request.userToken = if (UserManager.isLoggedIn()) UserPreferences.getSessionIdentifier() else GlobalPreferences.getInstance().uuid
        val listOfAnswers = ArrayList<VotingSendAnswer>()
        for (answer in answers) {
            val sendAnswer = VotingSendAnswer()
            sendAnswer.questionId = answer.questionID
            // The question is looked up in the convention held in the global preferences, not by
            // the conventionId parameter.
            val question = DatabaseController.getDaoSession()
                    .questionDao
                    .queryBuilder()
                    .where(QuestionDao.Properties.Id.eq(answer.questionID), QuestionDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().currentConventionString))
                    .unique()
            // Only the first answer sets the voting id; later answers keep it while it is no
            // longer -1.
            if (request.votingId == -1L) {
                request.votingId = question.surveyId
            }
            // With participation "once" no event id is sent; otherwise the first answer whose
            // eventID is not -1 supplies it.
            if (request.eventId == null && participation != "once") {
                if (answer.eventID != -1L) {
                    request.eventId = answer.eventID
                }
            }
            // An answer with id 42 is sent as "42"; if its question type is "input" in any letter
            // case, the typed text goes along as input.
            if (answer.id != null && answer.id != -1L) {
                sendAnswer.answer = answer.id.toString()
                if (question.type.lowercase(Locale.getDefault()) == "input") {
                    sendAnswer.input = answer.answer
                }
            } else if (answer.name != null) {
                sendAnswer.answer = answer.name
            }
            listOfAnswers.add(sendAnswer)
        }
        request.voting = listOfAnswers

        val call = (PCall(NetworkController.api.sendVoting(conventionId, request)))
        call.loadingType = eLoadingType.VIEW
        // Ranking data is read only for logged-in users with ranking enabled; a parse failure is
        // logged and successHandler still runs.
        call.onSuccess { _, data ->
            if (UserManager.isLoggedIn() && GlobalPreferences.getInstance().isRankingEnabled) {
                try {
                    val jsonObject = JSONObject(data)
                    if (jsonObject.has("profile")) {
                        val profileJsonString = jsonObject.optJSONObject("profile")?.toString()
                        val profile = Mapper.gson.fromJson(profileJsonString, RankingProfile::class.java)
                        GamificationController.handleRankingProfile(profile)
                    }
                } catch (e: Exception) {
                    Log.ex(e)
                }
            }
            successHandler(data)
        }
        call.onExecutionError { error -> timeoutHandler(error) }
        call.onError { code, _, _ -> errorHandler(code) }
        call.enqueue()
    }
}
