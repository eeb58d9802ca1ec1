/*
 * Stores, reads and removes single values in the app's "sp_data" preferences. put and get dispatch
 * on the runtime type of the value or the default, so a key must be used with the same type on
 * both sides. Writes go through EditorApplier, which prefers the asynchronous apply and falls back
 * to commit.
 */
package app.util;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     */
    public static void put(String key, Object object) {

        // All three methods use the same private preferences file "sp_data", obtained through
        // YsdkFramework.getInstance().getContext().
        SharedPreferences.Editor editor = YsdkFramework.getInstance().getContext().getSharedPreferences("sp_data",
                Context.MODE_PRIVATE).edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString text; a null object throws
            // NullPointerException here.
            editor.putString(key, object.toString());
        }

        EditorApplier.apply(editor);
    }

    /**
     * @param defaultObject 默认需要返回的值
     */
    public static Object get(String key, Object defaultObject) {

        SharedPreferences sp = YsdkFramework.getInstance().getContext().getSharedPreferences("sp_data",
                Context.MODE_PRIVATE);

        // The default's type picks the getter, e.g. get("n", 0) reads an int; a value stored with
        // another type makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // A null default, or one of another type such as a Double, yields null without any read.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     *
     */
    public static void remove(String key) {

        SharedPreferences.Editor editor = YsdkFramework.getInstance().getContext().getSharedPreferences("sp_data",
                Context.MODE_PRIVATE).edit();
        editor.remove(key);

        EditorApplier.apply(editor);

    }

    /**
     * 尝试调用SharedPreferences的apply方法，失败时使用commit
     */
    private static class EditorApplier {

        /**
         * Looked up once when EditorApplier is first used, then reused for every write.
         */
        private final static Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // Ignore this exception
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (null != applyMethod) {
                    // apply updates memory at once and writes to disk in the background, while
                    // commit blocks.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                // fall through
            }
            // Reached when apply is missing or its invocation failed, so the edit is still saved
            // synchronously.
            editor.commit();
        }
    }

}
