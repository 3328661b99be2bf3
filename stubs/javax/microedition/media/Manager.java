/*
 * Stand-in for the J2ME engine's media Manager (JSR-135): makes a Player from a stream.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public class Manager {
    /** Reads the whole stream, as a player would, and gives a new, unrealized Player. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        // Type is ignored; JSR-135 throws MediaException when unsupported.
        byte[] buf = new byte[4096];
        while (stream.read(buf) != -1) {
        }
        return new Player();
    }
}
