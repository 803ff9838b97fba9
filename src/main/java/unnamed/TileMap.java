/*
 * Loads a level grid of 20-pixel tiles, either by parsing a text map with width, height and
 * "[layer]" data sections in arcade mode, or by reading a fixed 2500 by 80 layer through
 * FileLoader. paint draws the visible window of layer 0 from scrollX and scrollY. It also spawns
 * objects: the first time a marker tile comes into view, paint adds the matching object to
 * Cache.objects, bumps GameplayScreen counters or swaps backgrounds, then sets tileDone so that
 * cell never fires again. getTileAt and the two search methods give collision and placement
 * lookups on the same grid.
 */
package unnamed;

import com.taltavik.platform.FileLoader;
import com.taltavik.platform.SpriteImage;
import com.taltavik.platform.PlatformUtils;

import javax.microedition.lcdui.Graphics;

public final class TileMap {
   /**
    * scrollX and scrollY are the world-pixel offset of the view's top-left corner.
    */
   public int scrollX;
   public int scrollY;
   public int maxScrollY;
   private int mapPixelHeight;
   public int mapPixelWidth;
   /**
    * Indexed as [layer][row][column]. Rendering and lookups read layer 0 only.
    */
   private short[][][] tileLayers;
   /**
    * Runs parallel to tileLayers; true once a marker cell has spawned its object or fired its
    * effect.
    */
   public boolean[][][] tileDone;
   private int tilesHeight;
   private int tilesWidth;
   /**
    * Static and overwritten with 20 by every constructor, so all maps and other classes share one
    * tile size.
    */
   public static int tileWidth;
   public static int tileHeight;
   private static int gemTile;
   private static int hurdlesDoubleTile;
   private static int crystalTile;
   private static int hurdleRedTile;
   private static int hurdlesTile;
   private static int endTile;
   public static int checkpointTile;
   public static int spawnTile;
   private static int coinTile;
   private static int shieldTile;
   private static int magnetTile;
   private static int defaultBackgroundTile;
   private static int altBackgroundTile;

   public TileMap(String mapPath, int xPos, int yPos) {
      System.out.println("loading Map " + mapPath + " tileWidth " + 20);
      tileWidth = 20;
      tileHeight = 20;
      if(MainMenuScreen.arcadeMode) {
         this.loadMap(mapPath);
      } else {
         System.out.println("Loading DAT Map: tilesX: " + 2500 + ", tilesY: " + 80 + ", path: " + mapPath);
         this.tilesWidth = 2500;
         this.tilesHeight = 80;
         // With 2500 by 80 tiles of 20 pixels, the map is 50000 by 1600 pixels.
         this.tileLayers = new short[1][this.tilesHeight][this.tilesWidth];
         this.tileDone = new boolean[1][this.tilesHeight][this.tilesWidth];
         this.tileLayers[0] = FileLoader.readTileLayer(mapPath, this.tilesWidth, this.tilesHeight);
         this.mapPixelWidth = this.tilesWidth * tileWidth;
         this.mapPixelHeight = this.tilesHeight * tileHeight;
         this.scrollX = 0;
         this.scrollY = 0;
         this.maxScrollY = this.tilesHeight * tileHeight;
      }

      // The marker ids are static and assigned after loading, so they are only valid once a
      // TileMap has been constructed.
      gemTile = 328;
      hurdlesDoubleTile = 331;
      crystalTile = 332;
      hurdleRedTile = 334;
      hurdlesTile = 333;
      checkpointTile = 327;
      endTile = 326;
      spawnTile = 325;
      coinTile = 330;
      shieldTile = 329;
      magnetTile = 335;
      defaultBackgroundTile = 336;
      altBackgroundTile = 337;
   }

