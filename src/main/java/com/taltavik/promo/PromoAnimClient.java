/*
 * Drives a Spine-animated promo overlay and, for native-ad promos, keeps a platform ad view placed
 * over a skeleton bone. initialize resets the shared static state and registers the instance for
 * reset callbacks. It then starts a background thread that retries the skeleton build, while the
 * build itself is posted to the render thread through Gdx.app.postRunnable. Each frame, render
 * calls update first: update reacts to a change of the current promo id, picks an animation,
 * alternates the two ad slots "nativeAd1" and "nativeAd2", and tracks the icon bone to move the ad
 * view. onNativeAdDownloaded appends to three parallel lists whose index 0 is the ad in use, and
 * handleTouch routes hits on the skeleton to the promo click or the native-ad click sequence.
 */
package com.taltavik.promo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.PlatformService;
import com.taltavik.core.SpineAnimation;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAdProvider;
import com.taltavik.riextensions.admanager.promo.AdSettings;
import com.taltavik.riextensions.admanager.promo.AssetPaths;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;
import com.taltavik.screens.FrameTimer;
import com.taltavik.screens.Game;

import java.io.File;
import java.util.ArrayList;

public class PromoAnimClient extends AssetPaths implements AssetPaths.Listener {
    /**
     * Built from the skeleton in the same render-thread runnable as promoContainer, and set to
     * null while a rebuild is pending.
     */
    private static HitTester promoHitTester;
    /**
     * Set by the posted skeleton build; the init thread polls it to decide whether to retry.
     */
    private static boolean ready = false;
    public static PromoAnimClient instance;
    public static SpineAnimation promoContainer;
    static Thread initThread;
    /**
     * True while the native ad view is shown over the icon bone; it enables updateNativeAdPosition
     * and stops render from drawing the ad image itself.
     */
    private static boolean animating = false;
    /**
     * Parallel to images and imageTypes: each download appends one entry to each list, and index 0
     * is the ad currently shown.
     */
    public static ArrayList<NativeAdProvider> nativeAds;
    /**
     * Appended later than the other two lists, because loadImageFromFile posts the texture load to
     * the render thread.
     */
    private static ArrayList<Bitmap2> images;
    private static ArrayList<String> imageTypes;
    /**
     * Loop animation chosen for the downloaded image type; onAnimationEvent and handleClick
     * compare the playing animation against its hash.
     */
    private static String currentImageAnimation;
    /**
     * These are device-to-reference ratios, fixed when the class loads. They turn skeleton-space
     * bone positions into screen pixels for the ad view. For example, a device width of 1200 on the
     * reference width of 800 gives 1.5.
     */
    private static float scaleX = (float) Utils.getScreenWidth() / Utils.getReferenceWidth();
    private static float scaleY = (float) Utils.getScreenHeight() / Utils.getReferenceHeight();
    /**
     * Screen-pixel position of the icon bone. For example, bone world x 100 plus promo x 20 at
     * scaleX 1.5 gives 180.
     */
    private static float targetX = 0, targetY = 0;
    /**
     * True only on frames where render drew the native-ad skeleton; handleTouch ignores native-ad
     * touches otherwise.
     */
    private static boolean drawingAd = false;
    private static Bone iconBone;
    /**
     * When true, render draws neither the native-ad skeleton nor its image.
     */
    private static boolean noAnimation = false;
    private static Bone adBone;
    /**
     * Created by startNativeAdAnimation when a delay is configured; update polls it each frame.
     */
    private static FrameTimer delayTimer;

    private PromoAnimClient() {
        Logger.log("Device width = " + Utils.getScreenWidth());
        Logger.log("Device height = " + Utils.getScreenHeight());
    }

