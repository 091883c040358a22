/*
 * Drives the waiter's work through the real activities: a PIN logs in, Local's list leads from
 * room to table, and Table's menu books, sends, pays, closes, splits and cancels. The checks cover
 * the screens, the local journal and the messages the server received. The helpers chain activity
 * controllers: next builds whichever screen the previous one recorded as started, open pauses
 * Local once Table is up, and bon pauses and resumes Table so that it shows what Bon booked.
 * Answers from the server come in asynchronously, so every check that depends on one polls with
 * AppHarness.waitFor. The PIN 5678 logs in Bernd, a waiter; 1234 logs in the user the test names
 * treat as the chef.
 */
package at.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import at.solsavio.add.Info;
import at.solsavio.define.LocalDetail;

/** From the login to the bill: choosing a table, the table overview, split and storno, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    private AppHarness harness;
    /**
     * The Login screen from harness.start(); logIn always starts from it.
     */
    private Login login;

    @Before
    public void start() throws Exception {
        harness = new AppHarness();
        login = harness.start();
    }

    @After
    public void stop() throws Exception {
        harness.close();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible();
    }

    /**
     * next is called without waiting, so the login must start Local right away.
     */
    ActivityController<Local> logIn(String pin) {
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(pin);
        login.onButtonClick(login.findViewById(R.id.bt_login));
        return next(login, Local.class);
    }

    static List<String> rows(ListView list) {
        return cells(list, R.id.tx_list_view_text);
    }

    /** The given cell of every row. */
    static List<String> cells(ListView list, int id) {
        // Lays the list out so that every adapter row exists as a child view; getChildAt(i) then
        // gives the i-th row from the top.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return rows;
    }

    /** Taps the named entry of Local's list. */
    static void choose(Local local, String name) {
        ListView list = local.findViewById(R.id.lv_list);
        List<String> names = rows(list);
        // On failure the message lists the names that were shown.
        assertTrue(name + " in " + names, names.contains(name));
        // The click goes by position in the list as it is shown, so the name is looked up in the
        // rows just read.
        shadowOf(list).performItemClick(names.indexOf(name));
    }

    /** Chooses place after place and waits until the table screen starts. */
    ActivityController<Table> open(ActivityController<Local> controller, String... path) {
        Local local = controller.get();
        // Each name is looked for in the list that the previous choice left on screen.
        for (String name : path) choose(local, name);
        // Table starts only after the server has answered the last choice.
        AppHarness.waitFor(() -> shadowOf(local).peekNextStartedActivity() != null);
        ActivityController<Table> table = next(local, Table.class);
        // Local is paused as it would be under Table; tests that come back to it resume it.
        controller.pause();
        return table;
    }

    static void menu(Activity screen, int id) {
        // The menu item carries only the id, so the screen's handler may rely on nothing else.
        screen.onOptionsItemSelected(new RoboMenuItem(id));
    }

    /** Books items through Bon (PrcLst_Tab): taps on the rows given, then back to the table. */
    static void bon(ActivityController<Table> table, int... items) {
        menu(table.get(), R.id.menu_table_bon);
        ActivityController<PrcLst_Tab> bon = next(table.get(), PrcLst_Tab.class);
        ListView list = bon.get().findViewById(R.id.lv_prclst_tab);
        shadowOf(list).populateItems();
        // Child 3 of a row is the cell that books one unit, so each index given books one unit of
        // that row: 0, 0, 1 books two of row 0 and one of row 1.
        for (int item : items) ((ViewGroup) list.getChildAt(item)).getChildAt(3).performClick();
        // Back returns to the table; Bon is then destroyed, and Table is paused and resumed so
        // that it shows the new rows.
        bon.get().onBackPressed();
        bon.pause().stop().destroy();
        table.pause().resume();
    }

    /** Waits for the next screen the table starts, once the server answered. */
    static <T extends Activity> ActivityController<T> awaitNext(Activity from, Class<T> screen) {
        // peekNextStartedActivity does not take the start, so next still finds it.
        AppHarness.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    /**
     * Each journal row as "quantity name"; the sum row has no quantity, so it reads with a leading
     * space, as in " € 8.40".
     */
    static List<String> journal(Table table) {
        ListView list = table.findViewById(R.id.lv_table);
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tx_table_view_Qty)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tx_table_view_MaterialName)).getText());
        }
        return rows;
    }

    @Test
    public void aWaiterChoosesATableAndSeesItsRows() {
        // Bernd's PIN.
        ActivityController<Local> local = logIn("5678");
        assertEquals(List.of("Gaststube", "Kunden", "Terrasse"), rows(local.get().findViewById(R.id.lv_list)));
        Table table = open(local, "Gaststube", "Tisch 2").get();
        // More than one row means at least one item has arrived besides the sum row.
        AppHarness.waitFor(() -> journal(table).size() > 1);
        assertEquals("Gaststube / Tisch 2", ((TextView) table.findViewById(R.id.tx_table_localname)).getText().toString());
        // Two beers at 4.20 make the sum 8.40.
        assertEquals(List.of("2 Bier 0,5", " € 8.40"), journal(table));

        // the saved table keeps its search name apart from its full name
        LocalDetail saved = new LocalDetail(harness.app);
        // The search name is saved on its own; reading back through a new LocalDetail shows that
        // it is stored and that the full name is left as it was.
        saved.LocalSearch_Name = "GS#T2";
        saved.Save();
        assertEquals("GS#T2", new LocalDetail(harness.app).LocalSearch_Name);
        assertEquals("Gaststube / Tisch 2", new LocalDetail(harness.app).LocalComplete_Name);
    }

    @Test
    public void itemsBookedWithBonAreSentAndComeBackAsSent() {
        ActivityController<Local> local = logIn("1234");
        ActivityController<Table> table = open(local, "Gaststube", "Tisch 1");
        // Two units of the first Bon row and one of the second.
        bon(table, 0, 0, 1);
        assertEquals(List.of("2 Bier 0,5", "1 Wein 1/8", " € 9.50"), journal(table.get()));
        menu(table.get(), R.id.menu_table_send);
        // Table finishes once the send has gone through.
        AppHarness.waitFor(() -> table.get().isFinishing());
        // The message is ADD_JOURNAL, then the § sign, EXIT and the key of table L1/T1.
        assertTrue(harness.server.received().stream().anyMatch(m -> m.startsWith("ADD_JOURNAL\u00a7EXIT*L1|T1||")));

        // The table is closed and Local resumed, as after returning from it.
        table.pause().stop().destroy();
        local.resume();
        // Local is still in the Gaststube, so only the table is chosen.
        Table again = open(local, "Tisch 1").get();
        // Three rows: the two items and the sum.
        AppHarness.waitFor(() -> journal(again).size() == 3);
        assertEquals(List.of("2 Bier 0,5", "1 Wein 1/8", " € 9.50"), journal(again));
        // the beer came at the Happy Hour's price
        assertEquals(List.of("AKTION", "STD", ""), cells(again.findViewById(R.id.lv_table), R.id.tx_table_view_Type));

        // Bon shows how many of each item were already ordered
        menu(again, R.id.menu_table_bon);
        // Opens Bon from the start that the menu call just recorded.
        ListView items = next(again, PrcLst_Tab.class).get().findViewById(R.id.lv_prclst_tab);
        // The quantities already ordered per Bon row; the third item was not ordered, so its cell
        // is empty.
        assertEquals(List.of("2", "1", ""), cells(items, R.id.tx_prclst_material_view_Qty_Allready));
    }

    /** Bernd's Tisch 2 holds 2 beers at 4.20 from the stand-in's data. */
    ActivityController<Table> berndsTable() {
        // Two journal rows: the beers and the sum.
        ActivityController<Table> table = open(logIn("5678"), "Gaststube", "Tisch 2");
        AppHarness.waitFor(() -> journal(table.get()).size() == 2);
        return table;
    }

    static void yes(android.app.Dialog dialog) {
        // The app's dialogs use a layout with a yes_button.
        dialog.findViewById(R.id.yes_button).performClick();
    }

    @Test
    public void closingAsksFirstAndShowsTheBill() {
        ActivityController<Table> table = berndsTable();
        // Closing first asks for confirmation in a dialog.
        menu(table.get(), R.id.menu_table_close);
        yes(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // The bill appears only after the server has answered the close.
        Intent bill = awaitNext(table.get(), Info.class).getIntent();
        assertEquals("Gaststube / Tisch 2 abgeschlossen", bill.getStringExtra("INFO_TITLE"));
        assertEquals("Beleg R-0001\nBetrag € 8.40", bill.getStringExtra("INFO_TEXT"));
        assertTrue(harness.server.received().stream().anyMatch(m -> m.startsWith("ADD_JOURNAL\u00a7CLOSE*L1|T2||")));

        // the info screen speaks the bill
        Robolectric.buildActivity(Info.class, bill).setup();
        // The TextToSpeech instance that Info created; the shadow does not call its init listener
        // itself, so the test does.
        android.speech.tts.TextToSpeech speech = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        // The spoken text says "Euro" where the shown text has the € sign.
        assertEquals("Beleg R-0001, Betrag 8.40 Euro", shadowOf(speech).getLastSpokenText());
    }

    @Test
    public void closingPrintsTheReceiptAndACopyOnTheBluetoothPrinter() throws Exception {
        // Without BLUETOOTH_CONNECT the app's calls to the adapter and its devices can be refused
        // on newer Android versions.
        shadowOf(harness.app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothDevice printer = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        android.bluetooth.BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) harness.app
                .getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The printer becomes the only paired device the adapter reports.
        shadowOf(adapter).setBondedDevices(java.util.Set.of(printer));
        // This setting switches printing over Bluetooth on.
        harness.settings().edit().putBoolean("BlueToothPrt", true).commit();
        // Drops any connection the shared BTPrint instance holds, so the print below has to
        // connect again.
        at.solsavio.connect.BTPrint.getBTPrintInstance(harness.app).CloseBT();
        AppHarness.acceptNextPrinterConnection();
        // the printer is still connecting when the table is closed
        android.bluetooth.BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(socket).blockConnect();
        // Kept so that the finally block can close the connection even when an assertion fails.
        at.solsavio.connect.BTPrint print = at.solsavio.connect.BTPrint.getBTPrintInstance(harness.app);
        try {
            ActivityController<Table> table = berndsTable();
            menu(table.get(), R.id.menu_table_close);
            // The connect is released only after 1500 ms, yet the confirmation must return within
            // 1000 ms, so closing the table does not wait for the printer.
            long start = System.currentTimeMillis();
            new Thread(() -> {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // A lambda's run cannot throw the checked exception, so it is wrapped.
                    throw new AssertionError(e);
                }
                shadowOf(socket).unblockConnect();
            }).start();
            yes(org.robolectric.shadows.ShadowDialog.getLatestDialog());
            assertTrue(System.currentTimeMillis() - start < 1000);
            // Each poll lets the main looper run 100 ms of posted and delayed work, which is
            // needed for the Info start to be recorded.
            AppHarness.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return shadowOf(table.get()).peekNextStartedActivity() != null;
            });
            // With Bluetooth printing on, the close is sent as CLOSE_NP, unlike the CLOSE in
            // closingAsksFirstAndShowsTheBill.
            assertTrue(harness.server.received().stream().anyMatch(m -> m.startsWith("ADD_JOURNAL\u00a7CLOSE_NP*L1|T2||")));
            // the receipt went out, and the table asks for a copy
            android.app.Dialog copy = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals("Zweiten Beleg drucken?", ((TextView) copy.findViewById(R.id.textview)).getText().toString());
            yes(copy);
            // The sink holds every byte the app wrote, receipt and copy together.
            java.io.InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
                    java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
            // A single read takes what is buffered; every print has finished by now, since the
            // copy was confirmed before.
            byte[] bytes = new byte[sink.available()];
            sink.read(bytes);
            // ISO-8859-1 maps each byte to one character, so the receipt text is decoded byte for
            // byte.
            String printed = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
            assertTrue(printed, printed.contains("Beleg: R-0001\nKellner: Bernd\n"));
            assertTrue(printed, printed.contains("*** KOPIE ***\nTisch: Gaststube / Tisch 2\nBeleg: R-0001\nKellner: Bernd\n2. Druck\n"));
            // split with limit -1 keeps empty trailing parts, so parts minus one counts the
            // occurrences: once on the receipt and once on the copy.
            assertEquals(2, printed.split("Bier 0,5", -1).length - 1);
        } finally {
            print.CloseBT();
        }
    }

    @Test
    public void payingTakesPaymentTypeAndTipThenBills() {
        ActivityController<Table> table = berndsTable();
        // The payment-type menu starts a choice list of type KASSAPAY.
        menu(table.get(), R.id.menu_table_za);
        Intent za = shadowOf(table.get()).getNextStartedActivity();
        assertEquals("KASSAPAY", za.getStringExtra("CI_TYP"));
        // Hands the screen the result a choice would give: id KARTE, shown as Bankomat.
        shadowOf(table.get()).receiveResult(za, Activity.RESULT_OK, new Intent().putExtra("C_ID", "KARTE").putExtra("C_Text", "Bankomat"));
        // After the payment type the tip screen follows.
        Intent tip = shadowOf(table.get()).getNextStartedActivity();
        assertEquals(at.solsavio.add.TIP_Input.class.getName(), tip.getComponent().getClassName());
        // back on the tip screen bills nothing
        shadowOf(table.get()).receiveResult(tip, Activity.RESULT_CANCELED, null);
        // A cancelled tip shows no waiting dialog, so nothing goes to the server.
        assertEquals(null, table.get().mDialogLoading);
        // The tip comes back as a double.
        shadowOf(table.get()).receiveResult(tip, Activity.RESULT_OK, new Intent().putExtra("TIP", 1.6));

        assertEquals("Bankomat", ((TextView) table.get().findViewById(R.id.tx_table_za)).getText().toString());
        List<String> shown = journal(table.get());
        // 8.40 plus the tip of 1.60 gives 10.00.
        assertEquals(" € 10.00", shown.get(shown.size() - 1));
        // The tip is booked as a journal row with the material id TIP_CREDIT.
        assertEquals("1.6", at.solsavio.db.DBAdapter.getDBAdapterInstance(login).selectFieldFromDB(
                "SELECT PriceBrutto FROM x_Journal WHERE MaterialID='TIP_CREDIT'"));
        Intent bill = awaitNext(table.get(), Info.class).getIntent();
        assertEquals("Beleg R-0001\nBetrag € 10.00", bill.getStringExtra("INFO_TEXT"));
        // The bill message carries the payment id KARTE.
        assertTrue(harness.server.received().stream().anyMatch(m -> m.startsWith("ADD_JOURNAL\u00a7RECH*L1|T2||") && m.contains("|KARTE*")));
    }

    @Test
    public void bookingTypeIsShownAndBooksAtItsPrice() {
        ActivityController<Table> table = open(logIn("1234"), "Gaststube", "Tisch 1");
        menu(table.get(), R.id.menu_table_ba);
        Intent ba = shadowOf(table.get()).getNextStartedActivity();
        // The booking type is a price list: its id INT, type INTERN and the name Personal that the
        // screen shows.
        shadowOf(table.get()).receiveResult(ba, Activity.RESULT_OK, new Intent().putExtra("BA_MandantID", "001")
                .putExtra("BA_PrcLstID", "INT").putExtra("BA_PrcLstTyp", "INTERN").putExtra("BA_PrcLstName", "Personal"));
        assertEquals("Personal", ((TextView) table.get().findViewById(R.id.tx_table_ba)).getText().toString());
        bon(table, 0);
        // In that price list the beer costs 0.00.
        assertEquals(List.of("1 Bier 0,5", " € 0.00"), journal(table.get()));
    }

    @Test
    public void aSplitTableOffersItsPartsAndAnotherWaitersPartShowsWhoseItIs() {
        ActivityController<Local> local = logIn("5678");
        // the only table of the terrace is chosen at once, and it is split into parts
        choose(local.get(), "Terrasse");
        ListView list = local.get().findViewById(R.id.lv_list);
        AppHarness.waitFor(() -> rows(list).contains("T10-1"));
        assertEquals(List.of("T10-1", "T10-2"), rows(list));
        choose(local.get(), "T10-1");
        Intent info = awaitNext(local.get(), Info.class).getIntent();
        assertEquals("Terrasse / Tisch 10 / T10-1", info.getStringExtra("INFO_TITLE"));
        // Bernd chose Anna's part, so he gets an Info screen instead of the table.
        assertEquals("Dieser Tisch gehört Anna.", info.getStringExtra("INFO_TEXT"));
    }

    @Test
    public void aChefSeesAnotherWaitersTableButCannotCloseIt() {
        ActivityController<Table> table = open(logIn("1234"), "Gaststube", "Tisch 2");
        // Two rows: Bernd's beers and the sum.
        AppHarness.waitFor(() -> journal(table.get()).size() == 2);
        menu(table.get(), R.id.menu_table_close);
        yes(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        Intent refused = awaitNext(table.get(), Info.class).getIntent();
        // The chef may see Bernd's table, but closing it is refused with the owner's name.
        assertEquals("Dieser Tisch gehört Bernd und kann nicht abgeschlossen werden.", refused.getStringExtra("INFO_TEXT"));
    }

    @Test
    public void customersAreListedAndSearched() {
        ActivityController<Local> local = logIn("1234");
        choose(local.get(), "Kunden");
        ListView list = local.get().findViewById(R.id.lv_list);
        AppHarness.waitFor(() -> rows(list).contains("SUCHEN"));
        // The customers from the server, followed by the SUCHEN entry, which opens the search.
        assertEquals(List.of("Huber Maria", "Gruber Franz", "Hofer Anna", "SUCHEN"), rows(list));
        choose(local.get(), "SUCHEN");
        // SUCHEN shows a dialog fragment tagged fragment_customer; the test waits for it and calls
        // onFinishDialog directly instead of typing.
        AppHarness.waitFor(() -> local.get().getFragmentManager().findFragmentByTag("fragment_customer") != null);
        // The lower-case "hof" still finds "Hofer Anna" and no one else.
        local.get().onFinishDialog("hof", null);
        AppHarness.waitFor(() -> rows(list).size() == 2);
        assertEquals(List.of("Hofer Anna", "SUCHEN"), rows(list));
        // a search that finds no one lists no customer
        choose(local.get(), "SUCHEN");
        AppHarness.waitFor(() -> local.get().getFragmentManager().findFragmentByTag("fragment_customer") != null);
        local.get().onFinishDialog("xyz", null);
        // Only the SUCHEN entry is left.
        AppHarness.waitFor(() -> rows(list).size() == 1);
        assertEquals(List.of("SUCHEN"), rows(list));
    }

    @Test
    public void tablesWithRowsAreColouredFull() {
        ActivityController<Local> local = logIn("1234");
        choose(local.get(), "Gaststube");
        // FullTables is set once the server has answered which tables hold rows.
        AppHarness.waitFor(() -> local.get().FullTables != null);
        ListView list = local.get().findViewById(R.id.lv_list);
        // Called only to lay the rows out before the colours are read; its result is not needed.
        rows(list);
        int full = local.get().getResources().getColor(R.color.table_full);
        int place = local.get().getResources().getColor(R.color.table_pers);
        List<Integer> colours = new ArrayList<>();
        for (LocalDetail t : local.get().mListLocal) colours.add(t.LocalBGColor);
        // Tisch 2 holds Bernd's beers, so only it gets the full colour.
        assertEquals(List.of(place, full, place), colours);

        // polled again every 20 seconds
        long asked = harness.server.received().stream().filter(m -> m.startsWith("SHOW_FULL_TABLES")).count();
        // Moves the looper's clock on by 20 seconds, which runs the delayed poll.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        // Compared with the count from before, so an answer that came earlier cannot pass the
        // check.
        AppHarness.waitFor(() -> harness.server.received().stream().filter(m -> m.startsWith("SHOW_FULL_TABLES")).count() > asked);
    }

    @Test
    public void theBookingTypeFieldSwitchesTheTorch() {
        // The camera feature and camera info for id 0 let the app find and open a camera.
        shadowOf(harness.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        ActivityController<Table> table = open(logIn("1234"), "Gaststube", "Tisch 1");
        // Each tap on the booking-type field toggles the torch.
        table.get().findViewById(R.id.tx_table_ba).performClick();
        // the shadow keeps each camera's parameters by its id
        int id = org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId();
        assertEquals(android.hardware.Camera.Parameters.FLASH_MODE_TORCH, android.hardware.Camera.open(id).getParameters().getFlashMode());
        table.get().findViewById(R.id.tx_table_ba).performClick();
        assertEquals(android.hardware.Camera.Parameters.FLASH_MODE_OFF, android.hardware.Camera.open(id).getParameters().getFlashMode());
    }

    /** Moves the first row's units to the split side, one tap each, and confirms. */
    static ActivityController<Splitten> splitFirstRow(Table table, int type, int taps) {
        // TYPE is 0 for a split and 1 for a storno, as the two tests that use this helper show.
        ActivityController<Splitten> split = awaitNext(table, Splitten.class);
        assertEquals(type, split.getIntent().getIntExtra("TYPE", -1));
        ListView rows = split.get().findViewById(R.id.lv_splitten);
        shadowOf(rows).populateItems();
        // Each tap moves one unit of the first row to the split side.
        for (int i = 0; i < taps; i++) rows.getChildAt(0).findViewById(R.id.tx_splitten_view_to_Qty).performClick();
        split.get().findViewById(R.id.bt_splitten_ok).performClick();
        // The OK is confirmed in a dialog.
        yes(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        return split;
    }

    @Test
    public void splitMovesTheChosenItemsToAnotherTable() {
        ActivityController<Table> table = berndsTable();
        menu(table.get(), R.id.menu_table_split);
        // One of the two beers is moved.
        ActivityController<Splitten> split = splitFirstRow(table.get(), 0, 1);

        // The split asks for its target table by starting Local with SPLIT_TABLE set.
        Intent target = shadowOf(split.get()).getNextStartedActivity();
        assertEquals("1", target.getStringExtra("SPLIT_TABLE"));
        ActivityController<Local> local = Robolectric.buildActivity(Local.class, target).setup();
        choose(local.get(), "Gaststube");
        choose(local.get(), "Tisch 1");
        // Once the target table is chosen, Local finishes with a result.
        AppHarness.waitFor(() -> local.get().isFinishing());
        // Local's result intent is handed back to the split screen as if Local had returned.
        shadowOf(split.get()).receiveResult(target, Activity.RESULT_OK, shadowOf(local.get()).getResultIntent());
        AppHarness.waitFor(() -> split.get().isFinishing());
        AppHarness.waitFor(() -> journal(table.get()).get(0).equals("1 Bier 0,5"));
        // The SPLIT message names the source table and then the target table.
        assertTrue(harness.server.received().stream().anyMatch(m -> m.startsWith("SPLIT_JOURNAL\u00a7SPLIT*L1|T2||*L1|T1||*")));

        // the moved beer now stands on Tisch 1, still Bernd's
        table.pause().stop().destroy();
        // Local comes back in the room last used
        Table other = open(logIn("5678"), "Tisch 1").get();
        // The moved beer and the sum.
        AppHarness.waitFor(() -> journal(other).size() == 2);
        assertEquals("1 Bier 0,5", journal(other).get(0));
    }

    @Test
    public void stornoCancelsSentItemsOnlyForAChef() {
        ActivityController<Local> local = logIn("1234");
        ActivityController<Table> table = open(local, "Gaststube", "Tisch 1");
        // Two units of the wine row.
        bon(table, 1, 1);
        menu(table.get(), R.id.menu_table_send);
        AppHarness.waitFor(() -> table.get().isFinishing());
        table.pause().stop().destroy();
        local.resume();
        ActivityController<Table> again = open(local, "Tisch 1");
        // The wines and the sum.
        AppHarness.waitFor(() -> journal(again.get()).size() == 2);

        menu(again.get(), R.id.menu_table_storno);
        // One tap cancels one of the two wines.
        ActivityController<Splitten> storno = splitFirstRow(again.get(), 1, 1);
        AppHarness.waitFor(() -> storno.get().isFinishing());
        AppHarness.waitFor(() -> journal(again.get()).get(0).equals("1 Wein 1/8"));
        // The STORNO message has an empty field where a split names its target table.
        assertTrue(harness.server.received().stream().anyMatch(m -> m.startsWith("SPLIT_JOURNAL\u00a7STORNO*L1|T1||**")));

    }

    @Test
    public void stornoIsRefusedToAWaiter() {
        ActivityController<Table> bernd = berndsTable();
        // Bernd is a waiter, so storno opens an Info screen instead of the split screen.
        menu(bernd.get(), R.id.menu_table_storno);
        Intent refused = awaitNext(bernd.get(), Info.class).getIntent();
        assertEquals(login.getString(R.string.info_table_nostorno_text), refused.getStringExtra("INFO_TEXT"));
    }

    static void tapRow(Table table, int row, int cell) {
        ListView list = table.findViewById(R.id.lv_table);
        shadowOf(list).populateItems();
        // Clicks one cell of the given row, after the rows are laid out.
        list.getChildAt(row).findViewById(cell).performClick();
    }

    @Test
    public void rowActionsChangeNewRowsAndBookSentOnesAgain() {
        ActivityController<Table> table = berndsTable();
        // a sent row is neither reduced nor cancelled by a tap on its quantity
        tapRow(table.get(), 0, R.id.tx_table_view_Qty);
        assertEquals(List.of("2 Bier 0,5", " € 8.40"), journal(table.get()));
        // a tap on its sum books one more as a new row
        tapRow(table.get(), 0, R.id.tx_table_view_Sum);
        // A tap on the sum books one more beer as a new row; while new rows exist only they are
        // listed, and the sum is 8.40 + 4.20 = 12.60.
        assertEquals(List.of("1 Bier 0,5", " € 12.60"), journal(table.get()));
        // holding a new row opens its extras once, however the finger moves
        android.view.View row = ((ListView) table.get().findViewById(R.id.lv_table)).getChildAt(0);
        // The row's touch listener is taken from the shadow and fed events directly.
        android.view.View.OnTouchListener hold = shadowOf(row).getOnTouchListener();
        long t = android.os.SystemClock.uptimeMillis();
        // All events carry the same time t, so the hold is timed by the 500 ms sleep, not by the
        // events; the moves are 2 px each.
        hold.onTouch(row, android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 5, 0));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        hold.onTouch(row, android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 12, 5, 0));
        hold.onTouch(row, android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 14, 5, 0));
        hold.onTouch(row, android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 14, 5, 0));
        assertEquals(PrcLst_Tab.class.getName(), shadowOf(table.get()).getNextStartedActivity().getComponent().getClassName());
        // A second start would mean the extras opened twice; the queue is empty after the first.
        assertEquals(null, shadowOf(table.get()).getNextStartedActivity());
        tapRow(table.get(), 0, R.id.tx_table_view_Sum);
        // Two new beers: 8.40 + 8.40 = 16.80.
        assertEquals(List.of("2 Bier 0,5", " € 16.80"), journal(table.get()));
        tapRow(table.get(), 0, R.id.tx_table_view_Qty);
        // A tap on a new row's quantity takes one unit off: back to 12.60.
        assertEquals(List.of("1 Bier 0,5", " € 12.60"), journal(table.get()));
        // PayTyp.PayBrutto is static and follows the shown total.
        assertEquals(12.6, at.solsavio.define.PayTyp.PayBrutto, 0.001);
        // with the new rows gone, the sent ones show again
        tapRow(table.get(), 0, R.id.tx_table_view_Qty);
        // Taking off the last new unit removes the row, and the list shows the sent rows at 8.40
        // again.
        assertEquals(List.of("2 Bier 0,5", " € 8.40"), journal(table.get()));
        // unsent rows keep the table open
        tapRow(table.get(), 0, R.id.tx_table_view_Sum);
        table.get().onBackPressed();
        // Back is ignored while unsent rows exist.
        assertTrue(!table.get().isFinishing());
    }

    @Test
    public void threeFailedSendsCloseTheWaitingDialog() {
        ActivityController<Table> table = berndsTable();
        // the connection is gone: only the reports below reach the table
        harness.service.onDestroy();
        harness.service = null;
        menu(table.get(), R.id.menu_table_print);
        // Printing shows a waiting dialog until the send is reported.
        assertTrue(table.get().mDialogLoading.isShowing());
        Intent nok = new Intent("at.solsavio.clientservice.action.ACTION_SENDED").putExtra("SERVER", "NOK");
        harness.app.sendBroadcast(nok);
        harness.app.sendBroadcast(new Intent("at.solsavio.clientservice.action.ACTION_SENDED").putExtra("SERVER", "OK"));
        harness.app.sendBroadcast(nok);
        harness.app.sendBroadcast(nok);
        shadowOf(Looper.getMainLooper()).idle();
        // NOK, OK, NOK, NOK leaves mTimeOut at 2, so the OK did not leave the first NOK counted.
        assertEquals(2, table.get().mTimeOut);
        assertTrue(table.get().mDialogLoading.isShowing());
        harness.app.sendBroadcast(nok);
        // A third NOK in a row closes the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!table.get().mDialogLoading.isShowing());
    }

    @Test
    public void withoutAnswerTheTablePingsThenGivesUpWaiting() {
        ActivityController<Table> table = berndsTable();
        harness.service.onDestroy();
        harness.service = null;
        List<String> sent = new ArrayList<>();
        // Collects every message the app broadcasts for sending.
        harness.app.registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(android.content.Context context, Intent intent) {
                sent.add(intent.getStringExtra("SEND"));
            }
        }, new android.content.IntentFilter("at.solsavio.clientservice.action.ACTION_SEND"));
        menu(table.get(), R.id.menu_table_print);
        // After 30 seconds without an answer the table has sent a PING.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(sent.toString(), sent.contains("\u00a7\u00a7PING\u00a7PING***"));
        assertTrue(table.get().mDialogLoading.isShowing());
        // the waiting notice vibrates and can be swiped away
        android.app.Notification notice = shadowOf((android.app.NotificationManager) harness.app
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(0);
        // Masking shows that the vibrate default is set and the ongoing flag is not, so the notice
        // can be swiped away.
        assertEquals(android.app.Notification.DEFAULT_VIBRATE, notice.defaults & android.app.Notification.DEFAULT_VIBRATE);
        assertEquals(0, notice.flags & android.app.Notification.FLAG_ONGOING_EVENT);
        // After another 30 seconds the table sends KEEPALIVE and stops waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(sent.toString(), sent.contains("KEEPALIVE\u00a7"));
        assertTrue(!table.get().mDialogLoading.isShowing());
        // a closed table pings no more
        table.pause().stop().destroy();
        sent.clear();
        // A full minute after the table is destroyed, nothing more is sent.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        assertEquals(List.of(), sent);
    }

    @Test
    public void backLeadsUpFromSeatToTableToRoom() {
        ActivityController<Local> local = logIn("1234");
        choose(local.get(), "Gaststube");
        choose(local.get(), "Tisch 3");
        // Tisch 3 lists its seats instead of opening.
        assertEquals(List.of("Platz 1", "Platz 2"), rows(local.get().findViewById(R.id.lv_list)));
        // Back from the seats shows the room's tables.
        local.get().onBackPressed();
        assertEquals(List.of("Tisch 1", "Tisch 2", "Tisch 3"), rows(local.get().findViewById(R.id.lv_list)));
        // A tap on the list's name goes straight up to the rooms.
        local.get().findViewById(R.id.tx_list_name).performClick();
        assertEquals(List.of("Gaststube", "Kunden", "Terrasse"), rows(local.get().findViewById(R.id.lv_list)));

        // the terrace's only table is chosen at once, and back shows it instead of choosing it again
        choose(local.get(), "Terrasse");
        AppHarness.waitFor(() -> rows(local.get().findViewById(R.id.lv_list)).contains("T10-1"));
        // Back from the table's parts shows the table itself instead of choosing it again.
        local.get().onBackPressed();
        assertEquals(List.of("Tisch 10"), rows(local.get().findViewById(R.id.lv_list)));
        local.get().onBackPressed();
        assertEquals(List.of("Gaststube", "Kunden", "Terrasse"), rows(local.get().findViewById(R.id.lv_list)));
        // Back on the rooms leaves the rooms shown.
        local.get().onBackPressed();
        assertEquals(List.of("Gaststube", "Kunden", "Terrasse"), rows(local.get().findViewById(R.id.lv_list)));
    }
}
