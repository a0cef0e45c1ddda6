/*
 * Global config that keeps update and keyboard settings behind getters and setters, while im and
 * show_game_binder are public fields read and written directly.
 */
package io.welvonix.game.model.entity;

public class ConfigGlobalData {
    private ConfigUpdateData android_update;
    private ConfigKeyboardData keyboard;
    public ConfigIM im;
    public boolean show_game_binder;


    public ConfigUpdateData getAndroid_update() {
        return android_update;
    }

    public void setAndroid_update(ConfigUpdateData android_update) {
        this.android_update = android_update;
    }

    public ConfigKeyboardData getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(ConfigKeyboardData keyboard) {
        this.keyboard = keyboard;
    }
}
