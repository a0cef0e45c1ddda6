/*
 * Wraps one device id string, passed to the constructor, in device_id.
 */
package io.welvonix.game.model.entity.post;

public class AnomousBody {
    public String device_id;

    public AnomousBody(String deviceId) {
        this.device_id = deviceId;
    }
}
