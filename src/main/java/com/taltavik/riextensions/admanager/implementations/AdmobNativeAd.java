/*
 * Loads one AdMob native ad and turns it into saved image files plus text for AdManager.listener,
 * then shows it as a view on demand. cacheAd blocks its caller while the loader runs on the UI
 * thread. A load callback stores the ad and hands it to a worker thread. That thread writes the
 * PNGs, calls the listener and ends the wait through markLoaded or markFailed. The loading and
 * adFailed flags are shared by the calling thread, the UI thread and the worker thread. show,
 * setPosition and hide later use the stored ad and the views that inflateAdView builds, so cacheAd
 * must succeed before show has anything to display.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAdProvider;
import com.taltavik.riextensions.admanager.promo.AssetPaths;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Fetches one AdMob native ad of either format (app install or content), saves its images as PNG
 * files in the native-ad asset folder and passes them with the ad text to AdManager.listener.
 * show later inflates and attaches the view for whichever format loaded.
 */
public class AdmobNativeAd extends NativeAdProvider {
    /**
     * Keys for the EventParams that the load callbacks pass to dispatchAd. dispatchAd takes the
     * content path when the name contains CONTENT_AD, so any other name, such as INSTALL_AD, goes
     * to the install path.
     */
    private static String AD_OBJECT = "adObject";
    private static String AD_OBJECT_NAME = "adObjectName";
    private static String CONTENT_AD = "contentAd";
    private static String INSTALL_AD = "InstallAd";
    private static String NATIVE_AD_ASSETS = "nativeAdAssets";
    /**
     * The same object as this, put under "AdClass" in the listener payload so the listener can
     * reach this provider.
     */
    private final AdmobNativeAd adClass = this;
    /**
     * The last ad of each format to load. cacheAd nulls both, and show and inflateAdView branch on
     * which one is set.
     */
    private NativeAppInstallAd installAd;
    private NativeContentAd contentAd;
    /**
     * Rebuilt by every inflateAdView call and then placed inside adContainer by show.
     */
    private NativeAppInstallAdView installAdView;
    private NativeContentAdView contentAdView;
    private AdLoader adLoader;
    /**
     * The view that show adds to and removes from GameContext.rootLayout. hide detaches it but
     * keeps the reference.
     */
    private RelativeLayout adContainer;
    /**
     * Destinations that saveBitmap writes to in the native-ad asset folder. The same names are
     * reused on every load, so each load overwrites the previous files.
     */
    private File imageFile;
    private File iconFile;
    private File logoFile;
    /**
     * Set by markFailed and cleared by markLoaded and at the start of each cacheAd. cacheAd builds
     * its result from this after the wait loop ends.
     */
    private boolean adFailed = false;
    /**
     * Cleared by markLoaded or markFailed. The thread that called cacheAd polls until then.
     */
    private volatile boolean loading;
    /**
     * Set to true by onAdOpened. init and each successful load callback reset it to false.
     */
    public static boolean adOpened;

    /**
     * Only logs and resets the static opened flag; it does not touch any instance.
     */
    public static void init() {
        log("Admob Native ad init");
        adOpened = false;
    }

    private static void log(String s) {
        Logger.log("<< AdmobNativeAd = >>" + s);
    }

