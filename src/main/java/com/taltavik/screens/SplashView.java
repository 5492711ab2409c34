package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.Log2;
import com.taltavik.core.PlatformService;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Point;
import com.taltavik.promo.Screen;
import com.taltavik.promo.Utils;

/**
 * Loading splash with the company logo.
 */
public class SplashView extends BaseScreen {

    int barX;
    int barY;
    int barWidth;
    int barHeight;

    int innerX;
    int innerY;
    int innerWidth;
    int innerHeight;

    private Bitmap2 logoImage;
    private Point logoPosition;

    private static int progress = 0;
    private int displayedWidth = 0;
    private int targetWidth;
    private float smoothing = 1.5f;

    public static void resetProgress() {
        progress = 0;
    }

    public SplashView() {
        setProgress(0);

        viewId = 202;

        barX = Game.percentOfScreenWidth(20);
        barY = Game.percentOfScreenHeight(80);
        barHeight = Game.percentOfScreenHeight(3);
        // The bar spans 20% to 80% of the width. Example: width 800 gives barX 160 and barWidth
        // 480; the inner bar starts at 168 and is 464 wide.
        barWidth = Game.percentOfScreenWidth(80) - barX;

        innerX = barX + Game.percentOfScreenWidth(1);
        innerY = barY + Game.percentOfScreenHeight(1);
        innerWidth = barWidth - Game.percentOfScreenWidth(2);
        innerHeight = barHeight - Game.percentOfScreenHeight(2);

        logoImage = new Bitmap2("/Images/GUI/SplashView/company_logo.png");
        logoPosition = new Point((Game.percentOfScreenWidth(50)) - (logoImage.getWidth() / 2), (Game.percentOfScreenHeight(50) - (logoImage.getHeight() / 2)));

        PlatformService.startLoading();

    }

    @Override
    public void update(float dt) {
        // progress is static and set via setProgress. While it stays 0, preload runs on every
        // update.
        if (progress == 0) {
            Game.preload();

        } else if (progress == 100) {
            if (displayedWidth == targetWidth) {
                Log2.logGame("Changing View");
                Game.changeView(201);
                Log2.logGame("changed");
                // Puts progress back to 0 after switching, so it doesn't stay at 100.
                setProgress(0);
            }
        }

    }

    public static void setProgress(int progress) {
        SplashView.progress = progress;
    }

    @Override
    public void drawTopLayer(PolygonSpriteBatch g) {

        // The screen is filled white before the logo so nothing from a previous frame shows
        // through.
        Bitmap2.drawRectOpaque(g, 0, 0, Screen.screenWidth, Screen.screenHeight, 255, 255, 255);

        Bitmap2.drawAtFloat(g, logoImage, logoPosition.x, logoPosition.y);

        // targetWidth is computed during drawing, so update compares against the value from the
        // last drawn frame. Example: progress 50 with innerWidth 464 gives 232.
        targetWidth = (progress * innerWidth) / 100;
        // Truncated to int each frame. The view switch waits until this value equals targetWidth
        // exactly.
        displayedWidth = ((int) Utils.approach(displayedWidth, targetWidth, smoothing));


    }

    @Override
    public void draw(PolygonSpriteBatch batch) {
    }

    @Override
    public void onCommand(int cmd) {
        // Menu commands are not used in this view.
    }

    @Override
    public void onKeyUp(int keyCode) {
        // Key-up events are not used here.
    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {
        // Touch interaction is not used in the splash view.
    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {
        // Touch interaction is not used in the splash view.
    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {
        // Dragging is not used in this view.
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored on the splash view.
    }

    @Override
    public void onHide() {
        // No special action needed when hiding the splash view.
    }

    @Override
    public void onShow() {
        // No special action needed when showing the splash view.
    }

    @Override
    public void dispose() {
        logoImage = null;
        logoPosition = null;

    }

    @Override
    public void onDialogResult(int id, int button) {
        // Splash view commands are not used here.
    }

    @Override
    public void onMessage(int id, String data) {
        // Splash view commands are not used here.
    }

    @Override
    public void onKey(int keyCode, int keyAction) {
        // Splash view commands are not used here.
    }
}
