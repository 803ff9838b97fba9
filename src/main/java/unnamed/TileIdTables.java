package unnamed;

public final class TileIdTables {

    public static short[] pixelOffsets;
    public static short[] pixelOffsetsAlt;
    
    public TileIdTables() {
        new Point(0.0f, 0.0f);
    }
}
