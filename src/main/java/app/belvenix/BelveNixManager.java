/*
 * Exposes the immersive-icon API to the game as a lazily created singleton that forwards each call
 * to the module registered under the name "belveNix". Every public method first resolves the
 * module through getModule. When no such module is registered, calls do nothing and getIconVersion
 * returns an empty string, so calls made before registration are dropped rather than failing.
 */
package app.belvenix;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;

@YSDKSupportVersion("1.3.2")
public class BelveNixManager implements IImmersiveIconApi
{
  /**
   * Declared volatile so the double-checked locking in getInstance never hands another thread a
   * partly constructed instance.
   */
  private static volatile BelveNixManager instance = null;
  protected BelveNixModule module = null;


  private BelveNixManager()
  {
  }

  public static BelveNixManager getInstance()
  {
    if (instance == null)
    {
      synchronized (BelveNixManager.class)
      {
        if (instance == null)
        {
          instance = new BelveNixManager();
        }
      }
    }
    return instance;
  }

  /**
   * Caches the module only once a BelveNixModule is found. While the lookup fails, null is
   * returned and the next call looks again, so a later registration is still picked up.
   */
  BelveNixModule getModule()
  {
    if (this.module != null)
      return this.module;

    ModuleManager moduleManager = ModuleManager.getInstance();

    if (moduleManager != null)
    {
      ModuleBase moduleBase = moduleManager.getModule("belveNix");

      if (moduleBase instanceof BelveNixModule)
        this.module = (BelveNixModule) moduleBase;
    }

    return this.module;
  }

  /**
   * @return 当前使用的版本号
   */
  @Override
  public String getIconVersion()
  {
    BelveNixModule module = getModule();
    if (module != null)
    {
      return module.getVersion();
    }
    return "";
  }

  /**
   * 执行tag对应的功能
   */
  @Override
  public void performFeature(String tag)
  {
    BelveNixModule module = getModule();
    if (module != null)
    {
      module.performFeature(tag);
    }
  }

  /**
   * 执行tag对应的功能，并带上额外数据
   */
  @Override
  public void performFeature(String tag, HashMap extraData)
  {
    BelveNixModule module = getModule();
    if (module != null)
    {
      module.performFeatureWithExtra(tag, extraData);
    }
  }

  /**
   * 游戏侧注册监听器，用于检测红点状态
   */
  @Override
  public void regOnStateChangeListener(OnStateChangeListener listener)
  {
    BelveNixModule module = getModule();
    if (module != null)
    {
      module.regOnStateChangeListener(listener);
    }
  }
}
