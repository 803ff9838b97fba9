/*
 * Runs one play session of a side-scrolling runner. It has an arcade mode with lives and per-level
 * stars, and a survival mode scored by distance with paid revives. A single integer, state, drives
 * everything: the constructor picks the first value, update() loads the level and checks for
 * deaths, paint() draws the current state and also detects level completion, and the key and
 * pointer handlers move between values. Much of the session is held in static fields shared with
 * other classes, such as distance, coinsEarned, the gem and obstacle totals, and flags in Enemy,
 * Checkpoint and GameMode. releaseResources() drops the loaded assets and resets those statics
 * when the screen is left.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.MusicPlayer;
import com.taltavik.platform.PlatformUtils;
import com.taltavik.platform.SoundClip;
import com.taltavik.platform.SpriteImage;
import com.taltavik.platform.Storage;
import com.taltavik.platform.TextEffect;

import javax.microedition.lcdui.Graphics;

public final class GameplayScreen extends Screen {
    /**
     * Created during the loading step in update(). Its update() runs only in state 100, and
     * paint() renders it while playing.
     */
    private Cache scene;

    /**
     * Set to this at the start of loading and cleared in releaseResources(). checkPostTapped()
     * reaches the music player through it.
     */
    public static GameplayScreen instance;

    public Unicorn unicorn;
    public SceneEffects sceneEffects;

    /**
     * Survival score as a float, grown in update() and shown truncated to an int. Only
     * releaseResources() resets it, because it is static and outlives one run.
     */
    public static float distance = 0f;

    /**
     * Shared scrolling layer drawn during play. clampCamera() limits its scrollBase, and
     * unloadBackground() drops its image while an overlay is shown.
     */
    public static ScrollingBackground background;
    public static SpriteImage backgroundImage;

    /**
     * Built during loading. Its scrollX and scrollY act as the camera: a map point minus the
     * scroll values gives a screen position.
     */
    TileMap tileMap;

    /**
     * mainFont draws the tip, the prompts and the game-over texts. headerFont draws the play HUD
     * and the revive numbers.
     */
    private BitmapFont mainFont;
    BitmapFont checkpointFont;
    private BitmapFont headerFont;
    public MusicPlayer music;
    private Point pausePosition;
    private Point resumeButtonPos;
    private Point restartButtonPos;
    private Point quitButtonPos, nextButtonPos;
    private Point gameOverPos, nameScorePos, postPos, rankPos, tapToChangePos, restartGameOverPos, quitGameOverPos,
            spawnPos;
    private Point overlayPos, pausedTextPos, userNamePos;
    private Point checkpointPos, restartPausePos, backButtonPos;
    private Point levelStarsPos, clearBadgePos, levelCompletePos;
    private Point saveMePos, yesPos, noPos, coinsTextPos, reviveCostPos;

    /**
     * Each value selects the work done by update(), paint() and the handlers. 1200 draws the help
     * picture, 700 loads, 900 waits for input, and 100 is play. 200 is the pause overlay, 600 the
     * level-clear screen, 500 and 1000 the survival and arcade game-over screens, and 1100 the
     * revive offer.
     */
    public static int state;
    private SpriteImage loadingImage, saveMeImage, yesImage, noImage;
    /**
     * loadProgress is the target percent of the loading bar and loadShown is the percent drawn so
     * far. barWidth and prevBarWidth are in pixels. tileOffsetX and tileOffsetY place the spawn
     * tile on screen when the camera is set.
     */
    private int spawnX, spawnY, tileOffsetX, tileOffsetY, loadProgress, loadShown, barWidth, prevBarWidth;
    public SpriteImage[] tileImages;
    private String topScoreText;
    /**
     * Screen position of the respawn pose. The input handlers compare the unicorn's position with
     * it exactly to tell that the unicorn is still waiting to be released.
     */
    private static int respawnX, respawnY;
    public boolean jumpHeld;
    /**
     * Remaining arcade lives. handlePlayerDeath() decrements it, and level completion reads it for
     * the no-death badge.
     */
    private int lives;
    /**
     * Pointer ids that started the current dash and jump. onPointerReleased() compares release ids
     * against them.
     */
    private int dashPointer;
    private int jumpPointer;
    /**
     * Static, so it is cleared explicitly on loading, on death, on revive and on restart. The
     * respawn pose waits until a key or tap sets it.
     */
    public static boolean unicornReleased = false;
    public boolean dashHeld;
    /**
     * Screen position of the checkpoint respawn pose, used as a second release pose by the input
     * handlers.
     */
    private int checkpointX, checkpointY;
    /**
     * Every spawn tile of the survival map. A random entry is used at load and on each revive.
     */
    public Point spawnPositions[];
    private String[][] tipLines;
    private int tipIndex;
    private SpriteImage obstacleBadge;
    private SpriteImage gemsBadge;
    private SpriteImage noDeathBadge;

    /**
     * Set by a tap on the name box. update() consumes it and then shows the text prompt.
     */
    private boolean nameEditRequested;

    /**
     * Static totals that the gem and obstacle counters are measured against, zeroed in the
     * constructor and on a death without a checkpoint.
     */
    public static int totalGems, totalObstacles;
    private float gemsPercent;
    private float obstaclePercent;
    /**
     * Coins picked up during the current run that are not yet added to Navigator.coins.
     * Completion, revive and declining a revive add them. A death without a checkpoint zeroes
     * them.
     */
    public static int coinsEarned;
    /**
     * Coins needed for a survival revive, doubled after each accepted revive. Neither the
     * constructor nor releaseResources() resets it.
     */
    private static int reviveCost = 10;
    /**
     * Name of the static backdrop image. selectBackground() sets it, and loadBackground() reads
     * it.
     */
    public static String bgImageName;

    /**
     * Loaded on the first frame of state 1200. The handlers null it again on leaving that state.
     */
    private SpriteImage helpImage = null;

    /**
     * Prepares the session before the heavy loading: it releases the shared click sound, zeroes
     * the gem and obstacle totals, picks the starting state, and reads the stored player name and
     * top score. Everything sits in one try block, so an exception at any step prints its trace
     * and leaves the later fields unset.
     */
    GameplayScreen() {
        try {
            // The click sound is released here and recreated in releaseResources() only when
            // Navigator.clickSound is still null, so the two calls pair up across one session.
            if (Navigator.clickSound != null) {
                Navigator.clickSound.release();
                Navigator.clickSound = null;
            }

            totalGems = 0;
            totalObstacles = 0;

            // Level ids 0 and 1 start in state 1200, which shows the help picture and waits for
            // input before loading. Every other level goes straight to state 700 and loads on the
            // first update() call.
            if (LevelProgress.levelId == 1 || LevelProgress.levelId == 0) {
                state = 1200;
            } else {
                state = 700;
            }
            SpriteAssets.loadImages();

            PlatformUtils.initialize();
            Navigator.userName = Storage.get("userName");
            topScoreText = Storage.get("topScore");
            // With no stored score the top score starts at 0. A stored value that is not a decimal
            // integer makes parseInt throw, which jumps to the catch below.
            if (topScoreText != null){
                Navigator.topScore = Integer.parseInt(topScoreText);
            } else {
                Navigator.topScore = 0;
            }

            // A missing stored name falls back to a fixed default, so later drawing and name
            // comparisons have a non-null name.
            if (Navigator.userName == null) {
                Navigator.userName = "player";
            }

            // Each inner array is one tip, with one string per drawn line. drawTip() centres every
            // line on its own width, so the spaces inside the strings only shift a line slightly.
            tipLines = new String[][]{
                    {"Try to collect all Gems in a map"},
                    {"Double tap to perform double jump"},
                    {"Collect at least 60% ", "of stars in a level", "to get an achievement star"},
                    {"Holding jump button ", "longer will allow you ", "to jump higher"},
                    {"Quickly releasing jump ", " button to perform ", " short jump"},
                    {"Rate us 5 stars ", "to get more cool games ", " for free"},
                    {"Watch out for obstacles"},
                    {"Want a greater challenge?", " Try our endless ", " Survival Mode"},
                    {"You can destroy obstacle ", "by performing dash attack"},
                    {"Dash attack gives ", "you more time in air"},
                    {"To get future updates ", " about this game ", "Like us on Facebook"},
                    {"You can post your ", " Survival scores on FB ", " & compete with your friends"},
                    {"Visit www.studio.example ", " for more games"}
            };

            Unicorn.shieldActive = false;

            // The tip is picked once per screen, so the same tip stays up for the whole loading
            // bar.
            tipIndex = PlatformUtils.randomInt(tipLines.length);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every frame a game-over screen is drawn. A null player, as when the music failed
     * to load, is skipped.
     */
    private void stopBackgroundMusic() {
        if (music != null) {
            music.stop();
        }
    }

    /**
     * Advances the session by one step. In state 100 it steps the scene, and in state 700 it loads
     * the whole level. In every state except 1200 it then handles a pending name edit, checks for
     * a fall below the screen and adds survival distance. Loading runs inside the same call as
     * those checks, so the unicorn is already placed when the fall check first runs.
     */
    public final void update() {
        try {

            if (state == 100) {
                scene.update();
            } else if (state == 700) {
                // The whole level loads in one update call. loadProgress is raised in steps, and
                // the sleeps give paint() frames to draw the bar between steps.
                try {
                    System.out.println("befor loading level");
                    instance = this;

                    // All layout points are created here rather than in the constructor, and
                    // releaseResources() nulls them again. Each one is filled in below from the
                    // screen size.
                    pausePosition = new Point();
                    resumeButtonPos = new Point();
                    restartButtonPos = new Point();
                    quitButtonPos = new Point();
                    nextButtonPos = new Point();
                    gameOverPos = new Point();
                    nameScorePos = new Point();
                    postPos = new Point();
                    rankPos = new Point();
                    tapToChangePos = new Point();
                    restartGameOverPos = new Point();
                    quitGameOverPos = new Point();
                    spawnPos = new Point();
                    overlayPos = new Point();
                    pausedTextPos = new Point();
                    userNamePos = new Point();

                    checkpointPos = new Point();
                    unicornReleased = false;
                    restartPausePos = new Point();
                    backButtonPos = new Point();

                    levelStarsPos = new Point();
                    clearBadgePos = new Point();
                    levelCompletePos = new Point();

                    loadShown = 10;

                    // load images
                    SpriteAssets.gameOverImage = new SpriteImage("GameOver Screen/game-over.png");
                    SpriteAssets.nameScoreImage = new SpriteImage("GameOver Screen/name_score.png");
                    SpriteAssets.postImage = new SpriteImage("GameOver Screen/post.png");
                    SpriteAssets.rankImage = new SpriteImage("GameOver Screen/show-rank.png");
                    SpriteAssets.tapToChangeImage = new SpriteImage("GameOver Screen/tap_to_change.png");
                    SpriteAssets.restartImage = new SpriteImage("GameOver Screen/restart.png");
                    SpriteAssets.quitImage = new SpriteImage("GameOver Screen/quit.png");

                    SpriteAssets.nextImage = new SpriteImage("Clear Screen/next.png");
                    SpriteAssets.starImage = new SpriteImage("Clear Screen/star.png");
                    new SpriteImage("Clear Screen/no-star.png");
                    SpriteAssets.levelCompleteImage = new SpriteImage("Clear Screen/level-complete.png");
                    SpriteAssets.pauseImage = new SpriteImage("pause/pause.png");
                    SpriteAssets.trailImage1 = new SpriteImage("Trail/1.png");
                    SpriteAssets.trailImage2 = new SpriteImage("Trail/2.png");
                    SpriteAssets.trailImage3 = new SpriteImage("Trail/3.png");
                    SpriteAssets.pausedImage = new SpriteImage("pause/paused.png");
                    SpriteAssets.resumeImage = new SpriteImage("pause/resume.png");
                    SpriteAssets.pauseRestartImage = new SpriteImage("pause/restart.png");
                    SpriteAssets.pauseQuitImage = new SpriteImage("pause/quit.png");
                    SpriteAssets.backButtonImage = new SpriteImage("level select/back-button.png");
                    SpriteAssets.livesIcon = new SpriteImage("/GameObjects/icon.png");
                    SpriteAssets.gemsIcon = new SpriteImage("/icons/score_power.png");
                    SpriteAssets.hurdlesIcon = new SpriteImage("/icons/hurdles.png");
                    SpriteAssets.failedStarImage = new SpriteImage("/level failed/star.png");
                    SpriteAssets.failedBackgroundImage = new SpriteImage("/level failed/bg2.png");
                    SpriteAssets.allGemsImage = new SpriteImage("/Clear Screen/all-gems.png");
                    SpriteAssets.hurdlesBrokenImage = new SpriteImage("/Clear Screen/hurdles-broken.png");
                    SpriteAssets.noDieImage = new SpriteImage("/Clear Screen/no-die.png");
                    SpriteAssets.checkpointImage2 = new SpriteImage("CheckPoint/2.png");
                    SpriteAssets.checkpointImage1 = new SpriteImage("CheckPoint/1.png");

                    // load fonts
                    mainFont = new BitmapFont("font/fonts");
                    checkpointFont = new BitmapFont("font/checkpoint");
                    headerFont = new BitmapFont("font/HeaderFonts");

                    loadingImage = new SpriteImage("/loadingScreen.png");

                    tileImages = SpriteImage.split(new SpriteImage("/map/tiles2.png"), 0, 0, 18, 19);

                    // The ground and obstacle id tables are written to TileIdTables before the
                    // tile map is built, so they are in place for any code that reads them while
                    // the map loads.
                    TileIdTables.groundTileIds = new short[]{
                            17, 19, 20, 21, 22, 23, 24, 25, 26,
                            27, 28, 29, 30, 31, 32, 33, 34, 35,
                            91, 92, 93, 94, 95, 96, 97, 98, 99,
                            100, 101, 102, 103, 104, 105, 106, 107,
                            108, 181, 182, 183, 184, 185, 186,
                            187, 188, 189, 190, 191, 192, 193,
                            194, 195, 196, 197, 253, 254, 255,
                            256, 257, 258, 259, 260, 261, 262,
                            263, 264, 265, 266, 267, 268, 269,
                            270};

                    TileIdTables.obstacleTileIds = new short[]{
                            200, 201, 202, 203, 204, 205,
                            206, 207, 208, 209, 210, 211,
                            212, 213, 219, 38, 39, 40,
                            41, 42, 43, 44, 45, 46,
                            47, 48, 49, 50, 51, 57,
                            110, 111, 112, 113, 114,
                            115, 116, 117, 118, 119, 120,
                            121, 122, 123, 124, 131, 132,
                            133, 134, 135, 136, 137, 138,
                            139, 140, 141, 156, 157, 154, 272, 273, 274,
                            275, 276, 277, 278, 279, 280, 281, 282, 283, 284, 285, 286, 293, 294, 295,
                            296, 297, 298, 299, 300, 301, 302, 303, 319, 318, 316};

                    // Level tile state held by LevelProgress is cleared before the new map is
                    // created.
                    LevelProgress.clearLevelTiles();

                    // Lives start at 5 here and are reset to 5 in restartLevel() and
                    // releaseResources(). handlePlayerDeath() respawns while the decremented count
                    // is still 0 or more, so a level allows five respawns and the sixth death ends
                    // it.
                    lives = 5;
                    System.out.println("Life: " + lives);
                    loadProgress = 5;

                    SpriteAssets.loadAnimations();

                    scene = new Cache();

                    // Each point is a fraction of the screen size minus half the image size, which
                    // centres the image on that spot. For example, with screenWidth 240 and a
                    // game-over image 100 px wide, x = 120 - 50 = 70.
                    gameOverPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.gameOverImage.getWidth() / 2;
                    gameOverPos.y = (int) (Game.screenHeight * 0.1) - SpriteAssets.gameOverImage.getHeight() / 2;

                    nameScorePos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.nameScoreImage.getWidth() / 2;
                    nameScorePos.y = (int) (Game.screenHeight * 0.35) - SpriteAssets.nameScoreImage.getHeight() / 2;

                    // The name text is left-aligned at 60% of the width. After a name change,
                    // update() moves it so it is centred on 65%.
                    userNamePos.x = (int) (Game.screenWidth * 0.6);
                    userNamePos.y = (int) (Game.screenHeight * 0.4) - SpriteAssets.nameScoreImage.getHeight() / 2;

                    restartGameOverPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.restartImage.getWidth() / 2;
                    restartGameOverPos.y = (int) (Game.screenHeight * 0.65) - SpriteAssets.restartImage.getHeight() / 2;

                    quitGameOverPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.quitImage.getWidth() / 2;
                    quitGameOverPos.y = (int) (Game.screenHeight * 0.80) - SpriteAssets.quitImage.getHeight() / 2;

                    postPos.x = (int) (Game.screenWidth * 0.8) - SpriteAssets.postImage.getWidth() / 2;
                    postPos.y = (int) (Game.screenHeight * 0.8) - SpriteAssets.postImage.getHeight() / 2;

                    rankPos.x = (int) (Game.screenWidth * 0.2) - SpriteAssets.rankImage.getWidth() / 2;
                    rankPos.y = (int) (Game.screenHeight * 0.8) - SpriteAssets.rankImage.getHeight() / 2;

                    tapToChangePos.x = (int) (Game.screenWidth * 0.76) - SpriteAssets.tapToChangeImage.getWidth() / 2;
                    tapToChangePos.y = (int) (Game.screenHeight * 0.3) - SpriteAssets.tapToChangeImage.getHeight() / 2;

                    resumeButtonPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.resumeImage.getWidth() / 2;
                    resumeButtonPos.y = (int) (Game.screenHeight * 0.3) - SpriteAssets.resumeImage.getHeight() / 2;

                    backButtonPos.x = (int) (Game.screenWidth * 0.05) - SpriteAssets.backButtonImage.getWidth() / 2;
                    backButtonPos.y = (int) (Game.screenHeight * 0.95) - SpriteAssets.backButtonImage.getHeight() / 2;

                    clearBadgePos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.starImage.getWidth() / 2;
                    clearBadgePos.y = (int) (Game.screenHeight * 0.35) - SpriteAssets.starImage.getHeight() / 2;

                    levelCompletePos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.levelCompleteImage.getWidth() / 2;
                    levelCompletePos.y = (int) (Game.screenHeight * 0.15) - SpriteAssets.levelCompleteImage.getHeight() / 2;

                    restartPausePos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.pauseRestartImage.getWidth() / 2;
                    restartPausePos.y = (int) (Game.screenHeight * 0.5) - SpriteAssets.pauseRestartImage.getHeight() / 2;

                    pausedTextPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.pausedImage.getWidth() / 2;
                    pausedTextPos.y = (int) (Game.screenHeight * 0.1) - SpriteAssets.pausedImage.getHeight() / 2;

                    // restartButtonPos is given the same spot as restartPausePos. paint() and the
                    // pause hit test use restartButtonPos.
                    restartButtonPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.pauseRestartImage.getWidth() / 2;
                    restartButtonPos.y = (int) (Game.screenHeight * 0.5) - SpriteAssets.pauseRestartImage.getHeight() / 2;

                    nextButtonPos.x = (int) (Game.screenWidth * 0.3) - SpriteAssets.nextImage.getWidth() / 2;
                    nextButtonPos.y = (int) (Game.screenHeight * 0.7) - SpriteAssets.nextImage.getHeight() / 2;

                    quitButtonPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.pauseQuitImage.getWidth() / 2;
                    quitButtonPos.y = (int) (Game.screenHeight * 0.7) - SpriteAssets.pauseQuitImage.getHeight() / 2;

                    // overlayPos centres SpriteAssets.background on the screen. The loading and
                    // wait-for-input states draw the backdrop there.
                    overlayPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.background.getWidth() / 2;
                    overlayPos.y = (int) (Game.screenHeight * 0.5) - SpriteAssets.background.getHeight() / 2;
                    pausePosition.x = (int) (Game.screenWidth * 0.95) - SpriteAssets.pauseImage.getWidth() / 2;
                    pausePosition.y = (int) (Game.screenHeight * 0.05) - SpriteAssets.pauseImage.getHeight() / 2;

                    // Both camera offsets are taken from the screen height. They put the spawn
                    // tile tileOffsetX px from the left and tileOffsetY px from the top. With
                    // screenHeight 320 the offsets are 96 and 128, so a spawn at (400, 600) gives
                    // scrollX 304 and scrollY 472.
                    tileOffsetX = (int) (Game.screenHeight * 0.3f);
                    tileOffsetY = (int) (Game.screenHeight * 0.4f);

                    levelStarsPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.failedStarImage.getWidth() / 2;
                    levelStarsPos.y = (int) (Game.screenHeight * 0.45) - SpriteAssets.failedStarImage.getHeight() / 2;

                    prevBarWidth = 0;
                    loadProgress = 20;

                    // The two modes differ in where the unicorn starts. Arcade uses the spawn tile
                    // found in the level map. Survival picks one spawn tile of a fixed map at
                    // random and also builds the revive-offer layout.
                    if (MainMenuScreen.arcadeMode) {
                        tileMap = new TileMap(LevelProgress.getLevelMapPath(), 20, 20);

                        spawnPos = tileMap.findTileOfType(TileMap.spawnTile, 0);
                        // The spawn point is moved down one tile height. handlePlayerDeath()
                        // applies the same shift when it looks the tile up again.
                        spawnPos.y += TileMap.tileHeight;
                        PlatformUtils.sleep(300);
                        loadProgress = 40;
                        this.spawnX = (int) spawnPos.x;
                        this.spawnY = (int) spawnPos.y;
                        PlatformUtils.sleep(300);

                        tileMap.scrollX = (int) (spawnPos.x - tileOffsetX);
                        tileMap.scrollY = (int) (spawnPos.y - tileOffsetY);
                        PlatformUtils.sleep(300);
                        loadProgress = 60;
                        respawnX = (int) spawnPos.x - tileMap.scrollX;
                        // aligns with the tiles' bottom surface
                        respawnY = (int) spawnPos.y + TileMap.tileHeight - unicorn.animation.getFrameHeight() / 2
                                - tileMap.scrollY;
                        PlatformUtils.sleep(300);
                        loadProgress = 80;
                    } else if (MainMenuScreen.survivalMode) {
                        tileMap = new TileMap("/map/Survival.dat", 20, 20);

                        spawnPositions = tileMap.getTilesOfType(TileMap.spawnTile);

                        loadProgress = 20;
                        PlatformUtils.sleep(300);
                        saveMeImage = new SpriteImage("SaveMe/SAVE-ME.png");
                        // The coin and cost texts start centred on the width of "0".
                        // updateCoinsText() re-centres them on their real widths before the offer
                        // is shown. Their rows sit 20% and 60% of the way down the save-me image.
                        saveMePos = new Point(Game.screenWidth * 0.5f - saveMeImage.getWidth() / 2, Game.screenHeight * 0.4f);
                        coinsTextPos = new Point(Game.screenWidth * 0.5f - headerFont.measure("0") / 2,
                                (int) (saveMePos.y + (saveMeImage.getHeight() * .2f)));
                        reviveCostPos = new Point(Game.screenWidth * 0.5f - headerFont.measure("0") / 2,
                                (int) (saveMePos.y + (saveMeImage.getHeight() * .6f)));
                        yesImage = new SpriteImage("yes_button.png");
                        yesPos = new Point(Game.screenWidth * 0.3f - yesImage.getWidth() / 2, Game.screenHeight * 0.8f);
                        noImage = new SpriteImage("no_button.png");
                        noPos = new Point(Game.screenWidth * 0.7f - noImage.getWidth() / 2, Game.screenHeight * 0.8f);
                        // the last spawn point is never used; it falls back to the first one
                        int spawnIndex = PlatformUtils.randomInt(spawnPositions.length);
                        if (spawnIndex == spawnPositions.length - 1) {
                            spawnIndex = 0;
                        }

                        System.out.println("Randomly Spawning Player At: " + spawnPositions[spawnIndex]);
                        spawnPos = spawnPositions[spawnIndex];

                        // The chosen spawn tile's cell is flagged in layer 0 of tileDone, at row y
                        // / tileHeight and column x / tileWidth. The revive path flags it the same
                        // way after clearing all flags.
                        tileMap.tileDone[0][(int) spawnPos.y / TileMap.tileHeight][(int) spawnPos.x
                                / TileMap.tileWidth] = true;
                        // spawnTileY is one tile below the spawn point and becomes spawnY.
                        // spawnPos itself is not shifted here, unlike in the arcade branch.
                        int spawnTileY = (int) (spawnPos.y + TileMap.tileHeight);

                        loadProgress = 40;
                        PlatformUtils.sleep(100);
                        this.spawnX = (int) spawnPos.x;
                        this.spawnY = spawnTileY;
                        loadProgress = 60;
                        PlatformUtils.sleep(100);
                        tileMap.scrollX = this.spawnX - tileOffsetX;
                        tileMap.scrollY = this.spawnY - tileOffsetY;
                        loadProgress = 80;
                        PlatformUtils.sleep(100);
                        respawnX = (int) spawnPos.x - tileMap.scrollX;
                        // aligns above the tiles' bottom surface
                        respawnY = spawnTileY + TileMap.tileHeight - unicorn.animation.getFrameHeight() / 2 - tileMap.scrollY;
                    }

                    // These lines set the final respawn pose for both modes, replacing the values
                    // from the branches. x is 60 px left of the spawn on screen, and y is one tile
                    // below spawnPos.y, raised by half the frame height. Continuing the example, a
                    // spawn x of 400 with scrollX 304 gives respawnX 36.
                    PlatformUtils.sleep(100);
                    respawnX = (int) spawnPos.x - tileMap.scrollX - 60;
                    respawnY = (int) spawnPos.y + TileMap.tileHeight - unicorn.animation.getFrameHeight() / 2 - tileMap.scrollY;

                    // The unicorn is placed exactly on respawnX and respawnY. Because it stays
                    // there until input arrives, the handlers can detect the waiting pose by
                    // comparing positions.
                    unicorn.position.x = respawnX;
                    unicorn.position.y = respawnY;
                    PlatformUtils.sleep(100);

                    // If creating the music player fails, music stays null, and every later music
                    // call checks for that. A Throwable that is not an Exception, such as running
                    // out of memory, is shown in a message box instead of only being printed. The
                    // outer catch keeps a failure in SoundManager.initSounds() from aborting the
                    // load.
                    try {
                        try {
                            music = new MusicPlayer(100, "/Audio/GamePlay/music/gameplay1", -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            String txt = "out of memory:" + e;
                            GameMIDlet.instance.showMessageBox("error", txt);
                        }
                        SoundManager.initSounds();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (MainMenuScreen.soundOn) {
                        if (music != null && MainMenuScreen.soundOn) {
                            music.play();
                        }
                    }

                    // Loading ends in state 900, which waits for a key or tap. Garbage collection
                    // is then requested after the many image loads.
                    state = 900;
                    PlatformUtils.collectGarbage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // State 1200 skips the name, fall and distance checks as well as the cursor update
            // below.
            if (state == 1200) {
                return;
            }

            // checkNameTapped() sets the flag from the pointer handler, and the text prompt runs
            // here on the next update(). The entered name is cut to 8 characters. It is stored
            // only if it is not blank and differs, ignoring case, from the current trimmed name.
            // For example, "Runnerboy1" becomes "Runnerbo", while typing "PLAYER" over "player"
            // changes nothing.
            if (nameEditRequested) {
                nameEditRequested = false;
                if (Navigator.userName.equalsIgnoreCase(Navigator.userName)) {
                    String name = GameMIDlet.instance.getUserInput("Enter your name [max 8 letters]");

                    if (name != null) {
                        if (name.length() > 8) {
                            name = name.substring(0, 8);
                        }
                        if (!Navigator.userName.trim().toLowerCase().equals(name.toLowerCase())
                                && !name.trim().equals("")) {
                            Navigator.userName = name;
                            Storage.set("userName", Navigator.userName);
                            userNamePos.x = (int) (Game.screenWidth * 0.65)
                                    - mainFont.measure(Navigator.userName) / 2;

                        }
                    }
                }
            }

            // Falling below the screen by half the sprite height counts as a death. It is ignored
            // during the level-end run-out.
            if (unicorn.position.y >= Game.screenHeight + unicorn.animation.getFrameHeight() / 2 && !GameMode.reachedEnd) {
                // This guard stops a survival death from firing again on each later update() while
                // the unicorn stays below the screen during the game-over or revive screens.
                // Arcade repeats are stopped inside handlePlayerDeath(), which ignores states 1000
                // and 500.
                if (state == 500 || state == 1100) {
                    return;
                }
                // An arcade death costs a life through handlePlayerDeath(). Survival has no lives:
                // the run goes to the revive offer (1100) when canAffordRevive() holds, otherwise
                // to game over (500). In both cases the play background is unloaded and the
                // overlay images are loaded first.
                if (MainMenuScreen.arcadeMode) {
                    if (MainMenuScreen.soundOn) {
                        SoundManager.playSound(Codes.dieSound);
                    }
                    handlePlayerDeath();
                } else if (MainMenuScreen.survivalMode) {
                    if (!canAffordRevive()) {
                        unloadBackground();
                        SpriteAssets.loadImages();
                        state = 500;
                    } else {
                        updateCoinsText();
                        unloadBackground();
                        SpriteAssets.loadImages();
                        state = 1100;
                    }
                    if (MainMenuScreen.soundOn) {
                        System.out.println("play gameover1");
                        SoundManager.playSound(Codes.gameOverSound);
                    }

                    // This sleep holds this update() call for one second right after the game-over
                    // sound starts.
                    PlatformUtils.sleep(1000);
                }
            } else if (!GameMode.reachedEnd && unicornReleased && unicorn.animation.currentAnim != 7
                    && state != 500) {
                // Survival distance grows by a hundredth of the horizontal velocity per update(),
                // so a velocity of 300 adds 3 per call. It grows only while the unicorn is
                // released, outside the level-end run-out, outside animation 7, and off the
                // game-over screen.
                if (MainMenuScreen.survivalMode) {
                    distance += unicorn.velocity.x / 100;
                }
            }

            // The cursor is updated for key navigation in the menu-like states. Play (100) and
            // loading (700) skip it, and 1200 never gets here because of the early return.
            if (state != 100 && state != 700) {
                CursorController.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one arcade death. It clears the trails and the magnet, takes a life, and respawns at
     * the level start or at the first checkpoint tile. With no lives left it switches to the
     * game-over screen in state 1000. Calls in states 1000 and 500 return at once, so repeated
     * triggers after the game ends do nothing.
     */
    public final void handlePlayerDeath() {

        if (state == 1000 || state == 500) {
            return;
        }


        for (int i = 0; i < unicorn.trails.length; i++) {
            unicorn.trails[i].resetPoints();
        }
        unicorn.deactivateMagnet();


        try {
            // The shield is dropped on every counted death, before the lives check. With lives at
            // 0 before this call, the decrement gives -1 and the else branch ends the game.
            lives--;
            Unicorn.shieldActive = false;
            if (lives >= 0) {

                System.out.println("Life: " + lives);

                // Without a checkpoint, every counter of the run is zeroed, including coinsEarned,
                // so coins picked up before the death are lost rather than added to the total.
                if (!Checkpoint.reached) {
                    GemCounter.gemsCollected = 0;
                    Enemy.obstaclesSmashed = 0;
                    coinsEarned = 0;
                    totalGems = 0;
                    totalObstacles = 0;

                    // The live object list is emptied and all tileDone flags are cleared before
                    // the spawn lookup. The respawned attempt therefore starts with no objects
                    // from the previous one and with no tile flagged.
                    Cache.objects.items.removeAllElements();
                    tileMap.clearTileDone();
                    spawnPos = tileMap.findTileOfType(TileMap.spawnTile, 0);
                    spawnPos.y += TileMap.tileHeight;
                    this.spawnX = (int) spawnPos.x;
                    this.spawnY = (int) spawnPos.y;
                    tileMap.scrollX = this.spawnX - tileOffsetX;
                    tileMap.scrollY = this.spawnY - tileOffsetY;
                    // The unicorn is put 60 px left of the spawn, the same offset used at load
                    // time.
                    unicorn.position.x = spawnPos.x - tileMap.scrollX - 60;
                    // The animation is set before position.y is computed, because that computation
                    // reads the frame height of the current animation. The same order is used in
                    // the checkpoint branch and on revive.
                    unicorn.animation.setAnimation(5, false, 1);
                    unicorn.bounds.updateBounds(unicorn, 0, 0);
                    unicorn.position.y = spawnPos.y + TileMap.tileHeight - unicorn.animation.getFrameHeight() / 2 - tileMap.scrollY;
                    GemCounter.gemsCollected = 0;
                    Enemy.obstaclesSmashed = 0;
                    Enemy.collisionLogged = false;
                    unicornReleased = false;
                } else {
                    // With a checkpoint, the counters are restored from values saved in
                    // Checkpoint, and the player respawns at the first checkpointTile.
                    GemCounter.gemsCollected = Checkpoint.savedGems;
                    Enemy.obstaclesSmashed = Checkpoint.savedObstacles;
                    coinsEarned = Checkpoint.savedCoins;
                    Enemy.collisionLogged = false;
                    Cache.objects.items.removeAllElements();
                    tileMap.clearTileDone();
                    checkpointPos = tileMap.findTileOfType(TileMap.checkpointTile, 0);
                    checkpointPos.y += TileMap.tileHeight;
                    tileMap.scrollX = (int) (checkpointPos.x - tileOffsetX);
                    tileMap.scrollY = (int) (checkpointPos.y - tileOffsetY);
                    unicorn.animation.setAnimation(5, false, 1);
                    unicorn.bounds.updateBounds(unicorn, 0, 0);
                    checkpointX = (int) (checkpointPos.x - tileMap.scrollX) + 25;
                    checkpointY = (int) (checkpointPos.y - tileMap.scrollY + TileMap.tileHeight - unicorn.bounds.height() / 2);

                    checkpointX = (int) (checkpointPos.x - tileMap.scrollX) + 25 - 70;
                    unicorn.position.x = checkpointX;
                    unicorn.position.y = checkpointY;
                    unicornReleased = false;

                    System.out.println("check point position x: " + checkpointX + " y: " + checkpointY);
                }
            } else {

                // The game-over sound plays only when the death happened in state 100. This call
                // does not check MainMenuScreen.soundOn.
                if (state == 100) {
                    System.out.println("play gameover2");
                    SoundManager.playSound(Codes.gameOverSound);
                }

                unloadBackground();
                SpriteAssets.loadImages();
                state = 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // dashing is cleared on every path past the state guard, including game over and an
        // exception inside the try.
        unicorn.dashing = false;
    }

    /**
     * Draws the current state. During play it first checks for level completion and, when that
     * fires, computes the stars. The overlay states then draw their images, and every state other
     * than 100 also draws the cursor. Some overlay states also stop or pause audio and reset
     * shared flags on each frame they are drawn.
     */
    public final void paint(Graphics g) {
        try {
            if (state == 100) {
                // The level is complete once the unicorn has run fully off the right edge in the
                // level-end run-out. This is checked in paint(), so it fires on the next drawn
                // frame.
                if (unicorn.position.x - unicorn.animation.getFrameWidth() >= Game.screenWidth && GameMode.reachedEnd) {
                    // Completion runs once, because the state becomes 600 in the same call and the
                    // check needs state 100. The coins earned in the level are added to
                    // Navigator.coins and saved before the stars are counted.
                    Navigator.coins = coinsEarned + Navigator.coins;
                    coinsEarned = 0;
                    saveCoins();
                    unloadBackground();
                    SpriteAssets.loadImages();
                    state = 600;
                    int starCount = 0;
                    gemsBadge = SpriteAssets.failedStarImage;
                    obstacleBadge = SpriteAssets.failedStarImage;
                    noDeathBadge = SpriteAssets.failedStarImage;

                    System.out.println(
                            "noAllGems " + totalGems + " countGemsCollected " + GemCounter.gemsCollected);
                    System.out.println("noAllObstacle " + totalObstacles + " countGemsCollected "
                            + Enemy.obstaclesSmashed);

                    // Each badge needs at least 80% of its total. 12 of 15 gems gives 80 and a
                    // star, while 11 of 15 gives 73.3 and none. With 0 of 0 the float division
                    // gives NaN, which fails the comparison, so no star is awarded.
                    gemsPercent = ((float) GemCounter.gemsCollected / (float) totalGems) * 100;

                    obstaclePercent = ((float) Enemy.obstaclesSmashed / (float) totalObstacles) * 100;

                    System.out.println("percentageGems " + gemsPercent);
                    System.out.println("percentageObstacle " + obstaclePercent);

                    if (gemsPercent >= 80) {
                        gemsBadge = SpriteAssets.starImage;
                        starCount++;
                    }


                    if (obstaclePercent >= 80) {
                        obstacleBadge = SpriteAssets.starImage;
                        starCount++;
                    }

                    // The no-death badge needs all 5 lives, so any death in the level costs this
                    // star, even one that respawned. starCount ranges from 0 to 3 and is saved for
                    // the current level.
                    if (lives == 5) {
                        noDeathBadge = SpriteAssets.starImage;
                        starCount++;
                    }
                    LevelProgress.saveStarsForLevel(starCount);

                }
                // Arcade draws back to front: the static backdrop, the scrolling background, the
                // end-of-level art, the tiles, then the scene. The pause button and a top row of
                // lives, gems and obstacles go on top. Each counter text starts just right of its
                // icon, at 5%, 30% and 55% of the width.
                if (MainMenuScreen.arcadeMode) {
                    SpriteImage.drawImage(g, backgroundImage, 0, 0);
                    background.draw(g);
                    Cache.renderEndOfLevel(g);
                    tileMap.paint(g, Game.screenWidth, Game.screenHeight, 0);
                    scene.render(g);
                    SpriteImage.drawImage(g, SpriteAssets.pauseImage, (int) pausePosition.x, (int) pausePosition.y);
                    SpriteImage.drawImage(g, SpriteAssets.livesIcon, (int) (Game.screenWidth * 0.05),
                            (int) (Game.screenHeight * 0.02));
                    headerFont.drawText("X" + lives, g, (int) (Game.screenWidth * 0.05) + SpriteAssets.livesIcon.getWidth(),
                            (int) (Game.screenHeight * 0.04) - headerFont.getLineHeight() / 2);

                    SpriteImage.drawImage(g, SpriteAssets.gemsIcon, (int) (Game.screenWidth * 0.30),
                            (int) (Game.screenHeight * 0.02));
                    headerFont.drawText("" + GemCounter.gemsCollected + "/" + totalGems, g, (int) (Game.screenWidth * 0.30) + SpriteAssets.gemsIcon.getWidth(),
                            (int) (Game.screenHeight * 0.04) - headerFont.getLineHeight() / 2);

                    SpriteImage.drawImage(g, SpriteAssets.hurdlesIcon, (int) (Game.screenWidth * 0.55),
                            (int) (Game.screenHeight * 0.02));
                    headerFont.drawText("" + Enemy.obstaclesSmashed + "/" + totalObstacles, g, (int) (Game.screenWidth * 0.55) + SpriteAssets.hurdlesIcon.getWidth(),
                            (int) (Game.screenHeight * 0.04) - headerFont.getLineHeight() / 2);

                } else if (MainMenuScreen.survivalMode) {

                    SpriteImage.drawImage(g, backgroundImage, 0, 0);
                    background.draw(g);
                    Cache.renderEndOfLevel(g);
                    tileMap.paint(g, Game.screenWidth, Game.screenHeight, 0);
                    scene.render(g);

                    // The top score follows distance live whenever it is exceeded. It is written
                    // to Storage only when the survival game-over screen is tapped.
                    if ((int) distance > Navigator.topScore) {
                        Navigator.topScore = (int) distance;
                    }
                    // Distance is centred on 10% of the width and the top score on the middle of
                    // the screen, both on a row 5% of the way down.
                    headerFont.drawText("" + (int) distance, g, (int) (Game.screenWidth * 0.1)
                                    - headerFont.measure("" + (int) distance) / 2,
                            (int) (Game.screenHeight * 0.05f) - headerFont.getLineHeight() / 2);
                    headerFont.drawText("" + Navigator.topScore, g, (int) (Game.screenWidth * 0.5)
                                    - headerFont.measure("" + Navigator.topScore) / 2,
                            (int) (Game.screenHeight * 0.05f) - headerFont.getLineHeight() / 2);

                    SpriteImage.drawImage(g, SpriteAssets.pauseImage, (int) pausePosition.x, (int) pausePosition.y);
                }
            }

            // The pause overlay pauses the music and the run sound on each drawn frame, so audio
            // stays stopped for as long as state 200 is shown.
            if (state == 200) {
                SpriteImage.drawImage(g, SpriteAssets.background, 0, 0);
                SpriteImage.drawImage(g, SpriteAssets.pausedImage, (int) pausedTextPos.x,
                        (int) pausedTextPos.y);
                SpriteImage.drawImage(g, SpriteAssets.resumeImage, (int) resumeButtonPos.x,
                        (int) resumeButtonPos.y);
                SpriteImage.drawImage(g, SpriteAssets.pauseRestartImage, (int) restartButtonPos.x,
                        (int) restartButtonPos.y);
                SpriteImage.drawImage(g, SpriteAssets.pauseQuitImage, (int) quitButtonPos.x,
                        (int) quitButtonPos.y);
                if (music != null) {
                    music.pause();
                }

                SoundManager.pauseSound(Codes.runSound);
            } else if (state == 600) {
                // The level-clear layout is recomputed on every frame, moving the star, next,
                // restart and quit points away from their load-time positions. The pointer handler
                // tests taps against these updated points.
                levelStarsPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.failedStarImage.getWidth() / 2;
                levelStarsPos.y = (int) (Game.screenHeight * 0.5) - SpriteAssets.failedStarImage.getHeight() / 2;

                nextButtonPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.nextImage.getWidth() / 2;
                nextButtonPos.y = (int) (Game.screenHeight * 0.7) - SpriteAssets.nextImage.getHeight() / 2;

                restartGameOverPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.restartImage.getWidth() / 2;
                restartGameOverPos.y = (int) (Game.screenHeight * 0.80) - SpriteAssets.restartImage.getHeight() / 2;

                quitGameOverPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.quitImage.getWidth() / 2;
                quitGameOverPos.y = (int) (Game.screenHeight * 0.90) - SpriteAssets.quitImage.getHeight() / 2;

                SpriteImage.drawImage(g, SpriteAssets.background, 0, 0);
                SpriteImage.drawImage(g, SpriteAssets.failedBackgroundImage, (int) nameScorePos.x,
                        (int) nameScorePos.y);
                SpriteImage.drawImage(g, SpriteAssets.quitImage, (int) quitGameOverPos.x,
                        (int) quitGameOverPos.y);
                SpriteImage.drawImage(g, SpriteAssets.restartImage, (int) restartGameOverPos.x,
                        (int) restartGameOverPos.y);
                SpriteImage.drawImage(g, SpriteAssets.nextImage, (int) nextButtonPos.x,
                        (int) nextButtonPos.y);

                // The three badges sit side by side: 70 px left of clearBadgePos, on it, and 75 px
                // right of it, each with its caption 5 px below. Each badge is a star or a failed
                // star, as decided at completion.
                SpriteImage.drawImage(g, gemsBadge, (int) clearBadgePos.x - 70, (int) clearBadgePos.y);
                SpriteImage.drawImage(g, SpriteAssets.allGemsImage, (int) clearBadgePos.x - 75,
                        (int) clearBadgePos.y + gemsBadge.getHeight() + 5);

                SpriteImage.drawImage(g, obstacleBadge, (int) clearBadgePos.x, (int) clearBadgePos.y);
                SpriteImage.drawImage(g, SpriteAssets.hurdlesBrokenImage, (int) clearBadgePos.x - 8,
                        (int) clearBadgePos.y + obstacleBadge.getHeight() + 5);

                SpriteImage.drawImage(g, noDeathBadge, (int) clearBadgePos.x + 75, (int) clearBadgePos.y);
                SpriteImage.drawImage(g, SpriteAssets.noDieImage, (int) clearBadgePos.x + 87,
                        (int) clearBadgePos.y + noDeathBadge.getHeight() + 5);

                SpriteImage.drawImage(g, SpriteAssets.levelCompleteImage, (int) levelCompletePos.x, (int) levelCompletePos.y);
                SoundManager.pauseSound(Codes.runSound);
            } else if (state == 500) {
                // The survival game-over screen shows the name and the truncated distance, and the
                // name box is where checkNameTapped() tests for a tap. Every frame it also clears
                // Enemy.collisionLogged and Checkpoint.reached and stops the music.
                SpriteImage.drawImage(g, SpriteAssets.background, 0, 0);
                SpriteImage.drawImage(g, SpriteAssets.quitImage, (int) quitGameOverPos.x,
                        (int) quitGameOverPos.y);
                SpriteImage.drawImage(g, SpriteAssets.restartImage, (int) restartGameOverPos.x,
                        (int) restartGameOverPos.y);
                SpriteImage.drawImage(g, SpriteAssets.gameOverImage, (int) gameOverPos.x,
                        (int) gameOverPos.y);
                SpriteImage.drawImage(g, SpriteAssets.nameScoreImage, (int) nameScorePos.x,
                        (int) nameScorePos.y);
                mainFont.drawText(Navigator.userName, g, (int) userNamePos.x,
                        (int) userNamePos.y);
                mainFont.drawText("" + (int) distance, g, (int) userNamePos.x + 10,
                        (int) (Game.screenHeight * 0.4) - mainFont.getLineHeight() / 2);

                SpriteImage.drawImage(g, SpriteAssets.postImage, (int) postPos.x, (int) postPos.y);
                SpriteImage.drawImage(g, SpriteAssets.rankImage, (int) rankPos.x, (int) rankPos.y);
                SpriteImage.drawImage(g, SpriteAssets.tapToChangeImage, (int) userNamePos.x - 5,
                        (int) userNamePos.y + 10);

                Enemy.collisionLogged = false;
                Checkpoint.reached = false;

                stopBackgroundMusic();
            } else if (state == 700) {
                // The bar moves towards loadProgress by 1% of the screen width per frame, counted
                // in percent units. With screenWidth 240 it gains 2 points a frame, so going from
                // 10 to 20 takes five frames, and at 20 the bar is 48 px wide. loadShown can
                // overshoot loadProgress by up to one step.
                if (loadShown < loadProgress) {
                    loadShown += (int) (Game.screenWidth * 0.01);
                }
                barWidth = (int) (Game.screenWidth * loadShown / 100.0f);
                if (SpriteAssets.background != null && overlayPos != null) {
                    SpriteImage.drawImage(g, SpriteAssets.background, (int) overlayPos.x,
                            (int) overlayPos.y);

                    if (loadingImage != null) {
                        int xPos = (int) (Game.screenWidth * 0.1);
                        int yPos = (int) (Game.screenHeight * 0.7);
                        SpriteImage.drawImage(g, loadingImage, xPos, yPos);
                        // covers the part of the bar that is not loaded yet
                        SpriteImage.fillRect(g, xPos + prevBarWidth, yPos, loadingImage.getWidth() - prevBarWidth,
                                loadingImage.getHeight(), 76, 77, 77);
                    }

                    // The cover rectangle uses the previous frame's width, so the drawn bar lags
                    // the computed one by one frame.
                    prevBarWidth = barWidth;
                    drawTip(g);
                }

            } else if (state == 900) {
                // The prompt text depends on whether the device reports touch support. The key and
                // pointer handlers leave this state on any input.
                SpriteImage.drawImage(g, SpriteAssets.background, (int) overlayPos.x, (int) overlayPos.y);
                if (GameMIDlet.instance.isTouchSupported()) {
                    mainFont.drawText("Touch to continue", g, (int) (Game.screenWidth * 0.5)
                                    - mainFont.measure("Touch to continue") / 2,
                            (int) (Game.screenHeight * 0.5) - mainFont.getLineHeight() / 2);
                } else {
                    mainFont.drawText("Press 5 to continue", g, (int) (Game.screenWidth * 0.5)
                                    - mainFont.measure("Press 5 to continue") / 2,
                            (int) (Game.screenHeight * 0.5) - mainFont.getLineHeight() / 2);
                }
            } else if (state == 1000) {
                // Arcade game over moves restart and quit to 70% and 85% of the height, so its
                // layout differs from the survival one set at load. Three failed stars are drawn
                // in one row, 20 px above levelStarsPos.
                restartGameOverPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.restartImage.getWidth() / 2;
                restartGameOverPos.y = (int) (Game.screenHeight * 0.70) - SpriteAssets.restartImage.getHeight() / 2;

                quitGameOverPos.x = (int) (Game.screenWidth * 0.5) - SpriteAssets.quitImage.getWidth() / 2;
                quitGameOverPos.y = (int) (Game.screenHeight * 0.85) - SpriteAssets.quitImage.getHeight() / 2;

                SpriteImage.drawImage(g, SpriteAssets.background, 0, 0);
                SpriteImage.drawImage(g, SpriteAssets.quitImage, (int) quitGameOverPos.x,
                        (int) quitGameOverPos.y);
                SpriteImage.drawImage(g, SpriteAssets.restartImage, (int) restartGameOverPos.x,
                        (int) restartGameOverPos.y);
                SpriteImage.drawImage(g, SpriteAssets.failedBackgroundImage, (int) nameScorePos.x,
                        (int) nameScorePos.y);
                SpriteImage.drawImage(g, SpriteAssets.gameOverImage, (int) gameOverPos.x,
                        (int) gameOverPos.y);
                SpriteImage.drawImage(g, SpriteAssets.failedStarImage, (int) levelStarsPos.x,
                        (int) levelStarsPos.y - 20);
                SpriteImage.drawImage(g, SpriteAssets.failedStarImage, (int) (Game.screenWidth * 0.1),
                        (int) levelStarsPos.y - 20);
                SpriteImage.drawImage(g, SpriteAssets.failedStarImage, (int) (Game.screenWidth * 0.7),
                        (int) levelStarsPos.y - 20);

                Enemy.collisionLogged = false;
                Checkpoint.reached = false;

                stopBackgroundMusic();
            } else if (state == 1100) {
                // The revive offer fills the screen white and shows the current revive cost and
                // the total coins, including coins not yet added to the total. updateCoinsText()
                // centred both texts before the state was entered.
                SpriteImage.fillRect( g,0, 0, Game.screenWidth, Game.screenHeight, 255, 255, 255);
                SpriteImage.drawImage( g,saveMeImage, (int) saveMePos.x, (int) saveMePos.y);
                SpriteImage.drawImage( g,yesImage, (int) yesPos.x, (int) yesPos.y);
                SpriteImage.drawImage( g,noImage, (int) noPos.x, (int) noPos.y);
                headerFont.drawText("" + (Navigator.coins + coinsEarned), g, (int) coinsTextPos.x,
                        (int) coinsTextPos.y);
                headerFont.drawText("" + reviveCost, g, (int) reviveCostPos.x, (int) reviveCostPos.y);
            } else if (state == 1200) {
                // The help image loads on the first frame of state 1200 and is drawn from the next
                // frame on.
                if (helpImage == null) {
                    if (GameMIDlet.instance.isTouchSupported()) {
                        helpImage = new SpriteImage("HelpView/helpview.png");
                    } else {
                        helpImage = new SpriteImage("HelpView/helpview2.png");
                    }
                } else {
                    SpriteImage.drawImage(g, helpImage, 0, 0);

                    if (GameMIDlet.instance.isTouchSupported()) {
                        // A rounded white box the size of the measured prompt text is drawn behind
                        // it, at 80% of the screen height.
                        SpriteImage.fillRoundRect(g,
                                (int) (Game.screenWidth * 0.5)
                                        - Navigator.fontHeading.measure("Touch to continue") / 2,
                                (int) (Game.screenHeight * 0.8) - Navigator.fontHeading.getLineHeight() / 2,
                                Navigator.fontHeading.measure("Touch to continue"),
                                Navigator.fontHeading.getLineHeight(), 255, 255, 255, (int) (Game.screenWidth * 0.02f),
                                (int) (Game.screenHeight * 0.02f));

                        Navigator.fontHeading.drawText("Touch to continue", g,
                                (int) (Game.screenWidth * 0.5)
                                        - Navigator.fontHeading.measure("Touch to continue") / 2,
                                (int) (Game.screenHeight * 0.8) - Navigator.fontHeading.getLineHeight() / 2);
                    } else {
                        SpriteImage.fillRoundRect(g,
                                (int) (Game.screenWidth * 0.5) - Navigator.fontHeading.measure("Press 5 to continue") / 2,
                                (int) (Game.screenHeight * 0.8) - Navigator.fontHeading.getLineHeight() / 2,
                                Navigator.fontHeading.measure("Press 5 to continue"),
                                Navigator.fontHeading.getLineHeight(), 255, 255, 255, (int) (Game.screenWidth * 0.02f),
                                (int) (Game.screenHeight * 0.02f));

                        Navigator.fontHeading.drawText("Press 5 to continue", g,
                                (int) (Game.screenWidth * 0.5) - Navigator.fontHeading.measure("Press 5 to continue") / 2,
                                (int) (Game.screenHeight * 0.8) - Navigator.fontHeading.getLineHeight() / 2);
                    }
                }
            }

            if (state != 100) {
                CursorController.render(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the loading tip: a "TIP: " heading centred at 20% of the height, then each line in
     * upper case, centred and nudged right by 1% of the width. Lines are spaced by the line height
     * plus 5% of the screen height. With screenHeight 320 and a 12 px line, the margin is 16 and
     * line l sits at y = 90 + 28 * l.
     */
    private void drawTip(Graphics g) {
        if (mainFont != null) {
            String tipStr = "TIP: ";
            mainFont.drawText(tipStr, g, (int) (Game.screenWidth * 0.5f) - mainFont.measure(tipStr) / 2,
                    (int) (Game.screenHeight * 0.2f) - mainFont.getLineHeight() / 2);

            int xIndent = (int) (Game.screenWidth * 0.01);
            for (int l = 0; l < tipLines[tipIndex].length; l++) {
                String line = tipLines[tipIndex][l].toUpperCase();
                int margin = (int) (Game.screenHeight * 0.05);
                int xPos = xIndent + (int) (Game.screenWidth * 0.5)
                        - mainFont.measure(line) / 2;
                int yPos = (int) (Game.screenHeight * 0.3f) - mainFont.getLineHeight() / 2
                        + (mainFont.getLineHeight() + margin) * l;

                mainFont.drawText(line, g, xPos, yPos);
            }
        }
    }

    /**
     * Keeps background.scrollBase between -(imageHeight - screenHeight) and 0, so a tall image's
     * edges stay outside the screen. With imageHeight 400 and screenHeight 320, 10 becomes 0 and
     * -100 becomes -80. For an image shorter than the screen the second test wins: a 300 px image
     * gets a positive offset of 20.
     */
    public static void clampCamera() {
        if (background.scrollBase > 0) {
            background.scrollBase = 0;
        }
        if (background.scrollBase + background.imageHeight < Game.screenHeight) {
            background.scrollBase = -(background.imageHeight - Game.screenHeight);
        }
    }

    /**
     * Key input. In state 1200 a key only leaves the help screen. In state 900 a key switches to
     * play and then falls through, so the same press is also handled as a play press. Outside
     * play, keys move the cursor, and three of them also act as a tap at the cursor position.
     */
    public final void onKeyPressed(int keyCode) {
        if (state == 1200) {
            helpImage = null;
            state = 700;
            return;
        }

        // Nulling SpriteAssets.background frees the overlay backdrop before selectBackground()
        // creates the play backgrounds. The unicorn then starts in animation 0.
        if (state == 900) {
            SpriteAssets.background = null;
            selectBackground();
            state = 100;
            unicorn.animation.setAnimation(0, false, 1);
        }

        // Loading left the unicorn exactly at respawnX and respawnY, so the press that leaves
        // state 900 also reaches the release check below and releases it.
        if (state == 100) {

            // While the unicorn sits exactly at the respawn or checkpoint pose, the first key
            // press only releases it (unicornReleased = true) and is not used as a jump or dash.
            if (unicorn.position.x == respawnX && unicorn.position.y == respawnY) {
                unicornReleased = true;
                return;
            }

            if (unicorn.position.x == checkpointX && unicorn.position.y == checkpointY) {
                unicornReleased = true;
                return;
            }

            // Play keys come in two groups: the first group jumps and the second dashes. Both are
            // blocked in the level-end run-out, after an unprotected obstacle hit, or while the
            // animation state is 7.
            switch (keyCode) {
                case 114:
                case 104:
                case 105:
                case 106:

                    if (!GameMode.reachedEnd && !Enemy.collisionLogged && unicorn.animation.currentAnim != 7) {
                        jumpHeld = true;
                        unicorn.jump();
                    }

                    break;
                case 117:
                case 107:
                case 109:
                case 110:
                case 112:
                case 111:

                    if (!GameMode.reachedEnd && !Enemy.collisionLogged && unicorn.animation.currentAnim != 7) {
                        dashHeld = true;
                        unicorn.dash();
                    }

                    break;
                // Key code 102 pauses from the keyboard. Unlike the pause button it plays no click
                // and does not pause the run sound itself, but the paint() of state 200 pauses
                // both on each frame.
                case 102:
                    unloadBackground();
                    SpriteAssets.loadImages();
                    state = 200;
                    break;
            }
        } else {
            // The cursor sees every key first. For key codes 103, 102 and 108, the key is then
            // passed to onPointerPressed() with the key code as the pointer id and the cursor as
            // the tap point, so the on-screen buttons work without touch.
            CursorController.keyPressed(keyCode);
            if (keyCode == 103 || keyCode == 102 || keyCode == 108) {
                if (CursorController.cursor != null) {
                    onPointerPressed(keyCode, (int) CursorController.cursor.x, (int) CursorController.cursor.y);
                }
            }
        }
    }

    /**
     * Releasing a jump key clears jumpHeld and Unicorn.justJumped, and releasing a dash key clears
     * dashHeld. Outside play, the cursor gets the release, and the same three keys become a
     * pointer release at the cursor.
     */
    public final void onKeyReleased(int keyCode) {
        if (state == 100) {
            switch (keyCode) {
                case 114:
                case 104:
                case 105:
                case 106:
                    jumpHeld = false;
                    Unicorn.justJumped = false;
                    break;
                case 117:
                case 107:
                case 109:
                case 110:
                case 112:
                case 111:
                    dashHeld = false;
                    break;
            }
        } else {
            CursorController.keyReleased(keyCode);
            if (keyCode == 103 || keyCode == 102 || keyCode == 108) {
                if (CursorController.cursor != null) {
                    onPointerReleased(keyCode, (int) CursorController.cursor.x, (int) CursorController.cursor.y);
                }
            }

        }

    }

    /**
     * Touch input, handled as a chain of state checks in order. An earlier block can change state
     * and let a later block handle the same tap, as when state 900 becomes 100. Taps during
     * loading are ignored.
     */
    public final void onPointerPressed(int keyCode, int x, int y) {

        if (state == 700) {
            return;
        }

        if (state == 1200) {
            helpImage = null;
            state = 700;
            return;
        }

        if (state == 900) {
            SpriteAssets.background = null;
            selectBackground();
            state = 100;
            unicorn.animation.setAnimation(0, false, 1);
        }

        if (state == 100) {
            // On either release pose, any tap on the screen releases the unicorn and switches it
            // to animation 0 instead of jumping or dashing.
            if (unicorn.position.x == respawnX && unicorn.position.y == respawnY) {
                if (x >= 0 && x <= Game.screenWidth && y >= 0 && y <= Game.screenHeight) {
                    unicorn.animation.setAnimation(0, false, 1);
                    unicornReleased = true;
                    return;
                }
            } else if (unicorn.position.x == checkpointX && unicorn.position.y == checkpointY) {
                if (x >= 0 && x <= Game.screenWidth && y >= 0 && y <= Game.screenHeight) {
                    unicorn.animation.setAnimation(0, false, 1);
                    unicornReleased = true;
                    return;
                }
            } else {
                // The right side, from 49% of the width, dashes, and the left side, up to 48%,
                // jumps. A thin band between them does nothing. With screenWidth 240 the bounds
                // are 117.6 and 115.2, so a tap at x 116 or 117 is dropped.
                if (x >= Game.screenWidth * 0.49 && x <= Game.screenWidth && y >= 0 && y <= Game.screenHeight) {
                    if (!GameMode.reachedEnd && !Enemy.collisionLogged && unicorn.animation.currentAnim != 7) {
                        dashHeld = true;
                        // The pointer id is stored so that onPointerReleased clears dashHeld only
                        // for the same pointer; jumpPointer works the same way for the jump side.
                        dashPointer = keyCode;
                        unicorn.dash();
                    }
                } else if (x >= 0 && x <= Game.screenWidth * 0.48 && y >= 0 && y <= Game.screenHeight) {
                    if (!GameMode.reachedEnd && !Enemy.collisionLogged && unicorn.animation.currentAnim != 7) {
                        jumpHeld = true;
                        unicorn.jump();
                        jumpPointer = keyCode;
                    }
                }
            }
        }

        // The pause hit box is the pause image grown by 5 px on each side. This block runs after
        // the jump and dash handling, so a tap on the pause button, which lies in the right half,
        // can also start a dash before pausing.
        if (state == 100) {
            if (x >= pausePosition.x - 5 && x <= pausePosition.x + SpriteAssets.pauseImage.getWidth() + 5
                    && y >= pausePosition.y - 5 && y <= pausePosition.y + SpriteAssets.pauseImage.getHeight() + 5) {
                unloadBackground();
                SpriteAssets.loadImages();
                state = 200;
                System.out.println("checkPauseSelected");
                if (MainMenuScreen.soundOn) {
                    Navigator.playClickSound();
                }
                // Pausing from touch also pauses the looping run sound.
                SoundManager.pauseSound(Codes.runSound);
            }
        } else if (state == 200) {
            // Resume reloads the play backgrounds that pausing unloaded and restarts the music if
            // sound is on. The restart and quit tests below still run on the same tap.
            if (x >= resumeButtonPos.x && x <= resumeButtonPos.x + SpriteAssets.resumeImage.getWidth()
                    && y >= resumeButtonPos.y && y <= resumeButtonPos.y + SpriteAssets.resumeImage.getHeight()) {
                SpriteAssets.background = null;
                loadBackground();
                state = 100;
                System.out.println("checkResumeSelected");
                if (MainMenuScreen.soundOn) {
                    Navigator.playClickSound();
                }
                if (music != null && MainMenuScreen.soundOn) {
                    music.play();
                }
            }

            if (x >= restartButtonPos.x && x <= restartButtonPos.x + SpriteAssets.pauseRestartImage.getWidth()
                    && y >= restartButtonPos.y && y <= restartButtonPos.y + SpriteAssets.pauseRestartImage.getHeight()) {
                restartLevel();
            }
            checkQuitPauseTapped(x, y);
        }

        // Accepting the revive adds the earned coins to the total, pays reviveCost and doubles it
        // (10, then 20, then 40), saves the coins, and respawns at a random spawn tile with the
        // gem and obstacle counters zeroed. The state is entered only after canAffordRevive()
        // held, so the total stays above zero after payment.
        if (state == 1100) {
            if (x > yesPos.x && y > yesPos.y && x < yesPos.x + yesImage.getWidth()
                    && y < yesPos.y + yesImage.getHeight()) {
                Navigator.coins += coinsEarned;
                coinsEarned = 0;
                Navigator.coins -= reviveCost;
                reviveCost += reviveCost;
                System.out.println("new total coins: " + Navigator.coins);
                System.out.println("new reviveCost: " + reviveCost);
                saveCoins();
                Cache.objects.items.removeAllElements();
                tileMap.clearTileDone();
                // the last spawn point is never used; it falls back to the first one
                int spawnIndex = PlatformUtils.randomInt(spawnPositions.length);
                if (spawnIndex == spawnPositions.length - 1) {
                    spawnIndex = 0;
                }
                System.out.println("Randomly Reviving Player At: " + spawnPositions[spawnIndex]);
                spawnPos = spawnPositions[spawnIndex];
                tileMap.tileDone[0][(int) spawnPos.y / TileMap.tileHeight][(int) spawnPos.x
                        / TileMap.tileWidth] = true;
                int spawnTileY = (int) (spawnPos.y + TileMap.tileHeight);
                spawnX = (int) spawnPos.x;
                spawnY = spawnTileY;

                System.out.println("spawnTileY: " + spawnTileY);
                System.out.println("gapBetweenSpawnTileScreenY: " + tileOffsetY);
                tileMap.scrollX = this.spawnX - tileOffsetX;
                tileMap.scrollY = this.spawnY - tileOffsetY;
                // The animation is set before the pose is recomputed, because respawnY reads its
                // frame height. respawnX ends 60 px left of the spawn on screen, replacing the
                // value on the line before it.
                unicorn.animation.setAnimation(5, false, 1);
                respawnX = (int) spawnPos.x - tileMap.scrollX;
                respawnY = spawnTileY + TileMap.tileHeight - unicorn.animation.getFrameHeight() / 2 - tileMap.scrollY;
                respawnX = (int) spawnPos.x - tileMap.scrollX - 60;
                unicorn.position.x = respawnX;
                unicorn.position.y = respawnY;

                System.out.println("Revive: Unicorn Pos: " + unicorn.position);
                GemCounter.gemsCollected = 0;
                Enemy.obstaclesSmashed = 0;
                Enemy.collisionLogged = false;
                unicornReleased = false;
                state = 100;
                // The backgrounds were unloaded when the offer opened, so they are reloaded here
                // before play continues.
                SpriteAssets.background = null;
                loadBackground();
            } else if (x > noPos.x && y > noPos.y && x < noPos.x + noImage.getWidth()
                    && y < noPos.y + noImage.getHeight()) {
                // Declining adds the earned coins to the total, saves it, and goes to the survival
                // game-over screen. The return skips the remaining state checks for this tap.
                Navigator.coins += coinsEarned;
                coinsEarned = 0;
                saveCoins();
                state = 500;
                if (MainMenuScreen.soundOn) {
                    System.out.println("play gameover3");
                    SoundManager.playSound(Codes.gameOverSound);
                }
                return;
            }
        }

        // Restart and quit are tried first. A tap on next clears the shared flags, advances
        // LevelProgress.levelId and goes to screen 2000, the same screen that restartLevel() uses.
        // Any other tap pauses the run sound.
        if (state == 600) {
            if (!checkRestartTapped(x, y) && !checkQuitGameOverTapped(x, y)) {
                if (x >= nextButtonPos.x
                        && x <= nextButtonPos.x + SpriteAssets.nextImage.getWidth()
                        && y >= nextButtonPos.y
                        && y <= nextButtonPos.y + SpriteAssets.nextImage.getHeight()) {

                    Enemy.collisionLogged = false;

                    Checkpoint.reached = false;
                    System.out.println("check Next Selected");
                    LevelProgress.levelId++;

                    unicornReleased = false;
                    Enemy.restartPending = false;
                    if (MainMenuScreen.soundOn) {
                        Navigator.playClickSound();
                    }
                    Navigator.goToScreen(2000);
                } else {
                    SoundManager.pauseSound(Codes.runSound);
                }
            }
        } else if (state == 500) {
            // Any tap on the survival game-over screen stores the top score, even one that hits no
            // button.
            Storage.set("topScore", "" + Navigator.topScore);

            // Quit is tested first, then restart. Ranking, name and post are tested only when
            // neither of those hit.
            if (!checkQuitGameOverTapped(x, y)) {
                if (!checkRestartTapped(x, y)) {
                    checkRankingTapped(x, y);
                    checkNameTapped(x, y);
                    checkPostTapped(x, y);
                    unicornReleased = false;
                }
            }
        } else if (state == 1000) {
            if (!checkQuitGameOverTapped(x, y)) {
                if (!checkRestartTapped(x, y)) {
                    unicornReleased = false;
                }
            }
        }
    }

    /**
     * Releases are matched by pointer id, not by position, so a finger can drift across the screen
     * halves and still end its own jump or dash. Both ids start at 0 and the two tests are
     * independent, so a release whose id matches both clears both flags.
     */
    public final void onPointerReleased(int keyCode, int x, int y) {
        if (state == 700) {
            return;
        }

        // Releasing the pointer that started a jump clears jumpHeld and Unicorn.justJumped, which
        // matches the key-release path in onKeyReleased.
        if (keyCode == jumpPointer) {
            jumpHeld = false;
            Unicorn.justJumped = false;
        }

        if (keyCode == dashPointer) {
            dashHeld = false;
        }
    }

    public final void onPointerDragged(int x, int y) {
        if (state == 700) {
            return;
        }
    }

    public final void onBackKey() {
    }

    public final void onKeyRepeated(int keyCode) {
    }

    /**
     * Stops the music when the application is paused. onResume() starts it again only if sound is
     * on.
     */
    public final void onPause() {
        if (music != null) {
            music.stop();
        }
    }

    public final void onResume() {
        if (music != null && MainMenuScreen.soundOn) {
            music.play();
        }
    }

    /**
     * Tears down the session. It releases the sounds, nulls the layout points and every loaded
     * image, then resets the static run state and recreates the click sound the constructor
     * released. The order matters where a field is reached through another: unicorn.trails and
     * background.image are cleared before unicorn and background are nulled.
     */
    public final void releaseResources() {
        SoundManager.releaseSounds();
        pausePosition = null;
        resumeButtonPos = null;
        restartButtonPos = null;
        quitButtonPos = null;
        nextButtonPos = null;

        spawnPos = null;
        overlayPos = null;
        gameOverPos = null;
        nameScorePos = null;
        postPos = null;
        rankPos = null;
        tapToChangePos = null;
        restartGameOverPos = null;
        quitGameOverPos = null;
        loadingImage = null;
        pausedTextPos = null;
        userNamePos = null;
        checkpointPos = null;
        restartPausePos = null;
        backButtonPos = null;
        levelStarsPos = null;
        clearBadgePos = null;
        levelCompletePos = null;
        unicorn.trails = null;
        obstacleBadge = null;
        gemsBadge = null;
        noDeathBadge = null;
        spawnPositions = null;
        SpriteAssets.background = null;
        SpriteAssets.nextImage = null;
        SpriteAssets.pauseImage = null;
        SpriteAssets.resumeImage = null;
        SpriteAssets.pauseRestartImage = null;
        SpriteAssets.pauseQuitImage = null;
        SpriteAssets.unicornRun = null;
        SpriteAssets.unicornJumpCurve = null;
        SpriteAssets.unicornJumpUp = null;
        SpriteAssets.unicornJumpDown = null;
        SpriteAssets.unicornDash = null;
        SpriteAssets.starPower = null;
        SpriteAssets.coin = null;
        SpriteAssets.shield = null;
        SpriteAssets.starBlow2 = null;
        SpriteAssets.hurdlesDouble = null;
        SpriteAssets.crystalBrown = null;
        SpriteAssets.spikeExplode = null;
        SpriteAssets.hurdles = null;
        SpriteAssets.hurdleRed = null;
        SpriteAssets.unicornSpawnStill = null;
        SpriteAssets.unicornSpawnRun = null;
        SpriteAssets.unicornDie = null;
        SpriteAssets.gameOverImage = null;
        SpriteAssets.nameScoreImage = null;
        SpriteAssets.postImage = null;
        SpriteAssets.rankImage = null;
        SpriteAssets.tapToChangeImage = null;
        SpriteAssets.restartImage = null;
        SpriteAssets.quitImage = null;
        SpriteAssets.backButtonImage = null;
        SpriteAssets.livesIcon = null;
        SpriteAssets.gemsIcon = null;
        SpriteAssets.hurdlesIcon = null;
        SpriteAssets.pausedImage = null;
        SpriteAssets.failedStarImage = null;
        SpriteAssets.allGemsImage = null;
        SpriteAssets.hurdlesBrokenImage = null;
        SpriteAssets.noDieImage = null;
        SpriteAssets.failedBackgroundImage = null;
        SpriteAssets.starImage = null;
        SpriteAssets.levelCompleteImage = null;
        SpriteAssets.trailImage3 = null;
        SpriteAssets.trailImage2 = null;
        SpriteAssets.sparkImage = null;
        SpriteAssets.trailImage1 = null;
        SpriteAssets.glowImage = null;
        SpriteAssets.checkpointImage2 = null;
        SpriteAssets.checkpointImage1 = null;
        Cache.scratch = null;

        instance = null;
        Unicorn.instance = null;
        unicorn = null;
        sceneEffects = null;
        background.image = null;
        background = null;
        backgroundImage = null;
        tileMap = null;
        tileImages = null;
        mainFont = null;
        checkpointFont = null;
        scene = null;
        headerFont = null;
        distance = 0;
        Unicorn.resetPush();
        Enemy.collisionLogged = false;
        GameMode.reachedEnd = false;
        Checkpoint.reached = false;
        lives = 5;
        if (music != null) {
            music.stop();
            music.release();
            music = null;
        }
        GemCounter.gemsCollected = 0;
        Enemy.obstaclesSmashed = 0;
        Enemy.restartPending = false;
        coinsEarned = 0;


        saveMeImage = null;
        yesImage = null;
        noImage = null;

        if (Navigator.clickSound == null) {
            try {
                Navigator.clickSound = new SoundClip(100, "/Audio/click.wav", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues a rising text effect centred on (centerX, centerY). The start point subtracts half
     * the measured text width and half the line height, and the velocity is 700 in the negative y
     * direction.
     */
    public final void spawnFloatingText(int effectID, String s, float centerX, float centerY) {
        Point textPosition = new Point(centerX - mainFont.measure(s) / 2, centerY - mainFont.getLineHeight() / 2);
        Point textVelocity = new Point(0, - 700);
        Cache.particles.messages.add(new TextEffect(s, 1000, textPosition, textVelocity, false, 1));
    }

    /**
     * Centres the coin-total and revive-cost texts for the save-me overlay, each on its own
     * width.
     */
    public final void updateCoinsText() {
        // For example, 25 banked coins plus 7 earned give the text "32", and its measured width
        // sets coinsTextPos.x.
        String s = "" + (Navigator.coins + coinsEarned);
        coinsTextPos.x = Game.screenWidth * 0.5f - headerFont.measure(s) / 2;
        reviveCostPos.x = Game.screenWidth * 0.5f - headerFont.measure("" + reviveCost) / 2;

    }

    /**
     * Stores only the banked total under "StoredCoins", so callers add coinsEarned into
     * Navigator.coins first.
     */
    private static void saveCoins() {
        Storage.set("StoredCoins", "" + Navigator.coins);
    }

    /**
     * A revive needs strictly more coins than its cost, counting coins not yet added to the total.
     * 8 banked plus 2 earned against a cost of 10 makes 10, which is not enough.
     */
    public static boolean canAffordRevive() {
        if ((Navigator.coins + coinsEarned) > reviveCost)
            return true;
        return false;
    }

    /**
     * The hit tests return true when they acted, which lets callers skip the remaining tests for
     * that tap. An exception in a test is printed and counts as no hit.
     */
    private boolean checkQuitPauseTapped(int x, int y) {
        try {
            if (x >= quitButtonPos.x && x <= quitButtonPos.x + SpriteAssets.pauseQuitImage.getWidth()
                    && y >= quitButtonPos.y && y <= quitButtonPos.y + SpriteAssets.pauseQuitImage.getHeight()) {
                quitGame();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Goes to screen 1000, then plays the click if sound is on.
     */
    private static void quitGame() {
        System.out.println("checkQuitSelected");
        Navigator.goToScreen(1000);
        if (MainMenuScreen.soundOn) {
            Navigator.playClickSound();
        }
    }

    private boolean checkQuitGameOverTapped(int x, int y) {
        try {
            if (x >= quitGameOverPos.x
                    && x <= quitGameOverPos.x + SpriteAssets.quitImage.getWidth()
                    && y >= quitGameOverPos.y
                    && y <= quitGameOverPos.y + SpriteAssets.quitImage.getHeight()) {
                quitGame();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Used by the level-clear screen and both game-over screens. The pause overlay calls
     * restartLevel() directly.
     */
    private boolean checkRestartTapped(int x, int y) {
        try {
            if (x >= restartGameOverPos.x
                    && x <= restartGameOverPos.x + SpriteAssets.restartImage.getWidth()
                    && y >= restartGameOverPos.y
                    && y <= restartGameOverPos.y + SpriteAssets.restartImage.getHeight()) {
                restartLevel();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the collision and checkpoint flags, navigates to screen 2000, then resets lives and
     * the release flag on this instance.
     */
    private void restartLevel() {
        Enemy.collisionLogged = false;
        Checkpoint.reached = false;
        System.out.println("check Restart  Game Over  Selected");
        Navigator.goToScreen(2000);
        lives = 5;
        unicornReleased = false;
        Enemy.restartPending = false;
        if (MainMenuScreen.soundOn) {
            Navigator.playClickSound();
        }
    }

    private void checkRankingTapped(int x, int y) {
        try {
            if (x >= rankPos.x && x <= rankPos.x + SpriteAssets.rankImage.getWidth()
                    && y >= rankPos.y && y <= rankPos.y + SpriteAssets.rankImage.getHeight()) {
                System.out.println("check Show Ranking Selected");
                Navigator.goToScreen(5000);
                if (MainMenuScreen.soundOn) {
                    Navigator.playClickSound();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only sets nameEditRequested. update() shows the name prompt on its next call.
     */
    private void checkNameTapped(int x, int y) {
        try {
            if (x >= nameScorePos.x && x <= nameScorePos.x + SpriteAssets.nameScoreImage.getWidth()
                    && y >= nameScorePos.y && y <= nameScorePos.y + SpriteAssets.nameScoreImage.getHeight()) {
                System.out.println("check Your Name Selected");
                nameEditRequested = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a request carrying the run's truncated distance, hands it to the platform to open,
     * and stops the music through the static instance.
     */
    private void checkPostTapped(int x, int y) {
        try {
            if (x >= postPos.x && x <= postPos.x + SpriteAssets.postImage.getWidth()
                    && y >= postPos.y && y <= postPos.y + SpriteAssets.postImage.getHeight()) {
                System.out.println("check Post on FB Selected");
                int endRunTopScore = (int) distance;
                PlatformUtils.openUrl("http://www.studio.example/fbPost/unicornrun_score_feed.php" + "?id=YOUR_APP_ID" + "&value="
                        + endRunTopScore + "&user=YOUR_USER_KEY");
                instance.music.stop();
                if (MainMenuScreen.soundOn) {
                    Navigator.playClickSound();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops both background images to free memory while an overlay is shown. Play cannot be drawn
     * again until loadBackground() or selectBackground() restores them, which resume, revive and
     * the start of play do.
     */
    public static void unloadBackground() {
        background.image = null;
        backgroundImage = null;
    }

    /**
     * Needs bgImageName from an earlier selectBackground(). It reloads the existing
     * ScrollingBackground rather than creating a new one.
     */
    private static void loadBackground() {
        background.reload();
        backgroundImage = new SpriteImage(bgImageName);
    }

    /**
     * Arcade takes both images from LevelProgress for the current level, while survival uses fixed
     * image names. Each call replaces the ScrollingBackground object.
     */
    private static void selectBackground() {
        if (MainMenuScreen.arcadeMode) {
            background = new ScrollingBackground(LevelProgress.getBackgroundImage());

            bgImageName = LevelProgress.getAltBackgroundImage();

            backgroundImage = new SpriteImage(bgImageName);
        } else {
            background = new ScrollingBackground("bg.png");
            bgImageName = "bg2.png";
            backgroundImage = new SpriteImage(bgImageName);
        }
    }

}
