/*
 * Runs one boss fight. setType resets the single shared instance and loads per-type health, hit
 * box, paths and two animation frames; after that, update is called each tick and paint each
 * frame. Each update fires the scheduled shot pattern, takes damage from BulletManager through
 * getHitBox, and then walks the boss along MotionPath segments for the current stage. Reaching
 * zero health, or calling die, sets BulletManager's static bossAlive and stageCleared flags. The
 * player's static position sets the aim of every targeted shot.
 */
package cytenia.logic.actor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cytenia.skeleton.ImageUtil;

public final class Boss extends cytenia.skeleton.GameObject {

    /**
     * Created lazily by getInstance and reused for every boss. setType must run before update or
     * paint, because bossImages and the health-bar divisor are only filled in there.
     */
    private static Boss instance = null;
    private Image[] bossImages = null;
    private int posX = 0;
    private int posY = 0;
    /**
     * Number of paint calls each animation frame stays on screen; initType sets it to 2.
     */
    private byte frameDelay = 0;
    /**
     * Absolute size of the last step on each axis, passed back into MotionPath.step for the next
     * step.
     */
    private byte velX = 0;
    private byte velY = 0;
    /**
     * Offset x, offset y, half width and half height relative to the boss position; getHitBox
     * doubles the last two.
     */
    private int[] hitBox = new int[4];
    private byte frameTick = 0;
    private byte frameIndex = 0;
    private boolean dead = false;
    /**
     * MotionPath path id per stage; types 1 to 3 all use 50 for stage 0 and 51 for stage 1.
     */
    public byte[] paths = new byte[2];
    public byte stage = 0;
    /**
     * Segment of the current path; stepCount counts steps inside it up to MotionPath.stepCounts
     * for that segment.
     */
    private byte pathIndex = 0;
    private byte stepCount = 0;
    private int health = 0;
    /**
     * Health points per pixel of the bar: a third of the health divided by 38, which is 2 for type
     * 1, 4 for type 2 and 8 for type 3.
     */
    private byte healthUnit = 0;
    private int healthThird = 0;
    /**
     * Updates since the current stage-1 pass began; updateAttacks matches it against fixed tick
     * numbers.
     */
    private int phaseTimer = 0;

    public static final Boss getInstance() {
        if (instance == null) {
            instance = new Boss();
        }
        return instance;
    }

    public final void setType(byte type) {
        initType(type);
    }

    /**
     * The frame advances here rather than in update, so animation speed follows the paint rate;
     * frameIndex wraps to 0 after the last image.
     */
    public final void paint(Graphics g) {
        if (!dead) {
            g.drawImage(bossImages[frameIndex], posX, posY, 0);
            if (++frameTick == frameDelay) {
                frameTick = 0;
                frameIndex++;
            }
            if (frameIndex == bossImages.length) {
                frameIndex = 0;
            }
        }

        // Health bar drawn in three colour bands, one per third of the health
        if (health > healthThird + healthThird) {
            // Top third draws yellow backing with green over it; for type 1 at 250 health (third
            // 100, unit 2) the green is (250 - 200) / 2 = 25 pixels wide.
            g.setColor(0xffff00);
            g.fillRect(130, 2, 40, 10);
            g.setColor(0xff00);
            g.fillRect(130, 2, (health - healthThird - healthThird) / healthUnit, 10);
        } else if (health > healthThird) {
            // Middle third draws red backing with yellow over it; type 1 at 150 health gives (150
            // - 100) / 2 = 25 pixels of yellow.
            g.setColor(0xff0000);
            g.fillRect(130, 2, 40, 10);
            g.setColor(0xffff00);
            g.fillRect(130, 2, (health - healthThird) / healthUnit, 10);
        } else if (health > 0) {
            // Last third draws red with no backing; nothing is drawn once health reaches 0.
            g.setColor(0xff0000);
            g.fillRect(130, 2, health / healthUnit, 10);
        }
    }

