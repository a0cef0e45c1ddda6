package io.welvonix.game.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import io.welvonix.game.TestSupport;
import io.welvonix.game.model.entity.AnonymouRes;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.entity.post.AnomousBody;
import io.welvonix.game.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StubServer server;
    private ApiService api;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        api = ApiClient.getInstance().getService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anonymousLoginKeepsTokenThatLaterCallsSend() throws Exception {
        ResponseBody body = api.anonymousLogin(ApiEncoder.encode(new AnomousBody("device-1")))
                .toBlocking().single();
        AnonymouRes res = new Gson().fromJson(body.string(), AnonymouRes.class);
        UserSession.setAccessToken(res.access_token);
        UserSession.setUserId(res.id);

        PostUser user = api.getUserV2(UserSession.getUserId()).toBlocking().single();

        assertEquals(res.id, user.id);
    }

    @Test
    public void httpErrorReachesSubscriberAsHttpException() {
        HttpException[] failure = new HttpException[1];
        api.getUserV2("1").subscribe(new ApiSubscriber<PostUser>() {
            @Override
            protected void onSuccess(PostUser user) {
            }

            @Override
            protected void onFailure(HttpException e) {
                failure[0] = e;
            }
        });

        assertNotNull(failure[0]);
        assertEquals(401, failure[0].code);
        assertTrue(failure[0].message.contains("access token"));
    }
}
