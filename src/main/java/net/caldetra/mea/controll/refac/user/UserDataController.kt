/*
 * Keeps the signed-in user's per-convention data (planner blocks, favorites, notes, reminders,
 * appointments, ratings, quiz results, read news and more) in step between the local database and
 * the server. syncUserData checks for a convention id and a logged-in user, then on an IO
 * coroutine builds an outgoing UserDataUpdate from the local query classes. If that build set
 * needUpdate, the update is sent; otherwise the server state is fetched. Either way the response
 * is written back through importUserDataObjects, then the caller's handler runs, then every
 * registered UserDataListener is told the sync finished. needUpdate and the listener list are the
 * state shared across these calls.
 */
package net.caldetra.mea.controll.refac.user

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.caldetra.mea.controll.GamificationController
import net.caldetra.mea.database.customQueries.EventRatingQueries
import net.caldetra.mea.database.customQueries.ExhibitorQueries
import net.caldetra.mea.database.customQueries.LocationsQueries
import net.caldetra.mea.database.customQueries.NewsQueries
import net.caldetra.mea.database.customQueries.NoteQueries
import net.caldetra.mea.database.customQueries.PersonQueries
import net.caldetra.mea.database.customQueries.QuizQueries
import net.caldetra.mea.database.customQueries.ReminderQueries
import net.caldetra.mea.database.customQueries.UserQueries
import net.caldetra.mea.model.greenDao.CustomEvent
import net.caldetra.mea.model.greenDao.EventRating
import net.caldetra.mea.model.greenDao.Note
import net.caldetra.mea.model.greenDao.Quiz
import net.caldetra.mea.model.greenDao.Reminder
import net.caldetra.mea.model.refac.userdata.fetch.UserDataRatings
import net.caldetra.mea.model.refac.userdata.fetch.UserDataResponse
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdate
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdateAppointments
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdateBlocks
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdateExhibitorFavorites
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdateNotes
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdatePersonFavorites
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdateReminders
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.Log

object UserDataController {
    /**
     * Action strings written into each outgoing entry; removals and additions of the same kind
     * travel in one list and are told apart only by this field.
     */
    private const val ADD: String = "add"
    private const val REMOVE: String = "remove"
    private const val UPDATE: String = "update"
    /**
     * Set to true by generateUserDataUpdate when any outgoing list has entries; syncUserData reads
     * it right after that call to choose between sending and fetching.
     */
    internal var needUpdate = false
    /**
     * Registered listeners in insertion order; addUserDataListener keeps it free of duplicates.
     */
    private val userDataListeners = ArrayList<UserDataListener>()

    fun fetchUserData(conventionId: String, successHandler: (userData: UserDataResponse) -> Unit, errorHandler: (error: Int) -> Unit) {
        // Wraps the API call in a PCall; loadingType NOTIFICATION is set before the callbacks and
        // enqueue, so the request is queued with that loading style.
        val call = PCall(NetworkController.api.fetchUserData(conventionId))
        call.loadingType = eLoadingType.NOTIFICATION
        call.onSuccess { _, response ->
            importUserDataObjects(response)
            // The handler runs only after the response has been imported, so it can read the
            // updated local data.
            successHandler.invoke(response)
            notifyUserDataListeners()
        }
        // Only the integer error code reaches errorHandler; the other two callback arguments are
        // dropped, and nothing is imported or announced to listeners on error.
        call.onError { i, _, _ ->
            errorHandler.invoke(i)
        }
        call.enqueue()
    }

    fun sendUserData(conventionId: String, userdata: UserDataUpdate, successHandler: (userData: UserDataResponse) -> Unit, errorHandler: (error: Int) -> Unit) {
        // The server answers a send with the same UserDataResponse as a fetch, so the local data
        // is replaced from the server's reply and not only from what was sent.
        val call = PCall(NetworkController.api.sendUserData(conventionId, userdata))
        call.loadingType = eLoadingType.NOTIFICATION
        // As in fetchUserData: import, then handler, then listeners, so the listeners read the
        // imported data.
        call.onSuccess { _, response ->
            importUserDataObjects(response)
            successHandler.invoke(response)
            notifyUserDataListeners()
        }
        call.onError { i, _, _ ->
            errorHandler.invoke(i)
        }
        call.enqueue()
    }

