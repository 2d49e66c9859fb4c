/*
 * Holds the boss's flight paths as tables of signed speeds and step counts, and turns the last
 * step's speed into the next one. The caller picks a path and segment, counts that segment's steps
 * itself, and passes each result back in on the next call. That way each speed changes by at most
 * one unit per step.
 */
package cytenia.logic;

/**
 * The boss's paths, indexed by path number: 50 brings it on screen, 51 is the loop it repeats.
 * Each segment is a signed speed {x, y} held for stepCounts updates. Speeds change by at most 1
 * between segments where an axis keeps moving, so the eased steps add up to the same loop on
 * every pass.
 */
public final class MotionPath {

    /**
     * Only paths 50 and 51 are filled; every other index holds null, so step must be called with
     * one of those two.
     */
    public static final byte[][][] segments = new byte[52][][];
    public static final byte[][] stepCounts = new byte[52][];

    static {
        // From (180, 60) to (117, 18), where path 51 starts and ends.
        segments[50] = new byte[][]{{-2, -1}, {-1, -1}};
        stepCounts[50] = new byte[]{22, 20};
        // 250 steps, so the fire schedule up to tick 246 fits in one pass; x stays within 67..117
        // and y within 18..118, above the bottom HUD for the tallest boss.
        segments[51] = new byte[][]{{-1, 1}, {1, 1}, {-2, 0}, {1, -1}, {-1, -1}, {2, 0}};
        stepCounts[51] = new byte[]{50, 50, 25, 50, 50, 25};
    }

    private MotionPath() {
    }

    /**
     * velX and velY are the magnitudes of the last step: each eases by 1 toward the segment's
     * speed and then takes the segment's sign.
     */
    public static final byte[] step(byte path, byte segment, byte velX, byte velY) {
        byte[] speed = segments[path][segment];
        return new byte[]{ease(velX, speed[0]), ease(velY, speed[1])};
    }

    private static byte ease(byte magnitude, byte speed) {
        // For example, ease(0, -2) gives target 2, the magnitude rises to 1, and -1 comes back.
        // With speed 0 the magnitude falls by one each step until it reaches 0.
        int target = (speed < 0) ? -speed : speed;
        int eased = (magnitude < target) ? magnitude + 1 : (magnitude > target) ? magnitude - 1 : magnitude;
        return (byte) ((speed < 0) ? -eased : eased);
    }
}
