package com.taltavik.screens;

/**
 * The race's score: points for knocked-out rivals, pickups and finishes.
 */
public class ScoreKeeper {
    public int score;

    public static void addScore(int points) {
        Config.state.score += points;
    }
}
