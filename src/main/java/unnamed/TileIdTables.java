/*
 * Shared tile id arrays; nothing in this class fills them.
 */
package unnamed;

public final class TileIdTables {

    public static short[] groundTileIds;
    public static short[] obstacleTileIds;
}
