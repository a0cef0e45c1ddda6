package io.welvonix.game.api;

/** An error thrown inside a request chain whose message is shown to the user as it is. */
public class UserRuntimeException extends RuntimeException {
    /**
     * HttpErrors shows this message to the user unchanged, so it must be user-readable text.
     */
    public UserRuntimeException(String message) {
        super(message);
    }
}
