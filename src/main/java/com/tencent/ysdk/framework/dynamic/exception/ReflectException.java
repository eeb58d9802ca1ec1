package com.tencent.ysdk.framework.dynamic.exception;

public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
