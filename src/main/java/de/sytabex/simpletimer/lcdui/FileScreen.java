/*
 * Shows a singleton implicit List for browsing the device file system through FileConnection and
 * picking a .mp3 or .wav file. loadRoots fills the shared rootsList from FileSystemRegistry, and
 * displayAllRoots shows those roots. displayCurrentRoot lists the folders and matching files of
 * currentRoot, which must be set beforehand from outside. setSelectedFile records a choice
 * relative to currentRoot and the static getters expose it. The open and abort commands are handed
 * to the Controller as named strings.
 */
package de.sytabex.simpletimer.lcdui;

import de.sytabex.util.Controller;
import de.sytabex.util.ImageManager;
import de.sytabex.util.Tools;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemListener;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class FileScreen extends List implements CommandListener,
        FileSystemListener {

    // Instance
    private static FileScreen fileScreen;

    private Controller controller;

    /**
     * These are static, so a selection stays readable through the getters after reset() until init
     * of a new instance clears them.
     */
    private static String selectedFile;
    private static String selectedFileName;
    private static String selectedDirectory;

    // List of commands
    private Command openCommand;
    private Command exitCommand;

    // Helper variables
    public static final String FILE_SEPARATOR =
            System.getProperty("file.separator") != null
                    ? System.getProperty("file.separator")
                    : "/";
    public static final String UPPER_DIR = "..";

    public static final String DIR_PATH_TONES = "fileconn.dir.tones";
    public static final String DIR_PATH_MEMORYCARD =
            "fileconn.dir.memorycard";

    /**
     * These serve as command priorities, abort at 0 and open at 1.
     */
    public static final int INIT_OP = 0;
    public static final int OPEN_OP = 1;

    public static String INIT_ROOT;

    // User list of roots
    public static Vector rootsList = new Vector();

    // Current root that the user have selected.
    public static FileConnection currentRoot = null;

    /**
     * The first call builds and initialises the instance; later calls return it unchanged. Command
     * labels come from configMng only during init, so only reset() makes new labels take effect.
     */
    public static synchronized FileScreen getInstance() {
        if (fileScreen == null) {
            fileScreen = new FileScreen();
            fileScreen.init();
            return fileScreen;
        } else {
            return fileScreen;
        }
    }

    private FileScreen() {
        super(Tools.configMng.getStringFor("screen_title_file"), List.IMPLICIT);
    }

    private void init() {
        getController();
        initCommands();
        this.addCommand(openCommand);
        this.addCommand(exitCommand);
        this.setCommandListener(this);
        selectedDirectory = null;
        selectedFileName = null;
        selectedFile = null;
        // This registration is undone by reset() before the instance is dropped.
        FileSystemRegistry.addFileSystemListener(this);
        // This repeats the assignment getInstance has already made.
        fileScreen = this;
    }

    private void initCommands() {
        openCommand = new Command(Tools.configMng.getStringFor("command_choose"), Command.OK, OPEN_OP);
        exitCommand = new Command(Tools.configMng.getStringFor("command_abort"), Command.EXIT, INIT_OP);
    }

    private void getController() {
        controller = Controller.getInstance();
    }

    public static FileScreen getScreen() {
        return FileScreen.getInstance();
    }

    /**
     * The instance stops listening for root changes and is dropped. Every new instance starts with
     * no selected file.
     */
    public static void reset() {
        if (fileScreen != null) {
            FileSystemRegistry.removeFileSystemListener(fileScreen);
        }
        fileScreen = null;
    }

    // Display roots to the user.
    public void displayAllRoots() {
        this.setTitle(Tools.configMng.getStringFor("screen_title_file") + " - [Roots]");
        this.deleteAll();
        Enumeration roots = rootsList.elements();
        while (roots.hasMoreElements()) {
            String root = (String) roots.nextElement();
            // substring(1) drops the first character, which is the separator loadRoots prepended
            // when that separator is a single character such as "/".
            this.append(root.substring(1), Tools.imageMng.getImage(ImageManager.ROOT_IMAGE));
        }
        // A null currentRoot marks that the user is at root level with no root opened.
        currentRoot = null;
    }

    // Load all roots available.
    public void loadRoots() {
        // rootsList is rebuilt from scratch on every call, so repeated calls never list a root
        // twice.
        if (!rootsList.isEmpty()) {
            rootsList.removeAllElements();
        }
        try {
            Enumeration roots = FileSystemRegistry.listRoots();
            while (roots.hasMoreElements()) {
                rootsList.addElement(FILE_SEPARATOR + roots.nextElement());
            }
        } catch (Throwable th) {
            Tools.messageBox.show(FileScreen.getInstance(), Tools.configMng.getStringFor("message_title_attention"), th.getMessage(), AlertType.ERROR);
        }
    }

    // Display any files that exist under the selected root
    public void displayCurrentRoot() {
        // currentRoot must be an open connection; a null value is not caught by either handler
        // below.
        try {

            this.setTitle(Tools.configMng.getStringFor("screen_title_file") + " - [" + currentRoot.getURL() + "]");
            this.deleteAll();

            // ".." is always appended first, so list index 0 stands for going up a level.
            this.append("..", Tools.imageMng.getImage(ImageManager.FOLDER_IMAGE));

            // The first pass reads every entry but keeps only directories, which carry a trailing
            // separator; hidden entries are left out by the false flag.
            Enumeration listOfDirs = currentRoot.list("*", false);
            while (listOfDirs.hasMoreElements()) {
                String currentDir = (String) listOfDirs.nextElement();
                if (currentDir.endsWith(FILE_SEPARATOR)) {
                    this.append(currentDir, Tools.imageMng.getImage(ImageManager.FOLDER_IMAGE));
                }
            }

            // The next two passes add .mp3 matches and then .wav matches; a directory whose name
            // fits the pattern still gets the folder icon.
            Enumeration listOfFiles = currentRoot.list("*.mp3", false);
            while (listOfFiles.hasMoreElements()) {
                String currentFile = (String) listOfFiles.nextElement();
                if (currentFile.endsWith(FILE_SEPARATOR)) {
                    this.append(currentFile, Tools.imageMng.getImage(ImageManager.FOLDER_IMAGE));
                } else {
                    this.append(currentFile, Tools.imageMng.getImage(ImageManager.FILE_IMAGE));
                }
            }

            listOfFiles = currentRoot.list("*.wav", false);
            while (listOfFiles.hasMoreElements()) {
                String currentFile = (String) listOfFiles.nextElement();
                if (currentFile.endsWith(FILE_SEPARATOR)) {
                    this.append(currentFile, Tools.imageMng.getImage(ImageManager.FOLDER_IMAGE));
                } else {
                    this.append(currentFile, Tools.imageMng.getImage(ImageManager.FILE_IMAGE));
                }
            }
        } catch (IOException ioe) {
            Tools.messageBox.show(this, Tools.configMng.getStringFor("message_title_error"), ioe.getMessage(), AlertType.ERROR);
        } catch (SecurityException se) {
            Tools.messageBox.show(this, Tools.configMng.getStringFor("message_title_error"), se.getMessage(), AlertType.ERROR);
        }
    }

    // Root changes are not handled.
    public void rootChanged(int state, String rootName) {
    }

    /**
     * The full path is currentRoot's URL followed by the given name, e.g. a directory URL ending
     * in the separator plus "alarm.mp3"; currentRoot must be set, and the name is used as given.
     */
    public static void setSelectedFile(String file) {
        selectedDirectory = currentRoot.getURL();
        selectedFileName = file;
        selectedFile = selectedDirectory + selectedFileName;
    }

    public static String getSelectedFile() {
        return selectedFile;
    }

    public static String getSelectedFileName() {
        return selectedFileName;
    }

    public static String getSelectedFileDirectory() {
        return selectedDirectory;
    }

    // Pass the open and abort commands on to the controller.
    public void commandAction(Command command, Displayable displayable) {
        if (command == openCommand) {
            controller.delegate(this, "COMMAND_FILE_OPEN");
        } else if (command == exitCommand) {
            controller.delegate(this, "COMMAND_FILE_BACK");
        }
    }

}
