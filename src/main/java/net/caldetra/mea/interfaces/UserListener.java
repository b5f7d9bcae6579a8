package net.caldetra.mea.interfaces;

import net.caldetra.mea.model.refac.profile.Profile;

/**
 * Told about changes of the logged in user and their profile.
 */
public interface UserListener {

    void userHasChanged(String oldUser, String newUser);

    void profileGroupsUpdated();

    void profileUpdated(Profile profile);
}
