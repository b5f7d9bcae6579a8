/*
 * Holds one row of the blocks table, a time slot of an event on a day. The row carries its times,
 * booking state, planner flags, link and stream options and foreign keys. Once a DaoSession is
 * set, it loads its event, day and convention on demand and caches each with the key it was loaded
 * for. It also loads and caches its category and location link rows as lists, and delete, update
 * and refresh hand the object to its BlockDao. EventData reads the times, booking fields and
 * categories from it to build a list row.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "blocks".
 */
public class Block implements Id {

    /**
     * The primary key; the queries for the category and location link rows filter on it.
     */
    private long id;
    /**
     * A time of day as text: EventData joins it to the day's date and parses it as "HH:mm:ss". It
     * reads a null start or end as empty, and an empty end means the block runs to the end of its
     * day.
     */
    private String start;
    private String end;
    /**
     * Whether the user planned this block; the Block that EventData builds for a custom event sets
     * it to true.
     */
    private Boolean inPlaner;
    private Boolean needPlannerSync;
    private String parent_id;
    /**
     * EventData reads "contingent" and "unlimited" as bookable and "disabled" as booking disabled;
     * null or any other value is neither.
     */
    private String booking;
    /**
     * Null counts as false where EventData reads this flag and isBookingFull.
     */
    private Boolean isBooked;
    private Long startUnix;
    private Long endUnix;
    private Boolean isBookingFull;
    private Long route_id;
    private String link_target;
    private String link_button_text;
    private String link_icon;
    private Boolean livestream;
    private Boolean alwaysSendLivestreamTracking;
    private Boolean video_conference;
    private Boolean vod;
    private Boolean webex;
    private Boolean track_visits;
    /**
     * The foreign key that getEvent loads by; changing it through setEvent_id makes the next
     * getEvent reload.
     */
    private Long Event_id;
    private Long Day_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockDao myDao;

    private Event event;
    /**
     * The Event_id value that event belongs to; getEvent compares it with the current key to tell
     * whether the cached event is still valid.
     */
    private transient Long event__resolvedKey;

    private Day day;
    private transient Long day__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * Null until first read, then the cached result; resetHaveBlockCategory clears it so the next
     * read queries again.
     */
    private List<BlockHaveBlockCategory> haveBlockCategory;
    /**
     * Only getHaveLocations fills this, and nothing in this class clears it, so the first loaded
     * list stays for the object's life.
     */
    private List<BlockHaveLocations> haveLocations;

    public Block() {
    }

    public Block(long id) {
        this.id = id;
    }

