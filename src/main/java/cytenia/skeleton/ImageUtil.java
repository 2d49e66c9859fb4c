/*
 * Loads a PNG image from the resources and turns a failed load into an unchecked error.
 */
package cytenia.skeleton;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Loads the resource name + ".png": callers pass names such as "/boss10".
     */
    public static final Image loadImage(String name) {
        try {
            // The suffix is added here, so the names passed in carry no extension.
            return Image.createImage(name + ".png");
        } catch (IOException e) {
            // A missing image is a broken build, so it stops the game with the name it lacked.
            throw new RuntimeException(name + ".png: " + e.getMessage());
        }
    }
}
