/*
 * Publishes a feed post in two phases. publishFeed packs the text, media, votes and keyboard id
 * into a PublishEvent with a time-based key, posts it on the default EventBus and closes the
 * activity. uploadFeedImages takes such an event and does the work: it fetches an upload token,
 * puts each media file through ImageUploader, polls until each completes, collects the upload keys
 * and then creates the post. It re-posts the same mutated event at each stage, with progress
 * rising from 0 to 100. Each started publish is kept in uploadTasks under its key so cancelPublish
 * can unsubscribe it, while uploadedCount and uploadToken are fields shared by all publishes.
 */
package io.welvonix.game.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.UserRuntimeException;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.view.PublishFeedView;
import io.welvonix.game.libs.upload.ImageUploader;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.Vote;
import io.welvonix.game.model.entity.post.PostBody;
import io.welvonix.game.model.event.PublishEvent;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.AnalyticsTracker;
import io.welvonix.game.utils.MediaUtils;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.utils.UploadKeyGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.exceptions.Exceptions;

public class PublishFeedPresenter extends BasePresenter<PublishFeedView> {
    /**
     * 1-based index of the item now uploading; reset to 1 per publish and raised after each
     * collected key.
     */
    private int uploadedCount;
    /**
     * Set from the token reply before any file is put, and read by every put that follows.
     */
    private String uploadToken;
    /**
     * Publishes by event key. Entries are removed only by cancelPublish, so finished publishes
     * stay in the map.
     */
    private Map<String,Subscription> uploadTasks;

    public PublishFeedPresenter(PublishFeedView view) {
        super(view);
        uploadTasks = new HashMap<>();
    }

    public void publishFeed(String postText, List<LocalMedia> postImgUrls, List<Vote> postVotes, String postKeyboardId, Activity activity){
        PublishEvent event = new PublishEvent("io.welvonix.game.model.event.publish.feed.upload.start");
        event.postUploadStatus.postText =postText ;
        event.postUploadStatus.postImgUrls = postImgUrls;
        event.postUploadStatus.postVotes = postVotes;
        event.postUploadStatus.postKeyboardId = postKeyboardId;
        // This key later indexes uploadTasks, so cancelPublish must be given the same string.
        event.postUploadStatus.key = System.currentTimeMillis()+"_upload_key";
        event.postUploadStatus.curProgress = 0;
        // Status values set in this class: 1 while uploading, 2 when the post is created, 0 on
        // failure.
        event.postUploadStatus.status = 1;
        event.postUploadStatus.totalProgress = 100;

        if (postImgUrls!=null && postImgUrls.size()>0) {
            // The first media item decides the type of the whole post. Video gives 2 and a
            // thumbnail cover from MediaUtils; anything else gives 1 and the item's own path as
            // the cover.
            int postType = PictureMimeType.isVideo(postImgUrls.get(0).getPictureType()) ? 2 : 1;
            if (postType == 1) {
                event.postUploadStatus.postCoverPath = postImgUrls.get(0).getPath();
            } else if (postType == 2) {
                event.postUploadStatus.postCoverPath = MediaUtils.getVideoThumbnail(postImgUrls.get(0).getPath());
            }
        }
        EventBus.getDefault().post(event);
        // The activity closes right after the event is posted; the upload itself starts only when
        // uploadFeedImages is called.
        activity.finish();
    }

