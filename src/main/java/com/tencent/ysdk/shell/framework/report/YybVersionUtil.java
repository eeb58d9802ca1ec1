/*
 * Derives a version string from the file names in the root of the app's assets. The first name
 * starting with "yyblite_" decides the result. "0" is returned when no name matches, the listing
 * is empty or the listing throws.
 */
package com.tencent.ysdk.shell.framework.report;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.log.Logger2;
import com.tencent.ysdk.shell.framework.YsdkFramework;

public class YybVersionUtil {
    public static String getYybVersion() {
        AssetManager assets = YsdkFramework.getInstance().getContext().getAssets();
        String defaultVersion = "0";

        try {
            String[] names = assets.list("");
            if (names == null || names.length <= 0) {
                return defaultVersion;
            }

            for (String name : names) {
                if (!TextUtils.isEmpty(name) && name.startsWith("yyblite_")) {
                    // For example, "yyblite_123_x" gives "123". "yyblite_" splits into a single
                    // part because trailing empty strings are dropped, so the whole name is
                    // returned.
                    String[] parts = name.split("_");
                    if (parts.length > 1) {
                        return parts[1];
                    }

                    return name;
                }
            }
        } catch (Exception e) {
            Logger2.e("getYYBListVersion error:" + e.getMessage());
            return defaultVersion;
        }

        return defaultVersion;
    }
}
