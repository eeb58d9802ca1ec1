/*
 * Runs a floating menu panel: a column of tabs built from MenuConfig next to an embedded web
 * browser that loads each tab's page with extra query parameters. The constructor inflates a
 * landscape or portrait layout, binds close actions and sizes the web view. onShow applies the
 * theme and, for compact configs, schedules an idle-time preload of the first tab, while refresh
 * loads user info and rebuilds the tabs. Tab clicks move the highlight, load the tab URL and
 * report click and display-time events. Closing through buttons, the empty area, a swipe or the
 * back key hides the float window, shows the icon window again and reports how it closed.
 */
package app.floatmenu;

import app.bubble.anim.IconViewPrefs;
import app.device.info.DeviceInfo;
import app.display.DisplayUtils;
import app.display.resource.ResourceUtils;
import app.icon.IconManager;
import app.icon2.IconReporter;
import app.icon2.IconWindowManager;
import app.icon2.RedPointManager;
import app.log.Logger2;
import app.stat.EventReport;
import app.stat.PageType;
import app.stat.ReportType;
import app.thread.ThreadManager;
import app.user.UserManager;
import app.util.StringUtils;
import app.util.UrlUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.floatingwindow.RoundCornerImageView;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FloatMenuView extends RelativeLayout implements View.OnTouchListener {
  private static final String TAG = "YSDK FloatMenuView";
  @ColorInt
  private static final int LIGHT_BG_COLOR = Color.parseColor("#F5F6F9");
  @ColorInt
  private static final int DARK_BG_COLOR = Color.parseColor("#202127");
  @ColorInt
  private static final int DARK_TEXT_COLOR = Color.parseColor("#A6000000");
  @ColorInt
  private static final int LIGHT_TEXT_COLOR = Color.parseColor("#A6FFFFFF");
  /**
   * Static, so it is shared by every instance: once onShow has run, later calls skip theme and
   * preload setup until destroy clears it.
   */
  private static boolean initialized;
  private Context context;
  /**
   * Positions from the view-local touch events: the down point, and the latest x during a move,
   * compared on ACTION_UP to detect a swipe.
   */
  private int downX;
  private int downY;
  private int moveX;
  /**
   * Latest horizontal velocity in pixels per second; a negative value means leftward movement.
   */
  private float velocityX;
  private VelocityTracker velocityTracker;
  private LinearLayout itemContainer;
  private View spacer;
  private TextView nickName;
  private ImageView avatar;
  private Button closeButton;
  private ImageView closeImage;
  private RoundCornerImageView messageIcon;
  private RelativeLayout floatLayout;
  private RelativeLayout sidebar;
  private LinearLayout emptyArea;
  /**
   * Drives the theme colours and the isDarkMode URL parameter; onShow overwrites it from
   * MenuConfig.hasNewItem.
   */
  private boolean darkMode = true;
  private FloatWindowWebView webView;
  private WebBrowser browser;
  /**
   * Tab whose item is named in exposure and close reports; lastSelectedIndex holds the previously
   * highlighted tab and is -1 before any tab is built.
   */
  private int selectedIndex = 0;
  private int lastSelectedIndex = -1;
  private boolean tabsBuilt = false;
  /**
   * True while the hide animation runs, so touches and the back key cannot start it again.
   */
  private boolean animating;
  /**
   * Set from isPortrait, so it is true for any orientation other than portrait; it selects the
   * layout, the close icon and skips the portrait close button setup.
   */
  private boolean landscape;
  public volatile boolean isShowing;

  /**
   * 当前标签名称（用于时长统计）
   */
  private String currentTabName = "";
  /**
   * 当前标签开始显示的时间戳
   */
  private long tabShowStartTime = 0;
  /**
   * 当前标签加载的URL（用于时长统计中的loadH5参数）
   */
  private String currentTabUrl = "";
  /**
   * 是否已经显示过第一个标签（用于时长统计中的needShowFirstIcon参数）
   */
  private boolean firstTabShown = false;
  /**
   * Set by buildTabs when it selects the first tab, telling the idle preload not to load that page
   * a second time.
   */
  private boolean preloading = false;
  /**
   * Menu items and their MenuTabView instances in the same order, so one index addresses the
   * matching entry in both lists.
   */
  List tabs;
  List tabViews;
  /**
   * Package-visible so the icon loading helpers can set the downloaded bitmap as its background.
   */
  RelativeLayout sidebarBackground;

  /**
   * Order matters: initContext sets landscape before initViews picks the layout, and the click
   * listeners and close button setup need the views initViews looked up.
   */
  public FloatMenuView(Context context) {
    super(context);
    initContext(context);
    initViews(context);
    bindClickListeners();
    final Activity activity = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getActivity();
    setupCloseButton(activity, landscape);
  }

  /**
   * 设置关闭按钮
   *
   * @param activity  当前Activity
   * @param landscape 是否横屏
   */
  private void setupCloseButton(Activity activity, boolean landscape) {
    if (landscape) {
      return;
    }
    // The web view gets 70% of DisplayUtils.getViewHeight minus the sidebar height; for example
    // 2000 px and a 400 px sidebar give 1400 - 400 = 1000 px. A result of zero or less leaves the
    // layout height as inflated.
    int diff = (int) (DisplayUtils.getViewHeight(activity) * 0.7)
        - sidebar.getLayoutParams().height;
    if (diff > 0) {
      ViewGroup.LayoutParams params = webView.getLayoutParams();
      params.height = diff;
      webView.setLayoutParams(params);
    }
    if (webView != null) {
      webView.requestFocusView();
    }

    closeButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_float_window_close_button"));
    closeButton.setVisibility(VISIBLE);
    // The button is dimmed on tap; dismiss restores full opacity and reports close type 1.
    closeButton.setOnClickListener(view -> {
      closeButton.setAlpha(0.6f);
      dismiss("1");
    });
  }

  private void initContext(Context context) {
    this.context = context;
    final Activity activity = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getActivity();
    // isPortrait returns true for any non-portrait orientation, so this is true in landscape.
    landscape = isPortrait(activity);
    com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext();
  }

  private void initViews(Context context) {
    if (landscape) {
      LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_float_menu_view_landscape"), this);
    } else {
      LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_float_menu_view_portrait"), this);
    }
    floatLayout = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_floatwindow"));
    messageIcon = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_xiaoxi_icon"));
    nickName = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_float_window_nick_name"));
    sidebar = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_sidebar"));
    sidebarBackground = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_float_window_sidebar_background"));
    webView = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_web_browser_view"));
    closeImage = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_floating_window_close"));
    applyCloseIcon();
    initBrowser(webView);
    avatar = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_float_window_bafu_image"));
    emptyArea = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_float_window_empty_area"));
    // A zero-width hidden spacer inserted at index 0, under the inflated content; adjustSpacer
    // later makes it visible and sizes it to the screen.
    spacer = new View(context);
    LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
    spacer.setLayoutParams(params);
    spacer.setVisibility(GONE);
    this.addView(spacer, 0);
  }

  private void applyCloseIcon() {
    if (landscape) {
      applyLandscapeCloseIcon();
    } else {
      applyPortraitCloseIcon();
    }
  }

  /**
   * White icon by default, black when MenuConfig reports a new item, the same condition onShow
   * uses to pick the dark theme. A missing resource is only logged.
   */
  private void applyLandscapeCloseIcon() {
    try {
      int res = ResourceUtils.getDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_white");
      if (MenuConfig.getInstance().hasNewItem()) {
        res = ResourceUtils.getDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_black");
      }
      closeImage.setImageResource(res);
    } catch (Exception e) {
      Logger2.warn(TAG, "configLandscapeFloatingWindowCloseView e= " + e.getMessage());
    }
  }

  private void applyPortraitCloseIcon() {
    try {
      int res = ResourceUtils.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_white");
      if (MenuConfig.getInstance().hasNewItem()) {
        res = ResourceUtils.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_black");
      }
      closeImage.setImageResource(res);
    } catch (Exception e) {
      Logger2.warn(TAG, "configPortraitFloatingWindowCloseView e= " + e.getMessage());
    }
  }

  /**
   * Applies one of two palettes to the sidebar, spacer, sidebar background, nickname text and web
   * page background; dark pairs light text with a dark background, light the reverse.
   */
  private void applyTheme(boolean dark) {
    sidebar.setBackgroundColor(dark ? DARK_BG_COLOR : LIGHT_BG_COLOR);
    spacer.setBackgroundColor(dark ? DARK_BG_COLOR : LIGHT_BG_COLOR);
    sidebarBackground.setBackgroundResource(dark ? ResourceUtils.getDrawableId("com_tencent_ysdk_float_window_background_gradient_black")
        : ResourceUtils.getDrawableId("com_tencent_ysdk_floating_window_menu_bg"));
    nickName.setTextColor(dark ? LIGHT_TEXT_COLOR : DARK_TEXT_COLOR);
    webView.getWebView().setBackgroundColor(dark ? DARK_BG_COLOR : LIGHT_BG_COLOR);
  }

  /**
   * Starts the avatar load, then either downloads the dark sidebar image off the UI thread through
   * IconLoadTask, IconLoadCallback and BackgroundSetter, or, when only the light value is set,
   * parses it as a colour string. Any exception, such as an unparsable colour, is reported instead
   * of thrown.
   */
  private void loadHeaderAndBackground() {
    try {
      String headIconSrc = MenuConfig.getInstance().getIconText();
      DisplayUtils.loadImageAsync(avatar, headIconSrc);
      String darkPath = MenuConfig.getInstance().getDarkIcon();
      String lightPath = MenuConfig.getInstance().getLightIcon();
      if (!TextUtils.isEmpty(darkPath)) {
        ThreadManager.getInstance().execute(new IconLoadTask(this, darkPath));
      } else if (!TextUtils.isEmpty(lightPath)) {
        sidebarBackground.setBackgroundColor(Color.parseColor(lightPath));
      }
    } catch (Exception e) {
      EventReport.reportError(null, e);
    }
  }

  /**
   * Registers an idle handler that loads the first menu item with isPreloadUrl=1 once the main
   * queue goes idle; returning false removes it after that single run.
   */
  private void preloadTabs() {
    tabs = MenuConfig.getInstance().getMenuItems();

    if (tabs != null) {
      MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
          // buildTabs has already selected the first tab, so there is nothing to preload.
          if (preloading) {
            return false;
          }
          MenuItem firstItem = (MenuItem) tabs.get(0);
          String s = UrlUtils.appendParam(firstItem.getJumpUrl(), "isPreloadUrl=1" + "&"
              + "uniq_id" + "=" + firstItem.getUniqId() + "&"
              + "tabName" + "=" + UrlUtils.percentEncode(firstItem.getTitle()));
          loadUrl(s);
          return false;
        }
      };
      Looper.myQueue().addIdleHandler(idleHandler);
    }
  }

  /**
   * Called from initViews and again from buildTabs, each call replacing browser for the same web
   * view. Browser close types 2 and 3 become close codes "2" and "3", any other becomes "1"; each
   * finished page reports an exposure.
   */
  private void initBrowser(FloatWindowWebView webView) {
    browser = WebBrowserFactory.create(1, webView);
    browser.setCloseButtonVisible(false);
    browser.setPageKind(WebBrowser.PageKind.FLOAT_MENU);
    browser.setCallback(new WebBrowser.PageEventListener() {
      @Override
      public void onClose(int type) {
        String closeType = "1";
        if (type == 3) {
          closeType = "3";
        } else if (type == 2) {
          closeType = "2";
        }
        dismiss(closeType);
      }

      @Override
      public void onPageStarted() {

      }

      @Override
      public void onPageFinished() {
        reportExposure();
      }
    });
  }

  /**
   * The selected tab's name and source are added only when selectedIndex lies inside the current
   * menu item list.
   */
  private void reportExposure() {
    IconReporter.ReportRequest reportRequest = new IconReporter.ReportRequest();
    reportRequest.setEventName("YSDK_Icon_FLOAT_EXPOSURE");
    reportRequest.setEventCode(0);
    reportRequest.setEventKey("exposureFloatWindow");
    reportRequest.setListener(PageType.FloatWindow);
    reportRequest.setRemark("1");
    reportRequest.setPolicy(ReportType.Show);
    reportRequest.setTag("floatWindow");

    List items = MenuConfig.getInstance().getMenuItems();
    if (items != null && items.size() > selectedIndex) {
      MenuItem item = (MenuItem) items.get(selectedIndex);
      Map<String, Object> extras = new HashMap<>();
      reportRequest.setExtras(extras);
      extras.put("iconName", item.getTitle());
      extras.put("tab_source", String.valueOf(item.getTabSource()));
    }
    IconReporter.reportRequest(reportRequest);
  }

  /**
   * Shared close path: hides the float window, shows the floating icon, undims the close button,
   * flushes the tab display-time report, then reports closeType ("1" close button or image, "2"
   * empty area, or a browser close code).
   */
  private void dismiss(String closeType) {
    IconWindowManager.getInstance().hideFloatWindow();
    IconWindowManager.getInstance().showIconWindow(null);
    if (closeButton != null) {
      closeButton.setAlpha(1.0f);
    }
    reset();
    reportClose(closeType);
  }

  private void reportClose(final String closeType) {
    final IconReporter.ReportRequest reportRequest = new IconReporter.ReportRequest();
    reportRequest.setEventName("YSDK_Icon_FLOAT_CLOSE");
    reportRequest.setEventCode(0);
    reportRequest.setEventKey("closeFloatWindow");
    reportRequest.setListener(PageType.FloatWindow);
    reportRequest.setRemark("1");
    reportRequest.setPolicy(ReportType.Click);
    reportRequest.setTag("floatWindow");

    final List items = MenuConfig.getInstance().getMenuItems();
    Map<String, Object> extras = new HashMap<>();
    if (items != null && items.size() > selectedIndex) {
      MenuItem item = (MenuItem) items.get(selectedIndex);
      extras.put("iconName", item.getTitle());
      extras.put("tab_source", String.valueOf(item.getTabSource()));
    }
    extras.put("closeType", closeType);
    reportRequest.setExtras(extras);
    // The close report is sent on the ThreadManager pool rather than the calling thread.
    ThreadManager.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        IconReporter.reportRequest(reportRequest);
      }
    });
  }

  private void bindClickListeners() {
    messageIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // 上报头像图标点击事件
        IconReporter.reportEvent("YSDK_Icon_HEAD_ONCLICK", 0,
            "head icon click", null, ReportType.Click, "floatHead");
      }
    });

    // Tapping the area outside the menu content closes it with close type 2.
    emptyArea.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss("2");
      }
    });

    if (closeImage != null) {
      closeImage.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          dismiss("1");
        }
      });
    }
  }

  /**
   * Uses the cached avatar and nickname when an icon URL is cached for this openId; otherwise
   * queries user info asynchronously and RelationListener fills the cache and views.
   */
  private void refreshUserInfo() {
    final UserLoginRet userLoginRet = UserManager.getInstance().getLoginRecord();
    String openId = userLoginRet.open_id;
    String iconUrl = com.tencent.ysdk.shell.framework.AvatarCache.getInstance().getIconUrl(openId);
    if (StringUtils.isEmpty(iconUrl)) {
      UserManager.getInstance().queryUserInfo(ePlatform.getEnum(userLoginRet.platform),
          new RelationListener());
    } else {
      com.tencent.ysdk.shell.framework.AvatarCache.getInstance().loadIcon(messageIcon);
      nickName.setText(com.tencent.ysdk.shell.framework.AvatarCache.getInstance().getNickname());
    }
  }

  /**
   * Rebuilds the tab column from MenuConfig: clears old views, recreates the browser and adds one
   * MenuTabView per item. The first tab is highlighted, loses its new flag and red point, and its
   * URL and name start the display-time timer; its page is not loaded here, while animateSlide
   * loads currentTabUrl.
   */
  private void buildTabs() {
    itemContainer = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_float_view_vertical_Item"));
    itemContainer.removeAllViews();
    tabs = MenuConfig.getInstance().getMenuItems();
    tabViews = new ArrayList();
    initBrowser(webView);
    if (tabs != null) {
      tabsBuilt = true;
      // Reported as needShowFirstIcon in the display-time event.
      firstTabShown = true;
      for (int i = 0; i < tabs.size(); i++) {
        final MenuItem item = (MenuItem) tabs.get(i);
        final String tabName = item.getTitle();
        final MenuTabView tabView = new MenuTabView(context, landscape);
        tabViews.add(tabView);
        tabView.label.setText(tabName);
        final int finalIndex = i;
        if (i == 0) {
          // Keeps the idle preload from loading the first tab again.
          preloading = true;
          selectedIndex = i;
          lastSelectedIndex = i;
          item.applyToView(tabView, true, darkMode);
          item.setNew(false);
          RedPointManager.updateRedPointState(item.getRedPointId(), item.getLastTs());
          String tabUrl = item.getJumpUrl();
          if (!TextUtils.isEmpty(tabUrl)) {
            tabUrl = tabUrl.trim();
          }
          // Adds isPreloadUrl=0, the item's uniq_id and its percent-encoded title; loadUrl later
          // appends the common parameters.
          tabUrl = UrlUtils.appendParam(tabUrl, "isPreloadUrl=0" + "&"
              + "uniq_id" + "=" + item.getUniqId() + "&"
              + "tabName" + "=" + UrlUtils.percentEncode(item.getTitle()));
          currentTabUrl = tabUrl;
          currentTabName = item.getTitle();
          tabShowStartTime = System.currentTimeMillis();
        } else {
          item.applyToView(tabView, false, darkMode);
        }

        tabView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            // switchTab receives the old index before lastSelectedIndex moves to this tab, so it
            // can unhighlight the previous one.
            selectedIndex = finalIndex;
            switchTab(tabView, selectedIndex, lastSelectedIndex);
            lastSelectedIndex = finalIndex;
            item.setNew(false);
            RedPointManager.updateRedPointState(item.getRedPointId(), item.getLastTs());

            String tabUrl = item.getJumpUrl();
            if (!TextUtils.isEmpty(tabUrl)) {
              tabUrl = tabUrl.trim();
            }
            tabUrl = UrlUtils.appendParam(tabUrl, "isPreloadUrl=0" + "&"
                + "uniq_id" + "=" + item.getUniqId() + "&"
                + "tabName" + "=" + UrlUtils.percentEncode(item.getTitle()));
            loadUrl(tabUrl);

            // 上报标签点击事件
            final IconReporter.ReportRequest reportRequest = new IconReporter.ReportRequest();
            reportRequest.setEventName("YSDK_Icon_ITEM_ONCLICK");
            reportRequest.setEventCode(0);
            reportRequest.setEventKey("click");
            Map<String, Object> extras = new HashMap<>();
            extras.put("iconName", item.getTitle());
            extras.put("loadH5", String.valueOf(tabUrl));
            extras.put("tab_source", String.valueOf(item.getTabSource()));
            reportRequest.setExtras(extras);
            reportRequest.setListener(PageType.FloatWindow);
            reportRequest.setRemark(String.valueOf(finalIndex));
            // A fresh 32-character id per click: the random UUID string with its four dashes
            // removed.
            reportRequest.setUrl(UUID.randomUUID().toString().replace("-", ""));
            reportRequest.setPolicy(ReportType.Click);
            reportRequest.setTag("floatTab");
            IconReporter.reportRequest(reportRequest);

            // 上报标签展示时长（切换标签时上报之前标签的时长）
            if (!currentTabName.equals(item.getTitle())) {
              reportTabDuration();
              currentTabName = item.getTitle();
              tabShowStartTime = System.currentTimeMillis();
            }
            currentTabUrl = tabUrl;
          }
        });
        itemContainer.addView(tabView, i);
      }
    }
  }

  /**
   * Highlights the new tab and, when a previous index of 0 or more exists, restores that tab's
   * normal style; the same index does nothing.
   */
  private void switchTab(final MenuTabView tabView, int selectedIndex, int lastSelectedIndex) {
    if (selectedIndex == lastSelectedIndex) {
      return;
    }
    if (tabs != null && tabViews != null) {
      final MenuItem item;
      item = (MenuItem) tabs.get(selectedIndex);
      item.applyToView(tabView, true, darkMode);
      if (lastSelectedIndex < 0) {
        return;
      }
      final MenuItem lastItem = (MenuItem) tabs.get(lastSelectedIndex);
      lastItem.applyToView((MenuTabView) tabViews.get(lastSelectedIndex), false, darkMode);
    }
  }

  /**
   * Slides floatLayout toward the screen side where the floating icon sits: an icon x left of
   * mid-screen moves it one own width left, otherwise right, over 400 ms. Tab clicks are disabled
   * first; at the end the float window is hidden and, if restoreIcon, the icon window shown.
   */
  private void hideWithAnimation(final boolean restoreIcon) {
    UserLoginRet currentUser = UserManager.getInstance().getLoginRecord();
    int x = IconViewPrefs.getIconX(currentUser.open_id);
    boolean isLeft = x < DisplayUtils.getScreenWidth(context) / 2;

    for (int i = 0; i < itemContainer.getChildCount(); i++) {
      itemContainer.getChildAt(i).setClickable(false);
    }

    final TranslateAnimation ta = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, isLeft ? -1.0f : 1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f
    );
    ta.setDuration(400);// 设置动画持续时间
    ta.setRepeatCount(0);// 设置重复次数
    ta.setInterpolator(new AccelerateDecelerateInterpolator());

    ta.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        animating = true;
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        IconWindowManager.getInstance().hideFloatWindow();
        animating = false;
        if (restoreIcon) {
          IconWindowManager.getInstance().showIconWindow(null);
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    floatLayout.startAnimation(ta);
  }

  private void trackVelocity(MotionEvent event) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);
  }

  /**
   * Called on ACTION_UP; trackVelocity obtains a new tracker for the next gesture.
   */
  private void releaseVelocityTracker() {
    velocityTracker.recycle();
    velocityTracker = null;
  }

  private int computeXVelocity() {

    // Velocities are computed per 1000 ms, so in pixels per second.
    int unit = 1000;// 速率的单位px/s
    velocityTracker.computeCurrentVelocity(unit);
    return (int) velocityTracker.getXVelocity();
  }

  /**
   * 上报当前标签的展示时长
   * 字段说明：
   * - iconName: 当前标签名字
   * - showDuration: 本次展示时长（毫秒）
   * - firstIconName: 第一个listIcon的名字
   * - needShowFirstIcon: 当前是否已经尝试显示了第一个里面，true/false
   * - loadH5: 当前页面加载的H5页面
   */
  private void reportTabDuration() {
    // An empty name means nothing is being timed, as after reset, so a repeated reset does not
    // report twice.
    if (TextUtils.isEmpty(currentTabName)) {
      return;
    }
    Map<String, Object> properties = new HashMap<>();
    properties.put("iconName", currentTabName);
    // Example: a timer started at 1000 with the clock now at 6000 gives showDuration "5000" ms.
    properties.put("showDuration", String.valueOf(System.currentTimeMillis() - tabShowStartTime));
    String firstIconName = "";
    if (tabs != null && tabs.size() > 0) {
      firstIconName = ((MenuItem) tabs.get(0)).getTitle();
    }
    properties.put("firstIconName", firstIconName);
    properties.put("needShowFirstIcon", String.valueOf(firstTabShown));
    properties.put("loadH5", currentTabUrl);
    IconReporter.reportEventForCurrentUser("YSDK_Icon_FLOAT_TAB_DURATION",
        0, "tabShowDuration", properties);
  }

  public void onShow() {
    if (initialized) {
      return;
    }
    // The dark theme is chosen whenever the config reports a new item.
    darkMode = MenuConfig.getInstance().hasNewItem();
    applyTheme(darkMode);
    loadHeaderAndBackground();
    // Only compact configs preload the first tab while the main queue is idle.
    if (MenuConfig.getInstance().isCompact()) {
      preloadTabs();
    }
    initialized = true;
  }

  public boolean isPortrait(Activity activity) {
    // True for every orientation other than portrait, including landscape.
    return DeviceInfo.getOrientation(activity) != Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Landscape stretches the spacer to the screen width, portrait to the screen height; any other
   * orientation leaves it as built.
   */
  public void adjustSpacer(WindowManager.LayoutParams params, Point screenSize) {
    final int orientation = DeviceInfo.getOrientation(getContext());
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      spacer.setVisibility(View.VISIBLE);
      final ViewGroup.LayoutParams lp = spacer.getLayoutParams();
      lp.width = screenSize.x;
      spacer.setLayoutParams(lp);
    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      spacer.setVisibility(View.VISIBLE);
      final ViewGroup.LayoutParams lp = spacer.getLayoutParams();
      lp.height = screenSize.y;
      spacer.setLayoutParams(lp);
    }
  }

  public void refresh() {
    refreshUserInfo();
    buildTabs();
  }

  /**
   * Appends SDK version, package name, screen orientation code, scene, YSDK version and the dark
   * mode flag, then loads the page; returns null without loading when the URL is empty or the
   * browser was released.
   */
  public WebBrowser loadUrl(String jumpUrl) {
    if (StringUtils.isEmpty(jumpUrl) || browser == null) {
      Logger2.warn(TAG, "jumpUrl is null");
      return null;
    }
    jumpUrl = UrlUtils.appendParam(jumpUrl,
        "version=" + IconManager.getInstance().getVersion() + "&" +
            "pkgname" + "=" + com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getPluginContext().getPackageName() + "&" +
            "gameScreenDir" + "=" + com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getScreenOrientation().getCode() + "&" +
            "scene" + "=" + "20180701" + "&" +
            "YSDKVersion" + "=" + com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getVersion() + "&" +
            "isDarkMode" + "=" + (darkMode ? "1" : "0"));
    Logger2.debug(TAG, "loadUrlInH5Async" + jumpUrl);
    browser.loadUrl(jumpUrl);
    return browser;
  }

  /**
   * Forwards the flag to the browser's error page setting; the darkMode field is left unchanged.
   */
  public void setDarkMode(boolean isDarkMode) {
    browser.setErrorPageEnabled(isDarkMode);
  }

  /**
   * Slide-in over 300 ms: from one own width to the left when toLeft, otherwise up from one own
   * height below. The current tab's page starts loading as the animation starts.
   */
  public void animateSlide(boolean toLeft) {
    final TranslateAnimation ta;
    if (toLeft) {
      ta = new TranslateAnimation(
          Animation.RELATIVE_TO_SELF, -1.0f,
          Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF, 0.0f
      );
    } else {
      ta = new TranslateAnimation(
          Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF, 1.0f,
          Animation.RELATIVE_TO_SELF, 0.0f
      );
    }

    ta.setDuration(300);
    ta.setRepeatCount(0);
    ta.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        loadUrl(currentTabUrl);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    floatLayout.startAnimation(ta);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Global bounds of the tab column, used to tell whether the gesture began outside it.
    Rect rect = new Rect();
    itemContainer.getGlobalVisibleRect(rect);

    trackVelocity(event);

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = (int) event.getX();
        downY = (int) event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        moveX = (int) event.getX();
        velocityX = computeXVelocity();
        break;
      case MotionEvent.ACTION_UP: {
        if (!animating) {
          // && binds before ||: hide when the finger moved more than 10 px horizontally with the
          // last x velocity below -100 px/s, or when the touch began outside the tab column.
          // Example: down at 300, last move at 200, velocity -500 hides the panel.
          if (Math.abs(moveX - downX) > 10.0f && velocityX < -100.0f || !rect.contains(downX, downY)) {
            hideWithAnimation(true);
          }
        }
        releaseVelocityTracker();
      }
      break;
    }
    // Returns false so the touched view still gets the event.
    return false;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // A back key release starts the hide animation and consumes the key unless an animation is
    // already running.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      if (!animating) {
        hideWithAnimation(true);
        return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Reports the current tab's display time and clears the timer so the next report starts fresh.
   */
  public void reset() {
    // 上报当前标签展示时长
    reportTabDuration();
    // 重置时长统计状态
    currentTabName = "";
    tabShowStartTime = 0;
  }

  /**
   * Releases browser and web view and clears the static initialized flag and the preload flag, so
   * the next onShow repeats its setup.
   */
  public void destroy() {
    if (browser != null) {
      browser.setCallback(null);
      browser = null;
    }
    if (webView != null) {
      webView.destroyWebView();
      webView = null;
    }
    initialized = false;
    preloading = false;
    tabs = null;
  }

  /**
   * Receives queryUserInfo results; only success with info_type 1 updates the avatar cache, icon
   * and nickname from the first returned person, and exceptions there are printed, not rethrown.
   */
  private class RelationListener implements UserRelationListener {

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
      if (userRelationRet.ret == 0 && 1 == userRelationRet.info_type) {
        try {
          PersonInfo user = (PersonInfo) userRelationRet.persons.firstElement();
          com.tencent.ysdk.shell.framework.AvatarCache.getInstance().setUserInfo(user.openId, user.nickName, user.pictureMiddle);
          com.tencent.ysdk.shell.framework.AvatarCache.getInstance().loadIcon(messageIcon);
          nickName.setText(user.nickName);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        Logger2.error("query user info is bad");
      }
    }
  }
}
