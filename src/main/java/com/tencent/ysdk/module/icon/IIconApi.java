package com.tencent.ysdk.module.icon;

public interface IIconApi {
    void loadIcon();

    void hideIcon();
}
