/*
 * Runs the in-game store. The constructor sends a store-view analytics event, loads fonts, icons
 * and the loading bar, and starts menu music. `update` then builds the shop over two frames: Spine
 * skeletons, segment tabs, the backdrop and bone-placed category buttons. After that, `update`,
 * `drawTopLayer` and the touch handlers send each frame and touch to the open popup overlay, else
 * the open segment, else the scrolling category view. Static fields are shared with the segments
 * and popups: `currentScreen`, `instance`, the segment tabs and the skeleton data. `dispose`
 * clears them so the next store instance reloads them.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.ads.AdLauncher;
import com.taltavik.ads.AdManager;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.GamePrefs;
import com.taltavik.core.KeyValueMap;
import com.taltavik.core.Log2;
import com.taltavik.core.PlatformService;
import com.taltavik.core.SoundEffect;
import com.taltavik.core.SpineAnimation;
import com.taltavik.core.TileListener;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Screen;
import com.taltavik.promo.ScreenManager;
import com.taltavik.promo.StoreButton;
import com.taltavik.promo.TextRenderer;
import com.taltavik.promo.TouchEvent;
import com.taltavik.screens.Assets;
import com.taltavik.screens.BikeConstants;
import com.taltavik.screens.Config;
import com.taltavik.screens.Effects;
import com.taltavik.screens.Game;
import com.taltavik.screens.MainMenuScreen;
import com.taltavik.store.popup.PopupScreen;
import com.taltavik.store.popup.StoreBuyPopup;
import com.taltavik.store.popup.StoreItemPopup;

import java.io.IOException;

/**
 * Main controller for Store operations
 */
public class StoreScreen extends BaseScreen implements TileListener {
    /**
     * Static and loaded in the constructor, drawn first in every `drawTopLayer` call, and nulled
     * by `dispose`.
     */
    public static Bitmap2 background;

    //Skeletal Assets
    public static TextureAtlas shopAtlas;
    /**
     * Read from JSON against `shopAtlas` and used to build `mainBackdrop`, whose named bones give
     * the category button positions.
     */
    public static SkeletonData shopSkeleton;
    /**
     * Loaded once by `loadPaletteSkeleton` under the same null guard as the shop skeleton.
     */
    public static TextureAtlas paletteAtlas;
    public static SkeletonData paletteSkeleton;
    /**
     * Set as the constructor's last step and cleared in `dispose`; the static methods
     * `switchScreen` and `setOverlay` reach this object through it.
     */
    public static StoreScreen instance;

    /**
     * Null means the category view is shown, and that view then receives update, draw and touch
     * handling.
     */
    public static GameParent currentScreen; //hold reference to current segment drawn on screen

    //Store Segments
    public static GameParent characterScreen;
    public static GameParent powerUpScreen;
    public static GameParent medalScreen;
    public static GameParent fruitScreen;
    public static GameParent utilitiesScreen;
    public static GameParent starPackScreen;

    /**
     * Alternate screen for dragging control
     */
    public static GameParent scrollTab;

    /**
     * When `shopReady` is set they are drawn in the order 2, 1, 5, 4, 3, 0, so `skinFigure0` is
     * drawn last and ends up on top.
     */
    public static SpineAnimation skinFigure0, skinFigure1, skinFigure2, skinFigure3, skinFigure4, skinFigure5;
    public static TextRenderer storeFont;
    public static SoundEffect trophySound;

    //Menu Buttons
    public static TouchEvent mainMenu;

    /**
     * Opens the star pack screen
     */
    public static TouchEvent fruitButton;

    /**
     * Picks one of two layouts. True opens the character segment with skin figures and slide
     * handling. False leaves the category view up with the fruit button and fruit count.
     */
    public static boolean shopReady;

    /**
     * Integer hashes from `PlatformService.computeHash`, computed once when the class loads, for
     * comparison with the hashes of those names.
     */
    public static final int comingTag = PlatformService.computeHash("coming");
    public static final int defaultTag = PlatformService.computeHash("default");
    public static final int default2Tag = PlatformService.computeHash("default2");
    public static final int goingTag = PlatformService.computeHash("going");

    /**
     * The same names in plain text, with a trailing null entry.
     */
    public static final String[] tagNames = {"coming", "default", "going", null};

