/*
 * Holds shared tuning tables, sound and event identifiers, and hashed animation keys for the
 * driving screens, all as static fields. The sound and event identifiers are Object constants
 * holding autoboxed Integer values, which the speed-breaker classes pass to
 * GameSounds.playUnlessMuted. Each animation identifier is computed once, during class
 * initialisation, by PlatformService.computeHash on a name string, and is final afterwards. The
 * mutable fields are public static, so a write from one screen is seen by every other reader.
 * Per-level upgrade values sit in parallel arrays that are meant to be indexed by the same level
 * number.
 */
package com.taltavik.screens;

import com.taltavik.core.PlatformService;
import com.taltavik.promo.Utils;

public class DrivingAnimIds
{
	/* variables*/
	public static float				timeFreezerDuration	= 5;
	public static int				lapStart			= 0;
	public static int				laneLeft			= 1;
	public static int				laneRight			= 2;
	/**
	 * Each literal is boxed into an Integer and stored as Object, so a comparison with a
	 * separately boxed copy of the same number must use equals: == compares references, and values
	 * this large fall outside the small Integer cache.
	 */
	public static final Object		soundStageClear			= 708;
	public static final Object		eventReady			= 709;
	public static final Object		soundLap		= 715;
	public static final Object		soundBikeRoll			= 716;
	public static final Object		soundCrash			= 717;
	public static final Object		soundCrashImpact			= 718;
	public static final Object		soundEngineCooldown		= 719;
	public static final Object		eventLapLost		= 720;
	public static final Object		soundEngineIdle		= 721;
	public static final Object		soundEngineLoop		= 722;
	public static final Object		soundEngineStart			= 723;
	public static final Object		soundNitroLoop				= 724;
	public static final Object		soundEngineStartZero			= 725;
	public static final Object		soundWheelHit			= 726;
	public static final Object		soundWheelHit1			= 727;
	public static final Object		soundWheelie			= 728;
	public static final Object		soundBikePassed			= 729;
	public static final Object		soundRivalCrashImpact			= 730;
	/**
	 * Starts at 0. Its only write in the shown code is this initialiser.
	 */
	public static int				freezeTimerCount	= 0;

	/* ========== Global variables ==========  */
	public static int				medalMultiplier			= 0;
	/**
	 * Has no initialiser, so it starts at 0, the index of the first stuntRewardLevels entry.
	 */
	public static int				stuntRewardLevel;
	/**
	 * Each entry equals its own index (stuntRewardLevels[3] is 3), so valid levels run from 0 to 5
	 * and a lookup returns the level unchanged.
	 */
	public static int				stuntRewardLevels[]		= new int[]
														{
		0, 1, 2, 3,
		4, 5
														};

	/* ========== GamePlay variables ==========*/
	public static boolean			fastRecovery;
	/**
	 * fastRecovery and safeLanding have no initialiser and start false, the same value
	 * stuntCrasher sets explicitly.
	 */
	public static boolean			safeLanding;
	public static boolean			stuntCrasher			= false;
	
	/* ========== Player Movement Variables ========== */
	public static int				scoreMultiplier		= 1;
	/** Points for knocking a rival out, times scoreMultiplier. */
	public static int				knockoutBonus		= 50;
	/**
	 * Six entries, the same length as nitroRefillRates, nitroBoosts and timeFreezerDurations. One index stays
	 * in range for all four only while the lengths match.
	 */
	public static int[]				nitroCapacities			= new int[]
														{
		33, 39, 45, 52, 59, 66
														};

	/**
	 * Rises by 0.9 per level, from 4.2 to 8.7. defaultNitroRefillRate equals the first entry.
	 */
	public static float[]			nitroRefillRates			= new float[]
														{
		4.2f, 5.1f, 6.0f, 6.9f, 7.8f, 8.7f
														};
	/**
	 * A separate copy of the first rate, so editing nitroRefillRates[0] does not change this
	 * field, and the reverse also holds.
	 */
	public static float				defaultNitroRefillRate		= 4.2f;
	/**
	 * Rises by 5 per level, from 35 at index 0 to 60 at index 5.
	 */
	public static int[]				nitroBoosts			= new int[]
														{
		35, 40, 45, 50, 55, 60
														};
	/**
	 * Rises by 5 seconds per level, from 5 to 30. The first entry matches the starting value of
	 * timeFreezerDuration.
	 */
	public static float[]			timeFreezerDurations		= new float[]
														{
		5, 10, 15, 20, 25, 30
														};
	/**
	 * Has only three entries, so valid indices are 0 to 2. An index that is valid for the
	 * six-entry tables, such as 4, throws ArrayIndexOutOfBoundsException here.
	 */
	public static int[]				bikeSpeeds			= new int[]
														{
		25, 30, 35
														};
	/**
	 * Starts at 0.9, the same value as brakeLevels[0].
	 */
	public static float				brakeFactor			= 0.9f;
	/**
	 * Falls by 0.2 per step, from 0.9 at index 0 to 0.3 at index 3.
	 */
	public static float[]			brakeLevels			= new float[]
														{
		0.9f, 0.7f, 0.5f, 0.3f
														};
	/**
	 * Starts at 0.4, the last entry of markerScales rather than the first.
	 */
	public static float				markerScale			= 0.4f;
	/**
	 * Falls by 0.2 per step, from 1.0 to 0.4.
	 */
	public static float[]			markerScales		= new float[]
														{
		1.0f, 0.8f, 0.6f, 0.4f
														};

