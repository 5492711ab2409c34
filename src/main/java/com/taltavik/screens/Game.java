/*
 * Holds the game's global state in static fields: sound, music and ad flags, fonts, the skin table
 * and saved progress kept as strings in GamePrefs. startGame sets up ads, effects, the store and
 * the IAP cache, then makes SplashView the current screen, while preload loads the click sound,
 * save data and fonts and reports progress to SplashView along the way. changeView disposes the
 * current screen and then either shows an interstitial or has createView build the next screen
 * from a numeric id. The single Game instance registered in startGame receives ad callbacks; it
 * rebuilds the remembered view after an ad is dismissed and forwards download events to
 * Screen.current.
 */
package com.taltavik.screens;

import com.taltavik.ads.AdManager;
import com.taltavik.core.Analytics;
import com.taltavik.core.GameContext;
import com.taltavik.core.GamePrefs;
import com.taltavik.core.KeyValueMap;
import com.taltavik.core.Log2;
import com.taltavik.core.MusicTrack;
import com.taltavik.core.PlatformService;
import com.taltavik.core.SoundEffect;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.PromoAnimClient;
import com.taltavik.promo.Screen;
import com.taltavik.promo.TextRenderer;
import com.taltavik.promo.ViewHelper;
import com.taltavik.riextensions.admanager.AdListener2;
import com.taltavik.riextensions.gpgs.AdStateInfo;
import com.taltavik.riextensions.gpgs.GpgsManager;
import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.iap.IapProduct;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;
import com.taltavik.store.StoreManager;
import com.taltavik.store.StoreScreen;

/**
 * Nearly all members are static; an instance exists only so it can be passed to
 * AdManager.setAdListener as the receiver of ad and sign-in callbacks.
 */
public class Game extends AdManager implements AdListener2, GpgsManager.SignInCallback {

    public static boolean soundEnabled = true;
    public static boolean isPaused = false, gameOver;
    public static boolean inMenu = false;

    public static boolean musicEnabled = true;
    public static boolean sfxEnabled = true;
    public static boolean menuMusicEnabled = true;

    public static TextRenderer scoreFont, gameplayFont, gameplayStrokeFont, headingFont, clearScreenFont, stuntNameFont, clearScreenGrayFont;
    public static TextRenderer checkpointFont;
    public static TextRenderer bestTimeFont;
    public static TextRenderer tutorialFont, lapFont;
    public static boolean disableAds;

    public static SoundEffect clickSound;
    public static MusicTrack menuMusic;

    public static String userName;
    public static int topScore;
    public static int clickSoundLength;
    public static boolean crashMsgShown;
    public static boolean adsAvailable = true;
    public static boolean isTrialMode = false;
    public static int adFrequency = 50;
    public static boolean isFirstRun;
    public static boolean adsDisabled = false;
    /**
     * Maps stored skin keys to skin types: 0 to 3 map to SKIN_0 to SKIN_3, while 33 and 34 map to
     * SKIN_4 and SKIN_5, so the keys are not contiguous.
     */
    public static KeyValueMap <Integer, BikeConstants.SkinType> skinMap;
    public static boolean isLoaded;
    public static boolean levelStarting;
    /**
     * A value of -1 means nothing is pending; 2 makes onAdReward revive the player through
     * SaveMeView instead of granting medals, and the flag is reset to -1 there.
     */
    public static int pendingAdAction = -1;

