package com.taltavik.screens;

import com.taltavik.GameDriver;
import com.taltavik.core.GamePrefs;
import com.taltavik.promo.Screen;

import com.taltavik.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {

    @After
    public void stopServer() {
        com.google.android.gms.ads.reward.RewardedVideoAd.skip = false;
        StubServer.stop();
    }
    GameDriver game;

    Config race() {
        return (Config) Screen.current;
    }

    /** Main menu, Survival, an owned skin (MAX, though David was bought last): the race runs its laps with MAX; the last lap line finishes it. */
    @Test
    public void survivalRaceEndsAtTheLastLapLine() throws Exception {
        game = new GameDriver();
        com.taltavik.store.StoreManager.applyItemLevel(1, 0);
        game.play(true);
        java.util.List<String> read = new java.util.ArrayList<>();
        com.badlogic.gdx.Files files = com.badlogic.gdx.Gdx.files;
        com.badlogic.gdx.Gdx.files = new com.badlogic.gdx.Files(null) {
            public com.badlogic.gdx.files.FileHandle internal(String path) {
                read.add(path);
                return files.internal(path);
            }
        };
        game.tap(200, 160);
        game.until(() -> Screen.current instanceof Config, 600);
        assertEquals(602, Config.levelId);
        assertEquals("0", GamePrefs.getStringOr("PLAYER_SKIN_STORAGE", null));
        assertTrue(read.toString(), read.contains("Images/GameObjects/player/SKIN_0/skeleton.atlas"));
        game.until(() -> Game2.finished, 4000);
        assertEquals(Game2.totalLaps + 1, Game2.lapCount);
        assertEquals("Finish", race().banner);
        assertTrue(Integer.parseInt(GamePrefs.getStringOr("topScore", "0")) > 0);
        game.until(() -> Screen.current instanceof MainMenuScreen, 600);
    }

    /** Career: the skin pick leads to level select; a level's Play starts it; the finish saves its time and unlocks the next. */
    @Test
    public void careerLevelFromLevelSelectSavesItsResult() throws Exception {
        game = new GameDriver();
        game.play(false);
        game.tap(200, 160);
        game.until(() -> Screen.current instanceof LevelSelectView2, 600);
        game.tap(90, 100);
        game.pause(300);
        game.tap((int) LevelSelectView.playPos.x + 5, (int) LevelSelectView.playPos.y + 5);
        game.until(() -> Screen.current instanceof Config, 600);
        assertEquals(1, Config.levelId);
        game.until(() -> Game2.finished, 3000);
        assertEquals("Finish", race().banner);
        assertTrue(Integer.parseInt(GamePrefs.getStringOr("best1", "0")) > 0);
        assertEquals('4', Game2.levelData.charAt(2));
        assertEquals('4', GamePrefs.getStringOr("s0", "").charAt(2));
    }

    /** Survival from the menu with the rivals' dice fixed. */
    Config survival() throws Exception {
        game = new GameDriver();
        game.play(true);
        com.taltavik.core.GameContext.context.random = new java.util.Random(7);
        game.tap(200, 160);
        game.until(() -> Screen.current instanceof Config, 600);
        return race();
    }

    /** Rivals start, drive, change lanes, do stunts and crash; one that runs into the player is knocked out and scores. */
    @Test
    public void rivalsDriveChangeLanesStuntAndCrash() throws Exception {
        Config c = survival();
        java.util.Set<String> seen = new java.util.TreeSet<>();
        for (int f = 0; f < 400; f++) {
            game.frames(1);
            for (BikerAI b : c.bikers) {
                int a = b.animation.currentAnimation;
                if (b.speed > 5) seen.add(b.id + " drives");
                seen.add(b.id + " lane " + b.lane);
                if (b.spinOut || b.wrecked) seen.add("crash");
                if (a == DrivingAnimIds.animStunt1 || a == DrivingAnimIds.animStunt2 || a == DrivingAnimIds.animStunt3
                        || a == DrivingAnimIds.animStunt4 || a == DrivingAnimIds.animJumpStunt4PartA) seen.add("stunt");
            }
        }
        assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("312 drives", "313 drives", "314 drives", "crash", "stunt",
                "312 lane 1", "312 lane 2", "313 lane 2", "313 lane 3", "314 lane 3", "314 lane 4")));

        assertSame(c, Screen.current);
        BikerAI[] rivals = new BikerAI[1];
        game.until(() -> {
            for (BikerAI b : c.bikers) if (b.speed > 5 && !b.spinOut && !b.wrecked) rivals[0] = b;
            return rivals[0] != null;
        }, 600);
        BikerAI rival = rivals[0];
        int score = Config.state.score;
        rival.position.x = c.player.position.x - 20;
        rival.setTargetLane(c.player.lane);
        game.frames(2);
        assertTrue(rival.spinOut);
        assertTrue(Config.state.score >= score + DrivingAnimIds.knockoutBonus * DrivingAnimIds.scoreMultiplier);

        // a rider built for lane 3 starts in it; its wreck on screen stops its passing sound
        BikerAI built = new BikerAI(c, 3, 1);
        assertEquals(3, built.lane);
        GameSounds.play(DrivingAnimIds.soundBikePassed);
        built.wreck();
        assertFalse(GameSounds.isPlaying(DrivingAnimIds.soundBikePassed));
    }

    /** In lane 3 the boost pad speeds the player up and the lap line counts (rivals stay on the road through the lap change); in lane 1 the speed breaker crashes it. */
    @Test
    public void breakersAndPadsChangeSpeedAndLapsCount() throws Exception {
        Config c = survival();
        game.until(() -> c.player.boosting, 600);
        game.frames(20);
        assertTrue(c.player.speed > c.player.topSpeed());
        game.until(() -> Game2.lapCount == 1, 600);
        c.bikers[0].position.x = c.player.position.x + 900;
        game.until(() -> {
            for (BikerAI b : c.bikers) assertTrue(b.id + " y " + b.position.y, b.position.y < Screen.screenHeight);
            return !Game2.lapShown && c.player.speed > 10;
        }, 600);
        game.tap(200, (int) c.player.position.y - 80);
        game.tap(200, (int) c.player.position.y - 80);
        assertEquals(1, c.player.targetLane);
        game.until(() -> c.player.wrecked, 600);
        assertEquals(0, c.player.speed, 0);
    }

    /** After a crash: 350 medals revive, a rewarded video revives, going back ends the race; a video asked for but not watched revives nothing later. */
    @Test
    public void saveMeRevivesByMedalsOrVideoAndBackEndsTheRace() throws Exception {
        Config c = survival();
        Effects.addFruits(400);
        game.tap(200, (int) c.player.position.y - 80);
        game.tap(200, (int) c.player.position.y - 80);
        game.until(() -> c.saveMe != null, 600);
        game.tap(510, 340);
        game.until(() -> c.player.started, 300);
        assertNull(c.saveMe);
        assertEquals(50, Effects.getFruitCount());

        game.until(() -> c.saveMe != null, 1200);
        // the first asks may only start the video's download
        for (int i = 0; i < 10 && !c.player.started; i++) {
            game.tap(290, 340);
            game.pause(1000);
        }
        assertTrue(c.player.started);
        assertNull(c.saveMe);

        game.until(() -> c.saveMe != null, 1200);
        // the video asked for is not watched to its end (or none is ready); the race is left
        com.google.android.gms.ads.reward.RewardedVideoAd.skip = true;
        game.tap(290, 340);
        game.until(() -> Game.pendingAdAction == 2, 300);
        game.tap(150, 90);
        game.until(() -> Screen.current instanceof MainMenuScreen, 600);
        // once a skipped video has closed, the menu's video pays 50 medals
        game.frames(200);
        com.google.android.gms.ads.reward.RewardedVideoAd.skip = false;
        int medals = Effects.getFruitCount();
        int tries = SaveMeView.saveMeTries;
        game.waitFor(() -> com.taltavik.riextensions.admanager.AdManager.isDownloaded("video1")
                || com.taltavik.riextensions.admanager.AdManager.isDownloaded("video2"), 30000);
        // a tap may come as the menu is rebuilt after an ad closes, or find a video spent by the other
        // spot's show (both hold the one AdMob video): nothing plays then, so ask again
        for (int i = 0; i < 10 && Effects.getFruitCount() == medals; i++) {
            game.tap(80, 432);
            game.pause(1500);
            game.frames(150);
        }
        assertEquals(medals + 50, Effects.getFruitCount());
        assertEquals(tries, SaveMeView.saveMeTries);
    }

    /** Back leaves the race: the "start" interstitial shows first, the menu follows when it closes. */
    @Test
    public void backLeavesTheRaceThroughTheInterstitial() throws Exception {
        survival();
        game.waitFor(() -> com.taltavik.ads.AdManager.isAdReady("start") || com.taltavik.ads.AdManager.isAdReady("middle"), 5000);
        game.back();
        assertNull(Screen.current);
        game.until(() -> Screen.current instanceof MainMenuScreen, 600);
    }
}
