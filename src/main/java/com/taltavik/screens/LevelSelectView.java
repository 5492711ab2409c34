/*
 * Draws a level-select panel that slides in from the right edge of the screen. load fetches the
 * images and fonts, init places every element relative to center, and update eases center.x toward
 * centerTarget.x and then calls layout to shift every element sideways to match. show fills the
 * text from Game2 and moves the target onscreen, hide moves it back offscreen, and the play button
 * pulses in scale meanwhile. All state is static, so load must run before init, and init before
 * update, render, show or hide. unload disposes the images and nulls the fields, so load and init
 * must both run again afterwards.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.promo.Point;
import com.taltavik.promo.Screen;
import com.taltavik.promo.TextRenderer;
import com.taltavik.promo.Utils;

class LevelSelectView{

	protected static Point bronzeTextPos;
	protected static Point bestTimeTextPos;
	protected static Point lapsLabelPos;
	/**
	 * Set the first time a fast pulse finishes shrinking to 0.8; init and unload clear it.
	 */
	public static boolean levelChosen;
	protected static int scoreRowY;
	/**
	 * Step by which approach moves pulseScale on each update. init sets 0.01 and setFastPulse sets
	 * 0.05, and the faster value stays in place after the fast pulse ends.
	 */
	static float pulseSpeed;
	protected static boolean isVisible;
	public static Point center;
	public static Point centerTarget;
	protected static Bitmap2 topImage;
	protected static Point topPos;
	protected static Bitmap2 middleImage;
	protected static Point middlePos;
	protected static Bitmap2 playImage;
	protected static Point playPos;
	protected static Bitmap2 starImage;
	protected static Point[] starPos;
	protected static Point timeIconLeftPos;
	protected static Bitmap2 timeIcon;
	protected static Point timeIconCenterPos;
	protected static Point timeIconBottomPos;
	protected static Point timeIconRightPos;
	protected static TextRenderer levelFont;
	protected static TextRenderer scoreFont;
	protected static float starRowY;
	protected static float timeRowY;
	protected static Point levelTitlePos;
	protected static String levelTitle = "Level 1";
	protected static String goldText = "100";
	protected static Point goldTextPos;
	protected static String silverText = "100";
	protected static Point silverTextPos;
	protected static String bronzeText = "100";
	protected static String bestTimeText = "100";
	static float pulseScale = 1.0f;
	static float pulseTarget = 1.1f;

	public static void update(){
		// Only x eases, with factor 0.1. show and hide both give centerTarget a y of 0, so the
		// panel only ever moves sideways.
		center.x = Utils.lerp(center.x, centerTarget.x, 0.1f);
		pulseScale = Utils.approach(pulseScale, pulseTarget, pulseSpeed);
		layout();

		// Pulse Checks
		if (pulseTarget == 1.2f && pulseScale == pulseTarget)
		{
			// The idle cycle swings between 1.1 and 0.9. setFastPulse aims at 1.2; reaching it
			// turns toward 0.8, and reaching 0.8 calls stopPulse, which returns to the 0.9/1.1
			// cycle. Each branch fires only on the update where pulseScale equals its target
			// exactly.
			pulseTarget = 0.8f;
		}
		else if (pulseTarget == 0.8f && pulseScale == pulseTarget)
		{
			// If levelChosen is already set, stopPulse changes nothing, so the target stays at 0.8
			// and the button holds that scale.
			stopPulse();
		}
		else if (pulseTarget == 1.1f && pulseScale == pulseTarget)
		{
			pulseTarget = 0.9f;
		}
		else if (pulseTarget == 0.9f && pulseScale == pulseTarget)
		{
			pulseTarget = 1.1f;
		}
	}

	private static void stopPulse() {
		if (!levelChosen){
			levelChosen = true;
			pulseTarget = 0.9f;
		}
	}

	public static void render(PolygonSpriteBatch g) {
		Bitmap2.drawAtFloat(g, topImage, topPos.x, topPos.y);
		Bitmap2.drawAtFloat(g, middleImage, middlePos.x, middlePos.y);
		Bitmap2.drawScaledAt(g, playImage, playPos.x, playPos.y, playImage.getWidth() / 2, playImage.getHeight() / 2, 0, pulseScale, pulseScale);

		for (int i = 0; i < starPos.length; i++){
			Bitmap2.drawAtFloat(g, starImage, starPos[i].x, starPos[i].y);
		}

		Bitmap2.drawAtFloat(g, timeIcon, timeIconLeftPos.x, timeIconLeftPos.y);
		Bitmap2.drawAtFloat(g, timeIcon, timeIconCenterPos.x, timeIconCenterPos.y);
		Bitmap2.drawAtFloat(g, timeIcon, timeIconRightPos.x, timeIconRightPos.y);
		Bitmap2.drawAtFloat(g, timeIcon, timeIconBottomPos.x, timeIconBottomPos.y);

		levelFont.drawText(levelTitle, g, levelTitlePos.x, levelTitlePos.y);

		scoreFont.drawText(silverText, g, silverTextPos.x, silverTextPos.y);
		scoreFont.drawText(bronzeText, g, bronzeTextPos.x, bronzeTextPos.y);
		scoreFont.drawText(goldText, g, goldTextPos.x, goldTextPos.y);

		// On level 1, "Tutorial" is drawn in place of the lap count, at the position that init and
		// layout compute from the width of the "Laps: " text.
		if (Game2.level == 1)
            Game.scoreFont.drawText("Tutorial", g, lapsLabelPos.x, lapsLabelPos.y);

		else
            Game.scoreFont.drawText("Laps: " + Game2.totalLaps, g, lapsLabelPos.x, lapsLabelPos.y);

		scoreFont.drawText(bestTimeText, g, bestTimeTextPos.x, bestTimeTextPos.y);
	}

	public static void load() throws java.io.IOException {
		topImage = new Bitmap2("/Images/GUI/LevelSelectView/top.png");
		middleImage = new Bitmap2("/Images/GUI/LevelSelectView/middle.png");
		playImage = new Bitmap2("/Images/GUI/LevelSelectView/play.png");
		starImage = new Bitmap2("/Images/GUI/LevelSelectView/star.png");
		timeIcon = new Bitmap2("/Images/GUI/LevelSelectView/time_icon.png");
		// Owned by this class and disposed in releaseImages.
		levelFont = new TextRenderer("/Images/GUI/LevelSelectView/fonts");
		// This is the same object as Game.bestTimeFont, so releaseImages leaves that shared font
		// loaded.
		scoreFont = Game.bestTimeFont;
	}

	public static void init(){
		isVisible = false;
		levelChosen = false;
		pulseScale = 1.0f;
		pulseTarget = 1.1f;
		pulseSpeed = .01f;
		// Puts the top image's left edge exactly at screenWidth, so the panel starts offscreen.
		// For example, with a screen width of 1280 and an image width of 400, center.x is 1480 and
		// topPos.x is 1280. centerTarget is a copy of center, so nothing moves until show.
		center = new Point((Screen.screenWidth + topImage.getWidth() / 2), 0);
		centerTarget = new Point(center);
		topPos = new Point(center.x - topImage.getWidth() / 2, center.y + 10);
		middlePos = new Point(center.x - middleImage.getWidth() / 2, topPos.y + topImage.getHeight() + 10);
		playPos = new Point(center.x - playImage.getWidth() / 2, middlePos.y + middleImage.getHeight() + 10);

		// The title sits 10% of the top image's height below topPos.y and is centered by its
		// string width.
		levelTitlePos = new Point(center.x - levelFont.getStringWidth(levelTitle)/2, topPos.y + topImage.getHeight() * 10 /100);

		starRowY = topPos.y + topImage.getHeight() * 33 /100;
		starPos = new Point[] { null, null, null };
		starPos[1] = new Point(center.x - starImage.getWidth() / 2, starRowY);
		// Stars, time icons and score texts share three columns: one a quarter of the top image's
		// width left of center.x, one at center.x, and one a quarter right of it. With a width of
		// 400 and center.x at 1000, the stars center on 900, 1000 and 1100.
		starPos[0] = new Point(center.x - topImage.getWidth() / 4 - starImage.getWidth() / 2, starRowY);
		starPos[2] = new Point(center.x + topImage.getWidth() / 4 - starImage.getWidth() / 2, starRowY);

		// The time and score rows are 63% and 75% of topImage's height, with no topPos.y added.
		// Each element is centered vertically on its row by subtracting half its height or half
		// the line height.
		timeRowY = topImage.getHeight() * 63 /100;
		timeIconLeftPos = new Point(center.x - topImage.getWidth() / 4 - timeIcon.getWidth() / 2, timeRowY - timeIcon.getHeight() / 2);
		timeIconCenterPos = new Point(center.x - timeIcon.getWidth() / 2, timeRowY - timeIcon.getHeight() / 2);
		timeIconRightPos = new Point(center.x + topImage.getWidth() / 4 - timeIcon.getWidth() / 2, timeRowY - timeIcon.getHeight() / 2);

		scoreRowY = topImage.getHeight() * 75 / 100;
		goldTextPos = new Point(center.x - topImage.getWidth() / 4 - scoreFont.getStringWidth(goldText) / 2, scoreRowY - scoreFont.getLineHeight() / 2);
		silverTextPos = new Point(center.x - scoreFont.getStringWidth(silverText) / 2, scoreRowY - scoreFont.getLineHeight() / 2);
		bronzeTextPos = new Point(center.x + topImage.getWidth() / 4 - scoreFont.getStringWidth(bronzeText) / 2, scoreRowY - scoreFont.getLineHeight() / 2);

		// The laps row sits 25 px below the score row. It is centered using the width of "Laps: N"
		// measured with Game.scoreFont, which is also the font render uses for it.
		scoreRowY += 25;
		lapsLabelPos = new Point(center.x - Game.scoreFont.getStringWidth("Laps: " + Game2.totalLaps) / 2, scoreRowY - Game.scoreFont.getLineHeight() / 2);

		// The bottom row is 60% of the way down the middle image. The time icon centers a quarter
		// width left of center and the best time a quarter width right.
		float bottomRowY = (middlePos.y + middleImage.getHeight() * 60 / 100);

		timeIconBottomPos = new Point(center.x - middleImage.getWidth() / 4 - timeIcon.getWidth() / 2, bottomRowY - timeIcon.getHeight() / 2);
		bestTimeTextPos = new Point(center.x + middleImage.getWidth() / 4 - scoreFont.getStringWidth(bestTimeText) / 2, bottomRowY - scoreFont.getLineHeight() / 2);
	}

	private static void layout(){
		// The top, middle and play images get both coordinates recomputed; since center.y never
		// changes, only their x moves.
		topPos.set(center.x - topImage.getWidth() / 2, center.y + 10);
		middlePos.set(center.x - middleImage.getWidth() / 2, topPos.y + topImage.getHeight() + 10);
		playPos.set(center.x - playImage.getWidth() / 2, middlePos.y + middleImage.getHeight() + 10);

		// The text elements keep the y values from init and are re-centered on x using the current
		// string widths. After show's refreshText replaces the default "100" strings, their x
		// positions are corrected on the next update.
		levelTitlePos.set(center.x - levelFont.getStringWidth(levelTitle)/2, levelTitlePos.y);

		starPos[1].set(center.x - starImage.getWidth() / 2, starRowY);
		starPos[0].set(center.x - topImage.getWidth() / 4 - starImage.getWidth() / 2, starRowY);
		starPos[2].set(center.x + topImage.getWidth() / 4 - starImage.getWidth() / 2, starRowY);

		timeIconLeftPos.set(center.x - topImage.getWidth() / 4 - timeIcon.getWidth() / 2, timeRowY - timeIcon.getHeight() / 2);
		timeIconCenterPos.set(center.x - timeIcon.getWidth() / 2, timeRowY - timeIcon.getHeight() / 2);
		timeIconRightPos.set(center.x + topImage.getWidth() / 4 - timeIcon.getWidth() / 2, timeRowY - timeIcon.getHeight() / 2);

		goldTextPos.set(center.x - topImage.getWidth() / 4 - scoreFont.getStringWidth(goldText) / 2, goldTextPos.y);
		silverTextPos.set(center.x - scoreFont.getStringWidth(silverText) / 2, silverTextPos.y);
		bronzeTextPos.set(center.x + topImage.getWidth() / 4 - scoreFont.getStringWidth(bronzeText) / 2, bronzeTextPos.y);

		lapsLabelPos.set(center.x - Game.scoreFont.getStringWidth("Laps: " + Game2.totalLaps) / 2, lapsLabelPos.y);

		timeIconBottomPos.set(center.x - middleImage.getWidth() / 4 - timeIcon.getWidth() / 2, timeIconBottomPos.y);
		bestTimeTextPos.set(center.x + middleImage.getWidth() / 4 - scoreFont.getStringWidth(bestTimeText) / 2, bestTimeTextPos.y);
	}

	public static void unload() {
		releaseImages();

		// These values differ from init's, but init overwrites all of them before the panel is
		// used again.
		pulseScale = 1.0f;
		pulseTarget = 1.0f;
		pulseSpeed = .1f;
		levelChosen = false;
		isVisible = false;

		topImage = null;
		middleImage = null;
		playImage = null;
		starImage = null;
		timeIcon = null;
		levelFont = null;
		scoreFont = null;
		center = null;
		centerTarget = null;
		topPos = null;
		middlePos = null;
		playPos = null;
		starPos = null;
		timeIconLeftPos = null;
		timeIconCenterPos = null;
		timeIconRightPos = null;
		timeIconBottomPos = null;
		levelTitlePos = null;
		goldTextPos = null;
		silverTextPos = null;
		bronzeTextPos = null;
		lapsLabelPos = null;
		bestTimeTextPos = null;
	}

	private static void releaseImages() {
		// Needs the objects created by load; if any field is null, the call throws
		// NullPointerException.
		topImage.dispose();
		middleImage.dispose();
		playImage.dispose();
		starImage.dispose();
		timeIcon.dispose();
		levelFont.dispose();
	}

	public static void show()
	{
		isVisible = true;
		refreshText();
		// Places the top image's right edge at screenWidth minus the margin that
		// Game.percentOfScreenWidth(2) gives. With a screen width of 1280, an image width of 400
		// and a margin of 25.6, centerTarget.x is 1054.4.
		centerTarget.set((Screen.screenWidth) - topImage.getWidth()/2 - Game.percentOfScreenWidth(2), 0);
	}

	private static void refreshText()
	{
		levelTitle = "Level "+Game2.level;
		// The target times for three, two and one star, then the level's best time.
		goldText = Utils.formatNumber(Game2.goldTime);
		silverText = Utils.formatNumber(Game2.silverTime);
		bronzeText = Utils.formatNumber(Game2.bronzeTime);
		bestTimeText = Utils.formatNumber(Game2.bestTime);
	}

	public static void hide() {
		isVisible = false;
		// Uses the same spot init starts from, so the panel slides back to where it began.
		centerTarget.set((Screen.screenWidth) + topImage.getWidth()/2, 0);
	}

	public static boolean isShown() {
		return isVisible;
	}

	/**
	 * Each image gets a 10 px margin. A hit also releases menu music and plays the start sound
	 * when sfx is enabled.
	 */
	static boolean hitTest(int x, int y){
		if (Bitmap2.isPointInsideMargin(x, y, playImage, playPos.x, playPos.y, 10) ||	Bitmap2.isPointInsideMargin(x, y, topImage, topPos.x, topPos.y, 10)||
				Bitmap2.isPointInsideMargin(x, y, middleImage, middlePos.x, middlePos.y, 10)){
			Game.releaseMenuMusic();
			if(Game.sfxEnabled) LevelSelectView2.startSound.play();
			return true;
		}
		else
			return false;
	}

	/**
	 * Starts a faster pulse that grows to 1.2, shrinks to 0.8 and then calls stopPulse. The 0.05
	 * speed stays until init resets it.
	 */
	static void setFastPulse(){
		pulseTarget = 1.2f;
		pulseSpeed = .05f;
	}
}
