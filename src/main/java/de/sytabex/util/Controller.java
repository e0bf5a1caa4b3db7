/*
 * Queues commands raised by the timer's screens and runs each one on its own thread, choosing the
 * action by the sending screen's type and the command string. Screens post a (screen, command)
 * pair through delegate on the instance from getInstance. A polling thread checks the queue every
 * 500 ms and hands the oldest entry to a new ControllerTask. Tasks read and write Preferences,
 * switch the display through SimpleTimer, drive Countdown and Tools.mediaPlayer, and show
 * messages. A null screen marks the countdown alert commands, and die stops the polling thread and
 * clears the instance so the next getInstance builds a fresh one.
 */
package de.sytabex.util;

import de.sytabex.simpletimer.lcdui.FileScreen;
import de.sytabex.simpletimer.lcdui.HelpScreen;
import de.sytabex.simpletimer.lcdui.LanguageScreen;
import de.sytabex.simpletimer.lcdui.MainScreen;
import de.sytabex.simpletimer.lcdui.OwnSoundScreen;
import de.sytabex.simpletimer.lcdui.ProgressScreen;
import de.sytabex.simpletimer.lcdui.SoundScreen;
import de.sytabex.simpletimer.lcdui.SystemSoundScreen;
import de.sytabex.simpletimer.midlet.SimpleTimer;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The class Controller is an asynchronous command execution system with
 * non-blocking IO for any Form or List.
 *
 */
public class Controller implements Runnable {

	/**
	 * Single shared instance: created lazily by getInstance and reset to null by die.
	 */
	private static Controller controller = null;

	/**
	 * FIFO of two-element Vectors holding [Displayable, command String]; delegate appends to it,
	 * and the polling thread reads and removes its head.
	 */
	private Vector actionQueue;

	/**
	 * Polling thread that runs this object's run loop; stop interrupts it and drops the reference.
	 */
	private Thread t;

	// Controller commands
	/** Exit command. */
	public static final String COMMAND_MAIN_EXIT = "COMMAND_MAIN_EXIT";
	/** Start command. */
	public static final String COMMAND_MAIN_START = "COMMAND_MAIN_START";
	/** Countdown command. */
	public static final String COMMAND_MAIN_COUNTDOWN = "COMMAND_MAIN_COUNTDOWN";
	/** Loadsound command. */
	public static final String COMMAND_MAIN_LOADSOUND = "COMMAND_MAIN_LOADSOUND";
	/** Preloadsound command. */
	public static final String COMMAND_MAIN_PRELOADSOUND = "COMMAND_MAIN_PRELOADSOUND";
	/** Stop command. */
	public static final String COMMAND_MAIN_STOP = "COMMAND_MAIN_STOP";
	/** Sound command. */
	public static final String COMMAND_MAIN_SOUND = "COMMAND_MAIN_SOUND";
	/** Background command. */
	public static final String COMMAND_MAIN_BACKGROUND = "COMMAND_MAIN_BACKGROUND";
	/** Language command. */
	public static final String COMMAND_MAIN_LANGUAGE = "COMMAND_MAIN_LANGUAGE";
	/** Help command. */
	public static final String COMMAND_MAIN_HELP = "COMMAND_MAIN_HELP";

	// Soundscreen commands
	/** Ok command. */
	public static final String COMMAND_SOUND_OK = "COMMAND_SOUND_OK";
	/** System sound command. */
	public static final String COMMAND_SOUND_SYSTEM = "COMMAND_SOUND_SYSTEM";
	/** System sound 1 command. */
	public static final String COMMAND_SOUND_SYSTEM_1 = "COMMAND_SOUND_SYSTEM_1";
	/** System sound 2 command. */
	public static final String COMMAND_SOUND_SYSTEM_2 = "COMMAND_SOUND_SYSTEM_2";
	/** System sound 3 command. */
	public static final String COMMAND_SOUND_SYSTEM_3 = "COMMAND_SOUND_SYSTEM_3";
	/** System sound 4 command. */
	public static final String COMMAND_SOUND_SYSTEM_4 = "COMMAND_SOUND_SYSTEM_4";
	/** User sound command. */
	public static final String COMMAND_SOUND_USER = "COMMAND_SOUND_USER";
	/** Own sound command. */
	public static final String COMMAND_SOUND_OWNSOUND = "COMMAND_SOUND_OWNSOUND";
	/** System sound command. */
	public static final String COMMAND_SOUND_SYSTEMSOUND = "COMMAND_SOUND_SYSTEMSOUND";
	/** Preloadsound command. */
	public static final String COMMAND_SOUND_PRELOADSOUND = "COMMAND_SOUND_PRELOADSOUND";
	/** Back command. */
	public static final String COMMAND_SOUND_BACK = "COMMAND_SOUND_BACK";

