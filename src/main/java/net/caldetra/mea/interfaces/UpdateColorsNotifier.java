package net.caldetra.mea.interfaces;

/**
 * Told to repaint once the convention's colours have been loaded.
 */
public interface UpdateColorsNotifier {

    void updateColorsOnViews();
}
