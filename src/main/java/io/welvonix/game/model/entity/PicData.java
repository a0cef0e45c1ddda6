package io.welvonix.game.model.entity;

/**
 * dimension starts null, and each of its floats starts at 0.
 */
public class PicData {
    public Dimension dimension;
    public FeedInfo _feedInfo;

    public static class Dimension {
        // Floating point so that width / height is a real ratio.
        public float width;
        /**
         * A zero height makes width / height Infinity or NaN rather than throwing.
         */
        public float height;
    }
}
