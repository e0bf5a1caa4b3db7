/*
 * Drives the main screen's time fields and its Start, Stopp, Beenden and Hintergrund soft keys
 * through the Phone helpers. It checks the alerts, the command labels, Countdown.isRunning and the
 * lines the speaker prints. Each test waits for the main screen first and ends back on it with no
 * countdown running and the fields at 00. setSeconds is also used by other test classes to arm a
 * short countdown.
 */
package de.sytabex.simpletimer.lcdui;

import static org.junit.Assert.*;

import de.sytabex.simpletimer.midlet.SimpleTimer;
import de.sytabex.util.Countdown;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CountdownTest extends Phone {

    /** Sets the main screen's seconds field; hours and minutes stay 00. */
    static MainScreen setSeconds(int tens, int units) throws InterruptedException {
        // Items 1, 3 and 5 of the main screen are the hours, minutes and seconds Digit fields, so
        // item 5 is seconds.
        MainScreen main = main();
        type((Digit) main.get(5), tens, units);
        return main;
    }

    @Test
    public void keypadSetsClampedFields() throws Exception {
        MainScreen main = main();
        Digit hours = (Digit) main.get(1);
        Digit minutes = (Digit) main.get(3);
        Digit seconds = (Digit) main.get(5);
        // The assertions expect 7,5 in minutes to read back as 59 and 3,1 in hours as 24, the
        // upper bounds of each field.
        type(minutes, 7, 5);
        assertEquals("59", minutes.getString());
        type(hours, 3, 1);
        assertEquals("24", hours.getString());
        // One key release followed by traverseOut reads back as "40", so a lone digit fills the
        // tens place.
        seconds.keyReleased(Canvas.KEY_NUM4);
        seconds.traverseOut();
        assertEquals("40", seconds.getString());
        // The total in seconds is 86400 + 3540 + 40 = 89980.
        assertEquals(24 * 3600 + 59 * 60 + 40, main.getTime());
        // Zeroing all three fields leaves the main screen at time 0 for the next test.
        type(hours, 0, 0);
        type(minutes, 0, 0);
        type(seconds, 0, 0);
    }

    @Test
    public void alarmPlaysTheChosenSoundUntilStopped() throws Exception {
        // The expected speaker line carries this byte count and the name "stream", because a
        // player built from an InputStream is named that way.
        int size = getClass().getResourceAsStream("/clock.wav").available();
        press(setSeconds(0, 2), "Start");
        Thread.sleep(600);
        assertTrue(labels(main()).contains("Stopp"));
        assertFalse(labels(main()).contains("Start"));
        assertEquals("Die Zeit ist abgelaufen!", alertText());
        assertTrue(labels(current()).contains("Stopp"));
        String sound = "Speaker: stream, " + size + " bytes, audio/x-wav, volume 80";
        // Two identical lines joined by a newline show that the sound played again after its first
        // end.
        awaitSound(sound + "\n" + sound);
        press("Stopp");
        MainScreen main = main();
        assertTrue(labels(main).contains("Start"));
        assertFalse(Countdown.isRunning);
        // Waiting lets any play already under way finish, so the count taken next must not grow
        // during the following 1.5 s.
        Thread.sleep(1200);
        int played = plays();
        Thread.sleep(1500);
        assertEquals(played, plays());
    }

    @Test
    public void stopEndsARunningCountdown() throws Exception {
        press(setSeconds(1, 0), "Start");
        assertEquals("Der Timer wurde gestartet.", alertText());
        press(main(), "Stopp");
        assertEquals("Der Timer wurde gestoppt.", alertText());
        assertFalse(Countdown.isRunning);
        assertTrue(labels(main()).contains("Start"));
    }

    @Test
    public void exitDuringCountdownKeepsTheMidlet() throws Exception {
        // 59 seconds leaves time for the exit checks before the countdown expires.
        press(setSeconds(5, 9), "Start");
        alertText();
        press(main(), "Beenden");
        assertEquals("Der Timer laeuft noch. Bitte erst stoppen oder den Hintergrund einschalten.", alertText());
        press(main(), "Hintergrund");
        alertText();
        // With background on, Beenden keeps SimpleTimer.midlet set and the countdown running.
        press(main(), "Beenden");
        Thread.sleep(1500);
        assertNotNull(SimpleTimer.midlet);
        assertTrue(Countdown.isRunning);
        // Stopping and pressing Hintergrund again restores the state the class started in.
        press(main(), "Stopp");
        alertText();
        press(main(), "Hintergrund");
        alertText();
        main();
    }
}
