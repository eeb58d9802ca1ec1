package com.tencent.ysdk.framework.dynamic.utils;

import com.tencent.ysdk.framework.dynamic.exception.ReflectException;

import java.lang.reflect.Method;

/**
 * Reflection helper: on(className) wraps a class, call(name) calls a method without arguments
 * (static on a class, else on the wrapped object) and wraps its result, get() unwraps.
 */
public class Reflect {
    private final Object object;
    private final boolean isClass;

    private Reflect(Object object, boolean isClass) {
        this.object = object;
        this.isClass = isClass;
    }

    public static Reflect on(String className) {
        try {
            return new Reflect(Class.forName(className), true);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Reflect call(String name) {
        try {
            Class<?> type = isClass ? (Class<?>) object : object.getClass();
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            return new Reflect(method.invoke(isClass ? null : object), false);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Object get() {
        return object;
    }
}
