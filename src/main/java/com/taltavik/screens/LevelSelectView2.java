/*
 * Shows 60 level buttons in pages of 15 (3 rows of 5) over 4 pages laid side by side one screen
 * width apart, and scrolls every button a full screen width on each page turn. Tapping an unlocked
 * button passes its level number to Game2.startLevel and opens the LevelSelectView popup. Once the
 * popup marks a level chosen and the start sound has stopped, update switches to view 200. Tapping
 * the locked level right after the last unlocked one offers it for sale; onDialogResult completes
 * the purchase. Much state is static and shared with LevelItem and LevelSelectView, and resetState
 * returns it to defaults.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.GamePrefs;
import com.taltavik.core.Log2;
import com.taltavik.core.PlatformService;
import com.taltavik.core.SoundEffect;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Point;
import com.taltavik.promo.Screen;
import com.taltavik.promo.ScreenManager;

/**
 * Paged level chooser with star and price states.
 */
public class LevelSelectView2 extends BaseScreen {

    public static SoundEffect startSound;
    /**
     * Highest unlocked level number, copied from Game.lastUnlockedLevel and capped at 60; the
     * level after it is the only locked one that can be bought.
     */
    public static int unlockedLevel = 0;
    private Bitmap2 nextButtonImage;
    private Point nextButtonPosition;
    private Bitmap2 backButtonImage;
    private Point backButtonPosition;
    private Bitmap2 backgroundImage;
    private Point backgroundPosition;
    Bitmap2 transparentBlock;
    LevelItem[] levelButtons;
    private int pageCount;

    private boolean exitRequested = false;

    /**
     * Distance each button moves in this update: scrollSpeed times dt.
     */
    private float scrollAmount;
    /**
     * Each button's x when the current page scroll began; update ends the scroll one screen width
     * away from it.
     */
    private float[] savedPositions;
    /**
     * Set by the first touch-down; until then, every touch-up is ignored.
     */
    private boolean inputReady;
    /**
     * Set by a key press while the popup is hidden; the next touch-up only clears it.
     */
    private boolean keyPressed;
    private boolean scrollingNext;
    private boolean scrollingPrev;
    /**
     * Indexed by level number and filled by initLevelCosts.
     */
    private int[] levelCosts = new int[110];
    /**
     * Dialog id of the purchase prompt, matched again in onDialogResult.
     */
    private int purchaseCommand = 10;
    /**
     * Cost shown in the purchase dialog, kept so purchaseLevel can charge it once the answer
     * arrives.
     */
    private int selectedCost;
    private float scrollSpeed = Game.percentOfScreenWidth(4);
    /**
     * Changes as soon as a scroll starts, not when it ends.
     */
    private int currentPage = 1;


    public LevelSelectView2() throws java.io.IOException {
        viewId = 204;
        loadStartSound();
        initLevelCosts();
        // Images must load before initPositions, because button placement reads
        // LevelItem.lockedImage's size.
        loadImages();
        initPositions();
        PlatformService.initTileData();
        unlockedLevel = Game.lastUnlockedLevel;
        if (unlockedLevel >= 60) {
            unlockedLevel = 60;
        }
    }

