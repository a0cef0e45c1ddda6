/*
 * Page of NewsData items with paging flags, a total count, tips, a post content hint, a message
 * and several status codes.
 */
package io.welvonix.game.model.response;

import com.google.gson.Gson;

import io.welvonix.game.model.entity.NewsData;
import io.welvonix.game.model.entity.TipEntity;

import java.util.List;

public class NewsResponse {
    public String message;
    public int show_et_status;
    public int feed_flag;
    public TipEntity tips;
    public String post_content_hint;
    public int action_to_last_stick;
    public boolean has_more;
    public boolean has_more_to_refresh;
    public int total_number;
    public List<NewsData> data;
    public int login_status;

    /**
     * Returns the whole response as JSON, built with a new Gson on each call.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