    fun syncUserData() {
        // Resolves the convention from GlobalPreferences; an empty string there makes the overload
        // below log and return.
        val conventionId = GlobalPreferences.getInstance().currentConventionString
        syncUserData(conventionId)
    }

    fun syncUserData(conventionId: String) {
        // Both checks must pass; with an empty id or no logged-in user nothing is queued and no
        // handler or listener is called.
        if (conventionId.isNotEmpty() &&
                UserManager.isLoggedIn()) {
            // Local queries and the request setup run off the main thread on the IO dispatcher.
            GlobalScope.launch(Dispatchers.IO) {
                // Must run before needUpdate is read, since building the update is what sets the
                // flag.
                val userDataUpdate = generateUserDataUpdate()
                if (needUpdate) {
                    // No-op handlers: results reach the rest of the app only through
                    // importUserDataObjects and the listeners.
                    sendUserData(conventionId, userDataUpdate, {}, {})
                } else {
                    // With nothing local to report, the server state is pulled instead of pushed.
                    fetchUserData(conventionId, {}, {})
                }
            }
        } else {
            Log.e("UserDataController", "no convention context or valid user - abort user data sync")
        }
    }

    /**
     * Turns a server response into local entities, hands each kind to its query class with the
     * response's conventionId, and records the response timestamp last. A failing write before the
     * last line leaves the stored timestamp unchanged.
     */
    internal fun importUserDataObjects(result: UserDataResponse) {
        val unixTS = result.unixTimestamp
        val personId = result.personId
        val conventionId = result.conventionId
        var note: Note
        val noteList = ArrayList<Note>()
        // Notes carry the response convention id and the server's modified timestamp; personId is
        // not stored on them.
        for (n in result.userData.notes) {
            note = Note()
            note.event_id = n.eventId
            note.convention_id = conventionId
            note.modifiedUnixTS = n.modifiedTimestamp
            note.text = n.text

            noteList.add(note)
        }

        var reminder: Reminder
        val reminderList = ArrayList<Reminder>()
        for (r in result.userData.reminders) {
            // Each reminder keeps the server's reminderId and is stored as not deleted and not
            // pending sync, matching the server state.
            reminder = Reminder(r.reminderId)
            reminder.setBlock_id(r.blockId)
            reminder.setCustomEvent_id(r.individualAppointmentsId)
            reminder.setRemindSpan(r.remindSpan)
            reminder.setConvention_id(conventionId)
            reminder.setPerson_id(personId)
            reminder.setDeleted(false)
            reminder.setNeedSync(false)
            reminderList.add(reminder)
        }

        var mQuiz: Quiz
        val quizList = ArrayList<Quiz>()
        for (quiz in result.userData.quiz) {

            val quizId = quiz.quizId
            val finished = quiz.finished
            var usersCorrectAnswers = ""
            // Flattens the answers into one comma-separated string in result order; for three
            // results whose correct values print as true, false, true, the loop gives
            // "true,false,true," and the trim below gives "true,false,true".
            for (res in quiz.results) {
                usersCorrectAnswers += res.answer.correct.toString() + ","
            }

            //substring - remove last ","
            if (usersCorrectAnswers.isNotEmpty()) {
                usersCorrectAnswers = usersCorrectAnswers.substring(0, usersCorrectAnswers.length - 1)

            }
            // Quiz is keyed by the server quizId, with finished and the joined answer string
            // attached.
            mQuiz = Quiz(quizId)
            mQuiz.convention_id = conventionId
            mQuiz.finished = finished
            mQuiz.userdata = usersCorrectAnswers
            quizList.add(mQuiz)
        }

        var customEvent: CustomEvent
        val customEventList = ArrayList<CustomEvent>()
        for (appointment in result.userData.appointments) {
            // Appointment ids from the server become the CustomEvent ids; text maps to
            // description.
            customEvent = CustomEvent(appointment.appointmentId)
            customEvent.dayId = appointment.dayId
            customEvent.title = appointment.title
            customEvent.description = appointment.text
            customEvent.start = appointment.start
            customEvent.end = appointment.end
            customEvent.modifiedUnixTs = appointment.modifiedTimestamp
            customEvent.convention_id = conventionId
            customEventList.add(customEvent)
        }

        val eventRatings = ArrayList<EventRating>()
        for (rating in result.userData.ratings) {
            // Ratings are tied to the response's personId as userId, not to any locally stored
            // user.
            val mRating = EventRating()
            mRating.eventId = rating.eventId
            mRating.rate = rating.rating
            mRating.convention_id = conventionId
            mRating.userId = personId
            eventRatings.add(mRating)
        }

        // The ranking profile is handed on only when rankings are enabled in preferences and the
        // profile has firstGamificationPoints set.
        if(GlobalPreferences.getInstance().isRankingEnabled && result.rankingProfile.firstGamificationPoints != null) {
            GamificationController.handleRankingProfile(result.rankingProfile)
        }

        // Writes run in this order, each one for a single data kind; blocks, exhibitor favorites,
        // news, notes, locations, custom events and bookings also receive the convention id.
        val personQueries = PersonQueries()
        UserQueries.getInstance().updateMyPlanner(result.userData.blocks, conventionId)
        ExhibitorQueries.getsInstance().updateMyExhibitor(result.userData.exhibitorFavorites, conventionId)
        NewsQueries.getInstance().markNewsAsRead(result.userData.newsRead, conventionId)
        personQueries.updateMyPersonFavs(result.userData.personFavorites)
        NoteQueries.getInstance().updateMyNotes(noteList, conventionId)
        ReminderQueries.getInstance().importRemindersFromUserSync(reminderList)
        LocationsQueries.getInstance().updateMyLocationVisits(result.userData.locationVisits, conventionId)
        UserQueries.getInstance().updateCustomEvents(customEventList, conventionId)
        QuizQueries.getInstance().updateQuizUserdata(quizList)
        EventRatingQueries().updateUserEventRatingsFromSync(eventRatings)
        UserQueries.getInstance().updateBookings(result.userData.bookings, conventionId)
        // Stored only after every write above has returned, keyed by the response's convention id
        // as a string.
        GlobalPreferences.getInstance().setUserDataTimestamp(unixTS, conventionId.toString())
    }

