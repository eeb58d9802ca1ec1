/*
 * Looks up Android resource ids by type and name. The lookup uses either a given Resources and
 * package or, for the single-argument overloads, the plugin context. Every public method funnels
 * into getIdentifier, which turns null names and lookup exceptions into -1.
 */
package app.display.resource;

import app.log.Logger2;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import android.content.res.Resources;

/**
 * 资源获取工具
 */
public class ResourceUtils {

    /**
     * 获取指定包名的外发资源的id
     */
    private static int getIdentifier(Resources resources, String type, String idName, String pkgName) {
        // Callers see -1 for bad input or an exception, while a name that is simply not found
        // yields 0 from Resources.getIdentifier, so both values mean failure.
        if ((type == null) || (idName == null)) {
            Logger2.log("type || name null");
            return -1;
        }
        try {
            // pkgName serves as the default package, used when idName carries no package prefix of
            // its own.
            return resources.getIdentifier(idName, type, pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("getIdentifier exception");
            return -1;
        }
    }


    /* ==================== 资源名获取  ==================== */

    /**
     * 获指定包名中名称为name的图片资源的Id
     */
    public static int getDrawableId(Resources resources, String idName, String pkgName) {
        // The type string selects the resource class, e.g. getDrawableId(res, "icon", pkg)
        // searches pkg's drawable/icon.
        return getIdentifier(resources, "drawable", idName, pkgName);
    }

    /**
     * Overloads without a Resources argument use the resources and package name from YsdkFramework.getInstance().getPluginContext().
     */
    public static int getDrawableId(String idName) {
        return getDrawableId(YsdkFramework.getInstance().getPluginContext().getResources(), idName,
                YsdkFramework.getInstance().getPluginContext().getPackageName());
    }

    /**
     * 获指定包名中名称为name的布局资源文件的Id
     */
    public static int getLayoutId(Resources resources, String idName, String pkgName) {
        return getIdentifier(resources, "layout", idName, pkgName);
    }

    public static int getLayoutId(String idName) {
        return getLayoutId(YsdkFramework.getInstance().getPluginContext().getResources(), idName,
                YsdkFramework.getInstance().getPluginContext().getPackageName());
    }

    /**
     * 获指定包名中名称为name的id资源索引
     */
    public static int getViewId(Resources resources, String idName, String pkgName) {
        return getIdentifier(resources, "id", idName, pkgName);
    }

    public static int getViewId(String idName) {
        return getViewId(YsdkFramework.getInstance().getPluginContext().getResources(), idName,
                YsdkFramework.getInstance().getPluginContext().getPackageName());
    }
}