    /**
     * Overwritten on every `loadPlayerSkeleton` call, so these always hold the skin loaded most
     * recently.
     */
    public static TextureAtlas playerAtlas;
    public static SkeletonData playerSkeleton;

    SpineAnimation mainBackdrop;
    /**
     * Null until `createCategoryButtons` runs inside `buildShop`; `update` and `resetButtons`
     * check for null before use.
     */
    StoreButton[] categoryButtons;

    //popups and overlays
    PopupScreen overlay;

    /**
     * Sliding needs `isSliding` plus one `slidingSkin` flag. In `update`, the first set flag in
     * the order 0 to 5 picks the root bone that moves.
     */
    public boolean isSliding;
    public boolean slidingSkin0;
    public boolean slidingSkin1;
    public boolean slidingSkin2;
    public boolean slidingSkin3;
    public boolean slidingSkin4;
    public boolean slidingSkin5;

    private Bitmap2 backButton;
    private Bitmap2 charactersIcon;
    private Bitmap2 powerUpsIcon;
    private Bitmap2 utilitiesIcon;
    private Bitmap2 starPacksIcon;

    /**
     * Lets the first loading frame return early so the "PLEASE WAIT" screen is drawn before the
     * blocking build.
     */
    private boolean introShown;

    /**
     * Found by name in the backdrop skeleton in `lookupBones`, and must be non-null before
     * `createCategoryButtons` reads their positions.
     */
    Bone charactersBone;
    Bone powerUpsBone;
    Bone utilitiesBone;
    Bone starPacksBone;

    /**
     * Static, so each new store instance sets it back to `loadingState` (15) in its constructor;
     * it becomes 9999 once `buildShop` has finished.
     */
    public static int state;

    private final int loadingState = 15;


    /**
     * Per-frame slide distance; it grows each sliding frame, so later frames move the bone
     * further.
     */
    int slideStep = 0;

