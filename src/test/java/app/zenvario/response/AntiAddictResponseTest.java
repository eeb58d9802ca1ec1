package app.zenvario.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.util.SafeJSONObject;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictResponseTest {

    private static CertificationRect certification(String reply) throws Exception {
        CertificationResponse response = new CertificationResponse();
        response.setResponse(0, new SafeJSONObject(reply));
        return response.getCertification();
    }

    /** The game's certification callback gets the server's error, "not found" without certInfo, else the
     *  real-name and adult flags; a failed request gives -1. */
    @Test
    public void certificationAnswers() throws Exception {
        CertificationRect failed = certification("{\"ret\":1,\"errcode\":1002,\"msg\":\"atk not issued\"}");
        assertEquals(1002, failed.code);
        assertEquals("atk not issued", failed.msg);

        assertEquals(6001, certification("{\"ret\":0,\"errcode\":0,\"msg\":\"\"}").code);

        CertificationRect adult = certification("{\"ret\":0,\"errcode\":0,\"certInfo\":{\"isRealName\":1,\"adultType\":2}}");
        assertEquals(0, adult.code);
        assertEquals(1, adult.isRealName);
        assertEquals(2, adult.adultType);

        CertificationResponse network = new CertificationResponse();
        network.setError(-1, "timeout");
        assertEquals(-1, network.getCertification().code);
        assertEquals("timeout", network.getCertification().msg);
    }

    /** A failed play-time reply gives no play time and no instructions (the server's instructions reach the game
     *  in app.zenvario2.AntiAddictTest). */
    @Test
    public void failedJudgeTimingGivesNothing() throws Exception {
        JudgeTimingResponse failed = new JudgeTimingResponse();
        failed.setResponse(0, new SafeJSONObject("{\"ret\":1,\"errcode\":5,\"duration\":10,\"instructions\":[{\"type\":2}]}"));
        assertEquals(0, failed.getDuration());
        assertNull(failed.getInstructions());
    }
}
