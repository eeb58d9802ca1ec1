package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import ysdk.internal.impl.core.lib.codec.CodecUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void safeJsonGivesDefaultsForAbsentKeysOnly() throws Exception {
        SafeJSONObject json = new SafeJSONObject("{\"n\":7,\"s\":\"x\",\"o\":{\"a\":1}}");
        assertEquals(7, json.getInt("n"));
        assertEquals("x", json.getString("s"));
        assertEquals(-1, json.getInt("none"));
        assertEquals(-1L, json.getLong("none"));
        assertEquals("", json.getString("none"));
        assertFalse(json.getBoolean("none"));
        assertEquals(0, json.getJSONArray("none").length());
        assertEquals(1, json.getJSONObject("o").getInt("a"));
        assertEquals(0, json.getJSONObject("none").length());
        try {
            json.getInt("s");
            throw new AssertionError("a present value of the wrong type throws");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void urlEncodingAndParams() {
        assertEquals("a%20b%2A~%26%3D", UrlUtils.percentEncode("a b*~&="));
        assertEquals("%E4%B8%AD", UrlUtils.encodeSafe("\u4e2d"));
        assertEquals("", UrlUtils.encodeSafe(null));
        assertEquals("http://h/p?a=1", UrlUtils.appendParam("http://h/p", "a=1"));
        assertEquals("http://h/p?x=0&a=1", UrlUtils.appendParam("http://h/p?x=0", "a=1"));
        assertEquals("", UrlUtils.appendParam("", "a=1"));
    }

    @Test
    public void hmacSha256MatchesTheStandardVector() {
        byte[] key = new byte[20];
        java.util.Arrays.fill(key, (byte) 0x0b);
        byte[] mac = HmacUtils.hmacSha256("Hi There".getBytes(StandardCharsets.US_ASCII), key);
        assertArrayEquals(CodecUtils.decode("b0344c61d8db38535ca8afceaf0bf12b881dc200c9833da726e9376c2e32cff7"), mac);
        assertEquals(0, HmacUtils.hmacSha256("x".getBytes(), new byte[0]).length);
    }

    @Test
    public void digestsAndText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CodecUtils.md5("abc"));
        assertArrayEquals(new byte[] {0x0f, (byte) 0xa0}, CodecUtils.decode("0fA0"));
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertEquals("a\nb", StringUtils.join("\n", new String[] {"a", "b"}));
        assertArrayEquals(new byte[] {(byte) 0xe4, (byte) 0xb8, (byte) 0xad}, StringUtils.toBytes("\u4e2d"));
    }

    @Test
    public void numbersVersionsAndDays() {
        assertEquals(12, CommonUtils.parseIntOr("12", 0));
        assertEquals(9, CommonUtils.parseIntOr("12a", 9));
        assertEquals(9, CommonUtils.parseIntOr(null, 9));
        assertEquals(Long.MAX_VALUE, CommonUtils.parseLongOr("x", Long.MAX_VALUE));
        assertEquals(1, CommonUtils.compareVersion("1.10", "1.9"));
        assertEquals(0, CommonUtils.compareVersion("1.2", "1.2.0"));
        assertEquals(-1, CommonUtils.compareVersion("1.2", "1.2.1"));
        assertTrue(CommonUtils.isSameDay(System.currentTimeMillis()));
        assertFalse(CommonUtils.isSameDay(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        assertFalse(CommonUtils.isSameDay(0));
    }
}
