/*
 * Declares the chainable settings of a PinView: each setter returns an IPinViewBuilder, so the
 * calls can be strung together, and build() ends the chain.
 */
package net.caldetra.mea.view.customViews.pinview;

import android.graphics.drawable.Drawable;

/**
 * Settings of a PinView, collected by PinViewBuilder and applied by build().
 */
public interface IPinViewBuilder {

    IPinViewBuilder setDrawablePadding(int drawablePadding);

    IPinViewBuilder setLeftDrawable(Drawable drawable);

    IPinViewBuilder setOnPinComplete(PinView.PinViewListeners pinCompleteListener);

    IPinViewBuilder setFocusOnAttached(boolean focusOnAttached);

    IPinViewBuilder setInputType(PinViewInputType inputType);

    IPinViewBuilder setAllCaps(boolean allCaps);

    IPinViewBuilder setVisiblePins(boolean visiblePins);

    IPinViewBuilder setBackgroundColor(int backgroundColor);

    IPinViewBuilder setPinColor(int pinColor);

    IPinViewBuilder setPinCount(int pinCount);

    IPinViewBuilder setPinSpacing(int spacing);

    /**
     * The only method here that returns a PinView instead of a builder, so it is called after the
     * setters.
     */
    PinView build();
}