    public Block(long id, String start, String end, Boolean inPlaner, Boolean needPlannerSync, String parent_id, String booking, Boolean isBooked, Long startUnix, Long endUnix, Boolean isBookingFull, Long route_id, String link_target, String link_button_text, String link_icon, Boolean livestream, Boolean alwaysSendLivestreamTracking, Boolean video_conference, Boolean vod, Boolean webex, Boolean track_visits, Long Event_id, Long Day_id, Long convention_id) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.inPlaner = inPlaner;
        this.needPlannerSync = needPlannerSync;
        this.parent_id = parent_id;
        this.booking = booking;
        this.isBooked = isBooked;
        this.startUnix = startUnix;
        this.endUnix = endUnix;
        this.isBookingFull = isBookingFull;
        this.route_id = route_id;
        this.link_target = link_target;
        this.link_button_text = link_button_text;
        this.link_icon = link_icon;
        this.livestream = livestream;
        this.alwaysSendLivestreamTracking = alwaysSendLivestreamTracking;
        this.video_conference = video_conference;
        this.vod = vod;
        this.webex = webex;
        this.track_visits = track_visits;
        this.Event_id = Event_id;
        this.Day_id = Day_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A Block made with a constructor, like the one EventData builds for a custom event, stays
        // detached until this runs. Passing null detaches it again, and then the relation getters,
        // delete, update and refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBlockDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public Boolean getInPlaner() {
        return inPlaner;
    }

    public void setInPlaner(Boolean inPlaner) {
        this.inPlaner = inPlaner;
    }

    public Boolean getNeedPlannerSync() {
        return needPlannerSync;
    }

    public void setNeedPlannerSync(Boolean needPlannerSync) {
        this.needPlannerSync = needPlannerSync;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getBooking() {
        return booking;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    public Boolean getIsBooked() {
        return isBooked;
    }

    public void setIsBooked(Boolean isBooked) {
        this.isBooked = isBooked;
    }

    public Long getStartUnix() {
        return startUnix;
    }

    public void setStartUnix(Long startUnix) {
        this.startUnix = startUnix;
    }

    public Long getEndUnix() {
        return endUnix;
    }

    public void setEndUnix(Long endUnix) {
        this.endUnix = endUnix;
    }

    public Boolean getIsBookingFull() {
        return isBookingFull;
    }

    public void setIsBookingFull(Boolean isBookingFull) {
        this.isBookingFull = isBookingFull;
    }

    public Long getRoute_id() {
        return route_id;
    }

    public void setRoute_id(Long route_id) {
        this.route_id = route_id;
    }

    public String getLink_target() {
        return link_target;
    }

    public void setLink_target(String link_target) {
        this.link_target = link_target;
    }

    public String getLink_button_text() {
        return link_button_text;
    }

    public void setLink_button_text(String link_button_text) {
        this.link_button_text = link_button_text;
    }

    public String getLink_icon() {
        return link_icon;
    }

    public void setLink_icon(String link_icon) {
        this.link_icon = link_icon;
    }

    public Boolean getLivestream() {
        return livestream;
    }

    public void setLivestream(Boolean livestream) {
        this.livestream = livestream;
    }

    public Boolean getAlwaysSendLivestreamTracking() {
        return alwaysSendLivestreamTracking;
    }

    public void setAlwaysSendLivestreamTracking(Boolean alwaysSendLivestreamTracking) {
        this.alwaysSendLivestreamTracking = alwaysSendLivestreamTracking;
    }

    public Boolean getVideo_conference() {
        return video_conference;
    }

    public void setVideo_conference(Boolean video_conference) {
        this.video_conference = video_conference;
    }

    public Boolean getVod() {
        return vod;
    }

    public void setVod(Boolean vod) {
        this.vod = vod;
    }

    public Boolean getWebex() {
        return webex;
    }

    public void setWebex(Boolean webex) {
        this.webex = webex;
    }

    public Boolean getTrack_visits() {
        return track_visits;
    }

    public void setTrack_visits(Boolean track_visits) {
        this.track_visits = track_visits;
    }

    public Long getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(Long Event_id) {
        this.Event_id = Event_id;
    }

    public Long getDay_id() {
        return Day_id;
    }

    public void setDay_id(Long Day_id) {
        this.Day_id = Day_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        Long __key = this.Event_id;
        // Loads when nothing was resolved yet or Event_id changed since; a null key keeps
        // resolvedKey null, so every call reaches __throwIfDetached and load again.
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            // The load runs outside the lock and only storing the result and its key is
            // synchronized, so two threads may both load, but the event and its key stay
            // consistent.
            Event eventNew = targetDao.load(__key);
            synchronized (this) {
                event = eventNew;
                event__resolvedKey = __key;
            }
        }
        return event;
    }

    public void setEvent(Event event) {
        synchronized (this) {
            this.event = event;
            // Keeps event, Event_id and the resolved key in step, so a later getEvent returns this
            // object without loading it. If event is null, the key becomes null and getEvent loads
            // again.
            Event_id = event == null ? null : event.getId();
            event__resolvedKey = Event_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Day getDay() {
        Long __key = this.Day_id;
        // Same caching as getEvent, keyed on Day_id.
        if (day__resolvedKey == null || !day__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DayDao targetDao = daoSession.getDayDao();
            Day dayNew = targetDao.load(__key);
            synchronized (this) {
                day = dayNew;
                day__resolvedKey = __key;
            }
        }
        return day;
    }

    public void setDay(Day day) {
        synchronized (this) {
            this.day = day;
            Day_id = day == null ? null : day.getId();
            day__resolvedKey = Day_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same caching as getEvent, keyed on convention_id.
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

    /** To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BlockHaveBlockCategory> getHaveBlockCategory() {
        if (haveBlockCategory == null) {
            __throwIfDetached();
            BlockHaveBlockCategoryDao targetDao = daoSession.getBlockHaveBlockCategoryDao();
            // Queried by this block's id outside the lock. The null check is repeated inside, so
            // if another thread stored a list first, that list is kept and this result dropped.
            List<BlockHaveBlockCategory> haveBlockCategoryNew = targetDao._queryBlock_HaveBlockCategory(id);
            synchronized (this) {
                if (haveBlockCategory == null) {
                    haveBlockCategory = haveBlockCategoryNew;
                }
            }
        }
        return haveBlockCategory;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveBlockCategory() {
        // Only the cache is cleared; the link rows in the database are untouched, and the next
        // getHaveBlockCategory queries them again.
        haveBlockCategory = null;
    }

    /** To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BlockHaveLocations> getHaveLocations() {
        if (haveLocations == null) {
            __throwIfDetached();
            BlockHaveLocationsDao targetDao = daoSession.getBlockHaveLocationsDao();
            List<BlockHaveLocations> haveLocationsNew = targetDao._queryBlock_HaveLocations(id);
            synchronized (this) {
                if (haveLocations == null) {
                    haveLocations = haveLocationsNew;
                }
            }
        }
        return haveLocations;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        // Passes this object to its BlockDao; __throwIfDetached above makes a detached Block fail
        // with DaoException before myDao is used.
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        // Writes this object's columns back through BlockDao; a detached object fails first.
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        // Reloads this object's columns from the database through BlockDao.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao serves as the attachment test, since __setDaoSession sets it from the session and
        // sets it to null when the session is null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
