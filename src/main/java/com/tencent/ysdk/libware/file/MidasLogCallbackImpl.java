package com.tencent.ysdk.libware.file;

/**
 * The class handed to the pay SDK as its log sink (APMidasPayAPI.setLogCallback).
 */
public class MidasLogCallbackImpl {
}