	// Countdown alert commands
	/** COMMAND_COUNTDOWN_ALERT command. */
	public static final String COMMAND_COUNTDOWN_ALERT = "COMMAND_COUNTDOWN_ALERT";
	/** ALERT_STOP command. */
	public static final String COMMAND_ALERT_STOP = "COMMAND_ALERT_STOP";

	// Ownsoundscreen commands
	/** OWNSOUNDOK command. */
	public static final String COMMAND_OWNSOUND_OK = "COMMAND_OWNSOUND_OK";
	/** Own sound sim command. */
	public static final String COMMAND_OWNSOUND_SIM = "COMMAND_OWNSOUND_SIM";
	/** Own sound card command. */
	public static final String COMMAND_OWNSOUND_CARD = "COMMAND_OWNSOUND_CARD";

	// Systemsoundscreen commands
	/** Systemsound command. */
	public static final String COMMAND_SYSTEMSOUND_OK = "COMMAND_SYSTEMSOUND_OK";
	/** Systemsound back command. */
	public static final String COMMAND_SYSTEMSOUND_BACK = "COMMAND_SYSTEMSOUND_BACK";

	// Filescreen commands
	/** File open command. */
	public static final String COMMAND_FILE_OPEN = "COMMAND_FILE_OPEN";
	/** File back command. */
	public static final String COMMAND_FILE_BACK = "COMMAND_FILE_BACK";

	// Helpscreen commands
	/** Help back command. */
	public static final String COMMAND_HELP_BACK = "COMMAND_HELP_BACK";

	// Languagescreen commands
	/** Language back command. */
	public static final String COMMAND_LANGUAGE_BACK = "COMMAND_LANGUAGE_BACK";
	/** Language ok command. */
	public static final String COMMAND_LANGUAGE_OK = "COMMAND_LANGUAGE_OK";
	/** Language en command. */
	public static final String COMMAND_LANGUAGE_EN = "COMMAND_LANGUAGE_EN";
	/** Language de command. */
	public static final String COMMAND_LANGUAGE_DE = "COMMAND_LANGUAGE_DE";

	// Progressscreen commands
	/** Progress abort command. */
	public static final String COMMAND_PROGRESS_ABORT = "COMMAND_PROGRESS_ABORT";

	// ################################################################ //
	// Controller lifecycle methods //
	// ################################################################ //

	/**
	 * get Instance of controller
	 *
	 * @return instance of controller
	 */
	public synchronized static Controller getInstance() {
		// The method is synchronized, so two first calls racing here cannot create two
		// controllers, each with its own polling thread.
		if (controller == null) {
			controller = new Controller();
			// init starts the polling thread before the instance is returned, so commands
			// delegated right after the first getInstance are picked up.
			controller.init();
			return controller;
		}
		return controller;
	}

	/**
	 * creates the action queue and starts the queue thread
	 */
	private void init() {
		// The queue must exist before start, because the new thread reads it at once.
		actionQueue = new Vector();
		start();
	}

	/**
	 * starts the thread
	 */
	private void start() {
		t = new Thread(this);
		t.start();
	}

	// ################################################################ //
	// Controller methods //
	// ################################################################ //

	/**
	 * sends all informations detected in screens
	 *
	 * @param ds
	 * @param command
	 */
	public synchronized void delegate(Displayable ds, String command) {
		// Construct parameter collection
		Vector actionObject = new Vector();
		// Order matters: ControllerTask takes the screen from the first element and the command
		// from the last. A null ds is accepted and routes the command to the alert handling.
		actionObject.addElement(ds);
		// There is no notify after queuing, so a new command waits for the current 500 ms wait to
		// run out before it is picked up.
		actionObject.addElement(command);

		// Delegate command to system
		actionQueue.addElement(actionObject);
	}

