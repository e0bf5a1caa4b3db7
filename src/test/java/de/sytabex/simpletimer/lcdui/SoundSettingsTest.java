/*
 * Opens the system sound list and checks that it has four entries. It picks entry 1, checks that
 * "/whistle.wav" is stored and that the list shows that entry again when reopened, and that the
 * content type becomes audio/x-wav.
 */
package de.sytabex.simpletimer.lcdui;

import static org.junit.Assert.*;

import de.sytabex.util.Preferences;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

public class SoundSettingsTest extends Phone {

    @Test
    public void systemSoundIsStoredAndShownAgain() throws Exception {
        main();
        press("Ton");
        await(SoundScreen.class);
        press("Auswaehlen");
        SystemSoundScreen sounds = (SystemSoundScreen) await(SystemSoundScreen.class);
        assertEquals(4, ((ChoiceGroup) sounds.get(0)).size());
        choose(sounds, 1);
        // The pause lets the choice be stored before the preference is read.
        Thread.sleep(1000);
        assertEquals("/whistle.wav", Preferences.get(Preferences.KEY_SYSTEMSOUNDFILE));
        press("OK");
        await(SoundScreen.class);
        press("Auswaehlen");
        sounds = (SystemSoundScreen) await(SystemSoundScreen.class);
        // Reopening the list preselects the stored sound.
        assertEquals(1, ((ChoiceGroup) sounds.get(0)).getSelectedIndex());
        press("OK");
        await(SoundScreen.class);
        press("Zurueck");
        main();
        assertEquals("audio/x-wav", Preferences.get(Preferences.KEY_CONTENTTYPE));
    }
}
