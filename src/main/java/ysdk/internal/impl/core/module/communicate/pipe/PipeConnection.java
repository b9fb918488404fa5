/*
 * Delivers event ids with parameter maps to a remote service through a bound IPipeInterface. When
 * no binder is held, sendEvent requests a bind and queues the event. onServiceConnected stores the
 * binder and flushes the queue through sendEvent, and onServiceDisconnected drops the binder so
 * later events queue again. Everything goes through the lazily created getInstance object, which
 * is also the ServiceConnection given to bindService.
 */
package ysdk.internal.impl.core.module.communicate.pipe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PipeConnection implements ServiceConnection {

    private static final String TAG = "pipe_sandbox";

    private IPipeInterface pipeService;

    /**
     * Queued pairs of event id and params, kept in arrival order until the service connects.
     */
    private List pendingEvents = new ArrayList();

    /**
     * Set only in onServiceConnected, so until the first connection every queued send also issues
     * a bind request.
     */
    private boolean connected = false;

    private static PipeConnection instance;

    public static PipeConnection getInstance() {
        if (instance == null) {
            instance = new PipeConnection();
        }
        return instance;
    }
    private void bindPipeService(Context context) {
        Logger.d(TAG, "request bind pipe service");
        Intent intent = new Intent();
        intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
        intent.setPackage("com.tencent.android.qqdownloader");
        context.bindService(intent, getInstance(), Context.BIND_AUTO_CREATE);
    }

    public void sendEvent(int eventId, Map eventParams) {
        try {
            // A null map becomes an empty one, so neither the remote call nor the queue receives
            // null params.
            if (eventParams == null) {
                eventParams = new HashMap();
            }
            if (pipeService != null) {
                //send
                pipeService.sendEvent(eventId, eventParams);
                Logger.d(TAG, "event : " + eventId + " has send");
            } else {
                Logger.d(TAG, "service not connect");
                //绑定服务
                if (!connected) {
                    bindPipeService(d.n().h());
                }
                //缓存事件
                if (!pendingEvents.add(new Pair<Integer, Map>(eventId, eventParams))) {
                    return;
                }
                Logger.d(TAG, "event:" + eventId + " has cached");

            }
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Logger.d(TAG, "pipe service has connected");
        //设置绑定状态
        connected = true;
        //获取远程调用接口IPipeInterface
        pipeService = IPipeInterface.Stub.asInterface(binder);
        //发送缓存的事件
        if (!pendingEvents.isEmpty() && pipeService != null) {
            // pipeService is already set, so each replayed sendEvent goes straight to the remote
            // call instead of queuing again; a RemoteException is logged inside sendEvent and the
            // event is still removed.
            for (Iterator it = pendingEvents.iterator(); it.hasNext(); ) {
                Pair pair = (Pair) it.next();
                sendEvent(((Integer) pair.first).intValue(), (Map) pair.second);
                it.remove();
            }

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing both makes the next sendEvent queue its event and bind again.
        pipeService = null;
        connected = false;
    }
}
