/*
 * A speed-breaker sprite chosen by tileID (302 to 308) and placed in one of two lane types by a
 * lane marker tile. It draws a pulsing edge marker at a fixed screen column ahead of itself. The
 * constructor sets the lane first, then picks frames for that tileID and lane, then centres x on
 * the frame. On update it scrolls with the Gameplay speeds, steps the pulse scale, and requests
 * removal when it is past the left edge or the camera is frozen. Only drawing uses the per-tile,
 * per-lane vertical offset.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.Log2;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.Bounds;
import com.taltavik.promo.Camera;
import com.taltavik.promo.HeadEffect;
import com.taltavik.promo.Point;
import com.taltavik.promo.Screen;
import com.taltavik.promo.TileMap;
import com.taltavik.promo.Utils;

public class SpeedBreakerTile extends AnimationEventListener
{
	Config game;
	private short tileID;
	/**
	 * bounceScale starts equal to bounceTarget, so the first updateBounce finds them equal and at
	 * once turns the target to 1.05.
	 */
	private float bounceScale = 0.95f, bounceTarget = 0.95f, bounceSpeed = 0.01f;
	private int yOffset;


	public SpeedBreakerTile(int x, int y, short tileID, Config game, int laneMarker)
	{
		id = 315;
		this.tileID = tileID;
		this.game = game;
		this.position = new Point(x, y);
		this.velocity = new Point();

		setLane( laneMarker );

		effect = new HeadEffect( this );
		effect.start( getTileBitmaps( this.laneType ), 1000 );
				
		// position.x becomes the frame centre; render subtracts the half width again.
		this.position.x += effect.getWidth() / 2;

		bounds = new Bounds( this, boundsWidth, boundsHeight );
		bounds.update( this, boundsWidth, boundsHeight );
	}

	@Override
	public void update( float dt )
	{
		position.x -= Gameplay.scrollSpeedX;
		position.y -= Gameplay.scrollSpeedY;
		updateBounce();
		checkOffscreen();
		effect.update();
		bounds.update( this, boundsWidth, boundsHeight );
	}

	private void updateBounce()
	{
		// bounceSpeed is the step passed to Utils.approach on every update. The target turns only
		// when bounceScale equals bounceTarget exactly, because the check below uses ==.
		bounceScale = Utils.approach( bounceScale, bounceTarget, bounceSpeed );
		if ( bounceScale == bounceTarget )
		{
			// The target alternates between 0.95 and 1.05. These comparisons are exact because
			// bounceTarget is only ever assigned these same float literals.
			if ( bounceTarget == 0.95f )
			{
				bounceTarget = 1.05f;
			}
			else if ( bounceTarget == 1.05f )
			{
				bounceTarget = 0.95f;
			}
		}
	}

	@Override
	public void render( PolygonSpriteBatch g )
	{
		// The lane offset is added only for drawing and removed afterwards, so update and bounds
		// always see the unshifted position.y.
		applyLaneOffset( 1 );
		drawEdgeMarker( g );
		Bitmap2.drawAtFloat( g, effect.frames[effect.currentAnimation][effect.col], position.x - effect.getWidth() / 2, position.y - effect.getHeight() / 2 );
		applyLaneOffset( -1 );
	}

	private void drawEdgeMarker( PolygonSpriteBatch g )
	{
		// The marker sits at 60 percent of the screen width. It is drawn only while the tile's
		// centre x is still right of the marker's right edge, so it disappears once the tile
		// scrolls past it.
		float edgeX = Game.percentOfScreenWidth( 60f );
		if ( edgeX + Assets.edgeMarker.getWidth() / 2 < position.x )
		{
			// The marker is scaled by bounceScale on both axes. It is centred vertically on
			// position.y after the lane shift, because render calls this after applyLaneOffset(1).
			Bitmap2.drawScaledAt( g, Assets.edgeMarker, edgeX, position.y - Assets.edgeMarker.getHeight() / 2, 0, 0, 0, bounceScale, bounceScale );
		}
	}

	@Override
	public boolean onCollision( AnimationEventListener object )
	{
		return false;
	}

	/**
	 * The lane-2 marker maps to laneType 1 and moves one tile down. Every other tile maps to laneType 3
	 * with no shift.
	 */
	private void setLane( int laneMarker )
	{
		if ( TileInfo.isLane2( laneMarker ) )
		{
			this.laneType = 1;
			// laneTypeAlt is an inherited field. It is set to 2 alongside laneType 1 here, and to
			// 4 alongside laneType 3 below.
			laneTypeAlt = 2;
			position.y += TileMap.tileSize;
		}
		else
		{
			this.laneType = 3;
			laneTypeAlt = 4;
		}
	}

	private void applyLaneOffset( int direction )
	{
		setTileOffset();
		position.y += yOffset * direction;
	}

	private void setTileOffset()
	{
		// setLane only sets laneType to 1 or 3, so each tileID needs just these two cases. For
		// example, tileID 304 in lane 1 draws at position.y - 61. An unknown tileID leaves yOffset
		// at 0.
		if ( tileID == 302 )
		{
			if ( laneType == 1 )
			{
				yOffset = -62;
			}
			else if ( laneType == 3 )
			{
				yOffset = 23;
			}
		}
		else if ( tileID == 303 )
		{
			if ( laneType == 1 )
			{
				yOffset = -62;
			}
			else if ( laneType == 3 )
			{
				yOffset = 20;
			}
		}
		else if ( tileID == 304 )
		{
			if ( laneType == 1 )
			{
				yOffset = -61;
			}
			else if ( laneType == 3 )
			{
				yOffset = 27;
			}
		}
		else if ( tileID == 305 )
		{
			if ( laneType == 1 )
			{
				yOffset = -59;
			}
			else if ( laneType == 3 )
			{
				yOffset = 27;
			}
		}
		else if ( tileID == 306 )
		{
			if ( laneType == 1 )
			{
				yOffset = -59;
			}
			else if ( laneType == 3 )
			{
				yOffset = 29;
			}
		}
		else if ( tileID == 307 )
		{
			if ( laneType == 1 )
			{
				yOffset = -60;
			}
			else if ( laneType == 3 )
			{
				yOffset = 23;
			}
		}
		else if ( tileID == 308 )
		{
			if ( laneType == 1 )
			{
				yOffset = -62;
			}
			else if ( laneType == 3 )
			{
				yOffset = 25;
			}
		}
	}

	/**
	 * An unknown tileID logs and returns null, which is then passed to effect.start.
	 */
	private Bitmap2[] getTileBitmaps( float currentLane )
	{
		Bitmap2[] frames = null;
		switch ( tileID )
		{
			case 302:
				// currentLane is laneType converted to float. A value of 1 selects the Type1
				// frames, and 3 falls through to the Type2 frames.
				frames = currentLane == 1 ? Assets.tile302Type1 : Assets.tile302Type2;
				break;
			case 303:
				frames = currentLane == 1 ? Assets.tile303Type1 : Assets.tile303Type2;
				break;
			case 304:
				frames = currentLane == 1 ? Assets.tile304Type1 : Assets.tile304Type2;
				break;
			case 305:
				frames = currentLane == 1 ? Assets.tile305Type1 : Assets.tile305Type2;
				break;
			case 306:
				frames = currentLane == 1 ? Assets.tile306Type1 : Assets.tile306Type2;
				break;
			case 307:
				frames = currentLane == 1 ? Assets.tile307Type1 : Assets.tile307Type2;
				break;
			case 308:
				frames = currentLane == 1 ? Assets.tile308Type1 : Assets.tile308Type2;
				break;
			default:
				Log2.logGame( " ======= SPEEDBREAKER NULL BITMAP RETURN ======= " );
				Log2.logGame( "currentLane: :" + currentLane );
				Log2.logGame( "tileID: " + tileID );
				break;
		}
		return frames;
	}

	private void checkOffscreen()
	{
		// As in the platform, a frozen camera requests removal regardless of where the tile is.
		if ( position.x < -Screen.halfWidth || Camera.frozen )
		{
			Camera.removeRequested = true;
		}
	}

	@Override
	public void	onAnimationEvent	( int animationId )	{ }
	@Override
	public void	onAnimationEvent			( int intValue, float floatValue, String stringValue )	{ }
	@Override
	public void	deactivate		()	{ }
}