    /**
     * Each tick runs attacks first, then damage, then one movement step, so damage is checked
     * against the hit box from before this tick's move.
     */
    public final void update() {
        if (dead) {
            return;
        }

        updateAttacks();

        // At 0 or below the boss is marked dead and the same two BulletManager flags as die are
        // set; the movement below still runs on this tick.
        health -= cytenia.logic.actor.BulletManager.getInstance().collectDamage(getHitBox());
        if (health <= 0) {
            dead = true;
            cytenia.logic.actor.BulletManager.bossAlive = false;
            cytenia.logic.actor.BulletManager.stageCleared = true;
        }

        // Inside the current segment, take one step and keep its absolute size; a delta of (-3, 2)
        // moves the boss by (-3, 2) and stores velX 3, velY 2.
        if (stepCount < cytenia.logic.MotionPath.stepCounts[paths[stage]][pathIndex]) {
            stepCount++;
            byte[] delta = cytenia.logic.MotionPath.step(paths[stage], pathIndex, velX, velY);
            posX += delta[0];
            posY += delta[1];
            velX = (byte) ((delta[0] >= 0) ? delta[0] : delta[0] * -1);
            velY = (byte) ((delta[1] >= 0) ? delta[1] : delta[1] * -1);
        } else {
            // Segment finished: move to the next one and take its first step on this same tick, so
            // the boss never pauses between segments; stepCount becomes 1 for that step.
            stepCount = 0;
            pathIndex++;

            if (pathIndex < cytenia.logic.MotionPath.segments[paths[stage]].length) {
                stepCount++;
                byte[] delta = cytenia.logic.MotionPath.step(paths[stage], pathIndex, velX, velY);
                posX += delta[0];
                posY += delta[1];
                velX = (byte) ((delta[0] >= 0) ? delta[0] : delta[0] * -1);
                velY = (byte) ((delta[1] >= 0) ? delta[1] : delta[1] * -1);
            } else {
                // stage stops at 1, the last index of paths. After the last segment, the path
                // restarts from segment 0 and phaseTimer restarts the fire schedule. The first
                // pass fires nothing, because updateAttacks acts only when stage > 0.
                if (stage < 1) {
                    stage++;
                }
                pathIndex = 0;
                phaseTimer = 0;
            }
        }
    }

    protected final void onKeyReleased(int keyState) {
    }

    protected final void onKeyPressed(int keyState) {
    }

    public final void onDefeat() {
    }

    /**
     * Resets position to (180, 60), animation, motion, stage and the dead flag for any type, then
     * loads per-type values. Types other than 1, 2 and 3 keep health, hit box and images from the
     * previous call.
     */
    private void initType(byte bossType) {
        stage = 0;
        frameTick = 0;
        frameIndex = 0;
        dead = false;
        pathIndex = 0;
        stepCount = 0;
        velX = 0;
        velY = 0;
        posX = 180;
        posY = 60;
        frameDelay = 2;

        switch (bossType) {
            case 1:
                health = 300;
                healthThird = health / 3;
                healthUnit = (byte) (healthThird / 38);
                paths[0] = 50;
                paths[1] = 51;
                hitBox[0] = 15;
                hitBox[1] = 10;
                hitBox[2] = 14;
                hitBox[3] = 25;
                // The old frame array is dropped and garbage collection requested before the new
                // pair loads.
                bossImages = null;
                System.gc();
                bossImages = new Image[2];
                for (int i = 0; i < 2; i++) {
                    // Images are named by type, then frame index; for type 1 these are /boss10 and
                    // /boss11.
                    bossImages[i] = ImageUtil.loadImage("/boss1" + i);
                }
                System.gc();
                break;

            case 2:
                health = 500;
                healthThird = health / 3;
                healthUnit = (byte) (healthThird / 38);
                paths[0] = 50;
                paths[1] = 51;
                hitBox[0] = 3;
                hitBox[1] = 2;
                hitBox[2] = 12;
                hitBox[3] = 23;
                bossImages = null;
                System.gc();
                bossImages = new Image[2];
                for (int i = 0; i < 2; i++) {
                    bossImages[i] = ImageUtil.loadImage("/boss2" + i);
                }
                break;

            case 3:
                health = 1000;
                healthThird = health / 3;
                healthUnit = (byte) (healthThird / 38);
                paths[0] = 50;
                paths[1] = 51;
                hitBox[0] = 17;
                hitBox[1] = 2;
                hitBox[2] = 14;
                hitBox[3] = 30;
                bossImages = null;
                System.gc();
                bossImages = new Image[2];
                for (int i = 0; i < 2; i++) {
                    bossImages[i] = ImageUtil.loadImage("/boss3" + i);
                }
                break;
        }
    }

