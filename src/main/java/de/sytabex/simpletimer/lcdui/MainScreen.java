/*
 * Shows the timer's singleton main Form: three Digit fields for hours, minutes and seconds joined
 * by " : " labels, plus the screen's menu commands. getTime combines the fields into a total
 * number of seconds. Only one of start and stop is on the screen at a time; updateCommandList
 * chooses it from the shared Countdown.isRunning flag. Every command is forwarded to the
 * Controller as a named string.
 */
package de.sytabex.simpletimer.lcdui;

import de.sytabex.util.Controller;
import de.sytabex.util.Countdown;
import de.sytabex.util.Tools;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public class MainScreen extends Form implements CommandListener {
    private Digit textBoxTimerDigitsHours;
    private Digit textBoxTimerDigitsMinutes;
    private Digit textBoxTimerDigitsSeconds;

    private Command exitCommand;
    private Command startCommand;
    private Command stopCommand;
    private Command soundCommand;
    private Command backgroundCommand;
    private Command languageCommand;
    private Command helpCommand;

    private Controller controller;

    private static MainScreen mainScreen;

    public static synchronized MainScreen getInstance() {
        if (mainScreen == null) {
            mainScreen = new MainScreen();
            mainScreen.init();
            return mainScreen;
        } else {
            return mainScreen;
        }
    }

    private MainScreen() {
        super(Tools.configMng.getStringFor("screen_title_main"));
    }

    /**
     * addCommands must run before updateCommandList: it adds both start and stop, and
     * updateCommandList then removes the one that does not fit the timer state.
     */
    private void init() {
        getController();
        initItems();
        initCommands();
        addItems();
        addCommands();
        updateCommandList();
        setListeners();
        // getInstance already assigns this field before init() runs, so this repeats the
        // value.
        mainScreen = this;
    }

    private void getController() {
        controller = Controller.getInstance();
    }

    private void initItems() {
        textBoxTimerDigitsHours = new Digit(Digit.HOUR);
        // The hours field starts a new line and the seconds field ends it, so the three fields and
        // both separators form one centred row.
        textBoxTimerDigitsHours.setLayout(Item.LAYOUT_2 |
                Item.LAYOUT_NEWLINE_BEFORE |
                Item.LAYOUT_CENTER);

        textBoxTimerDigitsMinutes = new Digit(Digit.MINUTES);
        textBoxTimerDigitsMinutes.setLayout(Item.LAYOUT_2 |
                Item.LAYOUT_CENTER);

        // Seconds reuse the MINUTES kind, so they are clamped to 59 like minutes.
        textBoxTimerDigitsSeconds = new Digit(Digit.MINUTES);
        textBoxTimerDigitsSeconds.setLayout(Item.LAYOUT_2 |
                Item.LAYOUT_NEWLINE_AFTER |
                Item.LAYOUT_CENTER);
    }

    private void initCommands() {
        exitCommand = new Command(Tools.configMng.getStringFor("command_exit"), Command.EXIT, 0);
        startCommand = new Command(Tools.configMng.getStringFor("command_starttimer"), Command.OK, 1);
        stopCommand = new Command(Tools.configMng.getStringFor("command_stoptimer"), Command.OK, 1);
        soundCommand = new Command(Tools.configMng.getStringFor("command_sound"), Command.SCREEN, 2);
        backgroundCommand = new Command(Tools.configMng.getStringFor("command_background"), Command.SCREEN, 3);
        languageCommand = new Command(Tools.configMng.getStringFor("command_language"), Command.SCREEN, 4);
        helpCommand = new Command(Tools.configMng.getStringFor("command_help"), Command.HELP, 5);
    }

    private void addItems() {
        // Leading blank lines push the time row down the screen.
        this.append(" \n\n\n\n");
        this.append(textBoxTimerDigitsHours);
        StringItem si1 = new StringItem("", " : ");
        si1.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER);
        StringItem si2 = new StringItem("", " : ");
        si2.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER);
        this.append(si1);
        this.append(textBoxTimerDigitsMinutes);
        this.append(si2);
        this.append(textBoxTimerDigitsSeconds);
    }

    private void addCommands() {
        this.addCommand(exitCommand);
        this.addCommand(startCommand);
        this.addCommand(stopCommand);
        this.addCommand(soundCommand);
        this.addCommand(backgroundCommand);
        this.addCommand(languageCommand);
        this.addCommand(helpCommand);
    }

    private void setListeners() {
        this.setCommandListener(this);
    }

    public static MainScreen getScreen() {
        return MainScreen.getInstance();
    }

    public static void reset() {
        mainScreen = null;
    }

    /**
     * The shared commands are removed and added back after start or stop, so they keep a fixed
     * order behind whichever one is current; the menu reflects Countdown.isRunning only as of the
     * last call.
     */
    public void updateCommandList() {
        this.removeCommand(soundCommand);
        this.removeCommand(backgroundCommand);
        this.removeCommand(languageCommand);
        this.removeCommand(helpCommand);
        this.removeCommand(exitCommand);
        if (Countdown.isRunning) {
            this.removeCommand(startCommand);
            this.addCommand(stopCommand);
        } else if (!Countdown.isRunning) {
            this.removeCommand(stopCommand);
            this.addCommand(startCommand);
        }
        this.addCommand(soundCommand);
        this.addCommand(backgroundCommand);
        this.addCommand(languageCommand);
        this.addCommand(helpCommand);
        this.addCommand(exitCommand);
    }

    public int getHours() {
        return textBoxTimerDigitsHours.getInt();
    }

    public int getMinutes() {
        return textBoxTimerDigitsMinutes.getInt();
    }

    public int getSeconds() {
        return textBoxTimerDigitsSeconds.getInt();
    }

    /**
     * The total is in seconds, e.g. 01:30:15 gives 3600 + 1800 + 15 = 5415; with the clamped
     * ranges the largest value is 24:59:59, which is 89999.
     */
    public int getTime() {
        return getHours() * 60 * 60 + getMinutes() * 60 + getSeconds();
    }

    public boolean isTime() {
        // Each field reads as zero or more, so this is false only when all three read as zero.
        return getTime() != 0;
    }

    /**
     * Each command is forwarded under its own key; this screen starts, stops or switches nothing
     * itself.
     */
    public void commandAction(Command command, Displayable display) {
        if (command == exitCommand) {
            controller.delegate(this, "COMMAND_MAIN_EXIT");
        }
        if (command == startCommand) {
            controller.delegate(this, "COMMAND_MAIN_START");
        }
        if (command == stopCommand) {
            controller.delegate(this, "COMMAND_MAIN_STOP");
        }
        if (command == soundCommand) {
            controller.delegate(this, "COMMAND_MAIN_SOUND");
        }
        if (command == backgroundCommand) {
            controller.delegate(this, "COMMAND_MAIN_BACKGROUND");
        }
        if (command == languageCommand) {
            controller.delegate(this, "COMMAND_MAIN_LANGUAGE");
        }
        if (command == helpCommand) {
            controller.delegate(this, "COMMAND_MAIN_HELP");
        }
    }
}
