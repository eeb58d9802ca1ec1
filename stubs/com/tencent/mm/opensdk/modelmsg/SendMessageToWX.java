// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
package com.tencent.mm.opensdk.modelmsg;

public class SendMessageToWX {

    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
        public String transaction;
    }
}
