package io.welvonix.game.model.entity;

/**
 * JSON error body of a failed HTTP call.
 */
public class BodyResponse {
    /**
     * Set only by deserialization, since there is no setter.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}
