package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * User group entity with its relations.
 */
public class UserGroup implements Id {

    /**
     * Primitive long, so an unsaved group has id 0 rather than null, and relation queries for it
     * use 0.
     */
    private long id;
    private Long convention_id;
    private Convention convention;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserGroupDao myDao;

    /**
     * Holds the convention_id the cached convention was loaded for; a mismatch triggers a reload.
     */
    private transient Long convention__resolvedKey;

    private List<PersonHasGroups> hasPerson;
    private List<GroupIsInGroup> userGroupHasParents;
    private List<GroupIsInGroup> userGroupHasChildren;
    private List<Convention> conventionList;
    private List<NewsHaveUserGroup> hasNews;
    private List<BlockHaveUserGroup> hasBlock;
    private List<DashboardItemsHaveUserGroup> hasDashboardItems;
    private List<MenuItemsHaveUserGroup> hasMenuItems;
    private List<ContextHintHaveUserGroup> hasContextHint;
    private List<NotificationsHaveUserGroup> hasNotifications;
    private List<DocumentHaveUserGroup> hasDocument;
    private List<QuizHaveUserGroup> hasQuiz;
    private List<MatchingListHaveUserGroup> hasMatchingList;

    public UserGroup() {
    }

    public UserGroup(long id) {
        this.id = id;
    }

