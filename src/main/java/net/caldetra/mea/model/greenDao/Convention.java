/*
 * Holds one convention row as plain fields, plus a to-one link to a UserGroup through UserGroup_id
 * that is loaded lazily. The DAO attaches a session through __setDaoSession. Until a session is
 * attached, delete, update, refresh and any group reload throw DaoException. getUserGroup caches
 * the loaded group together with the key it was loaded for, and reloads only when UserGroup_id no
 * longer matches that key. setUserGroup keeps the object, the id and the cached key in step.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "convention".
 */
public class Convention {

    /**
     * Primitive, so it is 0 after the no-argument constructor rather than null.
     */
    private long id;
    private String name;
    private String description;
    private String feature_image;
    private String language;
    private String city;
    private String country;
    private Long join_group;
    private String visibile;
    private String start;
    private String end;
    private String timezone;
    private String is_global;
    private String is_community;
    /**
     * Foreign key read by getUserGroup. Changing it through setUserGroup_id does not clear the
     * cache, but the next getUserGroup call sees the key mismatch and reloads.
     */
    private Long UserGroup_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConventionDao myDao;

    /**
     * Result of the last load or setUserGroup call, read back through getUserGroup.
     */
    private UserGroup userGroup;
    /**
     * The UserGroup_id value that userGroup belongs to. A null value is never treated as resolved.
     */
    private transient Long userGroup__resolvedKey;

    public Convention() {
    }

    public Convention(long id) {
        this.id = id;
    }

    public Convention(long id, String name, String description, String feature_image, String language, String city, String country, Long join_group, String visibile, String start, String end, String timezone, String is_global, String is_community, Long UserGroup_id) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.feature_image = feature_image;
        this.language = language;
        this.city = city;
        this.country = country;
        this.join_group = join_group;
        this.visibile = visibile;
        this.start = start;
        this.end = end;
        this.timezone = timezone;
        this.is_global = is_global;
        this.is_community = is_community;
        this.UserGroup_id = UserGroup_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so delete, update, refresh and a
        // getUserGroup reload all throw.
        myDao = daoSession != null ? daoSession.getConventionDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFeature_image() {
        return feature_image;
    }

    public void setFeature_image(String feature_image) {
        this.feature_image = feature_image;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Long getJoin_group() {
        return join_group;
    }

    public void setJoin_group(Long join_group) {
        this.join_group = join_group;
    }

    public String getVisibile() {
        return visibile;
    }

    public void setVisibile(String visibile) {
        this.visibile = visibile;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getIs_global() {
        return is_global;
    }

    public void setIs_global(String is_global) {
        this.is_global = is_global;
    }

    public String getIs_community() {
        return is_community;
    }

    public void setIs_community(String is_community) {
        this.is_community = is_community;
    }

    public Long getUserGroup_id() {
        return UserGroup_id;
    }

    public void setUserGroup_id(Long UserGroup_id) {
        this.UserGroup_id = UserGroup_id;
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        // The key is read once, so the comparison and the load below use the same value.
        Long __key = this.UserGroup_id;
        // Reloads when nothing has been resolved yet or when the id has changed since the last
        // load. A null key always takes this branch, so an entity with no group repeats the detach
        // check and the load on every call.
        if (userGroup__resolvedKey == null || !userGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            UserGroup userGroupNew = targetDao.load(__key);
            // The load runs outside the lock. Only the group and its key are written under it, so
            // they change together, as in setUserGroup.
            synchronized (this) {
                userGroup = userGroupNew;
                userGroup__resolvedKey = __key;
            }
        }
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        synchronized (this) {
            this.userGroup = userGroup;
            // For example, a group with id 7 sets both UserGroup_id and the resolved key to 7, so
            // the next getUserGroup returns this object without loading. Passing null sets all
            // three fields to null.
            UserGroup_id = userGroup == null ? null : userGroup.getId();
            userGroup__resolvedKey = UserGroup_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Shared precondition for every method that touches the database. myDao is set only by
     * __setDaoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
