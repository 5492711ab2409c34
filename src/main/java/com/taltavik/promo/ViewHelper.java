package com.taltavik.promo;

import com.taltavik.core.GameContext;
import com.taltavik.screens.Game;

/**
 * Brings the game back after a full-screen ad has closed.
 */
public class ViewHelper {
    /**
     * Builds the view the ad stood for. After the "end" ad of an exit the app quits; a view still
     * alive (a rewarded video over the menu or a race) is left as it is.
     */
    public static void resumeView(int viewId) {
        if (GameContext.context.exitRequested) {
            GameContext.context.exitApp();
        } else if (Screen.current == null) {
            Game.createView(viewId);
        }
    }
}
