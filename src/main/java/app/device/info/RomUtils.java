/*
 * Classifies the device's ROM family from its lowercased brand and manufacturer, and caches the
 * result for the process. getRom checks the keyword lists in a fixed order and returns the first
 * family whose keyword appears in either string, or the brand itself when none match. Each isX
 * method compares its family's first keyword with that cached result.
 */
package app.device.info;

import android.os.Build;
import android.text.TextUtils;

public class RomUtils {
    private static final String[] huaweiKeywords = new String[]{"huawei"};
    private static final String[] vivoKeywords = new String[]{"vivo"};
    private static final String[] xiaomiKeywords = new String[]{"xiaomi"};
    private static final String[] oppoKeywords = new String[]{"oppo"};
    private static final String[] meizuKeywords = new String[]{"meizu"};
    private static String cachedRom;

    public RomUtils() {
    }

    public static boolean isHuawei() {
        return huaweiKeywords[0].equals(getRom());
    }

    public static boolean isVivo() {
        return vivoKeywords[0].equals(getRom());
    }

    public static boolean isXiaomi() {
        return xiaomiKeywords[0].equals(getRom());
    }

    public static boolean isOppo() {
        return oppoKeywords[0].equals(getRom());
    }

    public static boolean isMeizu() {
        return meizuKeywords[0].equals(getRom());
    }

    /**
     * Lists are checked in order, so the first matching family wins; e.g. brand "Redmi" with
     * manufacturer "Xiaomi" becomes "redmi" and "xiaomi" and resolves to "xiaomi".
     */
    public static String getRom() {
        if (!TextUtils.isEmpty(cachedRom)) {
            return cachedRom;
        } else {
            String brand = readBrand();
            String manufacturer = readManufacturer();
            if (containsAnyKeyword(brand, manufacturer, huaweiKeywords)) {
                return cachedRom = huaweiKeywords[0];
            } else if (containsAnyKeyword(brand, manufacturer, vivoKeywords)) {
                return cachedRom = vivoKeywords[0];
            } else if (containsAnyKeyword(brand, manufacturer, xiaomiKeywords)) {
                return cachedRom = xiaomiKeywords[0];
            } else if (containsAnyKeyword(brand, manufacturer, oppoKeywords)) {
                return cachedRom = oppoKeywords[0];
            } else if (containsAnyKeyword(brand, manufacturer, meizuKeywords)) {
                return cachedRom = meizuKeywords[0];
            } else {
                // An unmatched brand, including "unknown", is cached as the result, so isHuawei
                // and the other checks are false for it.
                cachedRom = brand;
                return brand;
            }
        }
    }

    private static boolean containsAnyKeyword(String brand, String manufacturer, String... keywordList) {
        String[] keywords = keywordList;
        int count = keywordList.length;

        for(int index = 0; index < count; ++index) {
            String keyword = keywords[index];
            // A substring match, so any brand or manufacturer string that contains the keyword
            // counts, not only an exact name.
            if (brand.contains(keyword) || manufacturer.contains(keyword)) {
                return true;
            }
        }

        return false;
    }

    private static String readManufacturer() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                return "unknown";
            } else {
                return manufacturer.toLowerCase();
            }
        } catch (Throwable e) {
            return "unknown";
        }
    }

    /**
     * Goes through DeviceInfo.getBrand, so its one-attempt limit applies: an empty brand there
     * becomes "unknown" here, as does any Throwable.
     */
    private static String readBrand() {
        try {
            String brand = DeviceInfo.getBrand();
            if (TextUtils.isEmpty(brand)) {
                return "unknown";
            } else {
                return brand.toLowerCase();
            }
        } catch (Throwable e) {
            return "unknown";
        }
    }
}