    public void uploadFeedImages(PublishEvent event) {
        // From here on, every post of this event carries the status intent, including the final
        // success and failure posts.
        event.intent = "io.welvonix.game.model.event.publish.feed.upload.status";
        event.postUploadStatus.status = 1;
        event.postUploadStatus.curProgress = 0;
        event.postUploadStatus.totalProgress = 100;

        // Must be read before the upload starts; it is the divisor for every progress figure
        // below. A text post has no media list.
        final int imgCount = event.postUploadStatus.postImgUrls == null ? 0 : event.postUploadStatus.postImgUrls.size();
        // Stages: a text post emits a null list at once. Otherwise the token brings progress to
        // 10, uploads fill 10 to 90, and post creation starts at 90. The end is either 100 with
        // status 2 or status 0.
        Subscription uploadTask = Observable.just(event.postUploadStatus.postImgUrls)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .flatMap(imgUrlList -> {
                        event.postUploadStatus.curProgress = 0;
                        EventBus.getDefault().post(event);

                        final Observable<List<String>> uploadObservable;
                        if (!(imgUrlList!=null && imgUrlList.size()>0)) {
                            // A null key list, not an empty one, marks a text post; the concatMap
                            // step then gives the body post type 3.
                            uploadObservable = Observable.just((List<String>) (null));
                        } else {
                            final List<String> imgUrls = new ArrayList<>();
                            for (LocalMedia media : imgUrlList) {
                                imgUrls.add(media.getPath());
                            }
                            // Reset here so both progress formulas start from the first item.
                            uploadedCount = 1;
                            uploadObservable =
                                    ApiClient.getInstance().getService().getQiniuToken().flatMap(qnToken -> {
                                            event.postUploadStatus.curProgress = 10;
                                            EventBus.getDefault().post(event);

                                            // Stored in the field before Observable.from emits, so
                                            // each put below sees this publish's token.
                                            uploadToken = qnToken.upload_token;
                                            return Observable.from(imgUrls);
                                    }).flatMap(imgUrl -> {
                                            // The suffix keeps the dot, so a path ending in .jpg
                                            // gives .jpg. For a path with no dot, lastIndexOf
                                            // returns -1 and substring throws.
                                            String uploadSuffix = imgUrl.substring(imgUrl.lastIndexOf("."));
                                            // The key type comes from the first media item, 2 for
                                            // video and 0 otherwise, and is used for every item.
                                            String uploadKey = UploadKeyGenerator.generate(
                                                    PictureMimeType.isVideo(imgUrlList.get(0).getPictureType()) ? 2 : 0, uploadSuffix);
                                            UploadOptions options = new UploadOptions(null,null,false, new UpProgressHandler() {
                                                @Override public void progress(String key, double percent) {
                                                    // Progress maps uploads to 10 to 90 percent: with 4
                                                    // items, the second item at half done gives 10 + 80
                                                    // * (1 + 0.5) / 4 = 40.
                                                    event.postUploadStatus.curProgress = (int) (10 + 80* ((uploadedCount - 1 + percent)/imgCount));
                                                }
                                            }, null);

                                            // 轮询等待上传回调的结果，每个上传各有自己的状态
                                            AtomicInteger uploadStatus = new AtomicInteger(0);
                                            // put returns at once and reports through the handler.
                                            // The flag is 0 while waiting, 1 on success and 2 on
                                            // failure.
                                            ImageUploader.getUploadManager().put(
                                                    imgUrl, uploadKey, uploadToken, new UpCompletionHandler() {
                                                        @Override public void complete(String key, ResponseInfo info, JSONObject response) {
                                                            if (info.isOK()) {
                                                                uploadStatus.set(1);
                                                            } else {
                                                                uploadStatus.set(2);
                                                            }
                                                        }},options);
                                            // uploadedCount is a field shared by all items and all
                                            // publishes; it holds up only while one item uploads
                                            // at a time.
                                            while (uploadStatus.get() != 1) {
                                                // A failed put throws, which ends the whole chain
                                                // with an error before any post is created.
                                                if (uploadStatus.get() > 1) {
                                                    throw new UserRuntimeException("上传失败");
                                                }
                                                try {
                                                    EventBus.getDefault().post(event);
                                                    // Re-posting every 200 ms lets the progress written
                                                    // by the upload handler reach EventBus subscribers
                                                    // while this io thread waits.
                                                    Thread.sleep(200);
                                                } catch (InterruptedException e1) {
                                                    // cancelPublish: stop waiting
                                                    throw Exceptions.propagate(e1);
                                                }
                                            }
                                            return Observable.just(uploadKey);
                                    }).collect(() -> new ArrayList<String>(), (strings, s) -> {
                                            // Runs once per finished item: with 4 items the first
                                            // key gives 10 + 80 * 1/4 = 30, then uploadedCount
                                            // moves to 2.
                                            event.postUploadStatus.curProgress = (int) (10 + 80*(uploadedCount*1.0/imgCount));
                                            EventBus.getDefault().post(event);
                                            uploadedCount++;
                                            strings.add(s);
                                    });
                        }
                        return uploadObservable;
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .concatMap(uploadKeys -> {
                        // 90 percent marks the end of uploads; a text post jumps straight from 0
                        // to 90 here.
                        event.postUploadStatus.curProgress = 90;
                        EventBus.getDefault().post(event);

                        List<PostBody.VoteOption> voteOptions = new ArrayList<>();
                        if (event.postUploadStatus.postVotes != null) {
                            for (Vote vote : event.postUploadStatus.postVotes) {
                                PostBody.VoteOption voteOption = new PostBody.VoteOption();
                                voteOption.content = vote.content;
                                voteOptions.add(voteOption);
                            }
                        }

                        PostBody postBody;
                        // A keyboard id makes a keyboard post and drops the vote options. Without
                        // one, the votes go into the body, as an empty list when there are none.
                        if (TextUtils.isEmpty(event.postUploadStatus.postKeyboardId)) {
                            postBody = new PostBody(event.postUploadStatus.postText, null, voteOptions);
                        } else {
                            postBody = new PostBody(event.postUploadStatus.postText, null, event.postUploadStatus.postKeyboardId);
                        }
                        // The post type again follows the first media item: 2 for video, 1 for
                        // images, and 3 when there are no keys.
                        if (uploadKeys != null && uploadKeys.size() > 0) {
                            int postType =
                                    PictureMimeType.isVideo(event.postUploadStatus.postImgUrls.get(0).getPictureType())
                                            ? 2 : 1;
                            postBody.post_type = postType;
                            postBody.content.urls = uploadKeys;
                        } else {
                            postBody.post_type = 3;
                        }
                        // Exactly one key list arrives from upstream, so exactly one create
                        // request is made per publish.
                        return apiService.createPost(ApiEncoder.encode(postBody));
                })
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<FeedInfo>() {
                    @Override protected void onSuccess(FeedInfo data) {
                        ToastUtils.show("发表成功");

                        event.intent = "io.welvonix.game.model.event.publish.feed.upload.status";
                        event.postUploadStatus.curProgress = 100;
                        // Status 2 with progress 100 is the finished state; onError sets status 0
                        // but leaves progress where it stopped.
                        event.postUploadStatus.status = 2;
                        EventBus.getDefault().post(event);

                        // Analytics are recorded only after the server accepted the post.
                        trackPublish(event);
                    }

                    @Override protected void onError(HttpException e) {
                        event.intent = "io.welvonix.game.model.event.publish.feed.upload.status";
                        event.postUploadStatus.status = 0;
                        EventBus.getDefault().post(event);
                    }
                });
        // Stored after subscribe returns, by which time the task is already running on the io
        // scheduler.
        uploadTasks.put(event.postUploadStatus.key, uploadTask);
    }

    public void cancelPublish(String key) {
        // An unknown key, or a task already unsubscribed, does nothing, and such a task is not
        // removed from the map.
        if (uploadTasks!=null && uploadTasks.containsKey(key)) {
            Subscription uploadTask = uploadTasks.get(key);
            if (uploadTask!=null && !uploadTask.isUnsubscribed()) {
                uploadTask.unsubscribe();
                uploadTasks.remove(key);
            }
        }
    }

    /**
     * Records exactly one event per post. A keyboard id wins even when media is attached;
     * otherwise the first media item picks pic or video, and a post with neither counts as text.
     */
    private void trackPublish(PublishEvent event) {
        if ((event!=null) && event.postUploadStatus!=null) {
            if (!TextUtils.isEmpty(event.postUploadStatus.postKeyboardId)) {
                // track fast keyboard publish
                AnalyticsTracker.trackKeyboardPublish(GameApp.getContext(),true,event.postUploadStatus.postKeyboardId);
            } else if ((event.postUploadStatus.postImgUrls != null) && event.postUploadStatus.postImgUrls.size()>0) {
                // track publish type
                int postType = PictureMimeType.isVideo(event.postUploadStatus.postImgUrls.get(0).getPictureType()) ? 2 : 1;
                if (postType == 1) {
                    AnalyticsTracker.trackPublishType(GameApp.getContext(),"pic");
                } else if (postType == 2) {
                    AnalyticsTracker.trackPublishType(GameApp.getContext(),"video");
                }
            } else {
                // track publish type
                AnalyticsTracker.trackPublishType(GameApp.getContext(),"text");
            }
        }
    }

}