    public UserGroup(long id, Long convention_id) {
        this.id = id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and every later relation load or
        // delete/update/refresh throws.
        myDao = daoSession != null ? daoSession.getUserGroupDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Reloads when nothing is cached yet or convention_id changed since the last load, so
        // setting the id alone invalidates the cached object.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            // The load runs outside the lock; two threads may both load, and the last one to enter
            // the block wins.
            Convention convention__item = targetDao.load(__key);
            synchronized (this) {
                convention = convention__item;
                convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            // Keeps the foreign key in step with the object; passing null clears both, and marking
            // the key resolved avoids a reload on the next get.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonHasGroups> getHasPerson() {
        // The query runs unlocked; the second null check inside the lock keeps the first stored
        // list, so concurrent callers all see one instance after assignment.
        if (hasPerson == null) {
            __throwIfDetached();
            PersonHasGroupsDao targetDao = daoSession.getPersonHasGroupsDao();
            List<PersonHasGroups> hasPersonNew = targetDao._queryUserGroup_HasPerson(id);
            synchronized (this) {
                if(hasPerson == null) {
                    hasPerson = hasPersonNew;
                }
            }
        }
        return hasPerson;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasPerson() {
        // Only drops the cache; the next get queries again, which picks up rows changed since the
        // first load.
        hasPerson = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GroupIsInGroup> getUserGroupHasParents() {
        if (userGroupHasParents == null) {
            __throwIfDetached();
            GroupIsInGroupDao targetDao = daoSession.getGroupIsInGroupDao();
            // Parents and children use separate queries on the same GroupIsInGroup table, so each
            // direction has its own cache and reset.
            List<GroupIsInGroup> userGroupHasParentsNew = targetDao._queryUserGroup_UserGroupHasParents(id);
            synchronized (this) {
                if(userGroupHasParents == null) {
                    userGroupHasParents = userGroupHasParentsNew;
                }
            }
        }
        return userGroupHasParents;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserGroupHasParents() {
        userGroupHasParents = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GroupIsInGroup> getUserGroupHasChildren() {
        if (userGroupHasChildren == null) {
            __throwIfDetached();
            GroupIsInGroupDao targetDao = daoSession.getGroupIsInGroupDao();
            List<GroupIsInGroup> userGroupHasChildrenNew = targetDao._queryUserGroup_UserGroupHasChildren(id);
            synchronized (this) {
                if(userGroupHasChildren == null) {
                    userGroupHasChildren = userGroupHasChildrenNew;
                }
            }
        }
        return userGroupHasChildren;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserGroupHasChildren() {
        userGroupHasChildren = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Convention> getConventionList() {
        if (conventionList == null) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            // Lists conventions tied to this group by their side of the relation; unlike
            // getConvention it is cached until reset, not keyed on convention_id.
            List<Convention> conventionListNew = targetDao._queryUserGroup_ConventionList(id);
            synchronized (this) {
                if(conventionList == null) {
                    conventionList = conventionListNew;
                }
            }
        }
        return conventionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetConventionList() {
        conventionList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NewsHaveUserGroup> getHasNews() {
        if (hasNews == null) {
            __throwIfDetached();
            NewsHaveUserGroupDao targetDao = daoSession.getNewsHaveUserGroupDao();
            List<NewsHaveUserGroup> hasNewsNew = targetDao._queryUserGroup_HasNews(id);
            synchronized (this) {
                if(hasNews == null) {
                    hasNews = hasNewsNew;
                }
            }
        }
        return hasNews;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasNews() {
        hasNews = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BlockHaveUserGroup> getHasBlock() {
        if (hasBlock == null) {
            __throwIfDetached();
            BlockHaveUserGroupDao targetDao = daoSession.getBlockHaveUserGroupDao();
            List<BlockHaveUserGroup> hasBlockNew = targetDao._queryUserGroup_HasBlock(id);
            synchronized (this) {
                if(hasBlock == null) {
                    hasBlock = hasBlockNew;
                }
            }
        }
        return hasBlock;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasBlock() {
        hasBlock = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DashboardItemsHaveUserGroup> getHasDashboardItems() {
        if (hasDashboardItems == null) {
            __throwIfDetached();
            DashboardItemsHaveUserGroupDao targetDao = daoSession.getDashboardItemsHaveUserGroupDao();
            List<DashboardItemsHaveUserGroup> hasDashboardItemsNew = targetDao._queryUserGroup_HasDashboardItems(id);
            synchronized (this) {
                if(hasDashboardItems == null) {
                    hasDashboardItems = hasDashboardItemsNew;
                }
            }
        }
        return hasDashboardItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasDashboardItems() {
        hasDashboardItems = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MenuItemsHaveUserGroup> getHasMenuItems() {
        if (hasMenuItems == null) {
            __throwIfDetached();
            MenuItemsHaveUserGroupDao targetDao = daoSession.getMenuItemsHaveUserGroupDao();
            List<MenuItemsHaveUserGroup> hasMenuItemsNew = targetDao._queryUserGroup_HasMenuItems(id);
            synchronized (this) {
                if(hasMenuItems == null) {
                    hasMenuItems = hasMenuItemsNew;
                }
            }
        }
        return hasMenuItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasMenuItems() {
        hasMenuItems = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ContextHintHaveUserGroup> getHasContextHint() {
        if (hasContextHint == null) {
            __throwIfDetached();
            ContextHintHaveUserGroupDao targetDao = daoSession.getContextHintHaveUserGroupDao();
            List<ContextHintHaveUserGroup> hasContextHintNew = targetDao._queryUserGroup_HasContextHint(id);
            synchronized (this) {
                if(hasContextHint == null) {
                    hasContextHint = hasContextHintNew;
                }
            }
        }
        return hasContextHint;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasContextHint() {
        hasContextHint = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NotificationsHaveUserGroup> getHasNotifications() {
        if (hasNotifications == null) {
            __throwIfDetached();
            NotificationsHaveUserGroupDao targetDao = daoSession.getNotificationsHaveUserGroupDao();
            List<NotificationsHaveUserGroup> hasNotificationsNew = targetDao._queryUserGroup_HasNotifications(id);
            synchronized (this) {
                if(hasNotifications == null) {
                    hasNotifications = hasNotificationsNew;
                }
            }
        }
        return hasNotifications;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasNotifications() {
        hasNotifications = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DocumentHaveUserGroup> getHasDocument() {
        if (hasDocument == null) {
            __throwIfDetached();
            DocumentHaveUserGroupDao targetDao = daoSession.getDocumentHaveUserGroupDao();
            List<DocumentHaveUserGroup> hasDocumentNew = targetDao._queryUserGroup_HasDocument(id);
            synchronized (this) {
                if(hasDocument == null) {
                    hasDocument = hasDocumentNew;
                }
            }
        }
        return hasDocument;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasDocument() {
        hasDocument = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<QuizHaveUserGroup> getHasQuiz() {
        if (hasQuiz == null) {
            __throwIfDetached();
            QuizHaveUserGroupDao targetDao = daoSession.getQuizHaveUserGroupDao();
            List<QuizHaveUserGroup> hasQuizNew = targetDao._queryUserGroup_HasQuiz(id);
            synchronized (this) {
                if(hasQuiz == null) {
                    hasQuiz = hasQuizNew;
                }
            }
        }
        return hasQuiz;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasQuiz() {
        hasQuiz = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MatchingListHaveUserGroup> getHasMatchingList() {
        if (hasMatchingList == null) {
            __throwIfDetached();
            MatchingListHaveUserGroupDao targetDao = daoSession.getMatchingListHaveUserGroupDao();
            List<MatchingListHaveUserGroup> hasMatchingListNew = targetDao._queryUserGroup_HasMatchingList(id);
            synchronized (this) {
                if(hasMatchingList == null) {
                    hasMatchingList = hasMatchingListNew;
                }
            }
        }
        return hasMatchingList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasMatchingList() {
        hasMatchingList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Checks myDao only; it is set together with daoSession, so this also guards the daoSession
     * uses in the getters.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
