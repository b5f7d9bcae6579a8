package net.caldetra.mea.interfaces;

/**
 * Receives the editor action codes of an edit text (e.g. EditorInfo.IME_ACTION_DONE).
 */
public interface KeyEventListener {

    void onKeyEvent(int keyEvent);
}
