/*
 * Collects PinView settings through chained setters; build hands them to a new PinView, whose
 * initBuilder copies each value and builds the boxes. Fields left unset keep Java defaults:
 * pinCount 0 gives no boxes, focusOnAttached is false, the colors are 0, and a missing input type
 * makes init throw. The view is created with the Context passed to the constructor.
 */
package net.caldetra.mea.view.customViews.pinview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PinViewBuilder implements IPinViewBuilder {
    private boolean allCaps;
    private int pinCount;
    private int pinColor;
    private int backgroundColor;
    private boolean visiblePins;
    private PinViewInputType inputType;
    private PinView.PinViewListeners pinCompleteListener;
    private int  pinSpacing;
    private Context context;
    private boolean focusOnAttached;
    private Drawable leftDrawable;
    /**
     * Defaults to 0 dp here, unlike the XML default of 5.
     */
    private int drawablePadding;

    private static final String TAG = "PinViewBuilder";

    /**
     * Blocks creation without a Context, even through reflection.
     */
    @SuppressWarnings("unused")
    private PinViewBuilder(){
        throw new RuntimeException("Illegal Access");
    }

    public PinViewBuilder(Context c) {
        this.context = c;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public PinViewBuilder setDrawablePadding(int drawablePadding) {
        this.drawablePadding = drawablePadding;
        return this;
    }

    public int getDrawablePadding() {
        return drawablePadding;
    }

    @Override
    public PinViewBuilder setLeftDrawable(Drawable drawable){
        this.leftDrawable = drawable;
        return this;
    }

    public Drawable getLeftDrawable(){
        return leftDrawable;
    }

    @Override
    public PinViewBuilder setOnPinComplete(PinView.PinViewListeners pinCompleteListener) {
        this.pinCompleteListener = pinCompleteListener;
        return this;
    }

    public PinView.PinViewListeners getPinCompleteListener() {
        return pinCompleteListener;
    }

    @Override
    public PinViewBuilder setFocusOnAttached(boolean focusOnAttached) {
        this.focusOnAttached = focusOnAttached;
        return this;
    }

    public boolean isFocusOnAttached() {
        return focusOnAttached;
    }

    @Override
    public PinViewBuilder setInputType(PinViewInputType inputType) {
        this.inputType = inputType;
        return this;
    }

    public PinViewInputType getInputType() {
        return inputType;
    }

    @Override
    public PinViewBuilder setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        return this;
    }

    public boolean isAllCaps() {
        return allCaps;
    }


    @Override
    public PinViewBuilder setVisiblePins(boolean visiblePins) {
        this.visiblePins = visiblePins;
        return this;
    }

    public boolean isVisiblePins() {
        return visiblePins;
    }

    @Override
    public PinViewBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public PinViewBuilder setPinColor(int pinColor) {
        this.pinColor = pinColor;
        return this;
    }

    public int getPinColor() {
        return pinColor;
    }

    @Override
    public PinViewBuilder setPinCount(int pinCount) {
        this.pinCount = pinCount;
        return this;
    }

    public int getPinCount() {
        return pinCount;
    }

    /**
     * Declared to return IPinViewBuilder, so after this call in a chain, the getters that only
     * PinViewBuilder has need a cast.
     */
    @Override
    public IPinViewBuilder setPinSpacing(int spacing) {
        this.pinSpacing = spacing;
        return this;
    }

    public int getPinSpacing() {
        return pinSpacing;
    }


    /**
     * Each call creates a new PinView from the current values, so one builder can produce several
     * views.
     */
    @Override
    public PinView build() {
        return new PinView(context).initBuilder(this);
    }


}
