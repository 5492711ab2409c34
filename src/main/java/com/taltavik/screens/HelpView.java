/*
 * Shows a tutorial of six full-screen pages laid side by side, with page index i starting at x =
 * screenWidth * i, and slides them one screen width per page turn. nextPage and previousPage
 * change the 1-based currentPage, load that page's image on demand and set a slide flag. update
 * then calls slidePages each frame until the last page lands on its new x, after which every image
 * except the current one is disposed. Page turns are ignored while a slide runs. Stepping back
 * from page 1 or forward from page 6 sets exitRequested, which update turns into a switch to view
 * 201.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.PlatformService;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Point;
import com.taltavik.promo.Screen;
import com.taltavik.promo.Utils;

/**
 * Tutorial page slider.
 */
public class HelpView extends BaseScreen {

    /**
     * 1-based; the visible image is helpImages[currentPage - 1], and the value drops to 0 only
     * when previousPage is leaving the tutorial.
     */
    int currentPage = 1;

    /**
     * At most one of these is true, because both page-turn methods return early while either is
     * set.
     */
    private boolean slidingNext;
    private boolean slidingPrev;
    private boolean exitRequested;

    private Point nextButtonPosition;
    private Point backButtonPosition;
    private Point[] imagePositions;
    /**
     * Each entry holds its page's x as it stood when the current slide began; slidePages aims one
     * screen width away from it.
     */
    private Point[] targetPositions;

    private Bitmap2 nextButtonImage;
    private Bitmap2 backButtonImage;
    private Bitmap2 yesImage;
    /**
     * Filled lazily: entries for pages not yet visited or already released are null.
     */
    private Bitmap2[] helpImages;

    public HelpView() {
        viewId = 203;
        // Images load first because initPositions reads the button images' sizes.
        loadImages();
        initPositions();
        // Paired with releaseTileData in dispose.
        PlatformService.initTileData();
    }

    @Override
    public void update(float dt) {
        if (exitRequested) {
            exitRequested = false;
            Game.changeView(201);
        }

        // Runs once per update until the slide ends; -1 moves the pages left to reveal the next
        // one, 1 moves them right.
        if (slidingNext) {
            slidePages(-1);
        } else if (slidingPrev) {
            slidePages(1);
        }
    }

    @Override
    public void drawTopLayer(PolygonSpriteBatch batch) {
    }

    @Override
    public void draw(PolygonSpriteBatch batch) {
        for (int i = 0; i < helpImages.length; i++) {
            // Skips pages that are not loaded yet or have already been released.
            if (helpImages[i] == null) {
                continue;
            }
            Bitmap2.drawAtFloat(batch, helpImages[i], imagePositions[i].x, imagePositions[i].y);
        }

        Bitmap2.drawAtFloat(batch, backButtonImage, backButtonPosition.x, backButtonPosition.y);
        // On the last page the yes image takes the next button's place; a tap there still reaches
        // nextPage, which then requests exit.
        if (currentPage < helpImages.length) {
            Bitmap2.drawAtFloat(batch, nextButtonImage, nextButtonPosition.x, nextButtonPosition.y);
        } else {
            Bitmap2.drawAtFloat(batch, yesImage, nextButtonPosition.x, nextButtonPosition.y);
        }
        Game.gameplayStrokeFont.drawText(currentPage + "/" + helpImages.length, batch, Game.percentOfScreenWidth(85), Game.percentOfScreenHeight(5));
    }

    @Override
    public void onCommand(int cmd) {
        // Commands are not used in the help view.
    }

