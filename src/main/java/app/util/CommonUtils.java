/*
 * Groups small helpers: copying a Bundle into KVPair entries, parsing numbers with a fallback,
 * checking whether a timestamp falls on today, formatting an init-required message and comparing
 * dotted version strings. The methods share no state.
 */
package app.util;

import android.os.Bundle;

import com.tencent.ysdk.framework.common.KVPair;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class CommonUtils {

    /**
     * 获取bundle使用
     */
    public static Vector bundleToKVList(Bundle bundle) {
        // Returns a raw Vector of KVPair; a null bundle gives an empty one.
        Vector outputVec = new Vector();

        if (bundle != null) {
            Set<String> paramsSet = bundle.keySet();
            Iterator<String> paramsIterator = paramsSet.iterator();
            while (paramsIterator.hasNext()) {
                String key = paramsIterator.next();
                KVPair outputTE = new KVPair();
                outputTE.key = key;
                Object valueObject = bundle.get(key);
                // Keys whose value is null are left out, and other values are stored as their
                // toString text.
                if (valueObject == null)
                    continue;
                outputTE.value = valueObject.toString();
                outputVec.add(outputTE);
            }
        }
        return outputVec;
    }

    public static int parseIntOr(String digits, int or) {
        if (!StringUtils.isEmpty(digits)) {
            try {
                // Null, empty, non-numeric or out-of-range input keeps the fallback; e.g.
                // "2147483648" overflows int and returns or.
                or = Integer.parseInt(digits);
            } catch (Exception e) {
            }
        }
        return or;
    }

    public static long parseLongOr(String digits, long or) {
        if (!StringUtils.isEmpty(digits)) {
            try {
                or = Long.parseLong(digits);
            } catch (Exception e) {
            }
        }
        return or;
    }

    /**
     * @param timeBegin
     * @return 是不是当天
     */
    public static boolean isSameDay(long timeBegin) {
        if (timeBegin <= 0) {
            return false;
        }
        Calendar calendarFrom = Calendar.getInstance();

        calendarFrom.setTime(new Date(timeBegin));

        Date currentDate = new Date(System.currentTimeMillis());
        Calendar todayFrom = Calendar.getInstance();

        todayFrom.setTime(currentDate);

        // Compares year and day-of-year in the default time zone; timestamps of 0 or below were
        // already rejected.
        boolean ysdkReportNewDayAndNotify = (calendarFrom.get(Calendar.YEAR) == todayFrom.get(Calendar.YEAR)) && (calendarFrom.get(Calendar.DAY_OF_YEAR) == todayFrom.get(Calendar.DAY_OF_YEAR));
        return ysdkReportNewDayAndNotify;
    }

    public static String buildInitMessage(String methodName) {
        return String.format("调用%1$s方法之前需要先调用YSDKApi.init方法进行初始化", methodName);
    }

    /**
     * 版本比较
     *
     * @param version1
     * @param version2
     * @return <ul>
     * <li>if version1 > version2, return 1
     * <li>if version1 = version2, return 0
     * <li>if version1 < version2, return -1
     * <ul>
     */
    public static int compareVersion(String version1, String version2) {
        // Both strings must be non-null. Parts are read as digits between dots and a missing part
        // counts as 0, so "1.0" equals "1", and "1.10" is greater than "1.9" because 10 > 9.
        int len1 = version1.length();
        int len2 = version2.length();
        int k1 = 0;
        int k2 = 0;
        while (k1 < len1 || k2 < len2) {
            int num1 = 0;
            while (k1 < len1 && version1.charAt(k1) != '.') {
                num1 = num1 * 10 + (int)version1.charAt(k1) - (int)('0');
                k1++;
            }
            // Skips the dot, or moves past the end once the string is used up.
            k1++;
            int num2 = 0;
            while (k2 < len2 && version2.charAt(k2) != '.') {
                num2 = num2 * 10 + (int)version2.charAt(k2) - (int)('0');
                k2++;
            }
            k2++;
            if (num1 != num2)
                return num1 > num2 ? 1 : -1;
        }
        return 0;
    }
}
