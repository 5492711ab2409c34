/*
 * Shows a credits screen: a centered background, with two arrays of one-string rows drawn centered
 * on top of it. Both arrays are offset by a shared scrollY that moves up on every update and jumps
 * back to the screen's bottom edge once the text has passed. A touch-down stops the automatic
 * scroll until touch-up, and dragging shifts scrollY by half the finger's vertical travel. The
 * back button, the back key and command 101 only set a flag; the next update acts on it by
 * switching to view 201 and playing the click sound. Menu music resumes on show and pauses on
 * hide.
 */
package com.taltavik.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.MusicTrack;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Point;
import com.taltavik.promo.Screen;
import com.taltavik.promo.TextRenderer;

/**
 * Credits screen that scrolls title and subtitle lines.
 */
public class CreditsView extends BaseScreen {

    int mode = 1;
    int touchX;
    int touchY;
    /**
     * Set by draw for each credit row and read only within that same draw pass.
     */
    int lineY;
    /**
     * Top of the first row in screen pixels; the constructor starts it at the screen height, so
     * the text begins just below the visible area.
     */
    int scrollY = 0;

    /**
     * Each row is a one-element array and draw reads only element 0; row i is drawn at scrollY
     * plus 1.5 title line heights times i.
     */
    String[][] creditLines = {
            {"Stunt Extreme"}, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "Credits" }, { "Studio" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }
    };
    /**
     * Row i here is drawn at the same y as creditLines row i, in bodyFont and always in upper
     * case.
     */
    String[][] subtitleLines = {
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
            { "" }, { "" }, { "" }, { "" }, { "" }, { "" }
    };
    /**
     * Pixels subtracted from scrollY on each update, regardless of dt.
     */
    int scrollSpeed = 1;

    Bitmap2 backButtonImage;
    Bitmap2 backgroundImage;

    /**
     * Set by the input handlers and cleared by update, so the view change always happens inside
     * update.
     */
    private boolean exitRequested; 

    Point backButtonPosition;


    TextRenderer titleFont;
    TextRenderer bodyFont;

    /**
     * True from touch-down to touch-up; while it is set, update skips the automatic scroll.
     */
    boolean dragging = false;
    MusicTrack musicTrack;

    int touchFrames = 0;

    public CreditsView() {
        mode = 2;
        scrollY = Screen.screenHeight;
        viewId =206;

        backButtonImage = new Bitmap2("/Images/GUI/back_button.png");
        backgroundImage = new Bitmap2("/Images/GUI/GamePlayView/loadingbg.png");

        // Must come after backButtonImage is loaded, because its height places the button at the
        // bottom-left corner.
        backButtonPosition = new Point(0, Screen.screenHeight - backButtonImage.getHeight());

        // Both fonts are shared with Game, so dispose only drops these references.
        titleFont = Game.headingFont;
        bodyFont = Game.scoreFont;
    }

    @Override
    public int getPromoId() {
        return 8;
    }

    @Override
    public void update(float dt) {
        if (exitRequested) {
            exitRequested = false;
            // The view switch comes first, but the scrolling below still runs once in this same
            // update.
            Game.changeView(201);
            Game.playClickSound();
        }
        if (!dragging)
            scrollY -= scrollSpeed;
        // The wrap point is the total row count times the title line height, since n * 2 / 2 is n
        // in integer arithmetic; with 10 credit rows, 10 subtitle rows and a line height of 20,
        // scrollY returns to the screen height once it reaches -400.
        if (creditLines != null && subtitleLines != null)
            if (scrollY <= (-((creditLines.length + subtitleLines.length) * 2 / 2 * titleFont.getLineHeight()))) // if credits scrolled off screen
                scrollY = Screen.screenHeight; // then reset credits

    }

    @Override
    public void draw(PolygonSpriteBatch g) {
        Bitmap2.draw(g, backgroundImage, (Screen.screenWidth / 2) - (backgroundImage.getWidth() / 2), (Screen.screenHeight / 2) - (backgroundImage.getHeight() / 2));
        for (int i = 0; i < creditLines.length; i++) {
            if(creditLines==null){
                return;
            }
            // With a line height of 20, rows are 30 pixels apart (20 * 3 / 2), so row 4 is drawn
            // at scrollY + 120.
            lineY = scrollY + (titleFont.getLineHeight() * 3 / 2) * i;

            // On screens narrower than 200 pixels the credit rows are upper-cased; x centers the
            // measured string, so a 100-pixel string on a 480-wide screen starts at 190.
            if (Screen.screenWidth < 200) {
                titleFont.drawText(creditLines[i][0].toUpperCase(), g, Screen.screenWidth / 2 - titleFont.getStringWidth(creditLines[i][0].toUpperCase())
                        / 2, lineY);
            } else
                titleFont.drawText(creditLines[i][0], g, Screen.screenWidth / 2
                        - titleFont.getStringWidth(creditLines[i][0]) / 2, lineY);
        }
        for (int i = 0; i < subtitleLines.length; i++) {
            if(subtitleLines==null)
                return;
            // Spacing uses the title font's line height, not bodyFont's, so each subtitle row
            // stays level with its credit row.
            int y = scrollY + (titleFont.getLineHeight() * 3 / 2) * i;

            if (Screen.screenWidth < 200) {
                bodyFont.drawText(subtitleLines[i][0].toUpperCase(), g, (Screen.screenWidth / 2 - bodyFont.getStringWidth(subtitleLines[i][0]
                        .toUpperCase()) / 2), y);
            } else
                bodyFont.drawText(subtitleLines[i][0].toUpperCase(), g, Screen.screenWidth / 2 - bodyFont.getStringWidth(subtitleLines[i][0].toUpperCase())
                        / 2, y);
        }

        Bitmap2.draw(g, backButtonImage, 0, Screen.screenHeight - backButtonImage.getHeight());
    }

    @Override
    public void drawTopLayer(PolygonSpriteBatch batch) {

    }

    @Override
    public void onCommand(int cmd) {
        if (cmd == 101)
            requestExit();
    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {
        // The hit area is 1.5 times the button's size, anchored at the bottom-left: for a 40x30
        // button on a 480-high screen it accepts 0 < x < 60 and 435 < y < 480.
        if (x > 0
                && x < backButtonImage.getWidth() + (50 * backButtonImage.getWidth() / 100)
                && y > Screen.screenHeight - (backButtonImage.getHeight() + (50 * backButtonImage.getHeight() / 100))
                && y < Screen.screenHeight)
            requestExit();
        // The position is recorded even when the back button was hit, so a following drag measures
        // its movement from here.
        touchX = x;
        touchY = y;
        dragging = true;
        touchFrames = 0;
    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {
        dragging = false;
    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {
        // Half the vertical movement since the previous event is added, so dragging down 10 pixels
        // moves the text down 5; touchY is then updated so each event adds only its own movement.
        scrollY += (y - touchY) / 2;
        touchX = x;
        touchY = y;
    }

    public void requestExit(){
        exitRequested = true;
    }

    @Override
    public void onBackPressed() {
        requestExit();
    }

    @Override
    public void onDialogResult(int id, int button) {
        // Dialogs are not used here.
    }

    @Override
    public void onHide() {
        pauseAudio();
    }

    @Override
    public void onShow() {
        resumeAudio();
    }

    private void pauseAudio() {
        Game.pauseMenuMusic();
    }

    private void resumeAudio() {
        // Showing this view resumes the menu music, and hiding it pauses the music.
        Game.resumeMenuMusic();
    }

    /**
     * Plays musicTrack, then unloads it (which stops it) and clears it, so repeated calls do
     * nothing.
     */
    private void disposeMusicTrack() {
        if (musicTrack != null) {
            musicTrack.play();
            musicTrack.unload();
            musicTrack = null;
        }
    }

    @Override
    public void dispose() {
        // Runs before the image fields are nulled, because disposeAssets calls dispose on both
        // images.
        disposeAssets();
        backButtonImage = null;
        backgroundImage = null;
        // disposeAssets has already cleared musicTrack, so this second call finds null and does
        // nothing.
        disposeMusicTrack();
        creditLines = null;
        subtitleLines =null;

        backButtonPosition = null;

        bodyFont = null;
        titleFont = null;
    }


    @Override
    public void onKey(int keyCode, int keyAction) {

    }


    @Override
    public void onMessage(int id, String data) {
        // Messages are not used here.
    }

    private  void disposeAssets() {
        //bitmap
        backButtonImage.dispose();
        backgroundImage.dispose();
        disposeMusicTrack();


    }
}
