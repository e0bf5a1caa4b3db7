/*
 * Holds application settings as string values in one static Hashtable under the key constants.
 * init() must run before any get or put, because until then the table is null, and die() sets it
 * back to null. Integer and boolean values are stored in their String.valueOf form, while hours,
 * minutes and seconds are plain static fields outside the table.
 */
package de.sytabex.util;

import java.util.Hashtable;

public class Preferences {

    private static Hashtable mHashtable;

    /**
     * Bundled sound resources for the system alarm; init() picks the first as the default.
     */
    public static final String AUDIO_FILE_SYSTEM_1 = "/clock.wav";
    public static final String AUDIO_FILE_SYSTEM_2 = "/whistle.wav";
    public static final String AUDIO_FILE_SYSTEM_3 = "/spaceship.wav";
    public static final String AUDIO_FILE_SYSTEM_4 = "/navy.wav";
    public static final String AUDIO_CONTENTTYPE = "audio/x-wav";

    public static final String KEY_SYSTEMSOUNDFILE = "KEY_SYSTEMSOUNDFILE";
    public static final String KEY_OWNSOUNDFILE = "KEY_OWNSOUNDFILE";
    public static final String KEY_AUDIOFILENAME = "KEY_AUDIOFILENAME";
    public static final String KEY_AUDIOFILEPATH = "KEY_AUDIOFILEPATH";
    public static final String KEY_USERSOUND = "KEY_USERSOUND";
    public static final String KEY_PRELOADSOUND = "KEY_PRELOADSOUND";
    public static final String KEY_BACKGROUND = "KEY_BACKGROUND";
    public static final String KEY_CONTENTTYPE = "KEY_CONTENTTYPE";
    public static final String KEY_FSMPREVIOUSSTATE = "KEY_FSMPREVIOUSSTATE";
    public static final String KEY_FSMCURRENTSTATE = "KEY_FSMCURRENTSTATE";
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";

    public static int hours;
    public static int minutes;
    public static int seconds;

    public static void init() {
        // Makes a new table, so every value set earlier is lost and only the defaults below
        // remain.
        mHashtable = new Hashtable();

        put(KEY_PRELOADSOUND, "false");
        put(KEY_BACKGROUND, "false");
        put(KEY_USERSOUND, "false");
        put(KEY_LANGUAGE, "de");
        put(KEY_SYSTEMSOUNDFILE, AUDIO_FILE_SYSTEM_1);
        put(KEY_OWNSOUNDFILE, "");
        put(KEY_CONTENTTYPE, AUDIO_CONTENTTYPE);
    }

    public static String get(String key) {
        // Returns null for a key that has not been put, for example KEY_AUDIOFILENAME after
        // init().
        return (String) mHashtable.get(key);
    }

    public static void put(String key, String value) {
        if (mHashtable.get(key) != null || mHashtable.get(key) == "")
            mHashtable.remove(key);
        // Hashtable refuses a null key or value with a NullPointerException.
        mHashtable.put(key, value);
    }

    public static void put(String key, int i) {
        // For example, put(key, 5) stores "5" and put(key, true) stores "true", the same form as
        // the "false" defaults in init().
        put(key, String.valueOf(i));
    }

    public static void put(String key, boolean b) {
        put(key, String.valueOf(b));
    }

    public static void die() {
        mHashtable = null;
    }
}
