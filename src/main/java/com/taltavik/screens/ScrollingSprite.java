/*
 * Places an animated banner effect to the right of the given point and, on each update, shifts it
 * by the negative of Gameplay's scroll speeds. It draws the effect's current frame centered on
 * position and keeps its bounds in step with that position. Once it has scrolled a screen width
 * past the left edge, or the camera is at its end, it sets Camera.removeRequested.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.Bounds;
import com.taltavik.promo.Camera;
import com.taltavik.promo.HeadEffect;
import com.taltavik.promo.Point;
import com.taltavik.promo.TileMap;

public class ScrollingSprite extends AnimationEventListener {

	int spawnWidth;

	public ScrollingSprite(int x, int y, Config config) {
		this.spawnWidth = 310;
		// Offsets the spawn point by half a tile plus 20 down and by three tiles across; with a
		// tileSize of 32, that adds 36 to y and 96 to x.
		y = TileMap.tileSize / 2 + 20 + y;
		x = (TileMap.tileSize * 3)  + x;
		
		effect = new HeadEffect(this);
		effect.start(EffectIds.bannerFrames, 450);
		position = new Point();
		this.position.x = x + effect.getWidth() / 2;
		this.position.y = TileMap.tileSize + y - effect.getHeight() / 2;
		this.velocity = new Point(4, 4);
		boundsHeight = 10;
		this.bounds = new Bounds(this, boundsWidth, boundsHeight);	
		// Replaces the y set a few lines above, subtracting half the bounds width instead of half
		// the effect's height; the bounds are then updated to this final position.
		this.position.y = y + TileMap.tileSize - this.bounds.width() / 2; 
		this.bounds.update(this, boundsWidth, boundsHeight);	
	}

	@Override
	public void update(float dt) {
		this.position.x -= Gameplay.scrollSpeedX;
		this.position.y -= Gameplay.scrollSpeedY;
		
		// Asks for removal once the right edge passes a full screen width left of zero, or
		// once the camera is at its end.
		if (Camera.isAtEnd || this.position.x  + effect.getWidth() / 2< -(Game.percentOfScreenWidth(100)))
		{
			Camera.removeRequested = true;
		}
		
		this.bounds.update(this, boundsWidth, boundsHeight);
		effect.update();
	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch) {
		Bitmap2.drawAtFloat(spriteBatch, effect.frames[effect.currentAnimation][effect.col], position.x - effect.getWidth() / 2, position.y - effect.getHeight() / 2);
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
		
	}

	@Override
	public void deactivate() {
		
	}

}
