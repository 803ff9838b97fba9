package unnamed;

public final class TileIdTables {

    public static short[] groundTileIds;
    public static short[] obstacleTileIds;
    
    public TileIdTables() {
        new Point(0.0f, 0.0f);
    }
}
