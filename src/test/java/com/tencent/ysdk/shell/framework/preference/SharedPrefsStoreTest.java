package com.tencent.ysdk.shell.framework.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsStoreTest {

    @Test
    public void putAllWritesAllValuesOrNone() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsStore store = new SharedPrefsStore(context.getSharedPreferences("sp_test", Context.MODE_PRIVATE));

        Map<String, Object> good = new HashMap<>();
        good.put("s", "v");
        good.put("i", 3);
        assertTrue(store.putAll(good));
        assertEquals("v", store.getString("s", null));

        Map<String, Object> bad = new HashMap<>();
        bad.put("t", "w");
        bad.put("d", 1.5d);
        assertFalse(store.putAll(bad));
        assertFalse(store.contains("t"));
    }
}
