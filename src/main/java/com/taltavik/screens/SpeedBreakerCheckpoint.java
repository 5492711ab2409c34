/*
 * A lap gate that scrolls with the track, counts one lap when the player's x reaches it, and draws
 * the lap number next to its marker. On each update it checks for a crossing before it moves, then
 * repositions the text marker and the bounds. A crossing either starts the finish sequence, once
 * lapCount passes totalLaps, or shows the lap text and stops the player. The lap counters and
 * flags it reads and writes are static fields of Game2, Gameplay and Camera that other code
 * shares.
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
import com.taltavik.promo.TextRenderer;
import com.taltavik.promo.TileMap;
import com.taltavik.promo.Utils;

public class SpeedBreakerCheckpoint extends AnimationEventListener
{
	public Point markerPos;
	private Config game;
	private TextRenderer font;
	private boolean passed;
	private boolean finalLap;

	public SpeedBreakerCheckpoint( int x, int y, Config game )
	{
		// Every position below is derived from y after this shift. For example, with a tile size
		// of 64, y grows by 32 plus 10, which is 42.
		y += TileMap.tileSize / 2;
		y += 10;
		id = 309;
		this.font = Game.lapFont;
		this.game = game;
		effect = new HeadEffect( this );
		getMarkerBitmaps();
		effect.start( getMarkerBitmaps(), 450 );
		this.position = new Point();

		markerPos = new Point();

		this.position.x = x + effect.getWidth() / 2;
		this.position.y = y + TileMap.tileSize - effect.getHeight() / 2;
		this.velocity = new Point( 6f, 6f );
		boundsHeight = 15;
		bounds = new Bounds( this, boundsWidth, boundsHeight );
		// Replaces the position.y computed from the frame height with one based on the bounds width.
		this.position.y = y + TileMap.tileSize - bounds.width() / 2;
		bounds.update( this, boundsWidth, boundsHeight );
	}


	private Bitmap2[] getMarkerBitmaps()
	{
		Bitmap2[] markers = null;
		// The choice depends on Game2.lapCount at the moment the checkpoint is built. A checkpoint
		// created on the last lap sets finalLap, uses the final-lap markers and draws no number.
		if ( Game2.lapCount == Game2.totalLaps )
		{
			finalLap = true;
			markers = Assets.finalLapMarkers;
		}
		else
		{
			finalLap = false;
			markers =  Assets.lapMarkers;
		}
		return markers;
	}


	@Override
	public void update( float dt )
	{
		checkLapCrossing();
		position.x -= Gameplay.scrollSpeedX;
		position.y -= Gameplay.scrollSpeedY;
		// Removal is requested once the gate's right edge passes -Screen.halfWidth, which this
		// code treats as the left edge of the view.
		if ( position.x + effect.getWidth() / 2 < -Screen.halfWidth )
		{
			Camera.removeRequested = true;
		}
		updateMarker();
		effect.update();
		bounds.update( this, boundsWidth, boundsHeight );
	}

	private void updateMarker()
	{
		markerPos.x = position.x + effect.getWidth() / 2 - 20;
		markerPos.y = position.y - effect.getHeight() / 2 + 23;
	}

	private void checkLapCrossing()
	{
		// passed latches after the first crossing, so the lap count rises only once per checkpoint
		// even though the player stays to the right on every later frame.
		if ( !passed && game.player.position.x >= position.x )
		{
			Game2.lapCount++;
			// With totalLaps at 3, a crossing that moves lapCount from 3 to 4 finishes the race,
			// while a crossing from 2 to 3 only shows the lap text.
			if ( Game2.lapCount > Game2.totalLaps )
			{
				Config.state.score++;
				Game2.finished = true;
				game.showText( Utils.getText( Game2.finishText ) );
				game.player.stopDriving();
				GameSounds.stopAll();
				game.finishLap();
				GameSounds.playUnlessMuted( DrivingAnimIds.soundStageClear );
			}
			else
			{
				Game2.lapShown = true;
				game.showText( Utils.getText( Game2.lapText ) );
				game.player.stopDriving();
				playLapSound( Game2.lapCount );
			}
			passed = true;
		}
	}

	private static void playLapSound( int lapCount )
	{
		GameSounds.playUnlessMuted( DrivingAnimIds.soundLap );
	}

	@Override
	public void render( PolygonSpriteBatch g )
	{
		Bitmap2.drawAtFloat( g, effect.frames[effect.currentAnimation][effect.col], position.x - effect.getWidth() / 2, position.y - effect.getHeight() / 2 );
		if ( !finalLap )
		{
			// lapCount is read on every draw, so the number changes as soon as a crossing
			// increments it.
			String text = "" + Game2.lapCount;
			font.drawText(text, g, markerPos.x - font.getStringWidth( text ) / 2, markerPos.y - font.getLineHeight() / 2 );
		}
	}

	@Override
	public boolean onCollision( AnimationEventListener object )
	{
		return false;
	}

	@Override
	public void	onAnimationEvent	( int animationId )	{ }
	@Override
	public void	onAnimationEvent		( int intValue, float floatValue, String stringValue )	{ }
	@Override
	public void		deactivate		()									{ }
}
