package com.tencent.ysdk.framework.verification;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The SDK version from which the marked API is offered.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface YSDKSupportVersion {
    String value();
}
