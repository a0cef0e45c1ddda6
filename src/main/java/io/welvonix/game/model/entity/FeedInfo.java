/*
 * Post record holding its user and content, counts of comments, likes and shares, liked and
 * collected flags, the hottest comments, vote options with a total, and a keyboard given both as
 * an object and as an id.
 */
package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

import java.util.List;

public class FeedInfo extends BaseModel {
    public String id;
    public int post_type;
    public String share_url;
    public PostUser user;
    public PostContent content;
    public int comment_count;
    public int like_count;
    public boolean liked;
    public boolean collected;
    public int share_count;
    public boolean _isSimulate; // temp var for simulated feed
    public String _tab_id;
    public int _show_type;
    public List<Comment> hottest_comments;
    public List<Vote> options;
    public int total_vote_count;
    public FeedKeyBoard keyboard;
    public String keyboard_id;
}
