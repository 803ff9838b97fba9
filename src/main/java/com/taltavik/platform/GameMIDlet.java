/*
 * Runs the MIDlet's life cycle around one MainCanvas. The first startApp builds the game, its
 * analytics and the GameTimer loop; later calls only show the canvas again and restart the loop,
 * while pauseApp and destroyApp stop it. Commands from the canvas, the dialogs and the feedback
 * form all come back to commandAction, which routes them by the displayable they came from. Canvas
 * commands go to Game, feedback goes to a network post, and anything else goes to the dialog a
 * showDialog caller is waiting on.
 */
package com.taltavik.platform;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Analytics;
import unnamed.Game;
import unnamed.GameTimer;
import unnamed.GestureSupport;
import unnamed.LightController;
import unnamed.MainCanvas;
import unnamed.PurchaseFactory;
import unnamed.SettingsStore;

/**
 * The MIDlet: starts the game on its canvas and runs the game loop, and shows the dialogs the
 * screens ask for.
 */
public final class GameMIDlet extends MIDlet implements CommandListener {

    private static final String FEEDBACK_URL = "http://www.gamestudio.example/feedback/UnicornRun.php";

    /**
     * Set by the first startApp; PlatformUtils.openUrl calls platformRequest through it, so it
     * must be set before then.
     */
    public static GameMIDlet instance;
    public static boolean iap;
    /**
     * Built in startApp from the GA-Account application property; each page view it sends runs on
     * its own thread.
     */
    public static Analytics tracker;

    public Random random;
    public MainCanvas gameCanvas;

    private GameTimer gameTimer;
    private LightController lights;
    private Form feedbackForm;
    private TextField feedbackText;
    /**
     * The command that ended the current dialog; null while showDialog waits, and set by
     * commandAction under this object's lock.
     */
    private Command dialogAnswer;

    protected void startApp() {
        // A non-null canvas means the game was already built, so a start after pauseApp only shows
        // the canvas, resumes Game and restarts the timer and lights.
        if (gameCanvas != null) {
            Display.getDisplay(this).setCurrent(gameCanvas);
            Game.resume();
            startLoop();
            return;
        }
        instance = this;
        random = new Random();
        try {
            // Reads the stored purchase state; MainCanvas checks iap.
            PurchaseFactory.create();
        } catch (ClassNotFoundException e) {
            System.out.println(e.getMessage());
        }
        tracker = new Analytics(getAppProperty("GA-Account"));
        gameCanvas = new MainCanvas();
        gameCanvas.addCommand(new Command("Back", Command.BACK, 1));
        gameCanvas.setCommandListener(this);
        Display.getDisplay(this).setCurrent(gameCanvas);
        new Game();
        Game.loadResources();
        // When no LightController can be made, lights stays null and startLoop and stopLoop skip
        // it.
        try {
            lights = LightController.create();
        } catch (ClassNotFoundException e) {
            System.out.println(e.getMessage());
        }
        // The loop starts only after Game's resources are loaded, since each GameTimer tick calls
        // Game.update() and repaints the canvas.
        gameTimer = new GameTimer(gameCanvas);
        startLoop();
        tracker.trackPageView("start");
    }

    protected void pauseApp() {
        Game.pause();
        stopLoop();
    }

