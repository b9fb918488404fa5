/*
 * Checks that the pipe connection singleton queues events while its service is unbound, binds
 * once, sends directly once connected, and binds again after a disconnect. The shadow application
 * maps the pipe intent, matched by action and package, to a local stub service. The stub records
 * each event as "<id> <params>". The connection is delivered only when the test idles, which lets
 * the test watch the queue drain.
 */
package ysdk.internal.impl.core.module.communicate.pipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.base.test.DemoApp;
import com.base.test.MainActivity;
import com.tencent.pipe.IPipeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PipeConnectionTest {

    @Test
    public void eventsQueueUntilThePipeServiceConnectsAndRebindAfterADisconnect() {
        // The demo is started only to get an application whose shadow can answer bindService.
        MainActivity activity = DemoApp.start();
        final List<String> received = new ArrayList<>();
        IPipeInterface.Stub service = new IPipeInterface.Stub() {
            @Override
            public void sendEvent(int eventId, Map eventParams) {
                received.add(eventId + " " + eventParams);
            }
        };
        ComponentName name = new ComponentName("com.tencent.android.qqdownloader", "PipeService");
        Intent intent = new Intent("com.tencent.ysdk.framework.communicate.PipeService").setPackage("com.tencent.android.qqdownloader");
        ShadowApplication app = shadowOf(activity.getApplication());
        // The intent's action and package must match what the pipe binds with, or no service is
        // connected.
        app.setComponentNameAndServiceForBindServiceForIntent(intent, name, service);

        PipeConnection pipe = PipeConnection.getInstance();
        pipe.sendEvent(1, Map.of("k", "v"));
        // Null parameters arrive as an empty map, which prints as "{}".
        pipe.sendEvent(2, null);
        assertTrue(received.isEmpty());
        // Sending alone starts the bind, with the pipe object itself as the connection, but
        // delivers nothing yet.
        assertTrue(app.getBoundServiceConnections().contains(pipe));
        // Idling connects the service, and the queued events arrive in the order they were sent.
        DemoApp.idle();
        assertEquals(List.of("1 {k=v}", "2 {}"), received);

        int binds = app.getBoundServiceConnections().size();
        // Once connected, an event arrives at once and no extra bind is made.
        pipe.sendEvent(3, null);
        assertEquals("3 {}", received.get(2));
        assertEquals(binds, app.getBoundServiceConnections().size());

        // After a disconnect, the next event is held back and causes exactly one new bind. It
        // arrives after the next idle.
        pipe.onServiceDisconnected(name);
        pipe.sendEvent(4, null);
        assertEquals(3, received.size());
        assertEquals(binds + 1, app.getBoundServiceConnections().size());
        DemoApp.idle();
        assertEquals("4 {}", received.get(3));
    }
}
