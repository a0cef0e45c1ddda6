// Stand-in for PictureSelector's PictureMimeType: tells a video mime type from an image one.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** True for a "video/..." mime type such as "video/mp4"; false for images and null. */
    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video/");
    }
}
