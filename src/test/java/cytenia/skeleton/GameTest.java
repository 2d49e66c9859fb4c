/*
 * Plays the whole Game through its key and update calls and checks the results on painted rows of
 * the 176 x 220 screen. TestGame supplies the one loaded Game, and the tests set Game.state,
 * Game.level and Player positions by hand, since these are shared statics. The ship's health bar
 * starts at x 6 on row 8, with the lives digits near x 82 to 88. The boss bar starts at x 130 and
 * is read on rows 5 and 8.
 */
package cytenia.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import cytenia.logic.ImageLoader;
import cytenia.logic.actor.Boss;
import cytenia.logic.actor.BulletManager;
import cytenia.logic.actor.Player;

public class GameTest {

    private static final int GREEN = 0x00ff00;
    private static final int WHITE = 0xffffff;

    /**
     * Paints the whole current screen into a fresh image.
     */
    private static int[] paintRow(int y) {
        Image screen = Image.createImage(176, 220);
        TestGame.game().paint(screen.getGraphics());
        return TestGame.row(screen, y);
    }

    // An enemy shot on the ship's hit box; not taken, it flies off to the right.
    private static void shootShip() {
        BulletManager.getInstance().addEnemyShot((byte) 0, Player.posX + 8, Player.posY + 10, (byte) 15, (byte) 0, (byte) 32);
    }

    @Test
    public void loadsTheFramesBehindAProgressBarThenShowsTheChoice() {
        Game game = TestGame.game();
        assertEquals(84, ImageLoader.loadedCount);
        assertNotNull(ImageLoader.frameImages[83]);
        assertNotNull(ImageLoader.bombImage);
        // Goes back to the loading screen with half the frames counted.
        Game.setState((byte) 0);
        ImageLoader.loadedCount = 42;
        // 42 of 84 frames give a bar of 50 white pixels from x 38.
        assertEquals(50, TestGame.run(paintRow(115), 38, WHITE));
        ImageLoader.loadedCount = 84;
        // The state moves on only once the loaded flag is set, whatever the count says.
        ImageLoader.loaded = false;
        game.update();
        assertEquals(0, Game.state);
        ImageLoader.loaded = true;
        game.update();
        assertEquals(1, Game.state);
    }

    @Test
    public void eachCharacterStartsLevelOneAgainstBossOne() {
        int[] colours = {0x00c0ff, 0x40ff40, 0xff40ff};
        for (int c = 0; c < 3; c++) {
            // Level and boss are set to 3 first, so the test shows that choosing a ship resets
            // both.
            Game.level = 3;
            Boss.getInstance().setType((byte) 3);
            Player.posX = 50;
            Player.posY = 100;
            TestGame.play(c);
            assertEquals(2, Game.state);
            assertEquals(1, Game.level);
            // Each character's ship has its own colour at (60, 110).
            assertEquals(colours[c], paintRow(110)[60]);
            // Only boss 1's top band, 300 health in units of 2, reaches x 172.
            assertEquals(GREEN, paintRow(5)[172]);
        }
    }

    @Test
    public void arrowsMoveTheShipSixPixelsWithinItsBounds() {
        Game game = TestGame.play(0);
        Player.posX = 100;
        Player.posY = 100;
        // Key -4 moves right and key -2 moves down, each by 6 pixels; a repeat moves like a press.
        game.keyPressed(-4);
        game.keyRepeated(-2);
        assertEquals(106, Player.posX);
        assertEquals(106, Player.posY);
        // Near the edges, movement stops at x -10 and x 170, and at y 0 and y 208.
        Player.posX = 167;
        game.keyPressed(-4);
        assertEquals(170, Player.posX);
        Player.posX = -7;
        game.keyPressed(-3);
        assertEquals(-10, Player.posX);
        Player.posY = 3;
        game.keyPressed(-1);
        assertEquals(0, Player.posY);
        Player.posY = 205;
        game.keyPressed(-2);
        assertEquals(208, Player.posY);
        // Once the stage is cleared, the keys no longer move the ship.
        BulletManager.stageCleared = true;
        game.keyPressed(-1);
        assertEquals(208, Player.posY);
    }

    @Test
    public void eachCharactersShotsLowerTheBossHealthBar() {
        for (int c = 0; c < 3; c++) {
            Game game = TestGame.play(c);
            Player.posX = 60;
            Player.posY = 60;
            // The full boss bar length, taken before any shot.
            int full = TestGame.run(paintRow(5), 130, GREEN);
            // The boss fires from update 55 on; by 50 it has come within reach.
            for (int i = 0; i < 50; i++) {
                game.update();
            }
            assertTrue(TestGame.run(paintRow(5), 130, GREEN) < full);
        }
    }