	/**
	 * runs the queue
	 */
	public void run() {
		// Each pass starts at most one command, so queued commands are drained about one per 500
		// ms, e.g. three commands take roughly 1.5 s. Each task runs on its own thread, so a later
		// command can start before an earlier one has finished.
		do {
			if (!actionQueue.isEmpty()) {
				// Initialize command to be executed
				Vector actionObject = (Vector) actionQueue.firstElement();
				// delegate only appends, so the head read here is still at index 0 when it is
				// removed after the task starts.
				ControllerTask ct = new ControllerTask(actionObject);
				ct.start();
				// Remove started command from the queue
				actionQueue.removeElementAt(0);
			}
			// wait needs this object's monitor. wait(500) releases it while sleeping, so delegate,
			// which synchronizes on the same object, can add commands meanwhile.
			synchronized (this) {
				try {
					wait(500);
				} catch (InterruptedException ie) {
					// stop interrupts this thread. An interrupt that arrives between waits stays
					// pending, and the next wait throws at once, so the loop ends here either way.
					return;
				}
			}
		} while (true);
	}

	// ################################################################ //
	// Controller task, Interrupt class //
	// ################################################################ //

	/**
	 * The class ControllerTask
	 *
	 */
	private class ControllerTask implements Runnable, PlayerListener {

		/**
		 * Command string and sending screen, both fixed in the constructor from one queue entry;
		 * screen is null for alert commands.
		 */
		private String command;
		private Displayable screen;

		/**
		 * The constructor
		 *
		 * @param actionObject
		 */
		public ControllerTask(Vector actionObject) {
			screen = (Displayable) actionObject.firstElement();
			command = (String) actionObject.lastElement();
		}

		/**
		 * starts the thread
		 */
		public void start() {
			// A separate thread per task keeps slow work, such as preloading a sound, from holding
			// up the polling loop.
			Thread t = new Thread(this);
			t.start();
		}

