package net.caldetra.mea.model.greenDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class Person implements Serializable {

    private String ID;
    private String Title;
    private String Firstname;
    private String Lastname;
    private String ComperatorFirstname;
    private String ComperatorLastname;
    private String FotoPath;
    private String ThumbnailPath;
    private String Email;
    @Deprecated private String Company;
    @Deprecated private String CompanyPosition;
    @Deprecated private String Desc;
    @Deprecated private String City;
    private String Deleted;
    private Boolean Favorite;
    private Boolean needSync;
    private Long PersonUnixTS;
    private Long SetupCompleteUnixTS;
    @Deprecated private String Xing;
    @Deprecated private String LinkedIn;

    /** Used for active entity operations. */
    private transient PersonDao myDao;

    private List<Chat> chatList;
    private List<PersonHasTags> hasTags;
    private List<EventsHaveSpeakers> eventsHaveSpeakersList;
    private List<PersonHasGroups> haveGroups;
    private List<ConventionProfile> conventionProfileList;
    private List<WoiPost> woiPostList;
    private List<Reminder> reminderList;
    private List<PersonMetaFields> personMetaFieldsList;

    private transient DaoSession daoSession;

    public Person() {
    }

    public Person(String ID) {
        this.ID = ID;
    }

    public Person(String ID, String Title, String Firstname, String Lastname, String ComperatorFirstname, String ComperatorLastname, String FotoPath, String ThumbnailPath, String Email, String Company, String CompanyPosition, String Desc, String City, String Deleted, Boolean Favorite, Boolean needSync, Long PersonUnixTS, Long SetupCompleteUnixTS, String Xing, String LinkedIn) {
        this.ID = ID;
        this.Title = Title;
        this.Firstname = Firstname;
        this.Lastname = Lastname;
        this.ComperatorFirstname = ComperatorFirstname;
        this.ComperatorLastname = ComperatorLastname;
        this.FotoPath = FotoPath;
        this.ThumbnailPath = ThumbnailPath;
        this.Email = Email;
        this.Company = Company;
        this.CompanyPosition = CompanyPosition;
        this.Desc = Desc;
        this.City = City;
        this.Deleted = Deleted;
        this.Favorite = Favorite;
        this.needSync = needSync;
        this.PersonUnixTS = PersonUnixTS;
        this.SetupCompleteUnixTS = SetupCompleteUnixTS;
        this.Xing = Xing;
        this.LinkedIn = LinkedIn;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. After that, delete, update, refresh and any unresolved
        // relation getter throw DaoException.
        myDao = daoSession != null ? daoSession.getPersonDao() : null;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getFirstname() {
        return Firstname;
    }

    public void setFirstname(String Firstname) {
        this.Firstname = Firstname;
    }

    public String getLastname() {
        return Lastname;
    }

    public void setLastname(String Lastname) {
        this.Lastname = Lastname;
    }

    public String getComperatorFirstname() {
        return ComperatorFirstname;
    }

    public void setComperatorFirstname(String ComperatorFirstname) {
        this.ComperatorFirstname = ComperatorFirstname;
    }

    public String getComperatorLastname() {
        return ComperatorLastname;
    }

    public void setComperatorLastname(String ComperatorLastname) {
        this.ComperatorLastname = ComperatorLastname;
    }

    public String getFotoPath() {
        return FotoPath;
    }

    public void setFotoPath(String FotoPath) {
        this.FotoPath = FotoPath;
    }

    public String getThumbnailPath() {
        return ThumbnailPath;
    }

    public void setThumbnailPath(String ThumbnailPath) {
        this.ThumbnailPath = ThumbnailPath;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    @Deprecated
    public String getCompany() {
        return Company;
    }

    @Deprecated
    public void setCompany(String Company) {
        this.Company = Company;
    }

    @Deprecated
    public String getCompanyPosition() {
        return CompanyPosition;
    }

    @Deprecated
    public void setCompanyPosition(String CompanyPosition) {
        this.CompanyPosition = CompanyPosition;
    }

    @Deprecated
    public String getDesc() {
        return Desc;
    }

    @Deprecated
    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    @Deprecated
    public String getCity() {
        return City;
    }

    @Deprecated
    public void setCity(String City) {
        this.City = City;
    }

    public String getDeleted() {
        return Deleted;
    }

    public void setDeleted(String Deleted) {
        this.Deleted = Deleted;
    }

    public Boolean getFavorite() {
        return Favorite;
    }

    public void setFavorite(Boolean Favorite) {
        this.Favorite = Favorite;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    public Long getPersonUnixTS() {
        return PersonUnixTS;
    }

    public void setPersonUnixTS(Long PersonUnixTS) {
        this.PersonUnixTS = PersonUnixTS;
    }

    public Long getSetupCompleteUnixTS() {
        return SetupCompleteUnixTS;
    }

    public void setSetupCompleteUnixTS(Long SetupCompleteUnixTS) {
        this.SetupCompleteUnixTS = SetupCompleteUnixTS;
    }

    @Deprecated
    public String getXing() {
        return Xing;
    }

    @Deprecated
    public void setXing(String Xing) {
        this.Xing = Xing;
    }

    @Deprecated
    public String getLinkedIn() {
        return LinkedIn;
    }

    @Deprecated
    public void setLinkedIn(String LinkedIn) {
        this.LinkedIn = LinkedIn;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Chat> getChatList() {
        // Lazy load uses a double check. The query runs outside the lock, so two threads may both
        // query, but only the first result is kept and both callers see that same list.
        if (chatList == null) {
            // Resolving needs an attached session. A detached entity fails here unless the list
            // was already loaded.
            __throwIfDetached();
            // Uses the current ID. If ID changes later, the cached list stays as it was until
            // resetChatList.
            List<Chat> chatListNew = daoSession.getChatDao()._queryPerson_ChatList(ID);
            synchronized (this) {
                if(chatList == null) {
                    chatList = chatListNew;
                }
            }
        }
        return chatList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChatList() {
        // Only clears the cache. The next get runs a fresh query, and the list it returned before
        // is not changed.
        chatList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonHasTags> getHasTags() {
        // This getter and the relation getters below follow the same pattern as getChatList: a
        // lazy, double-checked load keyed by ID that throws when detached and caches until the
        // matching reset.
        if (hasTags == null) {
            __throwIfDetached();
            List<PersonHasTags> hasTagsNew = daoSession.getPersonHasTagsDao()._queryPerson_HasTags(ID);
            synchronized (this) {
                if(hasTags == null) {
                    hasTags = hasTagsNew;
                }
            }
        }
        return hasTags;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHasTags() {
        hasTags = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveSpeakers> getEventsHaveSpeakersList() {
        if (eventsHaveSpeakersList == null) {
            __throwIfDetached();
            List<EventsHaveSpeakers> eventsHaveSpeakersListNew = daoSession.getEventsHaveSpeakersDao()._queryPerson_EventsHaveSpeakersList(ID);
            synchronized (this) {
                if(eventsHaveSpeakersList == null) {
                    eventsHaveSpeakersList = eventsHaveSpeakersListNew;
                }
            }
        }
        return eventsHaveSpeakersList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventsHaveSpeakersList() {
        eventsHaveSpeakersList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonHasGroups> getHaveGroups() {
        if (haveGroups == null) {
            __throwIfDetached();
            List<PersonHasGroups> haveGroupsNew = daoSession.getPersonHasGroupsDao()._queryPerson_HaveGroups(ID);
            synchronized (this) {
                if(haveGroups == null) {
                    haveGroups = haveGroupsNew;
                }
            }
        }
        return haveGroups;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveGroups() {
        haveGroups = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ConventionProfile> getConventionProfileList() {
        if (conventionProfileList == null) {
            __throwIfDetached();
            List<ConventionProfile> conventionProfileListNew = daoSession.getConventionProfileDao()._queryPerson_ConventionProfileList(ID);
            synchronized (this) {
                if(conventionProfileList == null) {
                    conventionProfileList = conventionProfileListNew;
                }
            }
        }
        return conventionProfileList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetConventionProfileList() {
        conventionProfileList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<WoiPost> getWoiPostList() {
        if (woiPostList == null) {
            __throwIfDetached();
            List<WoiPost> woiPostListNew = daoSession.getWoiPostDao()._queryPerson_WoiPostList(ID);
            synchronized (this) {
                if(woiPostList == null) {
                    woiPostList = woiPostListNew;
                }
            }
        }
        return woiPostList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWoiPostList() {
        woiPostList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Reminder> getReminderList() {
        if (reminderList == null) {
            __throwIfDetached();
            List<Reminder> reminderListNew = daoSession.getReminderDao()._queryPerson_ReminderList(ID);
            synchronized (this) {
                if(reminderList == null) {
                    reminderList = reminderListNew;
                }
            }
        }
        return reminderList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReminderList() {
        reminderList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PersonMetaFields> getPersonMetaFieldsList() {
        if (personMetaFieldsList == null) {
            __throwIfDetached();
            List<PersonMetaFields> personMetaFieldsListNew = daoSession.getPersonMetaFieldsDao()._queryPerson_PersonMetaFieldsList(ID);
            synchronized (this) {
                if(personMetaFieldsList == null) {
                    personMetaFieldsList = personMetaFieldsListNew;
                }
            }
        }
        return personMetaFieldsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPersonMetaFieldsList() {
        personMetaFieldsList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // The DAO call runs against this entity's key. Changes to the relation lists are not
        // written by update.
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
        // Overwrites unsaved field changes with the stored row.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Detached means myDao is null. That happens when the entity was never attached, or after
        // __setDaoSession(null).
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
