package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAdProvider;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

/**
 * Native ad provider backed by a Flurry native ad. cacheAd fetches on the UI thread, and the view
 * is built only after a successful fetch.
 */
public class YahooNativeAd extends NativeAdProvider
{
    private RelativeLayout adWrapper;
    private RelativeLayout adContainer;
    // this will be defined in this class
    private FlurryAdNative nativeAd;
    /**
     * loading and failed are written by listener callbacks and polled by the thread that called
     * cacheAd.
     */
    private volatile boolean loading;
    private boolean failed;
    /**
     * clicked is static, so this resets the click flag for every instance.
     */
    public static void init(){
        log("Yahoo Naitve ad init");
        clicked = false;
    }
    private static void log(String msg) {
        Logger.log("<<YahooNativeAd>> " + msg);
    }
    @Override
    public void showAd(String spot)
    {

    }

    @Override
    public boolean isShown() {
        // Always reports ready, whether or not a fetch has completed.
        return true;
    }
    @Override
    public void cancelAd()
    {
    }

    /**
     * If neither onFetched nor onError is ever called, this method never returns, because the wait
     * below has no timeout.
     */
    @Override
    public boolean cacheAd(String spot, String adUnitId)
    {
        // Blocks until the listener reports a fetch or an error.
        loading = true;
        ((Activity)GameContext.activity).runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Each load replaces the previous ad object and listener.
                nativeAd = new FlurryAdNative((Context) GameContext.activity, adUnitId);
                // DefineNativelistener
                nativeListener = new FlurryAdNativeListener()
                {
                    @Override
                    public void onError(FlurryAdNative adNative, FlurryAdErrorType adErrorType, int errorCode)
                    {
                        // failed to retrieve the ads
                        markFailed();
                        log("Ad failed to load error : " + adErrorType + " i = " + errorCode);
                    }

                    @Override
                    public void onCollapsed(FlurryAdNative adNative)
                    {

                    }

                    @Override
                    public void onExpanded(FlurryAdNative adNative)
                    {

                    }

                    @Override
                    public void onImpressionLogged(FlurryAdNative adNative)
                    {

                    }

                    @Override
                    public void onClicked(FlurryAdNative adNative)
                    {
                        // A click is reported to the game as a return from the ad.
                        clicked = true;
                        notifyReturnFromAd();
                    }

                    @Override
                    public void onAppExit(FlurryAdNative adNative)
                    {

                    }

                    @Override
                    public void onCloseFullscreen(FlurryAdNative adNative)
                    {

                    }

                    @Override
                    public void onShowFullscreen(FlurryAdNative adNative)
                    {

                    }

                    @Override
                    public void onFetched(FlurryAdNative adNative)
                    {
                        // markLoaded comes last, so cacheAd returns only after onAdFetched has
                        // started the ready event and built the view.
                        clicked = false;
                        onAdFetched(adNative);
                        markLoaded();

                    }

                };
                nativeAd.setListener(nativeListener);
                nativeAd.fetchAd();
            }
        });
        // Polls every 500 ms.
        while(loading) {
            Utils.sleep(500);
        }
        return !failed;
    }

    /**
     * Clearing loading releases the loop in cacheAd.
     */
    private void markLoaded() {
        this.loading = false;
        this.failed = false;
    }

    /**
     * Clearing loading releases the loop in cacheAd, which then returns false.
     */
    private void markFailed() {
        this.failed = true;
        this.loading = false;
    }

    private RelativeLayout adView;

    /*
    * Defines and maps all the ids of the ad Object
    * to the xml contents.
    * */
    private void buildAdView(FlurryAdNative nativeAd)
    {
        LayoutInflater inflater = LayoutInflater.from((Context) GameContext.activity);
        adWrapper = new RelativeLayout((Context) GameContext.activity);
        // Inflated without a parent. It is attached to rootLayout only in show.
        adWrapper = (RelativeLayout)inflater.inflate(R.layout.yahoo_adview_final, null);

        adContainer = (RelativeLayout)adWrapper.findViewById(R.id.native_ad_container2);
        // With attachToRoot false, inflate returns the new view itself, so it is added to the
        // container explicitly below.
        adView = (RelativeLayout)inflater.inflate(R.layout.adview_yahoo, adContainer, false);
        //Add the text and buttons etc into the container
        adContainer.addView(adView);

        // These lookups expect adview_yahoo to contain all six ids. A missing one gives null and
        // fails at setText or setTypeface below.
        final TextView headline = (TextView)adView.findViewById(R.id.native_ad_title2);
        final ImageView image = (ImageView)adView.findViewById(R.id.native_ad_image2);
        final Button button = (Button)adView.findViewById(R.id.native_ad_call_to_action2);
        final ImageView starburst = (ImageView)adView.findViewById(R.id.star_burst_icon);
        final TextView advertiserName  = (TextView)adView.findViewById(R.id.advertiser_name);
        final TextView adText  = (TextView)adView.findViewById(R.id.ad_text);


        // App-related assets mean an install call to action, otherwise a content one.
        if (nativeAd.getAsset("appCategory") != null || nativeAd.getAsset("appRating") != null ||
                nativeAd.getAsset("secRatingImg") != null || nativeAd.getAsset("showRating") != null) {
            button.setText(R.string.cta_install);
        }else{
            button.setText(R.string.cta_content);
        }

        // A summary of 15 characters or fewer replaces the call-to-action label. For example, an
        // 11-character summary replaces it, while a 20-character one leaves the install or content
        // label.
        if (nativeAd.getAsset("summary") != null && nativeAd.getAsset("summary").getValue().length()<=15) {
            nativeAd.getAsset("summary").loadAssetIntoView(button);
            log("Call to action "+nativeAd.getAsset("summary"));


        }
        // Each asset is optional. A missing one leaves the layout's default content.
        if(nativeAd.getAsset("headline") != null) {
            nativeAd.getAsset("headline").loadAssetIntoView(headline);
            log("Headline = "+nativeAd.getAsset("headline"));
        }
        if (nativeAd.getAsset("secHqImage") != null) {
            nativeAd.getAsset("secHqImage").loadAssetIntoView(image);
            log("Drawable type =  "+nativeAd.getAsset("secHqImage").getType());
        }

        if (nativeAd.getAsset("secHqBrandingLogo") != null) {
            nativeAd.getAsset("secHqBrandingLogo").loadAssetIntoView(starburst);
            log("Drawable type =  "+nativeAd.getAsset("secHqBrandingLogo").getType());
        }

        if (nativeAd.getAsset("source") != null) {
            nativeAd.getAsset("source").loadAssetIntoView(advertiserName);
            log("Advertiser name =  "+nativeAd.getAsset("source").getType());
        }
        // Loaded from the app assets on every build. createFromAsset throws if the file is not
        // under fonts/.
        Typeface myTypeface = Typeface.createFromAsset(((Context) GameContext.activity).getAssets(), "fonts/Berlin_Sans_FB_Demi_Bold.ttf");
        headline.setTypeface(myTypeface);
        button.setTypeface(myTypeface);
        advertiserName.setTypeface(myTypeface);
        adText.setTypeface(myTypeface);
        // Flurry tracks impressions and clicks on adView and its child views.
        nativeAd.setTrackingView(adView);

        // When user taps on the image we will goto the info yahoo url to know more.
        starburst.setClickable(true);
        // These handlers open the page directly and do not call notifyReturnFromAd.
        starburst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("Yahoo ad icon Clicked !!!! ");
                Utils.openUrl("http://info.yahoo.com");
            }
        });
        // Tapping the ad text opens the same info url.
        adText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("Yahoo ad icon Clicked !!!! ");
                Utils.openUrl("http://info.yahoo.com");
            }
        });
    }
    /**
     * Does nothing when no listener is registered.
     */
    public void notifyAdReady(EventParams params) {
        if(AdManager.listener!=null) {
            log("called native ad listener by Yahoo");
            AdManager.listener.onAdEvent(params);
        }
    }

    public void notifyReturnFromAd() {
        log("calling on return from native ads Yahoo ");

        if(AdManager.listener!=null) {
            log("on Return from native ads called by Yahoo");
            AdManager.listener.onAdRefresh();
        }
    }
    private FlurryAdNativeListener nativeListener;

    private static boolean clicked;
    @Override
    public void hide() {

        // Touches the view hierarchy, so it runs on the main thread. It does nothing before a view
        // has been built.
        Utils.runOnUiThread(new Runnable() {
            public void run() {
                if(adWrapper!=null && GameContext.rootLayout!=null) {
                    adWrapper.removeAllViews();
                    ((RelativeLayout)GameContext.rootLayout).removeView(adWrapper);
                }
            }
        });

    }

    @Override
    public void show(float height, float width, float x, float y)
    {
        log("<< Native Ad >> Showing ad for Yahoo");
        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adViewLayoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        //Put the relative layout as the top level view.
        if(adContainer != null) {
            adContainer.setLayoutParams(adViewLayoutParams);
            adWrapper.removeAllViews();
            adWrapper.addView(adContainer);
            // Acts as a toggle: the wrapper is added when it is not shown and removed when it is,
            // so a second call while visible hides the ad.
            if (!adWrapper.isShown()) {
                ((RelativeLayout) GameContext.rootLayout).addView(adWrapper);
            } else {
                ((RelativeLayout) GameContext.rootLayout).removeView(adWrapper);
            }
        }

    }

    /**
     * Expects a built ad, because adContainer is used before any null check.
     */
    @Override
    public void setPosition(final float x, final float y)
    {
        adContainer.setX(x);
        adContainer.setY(y);
        // The wrapper covers the whole screen so the container can be placed anywhere by x and y.
        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                Utils.getScreenWidth(), Utils.getScreenHeight());
        if(adWrapper!=null) {
            adWrapper.setLayoutParams(adViewLayoutParams);
        }
    }

    /**
     * Captured for the ready event, because inside the anonymous Runnable "this" is the Runnable.
     */
    private final YahooNativeAd adInstance = this;
    /**
     * The view is built first and the ready event is then sent from a new thread, so the listener
     * finds the ad view in place.
     */
    public void onAdFetched(final FlurryAdNative ad) {

        // Render Views
        buildAdView(ad);
        // The catch covers only creating and starting the thread.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EventParams params = new EventParams();
                    params.put("AdClass", adInstance);
                    notifyAdReady(params);
                }
            }).start();
        }catch (Exception e) {
            log("error loading assets ");
            markFailed();
        }
    }
}
