/*
 * Runs the main menu as a small state machine driven by onTouchDown, update and drawTopLayer.
 * Touches are first tested against the overlay icons (video ad, store, cloud save, an external
 * link, the exit corner, sign-in and achievements). They are then tested against four slanted menu
 * buttons, whose meaning depends on screenState. A menu press starts an animation on buttonSprite
 * and sets a pending flag, often with a timestamp. update acts on that flag once actionDelayMs has
 * passed, and only after loadDelayMs from construction. Quitting goes through pendingExit, then
 * dialog 101, then onDialogResult, a frame countdown, the "exit" animation and finally endSession.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.GameContext;
import com.taltavik.core.Log2;
import com.taltavik.core.PlatformService;
import com.taltavik.core.SoundEffect;
import com.taltavik.core.SpineAnimation;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Point;
import com.taltavik.promo.Screen;
import com.taltavik.promo.ScreenManager;
import com.taltavik.promo.Utils;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.cloudsave.CloudSaveManager;
import com.taltavik.riextensions.gpgs.GpgsManager;
import com.taltavik.riextensions.utilities.Preferences2;

public class MainMenuScreen extends BaseScreen
{
	/**
	 * Until 100 ms after construction, drawTopLayer shows "Please wait", getReadyState returns 3,
	 * and update skips menu logic.
	 */
	private static long loadDelayMs = 100L;
	/**
	 * Minimum gap between a timed button press and its action.
	 */
	private static long actionDelayMs = 40L;
	/**
	 * Only this initializer and resetStartScreen write this field.
	 */
	private static int startScreenId = 200;
	/**
	 * The pending flags are set by the touch and back handlers and consumed in update.
	 */
	private boolean pendingScores;
	private boolean pendingHelp;
	private boolean pendingSurvival;
	private boolean pendingCareer;
	private boolean pendingCredits;
	private boolean pendingFeedback;
	private boolean pendingMoreGames;
	private boolean pendingExit;
	private boolean menuShown;
	private long currentTime;
	private long actionStartTime;
	private boolean buttonAnimDone;
	private boolean exitConfirmed;
	private boolean leaving;
	private int nextSceneId;
	private boolean launchGame;
	private boolean storePressed;
	private boolean storeButtonAnimDone;
	private Point cloudSyncPos;
	Point[] playButtonBounds;
	Point[] scoresButtonBounds;
	Point[] helpButtonBounds;
	Point[] moreButtonBounds;
	SpineAnimation buttonSprite;
	SpineAnimation bikerSprite;

	Bitmap2 signInImage;
	Bitmap2 signOutImage;
	Bitmap2 achievementsImage;
	Bitmap2 removeAdsImage;
	Point signInPos;
	Point achievementsPos;
	/**
	 * Frames counted since the exit was confirmed in onDialogResult.
	 */
	int exitCountdown;
	private Bitmap2 cloudSyncImage;
	private Point facebookPos;
	private Point exitButtonPos;
	private Point bannerPos;
	private boolean pendingPlayMenu;
	private boolean pendingMore;
	private boolean pendingBack;
	private final int layoutId = 1;
	private boolean sizeSet = false;
	/**
	 * 501 is the main menu. 502 is the play submenu (career, survival, sound, back). 503 is the
	 * more submenu (credits, feedback, more games, back).
	 */
	private int screenState;
	private final SpineAnimation videoSprite;

	private final Point medalPos;

	private final SpineAnimation storeButtonSprite;

	private final Bitmap2 timeBackground;

	private Bitmap2 medalImage;

	private final SoundEffect trophySound;
	private long startTime;
	public MainMenuScreen()
	{
		viewId = 201;
		try
		{
			// A failure to start the menu music is printed, and resumeMenuMusic still runs.
			Game.playMenuMusic();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Game.resumeMenuMusic();
		screenState = 501;
		Assets.loadVideoButton();
		// The assets must be loaded by the line above, because this reads the atlas and data
		// fields they fill.
		videoSprite = new SpineAnimation(null, Assets.videoButtonAtlas, Assets.videoButtonData);
		initVideoButton();
		videoSprite.skeleton.setPosition(Screen.screenWidth * 0.1f,Screen.screenHeight * 0.9f);
		medalPos = new Point(Game.percentOfScreenWidth(1.00f),Game.percentOfScreenHeight(2.00f));
		Assets.loadStoreButton();
		storeButtonSprite = new SpineAnimation(null, Assets.storeButtonAtlas, Assets.storeButtonData);
		storeButtonSprite.skeleton.setPosition(Screen.screenWidth * 0.92f, Screen.screenHeight * 0.6f);
		storeButtonSprite.setAnimation("idle",true);
		timeBackground = new Bitmap2("/Images/GUI/GamePlayView/timeBG.png");
		medalImage = new Bitmap2("/Images/GUI/GamePlayView/HUD/quickMedal.png");
		trophySound = new SoundEffect(100,"Audio/pickUps/trophy.wav", 1);
		// loadMenuImages must come before layoutMenuButtons, which positions its skeletons and
		// reads cloudSyncImage's size.
		loadMenuImages();
		layoutMenuButtons();
		createHitAreas();
		// All load-delay checks measure from this moment.
		startTime = PlatformService.currentTimeMillis();
	}

	
	public static void resetStartScreen()
	{
		startScreenId = 200;
	}

	private void initVideoButton()
	{
		// Picks the button animation according to whether either video ad is downloaded.
		if (AdManager.isDownloaded("video1") || AdManager.isDownloaded("video2"))
		{
			videoSprite.setAnimation(DrivingAnimIds.animTvFruitAlt,true);
		}
		else
		{
			videoSprite.setAnimation(DrivingAnimIds.animLoading,true);
		}
	}

	private void loadMenuImages()
	 {
		bikerSprite = new SpineAnimation("menu_biker", 1f, null);
		buttonSprite = new SpineAnimation("menu_buttons", 1f, null);
		signInImage = new Bitmap2("Images/GUI/MenuView/sign_in.png");
		signOutImage = new Bitmap2("Images/GUI/MenuView/sign_out.png");
		achievementsImage = new Bitmap2("Images/GUI/MenuView/achivments.png");
		removeAdsImage = new Bitmap2("Images/GUI/MenuView/remove_ads.png");
		cloudSyncImage = new Bitmap2("/Images/cloudsync.png");
	 }

	private void layoutMenuButtons()
	 {
		bikerSprite.skeleton.x = Screen.screenWidth/2 - 12;
		bikerSprite.skeleton.y = Screen.screenHeight + 5;
		// The world transform is updated after moving the root, so bones are placed correctly
		// before the first draw.
		bikerSprite.skeleton.updateWorldTransform();
		buttonSprite.skeleton.x = Screen.screenWidth / 2 - 12;
		buttonSprite.skeleton.y = Screen.screenHeight + 3;
		buttonSprite.skeleton.updateWorldTransform();
		facebookPos = new Point(Game.percentOfScreenWidth(52.25f), Game.percentOfScreenHeight(84.37f));
		// These are fixed pixel coordinates. The exit hit test only needs x > 740 and y < 55,
		// which is the top-right corner.
		exitButtonPos = new Point(740f, 55f);
		signInPos = new Point(Screen.screenWidth * 0.75f, Screen.screenHeight * 0.042f);
		// Sits 13% of the screen height below the exit point. On a 480-high screen that is 55 + 62
		// = 117.
		achievementsPos = new Point(768f, exitButtonPos.y + (int)(Screen.screenHeight * 0.13f));
		bannerPos = new Point(100f, Screen.screenHeight * 0.9f);
		// Places the icon half its width to the left of the achievements centre and one image
		// height plus 4 below it.
		cloudSyncPos = new Point(achievementsPos.x - cloudSyncImage.getWidth()/2, achievementsPos.y + 4 + cloudSyncImage.getHeight());
	 }


	@Override
	public void update(float delta)
	 {
		if (leaving)
		{
			if (launchGame)
			{
				Game.changeView(211);
			}
			else
			{
				Game.changeView(nextSceneId);
			}
		}
		else
		{
			if (!sizeSet)
			{
				// Runs once. An 800x480 screen gives 640x379, because 0.79 × 480 = 379.2 is
				// truncated.
				GameContext.context.display.setSize((int) (Screen.screenWidth * 0.8f), (int) (Screen.screenHeight * 0.79f));
				sizeSet = true;
			}
			currentTime = PlatformService.currentTimeMillis();
			if (currentTime - startTime >= loadDelayMs)
			{
				if (!menuShown)
				{
					// The Menu animations start only on the first frame after the load delay.
					buttonSprite.setAnimation("Menu",false);
					bikerSprite.setAnimation("Menu",true);
					menuShown = true;
				}
				bikerSprite.update();
				// The return value is kept so the exit branch can tell when the "exit" animation
				// ends.
				buttonAnimDone = buttonSprite.update();
				if (pendingExit)
				{
					showExitDialog();
					pendingExit = false;
				}
				else if (exitConfirmed)
				{
					exitCountdown ++;
					// exitCountdown is an int, so it passes the threshold at 61 frames. The "exit"
					// animation is set once, and the session ends when that animation reports
					// done.
					if ((exitCountdown > 60.02401f) && !buttonSprite.animationName.equals("exit"))
					{
						buttonSprite.setAnimation("exit", false);
					}
					else if(buttonAnimDone && buttonSprite.animationName.equals("exit"))
				    {
						PlatformService.endSession();
					}
				}

				if (screenState == 501)
				{
					// The play submenu opens on the next frame with no delay. Scores, help and
					// more wait for actionDelayMs.
					if (pendingPlayMenu)
					{
						screenState = 502;
						pendingPlayMenu = false;
					}
					else if ((pendingScores) && (currentTime - actionStartTime > actionDelayMs))
					{
						pendingScores = false;
						GpgsManager.showLeaderboards();
					}
					else if ((pendingHelp) && (currentTime - actionStartTime > actionDelayMs))
					{
						pendingHelp = false;
						Game.changeView(203);
					}
					else if ((pendingMore) && (currentTime - actionStartTime > actionDelayMs))
					{
						screenState = 503;
						pendingMore = false;
					}
				}
				else if (screenState == 502)
				{
					if ((pendingCareer) && (currentTime - actionStartTime > actionDelayMs))
					{
						launchGame = true;
						pendingCareer = false;
					}
					else if ((pendingSurvival) && (currentTime - actionStartTime > actionDelayMs))
					{
						launchGame = true;
						pendingSurvival = false;
					}
					else if (pendingBack)
					{
						// Back returns to the main state with no delay.
						pendingBack = false;
						screenState = 501;
					}
				}
				else if (screenState == 503)
				{
					if ((pendingCredits) && (currentTime - actionStartTime > actionDelayMs))
					{
						Game.changeView(206);
						pendingCredits = false;
					}
					else if ((pendingFeedback) && (currentTime - actionStartTime > actionDelayMs))
					{
						PlatformService.printMemoryStats();
						pendingFeedback = false;
					}
					else if ((pendingMoreGames) && (currentTime - actionStartTime > actionDelayMs))
					{
						pendingMoreGames = false;
					}
					else if (pendingBack)
					{
						screenState = 501;
						pendingBack = false;
					}
				}
				// The video and store sprites advance every frame once the load delay has passed.
				if (videoSprite != null)videoSprite.update();
				if(storeButtonSprite != null)storeButtonAnimDone = storeButtonSprite.update();
			}
		}
	  }


	public static void drawCenteredText(PolygonSpriteBatch g, String text)
	{
		// x = (width − textWidth) / 2. For example, width 800 and text 200 give x = 300, at half
		// the screen height.
		Game.gameplayFont.drawText(text,g,(Screen.screenWidth - 1f * Game.gameplayFont.getStringWidth(text))*0.5f, 0.5f * Screen.screenHeight,1f,255,255,255,255);
	}

	@Override
	public void drawTopLayer(PolygonSpriteBatch g)
	 {
		// Clears the whole screen to black before anything else is drawn.
		Bitmap2.drawRectOpaque(g, 0, 0, Screen.screenWidth, Screen.screenHeight, 0, 0, 0);
		// View switches for the game and the store are made from here, and getReadyState returns 3
		// in these same cases.
		if(launchGame)
		{
			Game.changeView(211);
		}
		else if(storePressed)
		{
			Game.changeView(210);
		}
		else if (currentTime - startTime < loadDelayMs)
		{
			Bitmap2.drawRectOpaque(g, 0, 0, 800, 480, 0, 0, 0);
			Bitmap2.drawText(g, "Please wait", Screen.screenWidth/2 - Bitmap2.textWidth("Please wait")/2, Screen.screenHeight/2,255, 255,255,255);
		}
		else
		{
			SpineAnimation.draw(g, buttonSprite.skeleton);
			// The biker is hidden once the exit countdown passes the same threshold that update
			// uses.
			if(!(exitCountdown > 60.02401f))SpineAnimation.draw(g, bikerSprite.skeleton);
			// The overlay icons disappear once the exit is confirmed.
			if(!exitConfirmed)
			{
				if (GpgsManager.isConnected())
				{
					Bitmap2.draw(g, signOutImage, (int) signInPos.x, (int) signInPos.y);
				}
				else
				{
					Bitmap2.draw(g, signInImage, (int) signInPos.x, (int) signInPos.y);
				}
				Bitmap2.draw(g, achievementsImage, (int) achievementsPos.x - achievementsImage.getWidth() / 2, (int) achievementsPos.y - achievementsImage.getHeight() / 2);
				Bitmap2.drawAtFloat(g, cloudSyncImage, cloudSyncPos.x, cloudSyncPos.y);

				Bitmap2.draw(g, timeBackground, 0, -2);
				Effects.drawMedalLabel(g, Game.gameplayFont, medalImage, 0.8f, 0.8f, medalPos);
				if(!Game.adsDisabled)SpineAnimation.draw(g, videoSprite.skeleton);
				SpineAnimation.draw(g, storeButtonSprite.skeleton);
			}

		}

	 }

	@Override
	public int getReadyState() {
		// Returns 3 while loading or leaving for the game or store, and 0 otherwise.
		if(launchGame || storePressed || currentTime - startTime < loadDelayMs)return 3;
		return 0;
	}

	@Override
	public void draw(PolygonSpriteBatch g)
	{

	}

	@Override
	public void onKey(int keyCode, int keyAction)
	 {
	 }

	@Override
	public void onKeyUp(int keyCode)
	 {
	 }

	 @Override
	 public void onTouchDown(int x, int y, int pointer)
	 {
		// When ads are disabled, a touch on the video button returns early and skips every other
		// test. Otherwise the ad is shown and testing continues.
		if(Utils.hitTest(x,y,videoSprite) != null)
		{
			if(!Game.adsDisabled)
			{
				Game.playClickSound();
				Game.showDefaultAd();
			}
			else return;
		}
		// In this chain the first match wins. The store flag is picked up by drawTopLayer, which
		// switches to view 210.
		if(Utils.hitTest(x,y,storeButtonSprite) != null)
		{
			storeButtonSprite.setAnimation("press",false);
			storePressed = true;
			trophySound.play();
		}
		else if(x > cloudSyncPos.x && y > cloudSyncPos.y && x < cloudSyncPos.x + cloudSyncImage.getWidth() && y < cloudSyncPos.y + cloudSyncImage.getHeight())
		{
			CloudSaveManager.showSavedGamesUI();
		}
		else if(x > facebookPos.x && y > facebookPos.y)
		{
			openFacebook();
		}
		else if(x > exitButtonPos.x && y < exitButtonPos.y)
		{
			pendingExit = true;
		}
		else if(x > signInPos.x && x < signInPos.x + signInImage.getWidth() && y > signInPos.y && y < signInPos.y + signInImage.getHeight())
		{
			Game.playClickSound();
			// Toggles the sign-in state. Connect runs on its own thread, any Throwable is printed,
			// and the preference is set to "true" only if connect returns normally.
			if(GpgsManager.isConnected())
			{
				GpgsManager.disconnect();
				Preferences2.setString("shouldConnectGPGS", "false");
			}
			else
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							GpgsManager.connect();
							Preferences2.setString("shouldConnectGPGS","true");
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		else if(x > achievementsPos.x - achievementsImage.getWidth()/2 && x < achievementsPos.x + achievementsImage.getWidth()/ 2&& y > achievementsPos.y - achievementsImage.getHeight() / 2 && y < achievementsPos.y + achievementsImage.getHeight() / 2)
		{
			Game.playClickSound();
			GpgsManager.showAchievements();
		}
		 // The menu quadrilaterals are still tested even if an overlay icon matched above.
		 Point touch = new Point(x, y);
		if (screenState == 501)
		 {
			// Null checks appear only in this state. The bounds are set in the constructor, and
			// only dispose clears them.
			if ((this.playButtonBounds != null) && (Point.contains(touch, this.playButtonBounds)))
			 {
				onPlayPressed();
			 }
			else if ((this.scoresButtonBounds != null) && (Point.contains(touch, this.scoresButtonBounds)))
			 {
				onScoresPressed();
			 }
			else if ((this.helpButtonBounds != null) && (Point.contains(touch, this.helpButtonBounds)))
			 {
				onHelpPressed();
			 }
			else if ((this.moreButtonBounds != null) && (Point.contains(touch, this.moreButtonBounds)))
			 {
				onMorePressed();
			 }
		 }
		else if (screenState == 502)
		 {
			// The same four areas are reused with meanings that depend on the submenu.
			if (Point.contains(touch, this.playButtonBounds))
			 {
				onCareerPressed();
			 }
			else if (Point.contains(touch, this.scoresButtonBounds))
			 {
				onSurvivalPressed();
			 }
			else if (Point.contains(touch, this.helpButtonBounds))
			 {
				onSoundTogglePressed();
			 }
			else if (Point.contains(touch, this.moreButtonBounds))
			 {
				onBackButtonPressed();
			 }
		 }
		else if (screenState == 503)
		 {
			if (Point.contains(touch, this.playButtonBounds))
			 {
				onCreditsPressed();
			 }
			else if (Point.contains(touch, this.scoresButtonBounds))
			 {
				onFeedbackPressed();
			 }
			else if (Point.contains(touch, this.helpButtonBounds))
			 {
				onMoreGamesPressed();
			 }
			else if (Point.contains(touch, this.moreButtonBounds))
			 {
				onBackButtonPressed();
			 }
		 }

	 }

	 @Override
	 public void onTouchDragged(int x, int y, int pointer)
	 {
	 }

	 @Override
	 public void onTouchUp(int x, int y, int pointer)
	 {
	 }

	 @Override
	 public void onBackPressed()
	 {
		// In the main state back asks to quit. In a submenu it acts like the on-screen back
		// button.
		if (screenState == 501)
		 {
			pendingExit = true;
		 }
		else
		 {
			onBackButtonPressed();
		 }
	 }

	 @Override
	 public void onResume()
	 {
	 }

	 @Override
	 public void onPause()
	 {
	 }

	 @Override
	 public void dispose()
	 {
		this.playButtonBounds = null;
		this.scoresButtonBounds = null;
		this.helpButtonBounds = null;
		this.moreButtonBounds = null;
		facebookPos = null;
		exitButtonPos = null;
		Assets.releaseVideoButton();
		Assets.releaseStoreButton();
		medalImage = null;
		// The menu music is released only when Game.isPaused is set, which onSurvivalPressed does.
		if(Game.isPaused) Game.releaseMenuMusic();
		GameContext.context.display.release();
		ScreenManager.switchScreen(this, null, false);
	 }

	 @Override
	 public void onDialogResult(int id, int button)
	 {
		Game.playClickSound();
		// 101 is the dialog from showExitDialog, and button 0 is its first option, "Yes".
		if ((id == 101) && (button == 0))
		 {
			this.exitConfirmed = true;
			this.exitCountdown = 0;
			if (Game.musicEnabled)
			 {
				Game.menuMusic.stop();
			 }
		 }
	 }

	 @Override
	 public void onMessage(int id, String data)
	 {
	 }

	 @Override
	 public void onEvent(int type, int value)
	 {
	 }

	 // Each menu button is hit-tested as a quadrilateral given in percent of the screen size.
	 private void createHitAreas()
	 {
		// Each area is four corners of a slanted quadrilateral. The buttons are stacked so each
		// lies further down and to the right.
		this.playButtonBounds = new Point[]{
				new Point(Game.percentOfScreenWidth(13.50f), Game.percentOfScreenHeight(47.91f)),
				new Point(Game.percentOfScreenWidth(30.62f), Game.percentOfScreenHeight(37.50f)),
				new Point(Game.percentOfScreenWidth(32.75f), Game.percentOfScreenHeight(46.25f)),
				new Point( Game.percentOfScreenWidth(15.62f), Game.percentOfScreenHeight(57.08f))};
		this.scoresButtonBounds = new Point[]{
				new Point(Game.percentOfScreenWidth(15.75f), Game.percentOfScreenHeight(58.33f)),
				new Point( Game.percentOfScreenWidth(33.50f), Game.percentOfScreenHeight(47.50f)),
				new Point( Game.percentOfScreenWidth(36.00f), Game.percentOfScreenHeight(56.87f)),
				new Point( Game.percentOfScreenWidth(18.12f), Game.percentOfScreenHeight(67.29f))};
		this.helpButtonBounds = new Point[]{
				new Point( Game.percentOfScreenWidth(18.50f), Game.percentOfScreenHeight(68.33f)),
				new Point( Game.percentOfScreenWidth(36.50f), Game.percentOfScreenHeight(58.12f)),
				new Point( Game.percentOfScreenWidth(38.75f), Game.percentOfScreenHeight(67.08f)),
				new Point( Game.percentOfScreenWidth(21.30f), Game.percentOfScreenHeight(78.33f))};
		this.moreButtonBounds = new Point[]{
				new Point( Game.percentOfScreenWidth(21.62f), Game.percentOfScreenHeight(79.16f)),
				new Point( Game.percentOfScreenWidth(38.87f), Game.percentOfScreenHeight(68.33f)),
				new Point( Game.percentOfScreenWidth(41.62f), Game.percentOfScreenHeight(77.50f)),
				new Point( Game.percentOfScreenWidth(24.00f), Game.percentOfScreenHeight(88.54f))};
	 }

	 private void playButtonAnim(String name)
	 {
		buttonSprite.setAnimation(name,false);
	 }

	 private void openFacebook()
	 {
		Game.playClickSound();
		PlatformService.openUrl("https://www.facebook.com");
	 }

	 private void onPlayPressed()
	 {
		Game.playClickSound();
		if (Game.musicEnabled)
		 {
			playButtonAnim("Play-soundon");
		 }
		else
		 {
			playButtonAnim("Play-soundoff");
		 }
		// No timestamp is set, because update opens the submenu on the next frame.
		this.pendingPlayMenu = true;
	 }

	 private void onScoresPressed()
	 {
		Game.playClickSound();
		playButtonAnim("Scores");
		this.pendingScores = true;
		this.actionStartTime = PlatformService.currentTimeMillis();
	 }

	 private void onHelpPressed()
	 {
		Game.playClickSound();
		playButtonAnim("Help");
		this.pendingHelp = true;
		this.actionStartTime = PlatformService.currentTimeMillis();
	 }

	 private void onMorePressed()
	 {
		Game.playClickSound();
		playButtonAnim("More");
		this.pendingMore = true;
	 }

	 private void onCareerPressed()
	 {
		// Ignores repeat presses while a career animation is already set.
		if ((buttonSprite.animationName == "Career-soundon") || (buttonSprite.animationName == "Career-soundoff"))
		 {
			return;
		 }
		Game.playClickSound();
		if (Game.musicEnabled)
		 {
			playButtonAnim("Career-soundon");
		 }
		else
		 {
			playButtonAnim("Career-soundoff");
		 }
		// Sets 601 for career here, and 602 for survival below.
		Config.nextScreenId = 601;
		this.pendingCareer = true;
		this.actionStartTime = PlatformService.currentTimeMillis();
	 }

	 private void onSurvivalPressed()
	 {
		if ((buttonSprite.animationName == "Survival-soundon") || (buttonSprite.animationName == "Survival-soundoff"))
		 {
			return;
		 }
		Game.playClickSound();
		if (Game.musicEnabled)
		 {
			playButtonAnim("Survival-soundon");
		 }
		else
		 {
			playButtonAnim("Survival-soundoff");
		 }
		Config.nextScreenId = 602;
		// Survival also sets Game.isPaused, which dispose checks before releasing the music.
		Game.isPaused = true;
		this.actionStartTime = PlatformService.currentTimeMillis();
		this.pendingSurvival = true;
	 }

	 private void onSoundTogglePressed()
	 {
		Log2.logGame("select sound toggle");
		Game.musicEnabled = !Game.musicEnabled;
		// Sound effects and menu music follow the music toggle. "Sound_off" is played when music
		// becomes enabled.
		Game.sfxEnabled = Game.menuMusicEnabled = Game.musicEnabled;
		if (Game.musicEnabled)
		 {
			playButtonAnim("Sound_off");
		 }
		else
		 {
			playButtonAnim("Sound_on");
		 }
		if (Game.menuMusicEnabled)
		 {
			Game.resumeMenuMusic();
		 }
		else
		 {
			Game.pauseMenuMusic();
		 }
		Game.playClickSound();
	 }

	 private void onBackButtonPressed()
	 {
		Game.playClickSound();
		// Picks the back animation for the current submenu. In the main state no animation is
		// started, but pendingBack is still set.
		if (this.screenState == 503)
		 {
			playButtonAnim("Back-credits");
		 }
		else if (this.screenState == 502)
		 {
			if (Game.musicEnabled)
			 {
				playButtonAnim("Back-career-soundon");
			 }
			else
			 {
				playButtonAnim("Back-career-soundoff");
			 }
		 }
		this.pendingBack = true;
	 }

	 private void showExitDialog()
	 {
		Game.playClickSound();
		PlatformService.showDialog(101, "Exit", "Are you sure you want to quit?", new String[]{"Yes", "No"});
	 }

	 private void onCreditsPressed()
	 {
		// A repeat press is ignored while the Credits animation is set. The same guard is used for
		// feedback and more games.
		if (!buttonSprite.animationName.equals("Credits"))
		 {
			Game.playClickSound();
			playButtonAnim("Credits");
			this.actionStartTime = PlatformService.currentTimeMillis();
			this.pendingCredits = true;
		 }
	 }

	 private void onFeedbackPressed()
	 {
		if (!buttonSprite.animationName.equals("Feedback"))
		 {
			Game.playClickSound();
			playButtonAnim("Feedback");
			this.actionStartTime = PlatformService.currentTimeMillis();
			this.pendingFeedback = true;
		 }
	 }

	 private void onMoreGamesPressed()
	 {
		if (!buttonSprite.animationName.equals("More_games"))
		 {
			Game.playClickSound();
			playButtonAnim("More_games");
			this.actionStartTime = PlatformService.currentTimeMillis();
			this.pendingMoreGames = true;
		 }
	 }

	 /**
	  * Starts survival directly: it sets screen 602 and mode 0, then switches to view 200.
	  */
	 public static void startSurvivalGame()
	 {
		Game.playClickSound();
		Config.nextScreenId = 602;
		Game2.setMode(0);
		Game.changeView(200);
	 }

	@Override
	public void onVideoStarted(String adName)
	{
		String lowerCaseName = adName.toLowerCase();
		// Reacts only to ad names that contain "video", in any case.
		if(videoSprite != null && lowerCaseName.contains("video"))
		{
			videoSprite.setAnimation(DrivingAnimIds.animTvFruit,true);
		}
	}

	@Override
	public void onVideoFinished(String adName)
	{
		String lowerCaseName = adName.toLowerCase();
		// Reverts to the loading animation only if the button is currently showing tvFruit.
		if(videoSprite != null && videoSprite.animationName.equalsIgnoreCase("tvFruit") && lowerCaseName.contains("video"))
		{
			videoSprite.setAnimation(DrivingAnimIds.animLoading,true);
		}
	}
}