    @Override
    public void onKeyUp(int keyCode) {
        // Key-up events are not used here.
    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {
        // Help view reacts to touch-up only.
    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {
        // The next-button hit test uses nextButtonImage's size even while the yes image is drawn
        // in that spot.
        if (Bitmap2.isPointInside(x, y, backButtonImage, backButtonPosition.x, backButtonPosition.y)) {
            previousPage();
        } else if (Bitmap2.isPointInside(x, y, nextButtonImage, nextButtonPosition.x, nextButtonPosition.y)) {
            nextPage();
        }
    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {
        // Dragging is not handled here.
    }

    @Override
    public void onBackPressed() {
        previousPage();
    }

    @Override
    public void onHide() {
        Game.pauseMenuMusic();
    }

    @Override
    public void onShow() {
        Game.resumeMenuMusic();
    }

    @Override
    public void dispose() {
        disposeImages();
        PlatformService.releaseTileData();

        helpImages = null;

        imagePositions = null;
        targetPositions = null;

        backButtonImage = null;
        backButtonPosition = null;

        yesImage = null;

        nextButtonImage = null;
        nextButtonPosition = null;
    }

    @Override
    public void onMessage(int id, String data) {
        // Popup messages are not handled in this view.
    }

    @Override
    public void onDialogResult(int id, int button) {
        // Dialogs are not used here.
    }

    @Override
    public void onKey(int keyCode, int keyAction) {
        // Key code 118 turns forward and 119 turns back, like the two on-screen buttons.
        if (keyCode == 118) {
            nextPage();
        }
        if (keyCode == 119) {
            previousPage();
        }
    }

    @Override
    public int getPromoId() {
        return 7;
    }

    private  void disposeImages() {
        Bitmap2.disposeAll(helpImages);
        backButtonImage.dispose();
        nextButtonImage.dispose();
        yesImage.dispose();
    }

    private void loadImages() {
        // Only the first page is loaded here; the others load as the user turns to them.
        helpImages = new Bitmap2[6];
        loadPageImage(currentPage - 1);
        backButtonImage = new Bitmap2("Images/GUI/back_button.png");        
        nextButtonImage = new Bitmap2("Images/GUI/next_button.png");
        yesImage = new Bitmap2("yes.png");
    }

    private void initPositions() {
        imagePositions = new Point[6];
        targetPositions = new Point[6];

        for (int i = 0; i < imagePositions.length; i++) {
            // Only the page at x = 0 is on screen; on a 480-wide screen, index 2 starts at 960.
            imagePositions[i] = new Point(Screen.screenWidth * i, 0.0f);
            targetPositions[i] = new Point(Screen.screenWidth * i, 0.0f);
        }

        backButtonPosition = new Point(0, Screen.screenHeight - backButtonImage.getHeight());
        nextButtonPosition = new Point(Screen.screenWidth - nextButtonImage.getWidth(), Screen.screenHeight - nextButtonImage.getHeight());
    }

    /**
     * Copies the current x values into targetPositions, so the next slide is measured from where
     * the pages stand now.
     */
    private void syncPositions() {
        for (int i = 0; i < targetPositions.length; i++) {
            targetPositions[i].x = imagePositions[i].x;
        }
    }

    private void previousPage() {
        if (slidingNext || slidingPrev) {
            return;
        }
        Game.playClickSound();
        // From page 1 this gives 0; loadPageImage skips the negative index, and the view exits
        // instead of sliding.
        currentPage--;
        loadPageImage(currentPage - 1);
        if (currentPage < 1) {
            exitRequested = true;
        } else {
            syncPositions();
            slidingPrev = true;
        }
    }

    private void nextPage() {
        if (slidingNext || slidingPrev) {
            return;
        }
        // On the last page a forward turn requests exit without playing the click sound.
        if (currentPage < helpImages.length) {
            currentPage++;
            loadPageImage(currentPage - 1);
            Game.playClickSound();
            syncPositions();
            slidingNext = true;
        } else {
            exitRequested = true;
        }
    }

    private void loadPageImage(int index) {
        if (index >= 0) {
            helpImages[index] = new Bitmap2("Images/GUI/HelpView/" + (index + 1) + ".png");
        }
    }

    private void slidePages(int direction) {
        for (int i = 0; i < imagePositions.length; i++) {
            // For a forward slide on a 480-wide screen, the last page held at 2400 gets the target
            // 1920.
            float target = targetPositions[i].x + Screen.screenWidth * direction;
            // Each call moves x toward its target, passing a step of 32 to Utils.approach.
            imagePositions[i].x = Utils.approach(imagePositions[i].x, target, 32.0f);
            float lastPageX = targetPositions[targetPositions.length - 1].x + Screen.screenWidth * direction;
            // The slide ends only when the last page lands exactly on its target. All pages share
            // the same offset, so this one check covers them all. The flags then clear, the other
            // pages are released, and the new x values become the baseline for the next slide.
            if (imagePositions[imagePositions.length - 1].x == lastPageX) {
                slidingNext = false;
                slidingPrev = false;
                releaseOtherPages();
                syncPositions();
            }
        }
    }

    private void releaseOtherPages() {
        // The image being left is disposed here, after the slide has moved it off screen.
        int visibleIndex = currentPage - 1;
        for (int index = 0; index < helpImages.length; index++) {
            if (index != visibleIndex && helpImages[index] != null) {
                helpImages[index].dispose();
                helpImages[index] = null;
            }
        }
    }
}
