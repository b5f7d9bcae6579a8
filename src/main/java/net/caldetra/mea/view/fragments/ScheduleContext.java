/*
 * Parses an "agenda" deep link such as "agenda/3-4/all/1/0/1" into schedule options: day and
 * category id filters, planner, filter, appointment, booking and subsession switches, and an
 * optional room. The fields are public and read directly by callers, and a null days or cats list
 * means no pre-filter. There are three constructors: one keeps the defaults, one parses a link,
 * and one sets every field directly.
 */
package net.caldetra.mea.view.fragments;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;

// class that parses a mea-specific deeplink and provides access to the corresponding filters
public class ScheduleContext {
	/**
	 * Read from the application resources when the class is loaded, so the application must
	 * already be available through Controller.
	 */
	private static final String scheme = Controller.getInstance().getCurrentApplication().getResources().getString(R.string.custom_schema);

	private static final String TAG = ScheduleContext.class.getSimpleName();

	public boolean isBookingOnly = false;
	public boolean isExportable = true;
	public boolean isPlannerOnly = false;
	public boolean isFilterAvailable = true;
	public boolean isAppointmentAvailable = true;
	public Long room = null;
	public boolean areSubsessionsAvailable = true;
	public List<Long> days = null;
	public List<Long> cats = null;



	public ScheduleContext(){

	}
	public ScheduleContext(String deepLink){
		// Null or content-free links and links that start with the custom scheme are rejected, and
		// the first path segment must be exactly "agenda".
		if(!Utils.hasContent(deepLink))
			throw new IllegalArgumentException("invalid deeplink");

		if(deepLink.startsWith(scheme)){
			throw new IllegalArgumentException("scheme detected, convention context may not validated");
		}

		// Segments: days, categories, planner, filter, appointment, booking, subsessions, then
		// "room" and its id; "agenda/3-4/all/1/0/1" gives days [3, 4], cats null, planner only
		// true, filter false, appointment true.
		String path[] = deepLink.split("/");
		String fragment = path[0];
		if(!fragment.equals("agenda")) {
			throw new IllegalArgumentException("deeplink is no agenda deeplink");
		}

		if(path.length > 1) {
			if (!path[1].equals("all")) {
				days = new ArrayList<>();
				// Ids are dash-separated, and a non-numeric id makes Long.valueOf throw
				// NumberFormatException.
				for (String day : path[1].split("-"))
					days.add(Long.valueOf(day));
			}
			if (!path[2].equals("all")) {
				cats = new ArrayList<>();
				for (String cat : path[2].split("-"))
					cats.add(Long.valueOf(cat));
			}

			// The planner, filter and appointment segments are read together, so a link with a
			// fourth segment must also carry the fifth and sixth.
			if (path.length > 3) {
				isPlannerOnly = path[3].equals("1");
				isFilterAvailable = path[4].equals("1");
				isAppointmentAvailable = path[5].equals("1");
			}

			if(path.length > 6){
				isBookingOnly = path[6].equals("1");
			}

			if(path.length > 7) {
				areSubsessionsAvailable = path[7].equals("1");
			}

			if(path.length > 8){
				// The room id is used only when the segment before it is literally "room".
				if(path[8].equals("room") && Utils.hasContent(path[9]))
					room = Long.valueOf(path[9]);
			}
		}

		// For parsed links export is always taken from global preferences, not from the link.
		isExportable = GlobalPreferences.getInstance().isAgendaExportEnabled();
	}

	public ScheduleContext(boolean isAppointmentAvailable, boolean isExportable, boolean isFilterAvailable, boolean isPlannerOnly, boolean isBookingAvailable, boolean areSubsessionsAvailable, List<Long> days, List<Long> cats, Long room){
		this.isBookingOnly = isBookingAvailable;
		this.cats = cats;
		this.days = days;
		this.isExportable = isExportable;
		this.isFilterAvailable = isFilterAvailable;
		this.isPlannerOnly = isPlannerOnly;
		this.isAppointmentAvailable = isAppointmentAvailable;
		this.room = room;
		this.areSubsessionsAvailable = areSubsessionsAvailable;
	}

	/**
	 * True only for a non-null, non-empty category list; days follow the same rule below.
	 */
	public boolean isCatPreFiltered(){
		return cats != null && cats.size() > 0;
	}

	public boolean isDayPreFiltered(){
		return days != null && days.size() > 0;
	}

}
