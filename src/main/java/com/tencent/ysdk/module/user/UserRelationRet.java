package com.tencent.ysdk.module.user;

import java.util.Vector;

/**
 * 用户信息查询结果
 */
public class UserRelationRet {
    public int ret = 0;
    public int flag = 0;
    public String msg = "";
    public int platform = 0;
    public int info_type = 0;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();

    @Override
    public String toString() {
        return "ret: " + ret + "\n"
                + "flag: " + flag + "\n"
                + "msg: " + msg + "\n"
                + "platform: " + platform + "\n"
                + "info_type: " + info_type + "\n"
                + "persons: " + persons + "\n";
    }
}
