/*
 * Shows a running indeterminate gauge labelled with a file name, and offers one abort command that
 * is passed to the Controller. getInstance builds and initialises a single shared instance.
 * setFile stores the name and relabels the gauge, and reset drops the instance so the next
 * getInstance builds a new form.
 */
package de.sytabex.simpletimer.lcdui;

import de.sytabex.util.Controller;
import de.sytabex.util.Tools;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public class ProgressScreen extends Form implements CommandListener {


    private static ProgressScreen progressScreen;
    private Controller controller;
    private Gauge gauge;
    /**
     * Suffix for the gauge label; it is read at init and again by setFile through updateGaugeText.
     */
    private String fileName;
    private StringItem stringItem;
    private Command exitCommand;

    public static synchronized ProgressScreen getInstance() {
        if (progressScreen == null) {
            progressScreen = new ProgressScreen();
            progressScreen.init();
            return progressScreen;
        } else {
            return progressScreen;
        }
    }

    private ProgressScreen() {

        super(Tools.configMng.getStringFor("screen_title_progress"));

    }

    private void getController() {
        controller = Controller.getInstance();
    }

    private void init() {
        getController();
        initItems();
        initCommands();
        addItems();
        addCommands();
        setListeners();
    }

    private void initItems() {
        // A non-interactive gauge with an INDEFINITE maximum and the CONTINUOUS_RUNNING value
        // animates without needing any progress updates.
        gauge = new Gauge(Tools.configMng.getStringFor("item_title_gauge") +
                          ": " + fileName, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        stringItem = new StringItem(Tools.configMng.getStringFor("item_title_progress"),
                                    Tools.configMng.getStringFor("item_text_progress"));
    }

    private void initCommands() {
        exitCommand = new Command(Tools.configMng.getStringFor("command_abort"),
                                  Command.EXIT, 0);
    }

    private void addItems() {
        this.append(gauge);
        this.append(stringItem);
    }

    private void addCommands() {
        this.addCommand(exitCommand);
    }

    private void setListeners() {
        this.setCommandListener(this);
    }

    /**
     * Rebuilds the label from the title and fileName; for example, setFile("tone.wav") gives the
     * gauge title followed by ": tone.wav".
     */
    private void updateGaugeText() {
        gauge.setLabel(Tools.configMng.getStringFor("item_title_gauge") +
                       ": " + fileName);
    }

    public static ProgressScreen getScreen() {
        return getInstance();
    }

    public static void reset() {
        progressScreen = null;
    }

    public void setFile(String file) {
        fileName = file;
        updateGaugeText();
    }


    /**
     * Only the abort command is registered here, so any other Command is ignored; the Controller
     * handles the abort.
     */
    public void commandAction(Command c, Displayable d) {
        if(c == exitCommand) {
            controller.delegate(this, "COMMAND_PROGRESS_ABORT");
        }
    }

}
