package com.tencent.ysdk.module.user;

/**
 * 用户信息
 */
public class PersonInfo {
    public String openId = "";
    public String userId = "";
    public String nickName = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String country = "";
    public String province = "";
    public String city = "";

    @Override
    public String toString() {
        return "openId: " + openId + "\n"
                + "userId: " + userId + "\n"
                + "nickName: " + nickName + "\n"
                + "gender: " + gender + "\n"
                + "pictureSmall: " + pictureSmall + "\n"
                + "pictureMiddle: " + pictureMiddle + "\n"
                + "pictureLarge: " + pictureLarge + "\n"
                + "country: " + country + "\n"
                + "province: " + province + "\n"
                + "city: " + city + "\n";
    }
}
