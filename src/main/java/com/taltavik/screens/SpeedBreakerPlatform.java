/*
 * A platform sprite that scrolls with the track and is placed in one of four lanes according to a
 * lane marker tile. The constructor shifts it by whole tiles for its lane and then centres it on
 * the first frame. On update it scrolls with the Gameplay speeds and requests removal when it
 * leaves the left edge or the camera freezes. When drawn, it gets an extra vertical shift for its
 * lane. It never reports a collision.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.Bounds;
import com.taltavik.promo.Camera;
import com.taltavik.promo.HeadEffect;
import com.taltavik.promo.Point;
import com.taltavik.promo.Screen;
import com.taltavik.promo.TileMap;

public class SpeedBreakerPlatform extends AnimationEventListener
{
	Config game;
	private int yOffset;

	public SpeedBreakerPlatform( int x, int y, Config game, int laneMarker )
	{
		id = 316;
		this.game = game;
		this.position = new Point( x, y );
		this.velocity = new Point();

		// Lane 1 moves position.y down two tiles, lane 2 one tile, lane 3 not at all, and lane 4 one tile
		// up. Other marker tiles leave both laneType and position unchanged.
		setLane( laneMarker );
		effect = new HeadEffect( this );
		effect.start( Assets.platformFrames, 1000 );

		// position now marks the frame centre. render subtracts the half width and half height
		// again to find the top-left corner.
		this.position.x += effect.getWidth() / 2;
		this.position.y += effect.getHeight() / 2;
		bounds = new Bounds( this, boundsWidth, boundsHeight );
		bounds.update( this, boundsWidth, boundsHeight );
	}

	@Override
	public void update( float dt )
	{
		position.x -= Gameplay.scrollSpeedX;
		position.y -= Gameplay.scrollSpeedY;
		checkOffscreen();
		effect.update();
		bounds.update( this, boundsWidth, boundsHeight );
	}

	@Override
	public void render( PolygonSpriteBatch g )
	{
		// For laneType 1, this adds -93 to position.y before drawing and adds 93 back afterwards,
		// so update and bounds keep the unshifted value.
		applyLaneOffset( 1 );
		Bitmap2.drawAtFloat( g, effect.frames[effect.currentAnimation][effect.col], position.x - effect.getWidth() / 2, position.y - effect.getHeight() / 2 );
		applyLaneOffset( -1 );
	}

	@Override
	public boolean onCollision( AnimationEventListener object )
	{
		return false;
	}

	private void setLane( int laneMarker )
	{
		if ( TileInfo.isLane1( laneMarker ) )
		{
			this.laneType = 1;
			position.y += TileMap.tileSize * 2;
		}
		else if ( TileInfo.isLane2( laneMarker ) )
		{
			this.laneType = 2;
			position.y += TileMap.tileSize;
		}
		else if ( TileInfo.isLane3( laneMarker ) )
		{
			this.laneType = 3;
		}
		else if ( TileInfo.isLane4( laneMarker ) )
		{
			this.laneType = 4;
			position.y -= TileMap.tileSize;
		}
	}

	private void applyLaneOffset( int direction )
	{
		updateOffset();
		position.y += yOffset * direction;
	}

	private void updateOffset()
	{
		// A laneType outside 1 to 4 leaves yOffset unchanged, which is 0 until a lane value is
		// set.
		if ( laneType == 1 )
		{
			yOffset = -93;
		}
		else if ( laneType == 2 )
		{
			yOffset = -50;
		}
		else if ( laneType == 3 )
		{
			yOffset = -5;
		}
		else if ( laneType == 4 )
		{
			yOffset = 35;
		}
	}

	private void checkOffscreen()
	{
		// When Camera.frozen is set, removal is requested even for a platform that is still on
		// screen.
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