    /**
     * Can be called again: the state reset happens before the running-thread check, so a repeated
     * call still empties the ad lists.
     */
    public static void initialize() {
        log("init()");
        resetState();
        if (initThread != null && initThread.isAlive()) {
            log("Initialization already in progress");
            return;
        }
        instance = new PromoAnimClient();
        AssetPaths.registerListener(instance);

        // initSpineAnimation only posts the build, so readiness is checked again after each
        // 5-second sleep, for at most 12 attempts.
        initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                // Clearing the flag here makes the loop run at least once.
                setInitialized(false);
                while (!isInitialized() && count < 12) {
                    initSpineAnimation();
                    count++;
                    log("Failed to initialize PromoAnim. trying again " + count);
                    Utils.sleep(5000);
                }
            }
        });


        initThread.start();

        //Initializing the spine animation for native ads
        if (AdSettings.enabled && !superInitialized) {
            try {

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (AdSettings.assetBundle != null) {
                                TextureAtlas atlas = new TextureAtlas(new FileHandle((File) AdSettings.assets.get("textureAtlas")));
                                SkeletonJson json = new SkeletonJson(atlas);
                                json.setScale(spineScale);
                                SkeletonData skeletonData = json.readSkeletonData(new FileHandle((File) AdSettings.assets.get("skeletonJson")));
                                promoContainer = new SpineAnimation(null, atlas, skeletonData);
                                promoHitTester = new HitTester(promoContainer.skeleton);
                                log("Container Init" + AdSettings.enabled);
                            } else {
                                log("Nothing to promote");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Blocks the calling thread for half a second after posting the build.
                Utils.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Leaves animating, delayTimer and promoContainer untouched.
     */
    private static void resetState() {
        drawingAd = false;
        noAnimation = false;
        targetX = 0;
        targetY = 0;
        iconBone = null;
        adBone = null;
        currentImageAnimation = null;
        // New empty lists keep the three parallel lists in step at size 0.
        images = new ArrayList<>();
        imageTypes = new ArrayList<>();
        nativeAds = new ArrayList<>();
    }

    private static void initSpineAnimation() {

        if (isInitialized()) return;

        AssetPaths.prepare();

        try {
            if (superInitialized) {
                // The old container is nulled at once so update and render skip it, and it is
                // disposed on the render thread before the replacement is built.
                final SpineAnimation previous = promoContainer;
                promoContainer = null;
                promoHitTester = null;
                // Captures the scale at posting time for use inside the runnable.
                final float scale = spineScale;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (previous != null) previous.dispose();
                        TextureAtlas atlas = new TextureAtlas(new FileHandle(atlasPath));
                        SkeletonJson json = new SkeletonJson(atlas);
                        json.setScale(scale);
                        SkeletonData skeletonData = json.readSkeletonData(new FileHandle(jsonPath));
                        promoContainer = new SpineAnimation(null, atlas, skeletonData);
                        promoHitTester = new HitTester(promoContainer.skeleton);
                        setInitialized(promoContainer != null);
                        log("Spine animation initialized " + isInitialized());
                    }
                });

            } else {
                log("SuperInitialization failed");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void setInitialized(boolean initialized) {
        ready = initialized;
    }

    public static boolean isInitialized() {
        return ready;
    }

    public static void update() {
        // Returns only when the client is both uninitialized and ads are disabled.
        if (!isInitialized() && !AdSettings.enabled) return;
        if (promoContainer == null) return;
        try {
            currentPromo = Screen.current.getPromoId();

            // A promo id of -1 means no promo: hide the ad view and clear all tracking state.
            if (currentPromo == -1) {
                previousPromo = currentPromo;
                if (nativeAds.size() > 0)
                    nativeAds.get(0).hide();
                animating = false;
                noAnimation = false;
                targetX = 0;
                targetY = 0;
                iconBone = null;
                adBone = null;
                currentImageAnimation = null;
                drawingAd = false;
                return;
            }

            // Setup runs once per promo change; the rest of update runs every frame.
            if (currentPromo != previousPromo) {
                if (nativeAds.size() > 0)//for hiding the native ad if it is interrupted in a scene
                    nativeAds.get(0).hide();

                selectPromo(currentPromo);
                // Re-checked because selectPromo may turn the id into -1.
                if (currentPromo == -1) return;

                try {
                    noAnimation = false;
                    animating = false;
                    drawingAd = false;
                    // A plain promo just loops its named animation, looked up by the hash of its
                    // name.
                    if (!promoInfo.isNativeAd) {
                        promoContainer.setAnimation(PlatformService.computeHash(promoInfo.animation), true);
                    } else {
                        // With any list empty, all three are recreated and nativeAd1 is requested;
                        // this promo change is not set up further on this frame.
                        if (images.size() < 1 || imageTypes.size() < 1 || nativeAds.size() < 1) {
                            images = new ArrayList<>();
                            imageTypes = new ArrayList<>();
                            nativeAds = new ArrayList<>();
                            AdManager.downloadAd("nativeAd1");
                            return;
                        } else {
                            // When every list holds more than one entry, the oldest entry is
                            // dropped and its image disposed, so index 0 moves to the newer ad.
                            if (images.size() > 1 && imageTypes.size() > 1 && nativeAds.size() > 1) {
                                Logger.log("<<Native ad >> will remove 0th index of all lists");
                                images.remove(0).dispose();
                                imageTypes.remove(0);
                                nativeAds.remove(0);
                                Logger.log("<<Native ad >> bitmap list size = " + images.size());
                                Logger.log("<<Native ad >> bitmapType list size = " + imageTypes.size());
                                Logger.log("<<Native ad >> nativeAd list size = " + nativeAds.size());
                            }


                            // nativeAd1 is ready: it is shown and nativeAd2 is fetched in the
                            // background. The next branch does the same with the slots swapped, so
                            // the two slots alternate.
                            if (AdManager.isDownloaded("nativeAd1")) {
                                Logger.log("<<Native ad >> native ad 1 donwloaded ");
                                if (promoInfo.imageAnimation != null && promoInfo.iconAnimation != null) {
                                    // An icon or logo plays iconAnimation; any other image type
                                    // plays imageAnimation.
                                    if (imageTypes.get(0).equalsIgnoreCase("icon") || imageTypes.get(0).equalsIgnoreCase("logo")) {
                                        currentImageAnimation = promoInfo.iconAnimation; //default icon or logo on spine object will be used
                                        promoContainer.setAnimation(PlatformService.computeHash(currentImageAnimation), true);
                                    } else {
                                        currentImageAnimation = promoInfo.imageAnimation;
                                        promoContainer.setAnimation(PlatformService.computeHash(currentImageAnimation), true);
                                    }
                                } else {
                                    // If either animation name is missing, the intro and ad view
                                    // sequence starts at once.
                                    startNativeAdAnimation();
                                }

                                iconBone = promoContainer.skeleton.findBone(promoInfo.iconBoneName);
                                adBone = promoContainer.skeleton.findBone(promoInfo.adBoneName);
                                Logger.log("<<Native ad >> downloading native ad 2");
                                AdManager.downloadAd("nativeAd2");
                                AdManager.showAd("nativeAd1");

                            } else if (AdManager.isDownloaded("nativeAd2")) {
                                Logger.log("<<Native ad >> native ad 2 donwloaded ");
                                if (promoInfo.imageAnimation != null && promoInfo.iconAnimation != null) {
                                    if (imageTypes.get(0).equalsIgnoreCase("icon") || imageTypes.get(0).equalsIgnoreCase("logo")) {
                                        currentImageAnimation = promoInfo.iconAnimation; //default icon or logo on spine object will be used
                                        promoContainer.setAnimation(PlatformService.computeHash(currentImageAnimation), true);
                                    } else {
                                        currentImageAnimation = promoInfo.imageAnimation;
                                        promoContainer.setAnimation(PlatformService.computeHash(currentImageAnimation), true);
                                    }
                                } else {
                                    startNativeAdAnimation();
                                }

                                iconBone = promoContainer.skeleton.findBone(promoInfo.iconBoneName);
                                adBone = promoContainer.skeleton.findBone(promoInfo.adBoneName);
                                Logger.log("<<Native ad >> Re-download native ad 1 ");
                                AdManager.downloadAd("nativeAd1");
                                AdManager.showAd("nativeAd2");

                            } else if (!AdManager.isDownloading("nativeAd1") && !AdManager.isDownloading("nativeAd2")) {
                                AdManager.downloadAd("nativeAd1");
                                Logger.log("No animation Downloading ad");
                                noAnimation = true;
                            } else {
                                AdManager.downloadAd("nativeAd1");
                                noAnimation = true;
                            }
                        }
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    setInitialized(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (promoInfo != null) {
                // While the click animation plays, the promo transform is not reapplied, so the
                // position set by handleClick holds.
                if (promoInfo.clickAnimation == null || !promoInfo.clickAnimation.equals(promoContainer.animationName)) {


                    promoContainer.skeleton.setPosition(promoInfo.x, promoInfo.y);//x and y of spineAnimation
                    promoContainer.skeleton.getRootBone().setScale(promoInfo.scaleX, promoInfo.scaleY);//x and y scales of spineAnimation
                    promoContainer.skeleton.getRootBone().setRotation(promoInfo.rotation);//rotation

                }

                // tick() runs before isRunning(). When the delay expires, the promo goes back to
                // its base loop and the ad view is hidden.
                if (delayTimer != null && delayTimer.tick() && delayTimer.isRunning()) {
                    delayTimer.stop();
                    promoContainer.setAnimation(PlatformService.computeHash(promoInfo.animation), true);
                    nativeAds.get(0).hide();
                    animating = false;
                }

                if (iconBone != null) {
                    targetX = (iconBone.getWorldX() + promoInfo.x) * scaleX;
                    targetY = (iconBone.getWorldY() + promoInfo.y) * scaleY;
                }

                updateNativeAdPosition(targetX, targetY);

                // When update reports true on a non-looping animation, the end is passed to
                // onAnimationEvent.
                if (promoContainer != null && promoContainer.update() && instance != null) {
                    if (!promoContainer.loop)
                        instance.onAnimationEvent(promoContainer.animationId);
                }
                promoHitTester.update();
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Calls update first, so state changes apply on the same frame they are drawn.
     */
    public static void render(PolygonSpriteBatch batch) {

        try {
            update();

            if (!isInitialized() && !AdSettings.enabled) return;

            if (promoInfo == null || previousPromo == -1 || promoContainer == null) return;

            if (promoInfo.isNativeAd) {
                // The skeleton is drawn only when the promo has an ad bone and the skeleton is not
                // hidden; drawingAd records the outcome for handleTouch.
                if (adBone != null && !noAnimation) {

                    SpineAnimation.draw(batch, promoContainer.skeleton);
                    drawingAd = true;

                    images.get(0).sprite.setSize(promoInfo.imageWidth, promoInfo.imageHeight);

                    // The image is centred on the ad bone: bone x 200 plus promo x 50 minus half
                    // of a 100-wide image gives 200. Its rotation is the bone parent's rotation
                    // minus rotationOffset.
                    if (!animating) {
                        Bitmap2.drawScaledAt(batch, images.get(0), adBone.getWorldX() + promoInfo.x - images.get(0).getWidth() / 2, adBone.getWorldY() + promoInfo.y - images.get(0).getHeight() / 2,
                                images.get(0).getWidth() / 2, images.get(0).getHeight() / 2, (adBone.getParent().getRotation() - promoInfo.rotationOffset),
                                adBone.getScaleX(), adBone.getScaleY());
                    }
                } else {
                    drawingAd = false;
                }
            } else {
                SpineAnimation.draw(batch, promoContainer.skeleton);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the ad view is shown and an icon bone exists; the move itself runs on
     * the UI thread with the values captured here.
     */
    private static void updateNativeAdPosition(final float x, final float y) {
        if (!animating || iconBone == null) return;

        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAds.size() > 0 && nativeAds.get(0) != null) {
                    nativeAds.get(0).setPosition(x, y);
                }
            }
        });
    }

    /**
     * When a non-looping intro ends and introMode is non-zero, the image loop (or icon loop)
     * resumes and the ad view is hidden. When the click animation ends, the ad sequence starts.
     */
    public void onAnimationEvent(int animationId) {
        if (promoContainer.animationId == PlatformService.computeHash(promoInfo.introAnimation) && promoInfo.introMode != 0) {
            if (currentImageAnimation != null) {
                promoContainer.setAnimation(PlatformService.computeHash(currentImageAnimation), true);
            } else {
                promoContainer.setAnimation(PlatformService.computeHash(promoInfo.iconAnimation), true);
            }
            nativeAds.get(0).hide();
            animating = false;
        }

        if (promoInfo.clickAnimation != null && promoContainer.animationId == PlatformService.computeHash(promoInfo.clickAnimation)) {
            startNativeAdAnimation();
        }
    }

    private static void startNativeAdAnimation() {
        // A non-zero delay plays the intro and starts a timer; update reverts to the base
        // animation when the timer expires.
        if (promoInfo.delayTime != 0) {//animation to play after delay
            promoContainer.setAnimation(PlatformService.computeHash(promoInfo.introAnimation), true);//play the animation for intro 1
            iconBone = promoContainer.skeleton.findBone(promoInfo.iconBoneName);
            delayTimer = new FrameTimer(promoInfo.delayTime);
            delayTimer.start();
        } else if (promoInfo.introMode != 0) {
            promoContainer.setAnimation(PlatformService.computeHash(promoInfo.introAnimation), true);//play the animation for intro 1
            iconBone = promoContainer.skeleton.findBone(promoInfo.iconBoneName);
        }
        // Passes height and width before x and y, all scaled to screen pixels. If a piece is
        // missing, the skeleton is hidden instead.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAds != null && nativeAds.size() > 0 && nativeAds.get(0) != null && iconBone != null && promoInfo != null) {
                    nativeAds.get(0).show(promoInfo.adHeight * scaleY, promoInfo.adWidth * scaleX, ((iconBone.getWorldX() + promoInfo.x)) * scaleX, ((iconBone.getWorldY() + promoInfo.y)) * scaleY);
                    animating = true;
                } else {
                    animating = false;
                    drawingAd = false;
                    noAnimation = true;
                }
            }
        });
        // Set at once so that tracking starts before the UI runnable runs; that runnable may set
        // it back to false.
        animating = true;
        // The slot number is appended to the name: adSlot 2 gives "nativeAd2".
        AdManager.showAd("nativeAd" + promoInfo.adSlot);
    }

    public static boolean handleTouch(int x, int y) {
        if (!isInitialized() && !AdSettings.enabled) return false;

        if (currentPromo != -1 && promoInfo != null && promoContainer != null) {
            if (promoHitTester.isTouched(x, y)) {
                if (promoInfo.isNativeAd) {
                    // A native-ad touch counts only when the skeleton was drawn on the last frame
                    // and the icon bone exists.
                    if (iconBone != null && drawingAd) {
                        Game.playClickSound();
                        handleClick(x, y);
                        return true;
                    }
                } else {
                    log("Promo anim clicked");
                    onPromoClicked();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * While the image loop plays, a click starts the click animation if one is set, otherwise the
     * ad sequence. During the intro, a click returns to the icon loop, or on hit box
     * "boundingbox2" hides the ad.
     */
    private static void handleClick(float x, float y) {
        if (currentImageAnimation != null && promoContainer.animationId == PlatformService.computeHash(currentImageAnimation)) {
            if (promoInfo.clickAnimation != null) {
                promoContainer.setAnimation(PlatformService.computeHash(promoInfo.clickAnimation), false);
                // The skeleton moves to the touch point only when the root bone's world x is
                // non-zero.
                if (promoContainer.skeleton.getRootBone().getWorldX() != 0) {
                    promoContainer.skeleton.setPosition(x, y);
                }
            } else {
                startNativeAdAnimation();
            }
        } else if (promoContainer.animationId == PlatformService.computeHash(promoInfo.introAnimation)) {
            if (promoInfo.imageAnimation != null && promoInfo.iconAnimation != null) {
                promoContainer.setAnimation(PlatformService.computeHash(promoInfo.iconAnimation), true);
                nativeAds.get(0).hide();
                animating = false;
            } else if (promoHitTester != null && promoHitTester.getHitBoxName(x, y).contains("boundingbox2")) {
                noAnimation = true;
                nativeAds.get(0).hide();
            }
        }
    }

    public static void log(String message) {
        Logger.log("PromoAnimationClient >>> " + message);
    }

    @Override
    public void onReset() {
        ready = false;
        superInitialized = false;
        initSpineAnimation();
    }

    /**
     * Adds one entry per download: the provider, then an image type chosen in order icon, logo,
     * image. A bundled texture is the fallback, so the image list still grows by one.
     */
    public static void onNativeAdDownloaded(EventParams params) {
        log("native ad download Event called");
        Object[] keys = params.getKeys();
        for (Object key : keys) {
            if (params.get(key) != null) {
            }
        }
        nativeAds.add((NativeAdProvider) params.get("AdClass"));
        log("<<Native ad >> AD name" + params.get("headline"));
        if (params.get("icon") != null) {
            imageTypes.add("icon");
            loadImageFromFile((File) params.get("icon"));
        } else if (params.get("logo") != null) {
            imageTypes.add("logo");
            loadImageFromFile((File) params.get("logo"));
        } else if (params.get("image") != null) {
            imageTypes.add("image");
            loadImageFromFile((File) params.get("image"));
        } else {//else condition to ignore any additional array index error
            imageTypes.add("image");
            Bitmap2 image = new Bitmap2();
            image.texture = new Texture("Images/GUI/SplashView/company_logo.png");
            image.sprite = new Sprite(image.texture, 0, 0, image.texture.getWidth(), image.texture.getHeight());
            // Flipped vertically, as in loadImageFromFile.
            image.sprite.flip(false, true);
            images.add(image);
        }
    }

    /**
     * The texture is created inside a render-thread runnable, so the image is appended after this
     * method returns.
     */
    private static void loadImageFromFile(final File file) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Bitmap2 image = new Bitmap2();
                image.texture = new Texture(new FileHandle(file));
                image.sprite = new Sprite(image.texture, 0, 0, image.texture.getWidth(), image.texture.getHeight());
                image.sprite.flip(false, true);
                image.applyLinearFilter();
                images.add(image);
            }
        });
    }

    /**
     * Hides the ad view and stops render from drawing the native-ad skeleton.
     */
    public static void skipAnimation() {
        nativeAds.get(0).hide();
        noAnimation = true;
    }
}
