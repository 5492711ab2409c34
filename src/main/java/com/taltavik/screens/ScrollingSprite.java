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

	public ScrollingSprite(int x, int y, Config mapTest) {
		this.spawnWidth = 310;
		// Offsets the spawn point by three tiles right and half a tile plus 20 down. With a 64 px
		// tile that is +192 and +52.
		int height = TileMap.tileSize / 2 + 20;
		
		y = height + y;
		x = (TileMap.tileSize * 3)  + x;
		
		animation = new HeadEffect(this);
		animation.play(EffectIds.scrollEffectId, 450);
		position = new Point();
		this.position.x = x + animation.getWidth() / 2;
		this.position.y = TileMap.tileSize + y - animation.getHeight() / 2;
		this.velocity = new Point(4, 4);
		boundsPadding = 10;
		this.bounds = new Bounds(this, boundsTemplate, boundsPadding);	
		// Replaces the y set earlier, now based on the bounds width. The bounds are then updated
		// to match.
		this.position.y = y + TileMap.tileSize - this.bounds.getWidth() / 2; 
		this.bounds.update(this, boundsTemplate, boundsPadding);	
	}

	@Override
	public void update(float dt) {
		this.position.x -= (float) Scroller.scrollSpeedX;
		this.position.y -= Scroller.scrollSpeedY;
		
		// Stays true every frame once the right edge passes a full screen width left of zero, or
		// once the camera is at its end.
		if (Camera.isAtEnd || this.position.x  + animation.getWidth() / 2< -(Game.percentOfScreenWidth(100)))
		{
			Camera.resetRequested = true;
		}
		
		this.bounds.update(this, boundsTemplate, boundsPadding);
		animation.update();
	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch) {
		// Drawn centred on position.
		Bitmap2.drawAtFloat(spriteBatch, animation.frames[animation.currentAnimation][animation.col], position.x - animation.getWidth() / 2, position.y - animation.getHeight() / 2);
	}

	@Override
	public boolean onCollision(AnimationEventListener a) {
		return false;
	}

	@Override
	public void onEvent(int eventIndex, float time, String name) {
		
	}

	@Override
	public void onAnimationEnd(int animationIndex) {
		
	}

	@Override
	public void deactivate() {
		
	}

}
