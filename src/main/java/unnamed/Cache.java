/*
 * Holds the live level's objects and runs one frame of them: the constructor builds the shared
 * object list, particle layer, player and scene effects and hands the player and effects to
 * GameplayScreen, then update and render are called each frame. update advances the scene effects,
 * the bob, the player, every listed object and the text particles, then tests the player against
 * each object. An object asks to leave the list by setting the static removeFlag during its own
 * update, and the loop clears that flag before each call. The end-of-level marker is drawn only
 * through renderEndOfLevel, not through render.
 */
package unnamed;

import com.taltavik.platform.ObjectList;
import com.taltavik.platform.TextEffect;

import javax.microedition.lcdui.Graphics;

public final class Cache {

    public static ObjectList objects = null;

    /**
     * Per-object removal signal, set from an object's update or animation callback and read right
     * after that object's update.
     */
    public static boolean removeFlag = false;

    private Unicorn player;
    public static ParticleLayer particles;
    public SceneEffects sceneEffects;
    public static Object scratch;

    /**
     * Set by the constructor so objects can reach the scene effects without holding a reference.
     */
    public static Cache instance;

    public Cache(){
        instance = this;
        Cache.objects = new ObjectList();
        Cache.particles = new ParticleLayer();
        player = new Unicorn();
        sceneEffects = new SceneEffects();

        GameplayScreen.instance.unicorn = player;
        GameplayScreen.instance.sceneEffects = sceneEffects;
        Bird.resetBob();
    }

    public final void update() {
        if (Enemy.blastShowing) {
            sceneEffects.update();
        }
        Bird.updateBob();
        player.update();
        
        for (int i = 0; i < objects.items.size(); i++) {
            GameObject obj = (GameObject) objects.get(i);
            // Clearing the flag first means only the current object's update can trigger its own
            // removal.
            Cache.removeFlag = false;
            
            obj.update();
            
            if (Cache.removeFlag) {
                objects.remove(obj);
                // Removing shifts the next object into slot i, so the index steps back to avoid
                // skipping it.
                i--;
            }
        }

        ParticleLayer layer = Cache.particles;
        for (int i = 0; i < layer.messages.items.size(); i++) {
            TextEffect particle = (TextEffect) layer.messages.get(i);
            long elapsed = System.currentTimeMillis() - particle.startTime;
            particle.position.x += particle.velocity.x;
            particle.position.y += particle.velocity.y;
            if (elapsed >= particle.duration) {
                // an expired particle drops the head of the list, not the current entry
                layer.messages.items.removeElementAt(0);
            }
        }

        checkCollisions();
    }
    
    public final void render(Graphics g) {
        for (int i = 0; i < objects.items.size(); i++) {
            GameObject obj = (GameObject) objects.get(i);
            
            // Objects tagged 444, the GameMode marker, are skipped here and drawn by
            // renderEndOfLevel instead.
            if (obj.typeId != 444) {
                obj.draw(g);
            }
        }
        player.draw(g);
        if (Enemy.blastShowing) {
            sceneEffects.draw(g);
        }
        particles.paint(g);
    }

    public static void renderEndOfLevel(Graphics g) {
        // indexOf returns -1 when no GameMode is in the list, and then nothing is drawn.
        int idx = objects.items.indexOf(GameMode.instance);
        if (idx != -1) {
            GameObject obj = (GameObject) objects.get(idx);
            obj.draw(g);
        }
    }

    private void checkCollisions() {
        for (int i = 0; i < objects.items.size(); i++) {
            GameObject other = (GameObject) objects.get(i);
            
            // Objects without bounds never collide, and the player is never tested against itself.
            if (player == other || player.bounds == null || other.bounds == null) {
                continue;
            }

            // axis-aligned overlap of the two bounding boxes
            if (!(player.bounds.right > other.bounds.left && player.bounds.left < other.bounds.right
                    && player.bounds.bottom > other.bounds.top && player.bounds.top < other.bounds.bottom)) {
                continue;
            }
            
            // Both sides are asked before anything is removed, so each still sees the other; a
            // true result removes that side from the list.
            boolean playerHit = player.collidesWith(other);
            boolean otherHit = other.collidesWith(player);
            
            if (playerHit) {
                objects.remove(player);
                i--;
            }
            
            if (otherHit) {
                objects.remove(other);
                i--;
            }
        }
    }
}
