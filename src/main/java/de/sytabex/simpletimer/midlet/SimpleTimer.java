/*
 * Runs the timer application's MIDlet lifecycle and screen switching. The constructor stores the
 * instance in a static field so that the static setDisplay helpers can reach the Display from
 * anywhere. The first startApp call sets up Preferences and Tools and then shows the main screen.
 * Destroying the MIDlet releases Controller, Tools and Preferences, clears the static reference
 * and then signals the platform.
 */
package de.sytabex.simpletimer.midlet;

import de.sytabex.simpletimer.lcdui.MainScreen;
import de.sytabex.util.Controller;
import de.sytabex.util.Preferences;
import de.sytabex.util.Tools;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Eine Timer Applikation
 * 
 */

public class SimpleTimer extends MIDlet {

   /**
    * Set by the constructor and cleared in deallocateObjects, so the static setDisplay methods
    * depend on it until shutdown.
    */
   public static SimpleTimer midlet;
   private Display display;

   /** Constructor */
   public SimpleTimer() {
      super();
      midlet = this;
   }

   /**
    * 
    * 
    * @see javax.microedition.midlet.MIDlet#startApp()
    */
   protected void startApp() throws MIDletStateChangeException {
      // startApp also runs again when the MIDlet resumes after a pause, so this check limits setup
      // to the first start.
      if (display == null) {
         display = Display.getDisplay(this);
         // Preferences is set up before Tools and before the main screen is built.
         Preferences.init();
         Tools.init();
         setDisplay(MainScreen.getScreen());
      }
   }

   /**
    * 
    * 
    * @see javax.microedition.midlet.MIDlet#pauseApp()
    */
   protected void pauseApp() {
      // do nothing
   }

   /**
    * 
    * 
    * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
    */
   public void destroyApp(boolean b) throws MIDletStateChangeException {
      // Delegates whatever the unconditional flag is, so shutdown always proceeds.
      destroyApp();
   }

   /**
    * All Objects are deallocated and the memory is released
    */
   protected void destroyApp() {

      deallocateObjects();

      notifyDestroyed();
   }

   /**
    * Sets new screen
    * 
    * @param displayable
    */
   public static void setDisplay(Displayable displayable) {
      Display.getDisplay(SimpleTimer.midlet).setCurrent(displayable);
   }

   /**
    * 
    * @param alert
    *           InfoScreen
    * @param displayable
    *           next Screen
    */
   public static void setDisplay(Alert alert, Displayable displayable) {
      Display.getDisplay(SimpleTimer.midlet).setCurrent(alert, displayable);
   }

   /**
    * Frees all allocated objects
    */
   private void deallocateObjects() {
      
      // Releases in the reverse order of setup in startApp, with Preferences last.
      Controller.die();
      Tools.die();
      Preferences.die();
      
      midlet = null;
      System.gc();
   }

}
