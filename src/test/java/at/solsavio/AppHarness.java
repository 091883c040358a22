package at.solsavio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import at.solsavio.connect.TCPClientService;
import at.solsavio.db.DBAdapter;
import cashregister.CashRegisterServer;

/**
 * Does the host's part for the tests: starts the server stand-in on loopback, points the settings
 * at it, starts Login and the service it asks for, and runs the main looper until a condition holds.
 */
public class AppHarness implements AutoCloseable {
    public final CashRegisterServer server;
    public final Application app;
    public ActivityController<Login> login;
    public TCPClientService service;

    public AppHarness() throws Exception {
        server = new CashRegisterServer();
        app = RuntimeEnvironment.getApplication();
        Field single = DBAdapter.class.getDeclaredField("mDBConnection");
        single.setAccessible(true);
        single.set(null, null);
        settings().edit()
                .putString("Server", "127.0.0.1")
                .putString("Port", String.valueOf(server.port()))
                .putBoolean("Sound", false)
                .commit();
    }

    public SharedPreferences settings() {
        return app.getSharedPreferences("ssis_prefences", 0);
    }

    /** Starts Login and the service, and waits until the master data has arrived. */
    public Login start() {
        login = Robolectric.buildActivity(Login.class).setup();
        startService();
        waitFor(() -> settings().contains("PrintHeader"));
        return login.get();
    }

    /** The host starts the service that the app asked for. */
    public TCPClientService startService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started == null || TCPClientService.class.getName().equals(started.getComponent().getClassName()));
        service = Robolectric.buildService(TCPClientService.class).create().get();
        return service;
    }

    /** The shadow printer takes one connection; a real one takes the next after a close. */
    public static void acceptNextPrinterConnection() throws Exception {
        Field socket = org.robolectric.shadows.ShadowBluetoothDevice.class.getDeclaredField("bluetoothSocket");
        socket.setAccessible(true);
        socket.set(null, null);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() throws Exception {
        if (service != null) service.onDestroy();
        server.close();
    }
}
