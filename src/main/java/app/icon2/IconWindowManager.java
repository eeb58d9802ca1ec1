/*
 * Keeps a draggable floating icon, a bottom removal strip and a slide-out menu as windows of the
 * host activity's WindowManager, and reports show, click, move and remove events. Touch input
 * reaches the class through dragCallback: press records the start position in iconPosition, each
 * move shifts the icon window and attaches the strip, highlighting it while the icon overlaps it,
 * and release either hides the icon (dropped on the strip) or docks it at the snapped position.
 * The icon's layout params object is built once and handed to the drag helper and both animators,
 * so every position update edits that one shared object. iconView and dragHelper exist only after
 * initIconView, which the show, menu and red-dot entry points call first; closeAllViews tears down
 * all views and clears the singleton so the next getInstance starts fresh.
 */
package app.icon2;

import app.bubble.anim.BubbleAnimatorImpl;
import app.bubble.anim.BubbleConfig;
import app.bubble.anim.FloatIcon;
import app.bubble.anim.FloatIconView;
import app.bubble.anim.IconDragHelperFactory;
import app.bubble.anim.IconLifecycle;
import app.bubble.anim.IconViewPrefs;
import app.bubble.anim.TouchHandler;
import app.bubble.view.BubbleLayout;
import app.core.widget.icon.bubble.anim.dock.DockAnimator;
import app.core.widget.icon.bubble.anim.dock.EdgeSnapAnimator;
import app.core.widget.icon.bubble.anim.dock.IconCloseDialog;
import app.floatmenu.FloatMenuView;
import app.floatmenu.MenuConfig;
import app.floatmenu.MenuItem;
import app.floatmenu.RemoveView;
import app.icon.util.IconViewUtils;
import app.log.Logger2;
import app.login.freelogin.FreeLoginUserManager;
import app.stat.EventReport;
import app.stat.PageType;
import app.stat.ReportType;
import app.thread.ThreadManager;
import app.display.DisplayUtils;
import app.user.UserManager;
import app.util.DialogUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 图标窗口管理器
 * 负责管理图标的显示、隐藏和拖动
 *
 * 主要功能：
 * 1. 管理图标的显示和隐藏
 * 2. 处理图标的拖动操作
 * 3. 控制边缘停靠删除功能
 * 4. 管理显示/隐藏状态
 * 5. 处理显示/隐藏事件
 */
public class IconWindowManager {

    private static final String TAG = "YSDK MyWindowManager";

    /** 窗口管理器对象 */
    private android.view.WindowManager windowManager;

    /** 显示/隐藏事件监听器 */
    private IconLifecycle actionListener = new IconLifecycle() {
        /**
         * 隐藏图标窗口并设置图标为不可见
         */
        @Override
        public void show() {
            // This callback removes the icon from view: hideIconWindow fades it and reports the
            // removal, then GONE keeps it hidden; the close dialog built in refreshIconState
            // receives this listener.
            IconWindowManager.this.hideIconWindow();
            if (null != iconView) {
                iconView.asView().setVisibility(View.GONE);
            }
        }

        /**
         * 重置图标状态并重新显示图标
         */
        @Override
        public void hide() {
            Logger2.debug(TAG, "onNoCloseClick");
            if (null != iconView) {
                iconView.restoreState();
                iconView.reset();
                // Visibility must be restored before updateIconPosition, which returns without
                // doing anything when the view is not VISIBLE.
                iconView.asView().setVisibility(View.VISIBLE);
                //恢复重置后的悬浮位置
                IconWindowManager.this.updateIconPosition(iconPosition.x, iconPosition.y, true, false);
                iconView.sendIcon(false, iconView);
            }
        }
    };

    /**
     * 图标被拖到删除区域后，按需弹出关闭确认框，否则直接隐藏图标
     */
    private void refreshIconState() {
        // When the dialog is not due, the icon view is only set GONE; it is not removed from the
        // window.
        if (!IconCloseDialog.shouldShow()) {
            if (iconView != null) {
                iconView.asView().setVisibility(View.GONE);
            }
            return;
        }
        DialogUtils.showSafely(new IconCloseDialog(YsdkFramework.getInstance().getActivity(), actionListener));
    }

