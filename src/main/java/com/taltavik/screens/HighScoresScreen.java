/*
 * Shows a global high-score table that is fetched from a server on a background thread. The
 * constructor loads the images, blocks until the device UUID is ready, and then starts a thread
 * whose run method posts the player's UUID, name and top score and parses the reply into name and
 * score arrays. The volatile loading and scoresReady flags, together with connectionFailed, decide
 * which of three states draw paints: a loading message, a retry prompt with yes and no buttons, or
 * the ranked table with the player's rank. Touches and the back key only set exitRequested, and
 * update then switches to view 201.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.GamePrefs;
import com.taltavik.core.Log2;
import com.taltavik.core.PlatformService;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Point;
import com.taltavik.promo.Screen;

public class HighScoresScreen extends BaseScreen implements Runnable
{
	private Bitmap2 backButtonImage;
	private Bitmap2 yesButtonImage;
	private Bitmap2 noButtonImage;
	private Bitmap2 loadingBackground;
	private boolean exitRequested;
	private boolean connectionFailed;
	private volatile boolean loading;
	private volatile boolean scoresReady;
	private String[] rankNames;
	private String[] rankScores;
	private String playerRank;
	private Point yesButtonPos;

	public HighScoresScreen()
	 {
		this.viewId = 207;
		 initFields();
		 loadImages();
		// Must run after loadImages because it reads yesButtonImage's size.
		layoutYesButton();
		 // The constructor does not return until the UUID is ready, so the download started next
		 // always has it to post.
		 waitForUuid();
		 startScoreDownload();
	 }

	private void  layoutYesButton() {
		// Anchors the button to the bottom-right corner. For example, an 800x480 screen and a
		// 100x50 image give (700, 430), the same area that onTouchDown tests.
		yesButtonPos = new Point(Screen.screenWidth - yesButtonImage.getWidth(), Screen.screenHeight - yesButtonImage.getHeight());
	}

	@Override
	public void update(float delta)
	 {
		// The flag is cleared before switching so that one request causes only one click and one
		// view change.
		if (this.exitRequested)
		 {
			this.exitRequested = false;
			Game.playClickSound();
			Game.changeView(201);
		 }
	 }

	@Override
	public void draw(PolygonSpriteBatch g)
	 {
		Bitmap2.draw(g, loadingBackground, 0, 0);
		Game.scoreFont.drawText("Global Hi-scores",g, Screen.screenWidth / 2 -  (Game.scoreFont.getStringWidth("Global Hi-scores"))/2, Screen.screenHeight/30);
		// Loading takes precedence over a failure, and a failure takes precedence over a finished
		// table.
		if (this.loading)
		 {
			Game.scoreFont.drawText("Loading",g, Screen.screenWidth / 2 -  (Game.scoreFont.getStringWidth("Loading"))/2, Screen.screenHeight/2 - Game.scoreFont.getLineHeight()/2);
			Bitmap2.draw(g, this.backButtonImage, 0, Screen.screenHeight - this.backButtonImage.getHeight());
		 }
		else if (this.connectionFailed)
		 {
			Game.scoreFont.drawText("Connection to server failed. Retry?",g, Screen.screenWidth / 2 -  (Game.scoreFont.getStringWidth("Connection to server failed. Retry?"))/2, Screen.screenHeight/2);
			Bitmap2.draw(g, noButtonImage, 0, Screen.screenHeight - noButtonImage.getHeight());
			Bitmap2.drawAtFloat(g, yesButtonImage, yesButtonPos.x, yesButtonPos.y);
		 }
		else if (this.scoresReady)
		 {
			Bitmap2.draw(g, this.backButtonImage, 0, Screen.screenHeight - this.backButtonImage.getHeight());
			// Only the first 15 parsed entries are drawn, 25 pixels apart from y=45, so row 0 is
			// at 45 and row 14 is at 395.
			for (int i = 0; i < 15; i++)
			 {
				Game.scoreFont.drawText(""+(i+1) + ".", g, Screen.screenWidth / 8, i * 25 + 45);
				Game.scoreFont.drawText(this.rankNames[i], g, Screen.screenWidth / 6, i * 25 + 45);
				Game.scoreFont.drawText(this.rankScores[i], g, Screen.screenWidth * 2 / 3, i * 25 + 45);
			 }
			Game.scoreFont.drawText("Your rank: " + this.playerRank, g, Screen.screenWidth / 2 - (Game.scoreFont.getStringWidth("Your rank: " + this.playerRank))/2,Screen.screenHeight-2*Game.scoreFont.getLineHeight());
		 }
	 }

	@Override
	public void drawTopLayer(PolygonSpriteBatch g)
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
		// This is tested in every state. During a failure the no button is drawn in this same
		// corner, so tapping No exits the screen.
		if ((x > 0) && (x < this.backButtonImage.getWidth()) && (y > Screen.screenHeight - this.backButtonImage.getHeight()) && (y < Screen.screenHeight))
		 {
			requestExit();
		 }
		else
		 {
			// The yes area only responds after a failure. The bounds are strict, so the screen
			// edge itself does not count.
			if ((this.connectionFailed) && (x > Screen.screenWidth - this.yesButtonImage.getWidth()) && (x < Screen.screenWidth) && (y > Screen.screenHeight - this.yesButtonImage.getHeight()) && (y < Screen.screenHeight))
			 {
				retryDownload();
			 }
		 }
	 }

	 private void retryDownload()
	 {
		Game.playClickSound();
		// startScoreDownload already sets the same flag values as the next two lines.
		startScoreDownload();
		this.loading = true;
		this.connectionFailed = false;
	 }

	 private void requestExit()
	 {
		this.exitRequested = true;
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
		requestExit();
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
		releaseImages();
		this.rankNames = null;
		this.rankScores = null;
		this.playerRank = null;
		yesButtonPos = null;
	 }

	 @Override
	 public void onDialogResult(int id, int button)
	 {
	 }

	 @Override
	 public void onMessage(int id, String data)
	 {
	 }

	 private void loadImages()
	 {
		this.backButtonImage = new Bitmap2("/Images/GUI/back_button.png");
		this.yesButtonImage = new Bitmap2("/Images/GUI/yes_button.png");
		this.noButtonImage = new Bitmap2("/Images/GUI/no_button.png");
		this.loadingBackground = new Bitmap2("/Images/GUI/GamePlayView/loadingbg.png");
	 }

	 private void releaseImages()
	 {
		this.backButtonImage = null;
		this.yesButtonImage = null;
		this.noButtonImage = null;
		this.loadingBackground = null;
	 }

	 private void initFields()
	 {
		this.connectionFailed = false;


		 this.loading = true;
		 this.scoresReady = false;
		 this.rankNames = new String[50];
		 this.rankScores = new String[50];
		 this.playerRank = "NA";

	 }

	// Blocks until the device UUID is available.
	private void waitForUuid()
	 {
		Log2.logGame("checking UUID: " + Screen.uuid);
		// Spins with no sleep and no timeout, passing a random in-screen coordinate pair to pump
		// on every pass.
		while (!Screen.uuidReady)
		 {
			Screen.PromptListener.pump(PlatformService.nextRandom(Screen.screenWidth),PlatformService.nextRandom(Screen.screenHeight));
		 }
		Log2.logGame("done checking UUID: " +Screen.uuid);
	 }

	private void startScoreDownload()
	 {
		Log2.logGame("downloadingSCores");
		this.connectionFailed = false;
		this.scoresReady = false;
		this.loading = true;
		// The screen itself is the Runnable, so each call starts a new thread that runs run()
		// once.
		new Thread(this).start();
	 }

	 @Override
	 public void run()
	 {
		 submitScore();
		 if (!this.connectionFailed)
		 {
			 // scoresReady is raised before loading is cleared, so draw never sees both flags
			 // false on a success.
			 this.scoresReady = true;
			 this.loading = false;
			 this.connectionFailed = false;
		 }
	}

	private void submitScore() {
 	// The log line reads the stored topScore preference, but the post uses Game.topScore.
 	Log2.logGame(" ======  Submitting Score: " + GamePrefs.getStringOr("topScore", null) + " with Username: " + Game.userName);
 
 	String postData = "UUID=" + Screen.uuid + "&fname=" + Game.userName + "&score=" + Game.topScore;
 	Log2.logGame("postData: " + postData);
 	// The endpoint comes from the settings map under "score_board_url". A null reply is treated as
 	// a connection failure.
 	String result = PlatformService.requestServer((String) com.taltavik.riextensions.GameContext.settings.get("score_board_url"), postData);
 	try
 	 {
 		if (result != null) {
			parseScoreTable(result);
		} else {
			this.connectionFailed = true;
			this.loading = false;
			this.scoresReady = false;
		}
 	 }
 	catch (Exception e)
 	 {
 		this.connectionFailed = true;
 	this.loading = false;
 	this.scoresReady = false;
 	 }
	}

	// The server answers with "name|score|" pairs followed by the player's rank, all separated by '|'.
	private void parseScoreTable(String result)
	 {
		int start = 0;
		// Reads exactly 30 name/score pairs and then one rank field. Each step takes the text up
		// to the next '|' and moves start past it, so "A|10|B|9|…" gives the name "A" and the
		// score "10" first.
		for (int i = 0; i < 30; i++)
		 {
			this.rankNames[i] = result.substring(start, result.indexOf("|", start));
			start = result.indexOf("|", start) + 1;
			this.rankScores[i] = result.substring(start, result.indexOf("|", start));
			start = result.indexOf("|", start) + 1;
		 }
		this.playerRank = result.substring(start, result.indexOf("|", start));
	 }

	@Override
	public void onEvent(int type, int value)
	{

	}
}
