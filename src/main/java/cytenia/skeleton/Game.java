/*
 * Runs the game loop on its own thread: each tick updates by state, paints, waits for the paint,
 * then sleeps. Images load in the background from the constructor. Play needs a Player, and only a
 * key press on the choice screen makes one, so states 2 and 4 always come after that press.
 * Between stages, startStage empties the shot pool and sets the boss for the current level.
 */
package cytenia.skeleton;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and its game loop. States: 0 loading, 1 character choice, 2 play, and 4,
 * which Player sets when a stage ends: level 1 to 3 starts that stage, 4 is the won game and 5 the
 * lost one.
 */
public final class Game extends Canvas implements Runnable {

    public static byte level = 1;
    /**
     * The lives a new Player starts with: two digits on the HUD until the first one goes.
     */
    public static byte lives = 10;
    /**
     * Package-visible; GameTest reads it directly.
     */
    static byte state = 0;
    private cytenia.logic.actor.Player player = null;

    public Game() {
        setFullScreenMode(true);
        state = 0;
        // Loading runs apart from this thread; state 0 polls ImageLoader.loaded on each tick.
        new cytenia.logic.ImageLoader().start();
    }

    public static final void setState(byte newState) {
        state = newState;
    }

    /**
     * About 20 updates a second; each repaint is finished before the next update.
     */
    public final void run() {
        while (true) {
            update();
            repaint();
            // Blocks until paint has run, so update never runs during a paint.
            serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the loop and, with it, the thread.
                return;
            }
        }
    }

    public final void update() {
        switch (state) {
            case 0:
                if (cytenia.logic.ImageLoader.loaded) {
                    state = 1;
                }
                break;
            case 2:
                player.update();
                cytenia.logic.actor.Boss.getInstance().update();
                cytenia.logic.actor.BulletManager.getInstance().update();
                break;
            case 4:
                // A level of 4 or 5 keeps the end screen until a key is pressed.
                if (level < 4) {
                    startStage();
                }
                break;
        }
    }

    /**
     * The same Player goes on into the stage of the current level, against the boss of that type.
     */
    private void startStage() {
        // The pool is reset first, so no shot from the last stage carries into the next one.
        cytenia.logic.actor.BulletManager.getInstance().reset();
        cytenia.logic.actor.Boss.getInstance().setType(level);
        state = 2;
    }

    protected final void keyPressed(int keyCode) {
        if (state == 1) {
            if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM3) {
                // KEY_NUM1 to KEY_NUM3 give characters 0 to 2. Each choice makes a fresh Player
                // and goes back to level 1.
                player = new cytenia.logic.actor.Player((byte) (keyCode - KEY_NUM1));
                level = 1;
                startStage();
            }
        } else if (state == 2) {
            player.onKeyPressed(keyCode);
        } else if (state == 4 && level > 3) {
            state = 1;
        }
    }

    protected final void keyRepeated(int keyCode) {
        if (state == 2) {
            player.onKeyPressed(keyCode);
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0x000030);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        if (state == 0) {
            g.drawString("Loading", 88, 90, Graphics.HCENTER | Graphics.TOP);
            g.drawRect(37, 110, 101, 10);
            // 84 frames fill 100 pixels: with 42 loaded the bar is 42 * 100 / 84 = 50 pixels wide.
            g.fillRect(38, 111, cytenia.logic.ImageLoader.loadedCount * 100 / 84, 9);
        } else if (state == 1) {
            g.drawString("Choose a ship", 88, 80, Graphics.HCENTER | Graphics.TOP);
            g.drawString("1, 2 or 3", 88, 100, Graphics.HCENTER | Graphics.TOP);
        } else {
            // Drawn in this order, so the ship lies over the shots and the shots lie over the
            // boss.
            cytenia.logic.actor.Boss.getInstance().paint(g);
            cytenia.logic.actor.BulletManager.getInstance().paint(g);
            player.paint(g);
            if (state == 4 && level > 3) {
                g.setColor(0xffffff);
                g.drawString((level == 4) ? "You win" : "Game over", 88, 90, Graphics.HCENTER | Graphics.TOP);
                g.drawString("Press a key", 88, 110, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }
}