    /**
     * The menu view, the removal strip and the drag callback are built here, while the icon view
     * is deferred to initIconView. isNotchly starts true on API 28 (P) and later, and initIconView
     * may override it from a switch value.
     */
    private IconWindowManager() {
        DisplayUtils.dp2px(YsdkFramework.getInstance().getPluginContext(), 44.0F);
        dragCallback = new TouchHandler.TouchListener() {
            @Override
            public void onPress() {
                // Snapshots the window position at touch-down; reportIconMove later sends it as
                // the pre-move position and the lifecycle hide() moves back to it.
                if (iconView == null) {
                    return;
                }
                WindowManager.LayoutParams params = IconWindowManager.this.getIconLayoutParams();
                IconWindowManager.this.iconPosition.x = params.x;
                IconWindowManager.this.iconPosition.y = params.y;
            }

            @Override
            public void onMove(int x, int y) {
                // Each drag step plays the alpha animation, moves the window without saving the
                // position, then attaches the strip and refreshes its highlight.
                if (iconView != null) {
                    iconView.startAlphaAnimation();
                }
                IconWindowManager.this.moveIconTo(x, y);
                IconWindowManager.this.dockIconToEdge(x, y);
            }

            @Override
            public void onSnap(int location, int param, int edgeType) {
                // Overlap is tested after reset, against the released view. Dropped on the strip,
                // the icon is hidden and refreshIconState decides between dialog and plain hide;
                // otherwise the window moves to (location, param) and takes edgeType. Either way
                // the move is reported and the strip detached, so the strip lives only during a
                // drag.
                if (iconView == null) {
                    return;
                }
                iconView.stopAlphaAnimation();
                iconView.reset();
                if (edgeDockLayout.overlaps(iconView.asView())) {
                    IconWindowManager.this.hideIconWindow();
                    IconWindowManager.this.refreshIconState();
                } else {
                    IconWindowManager.this.moveIconTo(location, param);
                    iconView.setEdge(edgeType);
                    iconView.sendIcon(false, iconView);
                }
                IconWindowManager.this.reportIconMove();
                IconWindowManager.this.setViewAttached(edgeDockLayout, false);
            }

            @Override
            public void onCancel() {
                // A cancelled gesture resets the icon and detaches the strip, but neither moves
                // nor reports it.
                if (iconView != null) {
                    iconView.reset();
                }
                IconWindowManager.this.setViewAttached(edgeDockLayout, false);
            }

            @Override
            public void onClick(View clickedView) {
                Logger2.debug(TAG, "onClick");
                // A click arriving while the view's animation has started is dropped, so the menu
                // cannot open mid-animation.
                if (clickedView.getAnimation() != null && clickedView.getAnimation().hasStarted()) {
                    return;
                }

                if (iconView != null) {
                    clickHandler.onViewAttached(iconView.asView());
                }
                // Order matters: the window is resized to the icon size first, then the icon is
                // faded out and the menu shown.
                IconWindowManager.this.applyIconSize();
                IconWindowManager.this.hideIconWindow();
                IconWindowManager.this.showFloatWindow();

                if (iconView != null) {
                    Map<String, String> extras = new HashMap<>();
                    extras.put("icon_source", String.valueOf(MenuConfig.getInstance().getGravity()));
                    IconReporter.reportEvent("YSDK_Icon_CLICK_ICON", 0, "onClick", extras,
                            ReportType.Click, "icon");
                }
            }
        };
        // The plugin context is the one used to inflate the menu, strip and icon views.
        context = YsdkFramework.getInstance().getPluginContext();
        YsdkFramework.getInstance().getContext();
        executor = ThreadManager.getInstance();
        floatMenu = new FloatMenuView(context);
        edgeDockLayout = new RemoveView(context);

        isNotchly = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 获取单例实例
     *
     * @return IconWindowManager实例
     */
    public static IconWindowManager getInstance() {
        // The volatile field plus the second null check under the class lock stop two threads from
        // each constructing a manager.
        if (instance == null) {
            synchronized (IconWindowManager.class) {
                if (instance == null) {
                    instance = new IconWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化图标视图
     * 包括设置拖动辅助器、图标视图和点击处理器
     */
    private void initIconView() {
        // closeAllViews clears this flag, so the next call after a teardown builds a new icon view
        // and helpers.
        if (isInitialized) {
            return;
        }
        dragHelper = IconDragHelperFactory.create(YsdkFramework.getInstance(), dragCallback);

        // Switch value "1" forces notch support on and "2" forces it off; any other value,
        // including the default "0", keeps the API-level default or a value set through
        // setNotchEnabled.
        String isNotchEnabled = com.tencent.ysdk.shell.framework.config.SwitchConfig.getString("YSDK_ICON_NOTCH_SUPPORT_STATUS", "0");
        if ("1".equals(isNotchEnabled)) {
            isNotchly = true;
        } else if ("2".equals(isNotchEnabled)) {
            isNotchly = false;
        }

        dragHelper.setNotchSupported(isNotchly);
        // The icon is a FloatIconView wrapped in a BubbleLayout, starting at 0.35 alpha; onMove
        // and onSnap drive its alpha animation.
        iconView = new BubbleLayout(context, new FloatIconView(context, dragHelper));
        iconView.asView().setAlpha(0.35F);

        if (iconView instanceof BubbleLayout) {
            // The bubble animator, the snap animator, the dock animator and the drag helper all
            // receive the same layout params object, so their moves act on one window position.
            BubbleAnimatorImpl bubbleAnimator = new BubbleAnimatorImpl(getIconLayoutParams());
            ((BubbleLayout) iconView).bindListener(bubbleAnimator);
        }
        clickHandler = new EdgeSnapAnimator(dragHelper, getIconLayoutParams(), getWindowManager());

        DockAnimator tapListener = new DockAnimator(getIconLayoutParams(), getWindowManager(), dragHelper);

        iconView.setTapListener(tapListener);
        iconView.setStateListener(clickHandler);

        dragHelper.setLayoutParams(getIconLayoutParams());
        isInitialized = true;
    }

    private void dockIconToEdge(int x, int y) {
        // Despite being called on every move, this only attaches the strip (addView is skipped
        // when already attached) and sets its highlight from the current overlap; it does not move
        // the icon.
        if (edgeDockLayout == null) {
            return;
        }
        setViewAttached(edgeDockLayout, true);

        getIconLayoutParams();
        edgeDockLayout.setHighlighted(edgeDockLayout.overlaps(iconView.asView()));

        setViewAttached(pendingView, true);
    }

    private Map<String, String> buildPositionParams() {
        // With a press at (0,300) and a release snapped to (960,300), the map holds "{0,300}" as
        // pre position and "{960,300}" as after position, plus the menu gravity as icon_source.
        Map<String, String> positions = new HashMap<String, String>();
        String preStr = "{" + iconPosition.x + "," + iconPosition.y + "}";
        positions.put("iconPrePosition", preStr);

        WindowManager.LayoutParams layout = getIconLayoutParams();
        String aftStr = "{" + layout.x + "," + layout.y + "}";
        positions.put("iconAftPosition", aftStr);

        positions.put("" + "icon_source", "" + MenuConfig.getInstance().getGravity());
        return positions;
    }

    /**
     * 记录图标移动事件
     * 当图标位置发生变化时调用
     */
    private void reportIconMove() {
        Map<String, String> positions = buildPositionParams();
        // The report time is taken at call time, which is the end of the drag in onSnap.
        EventReport.reportUserEvent("YSDK_Icon_Move_Icon", 0, "icon move", positions, System.currentTimeMillis(), true);
    }

    /**
     * 應用图标视图的宽度和高度到布局参数
     *
     * @return 如果布局参数已更新则返回true
     */
    private boolean applyIconSize() {
        boolean updated = false;
        // Resizing happens only for a non-zero icon status; the window params and the view's own
        // params are both set to the icon size so they agree. Returns true only when that update
        // ran.
        if (iconView.getStatus() != 0) {
            WindowManager.LayoutParams iconParams = getIconLayoutParams();
            iconParams.width = iconView.getIconWidth();
            iconParams.height = iconView.getIconHeight();

            ViewGroup.LayoutParams viewParams = iconView.asView().getLayoutParams();
            viewParams.width = iconView.getIconWidth();
            viewParams.height = iconView.getIconHeight();

            iconView.asView().setLayoutParams(viewParams);
            getWindowManager().updateViewLayout(iconView.asView(), iconParams);
            updated = true;
        }
        return updated;
    }

    /**
     * 移动图标视图到指定位置
     *
     * @param x x坐标
     * @param y y坐标
     */
    private void moveIconTo(int x, int y) {
        // Plain moves never persist the position; only callers of updateIconPosition with
        // saveToLocal true write it to storage.
        updateIconPosition(x, y, false, false);
    }

    /**
     * 更新图标位置
     *
     * @param x            x坐标
     * @param y            y坐标
     * @param saveToLocal  是否保存位置到本地存储
     * @param requestFocus 是否额外设置 FLAG_LAYOUT_NO_LIMITS
     */
    private void updateIconPosition(int x, int y, boolean saveToLocal, boolean requestFocus) {
        // A missing or hidden icon is left untouched, so nothing is moved or saved.
        if (iconView == null || iconView.asView().getVisibility() != View.VISIBLE) {
            return;
        }
        WindowManager.LayoutParams params = getIconLayoutParams();
        params.x = x;
        params.y = y;
        // The flags are replaced outright, not OR-ed, with one of two fixed values chosen by
        // requestFocus.
        if (requestFocus) {
            params.flags = 552;
        } else {
            params.flags = 40;
        }
        // The edge is derived from the new coordinates and the helper's edge bounds, and is stored
        // on the view after the window update so both agree.
        int edge = IconViewUtils.getIconPosition(iconView.asView(), params.x, params.y, dragHelper.getEdgeBounds());
        WindowManager windowManager = getWindowManager();
        windowManager.updateViewLayout(iconView.asView(), params);
        iconView.setEdge(edge);

        if (saveToLocal) {
            // Positions are stored per login open_id, which is where getIconLayoutParams reads
            // them back.
            IconViewPrefs.saveIconPosition(UserManager.getInstance().getLoginRecord().open_id, params.x, params.y);
        }
    }

    /**
     * 获取图标视图的布局参数
     *
     * @return 布局参数
     */
    private WindowManager.LayoutParams getIconLayoutParams() {
        // Built lazily on first call and reused after; the first call needs iconView non-null
        // because the size comes from it.
        if (iconLayoutParams != null) {
            return iconLayoutParams;
        }

        iconLayoutParams = createIconLayoutParams();
        iconLayoutParams.width = iconView.getIconWidth();
        iconLayoutParams.height = iconView.getIconHeight();

        int locationXFromStorage = IconViewPrefs.getIconX(UserManager.getInstance().getLoginRecord().open_id);

        int locationYFromStorage = IconViewPrefs.getIconY(UserManager.getInstance().getLoginRecord().open_id);
        // A stored y of zero or below is replaced by 92dp (for example 276px at density 3), while
        // the stored x is used as is.
        if (locationYFromStorage <= 0) {
            locationYFromStorage = DisplayUtils.dp2px(YsdkFramework.getInstance().getPluginContext(), 92.0F);
        }

        Point p = new Point(locationXFromStorage, locationYFromStorage);

        iconLayoutParams.x = p.x;
        iconLayoutParams.y = p.y;
        Logger2.debug(TAG, "init x : " + p.x + " , y : " + p.y + " , locationXFromStorage : " +
                locationXFromStorage + " , locationYFromStorage : " + locationYFromStorage);
        iconLayoutParams.flags = 552;
        return iconLayoutParams;
    }

    /**
     * 校正图标位置
     * 根据图标吸附的边缘调整图标位置
     *
     * @param originalLocation 原始位置
     */
    private void correctIconLocation(Point originalLocation) {
        // Moves the window flush to the current edge through the drag helper, then shifts the
        // point half an icon outward for the caller to write into the icon params. Example: right
        // edge, width 1080, icon 120, navigation bar 0 gives x = 960 for the move and 1020 in the
        // point; top edge gives y = 0 and then -60.
        int screenWidth = DisplayUtils.getViewWidth(YsdkFramework.getInstance().getActivity());
        int screenHeight = DisplayUtils.getViewHeight(YsdkFramework.getInstance().getActivity());
        int navigationBarHeight = DisplayUtils.getNavigationBarHeight(YsdkFramework.getInstance().getActivity());
        int currentEdge = iconView.getEdge();

        Logger2.debug(TAG, "iconViewLocationInitCorrect edge = " + currentEdge);

        switch (currentEdge) {
            case 1:
                // 右边缘
                originalLocation.x = (screenWidth - iconView.getIconWidth() - navigationBarHeight);
                moveViewTo(iconView.asView(), originalLocation);
                originalLocation.x = (int) (originalLocation.x + iconView.getIconWidth() / 2f);
                break;
            case 2:
                // 上边缘
                originalLocation.y = 0;
                moveViewTo(iconView.asView(), originalLocation);
                originalLocation.y = (int) (originalLocation.y - iconView.getIconHeight() / 2f);
                break;
            case 3:
                // 下边缘
                originalLocation.y = (screenHeight - iconView.getIconHeight());
                moveViewTo(iconView.asView(), originalLocation);
                originalLocation.y = (int) (originalLocation.y + iconView.getIconHeight() / 2f);
                break;
            default:
                // 其余情况按左边缘处理
                originalLocation.x = 0;
                moveViewTo(iconView.asView(), originalLocation);
                originalLocation.x = (int) (originalLocation.x - iconView.getIconWidth() / 2f);
                break;
        }
        Logger2.debug(TAG, "iconViewLocationInitCorrect location = " + originalLocation.toString());
    }

    /**
     * 移动视图到指定位置
     *
     * @param view     目标视图
     * @param location 目标位置
     */
    private void moveViewTo(View view, Point location) {
        // Before initIconView there is no drag helper, so this does nothing.
        if (dragHelper != null) {
            dragHelper.moveWindow(view, location);
        }
    }

    /**
     * 加载並設置图标图片
     *
     * @param iconUrl 图标URL
     */
    private void loadIconImage(final String iconUrl) {
        // An empty or null URL keeps the current bitmap, which is how showIconWindow(null) from
        // restoreIconPosition avoids a download.
        if (TextUtils.isEmpty(iconUrl)) {
            Logger2.warn(TAG, "Icon URL is Empty can`t update");
            return;
        }
        initIconView();
        if (!TextUtils.isEmpty(iconUrl)) {
            // The download and decode run on the thread manager; a null bitmap or a missing icon
            // view leaves the icon unchanged, and any failure is only logged.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream iconStream = new URL(iconUrl).openStream()) {
                        Bitmap iconBitmap = BitmapFactory.decodeStream(
                                iconStream
                        );
                        if (iconBitmap != null && iconView != null) {
                            iconView.setIconBitmap(iconBitmap);
                        }
                    } catch (Exception e) {
                        Logger2.error(TAG, e);
                    }
                }
            });
        }
    }

    private boolean shouldShowFloatMenu(Activity activity) {
        // The portrait result of the current activity is what showFloatWindow passes to
        // animateSlide.
        return floatMenu.isPortrait(activity);
    }

    /**
     * 瞬移图标和悬浮对象到上次位置
     */
    public void restoreIconPosition() {
        // This expects the icon layout params to exist already. showIconWindow only re-lays out
        // an icon that is not yet in the window; otherwise it just calls scheduleNotify.
        WindowManager.LayoutParams lp = this.iconLayoutParams;
        lp.x = this.iconPosition.x;
        lp.y = this.iconPosition.y;
        // The null URL makes loadIconImage return early, keeping the current icon bitmap.
        this.showIconWindow(null);
    }

    /**
     * 显示图标窗口
     *
     * @param iconUrl 图标的URL
     */
    public synchronized void showIconWindow(String iconUrl) {
        Logger2.debug(TAG, "showIconWindow");
        // An icon view already in the window only gets scheduleNotify. The full layout below runs
        // while the view is missing or not yet attached.
        if (iconView != null && iconView.asView().getParent() != null) {
            iconView.scheduleNotify();
            return;
        }
        // The checks run in this order: an attached icon only gets scheduleNotify, the cloud
        // environment shows nothing, then both config flags must allow it.
        if (FreeLoginUserManager.getInstance().isCloudEnv()) {
            // 云环境下不展示悬浮窗
            return;
        }
        // Views are created before the config checks, so they exist even when config blocks the
        // icon.
        initIconView();
        if (!MenuConfig.getInstance().isShowing()) {
            Logger2.debug(TAG, "icon can't be showed by config ");
            return;
        }
        if (!MenuConfig.getInstance().isEnabled()) {
            Logger2.debug(TAG, "icon can't be showed by sandbox config ");
            return;
        }

        floatMenu.onShow();

        // The strip gets its own fresh params, bottom-aligned and full width, which
        // setViewAttached later uses when adding it.
        WindowManager.LayoutParams params = createIconLayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((RelativeLayout) edgeDockLayout).setLayoutParams(params);
        edgeDockLayout.dragging = true;

        // The first call here reads the stored position for the current open_id, falling back to
        // 92dp for y.
        WindowManager.LayoutParams iconParams = getIconLayoutParams();
        int currentEdge = IconViewUtils.getIconPosition(iconView.asView(), iconParams.x, iconParams.y,
                dragHelper.getEdgeBounds());
        iconView.setEdge(currentEdge);

        Point currentPoint = new Point(iconParams.x, iconParams.y);

        // The point returned is half an icon past the edge, and it is written back into the shared
        // params before add or update.
        correctIconLocation(currentPoint);
        iconParams.x = currentPoint.x;
        iconParams.y = currentPoint.y;
        iconView.asView().setLayoutParams(iconParams);

        if (iconView.asView().getParent() != null) {
            IconWindowManager.this.getWindowManager().updateViewLayout(iconView.asView(), iconParams);
        } else {
            getWindowManager().addView(iconView.asView(), iconParams);
        }

        loadIconImage(iconUrl);
        // The same rule as notifyStateChange decides the red dot: shown when the menu config
        // reports a matching item.
        boolean showRedDot = MenuConfig.getInstance().hasMatchingItem();
        iconView.setRedDotsVisible(showRedDot);

        iconView.asView().setVisibility(View.VISIBLE);
        iconView.onEnter();

        Map<String, String> extras = new HashMap<>();
        extras.put("icon_source", String.valueOf(MenuConfig.getInstance().getGravity()));
        IconReporter.reportEvent("YSDK_Icon_SHOW_ICON", 0, "showIconWindow", extras,
                ReportType.Show, "icon");
    }

    public void notifyStateChange() {
        // initIconView creates the icon if needed, so the red dot can be updated before the icon
        // window is ever shown.
        initIconView();
        if (iconView != null) {
            Log.d(RedPointManager.logTag, "Icon notifyStateChange updateViewRed point");
            boolean showRedDot = MenuConfig.getInstance().hasMatchingItem();
            iconView.setRedDotsVisible(showRedDot);
        } else {
            Log.d(RedPointManager.logTag, "Icon notifyStateChange has no Icon to be show");
        }
    }

    public void hideIconWindow() {
        Logger2.debug(TAG, "hideIconWindow");
        // Only fades the icon; removeView is not called here, and the removal event is reported
        // even when there is no icon.
        if (iconView != null) {
            iconView.fadeOutImmediately();
        }
        Map<String, String> extras = new HashMap<>();
        extras.put("icon_source", String.valueOf(MenuConfig.getInstance().getGravity()));
        IconReporter.reportEvent("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", extras,
                ReportType.Click, "icon");
    }

    /**
     * 显示悬浮窗口
     */
    public void showFloatWindow() {
        Logger2.debug(TAG, "showFloatWindow");
        // Uses the same two config gates as showIconWindow, checked before any view is created.
        if (!MenuConfig.getInstance().isShowing()) {
            Logger2.debug(TAG, "float menu can't be showed by config ");
            return;
        }
        if (!MenuConfig.getInstance().isEnabled()) {
            Logger2.debug(TAG, "float menu can't be showed by sandbox config ");
            return;
        }
        initIconView();
        floatMenu.refresh();
        WindowManager.LayoutParams params = createIconLayoutParams();
        Point currentPoint = new Point(0, 0);
        // The helper fills currentPoint for the menu, and adjustSpacer sizes the fresh params from
        // it before the menu is anchored at the start edge, vertically centred.
        dragHelper.snapWindow(floatMenu, currentPoint);

        Logger2.debug(TAG, currentPoint.toString());

        floatMenu.adjustSpacer(params, currentPoint);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        params.flags = 544;
        floatMenu.setLayoutParams(params);
        floatMenu.animateSlide(shouldShowFloatMenu(YsdkFramework.getInstance().getActivity()));

        System.currentTimeMillis();

        floatMenu.isShowing = true;
        // The menu's own params were set just above, as setViewAttached adds it with
        // view.getLayoutParams().
        setViewAttached(floatMenu, true);

        // A random UUID has 36 characters; stripping its four dashes leaves a 32-character id sent
        // in the request's URL field.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        IconReporter.ReportRequest request = new IconReporter.ReportRequest();
        request.setEventName("YSDK_Icon_FLOAT_SHOW");
        request.setEventCode(0);
        request.setEventKey("showFloatWindow");
        request.setListener(PageType.FloatWindow);
        request.setRemark("1");
        request.setUrl(uuid);
        request.setPolicy(ReportType.Show);
        request.setTag("floatWindow");

        List<MenuItem> menuItems = MenuConfig.getInstance().getMenuItems();
        // Extras come from the first menu item only, and are left out when the list is null or
        // empty.
        if (menuItems != null && menuItems.size() > 0) {
            MenuItem item = menuItems.get(0);
            Map<String, Object> ext = new HashMap<>();
            ext.put("iconName", item.getTitle());
            ext.put("tab_source", String.valueOf(item.getTabSource()));
            request.setExtras(ext);
        }
        IconReporter.reportRequest(request);
    }

    public void hideFloatWindow() {
        // Only detaches the menu; its isShowing flag, set in showFloatWindow, is not cleared here.
        Logger2.debug(TAG, "hideFloatWindow");
        if (floatMenu != null) {
            setViewAttached(floatMenu, false);
        }
    }

    /**
     * 设置视图的添加状态
     *
     * @param view     目标视图
     * @param attached 是否添加
     */
    public void setViewAttached(View view, boolean attached) {
        // Safe to repeat: a view is added only when it has no parent and removed only when it has
        // one, using its own layout params, so those must be set before attaching. A null view is
        // ignored and window errors are logged, not thrown.
        if (view == null) {
            return;
        }
        try {
            if (attached) {
                if (view.getParent() == null) {
                    getWindowManager().addView(view, view.getLayoutParams());
                }
            } else {
                if (view.getParent() != null) {
                    getWindowManager().removeView(view);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    public com.tencent.ysdk.shell.framework.web.browser.WebBrowser loadUrlInH5Async(String url) {
        Logger2.debug(TAG, "loadUrlInH5Async");
        // initIconView runs first, though the page load itself is handed to the menu view.
        initIconView();
        return floatMenu.loadUrl(url);
    }

    public void setFloatMenuEnabled(boolean isEnable) {
        initIconView();
        floatMenu.setDarkMode(isEnable);
    }

    /**
     * 获取窗口管理器对象
     *
     * @return 窗口管理器
     */
    public WindowManager getWindowManager() {
        // Fetched from the current activity on first use and cached; a new activity is picked up
        // only after closeAllViews drops this instance.
        if (windowManager == null) {
            windowManager = (WindowManager) YsdkFramework.getInstance().getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 仅记录 onResume 日志
     */
    public void onResume() {
        Logger2.debug(TAG, "onResume");
    }

    /**
     * 仅记录 onPause 日志
     */
    public void onPause() {
        Logger2.debug(TAG, "onPause");
    }

    public void closeAllViews() {
        // Each view is hidden, removed with errors ignored (it may not be attached), and nulled.
        // Clearing isInitialized and the singleton makes the next getInstance build a new manager
        // with fresh views and params.
        Logger2.debug(TAG, "closeAllView");
        if (iconView != null) {
            iconView.asView().setVisibility(View.GONE);
            iconView.reset();
            try {
                getWindowManager().removeView(iconView.asView());
            } catch (Exception e) {
                // ignore
            }
            iconView = null;
            isInitialized = false;
        }
        if (floatMenu != null) {
            floatMenu.setVisibility(View.GONE);
            floatMenu.destroy();
            try {
                getWindowManager().removeView(floatMenu);
            } catch (Exception e) {
                // ignore
            }
            floatMenu = null;
        }
        if (edgeDockLayout != null) {
            edgeDockLayout.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(edgeDockLayout);
            } catch (Exception e) {
                // ignore
            }
            edgeDockLayout = null;
        }
        instance = null;
    }

    public WindowManager.LayoutParams createIconLayoutParams() {

        // Each call returns a new params object; TOP|LEFT gravity makes x and y offsets from the
        // top-left corner, which the edge maths in correctIconLocation assumes.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        );
        // Cutout mode is set from API 28, matching the notch default in the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    public void setNotchEnabled(boolean enable) {
        // The flag is static, so it outlives closeAllViews; with no drag helper yet it is applied
        // in initIconView, unless the switch value there overrides it.
        isNotchly = enable;
        if (dragHelper != null) {
            dragHelper.setNotchSupported(enable);
        }
    }

    public void updateMessage(MsgItem msgItem) {
        // Saves the current window position before showing the message, so the lifecycle hide()
        // and move reports start from it; iconLayoutParams must already exist.
        if (iconView instanceof BubbleLayout) {
            iconPosition.x = iconLayoutParams.x;
            iconPosition.y = iconLayoutParams.y;
            ((BubbleLayout) iconView).showMessage(msgItem);
        }
    }


    /**
     * 图标视图
     */
    private FloatIcon iconView;
    /**
     * 拖动辅助器
     */
    private TouchHandler dragHelper;
    /**
     * 点击处理器
     */
    private BubbleConfig clickHandler;
    /**
     * 边缘停靠布局
     */
    private RemoveView edgeDockLayout;
    /**
     * 悬浮菜单
     */
    private FloatMenuView floatMenu;
    /**
     * 拖动回调监听器，用于处理拖动事件
     */
    private TouchHandler.TouchListener dragCallback;

    /**
     * 图标位置
     */
    private Point iconPosition = new Point();

    private View pendingView;
    /**
     * Read without the lock in getInstance, so it is volatile; closeAllViews sets it back to null.
     */
    private static volatile IconWindowManager instance;
    /**
     * One shared object for the icon window, edited in place by the position updates, the
     * animators and the drag helper.
     */
    private android.view.WindowManager.LayoutParams iconLayoutParams;
    private android.content.Context context;
    private ThreadManager executor;
    /**
     * Static, so the notch choice is shared by every manager instance and survives teardown.
     */
    private static boolean isNotchly;
    /**
     * Set at the end of initIconView and cleared by closeAllViews together with iconView.
     */
    private boolean isInitialized;
}
