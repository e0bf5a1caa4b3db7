/*
 * Reads a text resource and turns its "key = value" lines into a Hashtable. The constructor first
 * reads the whole file into sb while counting '=' characters, then creates the table with that
 * count as its capacity, and then parses. getString returns the string "null" for a missing key.
 */
package de.sytabex.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Befüllt einen Hashtable mit Daten aus einer Ressourcendatei.
 * Die Datei muss folgenden Aufbau besitzen:
 *              Zeilenweise organisiert.
 *              Beginnt die Datei mit '#', wird alles bis zwei Zeichen nach dem letzten '#' ignoriert.
 *              Ein key-value-paar wird wie folgt aufgebaut: key = value
 *              Das key-value-paar wird mit einem Zeilenumbruch beendet.
 */
public class ResourceBundle {
    
    /**
     * Counts every '=' in the file, including any inside values, and serves only as the starting
     * capacity of the table.
     */
    private int hashcount                               = 0;
    private Hashtable hashtable;
    private StringBuffer sb;
    
    public static final char COMMENT_CHAR               =  '#';
    public static final char SPLIT_CHAR                 =  '=';
    public static final char LINEFEED_CHAR              = '\n';
    public static final char LINEFEED_SIGN              =  '%';
    
    public ResourceBundle(String resourceFile) {
        // Ressourcendatei einlesen
        init(resourceFile);
        
        // Hashtable erzeugen;
        this.hashtable = new Hashtable(hashcount);
        
        dismantleStringToHash(sb);
    }

    private void init (String resource) {
        // The path is taken relative to this class; if the resource is not found, in is null and
        // the calls below throw a NullPointerException.
        InputStream in  = this.getClass().getResourceAsStream("../media/txt/" + resource);
        sb = new StringBuffer();
        int cur;
        
        try {
            // The number of bytes available is used only as the starting capacity.
            sb = new StringBuffer(in.available());
            
            while ((cur = in.read()) != -1){
                if (cur == SPLIT_CHAR) {
                    hashcount++;
                }
                // Each byte becomes one char, so a byte above 127 becomes the character with that
                // same code.
                sb.append((char) cur);
                
            }
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
          
    }

    private void dismantleStringToHash(StringBuffer sb) {
        String key = "", 
               value = "", 
               currentString = "";
        
        // An empty file has no character 0, so charAt throws here.
        if (sb.charAt(0) == COMMENT_CHAR) {
            String help = sb.toString();
            int lastComment = help.lastIndexOf(COMMENT_CHAR);
            // The last '#' anywhere in the text sets where the cut is made, even one inside a
            // value; the cut starts two characters after it and also drops the final character of
            // the file.
            sb = new StringBuffer(help.substring(lastComment + 3, help.length() - 1));
            
        }
        
        for (int i = 0; i < sb.length(); i++) {
            // Each '=' takes the text before it as the key. For "a = b = c\n", the first '=' gives
            // key "a", the second replaces it with "b", and the line is stored as "b" = "c".
            if (sb.charAt(i) == SPLIT_CHAR) {
                key = currentString.trim();
                currentString = "";
                continue;
            } else if (sb.charAt(i) == LINEFEED_CHAR && key != "") {
                value = currentString.trim(); 
                hashtable.put(key, value);
                key = "";
                value = "";
                currentString = "";
                
                continue;
            }
          currentString += sb.charAt(i);          
        } 
  }

    public String getString(String key) {
          // A missing key gives the four-letter string "null", not a null reference.
          return (hashtable.get(key) == null)? "null" : (String) hashtable.get(key);
    }
  
}
