/*
 * Holds one row of the Quiz_have_UserGroup link table: its own id plus three foreign keys that
 * point at a Quiz, a UserGroup and a Convention. Each foreign key has two companions: a cached
 * related object and the key that object was resolved for. The getters load the target through the
 * DaoSession only when the stored key differs from the key last resolved. The object setters write
 * the object, its id and the resolved key together. The DAO attaches the session via
 * __setDaoSession, and until then every lazy load and delete, update and refresh throws
 * DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Quiz_have_UserGroup".
 */
public class QuizHaveUserGroup {

    private Long id;
    private Long Quiz_id;
    private Long UserGroup_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient QuizHaveUserGroupDao myDao;

    private Quiz Quiz;
    /**
     * Key that the cached Quiz was last loaded or set for; getQuiz compares it with Quiz_id to
     * tell whether the cache is stale. Marked transient, so Java serialization skips it.
     */
    private transient Long Quiz__resolvedKey;

    private UserGroup UserGroup;
    private transient Long UserGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * Leaves every key null and the entity detached until a DAO attaches it.
     */
    public QuizHaveUserGroup() {
    }

    public QuizHaveUserGroup(Long id) {
        this.id = id;
    }

    /**
     * Full constructor used when a row is read: it sets only the raw keys, so the related objects
     * stay unresolved until their getters run.
     */
    public QuizHaveUserGroup(Long id, Long Quiz_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.Quiz_id = Quiz_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, and a null myDao is what makes the entity count as
        // detached.
        myDao = daoSession != null ? daoSession.getQuizHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getQuiz_id() {
        return Quiz_id;
    }

    public void setQuiz_id(Long Quiz_id) {
        this.Quiz_id = Quiz_id;
    }

    public Long getUserGroup_id() {
        return UserGroup_id;
    }

    public void setUserGroup_id(Long UserGroup_id) {
        this.UserGroup_id = UserGroup_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Quiz getQuiz() {
        Long __key = this.Quiz_id;
        // Reloads when nothing has been resolved yet or Quiz_id has changed since; for example, a
        // cached key of 5 followed by setQuiz_id(7) loads Quiz 7. A null Quiz_id never leaves a
        // non-null resolved key, so each call goes back to the DAO.
        if (Quiz__resolvedKey == null || !Quiz__resolvedKey.equals(__key)) {
            __throwIfDetached();
            QuizDao targetDao = daoSession.getQuizDao();
            Quiz QuizNew = targetDao.load(__key);
            // Only the assignment of the object and its key is locked, so the two are written as a
            // pair; the load above runs outside the lock.
            synchronized (this) {
                Quiz = QuizNew;
            	Quiz__resolvedKey = __key;
            }
        }
        return Quiz;
    }

    public void setQuiz(Quiz Quiz) {
        synchronized (this) {
            this.Quiz = Quiz;
            // For a non-null Quiz, the id and the resolved key match afterwards, so the next
            // getQuiz returns this object without a load. Passing null clears Quiz_id, and the
            // next getQuiz goes back to the DAO.
            Quiz_id = Quiz == null ? null : Quiz.getId();
            Quiz__resolvedKey = Quiz_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        if (UserGroup__resolvedKey == null || !UserGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            UserGroup UserGroupNew = targetDao.load(__key);
            synchronized (this) {
                UserGroup = UserGroupNew;
            	UserGroup__resolvedKey = __key;
            }
        }
        return UserGroup;
    }

    public void setUserGroup(UserGroup UserGroup) {
        synchronized (this) {
            this.UserGroup = UserGroup;
            UserGroup_id = UserGroup == null ? null : UserGroup.getId();
            UserGroup__resolvedKey = UserGroup_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            synchronized (this) {
                convention = conventionNew;
            	convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Removes the stored row through the DAO bound in __setDaoSession; an entity built with
        // new and never attached throws before reaching it.
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        // Overwrites this object's fields with the row currently stored under its id.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
