package at.solsavio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import at.solsavio.AppHarness;
import at.solsavio.Login;
import at.solsavio.R;
import at.solsavio.add.BTSettings;
import at.solsavio.db.DBAdapter;
import at.solsavio.define.BuchungDetail;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.PrcLstMatDetail;

/** The Bluetooth printer: its settings screen, test prints and the receipt, on Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BTPrintTest {
    private AppHarness harness;
    private BluetoothDevice printer;

    @Before
    public void pairPrinter() throws Exception {
        harness = new AppHarness();
        shadowOf(harness.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Bondrucker");
        adapter().setEnabled(true);
    }

    @After
    public void unpair() throws Exception {
        BTPrint.getBTPrintInstance(harness.app).CloseBT();
        harness.close();
    }

    private org.robolectric.shadows.ShadowBluetoothAdapter adapter() {
        BluetoothAdapter adapter = ((BluetoothManager) harness.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return shadowOf(adapter);
    }

    private BTPrint connected() throws Exception {
        BTPrint.getBTPrintInstance(harness.app).CloseBT();
        AppHarness.acceptNextPrinterConnection();
        adapter().setBondedDevices(Set.of(printer));
        BTPrint print = BTPrint.getBTPrintInstance(harness.app);
        AppHarness.waitFor(() -> print.IsConnected() != -2);
        assertEquals(0, print.IsConnected());
        return print;
    }

    private BluetoothSocket socket() throws IOException {
        return printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    private String printed() throws IOException {
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** Test prints wait for the connection off the main thread: what has arrived once it ends. */
    private String printedUntil(String end) throws IOException {
        StringBuilder out = new StringBuilder();
        AppHarness.waitFor(() -> {
            try {
                out.append(printed());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return out.toString().endsWith(end);
        });
        return out.toString();
    }

    @Test
    public void settingsSwitchIsKeptAndLoginMenuOpensTheSettings() {
        Login login = harness.start();
        login.onOptionsItemSelected(new RoboMenuItem(R.id.menu_login_bt));
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(BTSettings.class.getName(), opened.getComponent().getClassName());

        ActivityController<BTSettings> settings = Robolectric.buildActivity(BTSettings.class, opened).setup();
        Switch enable = settings.get().findViewById(R.id.stport_btenable_switch);
        assertFalse(enable.isChecked());
        enable.setChecked(true);
        settings.get().onBackPressed();
        assertTrue(harness.settings().getBoolean("BlueToothPrt", false));
        assertTrue(((Switch) Robolectric.buildActivity(BTSettings.class).setup().get().findViewById(R.id.stport_btenable_switch)).isChecked());
    }

    @Test
    public void testPrintsReachThePrinter() throws Exception {
        connected();
        BTSettings settings = Robolectric.buildActivity(BTSettings.class).setup().get();
        AppHarness.acceptNextPrinterConnection();
        // the screen stays free while the printer is still connecting
        shadowOf(socket()).blockConnect();
        long start = System.currentTimeMillis();
        new Thread(() -> {
            try {
                Thread.sleep(1500);
                shadowOf(socket()).unblockConnect();
            } catch (IOException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }).start();
        settings.findViewById(R.id.stprt_bt_print).performClick();
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertEquals("Bluetooth start ...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("\n".repeat(16), printedUntil("\n".repeat(16)));

        AppHarness.acceptNextPrinterConnection();
        settings.findViewById(R.id.stprt_bt_printqr).performClick();
        String qr = printedUntil("1Q0\n\n");
        assertTrue(qr.startsWith("\n\u001d(k\u0004\u00001A2\u0000"));
        assertTrue(qr.contains("\u001d(k\u0003\u00001Q0"));
    }

    @Test
    public void receiptHasHeaderTableNumberRowsAndSum() throws Exception {
        BTPrint print = connected();
        harness.settings().edit().putString("PrintHeader", "Gasthaus zur Post|Hauptplatz 1").commit();
        DBAdapter db = DBAdapter.getDBAdapterInstance(harness.app);
        db.checkDataBase();
        db.openDataBase();
        LocalDetail local = new LocalDetail(harness.app);
        local.UserID = "U01";
        local.UserName = "Anna";
        local.LocalID = "L1";
        local.LocalPlaceID = "T1";
        local.LocalPlacePersID = "";
        BuchungDetail buchung = new BuchungDetail();
        buchung.MandantID = "001";
        buchung.KassaID = "KA0000001";
        buchung.UseDate = "";
        PrcLstMatDetail beer = new PrcLstMatDetail();
        beer.PrcLstID = "PL1";
        beer.PrcLstGrp = "GETR";
        beer.MaterialID = "M100";
        beer.MaterialName = "Bier 0,5";
        beer.PriceVK = 4.2;
        beer.Qty_OrderTemp = 2;
        db.Journal_Add(buchung, local, beer);

        print.SetBelegHeader("Gaststube / Tisch 1", "ADD_JOURNAL\u00a710\u00a7R-0042\u00a78.40", "");
        print.PrintBeleg(true, local);
        String receipt = printed();
        assertTrue(receipt, receipt.startsWith("Gasthaus zur Post\nHauptplatz 1\n\n*** KOPIE ***\nTisch: Gaststube / Tisch 1\nBeleg: R-0042\nKellner: Anna\n"));
        assertTrue(receipt, receipt.contains(String.format("  2 x %-18s %8.2f\n", "Bier 0,5", 8.4)));
        assertTrue(receipt, receipt.contains(String.format("Summe %26.2f\nBetrag: 8.40\n", 8.4)));
    }

    @Test
    public void withoutPairedPrinterItIsNotConnectedAndNothingBreaks() throws Exception {
        BTPrint.getBTPrintInstance(harness.app).CloseBT();
        DBAdapter db = DBAdapter.getDBAdapterInstance(harness.app);
        db.checkDataBase();
        db.openDataBase();
        BTPrint print = BTPrint.getBTPrintInstance(harness.app);
        AppHarness.waitFor(() -> print.IsConnected() != -2);
        assertEquals(-1, print.IsConnected());
        try {
            print.BTwrite("Test");
            fail("written without a printer");
        } catch (IOException expected) {
            // nothing to write to
        }
        print.PrintBeleg(false, new LocalDetail(harness.app));
        BTSettings settings = Robolectric.buildActivity(BTSettings.class).setup().get();
        settings.findViewById(R.id.stprt_bt_search).performClick();
        BTPrint searched = BTPrint.getBTPrintInstance(harness.app);
        AppHarness.waitFor(() -> searched.IsConnected() != -2);
        assertEquals(-1, searched.IsConnected());
    }
}