    /**
     * Puts every static field of this view, LevelItem and LevelSelectView back to its starting
     * value, so a later instance does not see images, positions or texts left over from an earlier
     * one.
     */
    public static void resetState() {
        startSound = null;
        unlockedLevel = 0;

        LevelItem.lockedImage = null;
        LevelItem.starImages = null;
        LevelItem.cellImage = null;
        LevelItem.unlockedImage = null;
        LevelItem.starFilledImage = null;
        LevelItem.starEmptyImage = null;

        LevelSelectView.isVisible = false;
        LevelSelectView.center = null;
        LevelSelectView.centerTarget = null;
        LevelSelectView.topImage = null;
        LevelSelectView.topPos = null;
        LevelSelectView.middleImage = null;
        LevelSelectView.middlePos = null;
        LevelSelectView.playImage = null;
        LevelSelectView.playPos = null;
        LevelSelectView.starImage = null;
        LevelSelectView.starPos = null;
        LevelSelectView.timeIconLeftPos = null;
        LevelSelectView.timeIcon = null;
        LevelSelectView.timeIconCenterPos = null;
        LevelSelectView.timeIconBottomPos = null;
        LevelSelectView.timeIconRightPos = null;
        LevelSelectView.levelFont = null;
        LevelSelectView.scoreFont = null;
        LevelSelectView.starRowY = 0.0f;
        LevelSelectView.timeRowY = 0.0f;
        LevelSelectView.levelTitle = "Level 1";
        LevelSelectView.levelTitlePos = null;
        LevelSelectView.goldText = "100";
        LevelSelectView.goldTextPos = null;
        LevelSelectView.silverText = "100";
        LevelSelectView.silverTextPos = null;
        LevelSelectView.bronzeText = "100";
        LevelSelectView.bronzeTextPos = null;
        LevelSelectView.bestTimeText = "100";
        LevelSelectView.lapsLabelPos = null;
        LevelSelectView.bestTimeTextPos = null;
        LevelSelectView.levelChosen = false;
        LevelSelectView.scoreRowY = 0;
        LevelSelectView.pulseScale = 1.0f;
        LevelSelectView.pulseTarget = 1.1f;
    }

    private void loadStartSound() {
        startSound = new SoundEffect(100, "/Audio/gameplay_start", 1);
    }

    @Override
    public void update(float dt) {
        // Exit takes priority, and the scroll flags are cleared so that a backward scroll started
        // on page 1 does not continue.
        if (exitRequested) {
            Game.changeView(201);
            exitRequested = false;
            scrollingNext = false;
            scrollingPrev = false;
        } else {
            scrollAmount = scrollSpeed * dt;
            LevelSelectView.update();
            // Once a level is chosen in the popup, it launches only after the start sound has
            // finished.
            if (LevelSelectView.levelChosen && !isStartSoundPlaying()) {
                launchLevel();

            }
            if (scrollingNext) {
                for (int i = 0; i < 60; i++) {
                    levelButtons[i].update(-scrollAmount);
                    // For example, a button saved at 100 on an 800-wide screen stops at -700; x is
                    // set to exactly that value because the last step can pass the remaining
                    // distance.
                    if (savedPositions[i] - levelButtons[i].position.x >= Screen.screenWidth) {
                        levelButtons[i].position.x = savedPositions[i] - Screen.screenWidth;
                        levelButtons[i].snapToTarget();
                        // The flag is cleared inside the loop, but the buttons after this index
                        // still move in this pass; all of them move by the same amount.
                        scrollingNext = false;
                    }
                }
            }
            if (scrollingPrev) {
                for (int i = 0; i < 60; i++) {
                    levelButtons[i].update(scrollAmount);
                    // The backward scroll mirrors this: a button saved at -700 stops exactly at
                    // 100.
                    if (levelButtons[i].position.x - savedPositions[i] >= Screen.screenWidth) {
                        levelButtons[i].position.x = Screen.screenWidth + savedPositions[i];
                        levelButtons[i].snapToTarget();
                        scrollingPrev = false;
                    }
                }
            }
        }
    }

    private static boolean isStartSoundPlaying() {
        return startSound.isPlaying();
    }