    /**
     * Builds a fresh array on each call; type 1 at (180, 60) gives x 195, y 70, width 28, height
     * 50.
     */
    public final int[] getHitBox() {
        int x = hitBox[0] + posX;
        int y = hitBox[1] + posY;
        int width = hitBox[2] + hitBox[2];
        int height = hitBox[3] + hitBox[3];
        return new int[]{x, y, width, height};
    }

    // Fire patterns are keyed to the phase timer; some are thinned out on the first levels
    private void updateAttacks() {
        // Nothing fires during the first pass of stage 0. phaseTimer rises before the switch, so
        // the first value checked is 1. Values past 246 fire nothing until the pass ends and the
        // timer resets.
        if (stage > 0) {
            phaseTimer++;

            switch (phaseTimer) {
                // Three type-0 shots aimed at the player, two of them nudged one unit off the aim
                // on a single axis. On the next tick four type-5 shots follow with wider offsets.
                case 12:
                case 26:
                case 50:
                case 119:
                case 184:
                case 213:
                    spawnShot((byte) 0, (byte) 0, (byte) 0);
                    spawnShot((byte) 0, (byte) -1, (byte) 0);
                    spawnShot((byte) 0, (byte) 0, (byte) -1);
                    break;
                case 13:
                case 27:
                case 51:
                case 120:
                case 185:
                case 214:
                    spawnShot((byte) 5, (byte) -1, (byte) -1);
                    spawnShot((byte) 5, (byte) -2, (byte) 0);
                    spawnShot((byte) 5, (byte) 0, (byte) -2);
                    spawnShot((byte) 5, (byte) 2, (byte) -2);
                    break;
                case 28:
                case 157:
                    // Level 1 repeats the aimed triple, level 2 fires four fixed pairs, and later
                    // levels fire the triple plus seven pairs.
                    if (cytenia.skeleton.Game.level == 1) {
                        spawnShot((byte) 0, (byte) 0, (byte) 0);
                        spawnShot((byte) 0, (byte) -1, (byte) 0);
                        spawnShot((byte) 0, (byte) 0, (byte) -1);
                    } else if (cytenia.skeleton.Game.level == 2) {
                        spawnShotPair((byte) 5, (byte) 3, (byte) 1);
                        spawnShotPair((byte) 5, (byte) 3, (byte) 0);
                        spawnShotPair((byte) 5, (byte) 0, (byte) 3);
                        spawnShotPair((byte) 5, (byte) 1, (byte) 3);
                    } else {
                        spawnShot((byte) 0, (byte) 0, (byte) 0);
                        spawnShot((byte) 0, (byte) -1, (byte) 0);
                        spawnShot((byte) 0, (byte) 0, (byte) -1);
                        spawnShotPair((byte) 5, (byte) 3, (byte) 1);
                        spawnShotPair((byte) 5, (byte) 2, (byte) 2);
                        spawnShotPair((byte) 5, (byte) 3, (byte) 0);
                        spawnShotPair((byte) 5, (byte) 0, (byte) 3);
                        spawnShotPair((byte) 5, (byte) 1, (byte) 3);
                        spawnShotPair((byte) 5, (byte) 2, (byte) 1);
                        spawnShotPair((byte) 5, (byte) 1, (byte) 2);
                    }
                    break;
                case 62:
                case 70:
                case 78:
                case 86:
                case 94:
                case 102:
                case 110:
                    if (cytenia.skeleton.Game.level == 1) {
                        // Level 1 fires every 16 ticks (62, 78, 94, 110) instead of every 8.
                        if (phaseTimer == 62 || phaseTimer == 78 || phaseTimer == 94 || phaseTimer == 110) {
                            spawnShot((byte) 0, (byte) 0, (byte) 0);
                        }
                    } else {
                        spawnShot((byte) 0, (byte) 0, (byte) 0);
                    }
                    break;
                case 242:
                case 244:
                case 246:
                    if (cytenia.skeleton.Game.level == 1 || cytenia.skeleton.Game.level == 2) {
                        // Levels 1 and 2 skip 244 and fire at 242 and 246 only.
                        if (phaseTimer == 242 || phaseTimer == 246) {
                            spawnShot((byte) 0, (byte) 0, (byte) 0);
                        }
                    } else {
                        spawnShot((byte) 0, (byte) 0, (byte) 0);
                    }
                    break;
            }
        }
    }

