package net.caldetra.mea.interfaces;

import java.util.List;

import net.caldetra.mea.util.AgendaFilterHelper;

/**
 * Lets the agenda filter dialog hand the chosen filters back to the schedule.
 */
public interface AgendaFilterCallbacks {

    void updateFilter(List<AgendaFilterHelper.FilterData> filterList);

    void onLiveFilterActivated();
}
