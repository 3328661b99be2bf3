/*
 * Stand-in for the J2ME engine's MediaException (JSR-135).
 */
package javax.microedition.media;

public class MediaException extends Exception {
    /**
     * Only the message constructor exists; JSR-135 also has a no-argument one.
     */
    public MediaException(String message) {
        super(message);
    }
}
