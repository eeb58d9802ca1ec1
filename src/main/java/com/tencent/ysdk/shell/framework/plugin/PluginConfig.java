/*
 * Immutable description of one downloadable plugin build: its version, download URL, MD5 checksum,
 * the host version range it supports and an upper bound for a random download delay. Instances are
 * built from a PluginConfigBuilder whose fields the constructor copies once; the resolver fills
 * the builder from one JSON entry and PluginLoader reads the result.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.text.TextUtils;

class PluginConfig {
    private int minHostVersion;
    private int maxHostVersion;
    /**
     * Upper bound of the random delay PluginLoader draws before queuing a download, passed on as
     * seconds.
     */
    private int randomTime;

    private int version;
    private String md5;
    private String downloadUrl;

    public PluginConfig(PluginConfigBuilder builder) {
        this.minHostVersion = builder.minHostVersion;
        this.maxHostVersion = builder.maxHostVersion;
        this.version = builder.version;
        this.downloadUrl = builder.downloadUrl;
        this.md5 = builder.md5;
        this.randomTime = builder.randomTime;
    }

    public int getVersion() {
        return version;
    }

    public int getMaxHostVersion() {
        return maxHostVersion;
    }

    public int getMinHostVersion() {
        return minHostVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getRandomTime() {
        return randomTime;
    }

    /**
     * Only the URL and checksum are checked; a version or host range of 0 still counts as valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(downloadUrl);
    }

    public static class PluginConfigBuilder {
        /**
         * Fields left unset keep Java defaults, 0 for the ints and null for the strings, and
         * isValid rejects the null strings.
         */
        int maxHostVersion;
        int minHostVersion;
        int randomTime;

        int version;
        String downloadUrl;
        String md5;

        public PluginConfigBuilder setMaxHostVersion(int maxHostVersion) {
            this.maxHostVersion = maxHostVersion;
            return this;
        }

        public PluginConfigBuilder setMinHostVersion(int minHostVersion) {
            this.minHostVersion = minHostVersion;
            return this;
        }

        public PluginConfigBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public PluginConfigBuilder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public PluginConfigBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public PluginConfigBuilder setRandomTime(int randomTime) {
            this.randomTime = randomTime;
            return this;
        }

        public PluginConfig build() {
            return new PluginConfig(this);
        }

    }
}
