/*
 * Stand-in for the phone's media system (JSR-135), not part of SimpleTimer: a player that is also
 * its own VolumeControl. These machines have no sound device, so each start prints one line naming
 * the sound, its size, its content type and the volume, and the media ends at once.
 */
package javax.microedition.media;

import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

class SpeakerPlayer implements Player, VolumeControl {

    private final String name;
    private final String contentType;
    private byte[] data;
    private int state = UNREALIZED;
    private int level = 100;
    private boolean muted;
    private final Vector listeners = new Vector();

    SpeakerPlayer(String name, byte[] data, String contentType) {
        this.name = name;
        this.data = data;
        this.contentType = contentType;
    }

    public void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    /**
     * Plays the sound from start to end, then the player is PREFETCHED again.
     */
    public void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        state = STARTED;
        send(PlayerListener.STARTED);
        System.out.println("Speaker: " + name + ", " + data.length + " bytes, " + contentType + ", volume " + level);
        state = PREFETCHED;
        send(PlayerListener.END_OF_MEDIA);
    }

    public void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            send(PlayerListener.STOPPED);
        }
    }

    public void deallocate() {
        checkOpen();
        if (state >= PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        if (state != CLOSED) {
            state = CLOSED;
            data = null;
            send(PlayerListener.CLOSED);
        }
    }

    public int getState() {
        return state;
    }

    public String getContentType() {
        checkOpen();
        return contentType;
    }

    public void addPlayerListener(PlayerListener listener) {
        checkOpen();
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * The player is its own volume control.
     */
    public Control getControl(String type) {
        checkOpen();
        return "VolumeControl".equals(type) || "javax.microedition.media.control.VolumeControl".equals(type)
                ? this : null;
    }

    public Control[] getControls() {
        checkOpen();
        return new Control[]{this};
    }

    /**
     * Levels run from 0 to 100; others are clamped.
     */
    public int setLevel(int value) {
        level = Math.max(0, Math.min(100, value));
        return level;
    }

    public int getLevel() {
        return level;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    // The sound is not decoded, so it has no known length or position to seek to.

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("cannot seek");
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    /**
     * Each start plays once: SimpleTimer's MediaPlayer repeats the sound itself.
     */
    public void setLoopCount(int count) {
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
    }

    private void send(String event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, null);
        }
    }
}