    public static void startGame() {

        Assets.cache = null;

        // A new Game instance is registered first, so the ad callbacks below reach onAdDismissed,
        // onAdReward and the download handlers.
        AdManager.setAdListener(new Game());
        disableAds = Analytics.isAdsDisabled();

        Log2.logGame("...disableAds      . "+disableAds);

        // Interstitials are enabled only when neither the analytics flag nor adsDisabled is set;
        // afterwards adsDisabled is folded into disableAds, so that later code only has to test
        // disableAds.
        if (!disableAds && !adsDisabled){
            com.taltavik.riextensions.admanager.AdManager.enableInterstitials();
        } else {
            com.taltavik.riextensions.admanager.AdManager.disableInterstitials();
        }

        if (adsDisabled){
            disableAds = true;
        }

        Log2.logGame("in start game disable value"+disableAds);
        // "start" is the ad that changeView tries first, both when leaving Config for the main
        // menu and when entering Config.
        AdManager.preloadAd("start");

        // Downloading for ad
        com.taltavik.riextensions.admanager.AdManager.downloadAd("nativeAd1");
        // video1 is preloaded so that the first showAd call can find it already downloaded.
        AdManager.preloadAd("video1");


        adFrequency = 50;

        GameContext.context.loaded = false;
        Log2.logMask = Log2.ERROR | Log2.GAME | Log2.WARNING | Log2.INFO | Log2.AD_MANAGER;

        // The skin map has to be filled before getSelectedSkin or isSkinUnlocked look anything up
        // in it.
        initSkinMap();


        Effects.init();
        Effects.reset();

        StoreManager.registerItems();
        StoreManager.restoreItems();
        // When no level has been saved yet, this reads the default "2".
        Game.loadLastUnlockLevel();
        // Returns at once; the store prices are refreshed on a background thread.
        cacheIapProducts();
        Screen.current = new SplashView();

    }

    private static void initSkinMap (){
        skinMap=new KeyValueMap <Integer, BikeConstants.SkinType>();
        skinMap.put(0, BikeConstants.SkinType.SKIN_0);
        skinMap.put(1, BikeConstants.SkinType.SKIN_1);
        skinMap.put(2, BikeConstants.SkinType.SKIN_2);
        skinMap.put(3, BikeConstants.SkinType.SKIN_3);
        skinMap.put(33, BikeConstants.SkinType.SKIN_4);
        skinMap.put(34, BikeConstants.SkinType.SKIN_5);
    }

    /**
     * Puts the static fields back to their starting values and nulls the fonts and sounds, so
     * preload has to run again before they are used. skinMap is replaced with an empty map, so
     * skin lookups return null until initSkinMap runs again through startGame.
     */
    public static void resetGameState() {
        pendingInputPoll=false ;
        scoreFont = gameplayFont = gameplayStrokeFont = headingFont = clearScreenFont = stuntNameFont = clearScreenGrayFont = checkpointFont = bestTimeFont = tutorialFont = lapFont = null;
        disableAds = false;
        clickSound = null;
        menuMusic = null;
        userName = null;
        soundEnabled = true;
        inMenu = false;
        musicEnabled = true;
        sfxEnabled =  true;
        menuMusicEnabled = true;
        topScore = 0;
        clickSoundLength = 0;
        crashMsgShown = false;

        adsAvailable = true;


        gameOver = false;

        isTrialMode = false;
        adFrequency = 50;
        isFirstRun = false;
        adsDisabled = false;

        skinMap = new KeyValueMap<Integer, BikeConstants.SkinType>();
        isLoaded=false;
        pendingAdAction = -1;

        // Resets to 0, while loadLastUnlockLevel falls back to 2 when nothing is stored.
        lastUnlockedLevel = 0;

        lastViewId = -1;
    }
    /**
     * Holds the id most recently passed to changeView; onAdDismissed hands it to
     * ViewHelper.resumeView, so the view skipped while an ad played still gets built.
     */
    private static int lastViewId = -1;
    /**
     * One-shot flag: the next createView polls input once and then clears it.
     */
    public static boolean pendingInputPoll;
    /**
     * The first native ad is hidden and the old screen disposed before the next one exists.
     * Screen.current stays null until createView runs, or until the ad is dismissed, which is why
     * the notify and download handlers check it for null.
     */
    public static void changeView(int viewId) {

        if (PromoAnimClient.nativeAds.size() > 0){
            PromoAnimClient.nativeAds.get(0).hide();
        }
        BaseScreen lastScreen = Screen.current;
        Screen.current = null;
        lastScreen.dispose();
        // Recorded before the ad checks, because in the branches that show an ad createView is not
        // called here and the view is rebuilt later from this id.
        lastViewId = viewId;
        // Leaving Config for the main menu shows "start" if it is ready, else "middle", else
        // builds the view at once. Example: "start" not ready and "middle" ready shows "middle",
        // and MainMenuScreen is built after onAdDismissed.
        if (lastScreen instanceof Config && viewId == 201) {
            if (AdManager.isAdReady("start")) {
                AdManager.showAd("start");
            }
            else if (AdManager.isAdReady("middle")) {
                AdManager.showAd("middle");
            }
            else createView(viewId);
        }
        else if (viewId == 200){
            // on entering config view

            if (AdManager.isAdReady("start")) {
                // When "start" is shown on entering Config, "middle" and "end" are preloaded for
                // later transitions, and the Config view waits for the ad to be dismissed.
                AdManager.showAd("start");
                AdManager.preloadAd("middle");
                AdManager.preloadAd("end");
            }
            else if (AdManager.isAdLoading("start") || AdManager.isAdLoading("middle") || AdManager.isAdReady("middle")) {
                createView(viewId);
            }
            else {
                AdManager.preloadAd("middle");
                createView(viewId);
            }
        }
        else createView(viewId);
    }

