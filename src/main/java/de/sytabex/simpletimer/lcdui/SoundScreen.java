/*
 * Lets the user choose between the built-in system sounds and an own sound, and reports both
 * selection changes and explicit commands to the Controller. getInstance creates one instance
 * lazily and re-applies the KEY_USERSOUND preference to the exclusive choice group on every call,
 * so the screen reflects changes made elsewhere. Selecting an entry sends COMMAND_SOUND_SYSTEM or
 * COMMAND_SOUND_USER at once. The choose command opens the follow-up screen for the entry
 * currently selected.
 */
package de.sytabex.simpletimer.lcdui;

import de.sytabex.util.Controller;
import de.sytabex.util.Preferences;
import de.sytabex.util.Tools;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class SoundScreen extends Form implements ItemStateListener,
                                                 CommandListener {

    private static SoundScreen soundScreen;
    private Controller controller;
    private ChoiceGroup soundChoiceGroup;
    private Command backCommand;
    private Command chooseCommand;
    private Command preloadSoundCommand;




    /**
     * Synchronized so that two threads cannot both see null and build separate instances; every
     * call, whether new or cached, ends in setChoiceGroup.
     */
    public static synchronized SoundScreen getInstance() {
        if(soundScreen == null) {
            soundScreen = new SoundScreen();
            soundScreen.init();
            soundScreen.setChoiceGroup();
            return soundScreen;
        } else {
            soundScreen.setChoiceGroup();
            return soundScreen;
        }
    }

    private SoundScreen() {
        super(Tools.configMng.getStringFor("screen_title_sound"));
    }

    private void init() {
        getController();
        initItems();
        initCommands();
        addItems();
        addCommands();
        setListeners();
        soundScreen = this;
    }

    private void getController() {
        controller = Controller.getInstance();
    }

    private void initItems() {
        // Other code relies on this entry order: index 0 is the system sound and index 1 is the
        // own sound.
        soundChoiceGroup = new ChoiceGroup("", Choice.EXCLUSIVE);
        soundChoiceGroup.append(Tools.configMng.getStringFor("item_text_system"), null);
        soundChoiceGroup.append(Tools.configMng.getStringFor("item_text_own"), null);
    }

    private void initCommands() {
        backCommand = new Command(Tools.configMng.getStringFor("command_back"),
                                  Command.EXIT, 0);
        chooseCommand = new Command(Tools.configMng.getStringFor("command_choose"),
                                    Command.SCREEN, 2);
        preloadSoundCommand = new Command(Tools.configMng.getStringFor("command_preloadsound"),
                                          Command.SCREEN, 3);
    }

    private void addItems() {
        this.append(soundChoiceGroup);
    }

    private void addCommands() {
        this.addCommand(backCommand);
        this.addCommand(chooseCommand);
        this.addCommand(preloadSoundCommand);
    }

    private void setListeners() {
        this.setItemStateListener(this);
        this.setCommandListener(this);
    }

    public static SoundScreen getScreen() {
        return getInstance();
    }

    public static void reset() {
        soundScreen = null;
    }

    /**
     * KEY_USERSOUND must be non-null, because its value is dereferenced directly. An EXCLUSIVE
     * group ignores a false selection, so only the true call takes effect: "TRUE" selects index 1,
     * and any other value selects index 0.
     */
    public void setChoiceGroup() {
        soundChoiceGroup.setSelectedIndex(0, !Preferences.get("KEY_USERSOUND").equalsIgnoreCase("true"));
        soundChoiceGroup.setSelectedIndex(1, Preferences.get("KEY_USERSOUND").equalsIgnoreCase("true"));
    }


    /**
     * Fires when the user changes the group; the selected index decides which action string is
     * sent.
     */
    public void itemStateChanged(Item item) {
        if(item == soundChoiceGroup) {
            if(soundChoiceGroup.getSelectedIndex() == 0) {
                controller.delegate(this, "COMMAND_SOUND_SYSTEM");
            } else {
                controller.delegate(this, "COMMAND_SOUND_USER");
            }
        }
    }

    public void commandAction(Command c, Displayable d) {
        if(c == backCommand) {
            controller.delegate(this, "COMMAND_SOUND_BACK");
        }
        // The follow-up depends on the entry selected when the command is pressed, not on the
        // stored preference.
        if(c == chooseCommand) {
            if(soundChoiceGroup.getSelectedIndex() == 0) {
                controller.delegate(this, "COMMAND_SOUND_SYSTEMSOUND");
            } else {
                controller.delegate(this, "COMMAND_SOUND_OWNSOUND");
            }
        }
        if(c == preloadSoundCommand) {
            controller.delegate(this, "COMMAND_SOUND_PRELOADSOUND");
        }
    }


}
