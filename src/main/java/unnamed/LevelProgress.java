/*
 * Maps the current levelId to its map file and background images and keeps the star save data.
 * loadLevelData must run first: it joins four stored segments into one 31-character string with a
 * digit for each level id, index 0 being a placeholder. saveStarsForLevel updates one level's
 * digit, unlocks the next two levels and writes the changed segments back.
 */
package unnamed;

import com.taltavik.platform.Storage;

public final class LevelProgress {

    /**
     * Levels listed here use the alternate backgrounds and the lower tile range in
     * clearLevelTiles.
     */
    private static short[] altBackgroundLevels = new short[]{3, 4, 7, 8, 9, 10, 16, 17, 18, 19, 20, 26, 27, 28, 29, 30};
    private static StringBuffer saveData;

    public static int levelId;

    public static boolean useAltBackground;

    public static String getLevelMapPath() {
        System.out.println("level ID" + levelId);
        
        if (levelId == 1) {
            return "/map/Level1.txt";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("/map/Level");
            sb.append(levelId);
            sb.append(".txt");
            return sb.toString();
        }
    }

    public static void clearLevelTiles() {
        for (int i = 0; i < altBackgroundLevels.length; i++) {
            // In arcade mode a listed level frees tiles 0 to 161 and any other level frees 162 to
            // 323; outside arcade mode nothing is freed.
            if (levelId == altBackgroundLevels[i] && MainMenuScreen.arcadeMode) {
                for (int j = 0; j <= 161; j++) {
                    GameplayScreen.instance.tileImages[j] = null;
                }
                return;
            }
        }
        
        if (MainMenuScreen.arcadeMode) {
            for (int j = 162; j <= 323; j++) {
                GameplayScreen.instance.tileImages[j] = null;
            }
        }
    }

    public static String getBackgroundImage() {
        System.out.println("level " + levelId);
        
        for (int i = 0; i < altBackgroundLevels.length; i++) {
            if (levelId == altBackgroundLevels[i]) {
                // Side effect: records the choice in useAltBackground for other code to read.
                useAltBackground = true;
                return "bg21.png";
            }
        }
        
        useAltBackground = false;
        return "bg.png";
    }

    public static String getAltBackgroundImage() {
        for (int i = 0; i < altBackgroundLevels.length; i++) {
            if (altBackgroundLevels[i] == levelId) {
                return "bg22.png";
            }
        }
        return "bg2.png";
    }

    public static void saveStarsForLevel(int newStars) {
        System.out.println("changeAndSaveLevelData -- newNoOfStars: " + newStars);
        // Each level's digit is 0 when untouched, 4 once set by unlockLevelSlot, 5 when stored for
        // a zero result, and otherwise the star count.
        int oldStars = Integer.parseInt(saveData.charAt(levelId) + "");
        int starValue = (newStars == 0) ? 5 : newStars;
        
        // A 4 or 5 is always replaced, a real score only by a higher one: old 2 with new 3 stores
        // '3', while old 3 with new 0 keeps '3'.
        if (oldStars == 4 || oldStars == 5 || oldStars < newStars) {
            saveData.setCharAt(levelId, (char) (starValue + 48));
        }

        // Unlocking runs before the save below, so a neighbour in the same segment is written
        // along with it; level 29 unlocks 30, in another segment, and skips 31.
        unlockLevelSlot(levelId + 1);
        unlockLevelSlot(levelId + 2);
        // The key is "s" plus the tens digit: level 14 saves characters 10 to 19 under s1.
        Storage.set("s" + (levelId / 10), getSaveSegment(levelId));
    }

    private static String getSaveSegment(int index) {
        // Segment bounds match the four stored keys; index 30 and above all map to the single
        // character of s3.
        if (index >= 0 && index <= 9) {
            return saveData.toString().substring(0, 10);
        } else if (index >= 10 && index <= 19) {
            return saveData.toString().substring(10, 20);
        } else if (index >= 20 && index <= 29) {
            return saveData.toString().substring(20, 30);
        } else if (index >= 30) {
            return saveData.toString().substring(30, 31);
        } else {
            return "";
        }
    }

    private static void unlockLevelSlot(int index) {
        if (index <= 30 && saveData.charAt(index) == '0') {
            saveData.setCharAt(index, '4');
            // A slot in another segment is saved here; same-segment changes are left to the
            // caller's save.
            if (levelId / 10 != index / 10) {
                Storage.set("s" + (index / 10), getSaveSegment(index));
            }
        }
    }

    public static void loadLevelData() {
        if (Storage.get("s0") == null) {
            // s0 starts with a non-digit placeholder so that level n sits at index n; the defaults
            // give 10 + 10 + 10 + 1 = 31 characters.
            Storage.set("s0", " 000000000");
        }
        if (Storage.get("s1") == null) {
            Storage.set("s1", "0000000000");
        }
        if (Storage.get("s2") == null) {
            Storage.set("s2", "0000000000");
        }
        if (Storage.get("s3") == null) {
            Storage.set("s3", "0");
        }

        String all = "" + Storage.get("s0") + Storage.get("s1") + Storage.get("s2") + Storage.get("s3");
        System.out.println("Fetching level data: " + all);
        saveData = new StringBuffer(all);
    }

    public static byte getStarCount(byte levelIndex) {
        return Byte.parseByte(saveData.charAt(levelIndex) + "");
    }
    
    LevelProgress() {
    }
}
