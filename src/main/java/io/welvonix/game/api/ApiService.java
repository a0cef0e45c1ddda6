/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface, and Retrofit turns each
 * method into a request at runtime. Arguments map onto the request by annotation: @Path fills
 * placeholders in the path, @Query adds query-string pairs, @Field builds a form-encoded body, and
 * @Body sends a prepared RequestBody as it is. The declared return type decides how the reply is
 * read: the configured converter parses model types and lists, while ResponseBody hands over the
 * raw bytes. Most methods attach the static url_name and send_token headers, and a few declare
 * other headers or none. Several paths are declared more than once with different parameters or
 * result types, so the caller picks the variant whose parsing it needs.
 */
package io.welvonix.game.api;

import io.welvonix.game.model.entity.BannersDetailData;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.Comment;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardCategory;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardInfo;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardSession;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardStatement;
import io.welvonix.game.model.entity.FuckingKeyboard.KeyboardInfo;
import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;
import io.welvonix.game.model.entity.Game;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.model.entity.GameSegment;
import io.welvonix.game.model.entity.HaveAddGame;
import io.welvonix.game.model.entity.HistoryCount;
import io.welvonix.game.model.entity.HuangYeGameStat;
import io.welvonix.game.model.entity.MyKeyboardUpdateStatus;
import io.welvonix.game.model.entity.NongYaoGameStat;
import io.welvonix.game.model.entity.NotificationContainer;
import io.welvonix.game.model.entity.OnlyCount;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.entity.QNToken;
import io.welvonix.game.model.entity.SonComment;
import io.welvonix.game.model.entity.UnRead;
import io.welvonix.game.model.entity.UnreadMsgInfo;
import io.welvonix.game.model.entity.VideoModel;
import io.welvonix.game.model.entity.Vote;
import io.welvonix.game.model.entity.VoteInfo;
import io.welvonix.game.model.entity.account.IsExsist;
import io.welvonix.game.model.entity.account.PhoneNum;
import io.welvonix.game.model.entity.rongyun.Token;
import io.welvonix.game.model.entity.tag.TagChildren;
import io.welvonix.game.model.entity.tag.TagFather;
import io.welvonix.game.model.response.CollectResponse;
import io.welvonix.game.model.response.FeedResponse;
import io.welvonix.game.model.response.HomeFollowResponse;
import io.welvonix.game.model.response.ResultResponse;
import io.welvonix.game.model.response.SharpResponse;
import io.welvonix.game.model.response.VideoPathResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit endpoint declarations. Paths that start with "/" resolve from the host root and ignore
 * any path on the base URL. Paths without a leading "/" are appended to the base URL's path, so
 * moving the base URL to a sub-path changes only those endpoints. Each call returns an Observable
 * wrapper, and nothing is sent until the caller subscribes to it.
 */
