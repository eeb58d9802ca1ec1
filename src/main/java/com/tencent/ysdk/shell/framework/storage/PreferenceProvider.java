package com.tencent.ysdk.shell.framework.storage;

public interface PreferenceProvider {

    /**
     * Encrypts the extra query for the "sf" request parameter, keyed by the request's timestamp.
     */
    String encrypt(String timestamp, String query);
}
