/*
 * A dialog click listener that holds an EventDetailsFragment but does nothing when any dialog
 * button is pressed.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;

class EventDetailsDialogClickListener implements DialogInterface.OnClickListener {

    final EventDetailsFragment eventDetailsFragment;

    EventDetailsDialogClickListener(final EventDetailsFragment eventDetailsFragment) {
        this.eventDetailsFragment = eventDetailsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }

}
