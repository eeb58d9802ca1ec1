// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage {
    private final android.webkit.ConsoleMessage message;

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        this.message = message;
    }

    public String message() {
        return message.message();
    }
}
