/*
 * Checks TCPClientService in a Robolectric app, reaching it only through broadcasts and the
 * harness, and checking what it broadcasts back. Every broadcast the service sends is recorded in
 * heard as the last segment of its action plus one extra, so each test waits until a given text
 * appears. The three tests cover a message that reaches the server and gets its answer, a send on
 * an aborted connection, and a start against a closed port followed by a switch to the live one.
 */
package at.solsavio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import at.solsavio.AppHarness;

/** The network service: connect, send with SENDED OK/NOK, REPEAT while there is no connection. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private AppHarness harness;
    /**
     * Filled by the receiver registered in listen, one "<action tail> <extra>" text per broadcast,
     * such as "ACTION_CONNECT CONNECTED".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void listen() throws Exception {
        harness = new AppHarness();
        IntentFilter filter = new IntentFilter(TCPClientService.ACTION_CONNECT);
        filter.addAction(TCPClientService.ACTION_SENDED);
        filter.addAction(TCPClientService.ACTION_RECEIVE);
        // The repeat action is given as a literal string rather than a TCPClientService constant;
        // the receiver reduces it to "ACTION_REPEAT" like the others.
        filter.addAction("at.solsavio.clientservice.action.ACTION_REPEAT");
        harness.app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Keeps only what follows the last '.', so
                // "at.solsavio.clientservice.action.ACTION_REPEAT" is recorded as "ACTION_REPEAT".
                String action = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
                // A repeat carries the unsent message under NOT_SEND, so that extra wins when
                // present; every other broadcast is recorded with its SERVER extra, which may be
                // null.
                String extra = intent.hasExtra("NOT_SEND") ? intent.getStringExtra("NOT_SEND") : intent.getStringExtra("SERVER");
                heard.add(action + " " + extra);
            }
        }, filter);
    }

    @After
    public void stop() throws Exception {
        harness.close();
    }

    /**
     * Reaches the service the same way the app does, by a broadcast whose SEND extra holds the raw
     * message.
     */
    private void send(String message) {
        Intent send = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
        send.putExtra("SEND", message);
        harness.app.sendBroadcast(send);
    }

    @Test
    public void sendReachesTheServerAndItsAnswerComesBack() {
        TCPClientService service = harness.startService();
        AppHarness.waitFor(() -> heard.contains("ACTION_CONNECT CONNECTED"));
        send("CONNECT\u00a7Kellner 1");
        AppHarness.waitFor(() -> heard.contains("ACTION_RECEIVE LOADDATA\u00a7OK\u00a7Kellner 1"));
        AppHarness.waitFor(() -> heard.contains("ACTION_SENDED OK"));
        // the send's report and the answer come from two threads, in either order
        assertEquals(3, heard.size());
        assertEquals(List.of("CONNECT\u00a7Kellner 1"), harness.server.received());
        assertNotNull(service.mConnection);
    }

    @Test
    public void aBrokenConnectionReportsNok() {
        TCPClientService service = harness.startService();
        AppHarness.waitFor(() -> heard.contains("ACTION_CONNECT CONNECTED"));
        TCPClientService.Connection connection = service.mConnection;
        // Aborts the connection first, so the send that follows must fail and be reported as NOK.
        connection.abort();
        connection.sendMessage("PING\u00a7");
        AppHarness.waitFor(() -> heard.contains("ACTION_SENDED NOK"));
        // After a failed send the service must also drop its connection object, not just report
        // the failure.
        AppHarness.waitFor(() -> service.mConnection == null);
    }

    @Test
    public void withoutConnectionTheMessageComesBackAndTheServiceReconnects() throws Exception {
        int closedPort;
        // Binding port 0 yields a free port, and try-with-resources closes the socket again, which
        // leaves a port on which nothing listens.
        try (ServerSocket probe = new ServerSocket(0)) {
            closedPort = probe.getLocalPort();
        }
        harness.settings().edit().putString("Port", String.valueOf(closedPort)).commit();
        TCPClientService service = harness.startService();
        AppHarness.waitFor(() -> heard.contains("ACTION_CONNECT NOT_CONNECTED"));
        assertNull(service.mConnection);

        // The service reads the port from the settings, so the next connection attempt goes to the
        // live server.
        harness.settings().edit().putString("Port", String.valueOf(harness.server.port())).commit();
        send("CONNECT\u00a7Kellner 2");
        // With no connection the message is broadcast back as REPEAT rather than lost, and the
        // service connects again.
        AppHarness.waitFor(() -> heard.contains("ACTION_REPEAT CONNECT\u00a7Kellner 2"));
        AppHarness.waitFor(() -> heard.contains("ACTION_CONNECT CONNECTED"));
        // The repeated message is sent again by hand, as the app would do on REPEAT, and now
        // reaches the server.
        send("CONNECT\u00a7Kellner 2");
        AppHarness.waitFor(() -> heard.contains("ACTION_RECEIVE LOADDATA\u00a7OK\u00a7Kellner 2"));
    }
}
