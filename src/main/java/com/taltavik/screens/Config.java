package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.GamePrefs;
import com.taltavik.core.Log2;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Camera;
import com.taltavik.promo.Screen;
import com.taltavik.promo.TileMap;

import java.util.ArrayList;

/**
 * The race (view 200): the level's map, the player, three rivals and the entities the map spawns
 * (lap line, speed breakers, boost pads). Career races a level chosen in level select; Survival
 * (nextScreenId 602) runs the endless map.
 */
public class Config extends BaseScreen {
    /** 601 Career, 602 Survival: chosen in the main menu, read after the skin pick. */
    public static int nextScreenId;
    /** The level raced; 602 for Survival. */
    public static int levelId;
    /** Zoom of the map drawing. */
    public static float scale = 1;
    public static ScoreKeeper state = new ScoreKeeper();
    public static String bestTime = "00:00", currentTime = "00:00", lastTime = "00:00";
    public static float timeScale = 1, speedScale = 1;
    public static boolean timerEnabled = true;

    static final int MAP_ROWS = 8, GROUND_ROW = 6, BANNER_FRAMES = 120, END_FRAMES = 180;

    public TileMap map;
    public PlayerBike player;
    public BikerAI[] bikers;
    /** Lane changes refused (no lane above / below). */
    public boolean downBlocked, upBlocked;
    SaveMeView saveMe;
    String banner;
    private int bannerFrames;
    private int raceFrames;
    /** Frames left before leaving a race that is over; -1 while it runs. */
    private int endFrames = -1;

    public static void init() {
        nextScreenId = 0;
        levelId = 0;
        scale = 1;
        state = new ScoreKeeper();
    }

    public Config() {
        viewId = 200;
        Game2.resetRace();
        state.score = 0;
        Camera.reset();
        boolean survival = nextScreenId == 602;
        levelId = survival ? 602 : Game2.level;
        Assets.loadGameplayAssets();
        GameSounds.loadAll();

        String path = survival ? "Levels/survival.txt" : "Levels/career.txt";
        map = new TileMap(this, mapColumns(path), MAP_ROWS);
        map.loadMap(path);
        Game2.layer = MAP_ROWS;

        float groundY = GROUND_ROW * TileMap.tileSize;
        player = new PlayerBike(this, Game.percentOfScreenWidth(25), groundY);
        bikers = new BikerAI[3];
        for (int i = 0; i < bikers.length; i++) {
            bikers[i] = new BikerAI(this, i + 1, i);
            bikers[i].position.set(Game.percentOfScreenWidth(15 + 15 * i), groundY - 60);
            bikers[i].setTargetLane(i + 1);
            bikers[i].reset();
        }
        player.startDriving();
        GameSounds.playUnlessMuted(DrivingAnimIds.soundEngineStart);
        Log2.logGame("race: level " + levelId + ", laps " + Game2.totalLaps);
    }

    /** Columns of a map file: the number of ids on its first line. */
    private static int mapColumns(String path) {
        return com.taltavik.core.TextAssets.readText(path).split("\n")[0].split(",").length;
    }

    @Override
    public void update(float dt) {
        if (endFrames > 0 && --endFrames == 0) {
            exitToMenu();
            return;
        }
        if (bannerFrames > 0) bannerFrames--;
        if (saveMe != null) {
            saveMe.update();
            if (player.started) saveMe = null;
            return;
        }
        player.update(dt);
        if (player.isStopped() && Game2.lapShown && !Game2.finished) nextLap();
        upBlocked = player.targetLane == 1;
        downBlocked = player.targetLane == 4;

        int before = map.scrollX;
        map.scroll(player.velocity.x, 0);
        Gameplay.scrollSpeedX = map.scrollX - before;
        Gameplay.scrollSpeedY = 0;
        Camera.isAtEnd = map.scrollX >= map.pixelWidth - Screen.screenWidth;

        for (BikerAI b : bikers) b.update(dt);
        updateEntities(dt);
        collide();
        if (endFrames < 0) {
            raceFrames++;
            currentTime = formatTime(raceFrames / 60);
        }
    }

    /** Updates the map's entities, removing those that ask for it; a map restart drops them all. */
    private void updateEntities(float dt) {
        ArrayList<AnimationEventListener> list = new ArrayList<AnimationEventListener>(Camera.entities);
        for (AnimationEventListener e : list) {
            Camera.removeRequested = false;
            e.update(dt);
            if (Camera.removeRequested) {
                e.deactivate();
                Camera.entities.remove(e);
            }
            if (Camera.resetRequested) break;
        }
        Camera.removeRequested = false;
        if (Camera.resetRequested) Camera.reset();
    }

