package io.welvonix.game.model.entity;

import java.util.List;

public class PostContent {
    public String text;
    public String cover_url;
    /**
     * Media urls; for post_type 2 the first one is the video.
     */
    public List<String> urls;
    /**
     * items and urls are separate lists, and nothing here keeps them in step.
     */
    public List<PicData> items;
}
