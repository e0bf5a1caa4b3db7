/*
 * Shows LCDUI alerts from one shared instance. show() displays an information alert for three
 * seconds along with the given screen. alert() displays an alert that stays up until the user
 * picks its stop command, which is then passed on to the controller as a stop-alert command.
 */
package de.sytabex.util;

import de.sytabex.simpletimer.midlet.SimpleTimer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class MessageBox implements CommandListener {

    private static MessageBox messageBox;
    private static Controller controller;

    /**
     * Display time for show(), in milliseconds.
     */
    private static final int TIMEOUT = 3000;
    private Command stopAlertCommand;

    public static MessageBox getInstance() {
        if (messageBox == null) {
            messageBox = new MessageBox();
            init();
            return messageBox;
        }
        return messageBox;
    }

    private static void init() {
        getController();
    }

    private static void getController() {
        controller = Controller.getInstance();
    }

    public void show(Displayable screen, String title, String message, AlertType type) {
        Alert info = new Alert(title, message, null, type);
        info.setTimeout(TIMEOUT);
        SimpleTimer.setDisplay(info, screen);
    }

    public void alert(Displayable screen, String title, String message, AlertType type) {
        // A new command is made on each call, and commandAction compares against the one from the
        // latest alert() call. Its label comes from Tools.configMng, so Tools must be initialised
        // before this runs.
        stopAlertCommand = new Command(Tools.configMng.getStringFor("command_stop"), Command.EXIT, 0);
        Alert alert = new Alert(title, message, null, type);
        // FOREVER keeps the alert on screen until the user chooses the stop command.
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(stopAlertCommand);
        alert.setCommandListener(this);
        SimpleTimer.setDisplay(alert);
    }

    public void commandAction(Command c, Displayable d) {
        if (c.equals(stopAlertCommand)) {
            controller.delegate(null, "COMMAND_ALERT_STOP");
        }
    }
}
