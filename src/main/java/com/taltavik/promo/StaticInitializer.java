/*
 * Puts the game's static state back to a known start in one fixed order: core services, prefs,
 * promo setup and config, then direct resets of static fields, then the screen and asset modules.
 * initializeAll is the single entry point. resetStaticFields rewrites fields of Game, Game2,
 * BikeConstants and Config to constants, and unloads the level-select start sound.
 */
package com.taltavik.promo;

import com.taltavik.core.Bitmap2;
import com.taltavik.core.GamePrefs;
import com.taltavik.core.GameContext;
import com.taltavik.core.Log2;
import com.taltavik.core.MusicTrack;
import com.taltavik.core.SoundEffect;
import com.taltavik.screens.Assets;
import com.taltavik.screens.BikeConstants;
import com.taltavik.screens.Config;
import com.taltavik.screens.Effects;
import com.taltavik.screens.Game;
import com.taltavik.screens.Game2;
import com.taltavik.screens.GameSounds;
import com.taltavik.screens.LevelSelectView2;
import com.taltavik.screens.MainMenuScreen;
import com.taltavik.screens.SaveMeView;
import com.taltavik.screens.SplashView;
import com.taltavik.screens.TileInfo;

public class StaticInitializer {

    /**
     * The numbered log markers 1 to 12 show how far the first group of steps got.
     */
    public static void initializeAll(){
        Log2.logGame("StaticInitializer.init()");
        Log2.logGame("1");
        GameContext.init();
        Log2.logGame("2");

        Log2.logGame("3");
        Bitmap2.initialize();
        Log2.logGame("4");
        MusicTrack.init();
        Log2.logGame("5");
        SoundEffect.resetCount();
        Log2.logGame("6");
        Log2.resetLogMask();
        Log2.logGame("7");
        GamePrefs.init();
        Log2.logGame("8");
        PromoSetup.init();
        Log2.logGame("9");
        Screen.init();
        Log2.logGame("10");
        PromoConfig.init();
        Log2.logGame("11");
        // Runs after PromoConfig.init and before Assets.init and the other module inits that
        // follow.
        resetStaticFields();
        Log2.logGame("12");




        Assets.init();
        Game.resetGameState();
        Game2.init();
        BikeConstants.init();
        Effects.init();
        SaveMeView.resetTries();
        GameSounds.init();
        TileInfo.init();
        Config.init();
        LevelSelectView2.resetState();
        SplashView.resetProgress();
        MainMenuScreen.resetStartScreen();

    }
    /**
     * Writes fixed defaults: for example, times become "00:00" and the scales become 1.
     */
    private static void resetStaticFields() {
        // Game static fields
        Game.pendingInputPoll = false;
        Game.gameOver = false;
        Game.menuMusic = null;
        Game.soundEnabled = true;
        Game.isPaused = false;
        Game.inMenu = true;
        Game.musicEnabled = true;
        Game.sfxEnabled = true;
        Game.menuMusicEnabled = true;
        Game.adsAvailable = true;

        //Game2 Static fields
        Game2.instance = null;

        //BikeConstants static fields
        BikeConstants.currentIndex = 0;
        BikeConstants.nextIndex = 0;
        BikeConstants.baseWidth = 80;
        BikeConstants.baseHeight = 80;
        BikeConstants.angle = 0.0f;

        //Config static fields
        Config.bestTime = "00:00";
        Config.currentTime = "00:00";
        Config.lastTime = "00:00";
        Config.timeScale = 1;
        Config.speedScale = 1;
        Config.timerEnabled = true;

        //level select View2 static fields
        if(LevelSelectView2.startSound != null) {
            // The sound is unloaded before the reference is dropped; when it is null, nothing
            // happens.
            LevelSelectView2.startSound.unload();
            LevelSelectView2.startSound = null;
        }
    }
}
