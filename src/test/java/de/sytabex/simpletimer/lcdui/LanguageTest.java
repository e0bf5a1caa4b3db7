/*
 * Walks the sound screens once in German, then picks the first entry on the language screen. It
 * checks the stored preference "en", the config string for command_back and the confirmation
 * alert. It then checks the English labels on the main, sound, system sound and language screens.
 */
package de.sytabex.simpletimer.lcdui;

import static org.junit.Assert.*;

import de.sytabex.util.Preferences;
import de.sytabex.util.Tools;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

public class LanguageTest extends Phone {

    @Test
    public void englishRebuildsEveryScreen() throws Exception {
        // The screens are opened in German first, so the English labels checked later are on
        // screens that were already shown.
        main();
        press("Ton");
        await(SoundScreen.class);
        press("Auswaehlen");
        await(SystemSoundScreen.class);
        press("OK");
        await(SoundScreen.class);
        press("Zurueck");
        main();
        press("Sprache");
        LanguageScreen language = (LanguageScreen) await(LanguageScreen.class);
        choose(language, 0);
        // The pause lets the choice be acted on before the preference and the config string are
        // read.
        Thread.sleep(1000);
        assertEquals("en", Preferences.get(Preferences.KEY_LANGUAGE));
        assertEquals("Back", Tools.configMng.getStringFor("command_back"));
        press("OK");
        assertEquals("The language is now English.", alertText());
        MainScreen main = main();
        assertTrue(labels(main).contains("Sound"));
        assertTrue(labels(main).contains("Exit"));
        press("Sound");
        await(SoundScreen.class);
        press("Choose");
        SystemSoundScreen sounds = (SystemSoundScreen) await(SystemSoundScreen.class);
        // The first entry of the system sound list reads "Clock" in English.
        assertEquals("Clock", ((ChoiceGroup) sounds.get(0)).getString(0));
        press("OK");
        await(SoundScreen.class);
        press("Back");
        main();
        press("Language");
        await(LanguageScreen.class);
        press("Back");
        main();
    }
}
