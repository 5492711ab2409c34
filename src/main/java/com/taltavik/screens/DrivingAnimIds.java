package com.taltavik.screens;

import com.taltavik.core.PlatformService;
import com.taltavik.promo.Utils;

/**
 * Shared static tuning tables and ids. The non-final fields are global state, visible to and
 * changeable by every caller.
 */
public class DrivingAnimIds
{
	/* variables*/
	public static float				speedBreakerSpeed	= 5;
	public static int				lapStart			= 0;
	public static int				laneLeft			= 1;
	public static int				laneRight			= 2;
	/**
	 * These ids are autoboxed to Integer. Compare them with equals, since boxed values above 127
	 * are not guaranteed to be the same instance.
	 */
	public static final Object		eventWait			= 708;
	public static final Object		eventReady			= 709;
	public static final Object		eventLapPassed		= 715;
	public static final Object		eventFinish			= 716;
	public static final Object		eventStart			= 717;
	public static final Object		eventWin			= 718;
	public static final Object		eventCandyPop		= 719;
	public static final Object		eventLapLost		= 720;
	public static final Object		eventAdPlaying		= 721;
	public static final Object		eventCountdown		= 722;
	public static final Object		eventFail			= 723;
	public static final Object		eventGo				= 724;
	public static final Object		eventNext			= 725;
	public static final Object		eventBonus			= 726;
	public static final Object		eventRetry			= 727;
	public static final Object		eventExit			= 728;
	public static final Object		eventLoad			= 729;
	public static final Object		eventSkip			= 730;
	public static int				speedBreakerLaneIndex	= 0;

	/* ========== Global variables ==========  */
	public static int				tileCount			= 0;
	public static int				currentLaneCount;
	/**
	 * Identity table, where index equals value, for 0–5.
	 */
	public static int				laneIndices[]		= new int[]
														{
		0, 1, 2, 3,
		4, 5
														};

	/* ========== GamePlay variables ==========*/
	public static boolean			leftLaneEnabled;
	public static boolean			rightLaneEnabled;
	public static boolean			isSlowMode			= false;
	
	/* ========== Player Movement Variables ========== */
	public static int				scoreMultiplier		= 1;
	/** Points for knocking a rival out, times scoreMultiplier. */
	public static int				knockoutBonus		= 50;
	/**
	 * Six entries, the same length as speedLevels, scoreLevels and distanceLevels. One index stays
	 * in range for all four only while the lengths match.
	 */
	public static int[]				laneTimings			= new int[]
														{
		33, 39, 45, 52, 59, 66
														};

	/**
	 * Rises by 0.9 per level, from 4.2 to 8.7. defaultSpeed equals the first entry.
	 */
	public static float[]			speedLevels			= new float[]
														{
		4.2f, 5.1f, 6.0f, 6.9f, 7.8f, 8.7f
														};
	public static float				defaultSpeed		= 4.2f;
	public static int[]				scoreLevels			= new int[]
														{
		35, 40, 45, 50, 55, 60
														};
	public static float[]			distanceLevels		= new float[]
														{
		5, 10, 15, 20, 25, 30
														};
	/**
	 * Only three entries, so indices valid for the six-entry tables can run past the end here.
	 */
	public static int[]				bonusLevels			= new int[]
														{
		25, 30, 35
														};
	/**
	 * brakeFactor starts at brakeLevels[0]. The levels fall by 0.2 each step, from 0.9 down to
	 * 0.3.
	 */
	public static float				brakeFactor			= 0.9f;
	public static float[]			brakeLevels			= new float[]
														{
		0.9f, 0.7f, 0.5f, 0.3f
														};
	/**
	 * markerScale starts at the last entry of markerScales, 0.4. The scales fall by 0.2 each step
	 * from 1.0.
	 */
	public static float				markerScale			= 0.4f;
	public static float[]			markerScales		= new float[]
														{
		1.0f, 0.8f, 0.6f, 0.4f
														};

