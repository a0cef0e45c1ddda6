/*
 * Holds a keyboard type number, a name, a keyboard id and a user id. They are set either all at
 * once by the four-argument constructor, or one at a time by setters after the empty constructor.
 * No getters are declared.
 */
package io.welvonix.game.model.entity.post;

public class CreateKeyboardBody {
    private int keyboard_type;
    private String name;
    private String keyboard_id;
    private String user_id;

    public CreateKeyboardBody() {
    }

    public CreateKeyboardBody(int keyboard_type, String name, String keyboard_id, String user_id) {
        this.keyboard_type = keyboard_type;
        this.name = name;
        this.keyboard_id = keyboard_id;
        this.user_id = user_id;
    }

    public void setKeyboard_type(int keyboard_type) {
        this.keyboard_type = keyboard_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKeyboard_id(String keyboard_id) {
        this.keyboard_id = keyboard_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
