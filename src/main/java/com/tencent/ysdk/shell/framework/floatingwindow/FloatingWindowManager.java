/*
 * Runs floating-window commands on the current activity's UI thread, or holds them until an
 * activity resumes. submit posts a command at once, or queues it when the framework reports the
 * current activity as not allowed, absent or finishing. onResume later drains that queue onto the
 * resumed activity, unless the stored login record shows a failed login, in which case the queue
 * is discarded. Each submit reports an add event, and each posted command reports a show event
 * whose display type is 0 when posted directly and 1 when posted from the queue.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import app.log.Logger2;

import android.app.Activity;

import app.packageinfo.AppInfoUtils;
import app.stat.EventReport;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;

/**
 * 悬浮窗管理类，负责处理悬浮窗命令队列的执行
 */
public class FloatingWindowManager
{
    /**
     * Declared volatile so that the double-checked locking in getInstance gives other threads a
     * fully built manager.
     */
    private static volatile FloatingWindowManager instance;
    /**
     * Holds commands waiting for an allowed, live activity, in submit order; only onResume drains
     * it.
     */
    private Queue<WindowCommand> pendingCommands = new ArrayDeque<>();

    private FloatingWindowManager(){}

    public static FloatingWindowManager getInstance()
    {
        if(instance == null)
        {
            synchronized (FloatingWindowManager.class)
            {
                if(instance == null)
                {
                    instance = new FloatingWindowManager();
                }
            }
        }
        return instance;
    }

    private void executeCommand(Activity act, final WindowCommand command)
    {
        // The command is posted to the decor view, so it runs later on that activity's UI thread,
        // after this method has returned.
        Logger2.log("FloatingWindowManager", "executeCommand " + act.toString());

        // 确保在Activity的UI线程执行
        act.getWindow().getDecorView().post(new Runnable()
        {
            @Override
            public void run()
            {
                command.execute();
            }
        });
    }

    // 上报添加悬浮窗
    private void reportAddFloatingWindow(int type) {
        HashMap<String, String> kvMap = new HashMap<>();
        kvMap.put("app_name", AppInfoUtils.getAppName(YsdkFramework.getInstance().getContext()));
        kvMap.put("media_type", YsdkFramework.getInstance().getPackageName());
        kvMap.put("media_version", AppInfoUtils.getVersionName(YsdkFramework.getInstance().getContext()));
        kvMap.put("media_channel", YsdkFramework.getInstance().getChannelId());
        kvMap.put("log_version", YsdkFramework.getInstance().getVersion());
        kvMap.put("floating_window_type", String.valueOf(type));
        // Platform and open_id for the report come from the stored login record.
        UserLoginRet record = UserManager.getInstance().getLoginRecord();
        EventReport.reportPlatformUserEvent("YSDK_Add_Floating_Window",
                0,"add floating window",record.platform, record.open_id,
                kvMap,System.currentTimeMillis(),true);
    }

    // 上报展示悬浮窗事件
    private void reportShowFloatingWindow(int type, int display_type) {
        HashMap<String, String> kvMap = new HashMap<>();
        kvMap.put("app_name", AppInfoUtils.getAppName(YsdkFramework.getInstance().getContext()));
        kvMap.put("media_type", YsdkFramework.getInstance().getPackageName());
        kvMap.put("media_version", AppInfoUtils.getVersionName(YsdkFramework.getInstance().getContext()));
        kvMap.put("media_channel", YsdkFramework.getInstance().getChannelId());
        kvMap.put("log_version", YsdkFramework.getInstance().getVersion());
        kvMap.put("floating_window_type", String.valueOf(type));
        kvMap.put("floating_window_display_type", String.valueOf(display_type));
        UserLoginRet record = UserManager.getInstance().getLoginRecord();
        EventReport.reportPlatformUserEvent("YSDK_Show_Floating_Window",
                0,"show floating window",record.platform, record.open_id,
                kvMap,System.currentTimeMillis(),true);
    }


    public void submit(WindowCommand command)
    {
        // All three conditions must hold for the command to be posted now; otherwise it waits for
        // onResume.
        boolean canExec = YsdkFramework.getInstance().isCurrentActivityAllowed();
        Activity act = YsdkFramework.getInstance().getActivity();
        // The add event is reported for every submitted command, whether it runs now or is queued.
        reportAddFloatingWindow(command.getType());
        if(canExec && act != null && !act.isFinishing())
        {
            reportShowFloatingWindow(command.getType(), 0);
            executeCommand(act, command);
        }
        else
        {
            pendingCommands.add(command);
        }
    }

    public void onResume(Activity act)
    {
        if(act == null || act.isFinishing())
        {
            Logger2.log("FloatingWindowManager", "onResume act is null or finishing");
            return;
        }

        // 登录失败不显示悬浮窗
        if(UserManager.getInstance().getLoginRecord().ret != 0)
        {
            pendingCommands.clear();
        }

        // 执行pending队列的命令
        while(!pendingCommands.isEmpty())
        {
            // Commands are posted in the order they were queued, and the show report follows each
            // post, with display type 1 marking a deferred display.
            WindowCommand command = pendingCommands.poll();
            if(command != null)
            {
                executeCommand(act, command);
                reportShowFloatingWindow(command.getType(), 1);
            }
        }
    }
}
