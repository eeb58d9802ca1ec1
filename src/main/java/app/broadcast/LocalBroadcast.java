package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts inside this process only: a sent Intent reaches, on the main thread, every receiver
 * registered here whose filter has the Intent's action.
 */
public class LocalBroadcast {
    private static volatile LocalBroadcast instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    public static LocalBroadcast getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalBroadcast.class) {
                if (instance == null) {
                    instance = new LocalBroadcast(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private LocalBroadcast(Context context) {
        this.context = context;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void sendBroadcast(final Intent intent) {
        for (int i = 0; i < receivers.size(); i++) {
            if (filters.get(i).hasAction(intent.getAction())) {
                final BroadcastReceiver receiver = receivers.get(i);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(context, intent);
                    }
                });
            }
        }
    }
}