	/*Animation*/
	public static final int			animDriving				= Utils.getAnimId( "Driving" );
	public static final int			animFallFarSlow			= Utils.getAnimId( "fallFarSlow" );
	public static final int			animFallFarFast			= Utils.getAnimId( "fallFarFast" );
	public static final int			animFallClose			= Utils.getAnimId( "fallClose" );
	public static final int			animNitro				= Utils.getAnimId( "nitro" );
	public static final int			animPushNitro			= Utils.getAnimId( "Push-nitro" );
	public static final int			animJumpStunt1PartA		= Utils.getAnimId( "Jump Stunt1-parta" );
	public static final int			animJumpStunt4PartA		= Utils.getAnimId( "Jump Stunt4-parta" );
	public static final int			animJumpStunt5PartA		= Utils.getAnimId( "Jump Stunt5-parta" );
	public static final int			animJumpStunt6PartA		= Utils.getAnimId( "Jump Stunt6-parta" );
	public static final int			animJumpStunt7PartA		= Utils.getAnimId( "Jump Stunt7-parta" );
	public static final int			animJumpStunt8PartA		= Utils.getAnimId( "Jump Stunt8-parta" );
	public static final int			animJumpStunt1PartB		= Utils.getAnimId( "Jump Stunt1-partb" );
	public static final int			animJumpStunt4PartB		= Utils.getAnimId( "Jump Stunt4-partb" );
	public static final int			animJumpStunt5PartB		= Utils.getAnimId( "Jump Stunt5-partb" );
	public static final int			animJumpStunt6PartB		= Utils.getAnimId( "Jump Stunt6-partb" );
	public static final int			animJumpStunt7PartB		= Utils.getAnimId( "Jump Stunt7-partb" );
	public static final int			animJumpStunt8PartB		= Utils.getAnimId( "Jump Stunt8-partb" );
	public static final int			animJumpStunt1PartC		= Utils.getAnimId( "Jump Stunt1-partc" );
	public static final int			animJumpStunt4PartC		= Utils.getAnimId( "Jump Stunt4-partc" );
	public static final int			animJumpStunt5PartC		= Utils.getAnimId( "Jump Stunt5-partc" );
	public static final int			animJumpStunt6PartC		= Utils.getAnimId( "Jump Stunt6-partc" );
	public static final int			animJumpStunt7PartC		= Utils.getAnimId( "Jump Stunt7-partc" );
	public static final int			animJumpStunt8PartC		= Utils.getAnimId( "Jump Stunt8-partc" );
	public static final int			animJumpNoMove2			= Utils.getAnimId( "Jump-no move2" );
	public static final int			animLandingNoMove4		= Utils.getAnimId( "Landing- no move4" );
	public static final int			animLandingNoMove5		= Utils.getAnimId( "Landing- no move5" );
	public static final int			animDriveStandSit		= Utils.getAnimId( "driveStandSit" );
	public static final int			animSpawnNoMove			= Utils.getAnimId( "Spawn-no move" );
	public static final int			animStartPoint			= Utils.getAnimId( "start point" );
	
