package cytenia.logic;

import javax.microedition.lcdui.Image;

public final class ImageLoader extends Thread {

    public static Image bombImage = null;
    public static Image[] frameImages = null;
    public static int loadedCount = 0;
    public static boolean loaded = false;

    public final void run() {
        loadAssets();
    }

    public final void loadAssets() {
        frameImages = new Image[84];

        for (int i = 0; i < 84; i++) {
            frameImages[loadedCount] = cytenia.skeleton.ImageUtil.loadImage("/" + i);
            loadedCount++;
        }

        bombImage = cytenia.skeleton.ImageUtil.loadImage("/bbb");
        // Set only after all 84 frames and the bomb image are assigned; loadedCount reports
        // progress during loading.
        loaded = true;
    }
}
