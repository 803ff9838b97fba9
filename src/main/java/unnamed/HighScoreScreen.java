/*
 * Shows an online leaderboard. The first update() loads the images, waits until a UUID exists, and
 * starts a background thread that posts the player's top score and parses the returned names,
 * scores and rank. That thread writes three flags, loading, connectionFailed and showingScores,
 * and paint() reads them to choose between a loading message, a retry prompt or the table. Key and
 * pointer input either go to screen 1000 or, after a failure, restart the fetch through retry().
 */
package unnamed;

import com.taltavik.platform.PlatformUtils;
import com.taltavik.platform.SpriteImage;
import com.taltavik.platform.Storage;
import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen extends Screen implements Runnable {
    private SpriteImage backButtonImage;
    private SpriteImage yesButtonImage;
    private SpriteImage noButtonImage;
    private SpriteImage backgroundImage;
    private BitmapFont font;
    private boolean connectionFailed;
    private boolean loading;
    private boolean showingScores;
    /**
     * The names and scores arrays have room for 50 entries each; parseScores fills 30 and paint
     * shows the first 14.
     */
    private String[] names;
    private String[] scores;
    private String userRank;
    private Point retryPosition;
    private boolean initializing;
    private boolean firstRun = true;

    public HighScoreScreen() {
        // While initializing is true, paint() only draws the plain "Loading..." fill, so it never
        // touches the images before update() creates them.
        this.initializing = true;
    }

    @Override
    public void update() {
        if (this.firstRun) {
            System.out.println("runOnlyOnce Code");
            System.out.println("loading bitmaps .... ");
            this.initializing = true;
            PlatformUtils.startLoading();
            this.backButtonImage = new SpriteImage("/back-button.png");
            this.yesButtonImage = new SpriteImage("/yes_button.png");
            this.noButtonImage = new SpriteImage("/no_button.png");
            this.backgroundImage = new SpriteImage("/background.png");
            this.font = Navigator.fontMain;
            PlatformUtils.finishLoading();
            this.initializing = false;
            this.connectionFailed = false;
            this.loading = true;
            this.showingScores = false;
            this.names = new String[50];
            this.scores = new String[50];
            this.userRank = "NA";
            // This draw position puts the yes button flush against the bottom-right corner of the
            // screen.
            this.retryPosition = new Point(Game.screenWidth - this.yesButtonImage.getWidth(), Game.screenHeight - this.yesButtonImage.getHeight());
            System.out.println("checkUUIDStatus-before isUUIDObtained: " + Game.uuidObtained);
            // Feed random input until a UUID has been generated
            while (!Game.uuidObtained) {
                // This loop blocks the update call until Game reports a UUID, which run() then
                // sends in the request body.
                Game.recordUuidInput(PlatformUtils.randomInt(Game.screenWidth), PlatformUtils.randomInt(Game.screenHeight));
            }
            System.out.println("checkUUIDStatus-after isUUIDObtained: " + Game.uuidObtained);
            System.out.println("checkUUIDStatus UUID: " + Game.uuid);
            // The fetch starts only after the arrays exist, because the fetch thread writes into
            // names and scores.
            startFetch();
            this.firstRun = false;
        }
        // Runs every frame, after the one-off setup, so the cursor keeps moving while the fetch is
        // pending.
        CursorController.update();
    }

    @Override
    public void paint(Graphics g) {
        if (this.initializing) {
            String txt = "Loading...";
            SpriteImage.fillRect(g, 0, 0, Game.screenWidth, Game.screenHeight, 0, 0, 0);
            // The centring is approximate, since it offsets by half the character count rather
            // than by the text's pixel width.
            SpriteImage.drawString(g, txt, (Game.screenWidth / 2) - (txt.length() / 2), Game.screenHeight / 2, 255, 255, 255);
            return;
        }
        SpriteImage.drawImage(g, this.backgroundImage, 0, 0);
        this.font.drawText("Global Hi-scores", g, (Game.screenWidth / 2) - (this.font.measure("Global Hi-scores") / 2), Game.screenHeight / 30);
        // Loading takes precedence over the failure and score views, and each of these branches
        // renders the cursor itself before returning.
        if (this.loading) {
            this.font.drawText("Loading", g, (Game.screenWidth / 2) - (this.font.measure("Loading") / 2), (Game.screenHeight / 2) - (this.font.getLineHeight() / 2));
            SpriteImage.drawImage(g, this.backButtonImage, 0, Game.screenHeight - this.backButtonImage.getHeight());
            CursorController.render(g);
            return;
        }
        if (this.connectionFailed) {
            String str = "Connection to server failed. Retry?";
            this.font.drawText(str, g, (Game.screenWidth / 2) - (this.font.measure(str) / 2), Game.screenHeight / 2);
            SpriteImage.drawImage(g, this.noButtonImage, 0, Game.screenHeight - this.noButtonImage.getHeight());
            SpriteImage.drawImage(g, this.yesButtonImage, (int) this.retryPosition.x, (int) this.retryPosition.y);
            CursorController.render(g);
            return;
        }
        if (this.showingScores) {
            SpriteImage.drawImage(g, this.backButtonImage, 0, Game.screenHeight - this.backButtonImage.getHeight());
            // Rows start at y=45 and are 17 pixels apart, so the last row (i=13) sits at
            // y=45+13*17=266.
            for (int i = 0; i < 14; i++) {
                this.font.drawText((i + 1) + ".", g, Game.screenWidth / 15, 45 + (i * 17));
                this.font.drawText(this.names[i], g, Game.screenWidth / 6, 45 + (i * 17));
                // (screenWidth << 1) / 3 puts the score column at two thirds of the width, for
                // example 160 on a screen 240 wide.
                this.font.drawText(this.scores[i], g, (Game.screenWidth << 1) / 3, 45 + (i * 17));
            }
            this.font.drawText("Your rank: " + this.userRank, g, (Game.screenWidth / 2) - (this.font.measure("Your rank: " + this.userRank) / 2), Game.screenHeight - (this.font.getLineHeight() << 1));
        }
        CursorController.render(g);
    }

    @Override
    public void onKeyPressed(int keyCode) {
        // Three key codes always leave for screen 1000; when the last fetch failed, three other
        // codes start a new fetch.
        switch (keyCode) {
            case 101:
            case 107:
            case 116:
                Navigator.goToScreen(1000);
                break;
            default:
                if (this.connectionFailed) {
                    switch (keyCode) {
                        case 102:
                        case 109:
                        case 117:
                            retry();
                            break;
                    }
                }
                break;
        }
        // The cursor sees every key, and codes 102, 103 and 108 also act as a tap at the cursor's
        // current position through onPointerPressed's hit tests.
        CursorController.keyPressed(keyCode);
        if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && CursorController.cursor != null) {
            onPointerPressed(keyCode, (int) CursorController.cursor.x, (int) CursorController.cursor.y);
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
        CursorController.keyReleased(keyCode);
        if ((keyCode == 103 || keyCode == 102 || keyCode == 108) && CursorController.cursor != null) {
            onPointerReleased(keyCode, (int) CursorController.cursor.x, (int) CursorController.cursor.y);
        }
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        // The back hit box matches the back button's bounds at the bottom-left, while the retry
        // box at the bottom-right is sized by the back button's width and height.
        if (x > 0 && x < this.backButtonImage.getWidth() && y > Game.screenHeight - this.backButtonImage.getHeight() && y < Game.screenHeight) {
            Navigator.goToScreen(1000);
        } else if (this.connectionFailed && x > Game.screenWidth - this.backButtonImage.getWidth() && x < Game.screenWidth && y > Game.screenHeight - this.backButtonImage.getHeight() && y < Game.screenHeight) {
            retry();
        }
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
    }

    @Override
    public void onPointerDragged(int x, int y) {
    }

    @Override
    public void onBackKey() {
        Navigator.goToScreen(1000);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void releaseResources() {
        // Drops references to the images, font and arrays. firstRun is not reset, so update() will
        // not recreate them on this instance.
        this.backButtonImage = null;
        this.yesButtonImage = null;
        this.noButtonImage = null;
        this.backgroundImage = null;
        this.font = null;
        this.names = null;
        this.scores = null;
        this.userRank = null;
        this.retryPosition = null;
    }

    @Override
    public void onKeyRepeated(int keyCode) {
    }

    private void retry() {
        startFetch();
    }

    private void startFetch() {
        // Switches to the loading view before the thread starts, so paint shows "Loading" rather
        // than an earlier failure or table; each call starts a new thread that runs this object.
        this.connectionFailed = false;
        this.showingScores = false;
        this.loading = true;
        new Thread(this).start();
    }

    @Override
    public void run() {
        System.out.println(" ======  Submitting Score: " + Storage.get("topScore") + " with Username: " + Navigator.userName);
        // The fields are joined into a form-style body by plain concatenation, with no encoding of
        // the user name.
        String body = "UUID=" + Game.uuid + "&fname=" + Navigator.userName + "&score=" + Storage.get("topScore");
        String respString = PlatformUtils.httpPost("http://www.gamestudio.example/scores/UnicornRun.php", body);
        System.out.println("str: " + respString);
        try {
            // A null reply from httpPost is treated as a failed connection.
            if (respString != null) {
                parseScores(respString);
            } else {
                this.connectionFailed = true;
                this.loading = false;
                this.showingScores = false;
            }
        } catch (Exception e) {
            // Any exception during parsing also counts as a failure, with the same flags as for a
            // null reply.
            this.connectionFailed = true;
            this.loading = false;
            this.showingScores = false;
        }
        if (!this.connectionFailed) {
            // Reached only when parseScores finished without throwing, so the table view replaces
            // the loading message.
            this.showingScores = true;
            this.loading = false;
            this.connectionFailed = false;
        }
    }

    // Response is a "|"-separated list of name|score pairs followed by the player's rank
    private void parseScores(String str) {
        // Each pass reads a name up to the next '|' and then a score up to the following '|',
        // moving index past both. For example, a reply starting "Ann|90|Bob|80|" gives
        // names[0]=Ann and scores[0]=90, and after 30 pairs the next field is the rank.
        int index = 0;
        for (int i = 0; i < 30; i++) {
            this.names[i] = str.substring(index, str.indexOf("|", index));
            int index2 = str.indexOf("|", index) + 1;
            this.scores[i] = str.substring(index2, str.indexOf("|", index2));
            index = str.indexOf("|", index2) + 1;
        }
        // The rank must also end with '|'; without it indexOf returns -1 and substring throws,
        // which run() reports as a connection failure.
        this.userRank = str.substring(index, str.indexOf("|", index));
    }
}
