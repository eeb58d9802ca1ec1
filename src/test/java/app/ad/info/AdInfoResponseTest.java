package app.ad.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.util.SafeJSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdInfoResponseTest {

    private static AdInfoResponse parse(String body) throws Exception {
        AdInfoResponse response = new AdInfoResponse();
        response.setResponse(0, new SafeJSONObject(body));
        return response;
    }

    @Test
    public void bookedAdIsReadFromData() throws Exception {
        AdInfoResponse response = parse("{\"ret\":0,\"data\":{\"pic_url\":\"http://h/p.png\",\"action\":\"http://h/a\","
                + "\"start_time\":1000,\"end_time\":2000}}");
        assertEquals(0, response.resultCode);
        assertEquals("http://h/p.png", response.adInfo.getPicUrl());
        assertEquals("http://h/a", response.adInfo.getAction());
        assertEquals(1000L, response.adInfo.getStartTime());
        assertEquals(2000L, response.adInfo.getEndTime());
    }

    @Test
    public void failedAnswerCarriesNoAd() throws Exception {
        AdInfoResponse response = parse("{\"ret\":1001,\"msg\":\"bad\",\"data\":{\"pic_url\":\"p\",\"action\":\"a\"}}");
        assertEquals(1001, response.resultCode);
        assertEquals("bad", response.errorMessage);
        assertNull(response.adInfo);
    }
}
