/*
 * Fetches one native ad description from a server URL held in settings, parses its title, image,
 * call-to-action text and action URL, and builds an Android view tree that show later attaches to
 * the game's root layout. cacheAd makes the network call and builds the views on the calling
 * thread. At the same time, a background thread downloads the icon and image files and passes them
 * to AdManager's listener. A click on the image or the button opens the action URL, sets the
 * static adClicked flag and asks the listener to refresh. adView and adContainer are shared by
 * cacheAd, show, setPosition and hide, so populateView must have run before show or setPosition
 * does anything.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAdProvider;
import com.taltavik.riextensions.admanager.promo.AssetPaths;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

import java.io.File;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Native ad built from a server JSON response. Its view tree is inflated here and attached to
 * GameContext.rootLayout by show.
 */
public class ServerSideNativeAd extends NativeAdProvider
{
    /**
     * Shared by every instance; init and each successful cacheAd set it to false, and a click on
     * the ad's image or button sets it to true.
     */
    public static boolean adClicked=false;
    /**
     * Static, so each download thread overwrites the File set by the previous one, for every
     * instance.
     */
    private static File iconFile;
    private static File imageFile;
    /**
     * Inner container from serverside_adview_final that holds the inflated ad content; show sizes
     * it and setPosition moves it.
     */
    RelativeLayout adContainer;
    /**
     * Outer layout that show adds to or removes from GameContext.rootLayout and hide detaches.
     */
    private RelativeLayout adView;

    public static void init() {
        log("Facebook Native ad init");
        adClicked=false;
    }


    /**
     * Called from the download thread, so the listener receives the asset params on that thread,
     * not the UI thread.
     */
    public void notifyListener(EventParams params) {
        if(AdManager.listener!=null)
        {
            Logger.log("called native ad listener by serverside");
            AdManager.listener.onAdEvent(params);
        }

    }

    /**
     * Runs right after a click has opened the action URL, so the listener can refresh its ad
     * state.
     */
    public void onReturn()
    {
        log("calling on return from native ads Serverside ");
        if(AdManager.listener!=null)
        {
            log("on Return from native ads called by ServerSide");
            AdManager.listener.onAdRefresh();
        }
    }

    private static void log(String text) {
        Logger.log("<<ServerSideNativeAd>> " + text);
    }


    @Override
    @SneakyThrows
    public boolean cacheAd(String key, String placement){
        String url = (String) GameContext.settings.get("serverside_native_ad_url");
        // Posts the default parameter set with nothing added; a null response means no ad and
        // returns false.
        String response = Utils.post(url, Utils.encodeParams(Utils.newParams()));
        if (response == null) {
            return false;
        } else {
            JSONObject jsonObj;
            // A reply without a nativeAd object or any of the five string keys throws
            // JSONException, which SneakyThrows rethrows unchecked instead of returning false.
            jsonObj = new JSONObject(response);
            jsonObj = jsonObj.getJSONObject("nativeAd");
            String icon = jsonObj.getString("iconUrl");
            String image = jsonObj.getString("imageUrl");
            String title = jsonObj.getString("title");
            String actionText = jsonObj.getString("callToAction");
            final String actionUrl = jsonObj.getString("actionUrl");
            // Starts asynchronously and does not block; the displayed bitmap comes from the next
            // line, loaded straight from the image URL rather than from the downloaded file.
            downloadAssets(icon,image,title,actionText,this);
            Bitmap bitmap = Utils.loadBitmap(image);
            populateView(title,actionText,actionUrl,bitmap);
            // Resets the click flag so it reflects only clicks on this newly built ad.
            ServerSideNativeAd.adClicked = false;
            return true;
        }

    }


