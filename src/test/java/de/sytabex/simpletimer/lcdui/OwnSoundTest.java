/*
 * Plants files for the emulator's file system, then chooses an own sound through the file browser.
 * It checks the warnings for no file and for an unsupported type, and the stored locator and
 * content type. It also runs two 2-second countdowns with preload, one while the chosen file is
 * renamed away.
 */
package de.sytabex.simpletimer.lcdui;

import static org.junit.Assert.*;

import de.sytabex.util.Preferences;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class OwnSoundTest extends Phone {

    static {
        // A static initializer runs when the class loads, before Phone's @BeforeClass starts the
        // emulator, so user.home already points at the temporary home. Its
        // .microemulator/filesystem/e folder appears as the root "e/".
        try {
            File home = Files.createTempDirectory("simpletimer").toFile();
            File card = new File(home, ".microemulator/filesystem/e");
            card.mkdirs();
            Files.write(new File(card, "alarm.wav").toPath(), new byte[1234]);
            Files.write(new File(card, "notes.txt").toPath(), new byte[12]);
            System.setProperty("user.home", home.getPath());
        } catch (Exception e) {
            // Wrapping the failure aborts class loading, so no test runs against a half-built
            // folder.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Picks an entry of the file browser and waits for the controller to act on it. */
    static void open(String entry) throws InterruptedException {
        List files = (List) await(FileScreen.class);
        // Entries are matched exactly: folders end in "/", and ".." goes up a level.
        for (int i = 0; i < files.size(); i++) {
            if (files.getString(i).equals(entry)) {
                files.setSelectedIndex(i, true);
                press("Auswaehlen");
                // The pause lets the controller open the folder or take the file before the next
                // screen is awaited.
                Thread.sleep(1000);
                return;
            }
        }
        fail("no " + entry + " in " + files.getTitle());
    }

    static String text(OwnSoundScreen screen, int item) {
        return ((StringItem) screen.get(item)).getText();
    }

    @Test
    public void ownFileIsChosenInTheBrowserAndPlayed() throws Exception {
        press(main(), "Ton");
        // Entry 1 of the sound screen selects the own sound; with no file chosen yet, Zurueck and
        // OK both warn.
        choose((SoundScreen) await(SoundScreen.class), 1);
        Thread.sleep(1000);
        press("Zurueck");
        assertEquals("Es wurde keine eigene Tondatei gewaehlt.", alertText());
        await(SoundScreen.class);
        press("Auswaehlen");
        OwnSoundScreen own = (OwnSoundScreen) await(OwnSoundScreen.class);
        assertEquals("keine Datei", text(own, 1));
        press("OK");
        assertEquals("Es wurde keine eigene Tondatei gewaehlt.", alertText());
        await(SoundScreen.class);
        press("Auswaehlen");
        await(OwnSoundScreen.class);
        press("Speicherkarte");
        // At the top level the browser title ends with "[Roots]", and ".." from "e/" returns
        // there.
        assertTrue(((FileScreen) await(FileScreen.class)).getTitle().endsWith("[Roots]"));
        open("e/");
        open("..");
        assertTrue(current().getTitle().endsWith("[Roots]"));
        press("Abbrechen");
        await(OwnSoundScreen.class);
        press("Telefon");
        open("e/");
        // A .txt file is refused with an alert and the own-sound screen comes back.
        open("notes.txt");
        assertEquals("Dieser Dateityp wird nicht unterstuetzt.", alertText());
        await(OwnSoundScreen.class);
        press("Speicherkarte");
        open("e/");
        open("alarm.wav");
        own = (OwnSoundScreen) await(OwnSoundScreen.class);
        assertEquals("file:///e/alarm.wav", Preferences.get(Preferences.KEY_OWNSOUNDFILE));
        assertEquals("alarm.wav", text(own, 1));
        assertEquals("Speicherkarte", text(own, 0));
        press("OK");
        await(SoundScreen.class);
        press("Zurueck");
        // The content type is stored as audio/x-wav for the .wav file.
        assertEquals("audio/x-wav", Preferences.get(Preferences.KEY_CONTENTTYPE));
        // With preload on, a chosen file that is gone by Start still lets the countdown run.
        press(main(), "Ton");
        await(SoundScreen.class);
        press("Ton vorladen");
        alertText();
        File sound = new File(System.getProperty("user.home"), ".microemulator/filesystem/e/alarm.wav");
        File away = new File(sound.getPath() + ".away");
        assertTrue(sound.renameTo(away));
        press(await(SoundScreen.class), "Zurueck");
        // setSeconds(0, 2) arms two seconds, so the alert arrives without the file being present.
        press(CountdownTest.setSeconds(0, 2), "Start");
        assertEquals("Die Zeit ist abgelaufen!", alertText());
        press("Stopp");
        assertTrue(away.renameTo(sound));
        // Ton vorladen is pressed a second time before the next run, once the file is back in
        // place.
        press(main(), "Ton");
        await(SoundScreen.class);
        press("Ton vorladen");
        alertText();
        press(await(SoundScreen.class), "Zurueck");
        press(CountdownTest.setSeconds(0, 2), "Start");
        assertEquals("Die Zeit ist abgelaufen!", alertText());
        // This line names the locator and the 1234 bytes written by the static block.
        awaitSound("Speaker: file:///e/alarm.wav, 1234 bytes, audio/x-wav, volume 80");
        press("Stopp");
        main();
    }
}
