package de.sytabex.simpletimer.lcdui;

import static org.junit.Assert.*;

import de.sytabex.simpletimer.midlet.SimpleTimer;

import org.junit.Test;

public class ExitTest extends Phone {

    @Test
    public void exitWithoutCountdownDestroysTheMidlet() throws Exception {
        main();
        press("Beenden");
        for (int i = 0; i < 40 && SimpleTimer.midlet != null; i++) {
            Thread.sleep(50);
        }
        assertNull(SimpleTimer.midlet);
    }
}
