package io.welvonix.game.api;

/**
 * A failed request as the app shows it: the HTTP status (0 when no response came) and a message
 * for the user. HttpErrors makes it from whatever the request threw.
 */
public class HttpException {
    /**
     * 0 means no HTTP response came: a network failure, a UserRuntimeException or any other error.
     */
    public int code;
    public String message;

    public HttpException(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
