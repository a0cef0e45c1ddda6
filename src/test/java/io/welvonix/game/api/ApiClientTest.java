/*
 * Checks that an HTTP error from the StubServer reaches an ApiSubscriber's onFailure as an
 * HttpException carrying the status code and the server's message. The test starts the server but
 * never signs in, and expects the request for user 1 to be refused with 401.
 */
package io.welvonix.game.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.welvonix.game.TestSupport;
import io.welvonix.game.model.entity.PostUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void httpErrorReachesSubscriberAsHttpException() {
        // One-element array so the anonymous subscriber can hand back the exception.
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

        // Asserted straight after subscribe, so the failure must already have been delivered by
        // then.
        assertNotNull(failure[0]);
        assertEquals(401, failure[0].code);
        assertTrue(failure[0].message.contains("访问令牌"));
    }
}