		/**
		 * executes the command for the screen it came from
		 */
		public void run() {

			// MAINSCREEN
			if (screen instanceof MainScreen) {

				// Handle Exit
				if (command.equals(COMMAND_MAIN_EXIT)) {
					// Exit while a countdown runs does not destroy the midlet. Without background
					// mode it shows a confirmation message. With background mode it passes null to
					// SimpleTimer.setDisplay and leaves the countdown untouched.
					if (Countdown.isRunning) {
						if (!Preferences.get("KEY_BACKGROUND").equalsIgnoreCase("true")) {
							Tools.messageBox.show(screen, Tools.configMng.getStringFor("message_title_attention"),
									Tools.configMng.getStringFor("message_text_timerisrunning"), AlertType.CONFIRMATION);
						} else {
							SimpleTimer.setDisplay(null);
						}
					} else {
						try {
							// With false the midlet may refuse to be destroyed by throwing
							// MIDletStateChangeException; that case is reported as an error
							// message.
							SimpleTimer.midlet.destroyApp(false);
						} catch (MIDletStateChangeException e) {
							Tools.messageBox.show(screen, Tools.configMng.getStringFor("message_title_attention"),
									Tools.configMng.getStringFor("message_text_midletnotdestroyed"), AlertType.ERROR);
						}
					}
				}

				// Handle Start
				if (command.equals(COMMAND_MAIN_START)) {
					// Starting needs a time set on the main screen; otherwise only an info message
					// is shown.
					if (MainScreen.getInstance().isTime()) {
						// With preloading on, preloadSound loads the sound synchronously on this
						// task thread while the progress screen is shown, and the countdown starts
						// only after that.
						if (Preferences.get("KEY_PRELOADSOUND").equalsIgnoreCase("true")) {
							// do some preload thingies
							preloadSound();
							startCountdown();
						} else {
							// start countdown
							startCountdown();
						}
					} else {
						Tools.messageBox.show(screen, Tools.configMng.getStringFor("message_title_error"),
								Tools.configMng.getStringFor("message_text_timernotset"), AlertType.INFO);
					}
				}

				// Handle countdown
				if (command.equals(COMMAND_MAIN_COUNTDOWN)) {
					startCountdown();
				}

				// Handle loadsound
				if (command.equals(COMMAND_MAIN_LOADSOUND)) {
					// KEY_USERSOUND chooses between the user's file, passed as its stored string,
					// and a resource stream opened from the KEY_SYSTEMSOUNDFILE path; both use
					// KEY_CONTENTTYPE.
					if (Preferences.get("KEY_USERSOUND").equalsIgnoreCase("true")) {
						Tools.mediaPlayer.loadMediaPlayer(Preferences.get("KEY_OWNSOUNDFILE"),
								Preferences.get("KEY_CONTENTTYPE"));
					} else {
						Tools.mediaPlayer.loadMediaPlayer(getClass().getResourceAsStream(Preferences.get("KEY_SYSTEMSOUNDFILE")),
								Preferences.get("KEY_CONTENTTYPE"));
					}
					// start countdown
					startCountdown();
				}

				// Handle preloadsound
				if (command.equals(COMMAND_MAIN_PRELOADSOUND)) {
					if (Preferences.get("KEY_USERSOUND").equalsIgnoreCase("true")) {
						Tools.mediaPlayer.preloadMediaPlayer(
								Preferences.get("KEY_OWNSOUNDFILE"), Preferences.get("KEY_CONTENTTYPE"));
					} else {
						Tools.mediaPlayer.preloadMediaPlayer(getClass().getResourceAsStream(
								Preferences.get("KEY_SYSTEMSOUNDFILE")), Preferences.get("KEY_CONTENTTYPE"));
					}
					// start countdown
					startCountdown();
				}

				// Handle Stop
				if (command.equals(COMMAND_MAIN_STOP)) {
					// The command list is refreshed after abort so the main screen's commands
					// match the stopped state.
					Countdown.abort();
					MainScreen.getInstance().updateCommandList();
					Tools.messageBox.show(screen, Tools.configMng.getStringFor("message_title_attention"),
							Tools.configMng.getStringFor("message_text_timerstoped"), AlertType.INFO);
				}

				// Handle Sound
				if (command.equals(COMMAND_MAIN_SOUND)) {
					SimpleTimer.setDisplay(SoundScreen.getScreen());
				}

				// Handle Background
				if (command.equals(COMMAND_MAIN_BACKGROUND)) {
					// Toggle: only a stored value equal to "true", ignoring case, counts as on.
					// Any other value, including "false", is treated as off and switches the flag
					// on.
					if (Preferences.get("KEY_BACKGROUND").equalsIgnoreCase("true")) {
						Preferences.put("KEY_BACKGROUND", false);
						Tools.messageBox.show(screen, Tools.configMng.getStringFor("message_title_attention"),
								Tools.configMng.getStringFor("message_text_backgroundinactive"), AlertType.INFO);
					} else {
						Preferences.put("KEY_BACKGROUND", true);
						Tools.messageBox.show(screen, Tools.configMng.getStringFor("message_title_attention"),
								Tools.configMng.getStringFor("message_text_backgroundactive"), AlertType.INFO);
					}
				}

				// Handle language
				if (command.equals(COMMAND_MAIN_LANGUAGE)) {
					SimpleTimer.setDisplay(LanguageScreen.getScreen());
				}

				// Handle help
				if (command.equals(COMMAND_MAIN_HELP)) {
					SimpleTimer.setDisplay(HelpScreen.getScreen());
				}
			}

			// SOUNDSCREEN
			if (screen instanceof SoundScreen) {
				// Handle system
				if (command.equals(COMMAND_SOUND_SYSTEM)) {
					// These two only record which sound source is used; the content type is set
					// when the sound screen is left with Back.
					Preferences.put("KEY_USERSOUND", false);
				}

				// Handle user
				if (command.equals(COMMAND_SOUND_USER)) {
					Preferences.put("KEY_USERSOUND", true);
				}

				// Handle ownsound
				if (command.equals(COMMAND_SOUND_OWNSOUND)) {
					SimpleTimer.setDisplay(OwnSoundScreen.getScreen());
				}

				// Handle systemsound
				if (command.equals(COMMAND_SOUND_SYSTEMSOUND)) {
					SimpleTimer.setDisplay(SystemSoundScreen.getScreen());
				}

				// Handle preloadsound
				if (command.equals(COMMAND_SOUND_PRELOADSOUND)) {
					// Same case-insensitive "true" toggle as the background flag, here for
					// preloading at start.
					if (Preferences.get("KEY_PRELOADSOUND").equalsIgnoreCase("true")) {
						Preferences.put("KEY_PRELOADSOUND", false);
						Tools.messageBox.show(screen, Tools.configMng.getStringFor("message_title_attention"),
								Tools.configMng.getStringFor("message_text_preloadsound_false"), AlertType.INFO);
					} else {
						Preferences.put("KEY_PRELOADSOUND", true);
						Tools.messageBox.show(screen, Tools.configMng.getStringFor("message_title_attention"),
								Tools.configMng.getStringFor("message_text_preloadsound_true"), AlertType.INFO);
					}
				}

				// Handle back
				if (command.equals(COMMAND_SOUND_BACK)) {
					// Leaving with the user sound selected needs a non-empty KEY_AUDIOFILEPATH,
					// which openSelected writes when a file is picked. The content type then comes
					// from the file's suffix, e.g. "/whistle.wav" gives audio/x-wav.
					if (Preferences.get("KEY_USERSOUND").equalsIgnoreCase("true")) {
						if (!"".equals(Preferences.get("KEY_AUDIOFILEPATH")) && Preferences.get("KEY_AUDIOFILEPATH") != null) {
							setContentType(Preferences.get("KEY_OWNSOUNDFILE"));
							SimpleTimer.setDisplay(MainScreen.getScreen());
						} else {
							Tools.messageBox.show(screen, Tools.configMng.getStringFor("message_title_attention"),
									Tools.configMng.getStringFor("message_text_ownsoundfilenotchoosen"), AlertType.INFO);
						}
					} else {
						setContentType(Preferences.get("KEY_SYSTEMSOUNDFILE"));
						SimpleTimer.setDisplay(MainScreen.getScreen());
					}
				}
			}

			// LANGUAGESCREEN
			if (screen instanceof LanguageScreen) {
				// Handle english
				if (command.equals(COMMAND_LANGUAGE_EN)) {
					// The language is stored and the string source switched at once, but screens
					// already built keep their old texts until OK rebuilds them.
					Preferences.put("KEY_LANGUAGE", "en");
					Tools.configMng.updateLanguage("en");
				}

				// Handle german
				if (command.equals(COMMAND_LANGUAGE_DE)) {
					Preferences.put("KEY_LANGUAGE", "de");
					Tools.configMng.updateLanguage("de");
				}

				// Handle ok
				if (command.equals(COMMAND_LANGUAGE_OK)) {
					// Resetting every screen first means the MainScreen.getScreen call below, and
					// later screen fetches, are built with the newly chosen language's strings.
					updateScreens();
					if (Preferences.get("KEY_LANGUAGE").equalsIgnoreCase("en")) {
						Tools.messageBox.show(MainScreen.getScreen(),
								Tools.configMng.getStringFor("message_title_attention"),
								Tools.configMng.getStringFor("message_text_language"),
								AlertType.INFO);
					} else {
						Tools.messageBox.show(MainScreen.getScreen(),
								Tools.configMng.getStringFor("message_title_attention"),
								Tools.configMng.getStringFor("message_text_language"),
								AlertType.INFO);
					}
				}

				// Handle back
				if (command.equals(COMMAND_LANGUAGE_BACK)) {
					SimpleTimer.setDisplay(MainScreen.getScreen());
				}
			}

			// OWNSOUNDSCREEN
			if (screen instanceof OwnSoundScreen) {
				// Handle ok
				if (command.equals(COMMAND_OWNSOUND_OK)) {
					// OK returns to the sound screen only after a file has been chosen; otherwise
					// the message is shown over the sound screen.
					if (!"".equals(Preferences.get("KEY_OWNSOUNDFILE")) && Preferences.get("KEY_OWNSOUNDFILE") != null) {
						SimpleTimer.setDisplay(SoundScreen.getScreen());
					} else {
						Tools.messageBox.show(SoundScreen.getScreen(),
								Tools.configMng.getStringFor("message_title_attention"),
								Tools.configMng.getStringFor("message_text_ownsoundfilenotchoosen"),
								AlertType.INFO);
					}
				}

				// Handle sim
				if (command.equals(COMMAND_OWNSOUND_SIM)) {
					// The argument is a system property name, not a path; initFileScreen resolves
					// it to the directory URL to open.
					initFileScreen("fileconn.dir.tones");
					SimpleTimer.setDisplay(FileScreen.getScreen());
				}

				// Handle card
				if (command.equals(COMMAND_OWNSOUND_CARD)) {
					initFileScreen("fileconn.dir.memorycard");
					SimpleTimer.setDisplay(FileScreen.getScreen());
				}
			}

			// SYSTEMSOUNDSCREEN
			if (screen instanceof SystemSoundScreen) {
				// Handle system1
				if (command.equals(COMMAND_SOUND_SYSTEM_1)) {
					// These are resource paths inside the application, later read with
					// getResourceAsStream.
					Preferences.put("KEY_SYSTEMSOUNDFILE", "/clock.wav");
				}

				// Handle system2
				if (command.equals(COMMAND_SOUND_SYSTEM_2)) {
					Preferences.put("KEY_SYSTEMSOUNDFILE", "/whistle.wav");
				}

				// Handle system3
				if (command.equals(COMMAND_SOUND_SYSTEM_3)) {
					Preferences.put("KEY_SYSTEMSOUNDFILE", "/spaceship.wav");
				}

				// Handle system4
				if (command.equals(COMMAND_SOUND_SYSTEM_4)) {
					Preferences.put("KEY_SYSTEMSOUNDFILE", "/navy.wav");
				}

				// Handle ok
				if (command.equals(COMMAND_SYSTEMSOUND_OK)) {
					SimpleTimer.setDisplay(SoundScreen.getScreen());
				}
			}

			// FILESCREEN
			if (screen instanceof FileScreen) {
				// Handle open
				if (command.equals(COMMAND_FILE_OPEN)) {
					// openSelected is true only when a playable file was picked. Opening a
					// directory or "..", or picking an unsupported file, leaves the display as it
					// is.
					if (openSelected()) {
						OwnSoundScreen.getInstance().updateSoundForm();
						SimpleTimer.setDisplay(OwnSoundScreen.getScreen());
					}
				}

				// Handle back
				if (command.equals(COMMAND_FILE_BACK)) {
					SimpleTimer.setDisplay(OwnSoundScreen.getScreen());
				}

			}

			// PROGRESSSCREEN
			if (screen instanceof ProgressScreen) {
				// Handle abort
				if (command.equals(COMMAND_PROGRESS_ABORT)) {
					// Aborting the progress screen stops the player and returns to the main
					// screen.
					Tools.mediaPlayer.stop();
					SimpleTimer.setDisplay(MainScreen.getScreen());
				}
			}

			// HELPSCREEN
			if (screen instanceof HelpScreen) {
				// Handle back
				if (command.equals(COMMAND_HELP_BACK)) {
					SimpleTimer.setDisplay(MainScreen.getScreen());
				}
			}

			// ALERT
			if (screen == null) {
				// Handle alert
				if (command.equals(COMMAND_COUNTDOWN_ALERT)) {
					// Commands delegated with a null screen land here. The countdown is aborted
					// and the alert shown before the sound is loaded and played.
					Countdown.abort();
					Tools.messageBox.alert(MainScreen.getScreen(),
							Tools.configMng.getStringFor("message_title_timeralert"),
							Tools.configMng.getStringFor("message_text_timeralert"), AlertType.INFO);
					// With preloading on, the player was already prepared when the countdown
					// started, so loading happens here only when preloading is off.
					if (!Preferences.get("KEY_PRELOADSOUND").equalsIgnoreCase("true")) {
						if (Preferences.get("KEY_USERSOUND").equalsIgnoreCase("true")) {
							Tools.mediaPlayer.loadMediaPlayer(
									Preferences.get("KEY_OWNSOUNDFILE"), Preferences.get("KEY_CONTENTTYPE"));
						} else {
							Tools.mediaPlayer.loadMediaPlayer(getClass().getResourceAsStream(Preferences.get("KEY_SYSTEMSOUNDFILE")),
									Preferences.get("KEY_CONTENTTYPE"));
						}
					}
					// Volume, media mode and loop settings are applied before start, whether the
					// player was just loaded or preloaded.
					Tools.mediaPlayer.setVolume(80);
					Tools.mediaPlayer.setMedia(MediaPlayer.PLAY);
					Tools.mediaPlayer.setLoopCount(-1, 1000);
					Tools.mediaPlayer.start();
				}

				// Handle stop alert
				if (command.equals(COMMAND_ALERT_STOP)) {
					// Stopping the alert ends both the countdown and the looping sound, then
					// refreshes the commands and returns to the main screen.
					Countdown.abort();
					Tools.mediaPlayer.stop();
					MainScreen.getInstance().updateCommandList();
					SimpleTimer.setDisplay(MainScreen.getScreen());
				}
			}
		}