    // Fires a shot aimed at the player
    private void spawnShot(byte shotType, byte offsetX, byte offsetY) {
        // Direction code by quadrant: 30 when the player is right of and below the boss, 29 right
        // and not below, 28 not right and below, 27 otherwise. The speeds computed below are
        // magnitudes only.
        byte direction = 0;
        if (cytenia.logic.actor.Player.posX > posX) {
            if (cytenia.logic.actor.Player.posY > posY) {
                direction = 30;
            } else {
                direction = 29;
            }
        } else {
            if (cytenia.logic.actor.Player.posY > posY) {
                direction = 28;
            } else {
                direction = 27;
            }
        }

        byte dirX = 0;
        byte dirY = 0;

        int deltaX = (posX - cytenia.logic.actor.Player.posX >= 0)
                ? posX - cytenia.logic.actor.Player.posX
                : (posX - cytenia.logic.actor.Player.posX) * -1;
        int deltaY = (posY - cytenia.logic.actor.Player.posY >= 0)
                ? posY - cytenia.logic.actor.Player.posY
                : (posY - cytenia.logic.actor.Player.posY) * -1;

        // Both distances are divided by the larger quarter, so the longer axis becomes about 4.
        // Distances (100, 40) give quarters 25 and 10 and speeds 4 and 1. When both distances are
        // under 4 the divisor is 0 and the raw distances are used.
        byte quarterX = (byte) (deltaX / 4);
        byte quarterY = (byte) (deltaY / 4);

        dirX = (quarterX > quarterY) ? quarterX : quarterY;
        if (dirX != 0) {
            deltaX /= dirX;
            deltaY /= dirX;
        }

        // Offsets are added after scaling, so they shift the speed by whole units whatever the
        // distance.
        dirX = (byte) (deltaX + offsetX);
        dirY = (byte) (deltaY + offsetY);

        // Shots leave from (posX + 10, posY + 20).
        cytenia.logic.actor.BulletManager.getInstance().addEnemyShot(shotType, posX + 10, posY + 20, dirX, dirY, direction);
    }

    /**
     * The second shot swaps the speeds and uses direction 28 instead of 27.
     */
    private void spawnShotPair(byte shotType, byte speedX, byte speedY) {
        // Unlike spawnShot, the pair is not aimed: the speeds are fixed and the direction codes
        // are constant.
        cytenia.logic.actor.BulletManager.getInstance().addEnemyShot(shotType, posX + 10, posY + 20, speedX, speedY, (byte) 27);
        cytenia.logic.actor.BulletManager.getInstance().addEnemyShot(shotType, posX + 10, posY + 20, speedY, speedX, (byte) 28);
    }

    /**
     * Ends the fight without touching health, so paint keeps drawing the bar at its current value
     * while skipping the sprite.
     */
    public final void die() {
        dead = true;
        cytenia.logic.actor.BulletManager.bossAlive = false;
        cytenia.logic.actor.BulletManager.stageCleared = true;
    }
}
