/*
 * Runs the main menu: the constructor loads menu images into the shared SpriteAssets fields, reads
 * the stored coin count and lays buttons out in fractions of the screen size. paint draws the
 * buttons present in every panel plus the coin counter, then one panel chosen from isModeChoice
 * and isMainMode; onPointerPressed hit-tests the same rectangles in the same panel order. Keys go
 * to CursorController, and three key codes become a tap at the cursor. Leaving takes two steps: a
 * tap only sets exitPending, and the confirmation dialog runs on the next update. releaseResources
 * drops the images and layout points, so the instance is unusable afterwards.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.SpriteImage;
import com.taltavik.platform.Storage;
import com.taltavik.platform.PlatformUtils;

import javax.microedition.lcdui.Graphics;

/**
 * Main menu with three panels: the main buttons, the "more" panel, and the mode choice shown when
 * isModeChoice is set. isModeChoice is checked before isMainMode, so it wins while both are
 * true.
 */
public final class MainMenuScreen extends Screen {

    private Point scorePos;

    private Point helpPos;

    private Point morePos;

    private Point feedbackPos;

    private Point moreGamesPos;

    private Point backPos;

    private Point modeBackPos;

    private Point aboutPos;

    private Point playPos;

    private Point exitPos;

    private Point facebookPos;

    private Point soundOnPos;
    private Point soundOffPos;

    private Point survivalPos;
    private Point arcadePos;

    private Point coinIconPos;
    private Point coinTextPos;

    /**
     * Vertical gap between stacked buttons, 3% of screen height, e.g. 9 for a height of 320 (9.6
     * truncated).
     */
    private int buttonSpacing;

    /**
     * True shows the main buttons, false the more panel; it stays true while the mode choice is
     * open.
     */
    private boolean isMainMode = true;

    /**
     * Set by the exit hit, then read and cleared by the next update.
     */
    private boolean exitPending = false;

    /**
     * Static, so every screen shares it; each click sound here is gated on it except the one
     * played by the sound toggle.
     */
    public static boolean soundOn = true;

    private BitmapFont headerFont;

    private boolean isModeChoice;

    /**
     * Both start false; picking a mode sets exactly one of them.
     */
    public static boolean survivalMode;
    public static boolean arcadeMode;
    /**
     * Read only in the constructor, so the counter does not change while this instance lives.
     */
    private int coins;

