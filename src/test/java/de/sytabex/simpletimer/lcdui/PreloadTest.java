/*
 * Turns on preloading and starts a 59-second countdown, then checks the progress screen's label
 * and the player's state. MediaPlayer's private static player field is read by reflection.
 * Cancelling the progress screen leaves the countdown running, and discarding the media player
 * closes the player.
 */
package de.sytabex.simpletimer.lcdui;

import static org.junit.Assert.*;

import de.sytabex.util.Countdown;
import de.sytabex.util.MediaPlayer;
import de.sytabex.util.Tools;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class PreloadTest extends Phone {

    @Test
    public void startPrefetchesTheSoundAndRunsTheCountdown() throws Exception {
        press(main(), "Ton");
        await(SoundScreen.class);
        press("Ton vorladen");
        assertEquals("Der Ton wird beim Start vorgeladen.", alertText());
        await(SoundScreen.class);
        press("Zurueck");
        press(CountdownTest.setSeconds(5, 9), "Start");
        // The pause gives the start time to show the sound's label on the progress screen.
        Thread.sleep(1500);
        assertEquals("Ton: /clock.wav", ProgressScreen.getInstance().get(0).getLabel());
        Field player = MediaPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        // PREFETCHED means the sound was loaded but not started.
        assertEquals(Player.PREFETCHED, ((Player) player.get(null)).getState());
        assertTrue(Countdown.isRunning);
        // Abbrechen here leaves the countdown running, so the main screen offers Stopp.
        press(ProgressScreen.getInstance(), "Abbrechen");
        assertTrue(labels(main()).contains("Stopp"));
        // After discard the same player object reports CLOSED.
        Tools.mediaPlayer.discard();
        assertEquals(Player.CLOSED, ((Player) player.get(null)).getState());
    }
}