    /**
     * Ids with no case leave Screen.current untouched, so right after changeView it stays null.
     */
    public static void createView(int viewId) {
        try {
            switch (viewId) {
                case 200:
                    Screen.current = new Config();
                    break;

                case 203:
                    Screen.current = new HelpView();
                    break;

                case 201:
                    Screen.current = new MainMenuScreen();
                break;

                case 204:
                    Screen.current = new LevelSelectView2();
                    break;

                case 206:
                    Screen.current = new CreditsView();
                    break;

                case 207:
                    Screen.current = new HighScoresScreen();
                    break;

                case 210:
                    // 210 clears shopReady before StoreScreen is constructed, whereas 211 sets it
                    // only after construction, so that constructor sees whatever value shopReady
                    // already held.
                    StoreScreen.shopReady=false;
                    Screen.current = new StoreScreen();
                    break;

                case 211:
                    Screen.current =  new StoreScreen();
                    StoreScreen.shopReady=true;
                    break;
                case 202 :
                    Screen.current =  new SplashView();
                    break;

                case 208 :
                    Screen.current = new DefaultScreen();
                    break;
            }

            if(pendingInputPoll){
                pendingInputPoll = false ;
                PlatformService.pollInput();
            }

        } catch (Exception ex) {
            // Exceptions are logged and reported but not rethrown, so a failing constructor leaves
            // Screen.current as it was before the switch.
            ex.printStackTrace();
            PlatformService.reportError("changeView", ex);
        }
    }

    public static int percentOfScreenWidth(float percent) {
        // The product is cast to int before the integer division, so the result truncates: a width
        // of 480 at 33.3 percent gives (int)15984.0 / 100 = 159.
        return (int) (Screen.screenWidth * percent) / 100;
    }

    public static int percentOfScreenHeight(float percent) {
        return (int) (Screen.screenHeight * percent) / 100;
    }

    public static int toPercent(int val, int ofTotal) {
        // Integer division truncates, and ofTotal of 0 throws ArithmeticException. Example: 45 of
        // 200 gives 4500 / 200 = 22, and fromPercent(22, 200) gives 44, so a round trip can lose
        // precision.
        return val * 100 / ofTotal;
    }

    public static int fromPercent(int val, int ofTotal) {
        // val * ofTotal is computed in int, so large inputs overflow before the division.
        return (val * ofTotal) / 100;
    }

    /**
     * Any exception stops the rest of the loading; the remaining fonts stay null and
     * PlatformService.endLoading is not called.
     */
    public static void preload() {
        try {
            SplashView.setProgress(5);
            soundEnabled = PlatformService.isOnline();

            clickSoundLength = SoundEffect.getLength("/Audio/click.wav");

            // clickSoundLength holds the clip length. The click sound is created only when that
            // exceeds 5 and the feature check passes; otherwise clickSound stays null and
            // playClickSound does nothing.
            if (clickSoundLength > 5 && PlatformService.hasFeature()) {
                clickSound = new SoundEffect(100, "/Audio/click.wav", 1);
            }

            SplashView.setProgress(10);
            // Defaults are written before loadSaveData reads, so every level slot exists on a
            // first run.
            initSaveData();
            loadSaveData();

            SplashView.setProgress(20);
            checkpointFont = new TextRenderer("/Font/font_checkpoint");
            tutorialFont = new TextRenderer("/Font/tutorial");

            SplashView.setProgress(40);
            scoreFont = new TextRenderer("/Font/score_aboutcontent");
            lapFont = new TextRenderer("/Font/font_lap");

            SplashView.setProgress(55);
            gameplayFont = new TextRenderer("/Font/font_gameplay");
            gameplayStrokeFont = new TextRenderer("/Font/font_gameplay_with_stroke");

            SplashView.setProgress(65);
            headingFont = new TextRenderer("/Font/heading_about");
            stuntNameFont = new TextRenderer("/Font/fontStuntName");

            SplashView.setProgress(85);
            clearScreenFont = new TextRenderer("/Font/font_clear_screen");
            bestTimeFont = new TextRenderer("/Font/fontBestTime");

            SplashView.setProgress(95);
            clearScreenGrayFont = new TextRenderer("/Font/font_clearscreen_gray");

            SplashView.setProgress(100);
            PlatformService.endLoading();

        } catch (Exception ex) {
            Log2.logGame("EXCEPTION :");
            ex.printStackTrace();
            PlatformService.reportError("Game.cs -> preload()", ex);
        }
    }