		/**
		 * preloads the chosen sound while showing the progress screen
		 *
		 */
		private void preloadSound() {
			// The progress screen shows the user file's name or the system resource path, while
			// preloadMediaPlayer runs synchronously on this task's thread.
			ProgressScreen progressScreen = ProgressScreen.getInstance();
			if (Preferences.get("KEY_USERSOUND").equalsIgnoreCase("true")) {
				progressScreen.setFile(Preferences.get("KEY_AUDIOFILENAME"));
				SimpleTimer.setDisplay(progressScreen);
				Tools.mediaPlayer.preloadMediaPlayer(Preferences.get("KEY_OWNSOUNDFILE"),
						Preferences.get("KEY_CONTENTTYPE"));
			} else {
				progressScreen.setFile(Preferences.get("KEY_SYSTEMSOUNDFILE"));
				SimpleTimer.setDisplay(progressScreen);
				Tools.mediaPlayer.preloadMediaPlayer(getClass().getResourceAsStream(
						Preferences.get("KEY_SYSTEMSOUNDFILE")), Preferences.get("KEY_CONTENTTYPE"));
			}
			// Restores the screen that sent the command; the only caller is the main screen's
			// Start handling, so this is the main screen.
			SimpleTimer.setDisplay(screen);
		}

		/**
		 * starts the countdown with the time set on the main screen
		 *
		 */
		private void startCountdown() {
			// The start message appears only when the time is above 3, e.g. 3 shows no message and
			// 4 shows it. The countdown is set and started in either case.
			if (MainScreen.getInstance().getTime() > 3) {
				Tools.messageBox.show(MainScreen.getScreen(),
						Tools.configMng.getStringFor("message_title_timeralert"),
						Tools.configMng.getStringFor("message_text_timerstarted"), AlertType.INFO);
			}
			Countdown.set(MainScreen.getInstance().getTime());
			Countdown.start();
			// Refreshing after start lets the main screen offer commands that match a running
			// countdown.
			MainScreen.getInstance().updateCommandList();
		}

