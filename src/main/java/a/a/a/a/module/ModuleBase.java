package a.a.a.a.module;

/**
 * <p>模块基类，所有模块需要继承此类才能被模块管理器加载
 * <p/>
 * {@link ModuleManager}
 */
public abstract class ModuleBase {

    /**
     * 模块名
     */
    public String moduleName = null;

    /**
     * 模块实例创建后调用
     */
    public void onInit() {}

    /**
     * 自检时由模块管理器调用
     */
    protected void onStart() {

    }
}
