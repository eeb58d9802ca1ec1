package app.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 与云游戏端交换的事件数据编解码：UTF-8 文本的 Base64
 */
public class PayloadEncoder {

    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