    @Override
    public void draw(PolygonSpriteBatch batch) {
        Bitmap2.draw(batch, backgroundImage, (int) backgroundPosition.x, (int) backgroundPosition.y);
        for (int i = 0; i < 60; i++) {
            levelButtons[i].draw(batch, i);
        }
        // The next button is hidden on the last page; the back button always shows and exits from
        // page 1.
        if (currentPage < pageCount) {
            Bitmap2.draw(batch, nextButtonImage, (int) nextButtonPosition.x, (int) nextButtonPosition.y);
        }
        Bitmap2.draw(batch, backButtonImage, (int) backButtonPosition.x, (int) backButtonPosition.y);

        // Draws a counter such as "2 / 4", centered, one line height above the point at 99% of
        // screen height.
        Game.gameplayStrokeFont.drawText(currentPage + " / " + pageCount, batch, (Screen.screenWidth / 2) - ((Game.gameplayStrokeFont.getStringWidth((currentPage + " / " + pageCount))) / 2), Game.percentOfScreenHeight(99) - Game.gameplayStrokeFont.getLineHeight());

        // While the popup is open, the tile overlay covers the grid and the popup is drawn over
        // it.
        if (LevelSelectView.isShown()) {
            drawBackgroundTiles(batch);
        }
        LevelSelectView.render(batch);
    }

    @Override
    public void drawTopLayer(PolygonSpriteBatch batch) {
    }


    private void drawBackgroundTiles(PolygonSpriteBatch g) {
        // Tile counts use integer division, so a partial strip at the right and bottom stays
        // uncovered: an 800x480 screen with a 64x64 block gets 12 columns and 7 rows, covering
        // 768x448.
        for (int i = 0; i < Screen.screenHeight / transparentBlock.getHeight(); i++) {
            for (int j = 0; j < Screen.screenWidth / transparentBlock.getWidth(); j++) {
                Bitmap2.draw(g, transparentBlock, transparentBlock.getWidth() * j, transparentBlock.getHeight() * i);
            }
        }
    }

    @Override
    public void onCommand(int cmd) {
        // Commands are not used here.
    }

