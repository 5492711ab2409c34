package com.taltavik.promo;

/**
 * A button of the store that animates (update), reacts to a tap (touch) and has a state
 * (setState; 3 plays its leaving animation).
 */
public abstract class StoreButton extends TouchEvent {
    public abstract void update();

    public abstract void touch(int x, int y);

    public abstract void setState(int state);
}