    /** Riders meet breakers and pads in their own lanes, and each other in the same lane. */
    private void collide() {
        AnimationEventListener[] riders = {player, bikers[0], bikers[1], bikers[2]};
        for (AnimationEventListener r : riders) {
            for (AnimationEventListener e : new ArrayList<AnimationEventListener>(Camera.entities)) {
                boolean inLane = r.lane == e.laneType || (e.id == 315 && r.lane == e.laneTypeAlt);
                if ((e.id == 315 || e.id == 316) && inLane && r.bounds.overlapsX(e.bounds) && !hit(r, e)) {
                    r.onCollision(e);
                }
            }
        }
        for (int i = 0; i < riders.length; i++) {
            for (int j = i + 1; j < riders.length; j++) {
                if (riders[i].lane == riders[j].lane && riders[i].bounds.overlapsX(riders[j].bounds)) {
                    riders[i].onCollision(riders[j]);
                    riders[j].onCollision(riders[i]);
                }
            }
        }
    }

    private final ArrayList<Object> hits = new ArrayList<Object>();

    /** The player meets each breaker or pad once; rivals judge repeated contact themselves. */
    private boolean hit(AnimationEventListener rider, AnimationEventListener e) {
        if (rider != player) return false;
        if (hits.contains(e)) return true;
        hits.add(e);
        return false;
    }

    private void nextLap() {
        Game2.lapShown = false;
        map.restartMap();
        Camera.reset();
        hits.clear();
        Gameplay.scrollSpeedX = 0;
        player.startDriving();
    }

    @Override
    public void draw(PolygonSpriteBatch g) {
        Bitmap2.drawRectOpaque(g, 0, 0, Screen.screenWidth, Screen.screenHeight, 120, 190, 255);
        map.drawAtCenter(g, Screen.screenWidth, Screen.screenHeight);
        for (AnimationEventListener e : Camera.entities) e.render(g);
        for (BikerAI b : bikers) b.render(g);
        player.render(g);
        Game.gameplayFont.drawText("Lap " + Math.max(1, Math.min(Game2.lapCount + 1, Game2.totalLaps)) + "/" + Game2.totalLaps
                + "  " + currentTime + "  Score " + state.score, g, 10, 10);
        if (bannerFrames > 0) {
            Game.gameplayFont.drawText(banner, g, Screen.screenWidth / 2 - Game.gameplayFont.getStringWidth(banner) / 2, Screen.screenHeight / 3);
        }
        if (saveMe != null) saveMe.render(g);
    }

    /** Shows a banner over the race for two seconds. */
    public void showText(String text) {
        banner = text;
        bannerFrames = BANNER_FRAMES;
        Log2.logGame("banner: " + text);
    }

    /** The last lap line was crossed: the result is saved and the race left after a while. */
    public void finishLap() {
        endFrames = END_FRAMES;
        lastTime = currentTime;
        int seconds = raceFrames / 60;
        if (levelId == 602) {
            if (state.score > Game.topScore) Game.saveTopScore(state.score);
            return;
        }
        int best = Integer.parseInt(GamePrefs.getStringOr("best" + levelId, "0"));
        if (best == 0 || seconds < best) {
            GamePrefs.putString("best" + levelId, "" + seconds);
            best = seconds;
        }
        bestTime = formatTime(best);
        int next = levelId + 1;
        if (next < Game2.levelData.length() && Game2.levelData.charAt(next) == '0') {
            Game2.levelData.setCharAt(next, '4');
            GamePrefs.putString("s" + next / 10, levelState(next));
        }
        if (next > Game.lastUnlockedLevel) Game.saveLastUnlockLevel(next);
    }

    static String formatTime(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The player's crash animation ended: offer the save-me. */
    void onPlayerCrashed() {
        saveMe = new SaveMeView(Screen.screenWidth / 2, Screen.screenHeight / 2, this);
    }

    /** The save-me was refused or could not be paid: the race is lost. */
    public void endGame() {
        saveMe = null;
        showText("Game Over");
        GameSounds.stopAll();
        endFrames = END_FRAMES;
    }

    public void exitToMenu() {
        endFrames = -1;
        Game.pendingAdAction = -1;
        Game.changeView(201);
    }

    /** Survival checkpoint tile (309). */
    public void triggerTile(int column) {
        ScoreKeeper.addScore(10);
    }

    /** Pickup tile (187). */
    public void collectItem(int column) {
        ScoreKeeper.addScore(1);
    }

    /** The group of ten level states that holds level index, as saved under "s" + index / 10. */
    public static String levelState(int index) {
        int start = index / 10 * 10;
        return Game2.levelData.substring(start, Math.min(start + 10, Game2.levelData.length()));
    }

    /** Unlocks every level (store item "unlock_world"). */
    public static void unlockWorld() {
        for (int i = 1; i < Game2.levelData.length(); i++) {
            if (Game2.levelData.charAt(i) == '0') Game2.levelData.setCharAt(i, '4');
        }
        for (int group = 0; group * 10 < Game2.levelData.length(); group++) {
            GamePrefs.putString("s" + group, levelState(group * 10));
        }
    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {
        if (saveMe != null) {
            saveMe.onTouch(x, y);
        } else if (endFrames < 0) {
            player.changeLane(y < player.position.y ? -1 : 1);
        }
    }

    @Override
    public void onBackPressed() {
        exitToMenu();
    }

    @Override
    public void dispose() {
        GameSounds.unloadAll();
        Camera.reset();
        for (BikerAI b : bikers) b.deactivate();
        map.dispose();
    }
}