		/**
		 * update all screens
		 *
		 */
		private synchronized void updateScreens() {
			// Each reset drops a cached screen so that its next use rebuilds it, picking up the
			// current language.
			MainScreen.reset();
			SoundScreen.reset();
			SystemSoundScreen.reset();
			LanguageScreen.reset();
			OwnSoundScreen.reset();
			HelpScreen.reset();
			FileScreen.reset();
			ProgressScreen.reset();
		}

		/**
		 * Build FileBrowserForm with initial screen
		 *
		 * @param initDir the initial directory
		 */
		public void initFileScreen(String initDir) {
			// The property name is replaced by its value. A device without that property yields
			// null, and then all roots are listed instead.
			initDir = System.getProperty(initDir);

			if (initDir != null && initDir.equalsIgnoreCase(System.getProperty("fileconn.dir.memorycard"))) {
				initDir = initDir + "Sounds/Digital/";
			}

			// Roots are loaded before opening a directory so that rootsList is filled for the ".."
			// check in openSelected.
			FileScreen.getInstance().loadRoots();
			if (initDir != null) {
				try {
					FileScreen.currentRoot = (FileConnection) Connector.open(
							initDir,
							Connector.READ);
					FileScreen.getInstance().displayCurrentRoot();
				} catch (Exception ioe) {
					Tools.messageBox.show(
							FileScreen.getInstance(),
							Tools.configMng.getStringFor("message_title_error"),
							ioe.getMessage(),
							AlertType.ERROR);
				}
			} else {
				FileScreen.getInstance().displayAllRoots();
			}
		}