    public MainMenuScreen() {
        buttonSpacing = (int) (0.03 * Game.screenHeight);
        playPos = new Point();
        scorePos = new Point();
        helpPos = new Point();
        morePos = new Point();
        aboutPos = new Point();
        feedbackPos = new Point();
        moreGamesPos = new Point();
        backPos = new Point();
        exitPos = new Point();
        facebookPos = new Point();
        soundOnPos = new Point();
        soundOffPos = new Point();
        survivalPos = new Point();
        arcadePos = new Point();
        modeBackPos = new Point();
        coinIconPos = new Point();
        coinTextPos = new Point();

        headerFont = new BitmapFont("font/HeaderFonts");
        // The stored value must parse as a decimal int, or Integer.parseInt throws and
        // construction fails.
        coins = Integer.parseInt(Storage.get("StoredCoins"));

        isModeChoice = false;

        // Images go into static SpriteAssets fields; releaseResources nulls the same set, so the
        // two lists must be kept in step.
        SpriteAssets.menuBackground = new SpriteImage("MenuView/bg.png");
        SpriteAssets.playButton = new SpriteImage("MenuView/play.png");
        SpriteAssets.scoreImage = new SpriteImage("MenuView/score.png");
        SpriteAssets.helpButton = new SpriteImage("MenuView/help.png");
        SpriteAssets.moreButton = new SpriteImage("MenuView/more.png");
        SpriteAssets.exitButton = new SpriteImage("MenuView/exit.png");
        SpriteAssets.coinIcon = new SpriteImage("MenuView/coin.png");
        SpriteAssets.facebookButton = new SpriteImage("MenuView/facebook.png");
        SpriteAssets.aboutButton = new SpriteImage("MenuView/about.png");
        SpriteAssets.feedbackButton = new SpriteImage("MenuView/feedback.png");
        SpriteAssets.moreGamesButton = new SpriteImage("MenuView/more-game.png");
        SpriteAssets.backButton = new SpriteImage("MenuView/back.png");
        SpriteAssets.soundOnButton = new SpriteImage("MenuView/sound.png");
        SpriteAssets.soundOffButton = new SpriteImage("MenuView/sound-off.png");

        SpriteAssets.survivalButton = new SpriteImage("MenuView/survival.png");
        SpriteAssets.arcadeButton = new SpriteImage("MenuView/arcade.png");

        // Centers play on the point 20% across and 40% down; for a 480 by 320 screen and a 100 by
        // 40 button that is x 46, y 108.
        playPos.x = (int) (.2 * Game.screenWidth) - SpriteAssets.playButton.getWidth() / 2;
        playPos.y = (int) (.4 * Game.screenHeight) - SpriteAssets.playButton.getHeight() / 2;

        scorePos.x = playPos.x;
        // Each lower button sits one button height plus buttonSpacing further down; with the
        // numbers above, score lands at 108 + 40 + 9 = 157.
        scorePos.y = playPos.y + SpriteAssets.playButton.getHeight() + buttonSpacing;

        helpPos.x = playPos.x;
        helpPos.y = scorePos.y + SpriteAssets.scoreImage.getHeight() + buttonSpacing;

        morePos.x = playPos.x;
        morePos.y = helpPos.y + SpriteAssets.helpButton.getHeight() + buttonSpacing;

        // The more panel shares play's anchor, so it replaces the main column in the same place.
        aboutPos.x = (int) (.2 * Game.screenWidth) - SpriteAssets.aboutButton.getWidth() / 2;
        aboutPos.y = (int) (.4 * Game.screenHeight) - SpriteAssets.aboutButton.getHeight() / 2;

        feedbackPos.x = aboutPos.x;
        feedbackPos.y = aboutPos.y + SpriteAssets.aboutButton.getHeight() + buttonSpacing;

        moreGamesPos.x = aboutPos.x;
        moreGamesPos.y = feedbackPos.y + SpriteAssets.feedbackButton.getHeight() + buttonSpacing;

        backPos.x = aboutPos.x;
        backPos.y = moreGamesPos.y + SpriteAssets.moreGamesButton.getHeight() + buttonSpacing;

        exitPos.x = (int) (.95 * Game.screenWidth) - SpriteAssets.exitButton.getWidth() / 2;
        exitPos.y = (int) (.95 * Game.screenHeight) - SpriteAssets.exitButton.getHeight() / 2;

        facebookPos.x = (int) (.95 * Game.screenWidth) - SpriteAssets.facebookButton.getWidth() / 2;
        facebookPos.y = (int) (.07 * Game.screenHeight) - SpriteAssets.facebookButton.getHeight() / 2;

        soundOnPos.x = (int) (.95 * Game.screenWidth) - SpriteAssets.soundOnButton.getWidth() / 2;
        soundOnPos.y = (int) (.35 * Game.screenHeight) - SpriteAssets.soundOnButton.getHeight() / 2;

        soundOffPos.x = (int) (.95 * Game.screenWidth) - SpriteAssets.soundOffButton.getWidth() / 2;
        soundOffPos.y = (int) (.35 * Game.screenHeight) - SpriteAssets.soundOffButton.getHeight() / 2;

        // Anchored with playButton's size, so the mode column appears where the main column was.
        arcadePos.x = (int) (.2 * Game.screenWidth) - SpriteAssets.playButton.getWidth() / 2;
        arcadePos.y = (int) (.4 * Game.screenHeight) - SpriteAssets.playButton.getHeight() / 2;

        survivalPos.x = arcadePos.x;
        survivalPos.y = arcadePos.y + SpriteAssets.survivalButton.getHeight() + buttonSpacing;

        modeBackPos.x = arcadePos.x;
        modeBackPos.y = survivalPos.y + SpriteAssets.survivalButton.getHeight() + buttonSpacing;

        coinIconPos.x = (int) (.05f * Game.screenWidth);
        coinIconPos.y = (int) (.95 * Game.screenHeight) - SpriteAssets.coinIcon.getHeight() / 2;

        coinTextPos.x = coinIconPos.x + SpriteAssets.coinIcon.getWidth();
        coinTextPos.y = (int) (.95 * Game.screenHeight) - headerFont.getLineHeight() / 2;
    }

