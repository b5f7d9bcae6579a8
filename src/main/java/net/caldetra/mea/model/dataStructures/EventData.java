package net.caldetra.mea.model.dataStructures;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.database.customQueries.BlockQueries;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategory;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.Locations;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

/**
 * One row of the agenda: a block of an event on a day, or a custom event of the user, with what
 * the lists show of it (times, rooms, speakers, categories, planner and booking state).
 */
public abstract class EventData {

    private static final String TAG = EventData.class.getSimpleName();

    public Day mDay;
    public Block mBlock;
    public Event mEvent;
    public CustomEvent mCustomEvent;
    public boolean mIsCustomEvent;
    public boolean mIsInPlaner;

    /** Start and end as "HH:mm:ss"; the end may be empty. */
    public String mStartTime = "";
    public String mEndTime = "";

    public List<Locations> mRooms = new ArrayList<>();
    /** The speakers' names, separated by ", ". */
    public String mSpeakers = "";
    public String speakerStringExport = "";
    public int speakerListSize;
    public List<BlockCategory> blockCategories = new ArrayList<>();
    public String blockCategoriesString = "";

    public boolean mIsBooked;
    /** The block can be booked ("contingent" or "unlimited"). */
    public boolean mIsBookedAble;
    public boolean mIsBookingFull;
    public boolean isBookingDisabled;

    /**
     * An empty row, e.g. a marker in the list.
     */
    public EventData() {
    }

    public EventData(Day day, Block block, Event event, boolean isInPlaner) {
        mDay = day;
        mBlock = block;
        mEvent = event;
        mIsInPlaner = isInPlaner;
        mIsCustomEvent = false;

        mStartTime = block.getStart() != null ? block.getStart() : "";
        mEndTime = block.getEnd() != null ? block.getEnd() : "";

        String booking = block.getBooking();
        mIsBooked = Boolean.TRUE.equals(block.getIsBooked());
        mIsBookingFull = Boolean.TRUE.equals(block.getIsBookingFull());
        mIsBookedAble = "contingent".equals(booking) || "unlimited".equals(booking);
        isBookingDisabled = "disabled".equals(booking);

        mRooms = BlockQueries.getInstance().getRoomsForBlock(block.getId());

        if (event != null) {
            List<Person> speakers = new PersonQueries().getSpeakerForEvent(event.getId());
            List<String> names = new ArrayList<>();
            for (Person speaker : speakers) {
                String name = Utils.hasContent(speaker.getTitle()) ? speaker.getTitle() + " " : "";
                names.add(name + speaker.getFirstname() + " " + speaker.getLastname());
            }
            mSpeakers = String.join(", ", names);
            speakerStringExport = mSpeakers;
            speakerListSize = names.size();
        }

        List<String> categoryNames = new ArrayList<>();
        if (block.getHaveBlockCategory() != null) {
            for (BlockHaveBlockCategory link : block.getHaveBlockCategory()) {
                BlockCategory category = link.getBlockCategory();
                if (category != null) {
                    blockCategories.add(category);
                    categoryNames.add(category.getName());
                }
            }
        }
        blockCategoriesString = String.join(", ", categoryNames);
    }

    /**
     * A custom event of the user, which always stands in the planner.
     */
    public EventData(Day day, CustomEvent customEvent) {
        mDay = day;
        mCustomEvent = customEvent;
        mIsCustomEvent = true;
        mIsInPlaner = true;
        mEvent = new Event();
        mEvent.setName(customEvent.getTitle());
        // Shown as a top-level session row: a planned block without parent, an event of type "event".
        mEvent.setType("event");
        mBlock = new Block();
        mBlock.setInPlaner(true);
        mStartTime = customEvent.getStart() != null ? customEvent.getStart() : "";
        mEndTime = customEvent.getEnd() != null ? customEvent.getEnd() : "";
    }

    /**
     * What a search found this row by; null unless a search made it.
     */
    public String initSearchTerm() {
        return null;
    }

    public boolean isRunning() {
        return getTimeState() == 1;
    }

    public boolean isUpcoming() {
        return getTimeState() == 2;
    }

    public boolean isPast() {
        return getTimeState() == 0;
    }

    /**
     * As Utils.isInTime; an event without end lasts to the end of its day.
     */
    private int getTimeState() {
        if (mDay == null || !Utils.hasContent(mStartTime)) {
            return -1;
        }
        try {
            Date start = Format.ORIGIN_DATE_TIME_FORMAT.parse(mDay.getDay_date() + " " + mStartTime);
            Date end = Format.ORIGIN_DATE_TIME_FORMAT.parse(mDay.getDay_date() + " " + (Utils.hasContent(mEndTime) ? mEndTime : "24:00:00"));
            return Utils.isInTime(start, end);
        } catch (ParseException e) {
            Log.ex(e);
            return -1;
        }
    }
}
