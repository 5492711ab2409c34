/*
 * Builds the eight medal-bought upgrades as CategoryButtons each time the page is shown, laid out
 * in a four-column, two-row grid. The first pointer drags the row through GameParent's drag and
 * glide, and a short touch is treated as a tap on the back button, the star-pack button or an
 * item. Going back starts every button's leave; each button then reports its end through
 * isTouchedBy, which closes the page.
 */
package com.taltavik.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.TileListener;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Screen;
import com.taltavik.promo.TouchEvent;
import com.taltavik.screens.Game;

/**
 * The Power Ups page: the bike upgrades bought with medals, in two rows.
 */
public class ItemsTab extends GameParent implements TileListener {
    /**
     * ITEMS and NAMES are parallel: the same index gives an item's id and its shown name.
     */
    static final int[] ITEMS = {4, 5, 6, 7, 8, 9, 16, 23};
    static final String[] NAMES = {"Nitro", "Nitro Bar", "Nitro Refill", "Nitro Boost", "Time Freezer", "Stunt Balance", "Stunt Reward", "Bike Speed"};
    CategoryButton[] buttons;

    public ItemsTab(int instanceId, BaseScreen parent) {
        super(instanceId, parent);
    }

    @Override
    public void onShow() {
        buttons = new CategoryButton[ITEMS.length];
        for (int i = 0; i < ITEMS.length; i++) {
            Bitmap2 icon = new Bitmap2("Images/GUI/products/powerUps/item" + ITEMS[i] + ".png");
            // Column i % 4 sets x to 0.2, 0.4, 0.6 or 0.8 of the width, and row i / 4 sets y to
            // 0.35 or 0.7 of the height. For example, i = 5 lands at 0.4 of the width and 0.7 of
            // the height.
            buttons[i] = CategoryButton.create(ITEMS[i], Screen.screenWidth * (0.2f + 0.2f * (i % 4)), Screen.screenHeight * (0.35f + 0.35f * (i / 4)), this,
                    icon, new String[]{StoreManager.getItemDescription(ITEMS[i])}, NAMES[i]);
        }
        addButtons(buttons);
        // A pointer that was tracked before the page was last hidden is forgotten.
        activePointerId = 9999;
    }

    @Override
    protected void update() {
        for (CategoryButton b : buttons) b.update();
        // The row glides only while no finger holds it, keeping 90% of its speed each frame.
        if (activePointerId == 9999) updateButtons(buttons, 0.1f);
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        for (CategoryButton b : buttons) b.render(g);
    }

    @Override
    public void touchDown(int pointer, int x, int y) {
        if (activePointerId == 9999) {
            activePointerId = pointer;
            touchStartX = x;
            dragDistance = 0;
        }
    }

    @Override
    public void touchUp(int pointer, int x, int y) {
        if (activePointerId == pointer) {
            activePointerId = 9999;
            // More than 10 px of total movement was a drag, so it is not also taken as a tap.
            if (dragDistance > 10) return;
        }
        // This branch does not return, so the buttons below still receive the same touch.
        if (StoreScreen.mainMenu.contains(x, y)) onBack();
        if (StoreScreen.fruitButton.contains(x, y)) {
            Game.playClickSound();
            StoreScreen.switchScreen(StoreScreen.starPackScreen);
            return;
        }
        // Each button checks its own square and state, so at most the buttons under the point
        // react.
        for (CategoryButton b : buttons) b.touch(x, y);
    }

    @Override
    public void touchDragged(int pointer, int x, int y) {
        if (activePointerId == pointer) handleDrag(x, y, buttons);
    }

    @Override
    public void onBack() {
        Game.playClickSound();
        // All buttons change state together, so the first one stands for the rest. The check keeps
        // a second back press from restarting the countdowns.
        if (buttons[0].getState() != 3) {
            for (CategoryButton b : buttons) b.setState(3);
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void resetButtons() {
        for (CategoryButton b : buttons) b.reset();
    }

    @Override
    public void dispose() {
        buttons = null;
    }

    @Override
    public boolean isBlockedBy(TouchEvent touch) {
        return false;
    }

    @Override
    public boolean isTouchedBy(TouchEvent touch) {
        // Runs once per button as each leave ends, and each call asks StoreScreen for no page.
        StoreScreen.switchScreen(null);
        return false;
    }
}
