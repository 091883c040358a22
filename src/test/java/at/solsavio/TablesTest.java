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

/** From the login to the bill: choosing a table, the table overview, split and storno, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    private AppHarness harness;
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

    Local logIn(String pin) {
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(pin);
        login.onButtonClick(login.findViewById(R.id.bt_login));
        return next(login, Local.class).get();
    }

    static List<String> rows(ListView list) {
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tx_list_view_text)).getText().toString());
        }
        return rows;
    }

    /** Taps the named entry of Local's list. */
    static void choose(Local local, String name) {
        ListView list = local.findViewById(R.id.lv_list);
        List<String> names = rows(list);
        assertTrue(name + " in " + names, names.contains(name));
        shadowOf(list).performItemClick(names.indexOf(name));
    }

    /** Chooses place after place and waits until the table screen starts. */
    Table open(Local local, String... path) {
        for (String name : path) choose(local, name);
        AppHarness.waitFor(() -> shadowOf(local).peekNextStartedActivity() != null);
        return next(local, Table.class).get();
    }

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
        Local local = logIn("5678");
        assertEquals(List.of("Gaststube", "Kunden", "Terrasse"), rows(local.findViewById(R.id.lv_list)));
        Table table = open(local, "Gaststube", "Tisch 2");
        AppHarness.waitFor(() -> journal(table).size() > 1);
        assertEquals("Gaststube / Tisch 2", ((TextView) table.findViewById(R.id.tx_table_localname)).getText().toString());
        assertEquals(List.of("2 Bier 0,5", " € 8.40"), journal(table));
    }
}
