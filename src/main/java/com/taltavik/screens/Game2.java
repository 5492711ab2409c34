package com.taltavik.screens;

import com.taltavik.core.GamePrefs;

/**
 * The level and race under way: mode, level, laps and their state, and the saved level states.
 */
public class Game2 {
    public static final int defaultMode = 1;
    /** defaultMode for Career levels; Survival (setMode(0)) lets the map run on without end. */
    public static int currentMode = defaultMode;
    /** One state digit per level, index 1-60 ('0' locked, '4' unlocked, ...). */
    public static StringBuilder levelData;
    public static int level = 1;
    public static int totalLaps = 1;
    public static int lapCount;
    public static boolean finished;
    public static boolean lapShown;
    public static String lapText = "Lap", finishText = "Finish";
    public static boolean soundsMuted;
    /** Target times in seconds for three, two and one star, and the level's best time. */
    public static int goldTime, silverTime, bronzeTime, bestTime;
    public static int saveMeCount;
    public static int playerCount = 1;
    public static int lives = 1;
    /** Map row (1-based) repeated below the map. */
    public static int layer = 1;
    public static Game2 instance;

    public static void init() {
        currentMode = defaultMode;
        level = 1;
        totalLaps = 1;
        resetRace();
    }

    /** Clears the state of the race about to start. */
    public static void resetRace() {
        lapCount = 0;
        finished = false;
        lapShown = false;
        soundsMuted = false;
        saveMeCount = 0;
    }

    /** Career: picks the level shown in the level panel and started by its Play button. */
    public static void startLevel(int levelNumber) {
        currentMode = defaultMode;
        level = levelNumber;
        totalLaps = levelNumber == 1 ? 1 : 2 + levelNumber % 2;
        goldTime = 20 * totalLaps;
        silverTime = 25 * totalLaps;
        bronzeTime = 30 * totalLaps;
        bestTime = Integer.parseInt(GamePrefs.getStringOr("best" + levelNumber, "0"));
    }

    public static void setMode(int mode) {
        currentMode = mode;
        if (mode != defaultMode) {
            totalLaps = 3;
        }
    }
}
