/*
 * Loads shared fonts, the click sound, level data and stored player values, and switches between
 * screens. loadResources installs the SplashScreen. goToScreen later releases the current screen
 * and builds the next one from a numeric id. Coins, user name and top score are read from Storage
 * into static fields that other screens use.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.SoundClip;
import com.taltavik.platform.Storage;

public final class Navigator {
    static BitmapFont fontHeading;
    static BitmapFont fontMain;
    public static String userName;
    public static int topScore;
    public static SoundClip clickSound;
    public static boolean resourcesLoaded;
    public static int coins;

    public static void loadResources() {
        fontHeading = new BitmapFont("font/heading_about");
        fontMain = new BitmapFont("font/fonts");
        // The flag is set before the try block, so playClickSound can work as soon as clickSound
        // exists, even if later loading fails.
        resourcesLoaded = true;

        try {
             Game.currentScreen = new SplashScreen();
             SoundClip.load("/Audio/click.wav");

             try {
                clickSound = new SoundClip(100, "/Audio/click.wav", 1);
             } catch (Exception e) {
                e.printStackTrace();
             }

             LevelProgress.loadLevelData();

            if(!GameMIDlet.instance.isTouchSupported()) {
                 CursorController.init();
            }

             String storedCoins;
             // A missing coin entry is taken as a first run and seeds coins, user name and top
             // score together. Because of this, the topScore read below finds a value. A stored
             // value that is not a number throws, and the exception is printed; fields set before
             // that point keep their values.
             if((storedCoins = Storage.get("StoredCoins")) == null) {
                Storage.set("StoredCoins", "0");
                Storage.set("userName", "Player");
                Storage.set("topScore", "0");
                coins = 0;
             } else {
                coins = Integer.parseInt(storedCoins);
             }

             userName = Storage.get("userName");
             topScore = Integer.parseInt(Storage.get("topScore"));
        } catch (Exception e) {
             e.printStackTrace();
        }

    }

    public static void playClickSound() {
       if(resourcesLoaded && clickSound != null) {
          clickSound.resume();
       }

    }

    /**
     * A screen must already be current. The field is cleared before the old screen releases its
     * resources, so Game's dispatchers only log during the switch. Ids 1000 to 6000 map to the six
     * screens; any other id leaves no current screen.
     */
    public static void goToScreen(int screenId) {
        Screen previous = Game.currentScreen;
        Game.currentScreen = null;
        previous.releaseResources();
        if(screenId == 1000) {
             Game.currentScreen = new MainMenuScreen();
        } else if(screenId == 2000) {
             Game.currentScreen = new GameplayScreen();
        } else if(screenId == 3000) {
             Game.currentScreen = new HelpScreen();
        } else if(screenId == 4000) {
             Game.currentScreen = new CreditsScreen();
        } else if(screenId == 5000) {
             Game.currentScreen = new HighScoreScreen();
        } else if(screenId == 6000) {
             Game.currentScreen = new LevelSelectScreen();
        }
    }
}
