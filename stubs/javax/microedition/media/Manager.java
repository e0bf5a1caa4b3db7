/*
 * Stand-in for the phone's media system (JSR-135), not part of SimpleTimer: MicroEmulator's
 * Manager reports no protocols or content types and builds no player for a file. Only the members
 * that SimpleTimer calls; the player it creates is a SpeakerPlayer.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

public final class Manager {

    private static final String[] PROTOCOLS = {"file"};
    private static final String[] CONTENT_TYPES = {"audio/x-wav", "audio/mpeg"};
    private static final String[] NONE = {};

    private Manager() {
    }

    /**
     * The protocols for a content type; null asks for the protocols of every content type.
     */
    public static String[] getSupportedProtocols(String contentType) {
        return contentType == null || typeOf(contentType) != null ? PROTOCOLS : NONE;
    }

    /**
     * The content types for a protocol; null asks for the content types of every protocol.
     */
    public static String[] getSupportedContentTypes(String protocol) {
        return protocol == null || PROTOCOLS[0].equalsIgnoreCase(protocol) ? CONTENT_TYPES : NONE;
    }

    /**
     * Reads the file behind a file:// locator through Connector; its extension gives the content
     * type.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("no locator");
        }
        if (!locator.startsWith(PROTOCOLS[0] + "://")) {
            throw new MediaException("unsupported protocol: " + locator);
        }
        String type = locator.endsWith(".wav") ? CONTENT_TYPES[0] : locator.endsWith(".mp3") ? CONTENT_TYPES[1] : null;
        if (type == null) {
            throw new MediaException("unsupported content type: " + locator);
        }
        InputStream in = Connector.openInputStream(locator);
        try {
            return new SpeakerPlayer(locator, read(in), type);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the whole stream; a stream has no name, so the player calls it "stream".
     */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        if (typeOf(type) == null) {
            throw new MediaException("unsupported content type: " + type);
        }
        return new SpeakerPlayer("stream", read(stream), typeOf(type));
    }

    /**
     * Stands in for the tone generator with a line naming the note.
     */
    public static void playTone(int note, int duration, int volume) throws MediaException {
        System.out.println("Speaker: tone " + note + " for " + duration + " ms at volume " + volume);
    }

    private static String typeOf(String contentType) {
        for (int i = 0; contentType != null && i < CONTENT_TYPES.length; i++) {
            if (CONTENT_TYPES[i].equalsIgnoreCase(contentType)) {
                return CONTENT_TYPES[i];
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
