package net.caldetra.mea.helper

import net.caldetra.mea.controll.DatabaseController
import net.caldetra.mea.model.greenDao.Person
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.util.Utils

/**
 * Keeps the logged in user as a person in the database, so that the screens that show persons
 * find the user with the data of the profile.
 */
object UserProfileToPerson {

    /**
     * Stores the profile's name, title, e-mail, pictures, social links and timestamps in the
     * person of the same id, made when there is none; the person's other data stay. A profile
     * without person id stores nothing and gives null.
     */
    @JvmStatic
    fun createPersonFromProfile(profile: Profile): Person? {
        val personId = profile.personId ?: return null
        profile.mapToDb()

        val personDao = DatabaseController.getDaoSession().personDao
        val person = personDao.load(personId) ?: Person(personId)
        person.title = profile.title
        person.firstname = profile.firstname
        person.lastname = profile.lastname
        person.comperatorFirstname = Utils.replaceNameForSorting(profile.firstname)
        person.comperatorLastname = Utils.replaceNameForSorting(profile.lastname)
        person.email = profile.email
        person.fotoPath = profile.fotoPath
        person.thumbnailPath = profile.thumbnailPath
        person.xing = profile.personXing
        person.linkedIn = profile.personLinkedIn
        person.personUnixTS = profile.personUnixTS
        person.setupCompleteUnixTS = profile.setupCompleteUnixTS
        personDao.insertOrReplace(person)
        return person
    }
}
