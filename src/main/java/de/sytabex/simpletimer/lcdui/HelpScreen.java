/*
 * Shows a singleton Form with one block of help text taken from configMng and a Back command that
 * is passed to the Controller as "COMMAND_HELP_BACK". The title, text and label are read only
 * while the instance is built, so reset() is needed before getInstance shows updated strings.
 */
package de.sytabex.simpletimer.lcdui;

import de.sytabex.util.Controller;
import de.sytabex.util.ResourceBundle;
import de.sytabex.util.Tools;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpScreen extends Form implements CommandListener {
   private static HelpScreen helpScreen;
   private String helpText;
   private Command backCommand;
   private Controller controller;

   public static synchronized HelpScreen getInstance() {
      if (helpScreen == null) {
         helpScreen = new HelpScreen();
         helpScreen.init();
         return helpScreen;
      } else {
         return helpScreen;
      }
   }

   private HelpScreen() {
      super(Tools.configMng.getStringFor("screen_title_help"));
   }

   private void getController() {
      this.controller = Controller.getInstance();
   }

   /**
    * The controller is fetched first so it is in place before setListeners lets commands arrive.
    */
   private void init() {
      this.getController();
      this.initItems();
      this.addItems();
      this.initCommands();
      this.addCommands();
      this.setListeners();
   }

   private void initItems() {
      // Each occurrence of the placeholder sign in the stored text becomes a real line break, so
      // one configured string can span several lines.
      this.helpText = Tools.configMng.getStringFor("item_text_help").replace(ResourceBundle.LINEFEED_SIGN, ResourceBundle.LINEFEED_CHAR);
   }

   private void addItems() {
      this.append(helpText);
   }

   private void initCommands() {
      backCommand = new Command(Tools.configMng.getStringFor("command_back"), Command.BACK, 0);
   }

   private void addCommands() {
      this.addCommand(backCommand);
   }

   private void setListeners() {
      this.setCommandListener(this);
   }

   public static HelpScreen getScreen() {
      return HelpScreen.getInstance();
   }

   /**
    * The next getInstance builds a new screen from the current configMng strings.
    */
   public static void reset() {
      helpScreen = null;
   }

   public void commandAction(Command command, Displayable displayable) {
      if (command == backCommand) {
         controller.delegate(this, "COMMAND_HELP_BACK");
      }
   }

}
