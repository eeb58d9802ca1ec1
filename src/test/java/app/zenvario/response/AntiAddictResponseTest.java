package app.zenvario.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.util.SafeJSONObject;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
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

    /** A play-time reply gives the day's play seconds, its trace id and the instructions to carry out;
     *  a failed reply gives none. */
    @Test
    public void judgeTimingAnswers() throws Exception {
        JudgeTimingResponse ok = new JudgeTimingResponse();
        ok.setResponse(0, new SafeJSONObject("{\"ret\":0,\"errcode\":0,\"traceId\":\"t-9\",\"duration\":3600,"
                + "\"instructions\":[{\"type\":2,\"title\":\"Stop\",\"msg\":\"Time is up\",\"modal\":1,\"ruleFamily\":\"night\",\"url\":\"\"}]}"));
        assertEquals(3600, ok.getDuration());
        assertEquals("t-9", ok.getTraceId());
        assertEquals(1, ok.getInstructions().size());
        SingleInstructionModel stop = (SingleInstructionModel) ok.getInstructions().get(0);
        assertEquals(2, stop.type);
        assertEquals("Time is up", stop.msg);
        assertEquals("night", stop.ruleFamily);

        JudgeTimingResponse failed = new JudgeTimingResponse();
        failed.setResponse(0, new SafeJSONObject("{\"ret\":1,\"errcode\":5,\"duration\":10,\"instructions\":[{\"type\":2}]}"));
        assertEquals(0, failed.getDuration());
        assertNull(failed.getInstructions());
    }
}
