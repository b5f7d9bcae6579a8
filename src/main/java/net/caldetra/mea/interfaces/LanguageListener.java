package net.caldetra.mea.interfaces;

/**
 * Told when a language was picked in the language dialog.
 */
public interface LanguageListener {

    /**
     * Gets the key of the picked language; by default only reports that one was picked.
     */
    default void onSelectedLanguage(String languageKey) {
        onLanguageSelected();
    }

    default void onLanguageSelected() {
    }
}
