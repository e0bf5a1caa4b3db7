package de.sytabex.simpletimer.lcdui;

import static org.junit.Assert.assertTrue;

import de.sytabex.simpletimer.midlet.SimpleTimer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemStateListener;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Drives SimpleTimer in MicroEmulator's in-process Headless emulator, as a user presses soft keys.
 * Each test class runs in its own JVM (surefire reuseForks=false), so each class starts a fresh
 * phone; its tests begin and end on the main screen with no countdown running.
 */
public abstract class Phone {

    /** What the stand-in speaker printed, while it still goes to the console. */
    static final ByteArrayOutputStream speaker = new ByteArrayOutputStream();

    static {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                speaker.write(b);
                console.write(b);
            }
        }, true));
    }

    @BeforeClass
    public static void start() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem", "de.sytabex.simpletimer.midlet.SimpleTimer"});
    }

    static Displayable current() {
        return Display.getDisplay(SimpleTimer.midlet).getCurrent();
    }

    /** The labels of the current screen's commands. */
    static Vector labels(Displayable screen) {
        Vector labels = new Vector();
        for (Object c : commands(screen)) {
            labels.addElement(((Command) c).getLabel());
        }
        return labels;
    }

    /** Presses the soft key with this label on the current screen. */
    static void press(String label) {
        press(current(), label);
    }

    static void press(Displayable screen, String label) {
        for (Object c : commands(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                listener(screen).commandAction((Command) c, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen.getTitle() + ": " + labels(screen));
    }

    /** How many sounds the speaker has played. */
    static int plays() {
        return speaker.toString().split("Speaker: ").length - 1;
    }

    /** Selects an entry of the screen's choice group as a user does. */
    static void choose(Form screen, int index) {
        ChoiceGroup group = (ChoiceGroup) screen.get(0);
        group.setSelectedIndex(index, true);
        ((ItemStateListener) screen).itemStateChanged(group);
    }

    /** Types two digits into a time field, as a phone delivers key releases to it. */
    static void type(Digit field, int tens, int units) {
        field.keyReleased(Canvas.KEY_NUM0 + tens);
        field.keyReleased(Canvas.KEY_NUM0 + units);
    }

    /** Waits up to ten seconds for the speaker to print this. */
    static void awaitSound(String line) throws InterruptedException {
        for (int i = 0; i < 200 && speaker.toString().indexOf(line) < 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("speaker printed no " + line, speaker.toString().indexOf(line) >= 0);
    }

    /** Waits up to ten seconds for a screen of this class and returns it. */
    static Displayable await(Class type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable screen = current();
            if (type.isInstance(screen)) {
                return screen;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + ", but " + current());
    }

    /** Waits for an alert and returns its text. */
    static String alertText() throws InterruptedException {
        return ((Alert) await(Alert.class)).getString();
    }

    /** Waits for the alert to time out and the main screen to come back. */
    static MainScreen main() throws InterruptedException {
        return (MainScreen) await(MainScreen.class);
    }

    private static Vector commands(Displayable screen) {
        return (Vector) call(screen, "getCommands");
    }

    private static javax.microedition.lcdui.CommandListener listener(Displayable screen) {
        return (javax.microedition.lcdui.CommandListener) call(screen, "getCommandListener");
    }

    private static Object call(Displayable screen, String name) {
        try {
            Method m = Displayable.class.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(screen);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
