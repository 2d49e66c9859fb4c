/*
 * Drives Player, Boss and BulletManager directly on the shared test Game, reading the pool's rows
 * and the pixels the ship paints. Each test starts from an empty pool, and static positions such
 * as Player.posX are set by hand before each check. Health is read as the length of the green bar
 * on row 8, four pixels per point. Power is read as the number of shots fired in three updates.
 */
package cytenia.logic.actor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import cytenia.skeleton.Game;
import cytenia.skeleton.TestGame;

public class ActorTest {

    /**
     * The one shared pool; setUp empties it so the tests do not see each other's shots.
     */
    private final BulletManager bullets = BulletManager.getInstance();

    @Before
    public void setUp() {
        // Loads the device and the images first, because the overlap and off-screen checks read
        // frame sizes.
        TestGame.game();
        bullets.reset();
    }

    /**
     * A frame of -1 counts every frame of that owner.
     */
    private int count(int owner, int frame) {
        int n = 0;
        for (int i = 0; i < bullets.count; i++) {
            if (bullets.items[i][BulletManager.OWNER] == owner && (frame < 0 || bullets.items[i][BulletManager.FRAME] == frame)) {
                n++;
            }
        }
        return n;
    }

    private static int[] paintRow(Player player, int y) {
        Image screen = Image.createImage(176, 220);
        player.paint(screen.getGraphics());
        return TestGame.row(screen, y);
    }

    private static int healthBar(Player player) {
        return TestGame.run(paintRow(player, 8), 6, 0x00ff00);
    }

    // Lets the shots run until a pickup enters, then puts the ship on it; gives the pickup's kind.
    private int takePickup(Player player) {
        // 200 updates always span one full pickup timer cycle, wherever the timer stands.
        for (int i = 0; i < 200; i++) {
            bullets.update();
            for (int j = 0; j < bullets.count; j++) {
                int[] item = bullets.items[j];
                if (item[BulletManager.OWNER] == BulletManager.PICKUP) {
                    int kind = item[BulletManager.VALUE];
                    Player.posX = item[BulletManager.X] - 5;
                    Player.posY = item[BulletManager.Y] - 8;
                    player.update();
                    // The pickup must be gone, which shows that the ship took it.
                    assertEquals(0, count(BulletManager.PICKUP, -1));
                    return kind;
                }
            }
        }
        throw new AssertionError("no pickup in 200 updates");
    }

    // Shots fired in one round of three updates: the power level for character 0.
    private int shotsPerRound(Player player) {
        bullets.reset();
        for (int i = 0; i < 3; i++) {
            player.update();
        }
        return count(BulletManager.PLAYER_SHOT, -1);
    }

    @Test
    public void pickupsRaisePowerAddBombsAndRestoreHealthUpToTheirCaps() {
        Player player = new Player((byte) 0);
        Player.posX = 20;
        Player.posY = 100;
        for (int i = 0; i < 6; i++) {
            // Six shots of damage 1 resting on the ship: health falls from 10 to 4, a bar of 16
            // pixels.
            bullets.addEnemyShot((byte) 0, 28, 110, (byte) 0, (byte) 0, (byte) 32);
        }
        player.update();
        assertEquals(16, healthBar(player));
        for (int i = 0; i < 3; i++) {
            // Three pickups in a row give one of each kind, whatever kind comes next.
            takePickup(player);
        }
        // One health pickup gives 5 back: 16 + 20 = 36 pixels.
        assertEquals(36, healthBar(player));
        assertEquals(2, shotsPerRound(player));
        assertEquals(0xff8000, paintRow(player, 195)[5]);
        // Sixty-three more pickups, 21 of each kind, drive every count to its cap.
        for (int i = 0; i < 21 * 3; i++) {
            takePickup(player);
        }
        assertEquals(40, healthBar(player));
        // Health stops at 10 (40 pixels) and power at three shots a round.
        assertEquals(3, shotsPerRound(player));
        int[] bombs = paintRow(player, 195);
        // The bomb icons stop at their cap: x 165 is lit while x 173 keeps the unlit grey.
        assertTrue(bombs[165] == 0xff8000 && bombs[173] == 0x404040);
    }