    /**
     * Blocks until a load callback's worker thread, onAdFailedToLoad or the catch block clears
     * loading, then returns true unless a failure was marked. The loader callbacks are delivered
     * on the main thread, so calling this from the UI thread would stall the callbacks that end
     * the wait. adSpot is not read.
     */
    @Override
    public boolean cacheAd(String adSpot, final String adUnitId) {
        // Set before the loader is posted so the wait loop below cannot exit before the request
        // has even started.
        loading = true;
        adFailed = false;
        // Both references are cleared so show and inflateAdView only see the ad this request
        // returns.
        contentAd = null;
        installAd = null;
        ((Activity) GameContext.activity).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    adLoader = new AdLoader.Builder((Context) GameContext.activity, adUnitId)
                            .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                                @Override
                                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                                    log("App Install Native Ad loaded");
                                    adOpened = false;
                                    // An install ad has no logo, so the logo file from an earlier
                                    // content ad is dropped.
                                    logoFile = null;
                                    EventParams params = new EventParams();
                                    params.put(AD_OBJECT, nativeAppInstallAd);
                                    params.put(AD_OBJECT_NAME, INSTALL_AD);
                                    installAd = nativeAppInstallAd;
                                    // Asset assembly runs on its own thread and ends the wait in
                                    // cacheAd: markLoaded once the listener has the assets, or
                                    // markFailed on an assembly error.
                                    dispatchAd(params);
                                }
                            })
                            .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                                @Override
                                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                    log("Content Ad loaded");
                                    adOpened = false;
                                    // A content ad has no icon, so the icon file from an earlier
                                    // install ad is dropped.
                                    iconFile = null;
                                    EventParams params = new EventParams();
                                    params.put(AD_OBJECT, nativeContentAd);
                                    params.put(AD_OBJECT_NAME, CONTENT_AD);
                                    contentAd = nativeContentAd;
                                    dispatchAd(params);
                                }
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    log("Ad Failed to load");
                                    // Ends the wait in cacheAd, which then returns false.
                                    markFailed();
                                }

                                @Override
                                public void onAdOpened() {
                                    log("Ad Opened");
                                    adOpened = true;
                                }

                                @Override
                                public void onAdClosed() {
                                    log("will call listener");
                                    // A close leads to AdManager.listener.onAdRefresh, if a
                                    // listener is set.
                                    onReturnFromAd();
                                }
                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder().build())
                            .build();
                    // Asynchronous: this returns at once, and one of the three callbacks above
                    // reports the result later.
                    adLoader.loadAd(new AdRequest.Builder().build());
                } catch (Exception e) {
                    e.printStackTrace();
                    markFailed();
                }
            }
        });

        // Busy-wait with no timeout. It ends only when a callback, the asset thread or the catch
        // block above resets loading.
        while (loading) {
            Utils.sleep(500);
        }
        // True only when adFailed is still false at the moment the loop sees loading cleared.
        return (!adFailed);
    }

    /**
     * Ends the wait with a failure. Callers are onAdFailedToLoad, the catch block in cacheAd, both
     * asset methods and saveBitmap.
     */
    private void markFailed() {
        log("AdmobNative ad failed to load");
        this.loading = false;
        adFailed = true;
    }

    /**
     * Ends the wait with success. It is called only after the listener has received the assets.
     */
    private void markLoaded() {
        log("AdmobNative ad loaded");
        loading = false;
        adFailed = false;
    }

    /**
     * Both load callbacks always set the name, so they never reach the else branch. The asset work
     * runs on a new thread because it downloads over the network, which Android does not allow on
     * the main thread where these callbacks arrive.
     */
    private void dispatchAd(final EventParams params) {
        if (params.get(AD_OBJECT_NAME) != null) {
            // The test is a substring match: "contentAd" picks the content path, and "InstallAd"
            // does not contain it, so it falls to the install path.
            if (((String) params.get(AD_OBJECT_NAME)).contains(CONTENT_AD)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        assembleContentAssets(params);
                    }
                }).start();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        assembleInstallAssets(params);
                    }
                }).start();
            }
        } else {
            log("Ad mob native ad could not be loaded");
        }
    }

    /**
     * Runs on a worker thread. Any exception calls markFailed and skips the listener, including
     * get(0) on an empty image list. Otherwise the listener gets the assets, then markLoaded runs.
     */
    private void assembleInstallAssets(EventParams params) {
        try {
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) params.get(AD_OBJECT);
            // The casts assume the SDK returns Strings. Any other CharSequence throws
            // ClassCastException, which lands in the catch block and leads to markFailed.
            String nativeAdBody = (String) appInstallAd.getBody();
            String nativeAdCallToAction = (String) appInstallAd.getCallToAction();
            String nativeAdHeadLine = (String) appInstallAd.getHeadline();


            List<NativeAd.Image> nativeAdImages = appInstallAd.getImages();
            NativeAd.Image nativeAdImage = nativeAdImages.get(0);
            String imageUri = null;
            // When the first list entry is null, no image is downloaded or saved, and the payload
            // has no "image" key.
            if (nativeAdImage != null) {
                imageUri = nativeAdImage.getUri().toString();

            }

            String iconUri = null;
            // The icon is optional; when it is null the payload simply has no "icon" key.
            NativeAd.Image icon = appInstallAd.getIcon();

            if (icon != null) {
                iconUri = icon.getUri().toString();
            }
            String nativeAdPrice = (String) appInstallAd.getPrice();
            Double nativeAdStarRating = appInstallAd.getStarRating();
            String nativeAdStore = (String) appInstallAd.getStore();
            final EventParams assetsParams = new EventParams();
            if (imageUri != null) {
                imageFile = new File(AssetPaths.getPath(NATIVE_AD_ASSETS) + "/image.png");
                // The download writes a .webp file beside the PNG, but the PNG is drawn from the
                // SDK's drawable, not from that file. The download result only decides whether the
                // image is saved and included.
                boolean download = Utils.downloadFile(imageUri, AssetPaths.getPath(NATIVE_AD_ASSETS) + "/image.webp");
                if (download) {
                    // If drawing fails, saveBitmap calls markFailed, yet "image" is still put in
                    // the payload below.
                    saveBitmap(imageFile, nativeAdImage.getDrawable());
                    assetsParams.put("image", imageFile);
                } else {
                    log("unable to download ad image");
                }

            }

            if (iconUri != null) {
                iconFile = new File(AssetPaths.getPath(NATIVE_AD_ASSETS) + "/icon.png");
                boolean download = Utils.downloadFile(iconUri, AssetPaths.getPath(NATIVE_AD_ASSETS) + "/icon.webp");
                if (download) {
                    saveBitmap(iconFile, icon.getDrawable());
                    assetsParams.put("icon", iconFile);
                } else {
                    log("icon not available in ad");
                }
            }

            // Text fields go in even when null, so the listener always sees these keys.
            assetsParams.put("body", nativeAdBody);
            assetsParams.put("callToAction", nativeAdCallToAction);
            assetsParams.put("headline", nativeAdHeadLine);
            assetsParams.put("AdClass", adClass);


            log("calling native ad listener");
            // Runs on the worker thread, so the listener must not touch views directly.
            this.notifyListener(assetsParams);
            // If saveBitmap marked a failure, the wait has already ended with false, and this
            // check keeps markLoaded from overwriting that result.
            if (!adFailed) {
                markLoaded();
            }


        } catch (Exception e) {
            e.printStackTrace();
            markFailed();
            log("failed to fetch and load assets install");
        }

    }

    /**
     * Same flow as the install version, with advertiser and logo instead of icon. Errors call
     * markFailed, and the listener is not notified; otherwise markLoaded follows the listener.
     */
    private void assembleContentAssets(EventParams params) {
        try {
            NativeContentAd contentAd = (NativeContentAd) params.get(AD_OBJECT);
            // The advertiser text is the one field a content ad adds to the shared text keys.
            String nativeAdAdvertiser = (String) contentAd.getAdvertiser();
            String nativeAdHeadLine = (String) contentAd.getHeadline();
            String nativeAdBody = (String) contentAd.getBody();
            String nativeAdCallToAction = (String) contentAd.getCallToAction();
            List<NativeAd.Image> nativeAdImages = contentAd.getImages();
            // An empty list throws here, so the whole load is marked failed even though the ad
            // itself loaded.
            NativeAd.Image nativeAdImage = nativeAdImages.get(0);
            String imageUri = null;
            if (nativeAdImage != null) {
                imageUri = nativeAdImage.getUri().toString();
            }

            String logoUri = null;
            NativeAd.Image logo = contentAd.getLogo();

            if (logo != null) {
                logoUri = logo.getUri().toString();
            }


            final EventParams assetsParams = new EventParams();
            if (imageUri != null) {
                imageFile = new File(AssetPaths.getPath(NATIVE_AD_ASSETS) + "/image.png");
                // As in the install version, the .webp download only gates whether the
                // drawable-based PNG is written.
                boolean download = Utils.downloadFile(imageUri, AssetPaths.getPath(NATIVE_AD_ASSETS) + "/image.webp");

                if (download) {
                    saveBitmap(imageFile, nativeAdImage.getDrawable());
                    assetsParams.put("image", imageFile);
                } else {
                    log("unable to download ad image");
                }

            }

            // The logo is optional; without it the payload has no "logo" key.
            if (logoUri != null) {
                logoFile = new File(AssetPaths.getPath(NATIVE_AD_ASSETS) + "/logo.png");
                boolean download = Utils.downloadFile(logoUri, AssetPaths.getPath(NATIVE_AD_ASSETS) + "/logo.webp");
                if (download) {
                    saveBitmap(logoFile, logo.getDrawable());
                    assetsParams.put("logo", logoFile);
                } else {
                    log("icon not available in ad");
                }
            }
            // Besides the file entries, the payload carries advertiser, body, callToAction,
            // headline and this provider under "AdClass".
            assetsParams.put("advertiser", nativeAdAdvertiser);
            assetsParams.put("body", nativeAdBody);
            assetsParams.put("callToAction", nativeAdCallToAction);
            assetsParams.put("headline", nativeAdHeadLine);
            assetsParams.put("AdClass", adClass);
            log("calling native ad listener");

            this.notifyListener(assetsParams);
            // Keeps a failure that saveBitmap recorded from being replaced by success.
            if (!adFailed) {
                markLoaded();
            }


        } catch (Exception e) {
            e.printStackTrace();
            markFailed();
            log("failed to fetch and load assets content");
        }

    }

    /**
     * Renders the drawable into a fixed 480 by 294 ARGB bitmap and writes it as PNG. Icons and
     * logos are stretched to that same size, whatever their aspect ratio.
     */
    private void saveBitmap(File destination, Drawable img) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(480, 294, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap); //Create a canvas around that :
            canvas.setBitmap(bitmap);

            // Bounds equal to the canvas make the drawable scale to fill the whole bitmap.
            img.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            img.draw(canvas);
            FileOutputStream fos = null;
            try {
                // written aside and renamed: another load rewrites the same file while the promo
                // may be reading it
                File part = File.createTempFile(destination.getName(), null, destination.getParentFile());
                fos = new FileOutputStream(part);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                part.renameTo(destination);

            } catch (IOException e) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            log("Error Creating bitmap");
            markFailed();
        }

    }

    /**
     * Binds the layout's headline, image and call-to-action views to the ad. The asset views are
     * registered before setNativeAd so that the SDK tracks clicks on them. The font is loaded from
     * the app assets on each call, and get(0) throws on an empty image list; neither is caught
     * here.
     */
    private void populateContentView(NativeContentAd nativeAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action2));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        Typeface typeface = Typeface.createFromAsset(((Context) GameContext.activity).getAssets(), "fonts/Berlin_Sans_FB_Demi_Bold.ttf");
        ((TextView) adView.getHeadlineView()).setTypeface(typeface);
        ((Button) adView.getCallToActionView()).setTypeface(typeface);
        NativeAd.Image image = nativeAd.getImages().get(0);
        ((ImageView) adView.getImageView()).setImageDrawable(image.getDrawable());
        adView.setNativeAd(nativeAd);

    }


    /**
     * The install-ad counterpart of populateContentView, using the appinstall view ids. The
     * register-then-setNativeAd order and the uncaught font and get(0) failures are the same.
     */
    private void populateInstallView(NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        Typeface typeface = Typeface.createFromAsset(((Context) GameContext.activity).getAssets(), "fonts/Berlin_Sans_FB_Demi_Bold.ttf");
        ((TextView) adView.getHeadlineView()).setTypeface(typeface);
        ((Button) adView.getCallToActionView()).setTypeface(typeface);
        NativeAd.Image image = nativeAd.getImages().get(0);
        ((ImageView) adView.getImageView()).setImageDrawable(image.getDrawable());
        adView.setNativeAd(nativeAd);

    }


    /**
     * Displaying goes through show(height, width, x, y) instead; this override does nothing.
     */
    @Override
    public void showAd(String spot) {


    }

    @Override
    public boolean isShown() {
        // Returns true no matter whether the container is attached.
        return true;
    }


    @Override
    public void cancelAd() {

    }

    /**
     * Does nothing when no listener is set. From the asset methods it runs on their worker thread.
     */
    public void notifyListener(final EventParams params) {
        if (AdManager.listener != null) {
            log("called native ad listerener");
            AdManager.listener.onAdEvent(params);
        }
    }

    /**
     * Called from onAdClosed, which asks the listener to refresh after the user returns from the
     * ad.
     */
    public void onReturnFromAd() {
        log("calling on return from native ads ");
        if (AdManager.listener != null) {
            log("on Return from native ads called");
            AdManager.listener.onAdRefresh();
        }
    }

    /**
     * Acts as a toggle: it removes the container if it is shown, and otherwise rebuilds and
     * attaches it. It changes the view tree without posting to the UI thread, so the caller must
     * already be on that thread.
     */
    @Override
    public void show(float height, float width, float x, float y) {
        RelativeLayout.LayoutParams adContainerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The float size is truncated to whole pixels, so a width of 320.7 becomes 320.
        RelativeLayout.LayoutParams nativeAdLayoutParam = new RelativeLayout.LayoutParams((int) width, (int) height);
        Logger.log("int width = " + (int) width);
        // A call while the container is shown only removes it (the toggle below): inflating first
        // would build a fresh, unshown container and leave the shown one on rootLayout.
        if (adContainer != null && adContainer.isShown()) {
            ((RelativeLayout) GameContext.rootLayout).removeView(adContainer);
            return;
        }
        // A content ad is checked first. cacheAd clears both references, so normally only one is
        // set.
        if (contentAd != null) {
            inflateAdView();

            log("nativeAdContentView Set = " + contentAdView);
            // The ad view gets the requested size, and removeAllViews clears the inflated
            // container's children first, leaving the ad view as its only child.
            contentAdView.setLayoutParams(nativeAdLayoutParam);
            adContainer.removeAllViews();
            adContainer.addView(contentAdView);

        } else if (installAd != null) {
            inflateAdView();
            log("nativeAppIntallView Set = " + installAdView);
            installAdView.setLayoutParams(nativeAdLayoutParam);
            adContainer.removeAllViews();
            adContainer.addView(installAdView);
        }
        // The container itself fills rootLayout, and the ad view sits inside it at its own size.
        this.adContainer.setLayoutParams(adContainerLayoutParams);

        // A container that inflateAdView has just built is not attached yet, so isShown is false
        // and it gets added.
        if (!adContainer.isShown()) {
            ((RelativeLayout) GameContext.rootLayout).addView(adContainer);

        } else {
            ((RelativeLayout) GameContext.rootLayout).removeView(adContainer);

        }
    }

    /**
     * Moves whichever ad view exists, preferring the content view, and resizes the container to
     * the full screen size that Utils reports. It has no effect on the container when show has
     * never run.
     */
    @Override
    public void setPosition(float x, float y) {

        if (this.contentAdView != null) {
            this.contentAdView.setX(x);
            this.contentAdView.setY(y);
        } else {
            if (this.installAdView != null) {
                this.installAdView.setX(x);
                this.installAdView.setY(y);
            }
        }

        RelativeLayout.LayoutParams adContainerLayoutParams = new RelativeLayout.LayoutParams(Utils.getScreenWidth(), Utils.getScreenHeight());

        if (this.adContainer != null) {
            this.adContainer.setLayoutParams(adContainerLayoutParams);
        }

    }

    @Override
    public void hide() {
        // Posted to the UI thread, so it may be called from any thread. Because the container
        // stays referenced but detached, the next show fails the isShown check and builds a new
        // container.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adContainer != null && GameContext.rootLayout != null) {
                    adContainer.removeAllViews();
                    ((RelativeLayout) GameContext.rootLayout).removeView(adContainer);
                }
            }
        });
    }

    /**
     * Builds a new container and ad view from the layouts and fills them from the stored ad. The
     * install ad is checked first here, while show checks the content ad first. It does nothing
     * when neither ad is set.
     */
    public void inflateAdView() {
        if (installAd != null) {
            LayoutInflater inflater = (LayoutInflater) ((Context) GameContext.activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A container that is still shown only loses its children and its reference here; it
            // is not removed from rootLayout.
            if (adContainer != null && adContainer.isShown()) {
                adContainer.removeAllViews();
                adContainer = null;
            }

            adContainer = new RelativeLayout(((Context) (GameContext.activity)));
            // Inflating with a null parent ignores the root layout_* attributes, which is why
            // show sets layout params explicitly.
            adContainer = (RelativeLayout) inflater.inflate(R.layout.appinstall_view_final, null);
            installAdView = new NativeAppInstallAdView(((Context) (GameContext.activity)));
            installAdView = (NativeAppInstallAdView) inflater.inflate(R.layout.adview_install, null);
            // Fills the new view from the stored ad, which throws if that ad has no images.
            populateInstallView(installAd, installAdView);

        } else if (contentAd != null) {
            // Same steps as the install branch, using the content layouts.
            LayoutInflater inflater = (LayoutInflater) ((Context) GameContext.activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (adContainer != null && adContainer.isShown()) {
                adContainer.removeAllViews();
                adContainer = null;
            }
            adContainer = new RelativeLayout(((Context) (GameContext.activity)));
            adContainer = (RelativeLayout) inflater.inflate(R.layout.content_view_final, null);
            contentAdView = new NativeContentAdView(((Context) (GameContext.activity)));
            contentAdView = (NativeContentAdView) inflater.inflate(R.layout.adview_content, null);
            // The content counterpart of the install branch: it registers the content views on the
            // new view and sets the ad.
            populateContentView(contentAd, contentAdView);

        }


    }

}