    public static void playClickSound()
    {
        if (sfxEnabled && clickSound != null)
        {
            clickSound.play();
        }
    }

    public static int lastUnlockedLevel = 0;

    public static void saveLastUnlockLevel(int level)
    {
        // The level is stored as a decimal string, which loadLastUnlockLevel parses back with
        // Integer.parseInt.
        GamePrefs.putString("lastUnlockLevel",level+"");
        lastUnlockedLevel = level;
    }

    public static void loadLastUnlockLevel()
    {
        // A stored value that is not numeric throws NumberFormatException into the caller,
        // startGame.
        lastUnlockedLevel = Integer.parseInt(GamePrefs.getStringOr("lastUnlockLevel","2"));
    }

//STORAGE

    private static void initSaveData() {
        // Each default is written only when its key is missing, so saved progress is never
        // overwritten. userName and topScore are seeded together, so if userName is present and
        // topScore is absent, loadSaveData falls back to "0".
        if (GamePrefs.getStringOr("s0",null) == null) {
            GamePrefs.putString("s0"," 000000000");
        }
        if (GamePrefs.getStringOr("s1",null) == null) {
            GamePrefs.putString("s1","0000000000");
        }
        if (GamePrefs.getStringOr("s2",null) == null) {
            GamePrefs.putString("s2","0000000000");
        }
        if (GamePrefs.getStringOr("s3",null) == null) {
            GamePrefs.putString("s3","0000000000");
        }
        if (GamePrefs.getStringOr("s4",null) == null) {
            GamePrefs.putString("s4","0000000000");
        }
        if (GamePrefs.getStringOr("s5",null) == null) {
            GamePrefs.putString("s5","0000000000");
        }
        if (GamePrefs.getStringOr("s6",null) == null) {
            GamePrefs.putString("s6","0");
        }
        if (GamePrefs.getStringOr("userName",null) == null) {
            GamePrefs.putString("userName","player");
            GamePrefs.putString("topScore","0");
        }
        if (GamePrefs.getStringOr("crashMsgShown",null) == null) {
            GamePrefs.putString("crashMsgShown","false");
        }
    }


    public static void loadSaveData() {
        // The seven slot strings are joined in order s0 to s6; with the defaults from initSaveData
        // that makes six 10-character slots plus a final "0", 61 characters in total.
        String data = GamePrefs.getStringOr("s0","0")+
                GamePrefs.getStringOr("s1","0")+
                GamePrefs.getStringOr("s2","0")+
                GamePrefs.getStringOr("s3","0")+
                GamePrefs.getStringOr("s4","0")+
                GamePrefs.getStringOr("s5","0")+
                GamePrefs.getStringOr("s6","0") ;

        Log2.logGame("Fetching level data: " + data);
        // Game2 receives a mutable builder, so level data can be edited in place there.
        Game2.levelData = new StringBuilder(data);
        userName = GamePrefs.getStringOr("userName",null);
        topScore = Integer.parseInt(GamePrefs.getStringOr("topScore","0"));
        String crashMsgData = GamePrefs.getStringOr("crashMsgShown","false");
        Log2.logGame("crashMsgShown data: " + crashMsgData);
        // Only the exact string "true" sets the flag; any other value leaves crashMsgShown as it
        // was rather than clearing it.
        if (crashMsgData.equals("true")) crashMsgShown = true;
    }

