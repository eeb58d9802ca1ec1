// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
