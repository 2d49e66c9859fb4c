/*
 * Starts the game: startApp makes the canvas, shows it and runs its loop on a new thread, while
 * pause and destroy do nothing.
 */
package cytenia.skeleton;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class the phone starts: it shows the game and starts its loop.
 */
public final class GameMIDlet extends MIDlet {

    protected final void startApp() {
        Game game = new Game();
        Display.getDisplay(this).setCurrent(game);
        new Thread(game).start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