    /**
     * Reads every convention-scoped query with GlobalPreferences.currentConventionString, whatever
     * id syncUserData was given. For each data kind, removals are added before additions.
     */
    internal fun generateUserDataUpdate(): UserDataUpdate {
        val userUpdate = UserDataUpdate()

        // Removed and added planner blocks both go into deletedBlockIds, which therefore holds the
        // full block change list despite its name.
        val blocks = UserQueries.getInstance().getRemovedMyPlanerBlocks(GlobalPreferences.getInstance().currentConventionString)
        val deletedBlockIds = ArrayList<UserDataUpdateBlocks>()
        var blocksUpdate: UserDataUpdateBlocks
        for (blockId in blocks) {
            blocksUpdate = UserDataUpdateBlocks()
            blocksUpdate.blockId = blockId
            blocksUpdate.action = REMOVE
            deletedBlockIds.add(blocksUpdate)
        }

        val userDataUpdateBlocks = UserQueries.getInstance().getAddedMyPlanerBlocks(GlobalPreferences.getInstance().currentConventionString)
        var addedBlockIds: UserDataUpdateBlocks
        for (blockId in userDataUpdateBlocks) {
            addedBlockIds = UserDataUpdateBlocks()
            addedBlockIds.blockId = blockId
            addedBlockIds.action = ADD
            deletedBlockIds.add(addedBlockIds)
        }

        userUpdate.blocks = deletedBlockIds

        val ratings = ArrayList<UserDataRatings>()
        // Ratings are sent with no action field, only event id and rate.
        val eventRatings = EventRatingQueries().getUserEventRatingsForSync(GlobalPreferences.getInstance().currentConventionString)
        var rating: UserDataRatings
        for (eventRating in eventRatings) {
            rating = UserDataRatings()
            rating.eventId = eventRating.eventId
            rating.rating = eventRating.rate
            ratings.add(rating)
        }

        userUpdate.ratings = ratings

        val appointments = ArrayList<UserDataUpdateAppointments>()
        var appointment: UserDataUpdateAppointments
        // Deleted custom events are sent as REMOVE with their last known fields.
        for (customEvent in UserQueries.getInstance().getDeletedCustomEvents(GlobalPreferences.getInstance().currentConventionString)) {
            appointment = UserDataUpdateAppointments()
            // Temp events get no appointmentId, so the server sees them without an id.
            if (!customEvent.isTemp) {
                appointment.appointmentId = customEvent.id
            }
            appointment.dayId = customEvent.dayId
            appointment.start = customEvent.start
            appointment.end = customEvent.end
            appointment.title = customEvent.title
            appointment.text = customEvent.description
            // modifiedUnixTs is converted to Long for the request model.
            appointment.modifiedTimestamp = customEvent.modifiedUnixTs.toLong()
            appointment.action = REMOVE
            appointments.add(appointment)
        }
        // Current custom events: a temp one is sent as ADD and any other as UPDATE; a null end is
        // sent as "" here, while the deleted loop above copies end unchanged.
        for (customEvent in UserQueries.getInstance().getCustomEvents(GlobalPreferences.getInstance().currentConventionString)) {
            appointment = UserDataUpdateAppointments()
            if (!customEvent.isTemp) {
                appointment.appointmentId = customEvent.id
            }
            appointment.dayId = customEvent.dayId
            appointment.start = customEvent.start
            appointment.end = customEvent.end ?: ""
            appointment.title = customEvent.title
            appointment.text = customEvent.description
            appointment.modifiedTimestamp = customEvent.modifiedUnixTs.toLong()
            if (customEvent.isTemp) {
                appointment.action = ADD
            } else {
                appointment.action = UPDATE
            }
            appointments.add(appointment)
        }
        userUpdate.appointments = appointments

        val personQueries = PersonQueries()
        // PersonQueries exposes the removed and added favorite ids as properties; both lists feed
        // one personFavorites list tagged REMOVE then ADD.
        val favs = personQueries.removedPersonFavs
        var personFav: UserDataUpdatePersonFavorites
        val personFavorites = ArrayList<UserDataUpdatePersonFavorites>()
        for (personId in favs) {
            personFav = UserDataUpdatePersonFavorites()
            personFav.personId = personId
            personFav.action = REMOVE
            personFavorites.add(personFav)
        }

        val addedFavs = personQueries.addedPersonFavs
        var addedPersonFav: UserDataUpdatePersonFavorites
        for (personId in addedFavs) {
            addedPersonFav = UserDataUpdatePersonFavorites()
            addedPersonFav.personId = personId
            addedPersonFav.action = ADD
            personFavorites.add(addedPersonFav)
        }

        userUpdate.personFavorites = personFavorites
        // Exhibitor favorites follow the same removed-then-added pattern against the current
        // convention.
        val deletedExhibitorFavs = ExhibitorQueries.getsInstance().getRemovedExhibitorFavs(GlobalPreferences.getInstance().currentConventionString)
        var exhibitorFavorite: UserDataUpdateExhibitorFavorites
        val exhibitorFavorites = ArrayList<UserDataUpdateExhibitorFavorites>()
        for (exhibitorId in deletedExhibitorFavs) {
            exhibitorFavorite = UserDataUpdateExhibitorFavorites()
            exhibitorFavorite.exhibitorId = exhibitorId
            exhibitorFavorite.action = REMOVE
            exhibitorFavorites.add(exhibitorFavorite)
        }

        val addedExhibitorFavs = ExhibitorQueries.getsInstance().getAddedExhibitorFavs(GlobalPreferences.getInstance().currentConventionString)
        var addedExhibitorFav: UserDataUpdateExhibitorFavorites
        for (exhibitorId in addedExhibitorFavs) {
            addedExhibitorFav = UserDataUpdateExhibitorFavorites()
            addedExhibitorFav.exhibitorId = exhibitorId
            addedExhibitorFav.action = ADD
            exhibitorFavorites.add(addedExhibitorFav)
        }
        userUpdate.exhibitorFavorites = exhibitorFavorites

        // Assigned straight from the query with no action tagging; any entry here alone sets
        // needUpdate.
        userUpdate.newsRead = NewsQueries.getInstance().getReadNews(GlobalPreferences.getInstance().currentConventionString)

        val notesUpdateList = ArrayList<UserDataUpdateNotes>()
        var notesUpdate: UserDataUpdateNotes

        // Notes removed locally are sent with their text and modified timestamp as well as the
        // event id.
        val removedNotes = NoteQueries.getInstance().getRemovedNotes(GlobalPreferences.getInstance().currentConventionString)
        for (n in removedNotes) {
            notesUpdate = UserDataUpdateNotes()
            notesUpdate.eventId = n.event_id
            notesUpdate.text = n.text
            notesUpdate.modifiedTimestamp = n.modifiedUnixTS
            notesUpdate.action = REMOVE
            notesUpdateList.add(notesUpdate)
        }
        val addedNotes = NoteQueries.getInstance().getAddedNotes(GlobalPreferences.getInstance().currentConventionString)
        for (n in addedNotes) {
            notesUpdate = UserDataUpdateNotes()
            notesUpdate.eventId = n.event_id
            notesUpdate.text = n.text
            notesUpdate.modifiedTimestamp = n.modifiedUnixTS
            notesUpdate.action = ADD
            notesUpdateList.add(notesUpdate)
        }
        userUpdate.notes = notesUpdateList

        val reminderQueries = ReminderQueries.getInstance()
        var reminderUpdate: UserDataUpdateReminders
        val reminderUpdateList = ArrayList<UserDataUpdateReminders>()
        val removedRemindersSync = reminderQueries.getDeletedRemindersSync(GlobalPreferences.getInstance().currentConventionString)
        for (r in removedRemindersSync) {
            reminderUpdate = UserDataUpdateReminders()
            // blockId wins when both ids are present; with both null the entry is sent with
            // neither id set, only remindSpan and action.
            if (r.block_id != null) {
                reminderUpdate.blockId = r.block_id
            } else if (r.customEvent_id != null) {
                reminderUpdate.individualAppointmentsId = r.customEvent_id
            }
            reminderUpdate.remindSpan = r.remindSpan
            reminderUpdate.action = REMOVE
            reminderUpdateList.add(reminderUpdate)
        }
        // Reminders pending sync are all sent as ADD; no UPDATE action is used for reminders.
        val reminders = reminderQueries.getRemindersForSync(GlobalPreferences.getInstance().currentConventionString)
        for (r in reminders) {
            reminderUpdate = UserDataUpdateReminders()
            if (r.block_id != null) {
                reminderUpdate.blockId = r.block_id
            } else if (r.customEvent_id != null) {
                reminderUpdate.individualAppointmentsId = r.customEvent_id
            }
            reminderUpdate.remindSpan = r.remindSpan
            reminderUpdate.action = ADD
            reminderUpdateList.add(reminderUpdate)
        }
        userUpdate.reminders = reminderUpdateList

        // Any one non-empty list sets the flag; for example a single read news id with every other
        // list empty still makes syncUserData send.
        if (deletedBlockIds.isNotEmpty() ||
                !ratings.isEmpty() ||
                !appointments.isEmpty() ||
                !personFavorites.isEmpty() ||
                !exhibitorFavorites.isEmpty() ||
                !userUpdate.newsRead.isEmpty() ||
                !notesUpdateList.isEmpty() ||
                !reminderUpdateList.isEmpty()) {
            needUpdate = true
        }
        return userUpdate
    }

    fun addUserDataListener(listener: UserDataListener) {
        // A listener already present is ignored, so it is notified once per sync even if added
        // twice.
        if (!userDataListeners.contains(listener)) {
            userDataListeners.add(listener)
        }
    }

    fun removeUserDataListener(listener: UserDataListener) {
        // Removing a listener that was never added does nothing.
        if (userDataListeners.contains(listener)) {
            userDataListeners.remove(listener)
        }
    }

    /**
     * This iterates a copy of the list, so a listener may add or remove listeners from inside
     * onUserDataSyncFinished.
     */
    internal fun notifyUserDataListeners() {
        for (userDataListener in ArrayList(userDataListeners)) {
            userDataListener.onUserDataSyncFinished()
        }
    }
}