    public void update() {
        // The dialog is raised here, not in the tap handler; the flag is cleared whether the
        // answer is yes or no, so one tap asks once.
        if (exitPending) {
            boolean ret = GameMIDlet.instance.showYesNoDialog("Exit", "Are you sure you want to quit?");

            if (ret) {
                GameMIDlet.instance.exit();
            }
            exitPending = false;
        }
        // Cursor movement advances every frame, in every panel.
        CursorController.update();
    }

    public void paint(Graphics g) {

        // Background first, then the controls shown in every panel.
        SpriteImage.drawImage(g, SpriteAssets.menuBackground, 0, 0);

        SpriteImage.drawImage(g, SpriteAssets.facebookButton, (int) facebookPos.x, (int) facebookPos.y);

        // Exit, coin icon and coin text are drawn 10 pixels above their stored positions; the exit
        // hit box in onPointerPressed starts 10 pixels higher to match.
        SpriteImage.drawImage(g, SpriteAssets.exitButton, (int) exitPos.x, (int) exitPos.y - 10);

        SpriteImage.drawImage(g, SpriteAssets.coinIcon, (int) coinIconPos.x, (int) coinIconPos.y - 10);

        // Shows the count with an x prefix, e.g. "x25".
        headerFont.drawText("x" + coins, g, (int) coinTextPos.x, (int) coinTextPos.y - 10);

        if (soundOn)
            SpriteImage.drawImage(g, SpriteAssets.soundOnButton, (int) soundOnPos.x, (int) soundOnPos.y);
        else
            SpriteImage.drawImage(g, SpriteAssets.soundOffButton, (int) soundOffPos.x, (int) soundOffPos.y);

        if (isModeChoice) {
            SpriteImage.drawImage(g, SpriteAssets.survivalButton, (int) survivalPos.x, (int) survivalPos.y);
            SpriteImage.drawImage(g, SpriteAssets.arcadeButton, (int) arcadePos.x, (int) arcadePos.y);
            SpriteImage.drawImage(g, SpriteAssets.backButton, (int) modeBackPos.x, (int) modeBackPos.y);

        } else if (isMainMode) {
            SpriteImage.drawImage(g, SpriteAssets.playButton, (int) playPos.x, (int) playPos.y);
            SpriteImage.drawImage(g, SpriteAssets.scoreImage, (int) scorePos.x, (int) scorePos.y);
            SpriteImage.drawImage(g, SpriteAssets.helpButton, (int) helpPos.x, (int) helpPos.y);
            SpriteImage.drawImage(g, SpriteAssets.moreButton, (int) morePos.x, (int) morePos.y);

        } else {
            SpriteImage.drawImage(g, SpriteAssets.aboutButton, (int) aboutPos.x, (int) aboutPos.y);
            SpriteImage.drawImage(g, SpriteAssets.feedbackButton, (int) feedbackPos.x, (int) feedbackPos.y);
            SpriteImage.drawImage(g, SpriteAssets.moreGamesButton, (int) moreGamesPos.x, (int) moreGamesPos.y);
            SpriteImage.drawImage(g, SpriteAssets.backButton, (int) backPos.x, (int) backPos.y);
        }
        // Drawn last so the cursor stays on top of every button.
        CursorController.render(g);
    }

    public void onKeyPressed(int keyCode) {

        // Every key reaches CursorController first, so cursor movement works in all panels.
        CursorController.keyPressed(keyCode);

        // these keys act as a tap at the cursor position
        if (keyCode == 103 || keyCode == 102 || keyCode == 108) {
            // With no cursor the key is ignored; otherwise the press becomes a tap at the cursor,
            // passing the key code through.
            if (CursorController.cursor != null) {
                int cx = (int) CursorController.cursor.x;
                int cy = (int) CursorController.cursor.y;
                onPointerPressed(keyCode, cx, cy);
            }
        }

    }

    public void onKeyReleased(int keyCode) {

        CursorController.keyReleased(keyCode);

        // Mirrors onKeyPressed; onPointerReleased does nothing here, so a release only matters to
        // CursorController.
        if (keyCode == 103 || keyCode == 102 || keyCode == 108) {
            if (CursorController.cursor != null) {
                int cx = (int) CursorController.cursor.x;
                int cy = (int) CursorController.cursor.y;
                onPointerReleased(keyCode, cx, cy);
            }
        }
    }

