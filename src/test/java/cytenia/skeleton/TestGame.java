/*
 * Starts a headless emulator once, builds the single Game that all tests share, and waits for its
 * images to load. play and the row helpers let a test pick a ship and read painted pixels.
 */
package cytenia.skeleton;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Sets MicroEmulator's device up with this do-nothing MIDlet, and makes the one Game of the test
 * JVM with its images loaded. Its loop thread never runs: the tests step it.
 */
public final class TestGame extends MIDlet {

    private static Game game = null;

    public static Game game() {
        if (game == null) {
            // Sets up the emulated device before the Canvas is made.
            org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", TestGame.class.getName()});
            game = new Game();
            // Waits up to 20 seconds for the loader thread, then goes on whatever state loading
            // has reached.
            long end = System.currentTimeMillis() + 20000;
            while (!cytenia.logic.ImageLoader.loaded && System.currentTimeMillis() < end) {
                Thread.yield();
            }
        }
        return game;
    }

    /**
     * A new game with character 0 to 2, chosen with its key from the character choice.
     */
    public static Game play(int character) {
        Game playing = game();
        // Forces the choice screen so the key picks a ship; KEY_NUM1 + 2 is KEY_NUM3.
        Game.setState((byte) 1);
        playing.keyPressed(Game.KEY_NUM1 + character);
        return playing;
    }

    /**
     * Row y of a 176 x 220 screen, RGB without alpha.
     */
    public static int[] row(Image screen, int y) {
        int[] rgb = new int[176];
        screen.getRGB(rgb, 0, 176, 0, y, 176, 1);
        for (int i = 0; i < rgb.length; i++) {
            // Drops the alpha so colours compare as 0xRRGGBB.
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    /**
     * How many pixels of the row, from x on, have the colour.
     */
    public static int run(int[] row, int x, int colour) {
        int n = 0;
        // Stops at the first other colour or at the row's end; a start past the end gives 0.
        while (x + n < row.length && row[x + n] == colour) {
            n++;
        }
        return n;
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
