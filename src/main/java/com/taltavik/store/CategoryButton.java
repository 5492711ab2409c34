/*
 * Draws one store tile and turns a tap inside its square into a call to its listener or into the
 * item's confirm popup. The tile shows an icon or a looping skeleton figure, a name and, on a
 * page, a price with a medal badge. The page moves the button by changing x and calls update each
 * frame. setState(3) starts a leave countdown, after which the button hides and reports itself to
 * its owner if the owner is a TileListener. The price is read from StoreManager at every draw, so
 * nothing about ownership is kept here.
 */
package com.taltavik.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.SpineAnimation;
import com.taltavik.core.TileListener;
import com.taltavik.promo.Point;
import com.taltavik.promo.StoreButton;
import com.taltavik.promo.TouchEvent;
import com.taltavik.promo.WrappedText;
import com.taltavik.screens.Game;
import com.taltavik.store.popup.StoreItemPopup;

/**
 * A store button: a category of the store's front page (negative id, answered by its listener)
 * or an item of a page, whose tap opens the item's buy popup. States: 0 shown, 3 leaving (the page
 * goes back to the front page when it has left), 4 gone.
 */
public class CategoryButton extends StoreButton {
    public static TextureAtlas sharedAtlas;
    public static SkeletonData sharedSkeletonData;
    /**
     * SIZE is the side of the square tap area and the step for the badge and figure offsets;
     * LEAVE_FRAMES is how many updates a leave lasts before the button is gone.
     */
    static final int SIZE = 110, LEAVE_FRAMES = 10;

    /** Shift of the icon from the button's place. */
    public Point offset = new Point();
    /** Distance of the name below the icon. */
    public int labelOffset = 60;
    public String tag, label, itemKey;
    /** Small medal mark beside the price (toggled on for medal-priced packs). */
    public TouchEvent badge;
    private GameParent owner;
    private Bitmap2 icon;
    private SpineAnimation figure;
    private String[] description;
    private String name;
    private TileListener listener;
    private int state;
    private int leaveFrames;

    private static Bitmap2 badgeIcon;

    /**
     * Loaded on first use and then shared by the badge of every button.
     */
    private static Bitmap2 badgeIcon() {
        if (badgeIcon == null) badgeIcon = new Bitmap2("Images/GUI/LevelSelectView/block_star");
        return badgeIcon;
    }

    public static CategoryButton create(int itemId, float x, float y, GameParent owner, Bitmap2 icon, String[] description, String name) {
        CategoryButton b = new CategoryButton();
        b.id = itemId;
        b.x = x;
        b.y = y;
        b.owner = owner;
        b.icon = icon;
        b.description = description;
        b.name = name;
        // The badge sits half a SIZE (55 px) off the button's place on both axes. Its image array
        // has nothing in slot 0 and the medal in slot 1, so it shows nothing until it is switched
        // to the second image.
        b.badge = TouchEvent.create(itemId, (int) x + SIZE / 2, (int) y - SIZE / 2, new Bitmap2[]{null, badgeIcon()});
        return b;
    }

    /** A rider shown by its skeleton, playing animId. */
    public static CategoryButton create(int itemId, float x, float y, GameParent owner, SpineAnimation figure, int animId, String[] description, String name) {
        // The button is built with no icon, so render draws only the skeleton; the animation is
        // set to loop.
        CategoryButton b = create(itemId, x, y, owner, null, description, name);
        b.figure = figure;
        figure.setAnimation(animId, true);
        return b;
    }

    public void setListener(TileListener listener) {
        this.listener = listener;
    }

    @Override
    public void update() {
        if (figure != null) {
            // The skeleton follows the button each frame, placed 55 px along y from the icon's
            // center, and only then is its animation stepped.
            figure.skeleton.setPosition(x + offset.x, y + offset.y + SIZE / 2f);
            figure.update();
        }
        // leaveFrames is pre-incremented after setState zeroed it, so the button is gone on the
        // eleventh update after setState(3).
        if (state == 3 && ++leaveFrames > LEAVE_FRAMES) {
            state = 4;
            // Only an owner that implements TileListener hears of the end; every leaving button
            // calls it once.
            if (owner instanceof TileListener) ((TileListener) owner).isTouchedBy(this);
        }
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        // A gone button draws nothing; touch still ignores it because its state is not 0.
        if (state == 4) return;
        float cx = x + offset.x, cy = y + offset.y;
        if (icon != null) Bitmap2.drawAtFloat(g, icon, cx - icon.getWidth() / 2f, cy - icon.getHeight() / 2f);
        if (figure != null) SpineAnimation.draw(g, figure.skeleton);
        // A set label replaces the name; both are centered on the icon using the font's string
        // width.
        String text = label != null ? label : name;
        StoreScreen.storeFont.drawText(text, g, cx - StoreScreen.storeFont.getStringWidth(text) / 2f, cy + labelOffset);
        // A button without an owner (a front-page category) shows no price and no badge.
        if (owner != null) {
            String price = priceLabel();
            StoreScreen.storeFont.drawText(price, g, cx - StoreScreen.storeFont.getStringWidth(price) / 2f, cy + labelOffset + 30);
            badge.render(g);
        }
    }

    /** The item's price, or "Owned" once it cannot be bought again. */
    private String priceLabel() {
        String price = StoreManager.getPriceText(id);
        // StoreManager answers "-1" for an item that can no longer be bought.
        return "-1".equals(price) ? "Owned" : price;
    }

    @Override
    public boolean contains(int px, int py) {
        // The test uses integer SIZE/2 = 55 and is strict. For a button at x 100 with no offset, a
        // tap at 154 hits (54 < 55) and a tap at 155 misses.
        return Math.abs(px - (x + offset.x)) < SIZE / 2 && Math.abs(py - (y + offset.y)) < SIZE / 2;
    }

    @Override
    public void touch(int px, int py) {
        // Only a shown button reacts, so taps during or after a leave are dropped.
        if (state != 0 || !contains(px, py)) return;
        Game.playClickSound();
        // Category buttons carry a listener and stop here. Item buttons have none and open the buy
        // popup instead.
        if (listener != null) {
            listener.isBlockedBy(this);
            return;
        }
        // The first description line is used, or the name when the array or its first entry is
        // null.
        String text = description != null && description[0] != null ? description[0] : name;
        WrappedText prompt = new WrappedText(StoreScreen.storeFont, 400, 160, text + "\nAre you sure?", 1f);
        WrappedText price = new WrappedText(StoreScreen.storeFont, 300, 40, priceLabel(), 1f);
        StoreScreen.setOverlay(StoreItemPopup.createWithDialogs(id, owner, prompt, price));
    }

    @Override
    public void setState(int state) {
        this.state = state;
        // Zeroing the counter makes every leave run its full length, including one that starts
        // again.
        leaveFrames = 0;
    }

    public int getState() {
        return state;
    }

    public void reset() {
        setState(0);
    }
}
