/*
 * Plays the countdown alarm through the MMAPI Player in one shared instance. Callers first load a
 * player from a locator or a stream, optionally with preloadMediaPlayer, which also prefetches and
 * then asks the controller for the countdown screen. They choose a mode with setMedia and call
 * start(), which blocks the calling thread until playback ends. stop() or discard(), called from
 * another thread, sets the static isStopped flag or closes the player, and the loops in playFile
 * check both to end playback.
 */
package de.sytabex.util;

import de.sytabex.simpletimer.lcdui.MainScreen;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MediaPlayer implements PlayerListener {

    /**
     * Static, so it is shared by every caller; each load replaces it.
     */
    private static Player player;
    private static MediaPlayer reference;
    private static Controller controller;
    
    /**
     * Selects the branch in start(), and values outside TONE to PLAY fall back to the tone run.
     */
    private static int media;
    /**
     * Any value of zero or less, including this default of -1, makes playFile repeat until the
     * player is stopped or closed.
     */
    private int loopCount = -1;
    /**
     * Pause in milliseconds after each start of the player.
     */
    private int pauseCount = 1000;
    /**
     * stop() and discard() set it and start() clears it; the playFile loops read it to end
     * playback.
     */
    private static boolean isStopped;

    public static boolean loading = false;

    public static final int TONE = 0x00;
    public static final int TONESEQUENCE = 0x01;
    public static final int MIDI = 0x02;
    public static final int PLAY = 0x03;

    public static synchronized MediaPlayer getInstance() {
        if (reference == null) {
            reference = new MediaPlayer();
            reference.init();
            return reference;
        }
        return reference;
    }

    private void init() {
        controller = Controller.getInstance();
    }

    public void setMedia(int media) {
        MediaPlayer.media = media;
    }

    private void playTone() {
        try {
            // Plays MIDI notes 0 to 127 in order, each for 500 ms at volume 100, after a 100 ms
            // sleep, which comes to roughly 12.8 s of sleeping alone; the loop does not check
            // isStopped.
            for (int i = 0; i < 128; i++) {
                Thread.sleep(100);
                Manager.playTone(i, 500, 100);
            }
        } catch (Exception me) {
            System.err.println(me);
        }
    }

    private void playSequence() {
    }

    private void playMIDI() {
    }

    /**
     * Blocks the calling thread. With a positive count, setLoopCount(3, 1000) starts playback
     * three times with a 1000 ms sleep after each; after stop the sleeps continue but play is
     * skipped. Otherwise it repeats until the player is closed, unrealized or stopped. With no
     * player, because loading failed, there is nothing to play.
     */
    private void playFile() {
        if (player == null) {
            return;
        }
        try {
            // Realizing a player that is already realized does nothing; a failure is only printed,
            // and playback is still attempted.
            player.realize();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        if (loopCount > 0) {
            for (int i = 1; i <= loopCount; i++) {
                if (!isStopped) {
                    play();
                }
                try {
                    Thread.sleep(pauseCount);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Besides isStopped, this loop also ends when discard() closes the player, which
            // happens whenever play() fails.
            while (player.getState() != Player.CLOSED && player.getState() != Player.UNREALIZED && !isStopped && player != null) {
                play();
                try {
                    Thread.sleep(pauseCount);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized on the same instance as discard(). If starting fails in any of the three ways
     * caught below, discard() closes the player, which also ends the endless loop in playFile.
     */
    private synchronized void play() {
        try {
            player.start();
        } catch (MediaException me) {
            discard();
            me.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
            discard();
        } catch (IllegalStateException ise) {
            discard();
            ise.printStackTrace();
        }
    }

    /**
     * pause is in milliseconds; a loop value of zero or less means repeat until stopped.
     */
    public void setLoopCount(int loop, int pause) {
        this.loopCount = loop;
        this.pauseCount = pause;
    }

    public void setVolume(int value) {
        if (player != null) {
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            // VolumeControl levels run from 0 to 100.
            volume.setLevel(value);
        }
    }

    public void loadMediaPlayer(String audioFile, String contentType) {
        try {
            // If createPlayer throws, player keeps its previous value, which is null when nothing
            // was loaded before.
            player = Manager.createPlayer(audioFile);
            player.addPlayerListener(this);
            player.realize();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public void loadMediaPlayer(InputStream is, String contentType) {
        try {
            player = Manager.createPlayer(is, contentType);
            player.addPlayerListener(this);
            player.realize();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public void preloadMediaPlayer(String audioFile, String contentType) {
        loadMediaPlayer(audioFile, contentType);
        try {
            if (player != null) {
                // Prefetching gets the player's resources ready before the alarm, so that start
                // has less to do.
                player.prefetch();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
        // The countdown screen is requested even when loading or prefetch failed, because those
        // errors are only printed and with no player there is nothing to prefetch.
        controller.delegate(MainScreen.getScreen(), "COMMAND_MAIN_COUNTDOWN");
    }

    public void preloadMediaPlayer(InputStream is, String contentType) {
        loadMediaPlayer(is, contentType);
        try {
            if (player != null) {
                player.prefetch();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
        controller.delegate(MainScreen.getScreen(), "COMMAND_MAIN_COUNTDOWN");
    }

    public void rewind() {
        if (player != null) {
            try {
                // Media time is in microseconds, so this moves playback to 1 µs, just after the
                // beginning.
                player.setMediaTime(1);
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        // Cleared first, so that a stop() from an earlier run does not suppress this one.
        isStopped = false;
        switch (media) {
            case TONE:
                playTone();
                break;
            case TONESEQUENCE:
                playSequence();
                break;
            case MIDI:
                playMIDI();
                break;
            case PLAY:
                playFile();
                break;
            default:
                playTone();
                break;
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
                // Set only when stop succeeds; after a MediaException the flag stays false and a
                // running loop carries on.
                isStopped = true;
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void discard() {
        if (player != null) {
            try {
                player.stop();
                isStopped = true;
            } catch (MediaException e) {
                e.printStackTrace();
            }
            // After close the player is CLOSED and cannot be started again; a new loadMediaPlayer
            // call is needed.
            player.deallocate();
            player.close();
        }
    }

    /**
     *  Methode für den PlayerListener, Statusänderungen des Players werden ignoriert.
     */
    public void playerUpdate(Player player, String eventType, Object eventData) {
    }
}
