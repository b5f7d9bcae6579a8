package net.caldetra.mea.interfaces;

/**
 * Told when the title bar's search is opened and closed.
 */
public interface SearchNotifier {

    void searchIsEnabled();

    default void searchIsDisabled() {
    }
}
