/*
 * Holds one chat message row of the CHAT table together with its partner Person, which is loaded
 * lazily. Its session and DAO are set through __setDaoSession. Until that is called with a
 * session, getPartnerEntity, delete, update and refresh all throw DaoException. The partner
 * relation is cached against the key it was loaded for and is reloaded only when the partner
 * string no longer matches that key.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CHAT".
 */
public class Chat {

    /**
     * A primitive, so the message id is never absent; an object built with the no-argument
     * constructor has id 0.
     */
    private long messageID;
    private String firstname;
    private String lastname;
    private String fromID;
    private String toID;
    private Long unix_ts;
    private String text;
    private Boolean readMsg;
    private String partner;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ChatDao myDao;

    private Person partnerEntity;
    /**
     * The partner key that partnerEntity was loaded for; null means nothing has been resolved yet.
     */
    private transient String partnerEntity__resolvedKey;

    public Chat() {
    }

    public Chat(long messageID) {
        this.messageID = messageID;
    }

    public Chat(long messageID, String firstname, String lastname, String fromID, String toID, Long unix_ts, String text, Boolean readMsg, String partner, Long convention_id) {
        this.messageID = messageID;
        this.firstname = firstname;
        this.lastname = lastname;
        this.fromID = fromID;
        this.toID = toID;
        this.unix_ts = unix_ts;
        this.text = text;
        this.readMsg = readMsg;
        this.partner = partner;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO and session are set together, so the myDao check in __throwIfDetached also
        // guarantees daoSession is non-null.
        myDao = daoSession != null ? daoSession.getChatDao() : null;
    }

    public long getMessageID() {
        return messageID;
    }

    public void setMessageID(long messageID) {
        this.messageID = messageID;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getToID() {
        return toID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    public Long getUnix_ts() {
        return unix_ts;
    }

    public void setUnix_ts(Long unix_ts) {
        this.unix_ts = unix_ts;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getReadMsg() {
        return readMsg;
    }

    public void setReadMsg(Boolean readMsg) {
        this.readMsg = readMsg;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Person getPartnerEntity() {
        String __key = this.partner;
        // Reloads when nothing has been resolved yet or the partner has changed. For example, once
        // "A" is resolved, setPartner("B") makes the next call load "B". While partner is null,
        // the resolved key also stays null, so every call takes this branch again.
        if (partnerEntity__resolvedKey == null || !partnerEntity__resolvedKey.equals(__key)) {
            __throwIfDetached();
            PersonDao targetDao = daoSession.getPersonDao();
            Person partnerEntityNew = targetDao.load(__key);
            // Only the assignment of the pair is synchronized, so the cached entity and its key
            // always match each other; the load itself runs outside the lock.
            synchronized (this) {
                partnerEntity = partnerEntityNew;
                partnerEntity__resolvedKey = __key;
            }
        }
        return partnerEntity;
    }

    public void setPartnerEntity(Person partnerEntity) {
        synchronized (this) {
            this.partnerEntity = partnerEntity;
            // Copies the person's ID into partner and marks it resolved, so the next
            // getPartnerEntity returns this object without a database load.
            partner = partnerEntity == null ? null : partnerEntity.getID();
            partnerEntity__resolvedKey = partner;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        // Passes this entity to the DAO's delete, so a detached message throws first instead of
        // failing inside the DAO.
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

    private void __throwIfDetached() {
        // Fails fast with DaoException while no session has been attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
