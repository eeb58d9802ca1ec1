/*
 * Loads the game menu list from the server after a qualifying login, and opens the page for a game
 * tag while tracking red-point state per entry. Nothing starts unless the immersive-icon switch is
 * on at onInit, which creates two handlers: listHandler sends the menu request and featureHandler
 * runs tag lookups and page opening. The response callback stores the items, replays red-point
 * states to the listener, and re-posts a tag requested before the list existed. Items are found by
 * outerTag to open pages and by innerId for state notifications.
 */
package app.belvenix.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import a.a.a.a.module.ModuleBase;
import app.icon2.RedPointManager;
import app.belvenix.BelveNixModule;
import menu.icon.GameMenuCallback;
import menu.icon.GameMenuRequest;
import app.user.UserManager;
import app.log.Logger2;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BelveNixModuleImpl extends ModuleBase implements BelveNixModule
{

  /**
   * Stays null when the switch is off at onInit; performFeatureWithExtra checks it to treat the
   * module as closed.
   */
  private Handler featureHandler = null;
  private Handler listHandler = null;
  private String iconVersion = "";
  /**
   * Null until the first successful menu response; findItemByTag, regOnStateChangeListener and
   * performFeatureInUiThread each treat null as not loaded yet.
   */
  private List iconItems;

  /**
   * Holds at most one early request: a later call made before loading overwrites it, and the
   * response callback clears both fields after re-posting it.
   */
  private String pendingTag = null;
  private HashMap pendingExtra;


  private OnStateChangeListener stateListener;

  public BelveNixModuleImpl()
  {
    // Must match the name BelveNixManager.getModule looks up, or the manager never finds this
    // module.
    moduleName = "belveNix";
  }

  @Override
  public void onInit()
  {
    super.onInit();
    // The switch is read once here; with it off, no handlers or login listener are created, so the
    // module stays inert.
    if (com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_IMMERSIVE_ICON_SWITCH", false))
    {
        iconVersion = com.tencent.ysdk.shell.framework.config.SwitchConfig.getString("YSDK_IMMERSIVE_ICON_VERSION", "YSDK_1");

        Looper mainLooper = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getLooper(0);
        featureHandler = new FeatureHandler(mainLooper);

        Looper workLooper = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getLooper(1);
        listHandler = new FeatureListHandler(workLooper);

        // The login listener is what triggers fetchFeatureList, so the list only loads after a
        // qualifying login.
        UserManager.addInnerListener(new LoginListener());
    } else
    {
        Logger2.infoWithTag("YSDK IMMERSIVE ICON", "BelveNix is closed");
    }
  }

  public void fetchFeatureList()
  {
    if (com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_IMMERSIVE_ICON_SWITCH", false))
    {
      Logger2.debugWithTag("YSDK IMMERSIVE ICON", "get Feature List From Server");
      // Code 1 is what FeatureListHandler handles, so the request is built on listHandler's looper
      // rather than on the caller's thread.
      listHandler.sendEmptyMessage(1);
    } else
    {
      Logger2.warn("getFeatureListFromServer icon module is closed");
    }
  }

  private void sendFeatureRequest()
  {
    IconResponseCallback reqCb = new IconResponseCallback();
    UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();

    String accessToken;

    // 平台为7时，用pay_token做为登录凭证
    if (7 == loginRet.platform)
    {
      accessToken = loginRet.getPayToken();
    } else
    {
      accessToken = loginRet.getAccessToken();
    }

    // 获取对应平台的openid
    String openId = loginRet.open_id;

    // 通过登录数据组成游戏菜单请求
    GameMenuRequest request = new GameMenuRequest(ePlatform.getEnum(loginRet.platform), openId, accessToken, reqCb);
    RequestDispatcher.getInstance().postRequest(request);
  }

  /**
   * Linear scan that returns the first item whose outerTag equals tag; a null list, a null tag or
   * no match gives null after an error log.
   */
  private IconItem findItemByTag(String tag)
  {
    if (iconItems == null || tag == null)
    {
      Logger2.error("performBelveNixModule not init or param error");
      return null;
    }

    for (Iterator i$ = iconItems.iterator(); i$.hasNext(); )
    {
      IconItem item = (IconItem)i$.next();
      if (tag.equals(item.getOuterTag()))
      {
        Logger2.debug("performBelveNixAction tag " + tag + " find ,URL is " + item.getUrl());
        return item;
      }
    }
    Logger2.error("performBelveNixAction tag " + tag + " not find");
    return null;
  }


  public String getIconVersion()
  {
    // Returns an empty string while the switch is off, even if iconVersion was set during onInit.
    if (com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_IMMERSIVE_ICON_SWITCH", false))
    {
      Logger2.debugWithTag("YSDK IMMERSIVE ICON", "getIconVersion");
      return iconVersion;
    } else
    {
      Logger2.warn("getFeatureListFromServer icon module is closed");
      return "";
    }
  }


  /**
   * 执行tag对应的功能
   */
  @Override
  public void performFeature(String tag)
  {
    Logger2.debug("performBelveNixAction tag " + tag);
    performFeatureWithExtra(tag, null);
  }

  @Override
  public void performFeatureWithExtra(String tag, HashMap extraData)
  {
    Logger2.debug("performBelveNixAction tag " + tag);

    if (featureHandler == null)
    {
      Logger2.warn("performFeature icon module is closed");
      return;
    }
    // Code 2 is what FeatureHandler handles; the tag and extras travel in the message Bundle and
    // are read back under the same keys.
    Message msg = featureHandler.obtainMessage();
    msg.what = 2;
    Bundle data = new Bundle();
    data.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA", extraData);
    data.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_TAG", tag);
    msg.setData(data);
    featureHandler.sendMessage(msg);
  }


  /**
   * 在featureHandler的线程中打开tag对应的页面；
   * 列表未加载时先记下tag，加载后再执行
   */
  public void performFeatureInUiThread(String outtag, HashMap extraData)
  {
    Logger2.debug("performBelveNixActionInUIThread tag " + outtag);

    // This check only logs; an empty tag still goes on to findItemByTag, which finds nothing
    // unless some item has an empty outerTag.
    if (TextUtils.isEmpty(outtag))
    {
      Logger2.debug("performBelveNixActionInUIThread tag is Null");
    }

    IconItem item = findItemByTag(outtag);
    if (item != null)
    {
      com.tencent.ysdk.shell.framework.report.jump.BrowserJumper.openUrl(com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext(), item.getUrl(), extraData, 32);

      // Opening a red item hands its innerId and extraInfo to RedPointManager to update that
      // point's state.
      if (item.isRed())
      {
        Log.i(RedPointManager.logTag, "performBelveNixActionInUIThread tag " + outtag + " isRed.");
        RedPointManager.updateRedPointState(item.getInnerId(), item.getExtraInfo());
      } else
      {
        Log.i(RedPointManager.logTag, "performBelveNixActionInUIThread tag " + outtag + " is Not Red.");
      }
    } else if (iconItems == null)
    {
      Log.i(RedPointManager.logTag, "performBelveNixActionInUIThread tag " + outtag + " is Not ready. will load soon");
      pendingTag = outtag;
      pendingExtra = extraData;
    }
  }

  @Override
  public String getVersion()
  {
    return getIconVersion();
  }

  /**
   * 游戏侧注册监听器，用于检测红点状态
   */
  @Override
  public void regOnStateChangeListener(OnStateChangeListener listener)
  {
    Log.d(RedPointManager.logTag, "BelveNix regOnStateChangeListener");
    this.stateListener = listener;

    // Before the list loads there is nothing to replay; the response callback replays the states
    // once it arrives.
    if (iconItems == null)
    {
      return;
    }

    // For each red item, asks RedPointManager whether its point should show and passes the answer,
    // keyed by innerId, to notifyStateChange, which translates it to the outer tag.
    for (Iterator i$ = iconItems.iterator(); i$.hasNext(); )
    {
      IconItem item = (IconItem)i$.next();
      if (item.isRed())
      {
        Log.d(RedPointManager.logTag, "BelveNix iconID: " + item.getInnerId() + "isRed");
        boolean isShowRedPoint = RedPointManager.needShowRedPoint(
                item.getInnerId(), item.getExtraInfo());


        notifyStateChange(item.getInnerId(), isShowRedPoint);
      }
    }
  }


  @Override
  public void notifyStateChange(String tag, boolean show)
  {

    Log.d(RedPointManager.logTag, "BelveNix NotifyStateChange innerTag:" + tag + " hasNew" + show);

    // Maps the inner id back to the outerTag of the first item with that innerId, skipping items
    // whose innerId is empty.
    String outterTag = null;
    if (stateListener != null)
    {
      try
      {
        Iterator i$ = iconItems.iterator();
        while (i$.hasNext())
        {
          IconItem item = (IconItem)i$.next();

          if (TextUtils.isEmpty(item.getInnerId()))
          {
            continue;
          }
          if (!item.getInnerId().equals(tag))
          {
            continue;
          }
          outterTag = item.getOuterTag();
          Log.d(RedPointManager.logTag,
                  "Find innerTag:" + tag + " outterTag " + outterTag);
          break;
        }

        if (TextUtils.isEmpty(outterTag))
        {
          Log.e(RedPointManager.logTag, "innerID Not match out Tag");
          return;
        }

        // Exceptions thrown by the game's listener are caught and logged here so they do not reach
        // the caller.
        stateListener.onStateChange(outterTag, show);
      } catch (Exception e)
      {
        Log.e(RedPointManager.logTag, "游戏请检查红点状态改变逻辑异常");
        e.printStackTrace();
      }
    } else
    {
      Log.d(RedPointManager.logTag, "BelveNix NotifyStateChange listener is Null");
    }

  }

  private class FeatureHandler extends Handler
  {
    public FeatureHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg)
    {
      if (msg.what == 2)
      {
        String tag = (String)msg.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_TAG");
        HashMap map = (HashMap)msg.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA");
        performFeatureInUiThread(tag, map);
      }
    }
  }

  private class FeatureListHandler extends Handler
  {
    public FeatureListHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg)
    {
      if (msg.what == 1)
      {
          sendFeatureRequest();
      }
    }
  }


  private class LoginListener implements app.user.LoginListener
  {
    private LoginListener()
    {
    }

    @Override
    public void OnLoginNotify(UserLoginRet loginRet)
    {
      if (loginRet != null)
      {
        // Only ret 0 with flag 0 counts as success; on success, login types 0 and 1 fetch the list
        // and other types do nothing. A null result is ignored without logging.
        if (loginRet.ret == 0 && loginRet.flag == 0)
        {
          if (loginRet.getLoginType() == 0 || 1 == loginRet.getLoginType())
          {
              fetchFeatureList();
          }
        } else
        {
          Logger2.error("Immersive IconModule login Fail");
        }
      }
    }
  }

  private class IconResponseCallback implements ResponseCallback
  {
    public void onResponse(GameMenuCallback result)
    {
      Logger2.debug(result.toString());
      // On failure iconItems keeps its previous value, so a list from an earlier response stays in
      // use.
      if (result.resultCode == 0)
      {  // 0为成功，其他为失败

        iconItems = result.menuItems;      //保存到cache中
        // Re-registering the current listener replays red-point states for the new list; with no
        // listener yet, notifyStateChange only logs that it is null.
        regOnStateChangeListener(stateListener);
        //列表未就绪时记下的请求，现在执行
        if (pendingTag != null)
        {
          // Re-posting through featureHandler runs the deferred tag against the freshly stored
          // list.
          performFeatureWithExtra(pendingTag, pendingExtra);
          pendingTag = null;
          pendingExtra = null;
        }
      } else
      {
        Logger2.warn("load icon get bad response, don't show icon");
      }
    }

    @Override
    public void onResponse(Object result)
    {
      onResponse((GameMenuCallback) result);
    }
  }

}
