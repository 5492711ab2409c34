package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.promo.Point;

/**
 * One level cell of level select. Its state digit (Game2.levelData) is 0 for no progress, 4 for
 * bought or played without stars, 1 to 3 for the stars won. Levels up to Game.lastUnlockedLevel
 * are open whatever their digit.
 */
public class LevelItem {
    /** Locked cell; its size spaces the grid. */
    public static Bitmap2 lockedImage;
    /** Empty and filled star. */
    public static Bitmap2[] starImages;
    /** Unlocked cell background; its size is the tap area. */
    public static Bitmap2 cellImage;
    /** Frame of the next level, the one that can be bought. */
    public static Bitmap2 unlockedImage;
    public static Bitmap2 starFilledImage;
    public static Bitmap2 starEmptyImage;

    public Point position;
    public byte levelNumber;
    public boolean locked;
    private byte state;

    public static void loadImages() {
        lockedImage = new Bitmap2("/Images/GUI/LevelSelectView/locked.png");
        cellImage = new Bitmap2("/Images/GUI/LevelSelectView/cell.png");
        unlockedImage = new Bitmap2("/Images/GUI/LevelSelectView/unlocked.png");
        starFilledImage = new Bitmap2("/Images/GUI/LevelSelectView/star_filled.png");
        starEmptyImage = new Bitmap2("/Images/GUI/LevelSelectView/star_empty.png");
        starImages = new Bitmap2[]{starEmptyImage, starFilledImage};
    }

    public static void releaseImages() {
        Bitmap2.disposeAll(new Bitmap2[]{lockedImage, cellImage, unlockedImage, starFilledImage, starEmptyImage});
        lockedImage = cellImage = unlockedImage = starFilledImage = starEmptyImage = null;
        starImages = null;
    }

    public LevelItem(Point position, byte levelNumber, byte levelState) {
        this.position = position;
        this.levelNumber = levelNumber;
        setStars(levelState);
    }

    public void setStars(byte levelState) {
        state = levelState;
        locked = levelState == 0 && levelNumber > Game.lastUnlockedLevel;
    }

    /** Moves the cell by dx while the page slides. */
    public void update(float dx) {
        position.x += dx;
    }

    /** Puts the cell on a whole pixel once a slide has ended. */
    public void snapToTarget() {
        position.x = Math.round(position.x);
    }

    /** Cells off the screen are skipped. */
    public void draw(PolygonSpriteBatch g, int index) {
        if (position.x + cellImage.getWidth() < 0 || position.x > com.taltavik.promo.Screen.screenWidth) {
            return;
        }
        if (locked) {
            Bitmap2.drawAtFloat(g, LevelSelectView2.unlockedLevel + 1 == levelNumber ? unlockedImage : lockedImage, position.x, position.y);
            return;
        }
        Bitmap2.drawAtFloat(g, cellImage, position.x, position.y);
        String number = String.valueOf(levelNumber);
        Game.gameplayStrokeFont.drawText(number, g, position.x + (cellImage.getWidth() - Game.gameplayStrokeFont.getStringWidth(number)) / 2f, position.y + 4);
        int stars = state == 4 ? 0 : state;
        for (int i = 0; i < 3; i++) {
            Bitmap2 star = starImages[i < stars ? 1 : 0];
            Bitmap2.drawAtFloat(g, star, position.x + cellImage.getWidth() * (i + 1) / 4f - star.getWidth() / 2f, position.y + cellImage.getHeight() - star.getHeight());
        }
    }

    public void dispose() {
        position = null;
    }
}
