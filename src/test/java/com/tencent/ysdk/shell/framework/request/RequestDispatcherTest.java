package com.tencent.ysdk.shell.framework.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.SafeJSONObject;
import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {

    /** A request as the SDK's request classes make one: path, common params, result kept. */
    static class Probe extends BaseRequest {
        final CountDownLatch done = new CountDownLatch(1);
        int code = Integer.MIN_VALUE;
        SafeJSONObject json;
        String error;

        Probe(String path) {
            super(path);
        }

        @Override
        protected String getRequestUrl() {
            return getFullUrl() + "?scene=3" + getCommonParams(ePlatform.Guest, "probe_openid");
        }

        @Override
        protected void onResponse(int statusCode, SafeJSONObject json) {
            code = statusCode;
            this.json = json;
            done.countDown();
        }

        @Override
        protected void onError(int errorCode, String errorMessage) {
            code = errorCode;
            error = errorMessage;
            done.countDown();
        }

        Probe send() throws InterruptedException {
            RequestDispatcher.getInstance().postRequest(this);
            assertTrue(done.await(15, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void requestsReachServerAndEveryOutcomeReachesTheRequest() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.start();

            // success: the server's JSON envelope reaches onResponse with ret and the body
            Probe ok = new Probe("/conf/update_conf").send();
            assertEquals(0, ok.code);
            assertNotNull(ok.json);
            assertEquals(3, ok.json.getInt("scene"));
            assertTrue(ok.json.has("duration_time"));

            // the server refuses: its ret and the envelope reach onResponse
            Probe refused = new Probe("/no/such/path").send();
            assertEquals(1, refused.code);
            assertEquals(404, refused.json.getInt("errcode"));

            // a body that is not JSON reaches onError with 100104
            Probe html = new Probe("/page/home").send();
            assertEquals(100104, html.code);
            assertTrue(html.error.contains("<html>"));

            // no server: the transport failure reaches onError with 100000
            server.stop();
            Probe down = new Probe("/conf/update_conf").send();
            assertEquals(100000, down.code);
            assertTrue(down.error.contains("statusCode="));
        } finally {
            server.stop();
        }
    }
}