	/*Stunts*/
	public static final int			animStunt1				= Utils.getAnimId( "Stunt1" );
	public static final int			animStunt2				= Utils.getAnimId( "Stunt2" );
	public static final int			animStunt3				= Utils.getAnimId( "Stunt3" );
	public static final int			animStunt4				= Utils.getAnimId( "Stunt4" );
	public static final int			animStunt1Back			= Utils.getAnimId( "Stunt1Back" );
	public static final int			animStunt2Back			= Utils.getAnimId( "Stunt2Back" );
	public static final int			animStunt3Back			= Utils.getAnimId( "Stunt3Back" );
	public static final int			animStunt4Back			= Utils.getAnimId( "Stunt4Back" );
	public static final int			animUpslopeRailStunt1	= Utils.getAnimId( "Upslope railing stunt1" );
	public static final int			animUpslopeRailStunt2	= Utils.getAnimId( "Upslope railing stunt2" );
	public static final int			animUpslopeRailStunt3	= Utils.getAnimId( "Upslope railing stunt3" );
	public static final int			animUpslopeRailStunt4	= Utils.getAnimId( "Upslope railing stunt4" );
	public static final int			animUpslopeRailStunt5	= Utils.getAnimId( "Upslope railing stunt5" );
	public static final int			animUpslopeRailStunt6	= Utils.getAnimId( "Upslope railing stunt6" );
	public static final int			animDownslopeRailStunt1	= Utils.getAnimId( "Downslope  Railing Stunt1" );
	public static final int			animDownslopeRailStunt2	= Utils.getAnimId( "Downslope  Railing Stunt2" );
	public static final int			animDownslopeRailStunt3	= Utils.getAnimId( "Downslope  Railing Stunt3" );
	public static final int			animDownslopeRailStunt4	= Utils.getAnimId( "Downslope  Railing Stunt4" );
	public static final int			animDownslopeRailStunt5	= Utils.getAnimId( "Downslope  Railing Stunt5" );
	public static final int			animDrivingSlope		= Utils.getAnimId( "drivingSlope" );
	/**
	 * Each Alt field looks up the same name as its counterpart without Alt.
	 */
	public static final int			animUpslopeRailStunt1Alt	= Utils.getAnimId( "Upslope railing stunt1" );
	public static final int			animUpslopeRailStunt2Alt	= Utils.getAnimId( "Upslope railing stunt2" );
	public static final int			animUpslopeRailStunt3Alt	= Utils.getAnimId( "Upslope railing stunt3" );
	public static final int			animUpslopeRailStunt4Alt	= Utils.getAnimId( "Upslope railing stunt4" );
	public static final int			animUpslopeRailStunt5Alt	= Utils.getAnimId( "Upslope railing stunt5" );
	public static final int			animUpslopeRailStunt6Alt	= Utils.getAnimId( "Upslope railing stunt6" );
	public static final int			animUpslopeRailStunt1Back	= Utils.getAnimId( "Upslope railing stunt1-back" );
	public static final int			animUpslopeRailStunt2Back	= Utils.getAnimId( "Upslope railing stunt2-back" );
	public static final int			animUpslopeRailStunt3Back	= Utils.getAnimId( "Upslope railing stunt3-back" );
	public static final int			animUpslopeRailStunt4Back	= Utils.getAnimId( "Upslope railing stunt4-back" );
	public static final int			animUpslopeRailStunt5Back	= Utils.getAnimId( "Upslope railing stunt5-back" );
	public static final int			animUpslopeRailStunt6Back	= Utils.getAnimId( "Upslope railing stunt6-back" );
	/**
	 * Same names as animDownslopeRailStunt1–5.
	 */
	public static final int			animDownslopeRailStunt1Alt	= Utils.getAnimId( "Downslope  Railing Stunt1" );
	public static final int			animDownslopeRailStunt2Alt	= Utils.getAnimId( "Downslope  Railing Stunt2" );
	public static final int			animDownslopeRailStunt3Alt	= Utils.getAnimId( "Downslope  Railing Stunt3" );
	public static final int			animDownslopeRailStunt4Alt	= Utils.getAnimId( "Downslope  Railing Stunt4" );
	public static final int			animDownslopeRailStunt5Alt	= Utils.getAnimId( "Downslope  Railing Stunt5" );

	public static final int			animFrontTilt			= Utils.getAnimId( "frontTilt" );
	public static final int			animFrontTiltBack		= Utils.getAnimId( "frontTiltBack" );
	public static final int			animBackTilt			= Utils.getAnimId( "backTilt" );
	public static final int			animBackTiltBack		= Utils.getAnimId( "backTiltBack" );
	public static final int			animStartDriving		= Utils.getAnimId( "startDriving" );
	public static final int			animStopDriving			= Utils.getAnimId( "stopDriving" );
	public static final int			animLaneUp				= Utils.getAnimId( "laneUp" );
	public static final int			animLaneDown			= Utils.getAnimId( "laneDown" );
	public static final int			animFallRoll			= Utils.getAnimId( "fallRoll" );

	/*text*/
	public static final int			textTvFruit				= PlatformService.computeHash( "tvFruit" );
	public static final int			textLoading				= PlatformService.computeHash( "loading" );
	public static final int			textDoubleCandies		= PlatformService.computeHash( "doubleCandies" );

	/**
	 * Assigning textTvFruitAlt before its declaration is legal because the block only writes the
	 * blank final. It hashes the same key as textTvFruit.
	 */
	static
	{
		textTvFruitAlt = PlatformService.computeHash("tvFruit");
	}

	public static final int			textTvFruitAlt;

}