    /**
     * Hit boxes use inclusive bounds on both sides, so each spans one pixel more than its image.
     * The first chain tests controls present in every panel, and the panel test below runs on its
     * own, so a tap over both a fixed control and a panel button triggers both.
     */
    public void onPointerPressed(int keyCode, int x, int y) {
        if (x >= facebookPos.x && x <= facebookPos.x + SpriteAssets.facebookButton.getWidth() && y >= facebookPos.y
                && y <= facebookPos.y + SpriteAssets.facebookButton.getHeight()) {
            // Opens an external link, then clicks when sound is on.
            PlatformUtils.openUrl("http://www.facebook.com/ExampleStudio");
            if (soundOn) {
                Navigator.playClickSound();

            }

        } else if (x >= soundOnPos.x && x <= soundOnPos.x + SpriteAssets.soundOnButton.getWidth() && y >= soundOnPos.y
                && y <= soundOnPos.y + SpriteAssets.soundOnButton.getHeight()) {

            // Toggles the flag and then calls playClickSound whichever way it switched.
            soundOn = !soundOn;
            Navigator.playClickSound();
        } else if (x >= exitPos.x - 10 && x <= exitPos.x + SpriteAssets.exitButton.getWidth() && y >= exitPos.y - 10
                && y <= exitPos.y + SpriteAssets.exitButton.getHeight()) {
            // Resets GameplayScreen.distance and clears GameMode.paused at once, even if the later
            // dialog is answered no.
            exitPending = true;
            GameplayScreen.distance = 0;
            GameMode.paused = false;
            if (soundOn) {
                Navigator.playClickSound();
            }
        }
        // The panel is chosen once per tap, so a button that switches panels cannot also fire a
        // button of the new panel in the same call.
        if (isModeChoice) {
            if (x >= survivalPos.x && x <= survivalPos.x + SpriteAssets.survivalButton.getWidth() && y >= survivalPos.y
                    && y <= survivalPos.y + SpriteAssets.survivalButton.getHeight()) {

                // Survival opens screen 2000, sets survivalMode alone and closes the choice panel.
                Navigator.goToScreen(2000);
                if (soundOn) {
                    Navigator.playClickSound();
                }
                isModeChoice = false;
                survivalMode = true;
                arcadeMode = false;

            } else if (x >= arcadePos.x && x <= arcadePos.x + SpriteAssets.arcadeButton.getWidth() && y >= arcadePos.y
                    && y <= arcadePos.y + SpriteAssets.arcadeButton.getHeight()) {

                // Arcade opens screen 6000 with the two mode flags the other way round.
                Navigator.goToScreen(6000);
                if (soundOn) {
                    Navigator.playClickSound();
                }
                isModeChoice = false;
                survivalMode = false;
                arcadeMode = true;

            } else if (x >= modeBackPos.x && x <= modeBackPos.x + SpriteAssets.backButton.getWidth() && y >= modeBackPos.y
                    && y <= modeBackPos.y + SpriteAssets.backButton.getHeight()) {
                // isMainMode was never cleared when this panel opened, so clearing isModeChoice is
                // what brings back the main buttons.
                isMainMode = true;
                System.out.println("Back Button Pressed");
                if (soundOn) {
                    Navigator.playClickSound();
                }
                isModeChoice = false;
            }
        } else if (isMainMode) {
            if (x >= playPos.x && x <= playPos.x + SpriteAssets.playButton.getWidth() && y >= playPos.y
                    && y <= playPos.y + SpriteAssets.playButton.getHeight()) {
                System.out.println("play Button Pressed");
                // Opens the mode choice without clearing isMainMode; the mode back button relies
                // on that.
                isModeChoice = true;
                if (soundOn) {
                    Navigator.playClickSound();
                }

            } else if (x >= morePos.x && x <= morePos.x + SpriteAssets.moreButton.getWidth() && y >= morePos.y
                    && y <= morePos.y + SpriteAssets.moreButton.getHeight()) {
                System.out.println("More Button Pressed");
                // Shows the more panel; its back button sets isMainMode again.
                isMainMode = false;
                if (soundOn) {
                    Navigator.playClickSound();
                }

            } else if (x >= scorePos.x && x <= scorePos.x + SpriteAssets.scoreImage.getWidth() && y >= scorePos.y
                    && y <= scorePos.y + SpriteAssets.scoreImage.getHeight()) {
                // Score opens screen 5000.
                Navigator.goToScreen(5000);
                System.out.println("score Button Pressed");
                if (soundOn) {
                    Navigator.playClickSound();
                }

            } else if (x >= helpPos.x && x <= helpPos.x + SpriteAssets.helpButton.getWidth() && y >= helpPos.y
                    && y <= helpPos.y + SpriteAssets.helpButton.getHeight()) {
                System.out.println("help Button Pressed");
                // Help opens screen 3000.
                Navigator.goToScreen(3000);
                if (soundOn) {
                    Navigator.playClickSound();
                }

            }
        } else {
            if (x >= backPos.x && x <= backPos.x + SpriteAssets.backButton.getWidth() && y >= backPos.y
                    && y <= backPos.y + SpriteAssets.backButton.getHeight()) {
                // Returns to the main buttons; isModeChoice is already false in this branch.
                isMainMode = true;
                System.out.println("Back Button Pressed");
                if (soundOn) {
                    Navigator.playClickSound();
                }
            } else if (x >= aboutPos.x && x <= aboutPos.x + SpriteAssets.aboutButton.getWidth() && y >= aboutPos.y
                    && y <= aboutPos.y + SpriteAssets.aboutButton.getHeight()) {
                // About opens screen 4000.
                Navigator.goToScreen(4000);
                System.out.println("credits Button Pressed");
                if (soundOn) {
                    Navigator.playClickSound();
                }

            } else if (x >= feedbackPos.x && x <= feedbackPos.x + SpriteAssets.feedbackButton.getWidth()
                    && y >= feedbackPos.y && y <= feedbackPos.y + SpriteAssets.feedbackButton.getHeight()) {
                // Feedback goes to the MIDlet's own form instead of another screen.
                GameMIDlet.instance.showFeedbackForm();
                System.out.println("feedback Button Pressed");
                if (soundOn) {
                    Navigator.playClickSound();
                }

            } else if (x >= moreGamesPos.x && x <= moreGamesPos.x + SpriteAssets.moreGamesButton.getWidth()
                    && y >= moreGamesPos.y && y <= moreGamesPos.y + SpriteAssets.moreGamesButton.getHeight()) {
                // More games opens an external link.
                PlatformUtils.openUrl("http://www.studio.example/moreapps.php");
                System.out.println("more_games Button Pressed");
                if (soundOn) {
                    Navigator.playClickSound();
                }

            }
        }
    }

