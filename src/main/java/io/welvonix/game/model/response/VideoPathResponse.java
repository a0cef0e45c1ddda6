/*
 * Response with a return code, a description and a success flag, plus data that holds text and a
 * video. The video lists download and link entries, each with a type, url and button text.
 */
package io.welvonix.game.model.response;

import com.google.gson.Gson;

import java.util.List;

public class VideoPathResponse {


    /**
     * Returns this object as JSON, built with a new Gson on each call.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public int retCode;
    public String retDesc;
    public boolean succ;
    public DataBean data;



    public static class DataBean {

        public static class VideoBean {
            public List<DownloadBean> download;

            public List<LinkBean> link;

            public static class DownloadBean {
                public String type;
                public String url;
                public String buttonText;
            }

            public static class LinkBean {
                public String type;
                public String url;
                public String buttonText;
            }
        }


        public String text;

        public VideoBean video;
    }
}
