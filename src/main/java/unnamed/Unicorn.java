/*
 * The player character runs, jumps, double jumps and dashes, lands on ground tiles, dies on
 * obstacle tiles and drives the world scroll. Each update ticks the magnet and survival timers,
 * then applies the jump climb and gravity and resolves ground contact. It then works out scrollX
 * and pushOffset to keep the unicorn inside a vertical band and hands them to the tile map.
 * Finally it checks hazards and enemy hits, then advances the animation, box and trails. Static
 * fields such as instance, scrollX, pushOffset, magnetActive and shieldActive are read by other
 * objects; coins, for example, move by the same offsets. onAnimationEnd finishes the jump-curve,
 * dash, death and spawn-run sequences.
 */
package unnamed;

import com.taltavik.platform.Frame;
import com.taltavik.platform.SpriteImage;
import com.taltavik.platform.PlatformUtils;
import javax.microedition.lcdui.Graphics;

public final class Unicorn extends GameObject {

   /**
    * Set by jump. While it is true, update adds upward speed and updateGround skips gravity. It
    * clears once velocity.y drops below -8.
    */
   public static boolean justJumped;
    public static Unicorn instance;
    private int groundTileId;
    private int groundY;
    private boolean onGround;
    boolean dashing;
    /**
     * Static, so it outlives an instance; the constructor puts it back to 10 and survival mode
     * raises it.
     */
    private static int baseSpeed = 10;
    private int dashSpeed;
    /**
     * update sets 0.5 during the climb and 0.9 otherwise, but gravity is only applied after
     * justJumped clears. So 0.5 is used only on the update where the climb ends.
     */
    private static float gravity = .9f;
    private long lastDashTime;
    private int bandBottomY;
    private int bandTopY;
    private boolean canDoubleJump;
    /**
     * Turns on only while airborne with the jump key released, so holding the key from the ground
     * jump can't trigger the double jump.
     */
    private boolean jumpReady;
    private boolean canDash;
    /**
     * Vertical world shift for this update: positive when the unicorn is pinned at the band
     * bottom, negative at the band top. Coins subtract it too.
     */
    public static int pushOffset;
    /**
     * Horizontal map scroll for this frame; zero while dead or in the level-end run-out.
     */
    public static int scrollX;
    /**
     * Granted by a double jump and spent by the last branch of dash, which needs no dash key.
     */
    private boolean doubleJumpDashReady;
    
    
    
    Sprite[] trails;
    /**
     * Trail set used during the level-end run-out; trails is used otherwise.
     */
    private Sprite[] runOutTrails; 
    private int wallTileId;
    private int headTileId;
    /**
     * Counts updates against 30 × speedIntervalSec, which is 300 with the value 10.
     */
    private int survivalTicks;
    private float speedIntervalSec;  

    public static boolean magnetActive;
    /**
     * Counts updates against 30 × magnetDuration, which is 150 updates for a duration of 5.
     */
    private int magnetTicks;
    private float magnetDuration;
    private static SpriteImage magnetIcon;
    private static Point magnetPos;

    public static boolean shieldActive;
    private static Animation shieldAnim;
    private static Point shieldPos;   
    /**
     * With idleDelay starting at 0, the first pre-release update finds currentTime - 1000 > 0 and
     * plays the spawn-run pose at once.
     */
    private long idleTimer = 1000L;
    private long idleDelay;
    
