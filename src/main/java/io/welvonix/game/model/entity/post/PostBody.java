/*
 * Holds a type code, a content object created with every instance for the text and url list, and
 * either vote options or a keyboard id. Neither constructor sets post_type, so it stays zero.
 */
package io.welvonix.game.model.entity.post;

import io.welvonix.game.model.entity.PostContent;

import java.util.List;

public class PostBody {
    public int post_type; // 1 = image, 2 = video, 3 = text
    public PostContent content = new PostContent();
    public List<VoteOption> options;
    public String keyboard_id;

    /**
     * urls: uploaded media keys; callers pass null and set content.urls after uploading.
     */
    public PostBody(String text, List<String> urls, List<VoteOption> options) {
        content.text = text;
        content.urls = urls;
        this.options = options;
    }

    /**
     * Leaves options null, where the vote constructor leaves keyboard_id null.
     */
    public PostBody(String text, List<String> urls, String keyboardId) {
        content.text = text;
        content.urls = urls;
        this.keyboard_id = keyboardId;
    }

    public static class VoteOption {
        public String content;
    }
}
