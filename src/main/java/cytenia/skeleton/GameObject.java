/*
 * Declares what every actor gives the loop: drawing, a per-tick update, handling of its defeat,
 * and key presses and releases.
 */
package cytenia.skeleton;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the actors that the game loop updates and paints.
 */
public abstract class GameObject {

    public abstract void paint(Graphics g);

    public abstract void update();

    public abstract void onDefeat();

    protected abstract void onKeyPressed(int keyState);

    protected abstract void onKeyReleased(int keyState);
}
