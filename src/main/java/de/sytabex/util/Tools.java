/*
 * Keeps the shared helper singletons in public static fields so that other classes can reach them
 * through this class. init() fetches each one, alive() reports whether all five are set, and die()
 * only clears these references.
 */
package de.sytabex.util;

public class Tools {

    public static ImageManager imageMng;
    public static Protocols protocols;
    public static ConfigManager configMng;
    public static MessageBox messageBox;
    public static MediaPlayer mediaPlayer;

    public Tools() {
        init();
    }

    public static void init() {
        // Fetched first, because MessageBox.alert reads Tools.configMng for its command label.
        configMng = ConfigManager.getInstance();
        imageMng = ImageManager.getInstance();
        protocols = Protocols.getInstance();
        messageBox = MessageBox.getInstance();
        mediaPlayer = MediaPlayer.getInstance();
    }

    public static boolean alive() {
        if (imageMng != null && protocols != null && configMng != null && messageBox != null && mediaPlayer != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void die() {
        configMng = null;
        imageMng = null;
        protocols = null;
        messageBox = null;
        mediaPlayer = null;
    }

}
