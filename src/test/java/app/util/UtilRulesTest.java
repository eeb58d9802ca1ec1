package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void numbersAndVersions() {
        assertEquals(12, CommonUtils.parseIntOr("12", 0));
        assertEquals(9, CommonUtils.parseIntOr("12a", 9));
        assertEquals(9, CommonUtils.parseIntOr(null, 9));
        assertEquals(Long.MAX_VALUE, CommonUtils.parseLongOr("x", Long.MAX_VALUE));
        assertEquals(1, CommonUtils.compareVersion("1.10", "1.9"));
        assertEquals(0, CommonUtils.compareVersion("1.2", "1.2.0"));
        assertEquals(-1, CommonUtils.compareVersion("1.2", "1.2.1"));
    }
}
