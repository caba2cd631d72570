/*
 * Drives a real OctopusKeepAliveConnection against CloudStandIn. It first signs in through the
 * user-manager proxy to get a user key, then opens the connection with it. It checks that ping
 * echoes reach listeners while keepalive acks do not. It then forces a stale heartbeat to trigger
 * a reconnect, and checks that network loss and return stop and restart the worker. Private fields
 * are read and written by reflection to set up those cases.
 */
package com.alratec.communication.websocket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alratec.AppHost;
import com.alratec.CloudStandIn;
import com.alratec.communication.commproxy.OctopusUserManagerProxy;
import com.alratec.communication.commproxy.OctopusUserManagerProxyListener;
import com.alratec.communication.engine.OctopusCommunicationEngine;
import com.alratec.communication.message.OctopusLoginResponse;
import com.alratec.communication.message.OctopusPingMessage;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keep-alive connection's rules: acks stay inside, a missing ack reconnects, the network starts and stops the worker. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveRulesTest {

    /**
     * Held in a field so tearDown can destroy it even when an assertion fails partway through.
     */
    private OctopusKeepAliveConnection connection;

    @After
    public void tearDown() {
        if (connection != null) {
            // Stops the connection and its worker so they do not outlive the test.
            connection.destroy();
        }
    }

    /**
     * Logs in through the proxy and blocks until the listener has received the user key, which the
     * connection needs.
     */
    private static String signIn() {
        OctopusUserManagerProxy proxy = (OctopusUserManagerProxy) OctopusCommunicationEngine.getInstance()
                .getCommProxyManager().getProxy("UserManagerProxy");
        // A one-element array lets the anonymous listener hand the key back to this method.
        String[] key = new String[1];
        proxy.addListener(new OctopusUserManagerProxyListener() {
            @Override
            public void onUserLogin(OctopusLoginResponse response, int error) {
                key[0] = response.getUserKey();
            }

            @Override
            public void onUserModify(String response, int error) {
            }
        });
        proxy.login("erin", "erin-token", "en");
        AppHost.waitFor("the user key", () -> key[0] != null);
        return key[0];
    }

    /**
     * Reflection helpers for the connection's private fields; they throw if a field is renamed.
     */
    private Object field(String name) throws Exception {
        Field f = OctopusKeepAliveConnection.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(connection);
    }

    private void setField(String name, Object value) throws Exception {
        Field f = OctopusKeepAliveConnection.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(connection, value);
    }

    @Test
    public void acksStayInsideAndSilenceOrNetworkLossReconnects() throws Exception {
        CloudStandIn.start();
        String key = signIn();
        List<String> received = new CopyOnWriteArrayList<>();
        connection = new OctopusKeepAliveConnection(
                new URI("wss://service.octohub.example:443/client/comet?mac=00&user_id=u&locale=en"),
                "u", key, "keystore.bks");
        connection.addListener(new OctopusKeepAliveConnectionListener() {
            public void onStart() { }
            public void onStop() { }
            public void onConnect() { }
            public void onDisconnect(int code, String reason, boolean remote) { }
            public void onMessage(String message) { received.add(message); }
            public void onError(OctopusKeepAliveConnection.OctopusKeepAliveConnectionErrorCode c, String m) { }
        });
        // create returns true here, and connecting finishes in the background, hence the wait that
        // follows.
        assertTrue(connection.create());
        AppHost.waitFor("the connection", connection::isConnected);

        OctopusPingMessage ping = new OctopusPingMessage();
        ping.setT1(String.valueOf(System.currentTimeMillis()));
        connection.send(ping.toString());
        AppHost.waitFor("the ping echo", () -> received.stream().anyMatch(m -> m.contains("\"ping\"")));
        // By the time the ping echo has arrived, no keepalive_ack text may have reached any
        // listener.
        assertFalse(received.stream().anyMatch(m -> m.contains("keepalive_ack")));

        // No ack for more than 90 s: the next pass drops the connection and connects again.
        Object first = field("_connection");
        // 95 000 ms ago is past the 90 s limit, so the next check finds the heartbeat stale.
        setField("_latestHeartBeatMessageTime", new Date(System.currentTimeMillis() - 95000));
        ((Thread) field("_thread")).interrupt();
        AppHost.waitFor("a new connection", () -> {
            try {
                // Passes only once the worker holds a different connection object than before and
                // it is connected.
                return field("_connection") != null && field("_connection") != first && connection.isConnected();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A lost network stops the worker; its return starts it again.
        connection.onNetworkUnavailable();
        // The worker's running flag is already false when onNetworkUnavailable returns.
        assertFalse((Boolean) field("_isRunning"));
        connection.onNetworkAvailable();
        assertTrue((Boolean) field("_isRunning"));
        AppHost.waitFor("the connection after the network returns", connection::isConnected);
    }
}
