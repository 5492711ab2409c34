package com.taltavik.screens;

/**
 * The map's scroll of the current frame: every race entity moves back by this step to stay on its
 * tile.
 */
public class Gameplay {
    public static int scrollSpeedX, scrollSpeedY;
}
