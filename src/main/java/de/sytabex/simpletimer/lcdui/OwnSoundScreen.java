/*
 * Shows where the user's own alarm sound is stored and which file it is, and passes the screen's
 * three commands to the shared Controller as action strings. getInstance builds one instance
 * lazily and runs init once, which sets up the Controller, commands and listener and fills the
 * form from Preferences. updateSoundForm rebuilds the two items from KEY_AUDIOFILEPATH and
 * KEY_AUDIOFILENAME, so it must be called again after those preferences change. reset drops the
 * instance, and the next getInstance builds a new one.
 */
package de.sytabex.simpletimer.lcdui;

import de.sytabex.util.Controller;
import de.sytabex.util.Preferences;
import de.sytabex.util.Tools;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class OwnSoundScreen extends Form implements CommandListener {

    /**
     * Cached instance shared by getInstance, getScreen and reset; null means the next getInstance
     * constructs and initialises a fresh screen.
     */
    private static OwnSoundScreen ownSoundScreen;
    private Controller controller;
    private Command okCommand;
    private Command simCommand;
    private Command cardCommand;

    public static synchronized OwnSoundScreen getInstance() {
        if(ownSoundScreen == null) {
            ownSoundScreen = new OwnSoundScreen();
            ownSoundScreen.init();
            return ownSoundScreen;
        } else {
            return ownSoundScreen;
        }
    }

    private OwnSoundScreen() {
        super(Tools.configMng.getStringFor("screen_title_sound"));
    }

    /**
     * The order matters: the commands must exist before addCommands adds them, and controller must
     * be set before any command can reach commandAction.
     */
    private void init() {
        getController();
        initCommands();
        addCommands();
        setListeners();
        updateSoundForm();
        ownSoundScreen = this;
    }


    private void getController() {
        controller = Controller.getInstance();
    }

    /**
     * Lower priority numbers mark more important commands, so OK (0) ranks ahead of the SIM (1)
     * and card (2) choices.
     */
    private void initCommands() {
        okCommand = new Command(Tools.configMng.getStringFor("command_ok"),
                Command.OK, 0);
        simCommand = new Command(Tools.configMng.getStringFor("command_sim"),
                Command.SCREEN, 1);
        cardCommand = new Command(Tools.configMng.getStringFor("command_card"),
                Command.SCREEN, 2);
    }

    private void addCommands() {
        this.addCommand(okCommand);
        this.addCommand(simCommand);
        this.addCommand(cardCommand);
    }

    private void setListeners() {
        this.setCommandListener(this);
    }

    public static OwnSoundScreen getScreen() {
        return getInstance();
    }

    public static void reset() {
        ownSoundScreen = null;
    }

    public void updateSoundForm() {
        
        // Old items are cleared first so that repeated calls leave exactly two items instead of
        // appending more.
        this.deleteAll();
        StringItem loc;
        StringItem file;

        // A missing path and an empty path both count as no file chosen; the path is dereferenced
        // only in the else branch, where it is known to be non-null.
        if("".equals(Preferences.get("KEY_AUDIOFILEPATH"))
                                        || Preferences.get("KEY_AUDIOFILEPATH") == null) {
 
            loc = new StringItem(Tools.configMng.getStringFor("item_title_location"),
                                        Tools.configMng.getStringFor("item_text_unknown"));
            file = new StringItem(Tools.configMng.getStringFor("item_title_file"),
                                        Tools.configMng.getStringFor("item_text_nofile"));

        } else {

            String l = Preferences.get("KEY_AUDIOFILEPATH");

            // paths ending in these folders are treated as phone/SIM storage
            if(l.endsWith("Sounds/") || l.endsWith("Digital/") ||
                                        l.endsWith("Simple/")) {
                // For example, a path ending in "Sounds/" gets the SIM-card text, while one ending
                // in "music/" falls through to the memory-card text; the match is case-sensitive
                // and needs the trailing slash.
                loc = new StringItem(Tools.configMng.getStringFor("item_title_location"),
                                        Tools.configMng.getStringFor("item_text_simcard"));
            } else {
                loc = new StringItem(Tools.configMng.getStringFor("item_title_location"),
                                        Tools.configMng.getStringFor("item_text_memorycard"));
            }
            file = new StringItem(Tools.configMng.getStringFor("item_title_file"),
                                        Preferences.get("KEY_AUDIOFILENAME"));
        }
        this.append(loc);
        this.append(file);
    }



    /**
     * Each command is matched by identity against the instances made in initCommands and sent on
     * as its own action string; the Controller decides what happens next.
     */
    public void commandAction(Command c, Displayable d) {
        if(c == okCommand) {
            controller.delegate(this, "COMMAND_OWNSOUND_OK");
        }
        if(c == simCommand) {
            controller.delegate(this, "COMMAND_OWNSOUND_SIM");
        }
        if(c == cardCommand) {
            controller.delegate(this, "COMMAND_OWNSOUND_CARD");
        }
    }

}
