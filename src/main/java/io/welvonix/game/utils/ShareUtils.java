/*
 * Shows a bottom share sheet for feeds, images or plain links, and carries out what is picked in
 * it: sharing through the Umeng share SDK, copying the link, reporting, collecting, and saving an
 * image or a video. Each entry point first writes the static fields below. The dialog's view
 * listener and click handlers read those fields later, so they always hold the most recently
 * opened item. After each platform share, reportShareStat closes the dialog, posts a
 * ShareSuccessEvent and tells the server. Collect and cancel post a CollectEvent and update
 * CollectCache so other screens can follow.
 */
package io.welvonix.game.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.luck.picture.lib.permissions.RxPermissions;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.welvonix.game.R;
import io.welvonix.game.api.ActivityResultCallback;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.FileSaver;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.app.GlideApp;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.event.CollectEvent;
import io.welvonix.game.model.event.ShareSuccessEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import me.shaohui.bottomdialog.BottomDialog;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareUtils {

    /**
     * Dialog from the last showShareDialog call, which the handlers dismiss. reportShareStat
     * checks it for null because shareToPlatform can run before any dialog has been shown.
     */
    private static BottomDialog shareDialog;

    /**
     * Content of the share being prepared, read when a button is pressed. showShareDialog stores a
     * null or empty cover as "", but shareToPlatform copies cover_url as it is.
     */
    private static String shareTitle;
    private static String shareDescription;
    private static String shareUrl;
    private static String feedId;
    private static String coverUrl;

    /**
     * Sent to AnalyticsTracker.trackShare with every share.
     */
    private static String keyboardId;

    /**
     * When non-empty and imageMode is off, the dialog offers this video for download.
     */
    private static String videoUrl;

    /**
     * Sets the collect box's starting state and decides whether a click collects or cancels.
     */
    private static boolean collected;

    /**
     * True shares the cover image on its own and shows a button that saves that image in place of
     * the collect box.
     */
    private static boolean imageMode = false;

    private static final String TYPE_POST = "post";
    private static final String TYPE_COMMENT = "comment";

    /**
     * Target type sent with collect, cancel and report requests. An empty value hides
     * layout_more_option in the dialog.
     */
    private static String postType;

    /**
     * Opens the sheet for a feed item and does nothing when the item has no content. For post_type
     * 2 the first of content.urls becomes the video to download, so that list must not be empty
     * then. Other types pass "", which leaves the video download hidden. Type 0 makes the target
     * type post.
     */
    public static void showFeedShareDialog(FragmentActivity activity, FeedInfo info) {

        if (info.content == null) return;

        showShareDialog(
                activity,
                info.content.text,
                GameApp.getResString(R.string.share_description),
                info.share_url,
                info.id,
                0,
                info.content.cover_url,
                info.collected,
                false,
                info.keyboard_id,
                info.post_type == 2 ? info.content.urls.get(0): ""
        );

    }

    /**
     * Opens the sheet in image mode, where url is both the image that is shared and the one saved.
     * Type 1 gives comment, 4 gives an empty target type, and any other value gives post.
     */
    public static void showImageShareDialog(FragmentActivity activity, String url, String id, int type) {
        showShareDialog(activity, "", "", "", id, type, url, false, true, "", "");
    }

    /**
     * Opens the sheet for a plain link. Type 4 empties postType, and the empty id is what
     * CollectCache is asked about.
     */
    public static void showUrlShareDialog(FragmentActivity activity, String title, String url, String description) {
        showShareDialog(activity, title, description, url, "", 4, "", false, false, "", "");
    }

    /**
     * Stores the arguments in the static fields and shows the dialog. The layout is only wired
     * once the dialog creates its view, when setupShareDialog reads those fields.
     */
    private static void showShareDialog(
            final FragmentActivity activity,
            final String title,
            final String description,
            final String url,
            final String id,
            int type,
            final String cover,
            boolean collect,
            boolean imageMode,
            String keyboardId,
            String videoUrl
    ) {

        ShareUtils.imageMode = imageMode;
        ShareUtils.shareTitle = title;
        ShareUtils.shareDescription = description;
        ShareUtils.shareUrl = url;
        ShareUtils.feedId = id;
        ShareUtils.coverUrl = TextUtils.isEmpty(cover) ? "" : cover;
        ShareUtils.keyboardId = keyboardId;
        ShareUtils.videoUrl = videoUrl;

        // The item counts as collected if the caller says so or CollectCache has it recorded. A
        // collect made through an earlier dialog therefore still shows even when the passed flag
        // is stale.
        if (collect || CollectCache.isCollected(id)) {
            collected = true;
        } else {
            collected = false;
        }

        // Maps the numeric type to the server's target type: 1 gives comment, 4 gives "", and 0 or
        // any other value gives post. For example showUrlShareDialog passes 4, so postType ends up
        // empty.
        switch (type) {
            case 1:
                postType = TYPE_COMMENT;
                break;

            case 4:
                postType = "";
                break;

            case 0:
            default:
                postType = TYPE_POST;
                break;
        }

        // The dialog's listeners reach the activity only through this weak reference, so they do
        // not keep it alive.
        final WeakReference<FragmentActivity> reference = new WeakReference<>(activity);

        shareDialog = BottomDialog.create(activity.getSupportFragmentManager())
                .setViewListener(v -> setupShareDialog(v, reference))
                .setLayoutRes(R.layout.share_layout)
                .setDimAmount(0.2f)
                .setCancelOutside(true)
                .setTag("PublishDialog");

        shareDialog.show();

    }

    /**
     * Shares a feed item straight to one platform with no dialog, as a web link whose thumbnail is
     * the cover or, without one, the app logo. info.content must not be null, since there is no
     * check here. It overwrites the same static fields the sheet uses. Platforms other than the
     * four below get media and a platform set, but no share call.
     */
    public static void shareToPlatform(Activity activity, FeedInfo info, SHARE_MEDIA socialMedia) {

        imageMode = false;
        shareTitle = info.content.text;
        shareDescription = GameApp.getResString(R.string.share_description);
        shareUrl = info.share_url;
        feedId = info.id;
        coverUrl = info.content.cover_url;
        collected = info.collected;
        keyboardId = info.keyboard_id;
        postType = TYPE_POST;

        ShareAction action = new ShareAction(activity);

        UMWeb web = new UMWeb(shareUrl);

        UMImage umImage;
        if (TextUtils.isEmpty(coverUrl)) {
            umImage = new UMImage(activity, R.mipmap.app_logo);
        } else {
            umImage = new UMImage(activity, coverUrl);
        }

        web.setTitle(shareTitle);
        web.setThumb(umImage);
        web.setDescription(shareDescription);

        action.withMedia(web);

        // The platform helpers below set the platform and call share() on the action; each also
        // reports a share stat.
        action.setPlatform(socialMedia);

        if (socialMedia == SHARE_MEDIA.WEIXIN) {
            shareWechat(activity, action);
            // Direct shares are tracked with the source "video_over", while dialog buttons send
            // "operations".
            AnalyticsTracker.trackShare(activity, "weixin", "video_over", keyboardId);
        } else if (socialMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareWechatCircle(activity, action);
            AnalyticsTracker.trackShare(activity, "weixin_pop", "video_over", keyboardId);
        } else if (socialMedia == SHARE_MEDIA.QQ) {
            shareQq(activity, action);
            AnalyticsTracker.trackShare(activity, "qq", "video_over", keyboardId);
        } else if (socialMedia == SHARE_MEDIA.QZONE) {
            shareQzone(activity, action);
            AnalyticsTracker.trackShare(activity, "qzone", "video_over", keyboardId);
        }

    }

    /**
     * Runs right after each share() call, not after the SDK reports a result. It closes the dialog
     * if it is shown, posts ShareSuccessEvent for feedId, and sends createShare with a platform
     * code: 1 WEIXIN, 2 SINA, 3 QQ, 4 WEIXIN_CIRCLE, 5 QZONE. The server's reply is only logged.
     */
    private static void reportShareStat(int platform) {

        if (shareDialog != null && shareDialog.isVisible()) {
            shareDialog.dismiss();
        }

        postShareEvent(feedId);

        ApiClient.getInstance().getService()
                .createShare("post", feedId, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        onResponse(responseBody);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.toString());
                    }

                    // Helper on this anonymous subscriber, called from onNext; it is not a
                    // Subscriber override.
                    public void onResponse(ResponseBody responseBody) {
                        try {
                            Logger.e(responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Reports the current feedId under postType with a fixed reason text and code. The outcome
     * only shows up as a toast.
     */
    private static void reportPost() {

        ApiClient.getInstance().getService()
                .createReport(postType, feedId, "他是坏人", 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        onResponse(responseBody);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("举报失败");
                    }

                    public void onResponse(ResponseBody responseBody) {
                        ToastUtils.show("举报成功");
                    }
                });

    }

    /**
     * Loads the image through Glide on an io thread and writes it as a JPEG at quality 100 into a
     * folder on external storage. It then asks the media scanner to index the file and, on the
     * main thread, toasts either the folder path or a failure. The file name is the URL with each
     * slash turned into a dash, plus .jpg. For example "a/b.png" becomes "a-b.png.jpg", so saving
     * the same URL again writes to the same file.
     */
    public static void saveImage(FragmentActivity activity, String imageUrl) {

        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = null;
                try {

                    // Integer.MIN_VALUE for both sizes is Glide's Target.SIZE_ORIGINAL, so the
                    // bitmap keeps its source size. get() blocks, which is why this runs on the io
                    // scheduler.
                    bitmap = GlideApp.with(activity).asBitmap()
                            .load(imageUrl)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();


                } catch (Exception ex) {
                    subscriber.onError(ex);
                    return;
                }
                // A null bitmap is turned into an error so that flatMap only ever receives a real
                // bitmap.
                if (bitmap == null) { subscriber.onError(new Exception("无法下载到图片")); return; }
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        }).flatMap(bitmap -> {
            final File dir = new File(Environment.getExternalStorageDirectory(), "66");
            if (!dir.exists()) dir.mkdir();
            File imageFile = new File(dir, imageUrl.replace('/', '-') + ".jpg");
            try (FileOutputStream fout = new FileOutputStream(imageFile)) {
                assert bitmap != null;
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } catch (IOException e) {
                // nothing was saved: no scan, and the subscriber shows the failure
                return Observable.error(e);
            }

            Uri uri = Uri.fromFile(imageFile);
            // The scan broadcast lets gallery apps see the new file.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return Observable.just(uri);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uri -> {
                    // The folder is built again here only for the message, so it has to match the
                    // folder used above.
                    final File dir = new File(Environment.getExternalStorageDirectory(), "66");
                    String text = String.format(activity.getString(R.string.picture_has_save_to), dir.getAbsolutePath());
                    Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }, error -> {
                    Toast.makeText(activity.getApplicationContext(), "下载失败，请稍后再试试...", Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Wires the inflated layout. It builds one ShareAction whose media is either the bare image
     * (image mode) or a web link with title, description and thumbnail. It shows or hides buttons
     * by mode, postType and which platform apps are installed, then attaches a handler to each
     * button. The WEIXIN, WEIXIN_CIRCLE, QQ and QZONE buttons share this action, while SINA builds
     * its own.
     */
    private static void setupShareDialog(View view, WeakReference<FragmentActivity> ref) {

        // Result, error and cancel all just close the dialog. Stats are sent separately, by
        // reportShareStat when the share starts.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                shareDialog.dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                shareDialog.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                shareDialog.dismiss();
            }
        };

        ShareAction action = new ShareAction(ref.get()).setCallback(umShareListener);

        UMImage image;

        if (TextUtils.isEmpty(coverUrl)) {
            image = new UMImage(ref.get(), R.mipmap.app_logo);
        } else {
            image = new UMImage(ref.get(), coverUrl);
        }

        // Image mode hides the collect box and shows a download button that saves coverUrl, the
        // same image that is being shared.
        if (imageMode) {

            View downloadBtn = view.findViewById(R.id.download);
            downloadBtn.setVisibility(View.VISIBLE);

            view.findViewById(R.id.collect).setVisibility(View.GONE);

            downloadBtn.setOnClickListener(v -> {
                shareDialog.dismiss();
                saveImage(ref.get(), coverUrl);
            });

            action.withMedia(image);

        } else {

            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);
            web.setThumb(image);
            web.setDescription(shareDescription);

            action.withMedia(web);

            view.findViewById(R.id.download).setVisibility(View.GONE);
            view.findViewById(R.id.collect).setVisibility(View.VISIBLE);

            // A non-empty videoUrl, which only showFeedShareDialog sets, for post_type 2, also
            // shows the download button, this time for the video.
            if (!TextUtils.isEmpty(videoUrl)) {
                view.findViewById(R.id.download).setVisibility(View.VISIBLE);
                view.findViewById(R.id.download).setOnClickListener(v -> {

                    shareDialog.dismiss();

                    RxPermissions rxPermissions = new RxPermissions(ref.get());
                    // The permission chain is RxJava 2 (io.reactivex), while the download below is
                    // RxJava 1 (rx). requestEach emits one Permission per name, and flatMap turns
                    // each into its granted flag.
                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .flatMap(permission -> io.reactivex.Observable.just(permission.granted))
                            // granted only if every requested permission was granted
                            .reduce((a, b) -> a && b)
                            .subscribe(granted -> {

                                if (granted) {
                                    // The stream is written to a fresh path from
                                    // FileUtils.newVideoPath on the io thread. The scan broadcast
                                    // for that path goes out before results move to the main
                                    // thread.
                                    ApiClient.getInstance().getService()
                                            .downloadStream(videoUrl)
                                            .subscribeOn(Schedulers.io())
                                            .map(response -> {
                                                String path = FileUtils.newVideoPath();
                                                FileSaver.save(response.byteStream(), path);
                                                return path;
                                            })
                                            .doOnNext(path -> {
                                                if (!TextUtils.isEmpty(path)) {
                                                    Uri uri = Uri.fromFile(new File(path));
                                                    Intent intent = new Intent(
                                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                            uri
                                                    );
                                                    ref.get().sendBroadcast(intent);
                                                }
                                            })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ActivityResultCallback<String>("视频下载中...", ref.get()) {
                                                @Override
                                                protected void onSuccess(String response) {
                                                    // The message names the video folder rather than the
                                                    // exact file path that was saved.
                                                    ToastUtils.show(String.format(
                                                            ref.get().getString(R.string.video_has_save_to),
                                                            FileUtils.getVideoDir().getAbsolutePath()));
                                                }

                                                @Override
                                                protected void onFailure(HttpException ex) {
                                                    ToastUtils.show("下载失败，请重试");
                                                }
                                            }.setCancelable(false).setShowErrorToast(false));
                                } else {
                                    ToastUtils.show("没有下载文件权限");
                                }

                            });

                });
            }

        }

        // Hides layout_more_option when there is no target type, which happens for type 4 links.
        if (TextUtils.isEmpty(postType)) {
            view.findViewById(R.id.layout_more_option).setVisibility(View.GONE);
        }

        // Hides buttons for platforms whose app is not installed. The QQ check covers both QQ and
        // QZONE, and the WEIXIN check covers both WEIXIN and WEIXIN_CIRCLE.
        UMShareAPI umShareAPI = UMShareAPI.get(ref.get());
        if (!umShareAPI.isInstall(ref.get(), SHARE_MEDIA.QQ)) {
            view.findViewById(R.id.qq).setVisibility(View.GONE);
            view.findViewById(R.id.qzone).setVisibility(View.GONE);
        }

        if (!umShareAPI.isInstall(ref.get(), SHARE_MEDIA.WEIXIN)) {
            view.findViewById(R.id.wechat).setVisibility(View.GONE);
            view.findViewById(R.id.moment).setVisibility(View.GONE);
        }

        if (!umShareAPI.isInstall(ref.get(), SHARE_MEDIA.SINA)) {
            view.findViewById(R.id.weibo).setVisibility(View.GONE);
        }

        view.findViewById(R.id.wechat).setOnClickListener(v -> {
            shareWechat(ref.get(), action);
            AnalyticsTracker.trackShare(ref.get(), "weixin", "operations", keyboardId);
        });

        view.findViewById(R.id.moment).setOnClickListener(v -> {
            shareWechatCircle(ref.get(), action);
            AnalyticsTracker.trackShare(ref.get(), "weixin_pop", "operations", keyboardId);
        });

        view.findViewById(R.id.qq).setOnClickListener(v -> {
            shareQq(ref.get(), action);
            AnalyticsTracker.trackShare(ref.get(), "qq", "operations", keyboardId);
        });

        view.findViewById(R.id.qzone).setOnClickListener(v -> {
            shareQzone(ref.get(), action);
            AnalyticsTracker.trackShare(ref.get(), "qzone", "operations", keyboardId);
        });

        // SINA gets a new action carrying the image, plus the title and URL joined as text,
        // instead of the shared web media. It has no callback, so reportShareStat is what closes
        // the dialog.
        view.findViewById(R.id.weibo).setOnClickListener(v -> {
            ShareAction shareAction = new ShareAction(ref.get());
            shareAction.withMedia(image);
            shareAction.withText(shareTitle + shareUrl);
            shareAction.setPlatform(SHARE_MEDIA.SINA).share();
            reportShareStat(2);
            AnalyticsTracker.trackShare(ref.get(), "weibo", "operations", keyboardId);
        });

        // Copying the link closes the dialog but sends no share stat and posts no event.
        view.findViewById(R.id.link).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) ref.get().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("message", shareUrl);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(ref.get().getApplicationContext(), "链接已复制", Toast.LENGTH_SHORT).show();
            shareDialog.dismiss();
        });

        view.findViewById(R.id.report).setOnClickListener(v -> {
            shareDialog.dismiss();
            reportPost();
        });

        CheckBox collectView = view.findViewById(R.id.collect);

        // Starts from the flag computed when the dialog was opened, which includes CollectCache.
        collectView.setChecked(collected);

        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A user who is not logged in gets the dialog closed; checkLogin has already
                // told them to sign in.
                if (!UserSession.checkLogin(ref.get())) {
                    shareDialog.dismiss();
                    return;
                }
                // CompoundButton toggles the box before calling this listener, so this line puts
                // it back to the state it had before the click.
                collectView.setChecked(!collectView.isChecked());

                // The stored collected flag decides the request, not the box. The flag is not
                // changed here, and the next dialog reads CollectCache again.
                if (collected) {
                    cancelCollect();
                } else {
                    collect();
                }
                shareDialog.dismiss();
            }
        });

    }

    /**
     * Sets the platform on the given action, starts the share and reports code 1. The three
     * helpers below follow the same pattern with codes 4, 3 and 5.
     */
    private static void shareWechat(Context activity, ShareAction action) {
        action.setPlatform(SHARE_MEDIA.WEIXIN).share();
        reportShareStat(1);
    }

    private static void shareWechatCircle(Context activity, ShareAction action) {
        action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
        reportShareStat(4);
    }

    private static void shareQq(Context activity, ShareAction action) {
        action.setPlatform(SHARE_MEDIA.QQ).share();
        reportShareStat(3);
    }

    private static void shareQzone(Context activity, ShareAction action) {
        action.setPlatform(SHARE_MEDIA.QZONE).share();
        reportShareStat(5);
    }

    /**
     * Package-level entry points for the collect requests. They use the postType and feedId from
     * the last dialog or shareToPlatform call.
     */
    static void collect() {
        doCollect();
    }

    static void cancelCollect() {
        doCancelCollect();
    }

    /**
     * Asks the server to drop the collection. The reply and an error both post a not-collected
     * CollectEvent and clear CollectCache, so local state ends the same way and only the toast
     * text differs.
     */
    private static void doCancelCollect() {
        ApiClient.getInstance().getService()
                .discardTarget(postType, feedId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        onResponse(responseBody);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("已取消");
                        CollectEvent event = new CollectEvent(feedId);
                        event.isCollect = false;
                        EventBus.getDefault().post(event);

                        CollectCache.setCollected(feedId, false);
                    }

                    public void onResponse(ResponseBody responseBody) {
                        ToastUtils.show("取消收藏成功");
                        CollectEvent event = new CollectEvent(feedId);
                        event.isCollect = false;
                        EventBus.getDefault().post(event);

                        CollectCache.setCollected(feedId, false);
                    }
                });
    }

    /**
     * Asks the server to collect the item. The reply and an error both post a collected
     * CollectEvent and set CollectCache, so local state ends the same way and only the toast text
     * differs.
     */
    private static void doCollect() {
        ApiClient.getInstance().getService()
                .createCollection(postType, feedId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FeedInfo>() {
                    @Override
                    public void onNext(FeedInfo feedInfo) {
                        onResponse(feedInfo);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("已收藏");
                        CollectEvent event = new CollectEvent(feedId);
                        event.isCollect = true;
                        EventBus.getDefault().post(event);

                        CollectCache.setCollected(feedId, true);
                    }

                    public void onResponse(FeedInfo feedInfo) {
                        ToastUtils.show("收藏成功");
                        CollectEvent event = new CollectEvent(feedId);
                        event.isCollect = true;
                        EventBus.getDefault().post(event);

                        CollectCache.setCollected(feedId, true);
                    }
                });
    }

    private static void postShareEvent(String feedId) {
        EventBus.getDefault().post(new ShareSuccessEvent(feedId));
    }
}
