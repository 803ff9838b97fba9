/*
 * Static holder for shared sprite assets. loadAnimations fills each Frame[] field by passing a
 * path prefix to Frame.loadSprites, and loadImages loads the background image. Each field stays
 * null until its loader runs, so the loaders must be called before any animation or the background
 * is read.
 */
package unnamed;

import com.taltavik.platform.Frame;
import com.taltavik.platform.SpriteImage;

public final class SpriteAssets {

        // Main Character
        public static Frame[] unicornRun;
        public static Frame[] unicornJumpUp;
        public static Frame[] unicornJumpCurve;
        public static Frame[] unicornJumpDown;
        public static Frame[] unicornDash;
        public static Frame[] unicornSpawnStill;
        /**
         * The two spawn sequences are separate arrays loaded from the same spawn folder.
         */
        public static Frame[] unicornSpawnRun;
        public static Frame[] unicornDie;

        // Star
        public static Frame[] starPower;
        public static Frame[] starBlow;
        public static Frame[] starBlow2;

        // Coin & Power-ups
        public static Frame[] coin;
        public static Frame[] shield;
        public static Frame[] magnet;

        // Obstacles
        public static Frame[] hurdles;
        public static Frame[] hurdleRed;
        public static Frame[] hurdlesDouble;
        public static Frame[] crystalBrown;
        public static Frame[] spikeExplode;

        // Background
        public static SpriteImage background;

        /**
         * These images are not assigned by either loader; the screens that use them load them.
         */
        public static SpriteImage menuBackground, playButton, scoreImage, helpButton, moreButton,
                exitButton, coinIcon, facebookButton, aboutButton, feedbackButton,
                moreGamesButton, backButton, soundOnButton, soundOffButton, survivalButton,
                arcadeButton, gameOverImage, nameScoreImage, postImage, rankImage,
                tapToChangeImage, restartImage, quitImage, nextImage, starImage;

        /**
         * Like the group above, none of these are assigned by either loader here.
         */
        public static SpriteImage levelCompleteImage, pauseImage, trailImage1, trailImage2,
                trailImage3, pausedImage, resumeImage, pauseRestartImage,
                pauseQuitImage, backButtonImage, livesIcon, gemsIcon,
                hurdlesIcon, failedStarImage, failedBackgroundImage, allGemsImage,
                hurdlesBrokenImage, noDieImage, checkpointImage2, checkpointImage1,
                sparkImage, glowImage;

        // Load animation frames
        public static void loadAnimations() {
            // Main Character
            unicornRun = Frame.loadSprites("/GameObjects/Unicorn/run/run");
            // Each call replaces the whole array, so calling loadAnimations again reloads every
            // sequence.
            unicornJumpUp = Frame.loadSprites("/GameObjects/Unicorn/jumpgoingup-loop/jumpgoingup-loop");
            unicornJumpCurve = Frame.loadSprites("/GameObjects/Unicorn/jump-curve/jump-curve");
            unicornJumpDown = Frame.loadSprites("/GameObjects/Unicorn/jumpcomingdown-loop/jumpcomingdown-loop");
            unicornDash = Frame.loadSprites("/GameObjects/Unicorn/Dash/Dash");
            unicornSpawnStill = Frame.loadSprites("/GameObjects/Unicorn/spawn/SpawnStill");
            unicornSpawnRun = Frame.loadSprites("/GameObjects/Unicorn/spawn/spawnRun");
            // Main-character paths are absolute, while the star, item and obstacle paths below are
            // relative and resolved by Frame.loadSprites.
            unicornDie = Frame.loadSprites("/GameObjects/Unicorn/die/expo");

            // Star
            starPower = Frame.loadSprites("Star/socre_power");
            // starBlow and starBlow2 are independent arrays built from sibling prefixes under
            // Star.
            starBlow = Frame.loadSprites("Star/blow");
            starBlow2 = Frame.loadSprites("Star/blow2");

            // Coin & Power-ups
            coin = Frame.loadSprites("coin/coin");
            shield = Frame.loadSprites("shield/shield");
            magnet = Frame.loadSprites("magnet/magnet");

            // Obstacles
            hurdlesDouble = Frame.loadSprites("Obstacle/hurdles_2");
            hurdles = Frame.loadSprites("Obstacle/hurdles");
            hurdleRed = Frame.loadSprites("Obstacle/hurdle_red");
            crystalBrown = Frame.loadSprites("Obstacle/crystal_brown");
            spikeExplode = Frame.loadSprites("Obstacle/Spike_Explode");
        }

        /**
         * Uses the same absolute path as LevelSelectScreen's background, but loads it as a
         * separate SpriteImage.
         */
        public static void loadImages() {
            // background
            background = new SpriteImage("/background.png");
        }
}