	/*Animation*/
	public static final int			animDriving				= PlatformService.computeHash( "Driving" );
	/**
	 * Static finals are initialised in textual order when the class is first used, so
	 * PlatformService.computeHash must already work at that point. Each key must match the
	 * animation name exactly, including spaces, hyphens and case.
	 */
	public static final int			animFallFarSlow			= PlatformService.computeHash( "fallFarSlow" );
	public static final int			animFallFarFast			= PlatformService.computeHash( "fallFarFast" );
	public static final int			animFallClose			= PlatformService.computeHash( "fallClose" );
	public static final int			animNitro				= PlatformService.computeHash( "nitro" );
	public static final int			animPushNitro			= PlatformService.computeHash( "Push-nitro" );
	public static final int			animJumpStunt1PartA		= PlatformService.computeHash( "Jump Stunt1-parta" );
	public static final int			animJumpStunt4PartA		= PlatformService.computeHash( "Jump Stunt4-parta" );
	public static final int			animJumpStunt5PartA		= PlatformService.computeHash( "Jump Stunt5-parta" );
	public static final int			animJumpStunt6PartA		= PlatformService.computeHash( "Jump Stunt6-parta" );
	public static final int			animJumpStunt7PartA		= PlatformService.computeHash( "Jump Stunt7-parta" );
	public static final int			animJumpStunt8PartA		= PlatformService.computeHash( "Jump Stunt8-parta" );
	public static final int			animJumpStunt1PartB		= PlatformService.computeHash( "Jump Stunt1-partb" );
	public static final int			animJumpStunt4PartB		= PlatformService.computeHash( "Jump Stunt4-partb" );
	public static final int			animJumpStunt5PartB		= PlatformService.computeHash( "Jump Stunt5-partb" );
	public static final int			animJumpStunt6PartB		= PlatformService.computeHash( "Jump Stunt6-partb" );
	public static final int			animJumpStunt7PartB		= PlatformService.computeHash( "Jump Stunt7-partb" );
	public static final int			animJumpStunt8PartB		= PlatformService.computeHash( "Jump Stunt8-partb" );
	public static final int			animJumpStunt1PartC		= PlatformService.computeHash( "Jump Stunt1-partc" );
	public static final int			animJumpStunt4PartC		= PlatformService.computeHash( "Jump Stunt4-partc" );
	public static final int			animJumpStunt5PartC		= PlatformService.computeHash( "Jump Stunt5-partc" );
	public static final int			animJumpStunt6PartC		= PlatformService.computeHash( "Jump Stunt6-partc" );
	public static final int			animJumpStunt7PartC		= PlatformService.computeHash( "Jump Stunt7-partc" );
	public static final int			animJumpStunt8PartC		= PlatformService.computeHash( "Jump Stunt8-partc" );
	/**
	 * Several keys contain inner spaces, such as "Jump-no move2" and "Landing- no move4", and they
	 * are hashed exactly as written.
	 */
	public static final int			animJumpNoMove2			= PlatformService.computeHash( "Jump-no move2" );
	public static final int			animLandingNoMove4		= PlatformService.computeHash( "Landing- no move4" );
	public static final int			animLandingNoMove5		= PlatformService.computeHash( "Landing- no move5" );
	public static final int			animDriveStandSit		= PlatformService.computeHash( "driveStandSit" );
	public static final int			animSpawnNoMove			= PlatformService.computeHash( "Spawn-no move" );
	public static final int			animStartPoint			= PlatformService.computeHash( "start point" );
	