    /**
     * Presses act at once in onPointerPressed, so release, drag and the other callbacks below have
     * nothing to do on this screen.
     */
    public void onPointerReleased(int keyCode, int x, int y) {

    }

    public void onPointerDragged(int x, int y) {

    }

    public void onBackKey() {

    }

    public void onKeyRepeated(int keyCode) {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Nulls the images loaded by the constructor, the layout points and headerFont; paint and
     * onPointerPressed read them, so neither may run afterwards.
     */
    public void releaseResources() {

        SpriteAssets.menuBackground = null;
        SpriteAssets.playButton = null;
        SpriteAssets.scoreImage = null;
        SpriteAssets.helpButton = null;
        SpriteAssets.moreButton = null;
        SpriteAssets.exitButton = null;
        SpriteAssets.facebookButton = null;
        SpriteAssets.aboutButton = null;
        SpriteAssets.feedbackButton = null;
        SpriteAssets.moreGamesButton = null;
        SpriteAssets.backButton = null;
        SpriteAssets.soundOnButton = null;
        SpriteAssets.soundOffButton = null;
        SpriteAssets.survivalButton = null;
        SpriteAssets.arcadeButton = null;
        SpriteAssets.coinIcon = null;

        scorePos = null;
        helpPos = null;
        morePos = null;
        aboutPos = null;
        feedbackPos = null;
        moreGamesPos = null;
        backPos = null;
        playPos = null;
        exitPos = null;
        facebookPos = null;
        soundOnPos = null;
        soundOffPos = null;
        coinIconPos = null;
        coinTextPos = null;
        headerFont = null;
    }
}