    public StoreScreen() {
        // Setting `state` here restarts the two-frame load even though an earlier store left the
        // static state at 9999.
        transitionDelay = 210;
        state = loadingState;

        try {
            // A failure while building the analytics event is only logged, so the store still
            // opens.
            KeyValueMap<String, String> customParams = new KeyValueMap<>();
            customParams.put("Launch Count ", GamePrefs.getStringOr("launchCount", "Unable To read Launch Count"));
            customParams.put("Current Fruits", "" + Effects.getFruitCount());
            AdLauncher.sendEvent("ViewStore", customParams, false);
        } catch (Exception e) {
            Log2.logGame("Error While Creating Analytics store view Event");
        }

        // If an IOException occurs, the remaining icons in this block stay null; the stack trace
        // is printed and construction goes on.
        try {
            storeFont = new TextRenderer("Images/GUI/storeScreen/font/storeFont1");
            blockStarIcon = new Bitmap2("Images/GUI/LevelSelectView/block_star");
            fruitPlusIcons = new Bitmap2[2];
            fruitPlusIcons[0] = new Bitmap2("Images/GUI/products/fruitplus");
            fruitPlusIcons[1] = new Bitmap2("Images/GUI/products/fruitplus_bar");

            fruitPlusBarIcon = new Bitmap2("Images/GUI/products/fruitplus_bar");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            Game.playMenuMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loaded outside the try blocks, because `drawTopLayer` draws `background` and
        // `loadingBar` on the very first frame.
        background = new Bitmap2("Images/GUI/storeScreen/background.png");
        loadingBar = new Bitmap2("Images/GUI/LevelSelectView/loading_bar.png");

        AdManager.preloadAd("start");

        trophySound = new SoundEffect(100, "Audio/pickUps/trophy.wav", 1);

        // Set last so `switchScreen` and `setOverlay` see this screen only after its constructor
        // work is done.
        instance = this;
    }

    /**
     * Creates all critical items prior to enabling store for user
     */
    private void buildShop() {
        // The order matters. Skeletons must load before the backdrop is built from them.
        // `createScreens` creates `scrollTab`, which `createCategoryButtons` fills. Bones must be
        // looked up before the buttons are placed. `loadProgressTarget` steps raise the bar
        // between stages.
        loadSkeletons();
        loadProgressTarget = 10;
        createScreens();

        loadProgressTarget = 40;
        mainBackdrop = new SpineAnimation(null, shopAtlas, shopSkeleton);

        // Centring the backdrop makes the button positions in `createCategoryButtons` bone offsets
        // from the screen centre.
        mainBackdrop.skeleton.setPosition(Screen.screenWidth / 2, Screen.screenHeight / 2);
        loadCategoryIcons();

        loadProgressTarget = 50;
        mainMenu = TouchEvent.create(7, backButton.getWidth() / 2, backButton.getHeight() / 2, backButton, backButton.getWidth() * 2.0f, backButton.getHeight() * 2.0f);
        // Placed at 80% of the width and 7% of the height, so a 1280x720 screen gives (1024, 50)
        // after the int casts.
        fruitButton = TouchEvent.create(8, (int) (Screen.screenWidth * 0.80f), (int) (Screen.screenHeight * 0.07f), fruitPlusIcons);
        lookupBones();
        loadProgressTarget = 60;
        createCategoryButtons();
        loadProgressTarget = 80;
        loadProgressTarget = 100;

        // Without the shop, the category view is shown and scrollTab is put in its idle state
        // (activePointerId 9999), so the buttons scroll and onTouchDown can capture a pointer.
        if (shopReady)
            switchScreen(characterScreen);
        else
            scrollTab.activePointerId = 9999;

    }

    private void loadCategoryIcons() {
        backButton = new Bitmap2("Images/GUI/back_button.png");
        charactersIcon = new Bitmap2("Images/GUI/products/category/Characters.png");
        powerUpsIcon = new Bitmap2("Images/GUI/products/category/powerUps.png");
        utilitiesIcon = new Bitmap2("Images/GUI/products/category/Utilities.png");
        starPacksIcon = new Bitmap2("Images/GUI/products/category/medalPack.png");
    }

    public static SpineAnimation createPlayerSprite(BikeConstants.SkinType skinType) {
        // Each call reloads the atlas and skeleton, replacing the static `playerAtlas` and
        // `playerSkeleton` before the sprite is built from them.
        loadPlayerSkeleton(skinType);
        return new SpineAnimation(null, playerAtlas, playerSkeleton);
    }

    public static void loadPlayerSkeleton(BikeConstants.SkinType skinType) {
        // The atlas path embeds the skin type's string form, but the `.skel` path on the last line
        // of this method is the same for every skin. Only the atlas changes between skins.
        String fileName = "Images/GameObjects/player/" + skinType + "/skeleton";
        playerAtlas = Assets.loadAtlas(fileName + ".atlas");
        SkeletonBinary binary = new SkeletonBinary(playerAtlas);
        // The binary data is read at 0.3 scale.
        binary.setScale(0.3f);
        playerSkeleton = binary.readSkeletonData(Gdx.files.internal("Images/GameObjects/player/" + "skeleton" + ".skel"));
    }

    private void createScreens() {
        // Segment ids 1, 2, 5 and 6 match the negative button ids -1, -2, -5 and -6 handled in
        // `isBlockedBy`. `scrollTab` is a separate instance with id -1, used only for dragging.
        characterScreen = new SkinSelectScreen(1, this);
        powerUpScreen = new ItemsTab(2, this);
        utilitiesScreen = new StoreUtilitiesScreen(5, this);
        starPackScreen = new FruitPackStoreScreen(6, this);
        scrollTab = new SkinSelectScreen(-1, this);
    }

    private void createCategoryButtons() {
        // x is the bone x plus the skeleton x. y is the negated bone y plus the skeleton y, which
        // flips the bone's vertical direction. With the skeleton at (640, 360), a bone at (-200,
        // 100) gives (440, 260).
        CategoryButton characters = CategoryButton.create(-1, charactersBone.getX() + mainBackdrop.skeleton.getX(), -charactersBone.getY() + mainBackdrop.skeleton.getY(), null, charactersIcon, null, "Characters");
        CategoryButton powerUps = CategoryButton.create(-2, powerUpsBone.getX() + mainBackdrop.skeleton.getX(), -powerUpsBone.getY() + mainBackdrop.skeleton.getY(), null, powerUpsIcon, null, "Power Ups");
        CategoryButton utilities = CategoryButton.create(-5, utilitiesBone.getX() + mainBackdrop.skeleton.getX(), -utilitiesBone.getY() + mainBackdrop.skeleton.getY(), null, utilitiesIcon, null, "Utilities");
        CategoryButton starPacks = CategoryButton.create(-6, starPacksBone.getX() + mainBackdrop.skeleton.getX(), -starPacksBone.getY() + mainBackdrop.skeleton.getY(), null, starPacksIcon, null, "Star Packs");

        // With this listener set, a touched button calls back into `isBlockedBy`, which switches
        // to the matching segment.
        characters.setListener(this);
        powerUps.setListener(this);
        utilities.setListener(this);
        starPacks.setListener(this);


        characters.offset.y = 50;
        powerUps.offset.y = 40;
        utilities.offset.y = 40;
        starPacks.offset.y = 40;

        characters.labelOffset = 10;
        powerUps.labelOffset = 100;
        utilities.labelOffset = 100;
        starPacks.labelOffset = 10;
        characters.tag = "character";
        powerUps.tag = "power";
        utilities.tag = "utilities";
        starPacks.tag = "fruitPacks";
        // This order is the order used for updates, rendering, touch tests and scrolling.
        categoryButtons = new StoreButton[]{characters, powerUps, utilities, starPacks};
        // Handing the buttons to `scrollTab` lets its drag and idle-scroll methods move them as
        // one strip.
        scrollTab.addButtons(categoryButtons);
    }

    private void lookupBones() {
        charactersBone = mainBackdrop.skeleton.findBone("characters");
        powerUpsBone = mainBackdrop.skeleton.findBone("powerUps");
        utilitiesBone = mainBackdrop.skeleton.findBone("utilities");
        starPacksBone = mainBackdrop.skeleton.findBone("starPacks");

    }

    private static void loadSkeletons() {
        loadPaletteSkeleton();
        // Each skeleton is read against its own atlas.
        loadShopSkeleton();
    }

    public static void loadPaletteSkeleton() {
        // Loaded once; dispose nulls paletteAtlas so the next store instance reloads it.
        if (paletteAtlas != null) return;
        // Path of the palette's atlas; its JSON is read from the same folder at full scale.
        paletteAtlas = Assets.loadAtlas("Images/GUI/storeScreen/palette/" + "skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(paletteAtlas);
        json.setScale(1.0f);
        paletteSkeleton = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/palette/" + "skeleton" + ".json"));
    }

    public static void loadShopSkeleton() {
        // Same load-once guard as the palette; dispose clears shopAtlas.
        if (shopAtlas != null) return;
        // Path of the shop's atlas, read the same way as the palette.
        shopAtlas = Assets.loadAtlas("Images/GUI/storeScreen/shop/" + "skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(shopAtlas);
        json.setScale(1.0f);
        shopSkeleton = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/shop/" + "skeleton" + ".json"));
    }

    @Override
    public void update(float deltaSeconds) {
        // Loading runs across two frames. The first call only marks the intro as shown and
        // returns, so drawTopLayer gets a frame to show "PLEASE WAIT" and the bar before the
        // blocking buildShop call. After that, state becomes 9999 and the loading branches in
        // update, drawTopLayer and onTouchUp no longer apply.
        if (state == loadingState) {
            if (!introShown) {
                introShown = true;
                PlatformService.startLoading();
                return;
            }
            buildShop();
            PlatformService.endLoading();
            state = 9999;
        }

        // An open overlay is updated alongside the segment or category view beneath it.
        if (overlay != null)
            overlay.updateFrame();
        // Slide handling applies only while the character segment is open and the shop layout is
        // active.
        if (currentScreen != null) {
            currentScreen.update();
            // During a slide each frame moves the active root bone by slideStep and then grows
            // it by 8 (7 for the last two strips), so movement accelerates: 0, 8, 16, 24 and so on
            // per frame.
            if (isSliding && shopReady && currentScreen == characterScreen) {
                if (slidingSkin0) {
                    SkinSelectScreen.rootBoneSkin0.slideBy(slideStep);
                    slideStep += 8;
                } else if (slidingSkin1) {
                    SkinSelectScreen.rootBoneSkin1.slideBy(slideStep);
                    slideStep += 8;
                } else if (slidingSkin2) {
                    SkinSelectScreen.rootBoneSkin2.slideBy(slideStep);
                    slideStep += 8;
                } else if (slidingSkin3) {
                    SkinSelectScreen.rootBoneSkin3.slideBy(slideStep);
                    slideStep += 8;
                } else if (slidingSkin4) {
                    SkinSelectScreen.rootBoneSkin4.slideBy(slideStep);
                    slideStep += 7;
                } else if (slidingSkin5) {
                    SkinSelectScreen.rootBoneSkin5.slideBy(slideStep);
                    slideStep += 7;
                }

                // Each strip has its own stop threshold, and reaching any one ends the slide. It
                // then clears every slide flag and picks the next view from Config.nextScreenId;
                // the return skips the category scroll for that frame.
                if (SkinSelectScreen.rootBoneSkin0.getX() >= Screen.screenWidth || SkinSelectScreen.rootBoneSkin1.getX() >= Screen.screenWidth || SkinSelectScreen.rootBoneSkin2.getX() >= Screen.screenWidth - 100 || SkinSelectScreen.rootBoneSkin3.getX() >= Screen.screenWidth - 150 || SkinSelectScreen.rootBoneSkin4.getX() >= Screen.screenWidth - 250 || SkinSelectScreen.rootBoneSkin5.getX() >= Screen.screenWidth - 205) {
                    isSliding = false;

                    slidingSkin0 = false;
                    slidingSkin1 = false;
                    slidingSkin2 = false;
                    slidingSkin3 = false;
                    slidingSkin4 = false;
                    slidingSkin5 = false;
                    if (Config.nextScreenId == 601) {
                        Game.changeView(204);
                    } else if (Config.nextScreenId == 602) {
                        Game.isPaused = true;
                        MainMenuScreen.startSurvivalGame();
                    }
                    return;
                }
            }
        } else {
            // With no segment open, only the backdrop and category buttons animate.
            mainBackdrop.update();
            for (StoreButton sb : categoryButtons) {
                sb.update();
            }
        }

        // activePointerId 9999 means no pointer is held; only then does the category strip keep
        // scrolling on its own.
        if (scrollTab.activePointerId == 9999 && categoryButtons != null) {
            // The 0.1f rate passed here is the strip's own scroll rate while no finger holds it.
            scrollTab.updateButtons(categoryButtons, 0.1f);
        }
    }

    /**
     * Everything is drawn in `drawTopLayer`.
     */
    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {
    }

    @Override
    public void drawTopLayer(PolygonSpriteBatch spriteBatch) {
        // The screen is cleared and the background redrawn every frame, so nothing from the
        // previous frame remains.
        Bitmap2.clearScreen();
        Bitmap2.draw(spriteBatch, background, 0, 0);
        if (state == loadingState) {
            MainMenuScreen.drawCenteredText(spriteBatch, "PLEASE WAIT ");
            // The bar fill eases toward the target by 2 per frame rather than jumping. The fill
            // width uses integer math: at 1280 wide, (896 - 4) * 50 / 100 gives 446 pixels at 50%.
            if (loadProgress < loadProgressTarget)
                loadProgress += 2;
            Bitmap2.drawAtFloat(spriteBatch, loadingBar, Screen.screenWidth * 0.1f, Screen.screenHeight * 0.8f - loadingBar.getHeight() / 2);
            Bitmap2.drawRect(spriteBatch, (int) (Screen.screenWidth * 0.1f + 8), (int) (Screen.screenHeight * 0.8f - loadingBar.getHeight() / 2 + 4), (int) ((Screen.screenWidth * 0.7f - 4)) * loadProgress / 100, 10, 168, 255, 246, 255);
        } else {
            mainMenu.render(spriteBatch);
            if (currentScreen != null) {
                // While a skin is selected, `endLoading` is called on every frame.
                if (SkinSelectScreen.skinSelected) PlatformService.endLoading();
                currentScreen.render(spriteBatch);
                // Skin figures appear only with the shop, while the fruit button and fruit count
                // below appear only without it.
                if (shopReady) {
                    SpineAnimation.draw(spriteBatch, skinFigure2.skeleton);
                    SpineAnimation.draw(spriteBatch, skinFigure1.skeleton);
                    SpineAnimation.draw(spriteBatch, skinFigure5.skeleton);
                    SpineAnimation.draw(spriteBatch, skinFigure4.skeleton);
                    SpineAnimation.draw(spriteBatch, skinFigure3.skeleton);
                    SpineAnimation.draw(spriteBatch, skinFigure0.skeleton);
                }
            } else {
                SpineAnimation.draw(spriteBatch, mainBackdrop.skeleton);

                for (StoreButton sb : categoryButtons) {
                    sb.render(spriteBatch);
                }
            }
            if (overlay != null) {
                // The overlay is drawn after the segment or category view, so it sits on top of
                // them.
                overlay.draw(spriteBatch);
            }
            if (!shopReady) {
                fruitButton.render(spriteBatch);
                Effects.draw(spriteBatch, StoreScreen.storeFont, null, 0.8f, 1.3f);
            }


        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {
        // Touches are ignored until the shop is built.
        if (state == loadingState) return;
        // Touches go to the overlay first, then the open segment, and reach the category view only
        // when neither exists. onTouchUp and onTouchDragged follow the same order.
        if (overlay != null) {
            // When a popup is open it takes every touch, even on the back button.
            overlay.touchDown(pointer, x, y);
        } else if (currentScreen != null) {
            currentScreen.touchDown(pointer, x, y);
        } else if (scrollTab.activePointerId == 9999) { // only respond to scrolling.
            // The first pointer on the category view claims the scroll; other pointers are ignored
            // until onTouchUp sets activePointerId back to 9999.
            scrollTab.activePointerId = pointer;
            scrollTab.touchStartX = x;
            scrollTab.dragDistance = 0;
        }
    }

    /**
     * Enables a new screen for drawing and touch events
     */
    public static void switchScreen(GameParent newSegment) {
        // The old segment exits before the new one enters. Passing null returns to the category
        // view and relies on instance, which is set from the constructor until dispose.
        if (currentScreen != null) {
            // The old segment gets `onHide` before the new one gets `onShow`, so the two are never
            // shown together.
            currentScreen.onHide();
        }
        if (newSegment != null) {
            newSegment.onShow();
        } else {
            // back to the category view: reset the category buttons
            instance.resetButtons();
        }
        currentScreen = newSegment;
    }

    /**
     * Resets each button to state 0 and calls `update` straight away, so the reset look shows on
     * the next draw.
     */
    public void resetButtons() {
        if (categoryButtons != null) {
            for (StoreButton sb : categoryButtons) {
                // Called when `switchScreen` returns to the category view.
                sb.setState(0);
                sb.update();
            }
        }
    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {
        if (state == loadingState) return;
        // Lifting the pointer that holds the scroll frees the strip. If that pointer dragged more
        // than 10, the lift counts as a scroll and no button fires: a 15-unit drag returns here.
        if (scrollTab != null && scrollTab.activePointerId == pointer) {
            scrollTab.activePointerId = 9999;
            if (scrollTab.dragDistance > 10) return;  // ignore touch for excessive scrolling
        }
        if (overlay != null) {
            overlay.touchUp(pointer, x, y);
        } else if (currentScreen != null) {
            currentScreen.touchUp(pointer, x, y);
        } else {
            // The back button collects effects, plays the click sound and changes to view 201.
            if (mainMenu.contains(x, y)) {
                Effects.collect();
                Game.playClickSound();
                Game.changeView(201);
            } else {
                // A hit on the fruit button does not stop the loop below, so the category buttons
                // are still tested at the same point.
                if (fruitButton.contains(x, y)) {
                    Game.playClickSound();
                    switchScreen(starPackScreen);
                }
                for (StoreButton sb : categoryButtons) {
                    sb.touch(x, y);
                }
            }
        }
    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {
        if (state == loadingState) return;
        if (overlay != null) {
            overlay.touchDragged(pointer, x, y);
        } else if (currentScreen != null) {
            currentScreen.touchDragged(pointer, x, y);
        } else if (scrollTab.activePointerId == pointer) {
            // Only the pointer that claimed the strip in `onTouchDown` drags the category buttons.
            scrollTab.handleDrag(x, y, categoryButtons);
        }
    }

    @Override
    public void onHide() {
        // Only the open segment is told to hide; the store keeps its own state.
        if (currentScreen != null) {
            currentScreen.onHide();
        }
    }

    @Override
    public void onTap(int x, int y) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onResize() {

    }

    /**
     * Clears the static atlases and skeleton data shared with segments, buttons and popups, so the
     * next store reloads them. It then disposes the segments and nulls the static references.
     * Finally it asks `ScreenManager` to leave this screen.
     */
    @Override
    public void dispose() {
        GameParent.sharedAtlas = null;
        GameParent.sharedSkeletonData = null;

        CategoryButton.sharedAtlas = null;
        CategoryButton.sharedSkeletonData = null;

        Assets.storeAtlas = null;
        Assets.storeSkeletonData = null;

        background = null;
        shopAtlas = null;
        shopSkeleton = null;
        paletteAtlas = null;
        paletteSkeleton = null;
        if (currentScreen != null) {
            currentScreen.dispose();
        }
        if (characterScreen != null) {
            characterScreen.dispose();
        }
        if (powerUpScreen != null) {
            powerUpScreen.dispose();
        }
        if (medalScreen != null) {
            medalScreen.dispose();
        }
        if (fruitScreen != null) {
            fruitScreen.dispose();
        }
        if (utilitiesScreen != null) {
            utilitiesScreen.dispose();
        }

        if (starPackScreen != null) {
            starPackScreen.dispose();
        }
        starPackScreen = null;
        utilitiesScreen = null;
        fruitScreen = null;
        medalScreen = null;
        powerUpScreen = null;
        characterScreen = null;
        currentScreen = null;
        mainMenu = null;
        blockStarIcon = null;
        instance = null;
        skinFigure5 = null;
        skinFigure4 = null;
        skinFigure3 = null;
        skinFigure2 = null;
        skinFigure1 = null;
        skinFigure0 = null;
        StoreItemPopup.atlas = null;
        StoreItemPopup.skeletonData = null;
        StoreBuyPopup.buyAtlas = null;
        StoreBuyPopup.buySkeletonData = null;
        playerAtlas = null;
        playerSkeleton = null;

        // Called last, after all shared state is cleared.
        ScreenManager.switchScreen(this, null, false);
    }

    /**
     * Receives button callbacks through the listener set in `createCategoryButtons`.
     */
    @Override
    public boolean isBlockedBy(TouchEvent touch) {
        Log2.logGame("Clicked " + touch.toString());
        // Negative IDs map to category segments. Any other id changes nothing, yet the call
        // still returns true.
        switch (touch.getId()) {
            case -1:
                switchScreen(characterScreen);
                break;
            case -2:
                switchScreen(powerUpScreen);
                break;
            case -3:
                switchScreen(medalScreen);
                break;
            case -4:
                switchScreen(fruitScreen);
                break;
            case -5:
                switchScreen(utilitiesScreen);
                break;
            case -6:
                switchScreen(starPackScreen);
                break;
        }
        return true;
    }

    /**
     * Sets the overlayed screen, if applicable (can be null to deactivate)
     */
    public static void setOverlay(PopupScreen screen) {
        if (StoreScreen.instance != null) {
            StoreScreen.instance.overlay = screen;
        }
    }

    @Override
    public boolean isTouchedBy(TouchEvent touch) {
        // No touch is ever claimed through this callback.
        return false;
    }

    @Override
    public void onDialogResult(int id, int button) {
        // Only the first button (Yes) of dialog 2, the not-enough-Stars prompt, and only while no
        // popup is open, opens the star packs.
        if (overlay == null && id == 2 && button == 0) {
            switchScreen(starPackScreen);
        }
    }

    @Override
    public void onMessage(int msgID, String param) {
    }

    /**
     * Loaded in the constructor. Both `fruitPlusIcons` frames are passed to `fruitButton` in
     * `buildShop`.
     */
    Bitmap2 blockStarIcon;
    Bitmap2[] fruitPlusIcons;
    Bitmap2 fruitPlusBarIcon;

    /**
     * Final and assigned in the constructor, because the first loading frame draws it.
     */
    private final Bitmap2 loadingBar;
    /**
     * `buildShop` raises the target stage by stage; `loadProgress` chases it in `drawTopLayer`,
     * and both are percentages from 0 to 100.
     */
    private int loadProgressTarget = 0;
    private int loadProgress = 0;

}
