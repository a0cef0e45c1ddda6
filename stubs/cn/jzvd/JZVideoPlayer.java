// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZVideoPlayer: no media playback; it only tracks the player marked as playing so releaseAllVideos() can stop it.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class JZVideoPlayer extends FrameLayout {

    private static WeakReference<JZVideoPlayer> sCurrent;

    public JZVideoPlayer(Context context) {
        super(context);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks this player as the playing one (any other playing player is released first). */
    public void startVideo() {
        releaseAllVideos();
        sCurrent = new WeakReference<>(this);
    }

    /** Back to the idle state; subclasses reset their UI here. */
    public void onStateNormal() {
    }

    /** Stops the playing player, if any. */
    public static void releaseAllVideos() {
        JZVideoPlayer current = sCurrent == null ? null : sCurrent.get();
        sCurrent = null;
        if (current != null) {
            current.onStateNormal();
        }
    }
}