    @Override
    public void onKeyUp(int keyCode) {
        // Key-up events are not used here.
    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {
        // Marks this view as ready for input; touch-ups are acted on only after this.
        inputReady = true;
    }

    private void selectItem(int levelNumber) {
        Game.playClickSound();
        // Selecting only prepares the level and opens the popup; the launch waits in update for
        // the popup's choice and the end of the start sound.
        Game2.startLevel(levelNumber);
        if (!LevelSelectView.isShown()) {
            LevelSelectView.show();
        }
    }

    private void launchLevel() {
        // Set before switching to view 200.
        Game.levelStarting = true;
        Game.changeView(200);
    }

    @Override
    public int getPromoId() {
        return -1;
    }

    private void nextPage() {
        // Forward turns wait until any scroll has finished and stop at the last page.
        if (!scrollingNext && currentPage < pageCount && !scrollingPrev) {
            Game.playClickSound();
            savePositions();
            currentPage++;
            scrollingNext = true;
        }
    }

    private void previousPage() {
        // The click sound plays even when a running scroll blocks the turn.
        Game.playClickSound();
        if (!scrollingPrev && !scrollingNext) {
            // From page 1 this both requests exit and starts a scroll toward page 0; update
            // handles the exit first and clears the scroll.
            if (currentPage == 1) {
                exitRequested = true;
            }
            savePositions();
            scrollingPrev = true;
            currentPage--;
        }
    }

    private void savePositions() {
        for (int i = 0; i < levelButtons.length; i++) {
            savedPositions[i] = levelButtons[i].position.x;
        }
    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {
        // Re-read on every touch-up and capped at 60, as in the constructor, so the purchase check
        // below uses the current value.
        unlockedLevel = Game.lastUnlockedLevel;
        if (unlockedLevel >= 60) {
            unlockedLevel = 60;
        }
        // Taps are ignored before the first touch-down and after the popup has chosen a level. The
        // checks run in this order: pending key flag, open popup, back button, next button, grid.
        if (inputReady && !LevelSelectView.levelChosen) {
            if (keyPressed) {
                keyPressed = false;
            } else if (LevelSelectView.isShown()) {
                // A tap inside the popup speeds up its pulse; a tap outside closes it.
                if (LevelSelectView.hitTest(x, y)) {
                    LevelSelectView.setFastPulse();
                } else {
                    LevelSelectView.hide();
                }
            } else if (x > backButtonPosition.x && y > backButtonPosition.y
                    && x < backButtonPosition.x + backButtonImage.getWidth() && y < backButtonPosition.y + backButtonImage.getHeight()) {
                previousPage();
            } else if (x > nextButtonPosition.x && y > nextButtonPosition.y
                    && x < nextButtonPosition.x + nextButtonImage.getWidth() && y < nextButtonPosition.y + nextButtonImage.getHeight()) {
                nextPage();
            } else {
                for (int i = 0; i < levelButtons.length; i++) {
                    // Hit bounds use cellImage's size, while the grid was laid out using
                    // lockedImage's size.
                    if (x > levelButtons[i].position.x && y > levelButtons[i].position.y
                            && x < levelButtons[i].position.x + LevelItem.cellImage.getWidth()
                            && y < levelButtons[i].position.y + LevelItem.cellImage.getHeight()) {
                        // A hit on an unlocked button ends the search; a hit on a locked one does
                        // not.
                        if (!levelButtons[i].locked) {
                            selectItem(levelButtons[i].levelNumber);
                            break;
                        } else if (unlockedLevel + 1 == levelButtons[i].levelNumber) {
                            selectedCost = levelCosts[unlockedLevel + 1];
                            String title = "Are you sure?";
                            String message = "Do you want to unlock level for " + selectedCost + " Medals?";
                            PlatformService.showDialog(purchaseCommand, title, message, new String[]{"Yes", "No"});
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {
        if (LevelSelectView.levelChosen) {

        }

    }

    @Override
    public void onBackPressed() {
        previousPage();
    }

    @Override
    public void onKey(int keyCode, int keyAction) {
        // Keys act only while the popup is hidden, and any key sets keyPressed, so the next
        // touch-up is swallowed.
        if (!LevelSelectView.isShown()) {
            keyPressed = true;
            if (keyCode == 118) {
                nextPage();
            }
            if (keyCode == 119) {
                previousPage();
            }
        }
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
        // The buttons are released before LevelItem's shared images.
        for (int i = 0; i < levelButtons.length; i++) {
            levelButtons[i].dispose();
        }
        levelButtons = null;
        LevelItem.releaseImages();
        PlatformService.releaseTileData();


        startSound.stop();
        startSound.unload();
        startSound = null;

        // Must run before the image fields below are set to null.
        disposeImages();
        nextButtonImage = null;
        nextButtonPosition = null;
        backButtonImage = null;
        backButtonPosition = null;
        backgroundImage = null;
        backgroundPosition = null;
        LevelSelectView.unload();
        ScreenManager.switchScreen(this, null, false);
    }

    @Override
    public void onDialogResult(int id, int button) {
        // Id 2 is the not-enough-medals dialog shown by purchaseLevel; button 0 on it switches to
        // view 210.
        if (id == 2 && button == 0) {
            Game.changeView(210);
        }
        if (id == purchaseCommand && button == 0) {
            purchaseLevel();
        }
    }

    @Override
    public void onMessage(int id, String data) {
        // Messages are not used in this view.
    }

    private void disposeImages() {
        nextButtonImage.dispose();
        backButtonImage.dispose();
        backgroundImage.dispose();
        transparentBlock.dispose();
    }

    private  void initLevelCosts() {
        // Costs start at 100 and rise by 50 after every third level: levels 1-3 cost 100, 4-6 cost
        // 150, 7-9 cost 200; index 0 holds 0.
        int cost = 100;
        levelCosts[0] = 0;
        for (int i = 1; i < levelCosts.length; i++) {
            levelCosts[i] = cost;
            if (i % 3 == 0) {
                cost += 50;
            }
        }
    }

    private void purchaseLevel() {
        if (Effects.hasEnoughFruits(selectedCost)) {
            // The unlock is saved before the cost is deducted and before unlockedLevel advances,
            // so unlockedLevel + 1 still names the level being bought.
            saveLevelUnlock(unlockedLevel + 1);
            // levelButtons[i] holds level i+1, so index unlockedLevel is the level just bought.
            levelButtons[unlockedLevel].setStars((byte) 4);
            Effects.deductFruits(selectedCost);
            unlockedLevel++;
        } else {
            PlatformService.showDialog(2, "Sorry", "You don't have enough " + "Medals" + " to buy this item. Would you like to buy " + "Medals" + "?", new String[]{"Yes", "No"});
        }
    }

    private void saveLevelUnlock(int index) {
        Log2.logGame("making Changes In Persistant Data");
        // A level that already has a non-zero state keeps it; only '0' becomes '4', the same state
        // given to the button.
        if (Game2.levelData.charAt(index) == '0') {
            Game2.levelData.setCharAt(index, '4');
        }
        // Levels are saved ten per key, so index 23 is written under "s2".
        GamePrefs.putString("s" + index / 10, Config.levelState(index));
        Game.saveLastUnlockLevel(index);
    }

    private void loadImages() throws java.io.IOException {
        nextButtonImage = new Bitmap2("/Images/GUI/next_button.png");
        backButtonImage = new Bitmap2("/Images/GUI/back_button.png");
        backgroundImage = new Bitmap2("/Images/GUI/LevelSelectView/levelselect_screen.png");
        transparentBlock = new Bitmap2("/Images/GUI/LevelSelectView/transparentBlock.png");


        LevelItem.loadImages();
        LevelSelectView.load();
    }

    private void initPositions() {
        backgroundPosition = new Point(0, 0);
        backButtonPosition = new Point(0, Screen.screenHeight - backButtonImage.getHeight());
        nextButtonPosition = new Point(Screen.screenWidth - nextButtonImage.getWidth(), Screen.screenHeight - nextButtonImage.getHeight());

        initLevelButtons();
        LevelSelectView.init();
    }

    private void initLevelButtons() {
        // 60 levels at 15 per page give exactly 4 pages.
        pageCount = divideRoundUp(60, 15);
        levelButtons = new LevelItem[60];
        savedPositions = new float[levelButtons.length];
        Point topLeft = new Point(Game.percentOfScreenWidth(10.5f), Game.percentOfScreenHeight(20));
        Point gridOrigin = new Point(topLeft);
        Point padding = new Point(Game.percentOfScreenWidth(8), Game.percentOfScreenWidth(2));
        byte levelNumber = 1;
        byte buttonIndex = 0;
        for (byte page = 0; page < pageCount; page++) {
            // Each page's grid is shifted one screen width to the right of the previous page's
            // grid.
            gridOrigin.x = topLeft.x + Screen.screenWidth * page;
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 5; column++) {
                    // The state is the single digit at index levelNumber in Game2.levelData, so
                    // index 0 is never read here.
                    byte levelState = Byte.parseByte("" + Game2.levelData.charAt(levelNumber));
                    // With topLeft.x 84, padding.x 64 and a locked image 80 wide on an 800-wide
                    // screen, page 1, column 2 lands at 84 + 800 + 2 * 144 = 1172.
                    Point position = new Point(gridOrigin.x + (LevelItem.lockedImage.getWidth() + padding.x) * column, gridOrigin.y + (LevelItem.lockedImage.getHeight() + padding.y) * row);
                    levelButtons[buttonIndex] = new LevelItem(position, levelNumber, levelState);
                    buttonIndex++;
                    levelNumber++;
                    // Stops after the 60th button, which with 4 full pages is the final cell.
                    if (levelNumber > 60) {
                        return;
                    }
                }
            }
        }
    }

    private  int divideRoundUp(int numerator, int denominator) {
        int result = numerator / denominator;
        // Rounds up a partial page: 60 / 15 gives 4, while 61 / 15 would give 5.
        if (numerator % denominator != 0) {
            return result + 1;
        }
        return result;
    }
}
