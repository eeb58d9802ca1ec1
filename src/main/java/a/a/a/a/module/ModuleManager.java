/*
 * Keeps one process-wide registry of feature modules, created by reflection from a fixed table
 * that maps names to ModuleBase subclasses. loadDefaultModules marks the manager as started and
 * creates a core set at once. After that, getModule returns a registered instance or creates one
 * on first request. Creation goes through createModule, which skips modules whose required app id
 * or offer id is missing, calls onInit and then stores the instance under its table name.
 * notifyModulesStart runs SelfCheck and each module's onStart, but only in the test environment.
 */
package a.a.a.a.module;

import android.text.TextUtils;

import app.util.StringUtils;
import app.zenvario2.AntiAddictModule;
import app.user.login.UserModule;
import ysdk.qq.login.QQUserModule;
import app.wx.login.WxUserModule;
import guest.login.GuestUserModule;
import app.login.freelogin.FreeLoginUserModule;
import ysdk.report.beacon.BeaconStat;
import app.report.model.ReportModule;
import bugly.BuglyModule;
import app.pay.check.PayModule;
import app.icon2.IconModule;
import app.belvenix.impl.BelveNixModuleImpl;
import app.sdk.plugin.core.module.launchgift.impl.TorvaTecImpl;
import app.msgbox.MsgBoxImpl;
import app.share2.ShareModule;
import app.h5game.H5GameModule;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.tips.UserTips;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.log.Logger2;

/**
 * 模块管理器
 * <p/>
 * 管理模块{@link ModuleBase}的生命周期
 */
