/*
 * Binds one feed post into a list row: author, title, the first hot comment, an attached keyboard
 * card, vote options, like state and comment and share counts, and sends taps to profile, detail,
 * keyboard, share and delete actions. bindData fills these through private helpers that read the
 * inherited data field, so layout subclasses call super.bindData and then fill their own image
 * views. Likes are optimistic: the PraiseView listener edits the model and LikeCache, then
 * likePost sends the request, and updatePraise reconciles LikeCache with the server's liked flag
 * on each bind. A successful delete is reported by posting a DeleteEvent on EventBus; the row
 * itself is not removed here.
 */
package io.welvonix.game.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.welvonix.game.R;
import io.welvonix.game.cache.KeyboardCache;
import io.welvonix.game.api.ActivityResultCallback;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiService;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.post.PostLikeBody;
import io.welvonix.game.model.event.DeleteEvent;
import io.welvonix.game.ui.activity.KeyBoardDetailActivity;
import io.welvonix.game.ui.activity.ProfileOtherActivity;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.RV.BaseRVHolder;
import io.welvonix.game.utils.AnalyticsTracker;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.utils.LikeCache;
import io.welvonix.game.utils.NumberFormatter;
import io.welvonix.game.utils.ShareUtils;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.weight.PraiseView;

import java.util.HashMap;