		/**
		 * open the selected elements
		 *
		 * @return true if a supported sound file was chosen
		 */
		private boolean openSelected() {

			// A negative index means nothing is selected, and the method returns false.
			int selectedIndex = FileScreen.getInstance().getSelectedIndex();
			if (selectedIndex >= 0) {

				String selectedFile = FileScreen.getInstance().getString(selectedIndex);

				if (selectedFile.endsWith(FileScreen.FILE_SEPARATOR)) {
					try {
						if (FileScreen.currentRoot == null) {
							FileScreen.currentRoot = (FileConnection) Connector.open(
									"file:///" + selectedFile,
									Connector.READ);
						} else {
							FileScreen.currentRoot.setFileConnection(selectedFile);
						}
						FileScreen.getInstance().displayCurrentRoot();
					} catch (IOException ioe) {
						Tools.messageBox.show(FileScreen.getScreen(),
								Tools.configMng.getStringFor("message_title_error"),
								ioe.getMessage(),
								AlertType.ERROR);
					} catch (SecurityException se) {
						Tools.messageBox.show(
								FileScreen.getScreen(),
								Tools.configMng.getStringFor("message_title_error"),
								se.getMessage(),
								AlertType.ERROR);
					}
				} else if (selectedFile.equals("..")) {
					// ".." at a root, found by its path plus name in rootsList, goes back to the
					// list of all roots; elsewhere it moves the connection one level up.
					if (FileScreen.rootsList.contains(FileScreen.currentRoot.getPath() + FileScreen.currentRoot.getName())) {
						FileScreen.getInstance().displayAllRoots();
					} else {
						try {
							FileScreen.currentRoot.setFileConnection("..");
							FileScreen.getInstance().displayCurrentRoot();
						} catch (IOException ioe) {
							Tools.messageBox.show(FileScreen.getScreen(),
									Tools.configMng.getStringFor("message_title_error"),
									ioe.getMessage(),
									AlertType.ERROR);
							return false;
						}
					}
				} else {
					// Plain files must have a supported audio suffix. Otherwise an error is shown
					// and nothing is stored.
					if (!checkContentType(selectedFile)) {
						Tools.messageBox.show(
								OwnSoundScreen.getScreen(),
								Tools.configMng.getStringFor("message_title_error"),
								Tools.configMng.getStringFor("message_text_unsupportedfiletype"),
								AlertType.ERROR);
						return false;
					}
					// The full file, its name and its directory are stored. KEY_AUDIOFILEPATH is
					// what Back on the sound screen checks, and KEY_AUDIOFILENAME is shown while
					// preloading.
					FileScreen.setSelectedFile(selectedFile);
					Preferences.put("KEY_OWNSOUNDFILE", FileScreen.getSelectedFile());
					Preferences.put("KEY_AUDIOFILENAME", FileScreen.getSelectedFileName());
					Preferences.put("KEY_AUDIOFILEPATH", FileScreen.getSelectedFileDirectory());
					return true;
				}
			}
			return false;
		}

