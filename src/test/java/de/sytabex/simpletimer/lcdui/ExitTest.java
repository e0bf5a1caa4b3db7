/*
 * Checks that Beenden with no countdown running clears SimpleTimer.midlet and lets the
 * controller's queue thread end. The thread is read by reflection from Controller's private field
 * t before the press.
 */
package de.sytabex.simpletimer.lcdui;

import static org.junit.Assert.*;

import de.sytabex.simpletimer.midlet.SimpleTimer;
import de.sytabex.util.Controller;

import java.lang.reflect.Field;

import org.junit.Test;

public class ExitTest extends Phone {

    @Test
    public void exitWithoutCountdownDestroysTheMidlet() throws Exception {
        main();
        Field queue = Controller.class.getDeclaredField("t");
        queue.setAccessible(true);
        Thread thread = (Thread) queue.get(Controller.getInstance());
        press("Beenden");
        // Polls at most 40 times 50 ms, about two seconds, for the midlet to go.
        for (int i = 0; i < 40 && SimpleTimer.midlet != null; i++) {
            Thread.sleep(50);
        }
        assertNull(SimpleTimer.midlet);
        thread.join(2000);
        assertFalse("the controller's queue thread goes on", thread.isAlive());
    }
}
