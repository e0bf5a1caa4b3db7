/*
 * Checks the fresh main screen: its title, a time of 0 and a Start command without Stopp. It also
 * checks the error for Start with no time set, the Hintergrund toggle as stored in Preferences,
 * and that the help text is shown with line breaks.
 */
package de.sytabex.simpletimer.lcdui;

import static org.junit.Assert.*;

import de.sytabex.util.Preferences;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MainScreenTest extends Phone {

    @Test
    public void startShowsTheGermanMainScreenWithStart() throws Exception {
        MainScreen main = main();
        assertEquals("Timer", main.getTitle());
        assertEquals(0, main.getTime());
        assertTrue(labels(main).contains("Start"));
        assertFalse(labels(main).contains("Stopp"));
    }

    @Test
    public void startWithoutTimeGivesTheNotSetError() throws Exception {
        main();
        // With all fields at 00, Start gives an alert titled "Fehler" instead of starting.
        press("Start");
        assertEquals("Es ist keine Zeit eingestellt.", alertText());
        assertEquals("Fehler", current().getTitle());
    }

    @Test
    public void backgroundTogglesOnThenOff() throws Exception {
        main();
        // Each press flips KEY_BACKGROUND, stored as the strings "true" and "false"; main() waits
        // for the alert to give way between the presses.
        press("Hintergrund");
        assertEquals("Der Timer laeuft nach Beenden im Hintergrund weiter.", alertText());
        assertEquals("true", Preferences.get(Preferences.KEY_BACKGROUND));
        main();
        press("Hintergrund");
        assertEquals("Der Timer laeuft nicht mehr im Hintergrund.", alertText());
        assertEquals("false", Preferences.get(Preferences.KEY_BACKGROUND));
    }

    @Test
    public void helpShowsLineBreaksAndGoesBack() throws Exception {
        main();
        press("Hilfe");
        HelpScreen help = (HelpScreen) await(HelpScreen.class);
        String text = ((StringItem) help.get(0)).getText();
        // The text must hold a newline after its first character and no '%' at all.
        assertTrue(text.indexOf('\n') > 0);
        assertEquals(-1, text.indexOf('%'));
        press("Zurueck");
        main();
    }
}
