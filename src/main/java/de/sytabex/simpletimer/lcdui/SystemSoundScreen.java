/*
 * Offers four built-in alarm sounds in an exclusive choice group and tells the Controller about
 * each new selection and about the OK command. getInstance builds one shared instance on first use
 * and, on every call, re-selects the entry that matches the KEY_SYSTEMSOUNDFILE preference. The
 * choice order ties each entry to a resource name in setChoiceGroup and to a numbered action
 * string in itemStateChanged, so all three must stay in the same order.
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

public class SystemSoundScreen extends Form implements ItemStateListener,
                                                       CommandListener {

    /**
     * Cached instance; reset sets it to null so the next getInstance constructs and initialises a
     * new screen.
     */
    private static SystemSoundScreen soundScreen;
    private Controller controller;
    private ChoiceGroup soundChoiceGroup;
    private Command okCommand;



    public static synchronized SystemSoundScreen getInstance() {
        if(soundScreen == null) {
            soundScreen = new SystemSoundScreen();
            soundScreen.init();
            soundScreen.setChoiceGroup();
            return soundScreen;
        } else {
            soundScreen.setChoiceGroup();
            return soundScreen;
        }
    }

    private SystemSoundScreen() {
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

    /**
     * The order of appending fixes the indices 0 to 3 that setChoiceGroup and itemStateChanged
     * use.
     */
    private void initItems() {
        soundChoiceGroup = new ChoiceGroup("", Choice.EXCLUSIVE);
        soundChoiceGroup.append(Tools.configMng.getStringFor("item_text_alarm_clock"), null);
        soundChoiceGroup.append(Tools.configMng.getStringFor("item_text_alarm_whistle"), null);
        soundChoiceGroup.append(Tools.configMng.getStringFor("item_text_alarm_spaceship"), null);
        soundChoiceGroup.append(Tools.configMng.getStringFor("item_text_alarm_navy"), null);
    }

    private void initCommands() {
        okCommand = new Command(Tools.configMng.getStringFor("command_ok"), Command.OK,
                                  0);
    }

    private void addItems() {
        this.append(soundChoiceGroup);
    }

    private void addCommands() {
        this.addCommand(okCommand);
    }

    private void setListeners() {
        this.setItemStateListener(this);
        this.setCommandListener(this);
    }

    public static SystemSoundScreen getScreen() {
        return getInstance();
    }

    public static void reset() {
        soundScreen = null;
    }

    /**
     * KEY_SYSTEMSOUNDFILE must be non-null. The comparisons ignore case, so "/Navy.wav" still
     * selects index 3. An EXCLUSIVE group ignores the false calls, so a value that matches none of
     * the four leaves the current selection unchanged.
     */
    public void setChoiceGroup() {
        soundChoiceGroup.setSelectedIndex(0, Preferences.get("KEY_SYSTEMSOUNDFILE").equalsIgnoreCase("/clock.wav"));
        soundChoiceGroup.setSelectedIndex(1, Preferences.get("KEY_SYSTEMSOUNDFILE").equalsIgnoreCase("/whistle.wav"));
        soundChoiceGroup.setSelectedIndex(2, Preferences.get("KEY_SYSTEMSOUNDFILE").equalsIgnoreCase("/spaceship.wav"));
        soundChoiceGroup.setSelectedIndex(3, Preferences.get("KEY_SYSTEMSOUNDFILE").equalsIgnoreCase("/navy.wav"));
    }


    /**
     * The action suffix is the index plus one; for example, selecting the third entry (index 2)
     * sends COMMAND_SOUND_SYSTEM_3. getSelectedIndex returns a single index, so at most one branch
     * runs.
     */
    public void itemStateChanged(Item item) {
        if(item == soundChoiceGroup) {
            if(soundChoiceGroup.getSelectedIndex() == 0) {
                controller.delegate(this, "COMMAND_SOUND_SYSTEM_1");
            } 
            if (soundChoiceGroup.getSelectedIndex() == 1) {
                controller.delegate(this, "COMMAND_SOUND_SYSTEM_2");
            }
            if (soundChoiceGroup.getSelectedIndex() == 2) {
                controller.delegate (this, "COMMAND_SOUND_SYSTEM_3");
            }
            if (soundChoiceGroup.getSelectedIndex() == 3) {
                controller.delegate(this, "COMMAND_SOUND_SYSTEM_4");
            }
        }
    }

    /**
     * OK carries no selection; the chosen entry was already reported when it changed.
     */
    public void commandAction(Command c, Displayable d) {
        if(c == okCommand) {
            controller.delegate(this, "COMMAND_SYSTEMSOUND_OK");
        }
    }


}
