// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    // A WXWebpageObject or a WXImageObject.
    public Object mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(Object mediaObject) {
        this.mediaObject = mediaObject;
    }
}
