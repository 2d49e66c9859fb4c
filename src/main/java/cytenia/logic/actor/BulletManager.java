/*
 * Keeps every moving shot and pickup in one fixed pool of int rows, and moves, draws, hits and
 * drops them there. update spawns the timed pickups and moves each row; collectDamage and
 * checkPlayerHit let the boss and the ship take whatever overlaps them, and onBomb clears the
 * enemy shots. Every removal swaps the last live row into the gap, which is why every loop that
 * may remove walks from the end. Each row's size comes from its ImageLoader frame image, so the
 * frames must be loaded before any of this runs.
 */
package cytenia.logic.actor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's shots, the enemy shots and the pickups, in one pool of rows
 * {owner, frame, x, y, speed x, speed y, damage or pickup kind}.
 */
public final class BulletManager {

    /**
     * Stage-wide flags that code outside this class reads and writes; reset puts them back for
     * each stage.
     */
    public static boolean bossAlive = true;
    public static boolean stageCleared = false;

    /**
     * Owner codes stored in the OWNER column; the constants after them are column indexes into a
     * row.
     */
    static final byte PLAYER_SHOT = 0;
    static final byte ENEMY_SHOT = 1;
    static final byte PICKUP = 2;
    static final byte OWNER = 0;
    static final byte FRAME = 1;
    static final byte X = 2;
    static final byte Y = 3;
    static final byte SPEED_X = 4;
    static final byte SPEED_Y = 5;
    static final byte VALUE = 6;

    private static BulletManager instance = null;
    // A shot or pickup added to a full pool is dropped.
    final int[][] items = new int[128][7];
    /**
     * Rows 0 to count - 1 are live; the rows past count keep their arrays for reuse.
     */
    int count = 0;
    /**
     * reset leaves the timer and the next kind alone, so the pickup cycle carries on across
     * stages.
     */
    private int pickupTimer = 0;
    private byte pickupKind = 0;

    public static final BulletManager getInstance() {
        if (instance == null) {
            instance = new BulletManager();
        }
        return instance;
    }

    /**
     * A stage starts with no shot or pickup left and the boss alive.
     */
    public final void reset() {
        count = 0;
        bossAlive = true;
        stageCleared = false;
    }

    public final void addPlayerShot(byte type, int x, int y, byte speedX, byte speedY, byte damage, byte direction) {
        // The damage lands in VALUE; add takes direction before value, so the order differs from
        // this method's parameters.
        add(PLAYER_SHOT, type, x, y, speedX, speedY, direction, damage);
    }

    public final void addEnemyShot(byte type, int x, int y, byte speedX, byte speedY, byte direction) {
        // Every enemy shot is worth 1 damage.
        add(ENEMY_SHOT, type, x, y, speedX, speedY, direction, 1);
    }

    /**
     * Speeds are magnitudes and the direction code gives their signs: 27 left and up, 28 left and
     * down, 29 right and up, 30 right and down. Other codes move by the speeds as they are.
     */
    private void add(byte owner, int type, int x, int y, int speedX, int speedY, byte direction, int value) {
        if (count < items.length) {
            int[] item = items[count++];
            // Example: an enemy shot of type 3 uses frame 23, and a pickup of kind 2 uses frame
            // 42.
            item[OWNER] = owner;
            // The one place where a type or kind picks its image: 20 frames for each owner.
            item[FRAME] = owner * 20 + type;
            item[X] = x;
            item[Y] = y;
            // With direction 28 and speeds 3 and 2, the row moves by (-3, +2) each update.
            item[SPEED_X] = (direction == 27 || direction == 28) ? -speedX : speedX;
            item[SPEED_Y] = (direction == 27 || direction == 29) ? -speedY : speedY;
            item[VALUE] = value;
        }
    }

    /**
     * Every 200 updates a pickup enters at the right edge and drifts left; kinds go power, bomb,
     * health in turn. Then everything moves, and what has left the 176 x 220 screen goes.
     */
    public final void update() {
        // The counter is incremented before the test, so the first pickup comes on the 200th call.
        if (++pickupTimer == 200) {
            pickupTimer = 0;
            // The row comes from the clock, as Player takes its bomb row, and stays above the HUD.
            add(PICKUP, pickupKind, 176, 10 + (int) (System.currentTimeMillis() % 170L), -2, 0, (byte) 0, pickupKind);
            // The new pickup's row falls in y 10 to 179, and it already moves by -2, to x 174, in
            // this same update. Kinds then go 0, 1, 2, 0.
            pickupKind = (byte) ((pickupKind + 1) % 3);
        }
        // The loop runs backwards because remove pulls the last row into slot i; a forward walk
        // would skip that row.
        for (int i = count - 1; i >= 0; i--) {
            int[] item = items[i];
            item[X] += item[SPEED_X];
            item[Y] += item[SPEED_Y];
            Image image = cytenia.logic.ImageLoader.frameImages[item[FRAME]];
            // A row goes only once its image lies wholly outside the screen; a partly visible shot
            // stays.
            if (item[X] + image.getWidth() <= 0 || item[X] >= 176 || item[Y] + image.getHeight() <= 0 || item[Y] >= 220) {
                remove(i);
            }
        }
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < count; i++) {
            g.drawImage(cytenia.logic.ImageLoader.frameImages[items[i][FRAME]], items[i][X], items[i][Y], 0);
        }
    }

    /**
     * The damage of the player's shots that overlap rect {x, y, width, height}; those shots go.
     */
    public final int collectDamage(int[] rect) {
        int damage = 0;
        for (int i = count - 1; i >= 0; i--) {
            if (items[i][OWNER] == PLAYER_SHOT && overlaps(items[i], rect)) {
                damage += items[i][VALUE];
                remove(i);
            }
        }
        return damage;
    }

    /**
     * {pickup kind or -1, damage}: one pickup that overlaps rect, and the damage of the enemy shots
     * that do. What is counted goes.
     */
    public final byte[] checkPlayerHit(int[] rect) {
        byte[] result = new byte[]{-1, 0};
        for (int i = count - 1; i >= 0; i--) {
            int[] item = items[i];
            if (item[OWNER] == ENEMY_SHOT && overlaps(item, rect)) {
                result[1] += item[VALUE];
                remove(i);
            } else if (item[OWNER] == PICKUP && result[0] < 0 && overlaps(item, rect)) {
                result[0] = (byte) item[VALUE];
                remove(i);
            }
        }
        return result;
    }

    /**
     * The bomb clears every enemy shot on screen.
     */
    public final void onBomb() {
        for (int i = count - 1; i >= 0; i--) {
            if (items[i][OWNER] == ENEMY_SHOT) {
                remove(i);
            }
        }
    }

    private static boolean overlaps(int[] item, int[] rect) {
        Image image = cytenia.logic.ImageLoader.frameImages[item[FRAME]];
        // The comparisons are strict, so boxes that only touch at an edge do not overlap.
        return item[X] < rect[0] + rect[2] && rect[0] < item[X] + image.getWidth()
                && item[Y] < rect[1] + rect[3] && rect[1] < item[Y] + image.getHeight();
    }

    // The last row takes the removed one's place; callers walk the pool from the end.
    private void remove(int index) {
        int[] item = items[index];
        // The removed array moves to slot count, so the pool keeps all 128 arrays for reuse.
        items[index] = items[--count];
        items[count] = item;
    }
}