public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant read as
     * ApiService.feedPath. Its query string already fixes refer=1, count=20 and loc_mode=4, so
     * anything appended to it must be joined with & rather than a second ?.
     */
    String feedPath = "api/news/feed/v62/?refer=1&count=20&loc_mode=4&device_id=YOUR_DEVICE_ID&iid=YOUR_INSTALL_ID";
    /**
     * Shared constant like feedPath, with a trailing slash and no leading one, so text appended to
     * it becomes a further path segment.
     */
    String tabCommentsPath = "article/v2/tab_comments/";

    /**
     * The leading slash resolves this from the host root. statusId is percent-encoded into one
     * segment, so a "/" inside it goes out as %2F instead of splitting the path. A null id makes
     * Retrofit reject the call instead of sending it.
     */
    @DELETE("/v1/user_games/{status_id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> deleteUserGame(@Path("status_id") String statusId);

    /**
     * The user id goes in the path, and the converter parses the answer into HaveAddGame.
     */
    @GET("/v1/users/{user_id}/has_added_game")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<HaveAddGame> hasAddedGame(@Path("user_id") String userId);

    /**
     * Returns the vote options of one post as a list. votePost posts to the sibling votes path of
     * the same post, and getOptionVotes pages through the votes of a single option.
     */
    @GET("/v1/posts/{post_id}/options")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<Vote>> getPostOptions(@Path("post_id") String postId);

    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/account/password/check")
    Observable<IsExsist> checkPassword(@Field("password") String password);

    /**
     * Removes one tag by id. createTag and getUserTags are the matching create and list calls.
     */
    @DELETE("/v1/users/tags/{tag_id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> deleteUserTag(@Path("tag_id") String tagId);

    @GET("/v1/users/{user_id}/tags")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<TagChildren>> getUserTags(@Path("user_id") String userId);

    /**
     * The game id fills one path segment, and the reply is parsed into GameSegment.
     */
    @GET("/v1/games/{game_id}/segment")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<GameSegment> getGameSegment(@Path("game_id") String gameId);

    /**
     * The path here is /v1/user/games/, while deleteUserGame uses /v1/user_games/ and a status id,
     * so the two calls are not interchangeable.
     */
    @DELETE("/v1/user/games/{gameId}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> deleteGameFromUser(@Path("gameId") String gameId);

    /**
     * Addresses the same stats record by game_stats_id as updateGameStats, saveGameStats and the
     * two typed stat getters at the end of the interface.
     */
    @DELETE("/v1/user/games/stats/{game_stats_id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> deleteGameStats(@Path("game_stats_id") String gameStatsId);

    @GET
    @Streaming
    Observable<ResponseBody> downloadStream(@Url String url);

    /**
     * A POST with no fields and no body, so Retrofit sends an empty request body.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/logout")
    Observable<ResponseBody> logout();

    /**
     * status is a primitive int and is always sent. For example, status 1 produces
     * v1/banners?status=1.
     */
    @GET("v1/banners")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<BannersDetailData>> getBanners(@Query("status") int status);

    /**
     * Same request as getBanners, unparsed; the caller reads the JSON itself.
     */
    @GET("v1/banners")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> getBannersRaw(@Query("status") int status);

    /**
     * page and per_page are both always present. refreshTimeline hits the same path with no query
     * and returns the raw body instead.
     */
    @GET("v1/timeline")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<HomeFollowResponse> getTimeline(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * All three ints are always sent, in parameter order, e.g. (1, 20, 3) gives
     * ?page=1&per_page=20&notification_type=3.
     */
    @GET("v2/notifications")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<NotificationContainer>> getNotifications(@Query("page") int page, @Query("per_page") int perPage, @Query("notification_type") int notificationType);

    /**
     * Same as getNotifications plus action. Retrofit drops a null query value, so with a null
     * action the request equals getNotifications with the same numbers.
     */
    @GET("v2/notifications")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<NotificationContainer>> getNotificationsByAction(@Query("page") int page, @Query("per_page") int perPage, @Query("notification_type") int notificationType, @Query("action") String action);

    /**
     * show_all is a boolean and goes out as the text true or false. getLuckyKeyboards sends the
     * identical request and differs only in the element type the reply is parsed into.
     */
    @GET("v3/keyboards")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<FKeyboardDetail>> getKeyboards(@Query("page") int page, @Query("per_page") int perPage, @Query("keyboard_type") int keyboardType, @Query("show_all") boolean showAll);

    /**
     * getUnreadInfo calls the same path with no query at all. This variant adds both filters, and
     * a null action is left out.
     */
    @GET("v1/unread_notification_info")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<UnreadMsgInfo> getUnreadNotificationInfo(@Query("notification_type") int notificationType, @Query("action") String action);

    /**
     * A null q is omitted while the two ints always appear, e.g. (2, null, 10) yields
     * ?query_type=2&num=10.
     */
    @GET("/v1/games")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<Game>> searchGames(@Query("query_type") int queryType, @Query("q") String query, @Query("num") int num);

    /**
     * All five values share one form body. Retrofit skips any null String field instead of sending
     * it empty, and identify_type, being an int, is always present.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/auth_login")
    Observable<PostUser> loginWithAuth(@Field("identify_type") int identifyType, @Field("identifier") String identifier, @Field("uid") String uid, @Field("access_token") String accessToken, @Field("refresh_token") String refreshToken);

    /**
     * Returns the comments reply unparsed, so the caller must read and close the ResponseBody
     * itself.
     */
    @GET("v1/posts/{post_id}/comments")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> getPostComments(@Path("post_id") String postId);

    /**
     * encoded = true inserts targetUrl into the path without percent-encoding, so its slashes
     * remain path separators; with the default they would become %2F. The template is the entire
     * relative URL, so a targetUrl that starts with "/" resolves from the host root. requested_at
     * is converted with Double.toString, so 1.5e9 goes out as requested_at=1.5E9.
     */
    @GET("{target_url}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<FeedResponse> fetchTabContent(@Path(value = "target_url", encoded = true) String targetUrl, @Query("requested_at") double requestedAt, @Query("tab_id") String tabId);

    /**
     * Paged list of comments written by one user. Both paging ints are always sent.
     */
    @GET("v1/users/{user_id}/comments")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<Comment>> getUserComments(@Path("user_id") String userId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Same path as getPostComments, getPostCommentsPlain and getPostCommentsForNotification. This
     * one pages the list, always sends status, and parses the reply into Comment objects.
     */
    @GET("v1/posts/{post_id}/comments")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<Comment>> getPostCommentsByStatus(@Path("post_id") String postId, @Query("page") int page, @Query("per_page") int perPage, @Query("status") int status);

    /**
     * is_hot is an int flag sent on every call, and the hot_comments path is separate from the
     * plain list.
     */
    @GET("v1/posts/{post_id}/hot_comments")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<Comment>> getHotPostComments(@Path("post_id") String postId, @Query("page") int page, @Query("per_page") int perPage, @Query("status") int status, @Query("is_hot") int isHot);

    /**
     * Like fetchTabContent, targetUrl is inserted unencoded. The paging, type and show_all values
     * follow as query pairs, and a null tabId is left out.
     */
    @GET("{target_url}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<KeyboardInfo>> fetchKeyboardList(@Path(value = "target_url", encoded = true) String targetUrl, @Query("page") int page, @Query("per_page") int perPage, @Query("keyboard_type") int keyboardType, @Query("show_all") boolean showAll, @Query("tab_id") String tabId);

    /**
     * The leading slash bypasses any base path. query_type and num are always sent, and a null q
     * is dropped.
     */
    @GET("/v2/users/{user_id}/games")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<GameInfo>> getUserGames(@Path("user_id") String userId, @Query("query_type") int queryType, @Query("q") String query, @Query("num") int num);

    /**
     * Same shape as fetchTabContent without requested_at, so only tab_id is added, and only when
     * it is non-null.
     */
    @GET("{target_url}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<FeedResponse> fetchTabFeed(@Path(value = "target_url", encoded = true) String targetUrl, @Query("tab_id") String tabId);

    /**
     * platform is an int sent in the form body next to the two target strings.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/shares")
    Observable<ResponseBody> createShare(@Field("target_type") String targetType, @Field("target_id") String targetId, @Field("platform") int platform);

    /**
     * Same path as getPostsOfUser and getUserPostsRaw. This variant adds a post_types filter,
     * which is omitted when null.
     */
    @GET("v1/users/{id}/posts")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<FeedInfo>> getUserPosts(@Path("id") String id, @Query("post_types") String postTypes, @Query("page") int page, @Query("per_page") int perPage);

    @Headers({"Content-Type:application/x-www-form-urlencoded; charset=UTF-8", "Origin:http://toutiao.iiilab.com", "User-Agent:Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36"})
    @POST("http://service.iiilab.com/video/toutiao")
    Observable<VideoPathResponse> parseVideoLink(@Query("link") String link, @Query("r") String r, @Query("s") String s);

    /**
     * Four values go in one form body. status is an int and is always present.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/reports")
    Observable<ResponseBody> createReport(@Field("target_type") String targetType, @Field("target_id") String targetId, @Field("content") String content, @Field("status") int status);

    /**
     * phone, device id, verification code and password are sent together. sendVerificationCode
     * takes the same phone and device_id fields.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/register")
    Observable<PostUser> register(@Field("phone") String phone, @Field("device_id") String deviceId, @Field("verification_code") String verificationCode, @Field("password") String password);

    /**
     * The caller's RequestBody carries its own content type, so the caller chooses the encoding
     * and Retrofit adds nothing to it.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("v1/users/{user_id}")
    Observable<PostUser> updateUser(@Path("user_id") String userId, @Body RequestBody body);

    /**
     * Unlike most per-user calls here, user_id goes in the query rather than the path. has_tail is
     * sent as true or false.
     */
    @GET("v2/users/games/stats")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<GameInfo>> getGameStatsList(@Query("user_id") String userId, @Query("has_tail") boolean hasTail);

    /**
     * Same v1/follows path as followUsers. This variant sends a body the caller has built, while
     * the other sends a single form field.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/follows")
    Observable<ResponseBody> followUser(@Body RequestBody body);

    /**
     * getQiniuToken calls this same path but parses the reply into QNToken. This one returns the
     * raw body.
     */
    @GET("v1/upload_token")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> getUploadToken();

    /**
     * Both ints are always sent, e.g. (1, 2) gives ?status=1&tab_type=2.
     */
    @GET("v1/tabs")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<Channel>> getChannels(@Query("status") int status, @Query("tab_type") int tabType);

    /**
     * getKeyboardList calls the same v2 path without keyboard_type.
     */
    @GET("v2/keyboards")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<FKeyboardInfo>> getKeyboardInfos(@Query("page") int page, @Query("per_page") int perPage, @Query("keyboard_type") int keyboardType);

    /**
     * Same request as getKeyboards, parsed into LuckyKeyboardInfo elements.
     */
    @GET("v3/keyboards")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<LuckyKeyboardInfo>> getLuckyKeyboards(@Query("page") int page, @Query("per_page") int perPage, @Query("keyboard_type") int keyboardType, @Query("show_all") boolean showAll);

    /**
     * Unlike every other call on this path, it declares url_name without send_token, and it sends
     * no paging or status query.
     */
    @GET("v1/posts/{post_id}/comments")
    @Headers("url_name:nongyao")
    Observable<List<Comment>> getPostCommentsPlain(@Path("post_id") String postId);

    /**
     * Paged replies under one comment, parsed into SonComment rather than Comment.
     */
    @GET("v1/comments/{comment_id}/comments")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<SonComment>> getSubComments(@Path("comment_id") String commentId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Identical to getPostCommentsByStatus apart from the extra X-Ref header with the value
     * notification.
     */
    @GET("v1/posts/{post_id}/comments")
    @Headers({"url_name:nongyao", "send_token:true", "X-Ref:notification"})
    Observable<List<Comment>> getPostCommentsForNotification(@Path("post_id") String postId, @Query("page") int page, @Query("per_page") int perPage, @Query("status") int status);

    /**
     * Identical to getHotPostComments apart from the X-Ref header.
     */
    @GET("v1/posts/{post_id}/hot_comments")
    @Headers({"url_name:nongyao", "send_token:true", "X-Ref:notification"})
    Observable<List<Comment>> getHotCommentsForNotification(@Path("post_id") String postId, @Query("page") int page, @Query("per_page") int perPage, @Query("status") int status, @Query("is_hot") int isHot);

    /**
     * target_type and target_id identify what is collected, and the reply is parsed as a FeedInfo.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/collections")
    Observable<FeedInfo> createCollection(@Field("target_type") String targetType, @Field("target_id") String targetId);

    /**
     * Sends the same phone and device_id pair as sendVerificationCode, together with the code to
     * check, and returns the raw reply.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/verify/code")
    Observable<ResponseBody> verifyCode(@Field("phone") String phone, @Field("device_id") String deviceId, @Field("verification_code") String verificationCode);

    /**
     * Form fields match register exactly, but the path differs and the reply is parsed into
     * PostUser.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/user/bind/phone")
    Observable<PostUser> bindPhone(@Field("phone") String phone, @Field("device_id") String deviceId, @Field("verification_code") String verificationCode, @Field("password") String password);

    /**
     * Same request as createSubComment. Only the parsed result type differs, so the caller picks
     * this variant when the reply should be read as a Comment.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/posts/{post_id}/comments")
    Observable<Comment> createComment(@Path("post_id") String postId, @Body RequestBody body);

    /**
     * The caller builds the whole post body, and the created post comes back parsed as FeedInfo.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/posts")
    Observable<FeedInfo> createPost(@Body RequestBody body);

    /**
     * Returns the unparsed body, which the caller must close.
     */
    @GET("v1/feed")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> getFeed();

    /**
     * The same v2 path as getKeyboardInfos, with only paging.
     */
    @GET("v2/keyboards")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<FKeyboardInfo>> getKeyboardList(@Query("page") int page, @Query("per_page") int perPage);

    @GET
    Observable<ResultResponse<VideoModel>> fetchVideo(@Url String url);

    /**
     * Paged collections of one user, parsed into CollectResponse.
     */
    @GET("v1/users/{user_id}/collections")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<CollectResponse>> getUserCollections(@Path("user_id") String userId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * The target is identified by type and id in the form body, and the reply is returned raw.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/discard")
    Observable<ResponseBody> discardTarget(@Field("target_type") String targetType, @Field("target_id") String targetId);

    /**
     * Posts to the same path as createComment, but parses the reply as a SonComment.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/posts/{post_id}/comments")
    Observable<SonComment> createSubComment(@Path("post_id") String postId, @Body RequestBody body);

    /**
     * The login body is built by the caller, and the reply stays unparsed.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/login")
    Observable<ResponseBody> login(@Body RequestBody body);

    /**
     * The reply is parsed into Token.
     */
    @GET("v1/token")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<Token> getToken();

    /**
     * Paged read of the same path that clearFootprints deletes.
     */
    @GET("/v1/users/footprint")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<PostUser>> getFootprints(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * followed_ids is a single form field, so several ids must already be joined into that one
     * string before the call.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/follows")
    Observable<ResponseBody> followUsers(@Field("followed_ids") String followedIds);

    /**
     * The same posts path as getPostsOfUser but with a user_id placeholder. Both send page and
     * per_page.
     */
    @GET("v1/users/{user_id}/posts")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<FeedInfo>> getUserPostList(@Path("user_id") String userId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * The leading slash resolves from the host root. The phone and device_id sent here are the
     * fields that verifyCode, register and bindPhone repeat.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/send/code")
    Observable<ResponseBody> sendVerificationCode(@Field("phone") String phone, @Field("device_id") String deviceId);

    /**
     * Declared identically to updateKeyboardV2: same verb, path, headers and parameters.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("v2/keyboards/{keyboard_id}")
    Observable<ResponseBody> updateKeyboard(@Path("keyboard_id") String keyboardId, @Body RequestBody body);

    /**
     * v1 creation returns the raw body, while createKeyboardV2 posts to v2 and parses a
     * FKeyboardDetail.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/keyboards")
    Observable<ResponseBody> createKeyboard(@Body RequestBody body);

    /**
     * Same path as getTimeline but with no paging query, returning the raw body.
     */
    @GET("v1/timeline")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> refreshTimeline();

    /**
     * Paged visitors, and getVisitorCount reads the matching count.
     */
    @GET("/v1/users/visitors")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<PostUser>> getVisitors(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Takes one followed_id, unlike followUsers, which takes followed_ids.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/unfollows")
    Observable<ResponseBody> unfollowUser(@Field("followed_id") String followedId);

    /**
     * Paged posts without the post_types filter that getUserPosts adds.
     */
    @GET("v1/users/{id}/posts")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<FeedInfo>> getPostsOfUser(@Path("id") String id, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Logs in with phone and password in the form body, and parses the reply into PostUser.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/account/login")
    Observable<PostUser> loginWithPassword(@Field("phone") String phone, @Field("password") String password);

    /**
     * Same request as updateKeyboard.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("v2/keyboards/{keyboard_id}")
    Observable<ResponseBody> updateKeyboardV2(@Path("keyboard_id") String keyboardId, @Body RequestBody body);

    /**
     * The click data is whatever the caller encodes in the body.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/keyboards/clicks")
    Observable<ResponseBody> recordKeyboardClicks(@Body RequestBody body);

    /**
     * Same path as getRecommendUsers with no paging, so the server's default page applies.
     */
    @GET("v1/users/recommendations")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<PostUser>> getRecommendedUsers();

    /**
     * Paged variant of getRecommendedUsers.
     */
    @GET("v1/users/recommendations")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<PostUser>> getRecommendUsers(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Paged list, with both ints always sent.
     */
    @GET("v1/users/hot")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<PostUser>> getHotUsers(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Same resource under v2, while getUser reads the v1 path and getUserProfile reads /users/
     * from the host root.
     */
    @GET("v2/users/{id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<PostUser> getUserV2(@Path("id") String id);

    /**
     * Paged followers, and getFollowerCount reads their count.
     */
    @GET("v1/users/{id}/followers")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<PostUser>> getFollowers(@Path("id") String id, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Checks a phone with device_id and parses the answer into IsExsist, like checkPassword.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/account/phone")
    Observable<IsExsist> checkPhone(@Field("phone") String phone, @Field("device_id") String deviceId);

    /**
     * Adds content under one session. updateContent and deleteContent address the content by its
     * own id afterwards.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/sessions/{session_id}/contents")
    Observable<FKeyboardContent> createSessionContent(@Path("session_id") String sessionId, @Body RequestBody body);

    /**
     * The body is built by the caller, and the reply is left raw.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/anonymous_login")
    Observable<ResponseBody> anonymousLogin(@Body RequestBody body);

    /**
     * Parses the unread total into UnRead.
     */
    @GET("v1/unread_notification_amount")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<UnRead> getUnreadAmount();

    /**
     * Same path as getPostsOfUser with no paging, returning raw bytes.
     */
    @GET("v1/users/{id}/posts")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> getUserPostsRaw(@Path("id") String id);

    /**
     * Paged followings, and getFolloweeCount reads their count.
     */
    @GET("v1/users/{id}/followings")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<PostUser>> getFollowings(@Path("id") String id, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Sends both user ids in the form body to the host-root path.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/users/browse")
    Observable<ResponseBody> recordBrowse(@Field("from_user_id") String fromUserId, @Field("to_user_id") String toUserId);

    /**
     * Updates one content by id, and the reply is parsed into FKeyboardContent.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("v2/contents/{content_id}")
    Observable<FKeyboardContent> updateContent(@Path("content_id") String contentId, @Body RequestBody body);

    /**
     * Sends a like with a caller-built body. dislikePost uses the same shape on v1/dislikes.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/likes")
    Observable<ResponseBody> likePost(@Body RequestBody body);

    /**
     * No query at all, unlike getUnreadNotificationInfo on the same path.
     */
    @GET("v1/unread_notification_info")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<UnreadMsgInfo> getUnreadInfo();

    /**
     * A true DELETE with no body, keyed by comment id.
     */
    @DELETE("v1/comments/{comment_id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> deleteComment(@Path("comment_id") String commentId);

    /**
     * Paged votes cast for one option of a post.
     */
    @GET("v1/options/{option_id}/votes")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<VoteInfo>> getOptionVotes(@Path("option_id") String optionId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * The user id goes in the path and the game id in the form body.
     */
    @FormUrlEncoded
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v2/users/{user_id}/games")
    Observable<GameInfo> addUserGame(@Path("user_id") String userId, @Field("game_id") String gameId);

    /**
     * Deletion is a POST to a /delete sub-path carrying a body, not a DELETE. deleteCategory,
     * deleteSession and deleteStatement follow the same shape.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/contents/{content_id}/delete")
    Observable<ResponseBody> deleteContent(@Path("content_id") String contentId, @Body RequestBody body);

    /**
     * Same body-based shape as likePost.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/dislikes")
    Observable<ResponseBody> dislikePost(@Body RequestBody body);

    /**
     * Same path as getUploadToken, parsed into QNToken.
     */
    @GET("v1/upload_token")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<QNToken> getQiniuToken();

    /**
     * version goes out as ?v=..., and is dropped when null.
     */
    @GET("v1/configuration")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> getConfiguration(@Query("v") String version);

    /**
     * identification is dropped when null, while page and per_page are always sent.
     */
    @GET("/v1/users/search")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<PostUser>> searchUsers(@Query("identification") String identification, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Game id in the path and user id in the query.
     */
    @GET("/v1/user/games/{game_id}/stats")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<GameInfo> getUserGameStat(@Path("game_id") String gameId, @Query("user_id") String userId);

    /**
     * Creates a category under one keyboard. updateCategory and deleteCategory then address it by
     * category id.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/keyboards/{keyboard_id}/categories")
    Observable<FKeyboardCategory> createKeyboardCategory(@Path("keyboard_id") String keyboardId, @Body RequestBody body);

    /**
     * Marks many notifications at once, with the ids carried in the caller's body.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/bulk_read_notifications")
    Observable<ResponseBody> markNotificationsRead(@Body RequestBody body);

    /**
     * Parses the reply into a list of PostUser.
     */
    @GET("v1/blacklist")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<PostUser>> getBlacklist();

    @GET("v1/keyboards")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> getMyKeyboards(@Header("the_access_token") String accessToken);

    /**
     * PUT on one category, and the reply is parsed into FKeyboardCategory.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("v2/categories/{category_id}")
    Observable<FKeyboardCategory> updateCategory(@Path("category_id") String categoryId, @Body RequestBody body);

    /**
     * The reply's JSON object is parsed into a map from string keys to integers, so its keys and
     * values must fit those types.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/users/follow_status")
    Observable<Map<String, Integer>> getFollowStatus(@Body RequestBody body);

    /**
     * A PUT with no body, so Retrofit sends an empty one.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("/v1/last_active_at")
    Observable<ResponseBody> updateLastActive();

    /**
     * A true DELETE of one v2 keyboard, unlike the POST-based deletes of categories, sessions and
     * statements.
     */
    @DELETE("v2/keyboards/{keyboard_id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> deleteKeyboard(@Path("keyboard_id") String keyboardId);

    /**
     * A POST to the /delete sub-path with a body, like deleteContent.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/categories/{category_id}/delete")
    Observable<ResponseBody> deleteCategory(@Path("category_id") String categoryId, @Body RequestBody body);

    /**
     * Creates a keyboard through v2 and parses the reply into FKeyboardDetail.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/keyboards")
    Observable<FKeyboardDetail> createKeyboardV2(@Body RequestBody body);

    /**
     * Reads the account at the host root and parses the reply into PhoneNum.
     */
    @GET("/v1/account")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<PhoneNum> getAccount();

    /**
     * Same as getPostForNotification without the X-Ref header.
     */
    @GET("v1/posts/{post_id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<FeedInfo> getPost(@Path("post_id") String postId);

    /**
     * Replaces the category set of one keyboard with the caller's body.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("v2/keyboards/{keyboard_id}/categories")
    Observable<ResponseBody> updateKeyboardCategories(@Path("keyboard_id") String keyboardId, @Body RequestBody body);

    /**
     * The body comes from the caller, and the reply is raw.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/dynamic/users")
    Observable<ResponseBody> submitDynamicUsers(@Body RequestBody body);

    /**
     * Parses the tag tree into TagFather entries.
     */
    @GET("/v1/tags")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<TagFather>> getTags();

    /**
     * Adds X-Ref: notification to the plain getPost request.
     */
    @GET("v1/posts/{post_id}")
    @Headers({"url_name:nongyao", "send_token:true", "X-Ref:notification"})
    Observable<FeedInfo> getPostForNotification(@Path("post_id") String postId);

    /**
     * Creates a session under one category. updateSession and deleteSession address it by session
     * id.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/categories/{category_id}/sessions")
    Observable<FKeyboardSession> createSession(@Path("category_id") String categoryId, @Body RequestBody body);

    /**
     * Same /v1/account path that getAccount reads.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("/v1/account")
    Observable<PostUser> updateAccount(@Body RequestBody body);

    /**
     * A DELETE with no id, so it targets the whole footprint list that getFootprints pages.
     */
    @DELETE("/v1/users/footprint")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> clearFootprints();

    /**
     * Fetches a single comment by id.
     */
    @GET("v1/comments/{comment_id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<Comment> getComment(@Path("comment_id") String commentId);

    /**
     * PUT on one session, and the reply is parsed into FKeyboardSession.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("v2/sessions/{session_id}")
    Observable<FKeyboardSession> updateSession(@Path("session_id") String sessionId, @Body RequestBody body);

    /**
     * Updates the phone of the account and parses the result into PhoneNum.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("/v1/account/phone")
    Observable<PhoneNum> updatePhone(@Body RequestBody body);

    /**
     * Counts the visitors that getVisitors lists.
     */
    @GET("/v1/users/visitors/count")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<HistoryCount> getVisitorCount();

    /**
     * v1 user lookup, unlike getUserV2.
     */
    @GET("v1/users/{id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<PostUser> getUser(@Path("id") String id);

    /**
     * A POST to the /delete sub-path with a body, like deleteContent.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/sessions/{session_id}/delete")
    Observable<ResponseBody> deleteSession(@Path("session_id") String sessionId, @Body RequestBody body);

    /**
     * Returns the created tag parsed as TagChildren.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/tags")
    Observable<TagChildren> createTag(@Body RequestBody body);

    /**
     * A POST with no parameters, so Retrofit sends an empty body.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/feedbacks")
    Observable<ResponseBody> submitFeedback();

    /**
     * Returns the follower total parsed into OnlyCount.
     */
    @GET("v1/users/{user_id}/followers/count")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<OnlyCount> getFollowerCount(@Path("user_id") String userId);

    /**
     * Adds a statement under one content. updateStatement and deleteStatement address it by
     * statement id.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/contents/{content_id}/statements")
    Observable<FKeyboardStatement> createStatement(@Path("content_id") String contentId, @Body RequestBody body);

    /**
     * No parameters, and the reply is parsed as a list of Game.
     */
    @GET("/v1/games/recommendations")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<List<Game>> getRecommendedGames();

    /**
     * Returns the followee total, paired with getFollowerCount.
     */
    @GET("v1/users/{user_id}/followees/count")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<OnlyCount> getFolloweeCount(@Path("user_id") String userId);

    /**
     * PUT on one statement, and the reply is parsed into FKeyboardStatement.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("v2/statements/{statement_id}")
    Observable<FKeyboardStatement> updateStatement(@Path("statement_id") String statementId, @Body RequestBody body);

    /**
     * Parses into the same MyKeyboardUpdateStatus type that bulkUpdateKeyboards returns.
     */
    @GET("/v2/keyboards/update_count")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<MyKeyboardUpdateStatus> getKeyboardUpdateCount();

    /**
     * Detail of one keyboard, in the same type that createKeyboardV2 returns.
     */
    @GET("v2/keyboards/{keyboard_id}/detail")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<FKeyboardDetail> getKeyboardDetail(@Path("keyboard_id") String keyboardId);

    /**
     * A POST to the /delete sub-path with a body, like deleteContent.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/statements/{statement_id}/delete")
    Observable<ResponseBody> deleteStatement(@Path("statement_id") String statementId, @Body RequestBody body);

    /**
     * A POST with no body, and the reply is parsed into MyKeyboardUpdateStatus.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v2/keyboards/bulk_update")
    Observable<MyKeyboardUpdateStatus> bulkUpdateKeyboards();

    /**
     * A PUT with no body on one post, so Retrofit sends an empty body.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("v1/posts/{post_id}/played_count")
    Observable<ResponseBody> recordPlayedCount(@Path("post_id") String postId);

    /**
     * The caller's body carries the choice. The post's options come from getPostOptions.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v1/posts/{post_id}/votes")
    Observable<Vote> votePost(@Path("post_id") String postId, @Body RequestBody body);

    /**
     * A POST on the extend path. cancelKeyboardExtend sends DELETE to the same path.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/keyboards/{keyboard_id}/extend")
    Observable<ResponseBody> extendKeyboard(@Path("keyboard_id") String keyboardId);

    /**
     * As with fetchTabContent, targetUrl is inserted unencoded, and the reply is parsed into
     * SharpResponse.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("{target_url}")
    Observable<SharpResponse> postToUrl(@Path(value = "target_url", encoded = true) String targetUrl, @Body RequestBody body);

    /**
     * A POST with no body, so Retrofit sends an empty one.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("v2/keyboards/{keyboard_id}/used")
    Observable<ResponseBody> markKeyboardUsed(@Path("keyboard_id") String keyboardId);

    /**
     * Declared identically to saveGameStats.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("/v1/user/games/stats/{game_stats_id}")
    Observable<GameInfo> updateGameStats(@Path("game_stats_id") String gameStatsId, @Body RequestBody body);

    /**
     * The DELETE counterpart of extendKeyboard.
     */
    @DELETE("v2/keyboards/{keyboard_id}/extend")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> cancelKeyboardExtend(@Path("keyboard_id") String keyboardId);

    /**
     * Creates a stats record under a game id, and the reply is parsed into GameInfo.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @POST("/v1/user/games/{game_id}/stats")
    Observable<GameInfo> createGameStats(@Path("game_id") String gameId, @Body RequestBody body);

    /**
     * A true DELETE of one post by id.
     */
    @DELETE("v1/posts/{id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<ResponseBody> deletePost(@Path("id") String id);

    /**
     * Same request as updateGameStats.
     */
    @Headers({"url_name:nongyao", "send_token:true"})
    @PUT("/v1/user/games/stats/{game_stats_id}")
    Observable<GameInfo> saveGameStats(@Path("game_stats_id") String gameStatsId, @Body RequestBody body);

    /**
     * Resolves from the host root with no version segment, unlike getUser and getUserV2.
     */
    @GET("/users/{id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<PostUser> getUserProfile(@Path("id") String id);

    /**
     * Same request as getNongYaoGameStat. Only the parsed type differs, so the caller must choose
     * the one that matches the stored record.
     */
    @GET("/v1/user/games/stats/{game_stats_id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<HuangYeGameStat> getHuangYeGameStat(@Path("game_stats_id") String gameStatsId);

    /**
     * Same request as getHuangYeGameStat, parsed into NongYaoGameStat.
     */
    @GET("/v1/user/games/stats/{game_stats_id}")
    @Headers({"url_name:nongyao", "send_token:true"})
    Observable<NongYaoGameStat> getNongYaoGameStat(@Path("game_stats_id") String gameStatsId);

}
