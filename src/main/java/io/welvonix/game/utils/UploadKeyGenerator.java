package io.welvonix.game.utils;

import java.util.UUID;

/** Object keys for uploads to the storage bucket. */
public class UploadKeyGenerator {

    /** A new key: "video/<uuid><suffix>" for type 2, "image/<uuid><suffix>" otherwise. */
    public static String generate(int type, String suffixWithDot) {
        // The suffix must include its dot: ".mp4" gives video/<uuid>.mp4.
        return (type == 2 ? "video/" : "image/") + UUID.randomUUID() + suffixWithDot;
    }
}
