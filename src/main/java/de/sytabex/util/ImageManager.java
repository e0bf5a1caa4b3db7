/*
 * Loads three icons from bundled resources once, in a lazily created singleton, and returns them
 * by integer code. An icon that fails to load stays null, so callers must handle a null image.
 */
package de.sytabex.util;

import javax.microedition.lcdui.Image;

public class ImageManager {

    private static ImageManager imageMng     = null; 
    private Image               rootImage    = null;
    private Image               folderImage  = null;
    private Image               fileImage    = null;

    public static final int     ROOT_IMAGE   = 0x00;
    public static final int     FOLDER_IMAGE = 0x01;
    public static final int     FILE_IMAGE   = 0x02;

    private ImageManager() {
    }

    public static synchronized ImageManager getInstance() {
        if (imageMng == null) {
            imageMng = new ImageManager();
            // Runs once, inside the synchronized getInstance, so the icons are loaded only when
            // the first instance is created.
            imageMng.init();
            return imageMng;
        }
        return imageMng;
    }

    private void init() {
        rootImage   = createImage("/de/sytabex/media/icons/root.png");
        folderImage = createImage("/de/sytabex/media/icons/folder.png");
        fileImage   = createImage("/de/sytabex/media/icons/file.png");
    }

    private Image createImage(String file) {
        Image image = null;
        try {
            // Any exception here, such as a missing resource, is swallowed and leaves image null.
            image   = Image.createImage(file);
        } catch (Exception ex) {
            // Bild bleibt null, wenn es nicht geladen werden kann
        }
        return image;
    }

    public Image getImage(int imageCode) {
        switch (imageCode) {
            case ROOT_IMAGE:
                return rootImage;
            case FOLDER_IMAGE:
                return folderImage;
            case FILE_IMAGE:
                return fileImage;
            // An unknown code, such as 3, returns null, the same result as an icon that failed to
            // load.
            default:
                return null;
        }
    }

}