    /**
     * Overwrites the stored score without comparing, so the caller decides whether the new score
     * is a best.
     */
    public static void saveTopScore(int score) {
        Log2.logGame("Saving score: " + score);
        topScore = score;
        GamePrefs.putString("topScore",""+score);
    }

    public static void saveUserName() {
        Log2.logGame("Saving username: " + Game.userName);
        GamePrefs.putString("userName",Game.userName);
    }

    public static void setCrashMsgShown()
    {
        crashMsgShown = true;
        GamePrefs.putString("crashMsgShown","true");
    }

//STORAGE

//SOUND
    public static void releaseMenuMusic() {
        // The track is paused, unloaded and nulled, so the next playMenuMusic call creates and
        // starts a new track.
        if (menuMusic != null) {
            menuMusic.pause();
            menuMusic.unload();
            menuMusic = null;
        }
    }
    public static void playMenuMusic() {
        // A track is created and started only when none exists; menuMusicEnabled is not checked
        // here, and an existing paused track is not restarted.
        if(Game.menuMusic == null){
            Game.menuMusic = new MusicTrack(80,"/Audio/menu", -1);
            menuMusic.play();
        }
    }

    public static void resumeMenuMusic(){
        if (Game.menuMusicEnabled && Game.menuMusic != null) {
            menuMusic.play();
        }
    }

    public static void pauseMenuMusic(){
        // Unlike resume, pausing ignores menuMusicEnabled.
        if (Game.menuMusic != null) {
            menuMusic.pause();
        }
    }

    public static void updateMusicFlag() {
        // Music counts as enabled while either the menu music or the sound effects are on.
        musicEnabled = menuMusicEnabled || sfxEnabled;
    }

//SOUND

    public static boolean debugFlag= false;

    @Override
    public void onAdShown() {
        Log2.logGame("onadshown");
    }

    @Override
    public void onAdDismissed() {
        // Builds the view whose construction changeView skipped while the interstitial played.
        ViewHelper.resumeView(lastViewId);
    }

    @Override
    public void onAdReward() {
        // The flag is cleared before reviving, so any later reward grants medals instead. Any
        // other value grants 50 through Effects.addFruits, saves it and shows a message.
        if(pendingAdAction == 2) {
            pendingAdAction = -1;
            SaveMeView.saveMeTries++;
            SaveMeView.revive();
        } else {
            Effects.addFruits(50);
            Effects.save();
            PlatformService.showMessage("Thank You","You received 50 Medal");
        }
    }

    @Override
    public void onAdEmpty() {

    }
    public static void emptyHook (){

    }

    public static void showDefaultAd() {
       Game.showAd (null, 1);
    }
    /**
     * A null o shows a message when there is no connection; non-null callers return silently. Ads
     * are blocked only by adsDisabled here, not by disableAds.
     */
    public static void showAd(Object o, int showType) {
        Log2.logGame("showAD: " + o);


        if (adsDisabled){
            return;
        }

        if (!hasInternetConnection() ){
            if (o == null )
                PlatformService.showMessage("No Internet Connection", "Please Connect to Internet");
            return;
        }

        // video1 and video2 alternate: showing one starts the download of the other, so the next
        // call has a fallback. If neither is downloaded, video1 is requested and the player is
        // told that no video is available.
        if(com.taltavik.riextensions.admanager.AdManager.isDownloaded("video1")) {
            Log2.logGame("//**  Showing video1");
            com.taltavik.riextensions.admanager.AdManager.showAd("video1");
            com.taltavik.riextensions.admanager.AdManager.downloadAd("video2");
        }else if(com.taltavik.riextensions.admanager.AdManager.isDownloaded("video2")) {
            Log2.logGame("//** Showing video2");
            com.taltavik.riextensions.admanager.AdManager.showAd("video2");
            com.taltavik.riextensions.admanager.AdManager.downloadAd("video1");
        } else {
            com.taltavik.riextensions.admanager.AdManager.downloadAd("video1");
            playClickSound();
            PlatformService.showMessage("No Video", "Sorry No Video Available try after sometime");
        }
    }
    private static boolean hasInternetConnection() {
        return Utils.isNetworkAvailable();
    }