public class ModuleManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ModuleManager instance;

    /**
     * Live modules keyed by name. Only registerModule writes to this map; getModule and
     * notifyModulesStart read it.
     */
    private final HashMap modules = new HashMap();
    /**
     * A name that is missing from this table makes loadModuleByName pass null to createModule,
     * which then creates nothing.
     */
    private static final HashMap MODULE_CLASSES = new HashMap();

    /**
     * Set by loadDefaultModules. Until then, getModule never creates modules and only returns ones
     * already registered.
     */
    private boolean started;

    static {
        MODULE_CLASSES.put("user_qq", QQUserModule.class);
        MODULE_CLASSES.put("user_wx", WxUserModule.class);
        MODULE_CLASSES.put("user_guest", GuestUserModule.class);
        MODULE_CLASSES.put("user_free_login", FreeLoginUserModule.class);
        MODULE_CLASSES.put("user", UserModule.class);
        MODULE_CLASSES.put("stat", BeaconStat.class);
        MODULE_CLASSES.put("report", ReportModule.class);
        MODULE_CLASSES.put("bugly", BuglyModule.class);
        MODULE_CLASSES.put("pay", PayModule.class);
        MODULE_CLASSES.put("icon", IconModule.class);
        MODULE_CLASSES.put("belveNix", BelveNixModuleImpl.class);
        MODULE_CLASSES.put("torvaTec", TorvaTecImpl.class);
        MODULE_CLASSES.put("msgBox", MsgBoxImpl.class);
        MODULE_CLASSES.put("share", ShareModule.class);
        MODULE_CLASSES.put("h5game", H5GameModule.class);
        MODULE_CLASSES.put("zenvaRio", AntiAddictModule.class);
        // "zennorio" reuses the free-login class, but instances are keyed by name, so it gets its
        // own instance separate from "user_free_login".
        MODULE_CLASSES.put("zennorio", FreeLoginUserModule.class);

    }

    /**
     * 单例模型
     */
    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    private ModuleManager() {

    }

    /**
     * A null module is ignored. If both the given name and the module's own moduleName are null,
     * the module is dropped; otherwise the given name wins. A second put under the same name
     * replaces the earlier instance.
     */
    private void registerModule(String name, ModuleBase module) {
        if (module == null) {
            return;
        }

        if (module.moduleName == null && name == null) {
            return;
        }

        if (name == null) {
            name = module.moduleName;
        }

        modules.put(name, module);
    }

    private void loadModuleByName(String moduleName) {
        Logger2.debug("ModuleManager", "loadModuleByName " + moduleName);
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        // A name that already has a non-null instance is left alone. Repeated loads, such as from
        // loadDefaultModules and a later getModule, therefore call onInit only once.
        if (modules.containsKey(moduleName)) {
            final Object obj = modules.get(moduleName);
            if (obj != null) {
                Logger2.debug("ModuleManager", "moduleName is exist = " + moduleName);
                return;
            }
        }

        Class clazz = (Class) MODULE_CLASSES.get(moduleName);
        createModule(moduleName, clazz);
    }

    /**
     * 根据模块的class对象创建一个实例对象
     *
     * @param moduleName 模块名
     * @param clazz      模块的class对象
     */
    private void createModule(String moduleName, Class clazz) {
        try {
            // The created object must extend ModuleBase. An object of any other class is created
            // and then discarded, with no onInit and no registration.
            if (clazz != null && canLoadModule(moduleName)) {
                // newInstance needs an accessible no-argument constructor. On failure the stack
                // trace is printed and nothing is registered, so getModule returns null for that
                // name.
                Object obj = clazz.newInstance();
                if (obj instanceof ModuleBase) {
                    ModuleBase module = (ModuleBase) obj;
                    // onInit runs before the module is stored, so during onInit getModule does not
                    // yet find this instance.
                    module.onInit();
                    registerModule(moduleName, module);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // 缺少对应配置时不加载该模块
    private boolean canLoadModule(String moduleName) {
        // Only user_qq, user_wx and pay depend on configuration. Each is refused, after a tip is
        // logged, when its id is empty. Every other name is allowed.
        if (moduleName.equals("user_qq")
                && StringUtils.isEmpty(YsdkFramework.getInstance().getQqAppId())) {
            UserTips.logQQInitFailed();
            return false;
        } else if (moduleName.equals("user_wx")
                && StringUtils.isEmpty(YsdkFramework.getInstance().getWxAppId())) {
            UserTips.logWeChatInitFailed();
            return false;
        } else if (moduleName.equals("pay") && StringUtils.isEmpty(YsdkFramework.getInstance().getOfferId())) {
            UserTips.logPayInitFailed();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 加载模块
     */
    public void loadDefaultModules() {
        // The flag is set before any load, so getModule calls made from inside a default module's
        // onInit can already load other modules lazily.
        started = true;

        // Loads run in this order, so onInit calls follow it. Names not listed here (share,
        // report and others) load only on their first getModule call.
        loadModuleByName("stat");
        loadModuleByName("msgBox");
        loadModuleByName("user_qq");
        loadModuleByName("user_wx");
        loadModuleByName("user_guest");
        loadModuleByName("user");
        loadModuleByName("zennorio");
        loadModuleByName("pay");
        loadModuleByName("belveNix");
        loadModuleByName("h5game");
        loadModuleByName("bugly");

        loadModuleByName("icon");
    }

    /**
     * 获取对应名字的模块，未加载时尝试加载，不存在则返回null
     */
    public ModuleBase getModule(String name) {

        // Fast path: an existing instance is returned without checking started.
        final ModuleBase ret = (ModuleBase) modules.get(name);
        if (ret != null) {
            return ret;
        }

        if (!started) {
            return null;
        }

        // A lazy load can still leave no entry, for an unknown name, a refused configuration or a
        // failed creation. In that case null is returned.
        loadModuleByName(name);
        return (ModuleBase) modules.get(name);
    }

    /**
     * 测试环境下执行环境自检，并通知各模块启动
     */
    public void notifyModulesStart() {
        // Outside the test environment, neither the self-check nor any onStart runs.
        if (YsdkFramework.getInstance().isTestEnv()) {
            try {
                UserTips.logSelfCheckStart();
                // The checks run before any module starts. An exception from a check or from any
                // onStart is caught below, which skips the remaining modules and the end tip.
                SelfCheck.runAll();
                Iterator iterator = modules.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ModuleBase module = (ModuleBase) entry.getValue();
                    // Modules are visited in HashMap order, not load order, so one module's
                    // onStart cannot rely on another's having run first.
                    module.onStart();
                }
                UserTips.logSelfCheckEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.debug("YSDK is using release domain");
        }
    }
}
