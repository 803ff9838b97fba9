/*
 * Level-selection screen that lays out 30 level buttons over horizontally adjacent pages, each one
 * screen width apart, and scrolls between them. nextPage and previousPage save every button's x
 * into itemStartX, change currentPage and raise a scroll flag. update then moves the buttons each
 * tick until they have shifted a full screen width, and snaps them to that exact offset. Touch
 * releases and cursor select keys share onPointerReleased, which hits the back or forward button
 * or an unlocked level and stores that level's id in LevelProgress.levelId before navigating.
 * releaseResources undoes the constructor's image loading and gesture enabling.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.SpriteImage;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends Screen {

    private SpriteImage forwardButton;
    private SpriteImage backButton;
    private SpriteImage background;
    private SpriteImage titleImage;

    private Point titlePos;
    private Point backgroundPos;
    private Point backPos;
    private Point forwardPos;

    private LevelButton[] levelItems;

    /**
     * Each button's x as captured by saveItemStarts just before a scroll; update measures how far
     * each button has travelled against these values.
     */
    private float[] itemStartX;

    private float startX = 18.5f;
    private float startY = 24.2f;
    private float spacingX = 8.0f;
    private float spacingY = 4.0f;

    private int pageCount;
    private int rows = 2;
    private int columns = 3;

    /**
     * At most one scroll direction runs at a time, because nextPage and previousPage refuse to
     * start while either flag is set.
     */
    private boolean movingForward;
    private boolean movingBackward;
    /**
     * Set by any key or pointer press; until the first press on this screen, pointer releases are
     * ignored.
     */
    private boolean inputReady;
    /**
     * Set by a key repeat so that the next pointer release is swallowed once.
     */
    private boolean ignoreNextInput;

    private int currentPage = 1;
    /**
     * Pixels per update tick, e.g. 14.4 on a 240-pixel-wide screen.
     */
    private final float scrollSpeed = 0.06f *  Game.screenWidth;

    private BitmapFont font;

    public LevelSelectScreen() {
        // These override the field initializers, so the grid is 3 rows by 2 columns and a page
        // holds 6 levels.
        rows = 3;
        columns = 2;

        forwardButton = new SpriteImage("level select/forward-button.png");
        backButton = new SpriteImage("level select/back-button.png");

        background = new SpriteImage("/background.png");
        titleImage = new SpriteImage("level select/level_select_text.png");

        font = new BitmapFont("font/level");

        // Must run before the layout loop, which reads LevelButton.selectImage sizes.
        LevelButton.loadImages();

        backgroundPos = new Point(0, 0);
        // Centers the title on the point at 50% width and 10% height, e.g. x = 120 - width / 2 on
        // a 240-pixel-wide screen.
        titlePos = new Point(percentToX(50) - titleImage.getWidth() / 2, percentToY(10) - titleImage.getHeight() / 2);
        // The back and forward buttons sit in the bottom-left and bottom-right corners, 7 pixels
        // above the bottom edge.
        backPos = new Point(0, Game.screenHeight - backButton.getHeight() - 7);
        forwardPos = new Point(Game.screenWidth - forwardButton.getWidth(), Game.screenHeight - forwardButton.getHeight() - 7);

        // Calculate number of pages for the 30 levels
        int pageSize = rows * columns;
        // Ceiling division: 30 levels at 6 per page gives exactly 5 pages, while 4 per page would
        // give 7 full pages plus 1, so 8.
        pageCount = 30 % pageSize == 0
                ? 30 / pageSize
                : (30 / pageSize) + 1;

        // Initialize level buttons
        levelItems = new LevelButton[30];
        itemStartX = new float[levelItems.length];

        // On a 240x320 screen the first card starts at (44, 77), because 18.5% of 240 is 44.4 and
        // 24.2% of 320 is 77.44, both truncated.
        Point startPos = new Point(percentToX(startX), percentToY(startY));
        Point pagePos = new Point(startPos.x, startPos.y);
        Point spacing = new Point(percentToX(spacingX), percentToX(spacingY));
        System.out.println("spacingY: " + spacingY);

        // Byte counters are enough because ids stop at 30.
        byte globalIndex = 0;
        byte startLevelId = 1;

        for (int page = 0; page < pageCount; page++) {
            // Each page is laid out one full screen width further right, so page 2 begins
            // off-screen and is scrolled in.
            pagePos.x = startPos.x + (Game.screenWidth * page);

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    byte stars = LevelProgress.getStarCount(startLevelId);
                    // Cards step by the select image size plus spacing; e.g. with a 60-pixel image
                    // and 19-pixel spacing, column 1 lands 79 pixels right of the page start.
                    Point cardPos = new Point(pagePos.x + col * (LevelButton.selectImage.getWidth() + spacing.x),
                            pagePos.y + row * (LevelButton.selectImage.getHeight() + spacing.y));

                    levelItems[globalIndex] = new LevelButton(cardPos, startLevelId, stars);
                    startLevelId++;
                    globalIndex++;

                    // Stops as soon as level 30 is placed, even partway through a page, and still
                    // enables gestures as the normal exit below does.
                    if (startLevelId > 30) {
                        GameMIDlet.instance.enableGestures();
                        return;
                    }
                }
            }
        }
        GameMIDlet.instance.enableGestures();
    }

    @Override
    public void update() {
        // Scroll forward
        if (movingForward) {
            // Moves every button left; once a button is a full screen width left of its saved
            // start, its x is set to exactly that offset, its positions are recomputed and the
            // scroll ends.
            for (int i = 0; i < levelItems.length; i++) {
                levelItems[i].translate(-scrollSpeed);

                if (itemStartX[i] - levelItems[i].position.x >=  Game.screenWidth) {
                    levelItems[i].position.x = (int) (itemStartX[i] -  Game.screenWidth);
                    levelItems[i].updatePositions();
                    movingForward = false;
                }
            }
        }

        // Scroll backward
        if (movingBackward) {
            // Mirror of the forward scroll: buttons move right until they are one screen width
            // right of their saved starts.
            for (int i = 0; i < levelItems.length; i++) {
                levelItems[i].translate(scrollSpeed);

                if (levelItems[i].position.x - itemStartX[i] >=  Game.screenWidth) {
                    levelItems[i].position.x = (int) (Game.screenWidth + itemStartX[i]);
                    levelItems[i].updatePositions();
                    movingBackward = false;
                }
            }
        }

        // The cursor is moved after the page scroll within the same tick.
        CursorController.update();
    }

    @Override
    public void paint(Graphics g) {
        SpriteImage.drawImage(g, background, (int) backgroundPos.x, (int) backgroundPos.y);
        SpriteImage.drawImage(g, titleImage, (int) titlePos.x, (int) titlePos.y);

        for (int i = 0; i < levelItems.length; i++) {
            levelItems[i].draw(g);
        }

        SpriteImage.drawImage(g, backButton, (int) backPos.x, (int) backPos.y);

        // The forward arrow is hidden on the last page, and nextPage also refuses to advance
        // there.
        if (currentPage < pageCount) {
            SpriteImage.drawImage(g, forwardButton, (int) forwardPos.x, (int) forwardPos.y);
        }

        int centerX =  Game.screenWidth / 2;
        int pageY = percentToY(95);
        String pageNum = currentPage + " / " + pageCount;
        int width = font.measure(pageNum);

        // Centers a label such as "2 / 5" horizontally, drawn one line height above the 95% height
        // mark.
        font.drawText(pageNum, g, centerX - width / 2, pageY - font.getLineHeight());

        CursorController.render(g);
    }

    @Override
    public void onKeyPressed(int keyCode) {
        // Marking input ready here lets the select keys below get past onPointerReleased's first
        // check.
        inputReady = true;
        CursorController.keyPressed(keyCode);

        if (keyCode == 102) {
            nextPage();
        } else if (keyCode == 101) {
            previousPage();
        } else if ((keyCode == 108 || keyCode == 103)
                && CursorController.cursor != null) {
            // Key selection reuses the touch hit test at the cursor position, passing the key code
            // as the pointer id.
            onPointerReleased(keyCode, (int) CursorController.cursor.x, (int) CursorController.cursor.y);
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
        if (CursorController.cursor != null) {
            CursorController.keyReleased(keyCode);
        }
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        inputReady = true;
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        // Drops releases that arrive before any press has reached this screen.
        if (!inputReady) {
            return;
        }

        if (ignoreNextInput) {
            ignoreNextInput = false;
            return;
        }

        // Back Button
        if (x > backPos.x && y > backPos.y &&
                x < backPos.x + backButton.getWidth() &&
                y < backPos.y + backButton.getHeight()) {
            previousPage();
        }
        // Forward Button
        else if (x > forwardPos.x && y > forwardPos.y &&
                x < forwardPos.x + forwardButton.getWidth() &&
                y < forwardPos.y + forwardButton.getHeight()) {
            nextPage();
        }
        // Level Item Touch Detection
        else {
            for (int i = 0; i < levelItems.length; i++) {
                // The level hit box uses the locked image size and excludes its edges; a locked
                // level doesn't stop the scan, so later buttons are still tested.
                boolean touchedLevel = x > levelItems[i].position.x &&
                        y > levelItems[i].position.y &&
                        x < levelItems[i].position.x + LevelButton.lockedImage.getWidth() &&
                        y < levelItems[i].position.y + LevelButton.lockedImage.getHeight();

                if (touchedLevel && !levelItems[i].isLocked) {
                    byte selectedId = levelItems[i].levelId;

                    System.out.println("");

                    if (MainMenuScreen.soundOn) {
                        Navigator.playClickSound();
                    }

                    // The chosen id is published through LevelProgress.levelId before leaving, and
                    // the return means only one level is ever started per release.
                    LevelProgress.levelId = selectedId;
                    Navigator.goToScreen(2000);
                    return;
                }
            }
        }
    }

    @Override
    public void onPointerDragged(int x, int y) {
        // Not implemented
    }

    private void nextPage() {
        if (!movingForward && !movingBackward && currentPage < pageCount) {
            if (MainMenuScreen.soundOn) {
                Navigator.playClickSound();
            }
            // Starts must be saved before the flag is raised, because update measures travel from
            // these values.
            saveItemStarts();
            currentPage++;
            movingForward = true;
        }
    }

    private void previousPage() {
        if (movingBackward || movingForward) {
            return;
        }

        if (MainMenuScreen.soundOn) {
            Navigator.playClickSound();
        }

        // The click sound has already played even when page 1 leaves the screen instead of
        // scrolling.
        if (currentPage == 1) {
            Navigator.goToScreen(1000);
            return;
        }

        // Saved before the flag is raised, for the same reason as in nextPage.
        saveItemStarts();
        movingBackward = true;
        currentPage--;
    }

    private void saveItemStarts() {
        for (int i = 0; i < levelItems.length; i++) {
            itemStartX[i] = levelItems[i].position.x;
        }
    }

    @Override
    public void onResume() {
        // Not implemented
    }

    @Override
    public void onPause() {
        // Not implemented
    }

    @Override
    public void onBackKey() {
        previousPage();
    }

    @Override
    public void onKeyRepeated(int keyCode) {
        // A repeating key sets this so that the next pointer release is dropped.
        ignoreNextInput = true;

        if (keyCode == 118) {
            nextPage();
        } else if (keyCode == 119) {
            previousPage();
        }
    }

    public static int percentToY(float percent) {
        // Truncates toward zero, e.g. 95% of a 320-pixel height gives 304.
        return (int) ((Game.screenHeight)* percent / 100);
    }

    public static int percentToX(float percent) {
        return (int) (( Game.screenWidth) * percent / 100);
    }

    public void releaseResources() {
        // After this, update and paint dereference the nulled levelItems, so the screen must not
        // be drawn or updated again.
        for (int i = 0; i < levelItems.length; i++) {
            levelItems[i].textPos = null;
            levelItems[i].position = null;
            levelItems[i].starPositions = null;
            levelItems[i].levelIdText = null;
        }

        levelItems = null;

        LevelButton.unloadImages();

        // Pairs with the enableGestures calls in the constructor.
        GameMIDlet.instance.disableGestures();

        forwardButton = null;
        backButton = null;
        background = null;
        titleImage = null;
        backgroundPos = null;
        titlePos = null;
        backPos = null;
        forwardPos = null;
        font = null;
    }
}
