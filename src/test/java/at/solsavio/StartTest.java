/*
 * Tests the start of the app: a wrong and a right PIN, the master-data load into the local tables
 * and settings, and server notices that open the Info screen. Each test builds a fresh AppHarness
 * in startServer and closes it in stopServer, so server, database and settings begin anew for
 * every test. Every test first calls harness.start(), which returns the Login activity with the
 * master data already loaded, as masterDataLoadFillsEveryTable asserts straight after it. Answers
 * that come over the connection arrive later, so those checks poll with AppHarness.waitFor.
 */
package at.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import at.solsavio.add.Info;
import at.solsavio.db.DBAdapter;
import at.solsavio.define.LocalDetail;

/** The start: connect, load the master data, log in, the server's notices. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Set anew before each test and closed after it; the tests reach the server and the settings
     * only through it.
     */
    private AppHarness harness;

    @Before
    public void startServer() throws Exception {
        harness = new AppHarness();
    }

    @After
    public void stopServer() throws Exception {
        // Runs after every test, whether it passed or failed.
        harness.close();
    }

    @Test
    public void wrongPinIsRefusedAndRightPinLogsIn() {
        Login login = harness.start();
        EditText password = login.findViewById(R.id.ed_login_password);

        // No user has the PIN 9999, so the login is refused in three visible ways: a toast, an 800
        // ms vibration and an empty UserID in a freshly read LocalDetail.
        password.setText("9999");
        login.onButtonClick(login.findViewById(R.id.bt_login));
        assertEquals(login.getString(R.string.tx_login_wrong), ShadowToast.getTextOfLatestToast());
        Vibrator vibrator = (Vibrator) login.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(800, shadowOf(vibrator).getMilliseconds());
        assertEquals("", new LocalDetail(login).UserID);

        // the keyboard's done key logs in like the button (Login$2)
        password.setText("5678");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 5678 is Bernd's PIN and gives the user id U02.
        LocalDetail local = new LocalDetail(login);
        assertEquals("U02", local.UserID);
        assertEquals("Bernd", local.UserName);

        // The PIN field also takes letters: "anna" logs in as U01, replacing the U02 saved a
        // moment before.
        password.setText("anna");
        login.onButtonClick(login.findViewById(R.id.bt_login));
        assertEquals("U01", new LocalDetail(login).UserID);
    }

    @Test
    public void masterDataLoadFillsEveryTable() {
        Login login = harness.start();
        DBAdapter db = DBAdapter.getDBAdapterInstance(login);
        // Each pair is a table name and its expected row count as text, because the counts are
        // compared with what selectFieldFromDB returns.
        String[][] expected = {{"s_Users", "2"}, {"x_Local", "3"}, {"x_LocalPlace", "4"}, {"x_LocalPlacePers", "2"},
                {"x_PriceList", "4"}, {"x_PriceList_Grp", "4"}, {"x_PriceList_Material", "11"}, {"s_CI_KassaPay", "3"},
                {"s_CI_Journal", "2"}, {"s_CI_MatGrp1", "2"}, {"s_CI_Option", "2"}, {"s_SZ_ADD", "2"},
                {"s_SZ_PRTMSG", "2"}, {"s_SZ_SUPPLEMENT", "10"}};
        for (String[] table : expected) {
            // The first argument is the failure message, so a wrong count names its table.
            assertEquals(table[0], table[1], db.selectFieldFromDB("SELECT COUNT(*) FROM " + table[0]));
        }
        // Checks the content of one row as well as the counts.
        assertEquals("Schnitzel", db.selectFieldFromDB("SELECT MaterialName FROM x_PriceList_Material WHERE PrcLstID='PL1' AND PrcLstGrp='SPEI' AND Seq=1"));
        // The print header is kept in the settings as one string whose lines are joined with "|".
        assertEquals("Gasthaus zur Post|Hauptplatz 1|Tel. 01 234 56", harness.settings().getString("PrintHeader", ""));
        assertEquals(login.getString(R.string.tx_dataload_done), ShadowToast.getTextOfLatestToast());
        // The progress bar stands at 10 once the load has finished.
        assertEquals(10, ((android.widget.ProgressBar) login.findViewById(R.id.pb_login)).getProgress());
    }

    @Test
    public void serverNoticesShowTheInfoScreen() {
        Login login = harness.start();
        // A notice is a string of fields separated by the § sign; the test checks only the screen
        // it opens and the text in its last field.
        harness.server.notice("INFO\u00a7SHOW_INFO\u00a7Kassa\u00a7Bitte Tagesabschluss machen");
        // The notice comes in on the connection, not on the test's thread, so the test polls; peek
        // leaves the start in the queue for getNextStartedActivity to take.
        AppHarness.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent info = shadowOf(login).getNextStartedActivity();
        assertEquals(Info.class.getName(), info.getComponent().getClassName());
        assertEquals("Bitte Tagesabschluss machen", info.getStringExtra("INFO_TEXT"));

        // a message the server does not know comes back as ERROR, shown the same way
        android.content.Intent send = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
        send.putExtra("SEND", "UNBEKANNT\u00a7");
        login.getApplicationContext().sendBroadcast(send);
        AppHarness.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent error = shadowOf(login).getNextStartedActivity();
        assertEquals("Fehler", error.getStringExtra("INFO_TITLE"));

        // Builds the Info screen from the error intent to check what it shows and how it closes.
        Info screen = org.robolectric.Robolectric.buildActivity(Info.class, error).setup().get();
        assertEquals("Unbekannte Nachricht: UNBEKANNT", ((TextView) screen.findViewById(R.id.tx_info_text)).getText().toString());
        // The OK button finishes the screen with RESULT_OK.
        screen.findViewById(R.id.bt_info_okay).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // a notice of one word: LOADDATA loads the master data again
        harness.settings().edit().remove("PrintHeader").commit();
        harness.server.notice("LOADDATA");
        AppHarness.waitFor(() -> harness.settings().contains("PrintHeader"));
    }
}
