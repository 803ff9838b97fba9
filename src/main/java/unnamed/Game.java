/*
 * Acts as the global hub between the platform MIDlet and whichever Screen is current. Screen size,
 * the current screen and a device id are kept in static fields that other classes read. Every
 * update, paint, lifecycle and input call is forwarded to currentScreen; while it is null the call
 * only logs. Navigator.loadResources, reached through loadResources, installs the first screen, so
 * input before that is only logged. Key presses and pointer presses also feed the device-id
 * builder until an id has been saved.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.SoundClip;
import com.taltavik.platform.Storage;
import com.taltavik.platform.PlatformUtils;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class Game {
    public static Game instance;
    public static int screenWidth;
    public static int screenHeight;
    public static Screen currentScreen;
    public static boolean uuidObtained = false;
    /**
     * Grows with decimal text from key and pointer presses until it is long enough to turn into
     * the id.
     */
    private static String uuidBuffer = "";
    public static String uuid = "";

    public Game() {
          instance = this;
          // The constructor must run before anything reads screenWidth or screenHeight, because
          // this is where they are copied from the MIDlet.
          screenWidth = GameMIDlet.instance.getWidth();
          screenHeight = GameMIDlet.instance.getHeight();
          SoundClip.load("/Audio/click.wav");
          PlatformUtils.initialize();
          // A previously saved id is reused, so recordUuidInput never builds a new one on later
          // runs.
          uuidObtained = Storage.get("UUID") != null;
          if(uuidObtained) {
             uuid = Storage.get("UUID");
          }

          System.out.println("isUUIDObtained: " + uuidObtained);
    }

    public static void update() {
       // Exceptions thrown by the screen are printed and swallowed, so one failing frame does not
       // end the caller's loop.
       try {
          if(currentScreen != null) {
             currentScreen.update();
          } else {
             System.out.println("Game.update:->currentCanvas null");
          }
       } catch (Exception e) {
          e.printStackTrace();
       }

    }

    public static void paint(Graphics graphics, float delta) {
       try {
          if(currentScreen != null) {
             currentScreen.paint(graphics);
          } else {
             System.out.println("Game.paint:->currentCanvas null");
          }
       } catch (Exception e) {
          e.printStackTrace();
       }

    }

    public static void pause() {
       if(currentScreen != null) {
          currentScreen.onPause();
       } else {
          System.out.println("Game.pause:->currentCanvas null");
       }

    }

    public static void resume() {
       if(currentScreen != null) {
          currentScreen.onResume();
       } else {
          System.out.println("Game.resume:->currentCanvas null");
       }

    }

    public final void keyPressed(int keyCode) {
       if(currentScreen != null) {
          currentScreen.onKeyPressed(keyCode);
       } else {
          System.out.println("Game.keyPressed:->currentCanvas null");
       }

       // The key code is recorded twice, so each press adds its digits two times to the id buffer.
       recordUuidInput(keyCode, keyCode);
    }

    public static void keyReleased(int keyCode) {
       if(currentScreen != null) {
          currentScreen.onKeyReleased(keyCode);
       } else {
          System.out.println("Game.keyReleased:->currentCanvas null");
       }

    }

    public static void keyRepeated(int keyCode) {
       if(currentScreen != null) {
       } else {
          System.out.println("Game.keyRepeated:->currentCanvas null");
       }

    }

    public static void pointerDragged(int pointerId, int x, int y) {
       if(currentScreen != null) {
          currentScreen.onPointerDragged(x, y);
       } else {
          System.out.println("Game.pointerDragged:->currentCanvas null");
       }

    }

    public final void pointerPressed(int pointerId, int x, int y) {
       if(currentScreen != null) {
          currentScreen.onPointerPressed(pointerId, x, y);
       } else {
          System.out.println("Game.pointerPressed:->currentCanvas null");
       }

       recordUuidInput(x, y);
    }

    public static void pointerReleased(int pointerId, int x, int y) {
       if(currentScreen != null) {
          currentScreen.onPointerReleased(pointerId, x, y);
       } else {
          System.out.println("Game.pointerReleased:->currentCanvas null");
       }

    }

    /**
     * A swipe direction is handed to the screen's onKeyRepeated handler, not to a swipe-specific
     * one.
     */
    public static void handleSwipe(int direction) {
       if(currentScreen != null) {
          currentScreen.onKeyRepeated(direction);
       } else {
          System.out.println("Game.handleSwipe:->currentCanvas null");
       }

    }

    public static void onBackKey() {
       if(currentScreen != null) {
          currentScreen.onBackKey();
       } else {
          System.out.println("Game.onBackKey:->currentCanvas null");
       }

    }

    public static void onGesture(double x1, double y1, double x2, double y2, double speed) {
       if(currentScreen != null) {
       } else {
          System.out.println("Game.onGesture:->currentCanvas null");
       }

    }

    public static void onCommand(Command command) {
       if(currentScreen != null) {
       } else {
          System.out.println("Game.commandAction:->currentCanvas null");
       }

    }

    /**
     * Both numbers are appended as decimal text until the buffer exceeds 13 characters. For
     * example, key 53 adds "5353" and a pointer at (120,45) adds "12045", giving 9 characters. Key
     * 49 then brings the total to 13, which is still not enough. A further pointer press at (7,8)
     * makes 15, so the buffer is converted, saved under "UUID" and flagged, and later calls change
     * nothing.
     */
    public static void recordUuidInput(int first, int second) {
       if(!uuidObtained) {
          uuidBuffer = uuidBuffer + first + second;
       }

       if(!uuidObtained && uuidBuffer.length() > 13) {
          uuid = PlatformUtils.toUuid(uuidBuffer);
          System.out.println("Saving UUID" + " " + uuid);
          uuidObtained = true;
          Storage.set("UUID", uuid);
       }

    }

    public static void loadResources() {
       Navigator.loadResources();
    }
}
