/*
 * Shows a Spine-animated save-me panel that offers an ad option and a 350-fruit option. onTouch
 * maps the touched attachment name to a one-shot animation. onAnimationEvent then acts when that
 * animation reports an event: it shows the ad, charges fruits through trySaveMe, or switches to
 * the looping IDLE state. updateAnimation picks between the free and priced idle states from the
 * static saveMeTries and Game.adsDisabled. world and saveMeTries are static and shared by all
 * instances, so the static revive depends on a constructed view having set world.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.PlatformService;
import com.taltavik.core.SpineAnimation;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.Bounds;
import com.taltavik.promo.PromoTrackAnimation;
import com.taltavik.promo.Point;
import com.taltavik.promo.ScreenManager;
import com.taltavik.promo.TextRenderer;
import com.taltavik.promo.Utils;

import java.io.IOException;

public class SaveMeView extends AnimationEventListener{

	static Config world;

	public static final int SAVE_ME_IDLE = PlatformService.computeHash("saveMeIdle");
	public static final int SAVE_ME_IDLE_COST = PlatformService.computeHash("saveMeIdleCost");
	public static final int IDLE01 = PlatformService.computeHash("idle01");
	public static final int IDLE = PlatformService.computeHash("idle");
	public static final int VIDEO = PlatformService.computeHash("video");
	public static final int FRUITS = PlatformService.computeHash("fruits");
	public static final int BACK_PRESS = PlatformService.computeHash("backPress");

	public static int saveMeTries;
	/**
	 * Once saveMeTries reaches this value, or ads are disabled, updateAnimation shows only the
	 * priced idle state.
	 */
	final int maxTries = 4;
	final int saveMePrice = 350;
	/**
	 * Set when a paid attempt fails for lack of fruits, right after world.endGame.
	 */
	public boolean saveMeUsed;

	private TextRenderer font;

	public SpineAnimation skeleton;
	public Bounds hitbox;

	Bone headBone;

	@Override
	public void deactivate() {
		ScreenManager.switchScreen(this, null, false);
	}

	public static void resetTries()
	{
		saveMeTries = 0;
	}

	public SaveMeView(float x, float y, Config config){
		super();
		skeleton = new SpineAnimation("Images/GUI/saveme/skeleton.atlas", "Images/GUI/saveme/skeleton.json", 0.5F, this);
		animation = new PromoTrackAnimation(this, skeleton);
		skeleton.skeleton.setPosition(x, y);

		this.position = new Point(x, y);

		// Picks the starting idle state before the hitbox is built from its size.
		updateAnimation();
		hitbox = new Bounds(this, boundsWidth, boundsHeight);

		// render reads this bone's world position to place the price text while the IDLE animation
		// plays.
		headBone = skeleton.skeleton.findBone("bone3");

		world = config;

		try {
			// On IOException the stack trace is printed and font stays null.
			font = new TextRenderer("/Images/GUI/storeScreen/font/storeFont1");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void update() {
		animation.update();
		hitbox.update(this, boundsWidth, boundsHeight);
	}

	private void trySaveMe()
	{
		// Fruits are deducted only after the check passes; without enough of them the game ends
		// instead of reviving.
		if (Effects.hasEnoughFruits(saveMePrice))
		{
			Effects.deductFruits(saveMePrice);
            revive();
		}
        else {
            world.endGame();
            saveMeUsed = true;
        }

		// Returns to an idle state whether the payment succeeded or not.
		updateAnimation();
	}

    public static void revive()
    {
        Game2.saveMeCount++;
        // Restarts the player from a standstill at speed 2 with the start-driving animation played
        // once. It also sets the same 400 transition delay that the back button uses.
        world.transitionDelay = 400;

        world.player.started = true;
        world.player.animation.play(DrivingAnimIds.animStartDriving, false, 1);
        world.player.speed = 2;
    }
	
	private void updateAnimation()
	{
		// For example, when saveMeTries is 4, !(4 < 4) is true, so the priced idle plays. When it
		// is 3, the free idle plays unless ads are disabled.
		if (!(saveMeTries < maxTries) || Game.adsDisabled) {
			animation.play(SAVE_ME_IDLE_COST, true, -1);
			animation.update();
		}
		else
		{
			animation.play(SAVE_ME_IDLE, true, -1);
			animation.update();
		}
	}

	@Override
	public void update(float deltaTime) {
	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch) {
		SpineAnimation.draw(spriteBatch, animation.animation.skeleton);

		if (animation.currentAnimation == IDLE)
		{
			// Draws the price at the head bone's world position offset by position, centered
			// vertically on the line height.
			font.drawText(saveMePrice +"", spriteBatch, position.x + headBone.getWorldX(), position.y + headBone.getWorldY() - font.getLineHeight() / 2);
		}
		else if (animation.currentAnimation == SAVE_ME_IDLE_COST)
		{
			font.drawText(saveMePrice +"", spriteBatch, position.x + font.getStringWidth(saveMePrice +"") / 2 - 10, position.y - font.getLineHeight() / 2 + 2, 0.75F, 255, 255, 255, 255);
		}
	}

	@Override
	public boolean onCollision(AnimationEventListener other) {
		return false;
	}

	@Override
	public void onAnimationEvent(int intValue, float floatValue, String stringValue) {
	}

	@Override
	public void onAnimationEvent(int animationId) {
		// Tapping saveMeBox in the free idle plays IDLE01 once; its event moves on to the looping
		// IDLE, in which render draws the price at the head.
		if (animation.currentAnimation == IDLE01)
		{
			animation.play(IDLE, true, -1);
		}
		else if (animation.currentAnimation == VIDEO)
		{
			Game.pendingAdAction = 2;
			Game.showDefaultAd();
			updateAnimation();
		}
		else if (animation.currentAnimation == FRUITS)
		{
			trySaveMe();
		}
	}

	public boolean onTouch(int x, int y) {
		// A touch on any named attachment counts as handled, even when no branch matches it; only
		// a touch that hits no attachment returns false.
		boolean touched = true;

		String name = Utils.hitTestName(x, y, animation.animation);
		if (name != null)
		{
			// saveMeBox acts according to the current state: in the free idle it plays IDLE01, and
			// in the priced idle it tries to pay at once.
			if (name.equalsIgnoreCase("saveMeBox") && animation.currentAnimation == SAVE_ME_IDLE)
			{
				animation.play(IDLE01, false, 1);
			}
			else if (name.equalsIgnoreCase("freeAd"))
			{
				animation.play(VIDEO, false, 1);
			}
			else if (name.equalsIgnoreCase("cost"))
			{
				animation.play(FRUITS, false, 1);
			}
			else if (name.equalsIgnoreCase("saveMeBox") && animation.currentAnimation == SAVE_ME_IDLE_COST)
			{
				trySaveMe();
			}
			else if (name.equalsIgnoreCase("back"))
			{
				world.transitionDelay = 400;
				world.exitToMenu();
			}
		}
		else
		{
			touched = false;
		}

		return touched;
	}
}