public class FeedBaseHolder extends BaseRVHolder<FeedInfo> {
    @Bind(R.id.avator)
    ImageView avator;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_comment_num)
    TextView tvCommentNum;
    @Bind(R.id.tv_share_count)
    TextView tvShareCount;
    @Bind(R.id.vote_ll)
    LinearLayout voteLl;
    @Bind(R.id.praise_pv)
    PraiseView praisePv;
    @Bind(R.id.comment_ll)
    LinearLayout commentLl;
    @Bind(R.id.feed_delete_iv)
    ImageView feedDeleteIv;
    @Bind(R.id.feed_keyboard_rl)
    RelativeLayout feedKeyboardRl;
    @Bind(R.id.feed_key_name_tv)
    TextView feedKeyNameTv;
    @Bind(R.id.feed_key_des_tv)
    TextView feedKeyDesTv;
    @Bind(R.id.feed_key_count_tv)
    TextView feedKeyCountTv;
    @Bind(R.id.keyboard_icon_iv)
    ImageView keyboardIconIv;

    /**
     * Optional pool, may be null; it is handed to each CommentItemHolder built for hot comments,
     * and subclasses receive the same pool through the constructor.
     */
    private RecyclerView.RecycledViewPool recycledPool;

    public FeedBaseHolder(Context context, ViewGroup viewGroup, int layout) {
        this(context, viewGroup, layout, null);
    }

    /**
     * The delete icon's visibility is decided once, from KeyboardCache.isOwner, when the holder is
     * created, not on each bind; the bound views are used right after super, so they must be ready
     * by the time it returns.
     */
    public FeedBaseHolder(Context context, ViewGroup viewGroup, int layout, RecyclerView.RecycledViewPool pool) {
        super(context, viewGroup, layout);
        feedDeleteIv.setVisibility(KeyboardCache.isOwner() ? View.VISIBLE : View.GONE);
        // Both transitions update the local model and LikeCache first; likePost then sends a like
        // or, for an unlike, a dislike.
        praisePv.setOnLikeChangeListener((liked, likeCount) -> {
            if (liked) {
                data.liked = true;
                // A like adds one locally, e.g. a like_count of 10 becomes 11, while the unlike
                // branch below takes the count PraiseView reports instead.
                data.like_count = data.like_count + 1;
                LikeCache.markLiked(data.id);
            } else {
                data.liked = false;
                data.like_count = likeCount;
                LikeCache.remove(data.id);
            }
            likePost(data);
        });
        recycledPool = pool;
    }

    @Override
    public void bindData(FeedInfo item) {
        // The helpers below read the inherited data field rather than item, so data must already
        // hold item when this runs.
        name.setText(item.user.name);
        // Reset on every bind so a recycled row starts with liking allowed.
        praisePv.setPraiseEnabled(true);
        ImageLoader.load(context, item.user.avatar_url, avator);
        bindHotComments();
        bindTitle();
        bindKeyboard();
        bindVote();
        updatePraise(item);
        // Prefixing "" turns the count into text; if the count is an int, passing it alone would
        // select the setText overload that treats it as a string resource id.
        tvCommentNum.setText("" + item.comment_count);
        tvShareCount.setText("" + item.share_count);
        // The whole row opens the detail screen, subject to openDetail's fast-click check and its
        // video-post branch.
        itemView.setOnClickListener(v -> openDetail());
    }

    private void bindKeyboard() {
        // The keyboard card shows only when the post carries a keyboard; appending "" makes a null
        // name or description print as the text null rather than being passed as null.
        if (data.keyboard != null) {
            feedKeyboardRl.setVisibility(View.VISIBLE);
            feedKeyNameTv.setText(data.keyboard.name + "");
            feedKeyDesTv.setText(data.keyboard.description + "");
            feedKeyCountTv.setText(NumberFormatter.format(data.keyboard.used_count));
            ImageLoader.load(context, data.keyboard.icon, keyboardIconIv);
        } else {
            feedKeyboardRl.setVisibility(View.GONE);
        }
    }

    private void bindTitle() {
        // Hidden when content is absent or its text is null or empty, so an untitled post leaves
        // no blank title line.
        if (data.content != null && !TextUtils.isEmpty(data.content.text)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(io.welvonix.game.utils.StringUtils.toDisplayText(data.content.text));
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    private void bindVote() {
        if (data.options != null && data.options.size() > 0) {
            voteLl.setVisibility(View.VISIBLE);
            // Old option views are removed first because the row is reused across posts; voteLl is
            // passed to VoteOptionsView.bind as the container.
            voteLl.removeAllViews();
            VoteOptionsView vote = new VoteOptionsView(context);
            vote.bind(data.options, data, voteLl);
        } else {
            voteLl.setVisibility(View.GONE);
        }
    }

    private void bindHotComments() {
        if (data.hottest_comments != null && data.hottest_comments.size() > 0) {
            commentLl.setVisibility(View.VISIBLE);
            // Cleared first so a recycled row does not keep the previous post's comment view.
            commentLl.removeAllViews();
            // only the first hottest comment is shown
            for (int i = 0; i < data.hottest_comments.size() && i < 1; i++) {
                // A one-off subclass whose onClick opens this post's detail; it shares
                // recycledPool, which may be null.
                CommentItemHolder commentItemHolder = new CommentItemHolder(context, recycledPool) {
                    @Override
                    public void onClick() {
                        openDetail();
                    }
                };
                commentItemHolder.bindData(data.hottest_comments.get(i));
                commentLl.addView(commentItemHolder.getView());
            }
        } else {
            commentLl.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a title with two tap targets: the post text, which opens the feed detail, then a
     * fixed link text that opens the keyboard detail. With text "Hi", pre becomes "Hi " of length
     * 3, so the feed span covers 0 to 2, the space stays plain, and the keyboard span starts at 3
     * and runs for the link text's length. Without text a fixed default prefix with no trailing
     * space is used.
     */
    public void setTitleWithLinks() {
        String pre = "标题";
        if (data.content.text != null && !TextUtils.isEmpty(data.content.text)) {
            pre = data.content.text + " ";
        }

        String post = "查看键盘详情";
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(pre + post);
        ClickableSpan openFeedSpan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                FeedRouter.openFeedDetail(context, data);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// 覆盖该方法，设置下划线为false
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan openKeyboardSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, KeyBoardDetailActivity.class);
                // Same extras as the keyboard card tap in onViewClicked.
                in.putExtra("keyboard.detail.activity.id", data.keyboard_id);
                in.putExtra("update_at", 1726542570);
                context.startActivity(in);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// 覆盖该方法，设置下划线为false
                ds.setUnderlineText(false);
            }
        };

        // The end drops pre's last character, the added space when text exists, and is clamped to
        // 0 so a one-character pre gives an empty span instead of a negative end.
        spannableString.setSpan(openFeedSpan, 0, pre.length() - 1 > 0 ? pre.length() - 1 : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(openKeyboardSpan, pre.length(), pre.length() + post.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置事件
        tvTitle.setText(spannableString);
        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));// 设置前景色
        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(Color.parseColor("#0083FF"));// 设置前景色
        spannableString.setSpan(textColorSpan, 0, pre.length() - 1 > 0 ? pre.length() - 1 : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
        spannableString.setSpan(linkColorSpan, pre.length(), pre.length() + post.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the styled text
        // shows but does not respond.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setText(spannableString);
    }

    /**
     * Dispatches ButterKnife-bound taps by view id; subclasses override it, call super and handle
     * their own ids.
     */
    @OnClick({R.id.name, R.id.avator, R.id.tv_comment_num, R.id.tv_share_count,
            R.id.tv_title, R.id.feed_keyboard_rl, R.id.feed_delete_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.avator:
            case R.id.name:
                // Skipped when the current screen is already a ProfileOtherActivity, so tapping an
                // author there does not open another profile.
                if (!ProfileOtherActivity.class.isInstance(context)) {
                    AnalyticsTracker.trackUserClick(context, data.user.id, "feed");
                    FeedRouter.openProfile(context, data.user.id);
                }
                break;
            // Title and comment count both open the detail and record two comment analytics
            // events.
            case R.id.tv_title:
            case R.id.tv_comment_num:
                openDetail();
                AnalyticsTracker.trackEvent(context, "feed_comment");
                AnalyticsTracker.trackFeedComment(context, data.id);
                break;
            case R.id.tv_share_count:
                share();
                break;
            case R.id.feed_keyboard_rl:
                Intent in = new Intent(context, KeyBoardDetailActivity.class);
                in.putExtra("keyboard.detail.activity.id", data.keyboard_id);
                in.putExtra("update_at", 1726542570);
                context.startActivity(in);
                break;
            case R.id.feed_delete_iv:

                // deleteFeed runs only from the positive button; the negative button just closes
                // the dialog.
                new AlertDialog.Builder(context)
                        .setTitle("删除这条内容")
                        .setPositiveButton(GameApp.getResString(R.string.dialog_enter), (dialog, which) -> {
                            deleteFeed();
                        })
                        .setNegativeButton(GameApp.getResString(R.string.dialog_des), (dialog, which) -> {
                        }).show();
            default:
                break;
        }
    }


    /**
     * Sends the delete on the IO scheduler and handles the result on the main thread; success
     * posts a DeleteEvent with a fixed action string for subscribers to act on, failure shows a
     * toast.
     */
    private void deleteFeed() {
        String feedId = data.id;
        ApiClient.getInstance().getService()
                .deletePost(feedId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ActivityResultCallback<okhttp3.ResponseBody>(context) {
                    @Override
                    protected void onSuccess(okhttp3.ResponseBody response) {
                        DeleteEvent deleteEvent = new DeleteEvent("io.welvonix.game.model.event.delete.feed");
                        // The id taken when the request was sent, even if the holder was rebound since.
                        deleteEvent.feedId = feedId;
                        org.greenrobot.eventbus.EventBus.getDefault().post(deleteEvent);
                    }

                    @Override
                    protected void onFailure(HttpException error) {
                        ToastUtils.show("删除失败");
                    }
                });
    }

    protected void share() {
        // Nothing happens for a post with an empty id; the dialog call requires the context to be
        // a BaseActivity, otherwise the cast throws ClassCastException.
        if (!TextUtils.isEmpty(data.id)) {
            ShareUtils.showFeedShareDialog((BaseActivity) context, data);
            if (data != null || data.id != null) {
                AnalyticsTracker.trackShare(context, "feed", data.id, !TextUtils.isEmpty(data.keyboard_id));
            }
        }
    }

    /**
     * isFastClick debounces double taps. Items with post_type 2 go to onVideoPostClick, empty
     * here, for subclasses to handle.
     */
    protected void openDetail() {
        if (!ToastUtils.isFastClick()) {
            if(data.post_type == 2){
                onVideoPostClick();
            }else {
                FeedRouter.openFeedDetail(context, data);
            }
        }
    }
    protected void onVideoPostClick(){

    }

    /**
     * The like body is serialized to JSON and passed through ApiEncoder before sending, as a like
     * when feed.liked and as a dislike otherwise. Errors are ignored, so a failed request leaves
     * the optimistic UI state in place.
     */
    protected void likePost(FeedInfo feed) {
        PostLikeBody postBody = new PostLikeBody("post", feed.id);
        Gson gson = new Gson();
        String json = gson.toJson(postBody);
        ApiService service = ApiClient.getInstance().getService();
        // Captured before the request so the response is handled according to the state when it
        // was sent, even if the user toggles again before it returns.
        boolean like = feed.liked;
        (like ? service.likePost(ApiEncoder.encode(json)) : service.dislikePost(ApiEncoder.encode(json)))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Only a like's response is acted on; a dislike's response is dropped.
                        if (like) onLiked((okhttp3.ResponseBody) o);
                    }

                    // Records the like as a digg event keyed by feed id with MobclickAgent and
                    // through AnalyticsTracker, and marks the id liked in LikeCache again after
                    // the server accepted it.
                    public void onLiked(okhttp3.ResponseBody response) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("feed", feed.id);
                        MobclickAgent.onEvent(FeedBaseHolder.this.context, "digg", map);
                        LikeCache.markLiked(feed.id);

                        AnalyticsTracker.trackLike(FeedBaseHolder.this.context, "feed", feed.id, !TextUtils.isEmpty(feed.keyboard_id));
                    }
                });
    }

    /**
     * Three cases: the server says liked, so the id is cached and the server count shown; the
     * server says not liked but LikeCache holds the id, so it counts as a local like not yet in
     * the server count and one is added, e.g. 10 shows as 11; otherwise unliked with the server
     * count.
     */
    private void updatePraise(FeedInfo feed) {
        if (feed.liked) {
            LikeCache.markLiked(feed.id);
            praisePv.setLiked(true);
            praisePv.setLikeCount(feed.like_count);
        } else if (LikeCache.isLiked(feed.id)) {
            praisePv.setLiked(true);
            praisePv.setLikeCount(feed.like_count + 1);
        } else {
            praisePv.setLiked(false);
            praisePv.setLikeCount(feed.like_count);
        }
    }

    /**
     * Returns the post this holder currently shows through the inherited data field.
     */
    public FeedInfo getFeedInfo(){
        return data;
    }
}