    @Test
    public void enemyShotsTakeHealthThenLivesThenEndTheGame() {
        Game game = TestGame.play(0);
        Player.posX = 20;
        Player.posY = 100;
        // Each shot costs one of the 10 health, which is 4 pixels of bar.
        for (int health = 9; health > 0; health--) {
            shootShip();
            game.update();
            assertEquals(health * 4, TestGame.run(paintRow(8), 6, GREEN));
        }
        // Ten lives show as two digits, one of them at x 82.
        assertEquals(WHITE, paintRow(8)[82]);
        shootShip();
        game.update();
        // 9 lives left: one digit, in the middle.
        int[] top = paintRow(8);
        assertEquals(0, TestGame.run(top, 6, GREEN));
        assertTrue(top[82] != WHITE && top[85] == WHITE);
        // The next update puts the ship at y 110, and it then slides in until it reaches x 22.
        game.update();
        assertEquals(110, Player.posY);
        for (int i = 0; i < 40 && Player.posX != 22; i++) {
            game.update();
        }
        assertEquals(22, Player.posX);
        shootShip();
        game.update();
        // A shot right after the ship comes back costs nothing: the bar stays at 40 pixels.
        assertEquals(40, TestGame.run(paintRow(8), 6, GREEN));
        // Keeps shooting until the lives run out; level 5 marks the lost game.
        for (int i = 0; i < 5000 && Game.state == 2; i++) {
            shootShip();
            game.update();
        }
        assertEquals(4, Game.state);
        assertEquals(5, Game.level);
        // The end screen holds through updates and is left only on a key.
        game.update();
        assertEquals(4, Game.state);
        game.keyPressed(-5);
        assertEquals(1, Game.state);
    }

    @Test
    public void clearingEachStageStartsTheNextBossThenTheWin() {
        int[] bossBar = {0, 0, 42, 41};
        Game game = TestGame.play(1);
        for (int level = 2; level <= 4; level++) {
            for (int i = 0; i < 20 && Player.posX < 22; i++) {
                game.update();
            }
            // Kills the boss once the ship is in play, at x 22 or beyond.
            Boss.getInstance().die();
            Player.posX = 100;
            game.update();
            game.keyPressed(-3);
            assertEquals(104, Player.posX);
            for (int i = 0; i < 30 && Game.state == 2; i++) {
                game.update();
            }
            assertEquals(4, Game.state);
            assertEquals(level, Game.level);
            // On levels 2 and 3, one update starts the next boss with its full bar, of 42 and 41
            // pixels.
            game.update();
            if (level < 4) {
                assertEquals(2, Game.state);
                assertEquals(bossBar[level], TestGame.run(paintRow(5), 130, GREEN));
                // The entry slide, from x -30, ignores the keys.
                game.keyPressed(-4);
                assertEquals(-26, Player.posX);
            }
        }
        // After the third boss, level 4 is the win, and a key returns to the choice.
        assertEquals(4, Game.state);
        game.keyPressed(-1);
        assertEquals(1, Game.state);
    }

    @Test
    public void hudShowsHealthLivesAndTheBossBarInThreeBands() {
        Game game = TestGame.play(2);
        Player.posX = 20;
        Player.posY = 150;
        int[] top = paintRow(8);
        // Character 2 starts with 12 health, a bar of 48 pixels.
        assertEquals(12 * 4, TestGame.run(top, 6, GREEN));
        assertTrue(top[82] == WHITE && top[88] == WHITE);
        assertEquals(GREEN, top[135]);
        int[] box = Boss.getInstance().getHitBox();
        // A shot of 101 damage placed on the boss's box turns the bar at x 135 yellow.
        BulletManager.getInstance().addPlayerShot((byte) 0, box[0], box[1], (byte) 0, (byte) 0, (byte) 101, (byte) 32);
        game.update();
        assertEquals(0xffff00, paintRow(8)[135]);
        box = Boss.getInstance().getHitBox();
        // Two more shots of 90 leave boss 1 with 300 - 101 - 90 - 90 = 19.
        BulletManager.getInstance().addPlayerShot((byte) 0, box[0], box[1], (byte) 0, (byte) 0, (byte) 90, (byte) 32);
        BulletManager.getInstance().addPlayerShot((byte) 0, box[0], box[1], (byte) 0, (byte) 0, (byte) 90, (byte) 32);
        game.update();
        // 19 health: a red bar of 9 pixels.
        assertEquals(9, TestGame.run(paintRow(8), 130, 0xff0000));
    }
}
