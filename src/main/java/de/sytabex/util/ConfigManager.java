/*
 * Lazily creates a single shared instance that holds the resource bundle for the current language.
 * The first getInstance call reads the language code stored under "KEY_LANGUAGE" in Preferences,
 * so Preferences must be initialized first. updateLanguage replaces the bundle, and getStringFor
 * looks keys up in whichever bundle is current.
 */
package de.sytabex.util;

public class ConfigManager {

   private static ConfigManager configMng;
   
   private ResourceBundle resourceBundle;
   
   //----------------------- Dateinamen für die Sprachdateien ----------------------//
   public static final String LANGUAGE_FILE = "language_";
   public static final String LANGUAGE_FILE_EXT = ".lf";
   //-------------------------------------------------------------------------------//
   public static final String LANGUAGE_EN = "en";
   public static final String LANGUAGE_DE = "de";
   //-------------------------------------------------------------------------------//
   
   
   
   private ConfigManager() {}
   
   /**
    * Synchronized so that concurrent first calls create and initialize only one instance.
    */
   public synchronized static ConfigManager getInstance(){
      if ( configMng == null){
         configMng = new ConfigManager();
         configMng.init();
         return configMng;
      }else {
         return configMng;
      }
   }
   
   private void init() {
      loadLanguageFile(Preferences.get("KEY_LANGUAGE"));
   }
   /**
    * Lädt die festgelegte Sprachdatei
    * @param lng - Kürzel für die Sprache
    */
   private void loadLanguageFile(String lng) {
      // Builds the file name from prefix, code and extension, for example "de" gives
      // "language_de.lf".
      resourceBundle = new ResourceBundle(LANGUAGE_FILE + lng + LANGUAGE_FILE_EXT);
   }
   
   public String getStringFor(String string){
      return resourceBundle.getString(string);
   }
   
   /**
    * Only the bundle is reloaded; the stored Preferences value is not changed here.
    */
   public void updateLanguage(String newLanguage){
      loadLanguageFile(newLanguage);
   }

}
