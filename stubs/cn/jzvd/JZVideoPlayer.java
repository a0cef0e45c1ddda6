// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZVideoPlayer: no media playback and no player, so releaseAllVideos() stops nothing.
package cn.jzvd;

public class JZVideoPlayer {

    /** Stops every playing player; here none ever plays. */
    public static void releaseAllVideos() {
    }
}
