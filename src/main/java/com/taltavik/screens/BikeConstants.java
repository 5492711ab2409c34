package com.taltavik.screens;

/**
 * The player's bike: its skin and the values the store upgrades.
 */
public class BikeConstants {
    /** The six riders; the name is also the folder of the skin's atlas. */
    public enum SkinType { SKIN_0, SKIN_1, SKIN_2, SKIN_3, SKIN_4, SKIN_5 }

    public static SkinType selectedSkin = SkinType.SKIN_0;
    /** Nitro bar capacity (store item 5). */
    public static int nitroCapacity;
    /** Nitro refilled per second (item 6). */
    public static float nitroRefillRate;
    /** Speed while the nitro burns (item 7). */
    public static int nitroBoost;
    /** Bike speed (item 23). */
    public static int bikeSpeed;
    /** Rivals' speed cap, and their speed under nitro. */
    public static int maxSpeed = 20;
    public static int nitroBoostSpeed = 28;
    public static int currentIndex, nextIndex;
    public static int baseWidth, baseHeight;
    public static float angle;

    public static void init() {
        nitroCapacity = DrivingAnimIds.nitroCapacities[0];
        nitroRefillRate = DrivingAnimIds.nitroRefillRates[0];
        nitroBoost = DrivingAnimIds.nitroBoosts[0];
        bikeSpeed = DrivingAnimIds.bikeSpeeds[0];
        selectedSkin = SkinType.SKIN_0;
    }
}
