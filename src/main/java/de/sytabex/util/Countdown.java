/*
 * Runs a once-per-second countdown on a java.util.Timer and, when it reaches zero, sends a single
 * countdown-alert command to the controller. All state is static and shared: call set() with the
 * number of seconds before start(), because each new task copies that value when start() creates
 * it. start() cancels a running timer before it schedules a new one, and abort() stops the current
 * one.
 */
package de.sytabex.util;

import java.util.Timer;
import java.util.TimerTask;

public class Countdown {

    private static int time;
    private static Countdown countdown;
    private static Controller controller;
    private static Timer timer;
    private static MyTimerTask timerTask;
    
    /**
     * Public and static, so any class can read it; start() sets it and abort() clears it.
     */
    public static boolean isRunning = false;

    public static synchronized Countdown getInstance() {
        if (countdown == null) {
            countdown = new Countdown();
            init();
            return countdown;
        }
        return countdown;
    }

    private static void init() {
        controller  = Controller.getInstance();
    }

    public static void set(int t) {
        time = t;
    }

    /**
     * Alarm starten.
     */
    public static void start() {
        if (isRunning) {
            abort();
            timerTask = null;
            timer = null;
        }
            // The task keeps its own copy of time, so calling set() while a countdown is running
            // does not change it.
            timerTask = new MyTimerTask(getInstance(), time);
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
            isRunning = true;
    }

    /**
     * Alarm abbrechen.
     */
    public static void abort() {
        // Must only follow a start(); before the first start, timerTask and timer are still null.
        timerTask.cancel();
        timer.cancel();
        isRunning = false;

    }

    private static class MyTimerTask extends TimerTask {

        private int countdown;
        private boolean allreadyReached;

        public MyTimerTask(Countdown countdown, int time) {
            this.countdown = time;
            this.allreadyReached = false;
        }

        public void run() {
            // The first run comes at once (delay 0). With set(3) the runs at 0, 1 and 2 s count
            // down to 0, and the run at 3 s sends the alert. The flag stops the alert from firing
            // twice.
            if (countdown == 0 && !allreadyReached) {
                controller.delegate(null, "COMMAND_COUNTDOWN_ALERT");
                allreadyReached = true;
            } else {
                countdown--;
            }
        }
    }
}