    public Unicorn() {
         velocity = new Point();
        instance = this;
        typeId = 333; // unicorn type id
        trails = Sprite.createTrails(5, 6);
        runOutTrails = Sprite.createTrails(30, 6);
        
        velocity.y = 10;
        // Resets the static speed so a survival run's raised value doesn't carry into this
        // instance.
        baseSpeed = 10;
        dashSpeed = 20;
         animation = new Animation(this);
        shieldAnim= new Animation(this);
        animation.addAnimation(SpriteAssets.unicornRun, 300);        // 0
        animation.addAnimation(SpriteAssets.unicornJumpUp, 200);     // 1
        animation.addAnimation(SpriteAssets.unicornJumpCurve, 500);  // 2
        animation.addAnimation(SpriteAssets.unicornJumpDown, 200);   // 3
        animation.addAnimation(SpriteAssets.unicornDash, 500);       // 4
        animation.addAnimation(SpriteAssets.unicornSpawnStill, 300); // 5
        animation.addAnimation(SpriteAssets.unicornSpawnRun, 1000);  // 6
        animation.addAnimation(SpriteAssets.unicornDie, 700);        // 7
        
        magnetIcon = new SpriteImage("magnet/MagnetIcon.png");
        
        shieldAnim.addAnimation(Frame.loadSprites("/shield/shieldPower"), 200);  
        
        magnetPos = new Point();
        shieldPos = new Point();
          speedIntervalSec = 10;
        position = new Point();


        canDoubleJump = false;
        jumpReady = false;
        canDash = false;

        insetX = 0;
        insetY = 0;
        velocity.x = baseSpeed;
        // Bounds reads the frame size and position, so the animations and position must already
        // exist here.
        bounds = new Bounds(this, insetX, insetY);
        // The unicorn is held between 30% and 40% of screen height and the map scrolls instead;
        // on a 320-pixel screen the band is 96 to 128.
        bandBottomY = (int) (Game.screenHeight * .4);
        bandTopY = (int) (Game.screenHeight * .3);
     
        // Starts on the standing spawn pose until the player releases it.
        animation.setAnimation(5, false, 1);
    }

    public static void resetPush() {
        pushOffset = 0;
    }

    public final void jump() {

        if (onGround && !GameMode.reachedEnd && animation.currentAnim != 7) {
       
            justJumped = true;
            animation.setAnimation(1, false, -1);
            // The climb then adds -0.5 per update: -4 becomes -8.5 after 9 updates, which ends
            // justJumped and starts the jump curve.
            velocity.y = -4;
            System.out.println("ground jump");
            onGround = false;
            dashing = false;
            if (MainMenuScreen.soundOn) {
                SoundManager.playSound(Codes.jumpSound);
            }  

            SoundManager.pauseSound(Codes.runSound);
            // Also drops any dash speed back to the run speed.
            velocity.x = baseSpeed;
            
            
            
        } else if (canDoubleJump && jumpReady  && !GameMode.reachedEnd && animation.currentAnim != 7) {
            
           
          
            // The air jump needs a landing since the last one (canDoubleJump), a release of the
            // key in the air (jumpReady) and the key held now.
            if (GameplayScreen.instance.jumpHeld) { 
            System.out.println("Double jump");  
            animation.setAnimation(1, false, -1);
            velocity.y = -4;
            if (MainMenuScreen.soundOn) {
                SoundManager.playSound(Codes.jumpSound);
            }
            SoundManager.pauseSound(Codes.runSound);
            justJumped = true;
            onGround = false;
            dashing = false;

            velocity.x = baseSpeed;
            // Spends the air jump and grants one extra dash that needs no dash key.
            canDoubleJump = false;
            doubleJumpDashReady = true;            
            } 
            
        }
    }

