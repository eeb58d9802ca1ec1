package app.display.resource;

import app.sdk.plugin.impl.common.log.LogUtils;

import com.tencent.ysdk.shell.framework.d;

import android.content.res.Resources;

/**
 * 资源获取工具
 */
public class ResourceUtils {

    /**
     * 获取指定包名的外发资源的id
     */
    private static int getIdentifier(Resources resources, String type, String idName, String pkgName) {
        // Null type or name gives -1. Resources.getIdentifier returns 0 when nothing matches, so
        // callers must treat both 0 and -1 as not found.
        if ((type == null) || (idName == null)) {
            LogUtils.log("type || name null");
            return -1;
        }
        try {
            return resources.getIdentifier(idName, type, pkgName);
        } catch (Exception e) {
            // An exception from the lookup also yields -1.
            e.printStackTrace();
            LogUtils.log("getIdentifier exception");
            return -1;
        }
    }


    /* ==================== 资源名获取  ==================== */

    /**
     * 获指定包名中名称为name的图片资源的Id
     */
    public static int getDrawableId(Resources resources, String idName, String pkgName) {
        return getIdentifier(resources, "drawable", idName, pkgName);
    }

    /**
     * Overloads without a Resources argument use the resources and package name from d.m().p().
     */
    public static int getDrawableId(String idName) {
        return getDrawableId(d.m().p().getResources(), idName,
                d.m().p().getPackageName());
    }

    /**
     * 获指定包名中名称为name的布局资源文件的Id
     */
    public static int getLayoutId(Resources resources, String idName, String pkgName) {
        return getIdentifier(resources, "layout", idName, pkgName);
    }

    public static int getLayoutId(String idName) {
        return getLayoutId(d.m().p().getResources(), idName,
                d.m().p().getPackageName());
    }

    /**
     * 获指定包名中名称为name的id资源索引
     */
    public static int getViewId(Resources resources, String idName, String pkgName) {
        return getIdentifier(resources, "id", idName, pkgName);
    }

    public static int getViewId(String idName) {
        return getViewId(d.m().p().getResources(), idName,
                d.m().p().getPackageName());
    }
}