		/**
		 * checks content type
		 *
		 * @param url
		 * @return true if the file is an mp3 or wav file the device can play
		 */
		private boolean checkContentType(String url) {
			// Only the name's suffix is checked, case-sensitively, plus the device's support for
			// the type over the file protocol. "song.mp3" passes if audio/mpeg is supported, while
			// "SONG.MP3" fails.
			if (url.endsWith("mp3") &&
					Protocols.isSupportedContentTypeForProtocol("audio/mpeg", "file")) {
				return true;
			} else if (url.endsWith("wav") &&
					Protocols.isSupportedContentTypeForProtocol("audio/x-wav", "file")) {
				return true;
			}
			return false;
		}

		/**
		 * set content type
		 *
		 * @param url
		 */
		private void setContentType(String url) {
			// Suffixes other than mp3 and wav leave KEY_CONTENTTYPE as it was, e.g. "tone.ogg"
			// keeps the previous type.
			if (url.endsWith("mp3")) {
				Preferences.put("KEY_CONTENTTYPE", "audio/mpeg");
			}

			if (url.endsWith("wav")) {
				Preferences.put("KEY_CONTENTTYPE", "audio/x-wav");
			}
		}

		/**
		 * player events are ignored
		 *
		 * @param player
		 * @param event
		 * @param data
		 */
		public void playerUpdate(Player player, String event, Object data) {
		}
	}

	// ################################################################ //
	// Controller lifecycle //
	// ################################################################ //

	/**
	 * stops controller
	 */
	public void stop() {
		// Interrupting ends the queue thread at its wait. Clearing the queue drops commands
		// that have not started yet. Commands that have already started keep running.
		t.interrupt();
		// Emptying the queue means a later restart does not replay commands posted before this
		// stop.
		actionQueue.removeAllElements();
		t = null;
	}

	/**
	 * static controller die
	 */
	public static void die() {
		// die stops the polling thread, and the null reset below makes the next getInstance build
		// a new controller with a new thread.
		controller.stop();
		controller = null;
	}
}
