package net.caldetra.mea.interfaces;

/**
 * Listeners of the convention that is currently entered.
 */
public interface ConventionListener {

    /**
     * Told when the current convention changes; either id may be null.
     */
    interface ConventionState {
        void onConventionStateChanged(Long oldConventionId, Long newConventionId);
    }
}
