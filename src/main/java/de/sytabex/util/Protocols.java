/*
 * Asks the MMAPI Manager which protocols and content types the device supports, comparing without
 * regard to case. All checks are static; the singleton instance holds no state.
 */
package de.sytabex.util;

import javax.microedition.media.Manager;

public class Protocols {
    
    private static Protocols protocols;
    
    private Protocols() {
    }

    public static synchronized Protocols getInstance() {
        if (protocols == null) {
            protocols = new Protocols();
            return protocols;
        }
        return protocols;
    }

    public static boolean isSupportedProtocol(String protocol) {
        // A null content type asks for every protocol the device supports.
        String[] protocols = Manager.getSupportedProtocols(null);
        boolean isSupported = false;

        for (int n = 0; n < protocols.length; n++) {
            isSupported = protocol.equalsIgnoreCase(protocols[n]);
            if (isSupported)
                return true;
        }
        return false;
    }

    public static boolean isSupportedContentType(String contentType) {
        String[] protocols = Manager.getSupportedProtocols(null);
        boolean isSupported = false;

        for (int n = 0; n < protocols.length; n++) {
            // Tests the types of each protocol in turn, so one match under any protocol returns
            // true.
            String[] contentTypes = Manager.getSupportedContentTypes(protocols[n]);
            for (int m = 0; m < contentTypes.length; m++) {
                isSupported = contentType.equalsIgnoreCase(contentTypes[m]);
                if (isSupported)
                    return true;
            }
        }
        return false;
    }

    /**
     * The two checks run separately, so this returns true when the protocol is supported and the
     * content type is supported by any protocol, not necessarily by the one given.
     */
    public static boolean isSupportedContentTypeForProtocol(String contentType, String protocol) {
        if (isSupportedProtocol(protocol)) {
            if (isSupportedContentType(contentType)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }
}
