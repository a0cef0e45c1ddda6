/*
 * A keyed BaseEvent whose PostUploadStatus is created with the event itself. That status holds a
 * post being uploaded: its text, picked media, votes, keyboard id and cover path. It also holds a
 * current and a total progress count and a status code, all set by whoever posts the event.
 */
package io.welvonix.game.model.event;

import com.luck.picture.lib.entity.LocalMedia;

import io.welvonix.game.model.entity.Vote;

import java.util.List;

public class PublishEvent extends BaseEvent {

    public PostUploadStatus postUploadStatus = new PostUploadStatus();

    public PublishEvent(String key) {
        super(key);
    }

    public static class PostUploadStatus {
        public String key; // upload-task key
        public String postText;
        public List<LocalMedia> postImgUrls;
        public List<Vote> postVotes;
        public String postKeyboardId;
        public String postCoverPath; // preview image path
        public int curProgress;
        public int totalProgress;
        public int status; // 0 = failed, 1 = uploading, 2 = done
    }
}
