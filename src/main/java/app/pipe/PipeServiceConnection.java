/*
 * Delivers numbered events with parameter maps to a pipe service in another package through a
 * bound AIDL interface, and queues events sent before the binding is ready. sendEvent is the entry
 * point. With an interface it sends directly; otherwise it requests a bind when not connected and
 * caches the event. onServiceConnected then drains the cache in insertion order back through
 * sendEvent. onServiceDisconnected clears the interface, so later events queue again. The lazily
 * created shared instance is also the connection object handed to bindService.
 */
package app.pipe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.pipe.IPipeInterface;
import app.log.Logger2;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PipeServiceConnection implements ServiceConnection {
    private IPipeInterface pipeInterface;
    private boolean connected;
    /**
     * Holds pairs of event ID and parameter map until the service connects.
     */
    private List pendingEvents;
    private static PipeServiceConnection instance = null;

    public static PipeServiceConnection getInstance() {
        if (instance == null) {
            instance = new PipeServiceConnection();
        }
        return instance;
    }

    public PipeServiceConnection() {
        this.pendingEvents = new ArrayList();
        this.connected = false;
    }

    private void bindPipeService(Context context) {
        Logger2.d("pipe_sandbox", "request bind pipe service");
        Intent intent = new Intent();
        intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
        intent.setPackage("com.tencent.android.qqdownloader");
        // Flag 1 is Context.BIND_AUTO_CREATE. The callbacks go to the shared instance, which is
        // not necessarily this object.
        context.bindService(intent, getInstance(), 1);
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger2.d("pipe_sandbox", "pipe service has connected");
        this.connected = true;
        this.pipeInterface = IPipeInterface.Stub.asInterface(service);

        // 发送连接前缓存的事件
        if (!this.pendingEvents.isEmpty() && this.pipeInterface != null) {
            // Each event is removed after it is resent. Because pipeInterface is already set,
            // sendEvent sends the event instead of queueing it again.
            for (Iterator iterator = this.pendingEvents.iterator(); iterator.hasNext(); iterator.remove()) {
                Pair pendingEvent = (Pair) iterator.next();
                this.sendEvent(((Integer) pendingEvent.first).intValue(), (Map) pendingEvent.second);
            }
        }

    }

    public void onServiceDisconnected(ComponentName name) {
        this.pipeInterface = null;
        this.connected = false;
    }

    public void sendEvent(int eventId, Map params) {
        // A null params map becomes an empty map before sending.
        if (params == null) {
            params = new HashMap();
        }

        try {
            if (this.pipeInterface != null) {
                this.pipeInterface.sendEvent(eventId, params);
                Logger2.d("pipe_sandbox", "event : " + eventId + " has send");
            } else {
                Logger2.d("pipe_sandbox", "service not connect");
                // Until onServiceConnected sets connected, every call on this path issues another
                // bind request.
                if (!this.connected) {
                    this.bindPipeService(YsdkFramework.getInstance().getContext());
                }

                if (!this.pendingEvents.add(new Pair(eventId, params))) {
                    return;
                }

                Logger2.d("pipe_sandbox", "event:" + eventId + " has cached");
            }

        } catch (RemoteException e) {
            // A failed remote send is only logged, and the event is not queued for retry.
            Logger2.e("pipe_sandbox", e);
        }
    }
}
