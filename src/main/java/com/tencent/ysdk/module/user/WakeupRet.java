package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.KVPair;

import java.util.Vector;

/**
 * 拉起结果
 */
public class WakeupRet {
    public int ret = 0;
    public int flag = 0;
    public int platform = 0;
    public String open_id = "";
    public String media_tag_name = "";
    public String message_ext = "";
    public String country = "";
    public String lang = "";
    public Vector<KVPair> ext_info = new Vector<KVPair>();

    @Override
    public String toString() {
        return "ret: " + ret + "\n"
                + "flag: " + flag + "\n"
                + "platform: " + platform + "\n"
                + "open_id: " + open_id + "\n"
                + "media_tag_name: " + media_tag_name + "\n"
                + "message_ext: " + message_ext + "\n"
                + "country: " + country + "\n"
                + "lang: " + lang + "\n"
                + "ext_info: " + ext_info + "\n";
    }
}
