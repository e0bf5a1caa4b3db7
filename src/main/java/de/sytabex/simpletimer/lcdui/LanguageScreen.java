/*
 * Shows a singleton Form with an exclusive choice between English at index 0 and German at index
 * 1, preselected from the KEY_LANGUAGE preference. Changing the selection sends the matching
 * language command to the Controller at once, before OK or Back is pressed. OK and Back are then
 * passed on as commands of their own. Labels are read only while the instance is built, so the
 * screen must be reset to show them in another language.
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

public class LanguageScreen extends Form implements ItemStateListener,
        CommandListener {
   private static LanguageScreen languageScreen;
   private ChoiceGroup languageChoiceGroup;
   private Command backCommand;
   private Command okCommand;
   private Controller controller;

   public static synchronized LanguageScreen getInstance() {
      if (languageScreen == null) {
         languageScreen = new LanguageScreen();
         languageScreen.init();
         return languageScreen;
      } else {
         return languageScreen;
      }
   }

   private LanguageScreen() {
      super(Tools.configMng.getStringFor("screen_title_language"));
   }

   private void getController() {
      this.controller = Controller.getInstance();
   }

   private void init() {
      this.getController();
      this.initItems();
      // This must run after initItems, which creates the choice group it selects in.
      this.setChoiceGroup();
      this.addItems();
      this.initCommands();
      this.addCommands();
      this.setListeners();
   }

   private void initItems() {
      // The order of the appends matters: itemStateChanged maps index 0 to English and any other
      // index to German.
      languageChoiceGroup = new ChoiceGroup("",
              Choice.EXCLUSIVE);
      languageChoiceGroup.append(Tools.configMng.getStringFor("item_text_lng_en"), null);
      languageChoiceGroup.append(Tools.configMng.getStringFor("item_text_lng_de"), null);
   }

   private void addItems() {
      this.append(languageChoiceGroup);
   }

   private void initCommands() {
      backCommand = new Command(Tools.configMng.getStringFor("command_back"), Command.BACK, 0);
      okCommand = new Command(Tools.configMng.getStringFor("command_ok"), Command.OK, 1);
   }

   private void addCommands() {
      this.addCommand(backCommand);
      this.addCommand(okCommand);
   }

   private void setListeners() {
      this.setItemStateListener(this);
      this.setCommandListener(this);
   }

   public static LanguageScreen getScreen() {
      return LanguageScreen.getInstance();
   }

   public static void reset() {
      languageScreen = null;
   }

   public void setChoiceGroup() {
      // Each entry is selected only when the stored code matches its language, ignoring case;
      // Preferences.get must return a non-null string here.
      languageChoiceGroup.setSelectedIndex(0, Preferences.get("KEY_LANGUAGE").equalsIgnoreCase("en"));
      languageChoiceGroup.setSelectedIndex(1, Preferences.get("KEY_LANGUAGE").equalsIgnoreCase("de"));
   }

   public void itemStateChanged(Item item) {
      if (item == languageChoiceGroup) {
         if (languageChoiceGroup.getSelectedIndex() == 0) {
            controller.delegate(this, "COMMAND_LANGUAGE_EN");
         } else {
            controller.delegate(this, "COMMAND_LANGUAGE_DE");
         }
      }
   }

   /**
    * Back and OK are forwarded as separate keys; the language change has already been delegated
    * when either arrives.
    */
   public void commandAction(Command command, Displayable displayable) {
      if (command == backCommand) {
         controller.delegate(this, "COMMAND_LANGUAGE_BACK");
      }
      if (command == okCommand) {
         controller.delegate(this, "COMMAND_LANGUAGE_OK");
      }
   }

}