    /**
     * Only stops the loop and lights; exit calls it and then notifyDestroyed to end the MIDlet.
     */
    protected void destroyApp(boolean unconditional) {
        stopLoop();
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * GameTimer.start does nothing while its timer runs, so a repeated call adds no second loop;
     * gameTimer must already exist, which the first startApp ensures.
     */
    private void startLoop() {
        if (lights != null) {
            lights.start();
        }
        gameTimer.start();
    }

    /**
     * The null checks allow a pause or destroy before startApp has built the timer; GameTimer.stop
     * cancels and drops its timer, so a later start makes a fresh one.
     */
    private void stopLoop() {
        if (gameTimer != null) {
            gameTimer.stop();
        }
        if (lights != null) {
            lights.stop();
        }
    }

    /**
     * Both sizes come from the canvas, so they are valid only once startApp has set gameCanvas.
     */
    public int getWidth() {
        return gameCanvas.getWidth();
    }

    public int getHeight() {
        return gameCanvas.getHeight();
    }

    /**
     * MainCanvas asks while it is being built, so a plain canvas answers until gameCanvas is set.
     */
    public boolean isTouchSupported() {
        return (gameCanvas != null ? gameCanvas : new Canvas() {
            protected void paint(Graphics g) {
            }
        }).hasPointerEvents();
    }

    public void enableGestures() {
        GestureSupport.isSupported();
    }

    public void disableGestures() {
        // Clearing the shared instance makes a second call do nothing.
        if (GestureSupport.instance != null) {
            GestureSupport.instance.unregister();
            GestureSupport.instance = null;
        }
    }

    /**
     * Asks a question and waits for the answer; true for Yes. Not for the UI thread.
     */
    public boolean showYesNoDialog(String title, String text) {
        Form form = new Form(title);
        form.append(text);
        // Yes is OK-typed and No is CANCEL-typed, so showDialog's OK test gives true only for Yes.
        return showDialog(form, new Command("Yes", Command.OK, 1), new Command("No", Command.CANCEL, 1));
    }

    /**
     * Shows a message and waits until it is dismissed. Not for the UI thread.
     */
    public void showMessageBox(String title, String text) {
        Form form = new Form(title);
        form.append(text);
        // The result is ignored: OK is the only command, so the call just waits until it is
        // chosen.
        showDialog(form, new Command("OK", Command.OK, 1), null);
    }

    /**
     * Asks for a line of text and waits for it; null when cancelled. Not for the UI thread.
     */
    public String getUserInput(String prompt) {
        // Input starts empty and is limited to 32 characters of any kind; Cancel gives null even
        // if text was typed.
        TextBox box = new TextBox(prompt, "", 32, TextField.ANY);
        if (showDialog(box, new Command("OK", Command.OK, 1), new Command("Cancel", Command.CANCEL, 1))) {
            return box.getString();
        }
        return null;
    }

    /**
     * Runs on the caller's thread and holds this object's lock; wait() releases it so
     * commandAction can store the answer and call notifyAll. The loop re-checks dialogAnswer, so
     * spurious wakeups and swallowed interrupts keep it waiting.
     */
    private synchronized boolean showDialog(Displayable dialog, Command ok, Command cancel) {
        dialog.addCommand(ok);
        if (cancel != null) {
            dialog.addCommand(cancel);
        }
        dialog.setCommandListener(this);
        // Cleared before the dialog is shown, so an answer left from an earlier dialog cannot end
        // this one.
        dialogAnswer = null;
        Display.getDisplay(this).setCurrent(dialog);
        while (dialogAnswer == null) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        // Every dialog returns to the game canvas, whichever command ended it.
        Display.getDisplay(this).setCurrent(gameCanvas);
        return dialogAnswer.getCommandType() == Command.OK;
    }

    /**
     * Shows the feedback form; Send posts the message to the studio, Send and Back return to the
     * game.
     */
    public void showFeedbackForm() {
        // A fresh form each time; commandAction recognises it by identity and drops the reference
        // once either command is chosen.
        feedbackForm = new Form("Feedback");
        feedbackText = new TextField("Your message", "", 500, TextField.ANY);
        feedbackForm.append(feedbackText);
        feedbackForm.addCommand(new Command("Send", Command.OK, 1));
        feedbackForm.addCommand(new Command("Back", Command.BACK, 1));
        feedbackForm.setCommandListener(this);
        Display.getDisplay(this).setCurrent(feedbackForm);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Back on the canvas goes first to Game.onCommand and then to Game.onBackKey; other canvas
        // commands go only to onCommand.
        if (displayable == gameCanvas) {
            Game.onCommand(command);
            if (command.getCommandType() == Command.BACK) {
                Game.onBackKey();
            }
        } else if (displayable == feedbackForm) {
            if (command.getCommandType() == Command.OK) {
                // The text is encoded by SettingsStore.encode and posted on a new thread, keeping
                // the network wait off the event thread; the response and any failure are dropped.
                final String body = "message=" + SettingsStore.encode(feedbackText.getString());
                new Thread() {
                    public void run() {
                        PlatformUtils.httpPost(FEEDBACK_URL, body);
                    }
                }.start();
            }
            // Send and Back both close the form and return to the canvas, even before the post has
            // finished.
            feedbackForm = null;
            Display.getDisplay(this).setCurrent(gameCanvas);
        } else {
            // Any other displayable is taken as the dialog showDialog waits on; the lock is needed
            // to store the answer and notify.
            synchronized (this) {
                dialogAnswer = command;
                notifyAll();
            }
        }
    }
}