    @Test
    public void bombClearsEnemyShotsFiresSpecialsAndShieldsTheShip() {
        int[] special = {1, 6, 9};
        // The bomb's frames, two updates each.
        int[] bombUpdates = {44, 48, 24};
        for (int c = 0; c < 3; c++) {
            Player player = new Player((byte) c);
            // Skips pickups until a bomb, kind 1, has been taken.
            while (takePickup(player) != 1) {
            }
            bullets.reset();
            Player.posX = 60;
            Player.posY = 100;
            int health = healthBar(player);
            bullets.addEnemyShot((byte) 0, 150, 20, (byte) 1, (byte) 1, (byte) 30);
            // Key -8 sets off the bomb, and the enemy shot is cleared at once.
            player.onKeyPressed(-8);
            assertEquals(0, count(BulletManager.ENEMY_SHOT, -1));
            for (int i = 0; i < bombUpdates[c] + 40; i++) {
                if (count(BulletManager.ENEMY_SHOT, -1) == 0) {
                    // Keeps one shot on the ship through the bomb's frames and 40 more updates;
                    // health must not fall.
                    bullets.addEnemyShot((byte) 0, 70, 110, (byte) 0, (byte) 0, (byte) 32);
                }
                player.update();
            }
            assertEquals(health, healthBar(player));
            assertTrue(count(BulletManager.PLAYER_SHOT, special[c]) > 0);
            bullets.addEnemyShot((byte) 0, 70, 110, (byte) 0, (byte) 0, (byte) 32);
            player.update();
            // Once that span is over, one shot costs a point, which is 4 pixels of bar.
            assertEquals(health - 4, healthBar(player));
        }
    }

    @Test
    public void bossEntersSilentlyThenLoopsFiringAtTheShip() {
        Game.level = 1;
        Boss boss = Boss.getInstance();
        boss.setType((byte) 1);
        Player.posX = 20;
        Player.posY = 170;
        // Path 50 takes 42 steps and one more update to turn to path 51.
        for (int i = 0; i < 43; i++) {
            boss.update();
        }
        // No shot is fired while the boss enters.
        assertEquals(0, bullets.count);
        int[] start = boss.getHitBox();
        // On screen at (117, 18), its speed eased up from rest: the hit box is offset by (15, 10).
        assertArrayEquals(new int[]{132, 28, 28, 50}, start);
        for (int i = 0; i < 12; i++) {
            boss.update();
        }
        // Twelve updates on path 51 bring three shots, all heading left and down toward the ship
        // at (20, 170).
        assertEquals(3, bullets.count);
        for (int i = 0; i < 3; i++) {
            assertTrue(bullets.items[i][BulletManager.SPEED_X] < 0 && bullets.items[i][BulletManager.SPEED_Y] > 0);
        }
        assertFalse(Arrays.equals(start, boss.getHitBox()));
        for (int i = 12; i < 251; i++) {
            boss.update();
        }
        // After 43 + 251 updates the hit box is back at its start, which shows that path 51 closes
        // its loop.
        assertArrayEquals(start, boss.getHitBox());
    }

    @Test
    public void directionCodesSignTheSpeedsAndShotsLeaveTheScreen() {
        byte[] codes = {27, 28, 29, 30, 32, 33};
        // Codes 32 and 33 leave both speeds positive.
        int[][] moved = {{-3, -2}, {-3, 2}, {3, -2}, {3, 2}, {3, 2}, {3, 2}};
        for (int i = 0; i < codes.length; i++) {
            bullets.addEnemyShot((byte) 0, 80, 100, (byte) 3, (byte) 2, codes[i]);
        }
        bullets.update();
        for (int i = 0; i < codes.length; i++) {
            assertEquals(80 + moved[i][0], bullets.items[i][BulletManager.X]);
            assertEquals(100 + moved[i][1], bullets.items[i][BulletManager.Y]);
        }
        // 61 more updates at 3 pixels each carry every shot off the 176 x 220 screen.
        for (int i = 0; i < 60; i++) {
            bullets.update();
        }
        assertEquals(0, count(BulletManager.ENEMY_SHOT, -1));
    }

    @Test
    public void eachSideIsHitOnlyByTheOtherSidesShots() {
        bullets.addPlayerShot((byte) 0, 10, 10, (byte) 0, (byte) 0, (byte) 3, (byte) 32);
        bullets.addEnemyShot((byte) 0, 10, 10, (byte) 0, (byte) 0, (byte) 32);
        bullets.addEnemyShot((byte) 0, 40, 10, (byte) 0, (byte) 0, (byte) 32);
        int[] rect = {12, 12, 5, 5};
        // Only the player's shot, of damage 3, counts against the boss side. It is then gone, so
        // the second call gives 0.
        assertEquals(3, bullets.collectDamage(rect));
        assertEquals(0, bullets.collectDamage(rect));
        // The enemy shot at (10, 10) hits; the one at (40, 10) misses and is the single row left.
        assertArrayEquals(new byte[]{-1, 1}, bullets.checkPlayerHit(rect));
        assertEquals(1, bullets.count);
    }
}
