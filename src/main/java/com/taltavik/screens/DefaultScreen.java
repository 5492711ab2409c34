/*
 * An empty view with id 208: update does nothing, and draw covers the whole screen with opaque
 * black each frame.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Screen;

/**
 * View 208: an empty black view.
 */
public class DefaultScreen extends BaseScreen {
    public DefaultScreen() {
        viewId = 208;
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void draw(PolygonSpriteBatch batch) {
        Bitmap2.drawRectOpaque(batch, 0, 0, Screen.screenWidth, Screen.screenHeight, 0, 0, 0);
    }
}
