/*
 * Holds a tile id and the screen position of that tile's top-left corner.
 */
package unnamed;

public final class TileHit {
   public int tileId;
   public Point position = new Point(0.0F, 0.0F);

   public final String toString() {
      return "TileID :" + this.tileId + ", Position:" + this.position.x + "," + this.position.y;
   }
}
