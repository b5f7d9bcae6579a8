/*
 * Copies the signed-in person's data and their current-convention profile from the local database
 * into the stored user Profile. Missing rows are replaced by the defaults from InternalUserSync.
 * It then adds the person's group IDs and, when conventionContext is set, their search and own tag
 * IDs. It writes the profile back and reports the result through cb[0].
 */
package net.caldetra.mea.util.profile;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.ConventionProfile;
import net.caldetra.mea.model.greenDao.ConventionProfileDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonHasGroups;
import net.caldetra.mea.model.greenDao.PersonHasGroupsDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.Log;

class ProfileSyncRunnable implements Runnable {

    /**
     * Only cb[0] is read. A null array means nobody is notified.
     */
    final InternalUserSync.InternalUserSyncCb cb[];
    /**
     * When true, search tags and own tags are also copied into the profile.
     */
    final boolean conventionContext;

    ProfileSyncRunnable(InternalUserSync.InternalUserSyncCb cb[], boolean conventionContext) {
        this.cb = cb;
        this.conventionContext = conventionContext;
    }

    @Override
    public void run() {
        try {
            // Holds the start time rather than an elapsed time. The debug log subtracts it from
            // the clock at the end.
            long elapsedTime = System.currentTimeMillis();
            String personId;
            Person person;
            ConventionProfile conventionProfile;

            // The person ID comes from the stored profile, and that same profile is fetched again
            // below and filled in.
            personId = UserPreferences.INSTANCE.getProfile().getPersonId();

            person = DatabaseController.getDaoSession().getPersonDao().load(personId);

            // Matches on both the person and the current convention. greenDao's unique() throws if
            // more than one row matches, and the catch turns that into failed().
            conventionProfile = DatabaseController.getDaoSession().getConventionProfileDao().queryBuilder().
                    where(ConventionProfileDao.Properties.Person_id.eq(personId),
                            ConventionProfileDao.Properties.Convention_id.
                                    eq(GlobalPreferences.getInstance().getCurrentConventionString())).unique();

            if (person == null) {
                // The default person is only used to fill the profile and is not inserted into the
                // database here.
                person = InternalUserSync.generateDefaultPersonEntity(personId);
            }

            if (conventionProfile == null) {
                // This returns null when the convention string is not numeric. That is the only
                // way to reach the failed() branch below.
                conventionProfile = InternalUserSync.generateDefaultConventionProfileEntity(person, GlobalPreferences.getInstance().getCurrentConventionString());
            }

            if (conventionProfile != null) {
                Profile userProfile = UserPreferences.INSTANCE.getProfile();

                userProfile.setPersonId(person.getID());
                userProfile.setPersonTitle(person.getTitle());
                userProfile.setFirstName(person.getFirstname());
                userProfile.setLastName(person.getLastname());
                userProfile.setPersonEmail(person.getEmail());
                userProfile.setPhoto(person.getFotoPath());
                userProfile.setThumbnail(person.getThumbnailPath());
                userProfile.setPersonUnixTSInnerSync(person.getPersonUnixTS());
                userProfile.setSetupCompleteUnixTSInnerSync(person.getSetupCompleteUnixTS());

                // These fields are convention-specific, so they come from the convention profile
                // rather than the person.
                userProfile.setLastCheckinUnixTS(conventionProfile.getCheckinUnixTS());
                userProfile.setConventionSetupCompleteUnixTSInnerSync(conventionProfile.getSetupCompleteUnixTS());
                userProfile.setEmailFlag(conventionProfile.getEmail_allowed());
                userProfile.setChat(conventionProfile.getChat_allowed());
                userProfile.setPersonTicket(conventionProfile.getPerson_ticket());

                userProfile.getUserProfile().setPerson_tracking(conventionProfile.getPerson_tracking());

                // get groups
                List<PersonHasGroups> personHasGroups = DatabaseController.getDaoSession().getPersonHasGroupsDao().queryBuilder().
                        where(PersonHasGroupsDao.Properties.Person_id.eq(personId)).list();
                // Group IDs are stored as strings, so group_id 42 becomes "42".
                List<String> groups = new ArrayList<>();
                for (PersonHasGroups myGroup : personHasGroups) {
                    groups.add(myGroup.getGroup_id() + "");
                }

                userProfile.setGroups(groups);

                // An empty tag query leaves the profile's earlier tag list in place instead of
                // clearing it.
                if (conventionContext) {
                    // get search tags
                    List<Tag> searchTag = new PersonQueries().getTagsFromPerson(personId, "searchTag");
                    if (!searchTag.isEmpty()) {
                        List<String> searchTags = new ArrayList<>();
                        for (Tag myTag : searchTag) {
                            searchTags.add(myTag.getId() + "");
                        }
                        userProfile.setSearchTags(searchTags);
                    }

                    // get personTag
                    List<Tag> personTag = new PersonQueries().getTagsFromPerson(personId, "ownTag");
                    if (!personTag.isEmpty()) {
                        List<String> hasTag = new ArrayList<>();
                        for (Tag myTag : personTag) {
                            hasTag.add(myTag.getId() + "");
                        }
                        userProfile.setHasTags(hasTag);
                    }
                }

                // Persists the updated profile before success is reported, so a callback reads the
                // new values.
                UserPreferences.INSTANCE.setProfile(userProfile);

                Log.logDebug(InternalUserSync.TAG, "--- sync profile with database DONE - ElapsedTime: " + (System.currentTimeMillis() - elapsedTime) + " ---");

                if (cb != null && cb[0] != null) {
                    cb[0].success();
                }
            } else {
                if (cb != null && cb[0] != null) {
                    cb[0].failed();
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown while saving, is reported as failed() and then
            // logged.
            if (cb != null && cb[0] != null) {
                cb[0].failed();
            }
            Log.ex(e);
        }
    }

}