   private void loadMap(String path) {
      if(!path.startsWith("/")) {
         // A leading slash is added so the path is taken from the root of the resource tree.
         path = "/" + path;
      }

      String text = FileLoader.loadText(path);

      try {
         int widthStart = text.indexOf("width=") + 6;
         // The character just before the line break is left out, so a line "width=120\r\n" yields
         // 120.
         this.tilesWidth = Integer.parseInt(text.substring(widthStart, text.indexOf("\n", widthStart) - 1));
         int heightStart = text.indexOf("height=") + 7;
         this.tilesHeight = Integer.parseInt(text.substring(heightStart, text.indexOf("\n", heightStart) - 1));
         this.mapPixelHeight = this.tilesHeight * tileHeight;
         this.mapPixelWidth = this.tilesWidth * tileWidth;
         int layerCount = 0;

         // Counting every "[layer]" header first lets the arrays be sized before any data is
         // parsed.
         int searchIndex = -1;
         while((searchIndex = text.indexOf("[layer]", searchIndex + 1)) != -1) {
            ++layerCount;
         }

         this.tileLayers = new short[layerCount][this.tilesHeight][this.tilesWidth];
         this.tileDone = new boolean[layerCount][this.tilesHeight][this.tilesWidth];
         int position = 0;

         for(int layer = 0; layer < layerCount; ++layer) {
            // Skips "data=" and two further characters to reach the first value of this layer.
            position = text.indexOf("data=", position) + 5 + 2;

            for(int row = 0; row < this.tilesHeight; ++row) {
               for(int column = 0; column < this.tilesWidth; ++column) {
                  int end;
                  // A value normally ends at the next comma. If there is none, or it is more than
                  // 9 characters away, the value ends one character before the next line break
                  // instead.
                  if((end = text.indexOf(",", position)) == -1 || end - position > 9) {
                     end = text.indexOf("\n", position) - 1;
                  }

                  // The trim removes line breaks left in front of a value. For example, after
                  // "12," the text "\r\n7," gives the substring "\r\n7", which becomes 7.
                  this.tileLayers[layer][row][column] = Short.parseShort(text.substring(position, end).trim());
                  this.tileDone[layer][row][column] = false;
                  position = end + 1;
               }
            }
         }
      } catch (Exception e) {
         // A parse failure leaves the arrays partly filled, and the scroll fields below are still
         // reset.
         System.out.println("Exception Reading TileMap:" + e);
         e.printStackTrace();
      }

      this.scrollX = 0;
      this.scrollY = 0;
      this.maxScrollY = this.tilesHeight * tileHeight;
   }

   /**
    * Moves the view by this frame's scroll.
    */
   public final void scroll(int dx, int dy) {
      this.scrollX += dx;
      this.scrollY += dy;
   }

   public final void clearTileDone() {
      for(int row = 0; row < this.tilesHeight; ++row) {
         for(int column = 0; column < this.tilesWidth; ++column) {
            // Only layer 0 is cleared, which is the only layer paint marks.
            this.tileDone[0][row][column] = false;
         }
      }

   }

