package net.caldetra.mea.database.customQueries;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.GroupIsInGroup;
import net.caldetra.mea.model.greenDao.GroupIsInGroupDao;
import net.caldetra.mea.model.refac.profile.Profile;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;

/**
 * Base of the query classes: the preferences of the current convention, the session and the
 * user groups that decide which rows a user may see.
 */
public class BaseQueries {

    protected GlobalPreferences mGlobalPrefs = GlobalPreferences.getInstance();

    /** The session when the query object was made; renewSession() later does not change it. */
    protected DaoSession daoSession = DatabaseController.getDaoSession();

    /** The groups of the logged-in user's profile; empty for a guest. */
    public List<Long> getUserGroupsLong() {
        Set<Long> groups = new LinkedHashSet<>();
        Profile profile = UserManager.INSTANCE.isLoggedIn() ? UserPreferences.INSTANCE.getProfile() : null;
        if (profile != null && profile.getGroups() != null) {
            for (String group : profile.getGroups()) {
                try {
                    groups.add(Long.parseLong(group.trim()));
                } catch (NumberFormatException | NullPointerException e) {
                    // not a group id
                }
            }
        }
        return new ArrayList<>(groups);
    }

    /**
     * Every group below the given ones in group_is_in_group (children, their children, ...),
     * without the given groups themselves.
     */
    public List<Long> getChildGroup(List<Long> groupIds) {
        Set<Long> seen = new LinkedHashSet<>(groupIds);
        List<Long> found = new ArrayList<>();
        GroupIsInGroupDao groupIsInGroupDao = DatabaseController.getDaoSession().getGroupIsInGroupDao();
        List<Long> open = new ArrayList<>(groupIds);
        while (!open.isEmpty()) {
            List<GroupIsInGroup> links = groupIsInGroupDao.queryBuilder()
                    .where(GroupIsInGroupDao.Properties.ParentID.in(open))
                    .list();
            open = new ArrayList<>();
            for (GroupIsInGroup link : links) {
                Long next = link.getGroupID();
                if (next != null && seen.add(next)) {
                    found.add(next);
                    open.add(next);
                }
            }
        }
        return found;
    }

    public List<String> getUserGroupsString() {
        List<String> groups = new ArrayList<>();
        for (Long group : getUserGroupsLong()) {
            groups.add(String.valueOf(group));
        }
        return groups;
    }

    /** The user groups as a comma list of numbers for an SQL IN (...), e.g. "4,9"; "" for none. */
    protected String getUserGroupsForQueries() {
        StringBuilder builder = new StringBuilder();
        for (Long group : getUserGroupsLong()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(group.longValue());
        }
        return builder.toString();
    }
}