    /**
     * Dashes are at least 400 ms apart. Order of checks: ground dash, then one air dash (needs
     * jumpReady and the dash key held), then the dash granted by a double jump.
     */
    public final void dash() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastDashTime >= 400) {

            if (onGround && !GameMode.reachedEnd && animation.currentAnim != 7) {
               dashing = true;
               // Twice the starting run speed of 10. The dash ends in onAnimationEnd(4), which
               // restores baseSpeed and clears dashing.
               velocity.x = dashSpeed;
               animation.setAnimation(4, false, 1);
               lastDashTime = System.currentTimeMillis();
               
               if (MainMenuScreen.soundOn) { 
               SoundManager.playSound(Codes.dashSound);
               }
                SoundManager.pauseSound(Codes.runSound);
            }
            else if (canDash && jumpReady && !GameMode.reachedEnd && animation.currentAnim != 7) {
                // The air dash is spent even if the unicorn then double jumps; it is refilled only
                // by landing.
                if (GameplayScreen.instance.dashHeld) {
                dashing = true;
                velocity.x = dashSpeed;
                animation.setAnimation(4, false, 1);
                lastDashTime = System.currentTimeMillis();
                canDash = false;
                if (MainMenuScreen.soundOn)
                    SoundManager.playSound(Codes.dashSound);
                SoundManager.pauseSound(Codes.runSound);
            }
            }  else if (doubleJumpDashReady && animation.currentAnim != 7) {
                dashing = true;
                velocity.x = dashSpeed;
                animation.setAnimation(4, false, 1);
                lastDashTime = System.currentTimeMillis();
                System.out.println("Double Jump dash");
                doubleJumpDashReady = false;
                if (MainMenuScreen.soundOn) 
                SoundManager.playSound(Codes.dashSound);
                SoundManager.pauseSound(Codes.runSound);
            }
        }
    }

    /**
     * Skipped until the unicorn is released and while dying, so it stays still in the spawn pose.
     */
    private void updateGround() {
        if (!GameplayScreen.unicornReleased || animation.currentAnim == 7) {
            return;
        }

        // While dashing, the vertical position and speed freeze, so a dash runs level even in
        // mid-air.
        if (!dashing) {
            position.y += velocity.y;
            if (!justJumped ) {
                // Past the right edge, gravity stops, and update also zeroes both velocities
                // there.
                if (position.x < Game.screenWidth)
                velocity.y += gravity;
            }
            // Caps the fall speed at 10. The velocity.y == 10 test below treats this exact cap as
            // falling freely.
            if (velocity.y > 10) {
                velocity.y = 10;
            }
        }
        TileHit groundTile;
       // Probes where the feet will be: the box bottom moved by this update's vertical speed, at
       // the centre x.
       groundTile = GameplayScreen.instance.tileMap.getTileAt((int) this.position.x, this.bounds.bottom + (int) this.velocity.y, 0);
       // Landing is only possible while moving down, so rising through a tile never snaps onto it.
       if (this.velocity.y > 0.0F) {
        if (groundTile != null) {
            this.groundTileId = groundTile.tileId;

            int i = 0;
            // If a tile is found but its id is not a ground id, onGround is left as it was. The
            // method still returns, so the fall check below runs only when no tile is found.
            while (i < TileIdTables.groundTileIds.length) {
                if (this.groundTileId == TileIdTables.groundTileIds[i]) {
                    this.onGround = true;
                    this.groundY = (int) groundTile.position.y;
                    GameplayScreen.instance.tileMap.findTileOfType(this.groundTileId, 0);

                    if (!this.dashing) {
                        this.animation.setAnimation(0, false, -1);
                    }

                    // Snaps the box bottom onto the tile: groundY 200 with a box height of 40 puts
                    // position.y at 180. Speed is not reset, so standing keeps velocity.y at the
                    // cap.
                    this.position.y = this.groundY - this.bounds.height() / 2;
                    break;
                }

                i++;
            }

            return;
        }

        // Because the speed stays capped while standing, running off a ledge usually reaches this
        // test on the first update with no tile below.
        if (this.velocity.y == 10.0F) {
            this.onGround = false;

            if (!this.onGround && !this.dashing) {
                SoundManager.pauseSound(Codes.runSound);

                // The jump curve and the dying animation are left to finish; anything else
                // switches to the falling pose.
                if (this.animation.currentAnim != 2
                        && !this.onGround
                        && this.animation.currentAnim != 7) {
                    this.animation.setAnimation(3, false, -1);
                }
            }
        }
       }
    }
 
    public final void update() {

        if (magnetActive) {
            magnetTicks++;
            // With magnetDuration 5, the magnet ends on the 151st update.
            if (magnetTicks > (30 * magnetDuration)) {
                deactivateMagnet();
            }
        }

        if (MainMenuScreen.survivalMode) {
            survivalTicks++;

            // Each increase needs another 301 updates. The check stops at 16, because a speed of
            // 15 still passes it once.
            if (survivalTicks > (30 * speedIntervalSec)) {
                if (baseSpeed <= 15) {
                    baseSpeed++;
                    System.out.println("unicorn speed increase " +baseSpeed);
                    System.out.println("noOfTicks_Survival " + survivalTicks);
                    survivalTicks = 0;
                    }
                
            }
        }
        // The run sound is requested on every update that shows the run animation.
        if ((animation.currentAnim == 0) && !GameMode.reachedEnd) {
            
            if (MainMenuScreen.soundOn) {
                SoundManager.playSound(Codes.runSound);
            }
        }
        if (dashing) {
            // A dash trims 60% off the box width and 10% off its height through Bounds.
            insetX = 60;
            insetY = 10;
        } else {
            insetX = 0;
            insetY = 0;
        }

        if (justJumped) {
              SoundManager.pauseSound(Codes.runSound);      
            velocity.y += -.5f;
            gravity = .5f;
            if (velocity.y < -8) {
                animation.setAnimation(2, false, 1);
                justJumped = false;
            }

        } else {
            gravity = .9f;

        }
        GameplayScreen.clampCamera();
        
        
        updateGround();

        // Nothing scrolls until release. Later updates pass velocity.x as the horizontal scroll,
        // plus a vertical push when the unicorn leaves its band.
        if (GameplayScreen.unicornReleased) {
              pushOffset = 0;
              scrollX = (int) velocity.x;  
            if (!(animation.currentAnim == 7)) {
                
                if (! GameMode.reachedEnd) {  
                // Below the band and the map can still scroll down: with bandBottomY 128 and y
                // 140, pushOffset is 12, y becomes 128, and the map and coins move up by 12.
                if (position.y > bandBottomY
                        && GameplayScreen.instance.tileMap.scrollY
                        < GameplayScreen.instance.tileMap.maxScrollY - Game.screenHeight) {
                    
                    scrollX = (int) velocity.x;
                    pushOffset = (int) (position.y - bandBottomY);
                    position.y = bandBottomY;   
                    // The background moves at a third of the horizontal speed with integer
                    // division, so a speed of 10 gives 3.
                    GameplayScreen.background.scroll((int) velocity.x / 3);
                } else // unicorn at the top edge
                {
                    // Above the band while the map isn't at its top: with bandTopY 96 and y 90,
                    // pushOffset is -6 and the world moves down by 6.
                    if (position.y < bandTopY && GameplayScreen.instance.tileMap.scrollY > 0 ) {
                      
                        scrollX = (int) velocity.x;              
                        pushOffset = (int) (position.y - bandTopY);
                        position.y = bandTopY;
                        
                        
                        GameplayScreen.background.scroll((int) velocity.x / 3);
                    } else {
                    
                    // Inside the band, or with the map at its limit, nothing scrolls vertically
                    // and the unicorn moves freely.
                    pushOffset = 0;
                    scrollX = (int) velocity.x; 
                    
                    
                    
                    GameplayScreen.background.scroll((int) velocity.x / 3);
                   
                }
                
                }
                
                }else {
                    // The level-end run-out keeps the vertical band but never scrolls
                    // horizontally; the unicorn moves itself along x instead.
                    if (position.y > bandBottomY && GameplayScreen.instance.tileMap.scrollY < GameplayScreen.instance.tileMap.maxScrollY - Game.screenHeight) {
                        
                  scrollX = 0;  
                  pushOffset = (int) (position.y - bandBottomY);
                  position.y = bandBottomY;  
                  GameplayScreen.background.scroll(0);  
                       
                  }else {
                      
                    if (position.y < bandTopY && GameplayScreen.instance.tileMap.scrollY > 0 ) {
                      
                        scrollX = 0;              
                        pushOffset = (int) (position.y - bandTopY);
                        position.y = bandTopY;
                        GameplayScreen.background.scroll(0);
                        
                    } else {
                      
                    pushOffset = 0;
                    scrollX = 0;
                    GameplayScreen.background.scroll(0);
                    
                }
                }
                
               
                }

            } else {
            
            // While dying, the world holds still.
            pushOffset = 0;
            scrollX = 0;       

            
             }
            // Coins apply the same scrollX and pushOffset in their own update, so they keep their
            // place on the map.
            GameplayScreen.instance.tileMap.scroll(scrollX, pushOffset);
        }
        
        // Uses this update's position but the box from the last updateBounds call, which runs near
        // the end of update.
        checkHazards();

        if (!GameplayScreen.unicornReleased) {
            long currentTime = System.currentTimeMillis();
            // Until it is released, plays the spawn-run pose at a random interval of 3 to 7
            // seconds and holds the still pose otherwise.
            if (currentTime - idleTimer > idleDelay) {
                animation.setAnimation(6, false, 1);
                idleTimer = currentTime;
                idleDelay = 1000 * (3 + PlatformUtils.randomInt(5));
            }
            else
            {
            	// Keeps a spawn-run that is already playing. onAnimationEnd(6) returns it to the
            	// still pose.
            	if (!(animation.currentAnim == 6))
            	{	animation.setAnimation(5, false, -1);
            	}
           
            }
           
        }

        if (GameMode.reachedEnd) {
           
         // In the run-out scrollX is 0, so the unicorn itself moves right by the run speed.
         position.x += baseSpeed;
        }
        // Once the unicorn is past the right edge, it stops falling; in the run-out above it still
        // moves on by baseSpeed, until GameplayScreen sees it leave the screen and ends the level.
        if (position.x > Game.screenWidth) {
            velocity.y = 0;
            velocity.x = 0;
        }
        
        try {
            // An enemy hit kills unless the unicorn is dashing or shielded; a shielded hit resumes
            // the run at base speed.
            if (Enemy.collisionLogged) {

                if (!dashing) {
                        if (!shieldActive ) {  
                        SoundManager.pauseSound(Codes.runSound);
                        animation.setAnimation(7, false, 1);
                        if (MainMenuScreen.soundOn) {
                            SoundManager.playSound(Codes.dieSound);
                        }

                        velocity.x = 0;
                        scrollX = 0;

                        } else { 
                        animation.setAnimation(0, false, -1);
                        velocity.x = baseSpeed;

                    }
                }

            } else {
                // Without a hit, the speed returns to baseSpeed here. This update's scroll has
                // already used the earlier value, and a survival speed increase first takes effect
                // here.
                velocity.x = baseSpeed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (!dashing && GameplayScreen.unicornReleased) {
            // A climb that has ended on the jump-up pose moves to the jump curve. A fall between 3
            // and the cap of 10 shows the falling pose.
            if (animation.currentAnim == 1 && !justJumped) {
                SoundManager.pauseSound(Codes.runSound);
                animation.setAnimation(2, false, 1);
            } else if (velocity.y >= 3 && velocity.y< 10 && !onGround) {
                SoundManager.pauseSound(Codes.runSound);
                if ((animation.currentAnim != 2) && (animation.currentAnim != 7)) {   
                    animation.setAnimation(3, false, -1);
                }
            }
        }
            // Landing resets the air jump and dash. jumpReady only turns on once the jump key is
            // released while airborne.
            if (onGround) {
                jumpReady = false;
                canDash = true;
                canDoubleJump = true;
            } else if (!GameplayScreen.instance.jumpHeld) {
                jumpReady = true;
            }
        

        animation.advanceFrame();
        if (shieldActive) {
          shieldAnim.advanceFrame();
        }
        // Rebuilt with this update's insets, so the dash box takes effect for the next collision
        // checks.
        bounds.updateBounds(this, insetX, insetY);
        if (! GameMode.reachedEnd) {
            updateTrails(trails);
        }else {
            updateTrails(runOutTrails);
        }
              
        
    }

    private void updateTrails(Sprite[] sprites) {
        for (int i = 0; i < sprites.length; i++) {
            if (animation.currentAnim == 3) {
                // Each trail follows a point 10% of the frame width behind the centre. Its height
                // depends on the pose, and trail i sits i << 2 pixels lower, so trail 2 is 8
                // pixels down.
                sprites[i].pushPoint((int)(position.x - animation.getFrameWidth()*0.1f), (int) (position.y - animation.getFrameHeight()*0.4f) + (i << 2));
            } else if (animation.currentAnim == 1) {
                sprites[i].pushPoint((int)(position.x - animation.getFrameWidth()*0.1f), (int) (position.y + animation.getFrameHeight()*0.1f) + (i << 2));
            } else {
                sprites[i].pushPoint((int)(position.x - animation.getFrameWidth()*0.1f), (int) (position.y - animation.getFrameHeight()*0.2f) + (i << 2));
            }
        }
    }

    public static void activateShield() {
        System.out.println("activateShieldPower");
        shieldActive = true;
      }

    public static void deactivateShield() {
        shieldActive = false;
     }

    public final void activateMagnet(float seconds) {
        System.out.println("activateMagnetPower- seconds: " + 5.0F);
        magnetActive = true;
        // Restarting the tick counter gives a fresh full window even if the magnet was already
        // active.
        magnetTicks = 0;
        magnetDuration = 5;
    }

    public final void deactivateMagnet() {
        magnetActive = false;
        magnetTicks = 0;
        magnetDuration = 0;
    }

    public final void draw(Graphics graphics) {
       if (!GameMode.reachedEnd) {
            // Trails are hidden in the two spawn poses and while dying.
            if ((animation.currentAnim != 5) && (animation.currentAnim != 6) && (animation.currentAnim != 7)) {
                for (int i = 0; i < trails.length; i++) {
                trails[i].render(graphics);
                }
            }
        } else {
            if ((animation.currentAnim != 5) && (animation.currentAnim != 6) && (animation.currentAnim != 7)) {
                for (int i = 0; i < runOutTrails.length; i++) {
                runOutTrails[i].render(graphics);
                }
            }
        }      

       
        SpriteImage.drawImage(graphics, animation.frames[animation.currentAnim][animation.currentFrame], (int)position.x - animation.getFrameWidth()/2,  (int)position.y - animation.getFrameHeight()/2);
        
                
       if (magnetActive) {
            magnetPos.x = position.x;
            // The magnet icon is centred on the top edge of the current frame.
            magnetPos.y = position.y - animation.getFrameHeight() / 2;

            SpriteImage.drawImage(graphics, magnetIcon, (int)(magnetPos.x - magnetIcon.getWidth() / 2), 
           (int) (magnetPos.y - magnetIcon.getHeight() / 2));
   
        }
        
        if(shieldActive){
                          // The shield frame is centred on the right edge of the unicorn's frame,
                          // at body height.
                          shieldPos.x = position.x + animation.getFrameWidth() / 2;
                          shieldPos.y = position.y;
                          SpriteImage.drawImage(graphics, shieldAnim.frames[shieldAnim.currentAnim][shieldAnim.currentFrame], (int) shieldPos.x - shieldAnim.getFrameWidth() / 2, 
                                      (int) shieldPos.y - shieldAnim.getFrameHeight() / 2); 
        
        } 
        
        
          
         
    }

    @Override
    public final boolean collidesWith(GameObject gameObject) {
        // Contact effects are handled on the other object's side; coins, for instance, test for
        // type id 333.
        return false;
    }

    @Override
    public final void onAnimationEnd(int anim) {
     try {
        if (anim == 2) {  
            // A jump curve that ends in the air hands over to the falling pose unless the unicorn
            // is dying.
            if (!onGround && animation.currentAnim != 7) {
                animation.setAnimation(3, false, -1);
            }
        } else if (anim == 4) {
            velocity.x = baseSpeed;
                // Clearing dashing lets gravity and the fall check in updateGround apply again.
                dashing = false;
        } else if (anim == 7) {
            // In arcade mode, death zeroes the coins, pauses 800 ms, lets GameplayScreen handle
            // the death and shows the spawn pose.
            if (MainMenuScreen.arcadeMode) {
                
               GameplayScreen.coinsEarned = 0;
                PlatformUtils.sleep(800);
                  GameplayScreen.instance.handlePlayerDeath();  
                animation.setAnimation(5, false, 1);
            } else if (MainMenuScreen.survivalMode) {
                PlatformUtils.sleep(800);
                // In survival mode, the next screen state depends on whether a revive can be
                // afforded. Both paths first unload the background and reload the sprites.
                if (!GameplayScreen.canAffordRevive()) {
                    GameplayScreen.unloadBackground();
                    SpriteAssets.loadImages();
                    GameplayScreen.state = 500;
                } else {

                    GameplayScreen.instance.updateCoinsText();
           
                    GameplayScreen.unloadBackground();
                    SpriteAssets.loadImages();
                    GameplayScreen.state = 1100;

                }

                if (MainMenuScreen.soundOn) {
                    System.out.println("play gameover4");
                    SoundManager.playSound(Codes.gameOverSound);
                    
                    
                }

                animation.setAnimation(5, false, 1);
            }
	        } else if (anim == 6) {
	            animation.setAnimation(5, false, -1);
	        }
       
    }catch(Exception e) { e.printStackTrace();
    }
}

    /**
     * Checks the tile at the right edge of the box at body height, and the tile above the head.
     * Any match with a hazard kills, unless a shield or the level-end run-out absorbs the hit.
     */
    private void checkHazards() {

        TileHit wallCheck = GameplayScreen.instance.tileMap.getTileAt(bounds.right, (int) this.position.y, 0);
        TileHit headCheck = GameplayScreen.instance.tileMap.getTileAt((int) this.position.x, bounds.top, 0);

    try {    
        if (animation.currentAnim != 7  && (wallCheck != null || headCheck != null)) {
            // A missing tile counts as id 0, so the other probe can still match on its own.
            wallTileId = wallCheck != null ? wallCheck.tileId : 0;
            headTileId= headCheck != null ? headCheck.tileId : 0;
            for (int i = 0; i < TileIdTables.obstacleTileIds.length; i++) {
                if ((headTileId == TileIdTables.obstacleTileIds[i]) || (wallTileId == TileIdTables.obstacleTileIds[i])) {
                   
                    // A shield absorbs one hit and is used up. During the run-out a hit only
                    // clears the shield.
                    if (shieldActive ||GameMode.reachedEnd) {
                         shieldActive=false;
                    } else {
                        deactivateMagnet();
                        SoundManager.pauseSound(Codes.runSound);
                       
                        // Clearing the enemy flag keeps update's enemy-hit branch from replaying
                        // the death.
                        Enemy.collisionLogged = false;
                        animation.setAnimation(7, false, 1);
                        if (MainMenuScreen.soundOn)
                        SoundManager.playSound(Codes.dieSound);
                        velocity.x = 0;
                        pushOffset = 0;
                        scrollX = 0;

                       
                    }                    
                 // One matching obstacle is enough, so the scan stops there.
                 break;
                }
            }
        }
    }catch(Exception e) { e.printStackTrace();
    
    } 
       
    }


}
