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
         * image1 through image45 are not assigned by either loader, so they stay null unless set
         * elsewhere.
         */
        public static SpriteImage image1, image2, image3, image4, image5,
                image6, image7, image8, image9, image10,
                image11, image12, image13, image14, image15,
                image16, image17, image18, image19, image20,
                image21, image22, image23, image24, image25;

        public static SpriteImage image26, image27, image28, image29,
                image30, image31, image32, image33,
                image34, image35, image36, image37,
                image38, image39, image40, image41,
                image42, image43, image44, image45;

        // Load animation frames
        public static void loadAnimations() {
            // Main Character
            unicornRun = Frame.a("/GameObjects/Unicorn/run/run");
            unicornJumpUp = Frame.a("/GameObjects/Unicorn/jumpgoingup-loop/jumpgoingup-loop");
            unicornJumpCurve = Frame.a("/GameObjects/Unicorn/jump-curve/jump-curve");
            unicornJumpDown = Frame.a("/GameObjects/Unicorn/jumpcomingdown-loop/jumpcomingdown-loop");
            unicornDash = Frame.a("/GameObjects/Unicorn/Dash/Dash");
            unicornSpawnStill = Frame.a("/GameObjects/Unicorn/spawn/SpawnStill");
            unicornSpawnRun = Frame.a("/GameObjects/Unicorn/spawn/spawnRun");
            // Main-character paths are absolute, while the star, item and obstacle paths below are
            // relative and resolved by Frame.a.
            unicornDie = Frame.a("/GameObjects/Unicorn/die/expo");

            // Star
            starPower = Frame.a("Star/socre_power");
            starBlow = Frame.a("Star/blow");
            starBlow2 = Frame.a("Star/blow2");

            // Coin & Power-ups
            coin = Frame.a("coin/coin");
            shield = Frame.a("shield/shield");
            magnet = Frame.a("magnet/magnet");

            // Obstacles
            hurdlesDouble = Frame.a("Obstacle/hurdles_2");
            hurdles = Frame.a("Obstacle/hurdles");
            hurdleRed = Frame.a("Obstacle/hurdle_red");
            crystalBrown = Frame.a("Obstacle/crystal_brown");
            spikeExplode = Frame.a("Obstacle/Spike_Explode");
        }

        /**
         * Only the background is loaded here; the animation frames require a separate
         * loadAnimations call.
         */
        public static void loadImages() {
            // background
            background = new SpriteImage("/background.png");
        }
}