    /**
     * Downloads the icon and then the image to the fixed names icon.png and image.png under the
     * serverNativeAd asset path, so each call overwrites the previous files. params carries both
     * File objects plus the provider under AdClass.
     */
    private void downloadAssets(final String iconUrl, final String imageUrl, String title, String actionText, final NativeAdProvider adClass)
    {
        final EventParams params = new EventParams();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                iconFile = new File(AssetPaths.getPath("serverNativeAd") + "/icon.png");
                Utils.downloadFile(iconUrl, AssetPaths.getPath("serverNativeAd") + "/icon.png");
                params.put("icon",iconFile);
                imageFile = new File(AssetPaths.getPath("serverNativeAd") + "/image.png");
                Utils.downloadFile(imageUrl, AssetPaths.getPath("serverNativeAd") + "/image.png");
                params.put("image",imageFile);
                params.put("AdClass",adClass);
                // Reached only after both downloadFile calls have returned, so the listener sees
                // both files at once.
                notifyListener(params);
            }
        });
        thread.start();

    }


    private void populateView(String title,String actionText,final String actionUrl,Bitmap bitmap) {


        LayoutInflater inflater=LayoutInflater.from((Context) GameContext.activity);
        adView = new RelativeLayout((Context) GameContext.activity);
        adView = (RelativeLayout) inflater.inflate(R.layout.serverside_adview_final, null);
        adContainer = (RelativeLayout) adView.findViewById(R.id.serverside_ad_container);
        // Inflated with adContainer as parent so its layout params resolve, but with attachToRoot
        // false; the next line adds it explicitly.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.adview_serverside, adContainer,false);
        adContainer.addView(view);
        TextView titleView = (TextView) view.findViewById(R.id.server_ad_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.server_ad_image);
        Button callToAction = (Button) view.findViewById(R.id.server_ad_call_to_action);
        // The button and the image share the same click behaviour: open actionUrl, mark clicked,
        // notify the listener.
        callToAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.openUrl(actionUrl);
                ServerSideNativeAd.adClicked = true;
                onReturn();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.openUrl(actionUrl);
                ServerSideNativeAd.adClicked = true;
                onReturn();
            }
        });
        titleView.setText(title);
        imageView.setImageBitmap(bitmap);
        callToAction.setText(actionText);
        // The font is loaded from the app's assets each time populateView runs.
        Typeface font = Typeface.createFromAsset(((Context) GameContext.activity).getAssets(), "fonts/Berlin_Sans_FB_Demi_Bold.ttf");
        titleView.setTypeface(font);
        callToAction.setTypeface(font);

    }


    /**
     * Does nothing; display goes through show(height, width, x, y) instead.
     */
    @Override
    public void showAd(String key){}


    @Override
    public boolean isShown() {
        return true;
    }

    @Override
    public void cancelAd() {

    }

    @Override
    public void show(final float height, final float width, final float x, final float y)
    {
        log("Show ad view called");
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Width and height are truncated to whole pixels; for example, 320.7 by 50.9 becomes 320
        // by 50.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams((int)width, (int)height);
        // Before a successful cacheAd, adContainer is null and show does nothing.
        if(adContainer!=null )
        {
            adContainer.setLayoutParams(containerParams);
            // Clears adView and re-adds adContainer with the new size, because hide may have
            // removed it.
            adView.removeAllViews();
            adView.addView(adContainer);
            // Toggles the ad view: attach it when not shown, detach it otherwise
            if(!adView.isShown())
            {
                ((RelativeLayout) GameContext.rootLayout).addView(adView);
            }
            else
            {
                ((RelativeLayout) GameContext.rootLayout).removeView(adView);
            }
        }
    }


    @Override
    public void setPosition(float x, float y)
    {
        // adContainer is used without a null check, so cacheAd must have succeeded first.
        adContainer.setX(x);
        adContainer.setY(y);
        // adView is sized to the whole screen, so the x and y set on the container act as screen
        // coordinates.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Utils.getScreenWidth(),
                Utils.getScreenHeight());
        if(adView!=null)
        {
            adView.setLayoutParams(param);
        }
    }

    @Override
    public void hide()
    {
        // Posted to the UI thread because it changes the view hierarchy.
        Utils.runOnUiThread(new Runnable() {
            public void run()
            {
                if( adView!=null && GameContext.rootLayout!=null)
                {
                    // This also detaches adContainer, which show re-adds before attaching adView
                    // again.
                    adView.removeAllViews();
                    ((RelativeLayout)GameContext.rootLayout).removeView(adView);
                }
            }
        });
    }
}
