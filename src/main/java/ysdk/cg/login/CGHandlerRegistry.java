/*
 * Maps login type codes to strategy objects that are built once in the static initializer and
 * shared by every caller. A lookup of any unregistered code falls back to the entry stored under
 * -1.
 */
package ysdk.cg.login;

import android.util.SparseArray;

import app.login.strategy.CgLoginStrategy;
import ysdk.cg.login.strategy.DefaultLoginStrategy;
import app.login.strategy.FreeLoginStrategy;
import app.login.strategy.GameInnerLoginStrategy;

/**
 * 登录处理器注册
 *
 */

public class CGHandlerRegistry {
    private static final SparseArray handlers = new SparseArray();

    static {
        // Key -1 is the fallback read by forType. Types 4 and 7 get their own DefaultLoginStrategy
        // instances.
        handlers.put(-1, new DefaultLoginStrategy());
        handlers.put(1, new CgLoginStrategy());
        handlers.put(4, new DefaultLoginStrategy());
        handlers.put(5, new FreeLoginStrategy());
        handlers.put(6, new GameInnerLoginStrategy());
        handlers.put(7, new DefaultLoginStrategy());
    }

    /**
     * For example, forType(2) finds nothing and returns the -1 entry, while forType(5) returns the
     * FreeLoginStrategy instance.
     */
    public static LoginStrategy forType(int loginType) {
        LoginStrategy action = (LoginStrategy) handlers.get(loginType);
        if (action == null) {
            return (LoginStrategy) handlers.get(-1);
        }
        return action;
    }
}
