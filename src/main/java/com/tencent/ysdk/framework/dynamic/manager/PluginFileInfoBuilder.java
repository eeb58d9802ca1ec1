package com.tencent.ysdk.framework.dynamic.manager;

public class PluginFileInfoBuilder {
    private final PluginFileInfo info = new PluginFileInfo();

    public PluginFileInfoBuilder setPluginVersion(int versionCode) {
        info.versionCode = versionCode;
        return this;
    }

    public PluginFileInfoBuilder setMinHostVersion(int minHostVersion) {
        info.minHostVersion = minHostVersion;
        return this;
    }

    public PluginFileInfoBuilder setMaxHostVersion(int maxHostVersion) {
        info.maxHostVersion = maxHostVersion;
        return this;
    }

    public PluginFileInfoBuilder setPluginMd5(String md5) {
        info.md5 = md5;
        return this;
    }

    public PluginFileInfoBuilder setFilePath(String filePath) {
        info.filePath = filePath;
        return this;
    }

    public PluginFileInfoBuilder setDownloadUrl(String downloadUrl) {
        info.downloadUrl = downloadUrl;
        return this;
    }

    public PluginFileInfo build() {
        return info;
    }
}
