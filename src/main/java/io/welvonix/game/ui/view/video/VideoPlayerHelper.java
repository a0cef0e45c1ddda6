package io.welvonix.game.ui.view.video;

import cn.jzvd.JZVideoPlayer;

/**
 * The feed's inline video. Feed rows play video only through JZVideoPlayer (a video post opens its
 * detail), so stopping the inline video is releasing that player.
 */
public class VideoPlayerHelper {
    /**
     * Releases every video the player holds, not only the visible one.
     */
    public static void stop() {
        JZVideoPlayer.releaseAllVideos();
    }
}
