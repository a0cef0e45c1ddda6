package io.welvonix.game.model.entity.FuckingKeyboard;

import java.util.List;

/**
 * JSON keys must stay compatible with KeyboardInfo: the same payload is parsed as either.
 */
public class FKeyboardDetail {
    private String id;
    private String name;
    private String description;
    private int combo; // 0 = combo off
    private boolean owned;
    /**
     * The type must match KeyboardInfo's, because the same payload is parsed as either class.
     */
    private int updated_at; // int like KeyboardInfo.updated_at
    private int keyboard_type;
    private List<FKeyboardCategory> categories;
    /**
     * null when the payload has no suffix.
     */
    private Suffix suffix;
    /**
     * Client-side suffix state: when the suffix count was last reset (epoch ms) and how many
     * suffixed commits are left.
     */
    public long suffixTime;
    public int suffixCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getCombo() {
        return combo;
    }

    public boolean isOwned() {
        return owned;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public int getKeyboard_type() {
        return keyboard_type;
    }

    public List<FKeyboardCategory> getCategories() {
        return categories;
    }

    public Suffix getSuffix() {
        return suffix;
    }

    public static class Suffix {
        private int count;
        private String text;

        public int getCount() {
            return count;
        }

        public String getText() {
            return text;
        }
    }
}