    public static boolean isSkinUnlocked(int id)
    {
        // True only when id is in skinMap and maps to the same constant that getSelectedSkin
        // returns. Example: with stored key 33, isSkinUnlocked(33) is true (SKIN_4) and
        // isSkinUnlocked(1) is false.
        return (skinMap.get(id)!= null && skinMap.get(id) == Game.getSelectedSkin());
    }

    public static BikeConstants.SkinType getSelectedSkin() {
        // 99 marks a player who has never picked a skin; in that case item 0 is bought through
        // StoreManager and SKIN_0 is returned, so this getter can have a side effect.
        int key  = Integer.parseInt(GamePrefs.getStringOr("PLAYER_SKIN_STORAGE","99"));
        BikeConstants.SkinType skinType;

        if(key == 99) {// Player not selected any bike
            // buy default bike
            StoreManager.buyItem(0,null);
            skinType = BikeConstants.SkinType.SKIN_0;
        } else {
             // A stored key that is not in skinMap yields null, as does any key after
             // resetGameState has emptied the map.
             skinType = skinMap.get(Integer.parseInt(GamePrefs.getStringOr("PLAYER_SKIN_STORAGE","0")));
        }
        return skinType;
    }

    @Override
    public void onSignedIn(AdStateInfo stateInfo) {
    }
     /**
      * Forwards the same way as the instance method onAdDownloaded; the null check covers the
      * window in changeView when no screen is current.
      */
     public static void notifyAdDownloaded(String adName) {
        Log2.logGame("!!! game Download completed for ad "+adName);
        if (Screen.current != null) Screen.current.onAdDownloaded(adName);
    }

    public static void notifyAdDownloadFailed(String adName) {
        Log2.logGame("Ad download failed ");
        if (Screen.current != null) Screen.current.onAdDownloadFailed(adName);
    }

    @Override
    public void onAdDownloaded(String adName) {
        Log2.logGame("!!! game Download completed for ad "+adName);
        if (Screen.current != null) Screen.current.onAdDownloaded(adName);
    }

    @Override
    public void onAdDownloadFailed(String adName) {
        Log2.logGame("Ad download failed ");
        if (Screen.current != null) Screen.current.onAdDownloadFailed(adName);
    }
    @Override
    public void onAdEvent(EventParams eventParams) {
        PromoAnimClient.onNativeAdDownloaded(eventParams);
    }
    @Override
    public void onAdRefresh() {
        PromoAnimClient.skipAnimation();
    }