	/*Stunts*/
	public static final int			animStunt1				= PlatformService.computeHash( "Stunt1" );
	public static final int			animStunt2				= PlatformService.computeHash( "Stunt2" );
	public static final int			animStunt3				= PlatformService.computeHash( "Stunt3" );
	public static final int			animStunt4				= PlatformService.computeHash( "Stunt4" );
	public static final int			animStunt1Back			= PlatformService.computeHash( "Stunt1Back" );
	public static final int			animStunt2Back			= PlatformService.computeHash( "Stunt2Back" );
	public static final int			animStunt3Back			= PlatformService.computeHash( "Stunt3Back" );
	public static final int			animStunt4Back			= PlatformService.computeHash( "Stunt4Back" );
	public static final int			animUpslopeRailStunt1	= PlatformService.computeHash( "Upslope railing stunt1" );
	public static final int			animUpslopeRailStunt2	= PlatformService.computeHash( "Upslope railing stunt2" );
	public static final int			animUpslopeRailStunt3	= PlatformService.computeHash( "Upslope railing stunt3" );
	public static final int			animUpslopeRailStunt4	= PlatformService.computeHash( "Upslope railing stunt4" );
	public static final int			animUpslopeRailStunt5	= PlatformService.computeHash( "Upslope railing stunt5" );
	public static final int			animUpslopeRailStunt6	= PlatformService.computeHash( "Upslope railing stunt6" );
	/**
	 * The downslope keys contain two spaces between "Downslope" and "Railing". Changing the
	 * spacing produces a different key.
	 */
	public static final int			animDownslopeRailStunt1	= PlatformService.computeHash( "Downslope  Railing Stunt1" );
	public static final int			animDownslopeRailStunt2	= PlatformService.computeHash( "Downslope  Railing Stunt2" );
	public static final int			animDownslopeRailStunt3	= PlatformService.computeHash( "Downslope  Railing Stunt3" );
	public static final int			animDownslopeRailStunt4	= PlatformService.computeHash( "Downslope  Railing Stunt4" );
	public static final int			animDownslopeRailStunt5	= PlatformService.computeHash( "Downslope  Railing Stunt5" );
	public static final int			animDrivingSlope		= PlatformService.computeHash( "drivingSlope" );
	/**
	 * Each Alt field hashes the same key string as the field without the suffix, so the two fields
	 * hold equal values.
	 */
	public static final int			animUpslopeRailStunt1Alt	= PlatformService.computeHash( "Upslope railing stunt1" );
	public static final int			animUpslopeRailStunt2Alt	= PlatformService.computeHash( "Upslope railing stunt2" );
	public static final int			animUpslopeRailStunt3Alt	= PlatformService.computeHash( "Upslope railing stunt3" );
	public static final int			animUpslopeRailStunt4Alt	= PlatformService.computeHash( "Upslope railing stunt4" );
	public static final int			animUpslopeRailStunt5Alt	= PlatformService.computeHash( "Upslope railing stunt5" );
	public static final int			animUpslopeRailStunt6Alt	= PlatformService.computeHash( "Upslope railing stunt6" );
	/**
	 * The back variants add "-back" to the upslope key, which gives them keys distinct from the
	 * forward stunts.
	 */
	public static final int			animUpslopeRailStunt1Back	= PlatformService.computeHash( "Upslope railing stunt1-back" );
	public static final int			animUpslopeRailStunt2Back	= PlatformService.computeHash( "Upslope railing stunt2-back" );
	public static final int			animUpslopeRailStunt3Back	= PlatformService.computeHash( "Upslope railing stunt3-back" );
	public static final int			animUpslopeRailStunt4Back	= PlatformService.computeHash( "Upslope railing stunt4-back" );
	public static final int			animUpslopeRailStunt5Back	= PlatformService.computeHash( "Upslope railing stunt5-back" );
	public static final int			animUpslopeRailStunt6Back	= PlatformService.computeHash( "Upslope railing stunt6-back" );
	/**
	 * Like the upslope Alt fields, these hash the same keys as animDownslopeRailStunt1 to 5 and
	 * hold the same values.
	 */
	public static final int			animDownslopeRailStunt1Alt	= PlatformService.computeHash( "Downslope  Railing Stunt1" );
	public static final int			animDownslopeRailStunt2Alt	= PlatformService.computeHash( "Downslope  Railing Stunt2" );
	public static final int			animDownslopeRailStunt3Alt	= PlatformService.computeHash( "Downslope  Railing Stunt3" );
	public static final int			animDownslopeRailStunt4Alt	= PlatformService.computeHash( "Downslope  Railing Stunt4" );
	public static final int			animDownslopeRailStunt5Alt	= PlatformService.computeHash( "Downslope  Railing Stunt5" );

	/**
	 * Each tilt has a separate "Back" key, which is hashed independently of the forward tilt.
	 */
	public static final int			animFrontTilt			= PlatformService.computeHash( "frontTilt" );
	public static final int			animFrontTiltBack		= PlatformService.computeHash( "frontTiltBack" );
	public static final int			animBackTilt			= PlatformService.computeHash( "backTilt" );
	public static final int			animBackTiltBack		= PlatformService.computeHash( "backTiltBack" );
	public static final int			animStartDriving		= PlatformService.computeHash( "startDriving" );
	public static final int			animStopDriving			= PlatformService.computeHash( "stopDriving" );
	public static final int			animLaneUp				= PlatformService.computeHash( "laneUp" );
	public static final int			animLaneDown			= PlatformService.computeHash( "laneDown" );
	public static final int			animFallRoll			= PlatformService.computeHash( "fallRoll" );

	/*Video button*/
	public static final int			animTvFruit				= PlatformService.computeHash( "tvFruit" );
	/**
	 * loading and doubleCandies are hashed here in the same way as tvFruit.
	 */
	public static final int			animLoading				= PlatformService.computeHash( "loading" );
	public static final int			animDoubleCandies		= PlatformService.computeHash( "doubleCandies" );

	/**
	 * Assigning animTvFruitAlt before its declaration is legal because the block only writes the
	 * blank final. It hashes the same key as animTvFruit.
	 */
	static
	{
		animTvFruitAlt = PlatformService.computeHash("tvFruit");
	}

	/**
	 * Static initialisers and the static block run in textual order, so any initialiser placed
	 * above the block that read this field would see 0, not the hash.
	 */
	public static final int			animTvFruitAlt;

}