   public final void paint(Graphics graphics, int viewWidth, int viewHeight, int layer) {
      // For example, scrollX 45 gives startX -5 and a first column of 2. endX then adds one extra
      // tile so the partly visible column on the right is covered.
      int startX = -(this.scrollX % tileWidth);
      int endX = startX + viewWidth + (startX == 0?0:tileWidth);
      int row = this.scrollY / tileHeight;
      int startY = -(this.scrollY % tileHeight);
      int endY = startY + viewHeight + (startY == 0?0:tileHeight);

      for(int drawY = startY; drawY < endY; drawY += tileHeight) {
         int column = this.scrollX / tileWidth;

         for(int drawX = startX; drawX < endX; drawX += tileWidth) {
            try {
               // Cells that fail this bounds test, which includes row 0, and markers already
               // consumed are passed over without drawing.
               if(column >= this.mapPixelWidth || row >= this.mapPixelHeight || row <= 0) {
                  ++column;
                  continue;
               }

               if(this.tileDone[0][row][column]) {
                  ++column;
                  continue;
               }
            } catch (ArrayIndexOutOfBoundsException e) {
               continue;
            }

            // In survival mode a spawn tile takes this branch even before it is passed, so it is
            // never drawn there.
            if(MainMenuScreen.survivalMode && this.tileLayers[0][row][column] == spawnTile) {
               // a passed spawn tile moves the view on to another, randomly chosen spawn point
               if(drawX <= Unicorn.instance.position.x) {
                  // Marking the cell done stops the same spawn tile from firing again next frame.
                  this.tileDone[0][row][column] = true;
                  int currentSpawnX = column * tileWidth;
                  System.out.println("restartMap_Survival: currentSpawnTileX_w: " + currentSpawnX);
                  int spawnIndex;
                  // A draw of the last index is replaced by 0, so the final entry of
                  // spawnPositions is never picked.
                  if((spawnIndex = PlatformUtils.randomInt(GameplayScreen.instance.spawnPositions.length)) == GameplayScreen.instance.spawnPositions.length - 1) {
                     spawnIndex = 0;
                  }

                  Point candidate = GameplayScreen.instance.spawnPositions[spawnIndex];
                  Point spawnPoint;
                  if((spawnPoint = currentSpawnX == candidate.x ? null : candidate) != null) {
                     int spawnX = (int) spawnPoint.x;
                     int spawnY = (int) spawnPoint.y;
                     System.out.println("newSpawnTile_w: " + spawnPoint);
                     // This keeps the new spawn at the same screen x as the old one. For example,
                     // a spawn at world x 2000 with scrollX 1900 sits at screen x 100. A new spawn
                     // at 6000 gives scrollX 5900, which puts it at screen x 100 again.
                     this.scrollX = spawnX - (currentSpawnX - this.scrollX);
                     int spawnRow = spawnY / tileHeight;
                     int spawnColumn = spawnX / tileWidth;
                     // All done flags and cached objects are reset so markers spawn afresh after
                     // the jump. The new spawn cell is then marked so it does not fire
                     // immediately.
                     this.clearTileDone();
                     Cache.objects.items.removeAllElements();
                     System.out.println("ArrayException mapX " + spawnColumn + " mapY " + spawnRow);
                     this.tileDone[0][spawnRow][spawnColumn] = true;
                  }
               }
            } else if(this.tileLayers[0][row][column] == gemTile) {
               ++GameplayScreen.totalGems;
               // Objects get screen coordinates, placed one tile below the marker's top edge.
               // The end marker is the exception and sits 45 pixels above it.
               Cache.objects.add(new GemCounter(drawX, drawY + tileHeight));
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == endTile) {
               // Each marker branch sets its done flag so the object is created only once, however
               // many frames the cell stays visible.
               Cache.objects.add(new GameMode(drawX, drawY - 45));
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == hurdlesDoubleTile) {
               ++GameplayScreen.totalObstacles;
               // The four obstacle markers all create Enemy and differ only in the variant number
               // 1 to 4.
               Cache.objects.add(new Enemy(drawX, drawY + tileHeight, 1));
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == crystalTile) {
               ++GameplayScreen.totalObstacles;
               Cache.objects.add(new Enemy(drawX, drawY + tileHeight, 2));
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == hurdlesTile) {
               ++GameplayScreen.totalObstacles;
               Cache.objects.add(new Enemy(drawX, drawY + tileHeight, 3));
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == hurdleRedTile) {
               ++GameplayScreen.totalObstacles;
               Cache.objects.add(new Enemy(drawX, drawY + tileHeight, 4));
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == checkpointTile) {
               Cache.objects.add(new Checkpoint(drawX, drawY + tileHeight, LevelProgress.useAltBackground));
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == coinTile) {
               // Coin markers create a Bird object.
               Cache.objects.add(new Bird(drawX, drawY + tileHeight));
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == shieldTile) {
               Cache.objects.add(new Pickup(drawX, drawY + tileHeight));
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == magnetTile) {
               Cache.objects.add(new Hazard(drawX, drawY + tileHeight));
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == spawnTile) {
               // In normal modes a spawn tile is never marked done, so its image is drawn on every
               // frame it is visible.
               SpriteImage spawnImage = LevelProgress.useAltBackground?SpriteAssets.checkpointImage2:SpriteAssets.checkpointImage1;
               SpriteImage.drawImage(graphics, spawnImage, drawX, drawY);
            } else if(this.tileLayers[0][row][column] == altBackgroundTile) {
               // The old background references are dropped before the replacement images are
               // loaded.
               GameplayScreen.background.image = null;
               GameplayScreen.background = null;
               GameplayScreen.backgroundImage = null;
               GameplayScreen.bgImageName = "bg22.png";
               GameplayScreen.background = new ScrollingBackground("bg21.png");
               GameplayScreen.backgroundImage = new SpriteImage("bg22.png");
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] == defaultBackgroundTile) {
               GameplayScreen.background.image = null;
               GameplayScreen.background = null;
               GameplayScreen.backgroundImage = null;
               GameplayScreen.bgImageName = "bg2.png";
               GameplayScreen.background = new ScrollingBackground("bg.png");
               GameplayScreen.backgroundImage = new SpriteImage("bg2.png");
               this.tileDone[0][row][column] = true;
            } else if(this.tileLayers[0][row][column] != 0) {
               try {
                  // Tile ids start at 1 for the first image, and id 0 is an empty cell. A missing
                  // image is reported with the cell and does not stop the frame.
                  SpriteImage.drawImage(graphics, GameplayScreen.instance.tileImages[this.tileLayers[0][row][column] - 1], drawX, drawY);
               } catch (Exception e) {
                  e.printStackTrace();
                  System.out.println("mapx: " + column + " mapy: " + row + " layerIndex " + 0 + " tile " + this.tileLayers[0][row][column]);
               }
            }

            ++column;
         }

         ++row;
      }

   }

   /**
    * Scans column by column, so matches come out left to right and top to bottom within each
    * column. Each match grows the array by one and stores the tile's top-left in world pixels; for
    * example, column 3 row 5 gives (60,100). If nothing matches, null is returned rather than an
    * empty array.
    */
   public final Point[] getTilesOfType(int tileId) {
      Point[] tiles = new Point[0];
      int column = 0;
      int row = 0;

      try {
         for(column = 0; column < this.tilesWidth; ++column) {
            for(row = 0; row < this.tilesHeight; ++row) {
               if(this.tileLayers[0][row][column] == tileId) {
                  tiles = MathUtil.expandVectorArray(tiles, 1);
                  tiles[tiles.length - 1] = new Point(column * tileWidth, row * tileHeight);
               }
            }
         }
      } catch (Exception e) {
         System.out.println("Exception in TileMap.getTilesOfType()");
         e.printStackTrace();
         System.out.println("y: " + row);
         System.out.println("x: " + column);
         System.out.println("tile[y][x]: " + this.tileLayers[row][column]);
         System.out.println(tiles.length);
      }

      if(tiles.length > 0) {
         return tiles;
      } else {
         return null;
      }
   }

   /**
    * Scans row by row in world pixels and returns the top-left of the first match, so the topmost,
    * then leftmost, cell wins. Returns null when the id is absent.
    */
   public final Point findTileOfType(int tileId, int layer) {
      int width = this.mapPixelWidth;
      int height = this.mapPixelHeight;
      int row = 0;

      for(int y = 0; y < height; y += tileHeight) {
         int column = 0;

         for(int x = 0; x < width; x += tileWidth) {
            if(this.tileLayers[0][row][column] == tileId) {
               return new Point(x, y);
            }

            ++column;
         }

         ++row;
      }

      return null;
   }

   /**
    * Takes a screen point. It returns null above the view, below the map's bottom edge, or outside
    * the screen width. Otherwise it converts the point to world pixels and reports positive tile
    * ids only.
    */
   public final TileHit getTileAt(int x, int y, int layer) {
      if(y < 0) {
         return null;
      } else if(y >= this.mapPixelHeight - this.scrollY) {
         return null;
      } else if(x < 0) {
         return null;
      } else if(x >= Game.screenWidth) {
         return null;
      } else {
         int worldX = this.scrollX + x;
         int worldY = this.scrollY + y;
         if(this.tileLayers[0][worldY / tileHeight][worldX / tileWidth] > 0) {
            TileHit hit = new TileHit();
            hit.tileId = this.tileLayers[0][worldY / tileHeight][worldX / tileWidth];
            // Gives the tile's top-left in screen coordinates. For example, scrollX 45 and x 10
            // give world x 55, column 2, and position.x 40 - 45 = -5.
            hit.position.x = (worldX / tileWidth) * tileWidth - this.scrollX;
            hit.position.y = (worldY / tileHeight) * tileHeight - this.scrollY;
            return hit;
         } else {
            return null;
         }
      }
   }
}