    /**
     * Each cached value holds five fields separated by '@': title, product id, description, price
     * and currency. The local defaults are rewritten on every call, so prices refreshed on an
     * earlier run are replaced until the background thread updates them again.
     */
    public static void cacheIapProducts ( ){

        GamePrefs.putString("medal_pack_1","Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@Get 1000 Medals.@$\u00a02.00@USD");
        GamePrefs.putString("medal_pack_2","Fruit Pack Medium (Jungle Adventures 2)@fruit_pack_2@Get 1800 Medals.@$\u00a03.00@USD");
        GamePrefs.putString("medal_pack_3","Fruit Pack Large (Jungle Adventures 2)@fruit_pack_3@Get 3500 Medals.@$\u00a05.00@USD");
        GamePrefs.putString("medal_pack_4","Fruit Pack Extra Large (Jungle Adventures 2)@fruit_pack_4@Get 8000 Medals.@$\u00a010.00@USD");
        GamePrefs.putString("medal_pack_5","Fruit Pack Extra Large1 (Jungle Adventures 2)@fruit_pack_5@Get 20000 Medals.@$\u00a020.00@USD");
        GamePrefs.putString("medal_pack_6","Fruit Pack Extra Large2 (Jungle Adventures 2)@fruit_pack_6@Get 50000 Medals.@$\u00a030.00@USD");
        GamePrefs.putString("medal_pack_7","Fruit Pack Extra Large3(Jungle Adventures 2)@fruit_pack_7@Get 100000 Medals.@$\u00a050.00@USD");

        GamePrefs.putString("combo_pack_1","ComboPack1 (Jungle Adventures 2)@bundle_pack_1@Get David + Two time freezer + 800 Medals.@$\u00a03@ USD");
        GamePrefs.putString("combo_pack_2","ComboPack2 (Jungle Adventures 2)@bundle_pack_2@Get SpaceMan + Punk + Stunt Crasher + 5 Time Freezer + 2000 Medals.@$\u00a08@ USD");
        GamePrefs.putString("combo_pack_3","ComboPack3 (Jungle Adventures 2)@bundle_pack_3@Get Ranger Z + Jean + Safe Landing + Double Medal + 5 Time Freezer  + Fast Recovery + 6000 Medals.@$\u00a010@ USD");

        GamePrefs.putString("remove_ads","Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00a01.00@USD");

        GamePrefs.putString("stunt_crasher","stunt_crasher @stunt_crasher@By doing stunt player can make opponents fall.@$\u00a01.00@USD");
        GamePrefs.putString("double_medal","double_medal@double_medal@Get 2 medals for each medal earned.@$\u00a01.00@USD");
        GamePrefs.putString("mega_sale","Mega Sale @mega_sale@Reduce price by 50% of items bought with medals@$\u00a02.00@USD");
        GamePrefs.putString("score_multiplier","score_multiplier @score_multiplier@Score will be multiplied by x2 in SurvivMode.@$\u00a01.00@USD");

        GamePrefs.putString("skin_4","skin_3 @skin_3@Play as Jean@$\u00a02.00@USD");
        GamePrefs.putString("skin_5","skin_5 @skin_5@Play as Ranger Z.@$\u00a02.00@USD");
        GamePrefs.putString("skin_3","skin_4 @skin_4@Play as Punk.@$\u00a02.00@USD");

        GamePrefs.putString("unlock_world","unlock_world @unlock_world@Unlocks all the levels.@$\u00a02.00@USD");
        GamePrefs.putString("safe_landing","safe_landing @safe_landing@Upon performing stunt in air, biker land safe always.@$\u00a02.00@USD");

        // Runs off the calling thread so that startGame does not wait on the store;
        // StoreScreen.starPackScreen is refreshed from this thread too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                try {
                    IapProduct[] products= IapManager.getProductInfo(new String[] {
                            "medal_pack_1",
                            "medal_pack_2",
                            "medal_pack_3",
                            "medal_pack_4",
                            "medal_pack_5",
                            "medal_pack_6",
                            "medal_pack_7",
                            "unlock_world",
                            "combo_pack_1",
                            "combo_pack_2",
                            "combo_pack_3",
                            "remove_ads",
                            "stunt_crasher",
                            "double_medal",
                            "mega_sale",
                            "score_multiplier",
                            "skin_3",
                            "skin_5",
                            "skin_4",
                            "safe_landing",});

                    Log2.logGame("**IAP** IAP_PRODUCT  "+products.length+"   ");

                    for (i = 0; i < products.length; i++) {
                        // Assumes the store description splits into at least five '@' fields; a
                        // shorter one throws and stops the loop, leaving earlier products updated
                        // and later ones not.
                        String[] storeFields = products[i].getDescription().split("@");
                        String[] localFields = GamePrefs.getStringOr(products[i].productId,null).split("@");

                        // Keeps the local title, id and description and takes only the price and
                        // currency from the store. Example: a store entry ending "@€1.99@EUR"
                        // turns the remove_ads entry into "Remove Ads@Remove Ads@Remove all
                        // advertisements…@€1.99@EUR".
                        String description = new StringBuilder()
                                .append(localFields[0]).append("@")
                                .append(localFields[1]).append("@")
                                .append(localFields[2]).append("@")
                                .append(storeFields[3]).append("@")
                                .append(storeFields[4]).toString();

                        Logger.log("Product description added : "+description);
                        GamePrefs.putString(products[i].productId,description);
                    }
                    Log2.logGame("**IAP** Iap Caching successful  "+products.length+"   ");

                    // The star pack screen is refreshed only if it is open, so it can show the new
                    // prices.
                    if(StoreScreen.starPackScreen != null) {
                        Log2.logGame("**IAP** Iap Caching Refreshing successful ");
                        StoreScreen.starPackScreen.refresh();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    Log2.logGame("*-*- Error While refreshing IAP cache");

                }
            }
        }).start();


    }

}
