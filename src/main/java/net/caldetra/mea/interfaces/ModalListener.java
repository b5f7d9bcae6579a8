package net.caldetra.mea.interfaces;

/**
 * Told when a modal view has been shown and when it has been closed.
 */
public interface ModalListener {

    void onModalIsReady();

    void onModalIsClosed();
}
