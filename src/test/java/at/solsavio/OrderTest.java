package at.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import at.solsavio.db.DBAdapter;
import at.solsavio.define.LocalDetail;

/** Ordering from the price lists (PrcLst_Tab, its fragment and adapter) and the add-on list. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private AppHarness harness;
    private DBAdapter db;

    @Before
    public void logInAtTable() throws Exception {
        harness = new AppHarness();
        Login login = harness.start();
        ((EditText) login.findViewById(R.id.ed_login_password)).setText("1234");
        login.onButtonClick(login.findViewById(R.id.bt_login));
        LocalDetail local = new LocalDetail(login);
        local.LocalID = "L1";
        local.LocalPlaceID = "T1";
        local.Local_Name = "Gaststube";
        local.LocalPlace_Name = "Tisch 1";
        local.Save();
        db = DBAdapter.getDBAdapterInstance(login);
    }

    @After
    public void stop() throws Exception {
        harness.close();
    }

    static ActivityController<PrcLst_Tab> openBon() {
        Intent bon = new Intent();
        bon.putExtra("BA_MandantID", "");
        bon.putExtra("BA_PrcLstID", "");
        bon.putExtra("BA_PrcLstTyp", "");
        bon.putExtra("AddPrcLstID", "");
        bon.putExtra("AddPrcLstID_CloseDat", "");
        bon.putExtra("AddPrcLstID_CourseMenu", 0);
        bon.putExtra("START", "");
        return Robolectric.buildActivity(PrcLst_Tab.class, bon).setup().visible();
    }

    static ListView items(android.app.Activity tab) {
        ListView list = tab.findViewById(R.id.lv_prclst_tab);
        shadowOf(list).populateItems();
        return list;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(3)).getText().toString());
        }
        return names;
    }

    List<String> journal() {
        List<String> rows = new ArrayList<>();
        Cursor c = db.selectRecordsFromDB("SELECT Qty, MaterialName, PriceBrutto FROM x_Journal ORDER BY CrtDat", null);
        while (c.moveToNext()) rows.add((int) c.getDouble(0) + " " + c.getString(1) + " " + c.getDouble(2));
        c.close();
        return rows;
    }

    static View cell(ListView list, int row, int column) {
        return ((ViewGroup) list.getChildAt(row)).getChildAt(column);
    }

    static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    void addMaterial(String prcLst, String group, int seq, String name) {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("MandantID", "001");
        row.put("PrcLstID", prcLst);
        row.put("PrcLstGrp", group);
        row.put("Seq", seq);
        row.put("Pos", seq);
        row.put("MaterialID", "S" + seq);
        row.put("MaterialName", name);
        row.put("PriceVK", 3.0);
        row.put("AddPrcLst", "");
        row.put("PrcLstAddMat", "");
        row.put("PrcLstGrpAddMat", "");
        row.put("MatGrp1", group);
        db.insertRecordsInDB("x_PriceList_Material", null, row);
    }

    /** Column 3 is the name (a tap adds one), column 1 the quantity (a tap takes one off). */
    @Test
    public void tapsBookItemsAtTheActionPriceAndTheTypedQuantity() {
        PrcLst_Tab tab = openBon().get();
        assertEquals(2, ((Spinner) tab.findViewById(R.id.sp_prclst_tab_name)).getCount());
        ListView list = items(tab);
        assertEquals(List.of("Bier 0,5", "Wein 1/8", "Mineral"), names(list));
        cell(list, 0, 3).performClick();
        cell(list, 0, 3).performClick();
        cell(list, 0, 1).performClick();
        assertEquals("1", ((TextView) cell(items(tab), 0, 1)).getText().toString());
        ((EditText) tab.findViewById(R.id.ed_prclst_tab_qty)).setText("3");
        cell(list, 1, 4).performClick();
        assertEquals("", ((EditText) tab.findViewById(R.id.ed_prclst_tab_qty)).getText().toString());
        tab.mfragment.UpdateJournal();
        // Happy Hour's 3.00 replaces the list's 4.20 for beer
        assertEquals(List.of("1 Bier 0,5 3.0", "3 Wein 1/8 10.5"), journal());
        // a typed quantity above the shown one takes off no more than is there
        ((EditText) tab.findViewById(R.id.ed_prclst_tab_qty)).setText("5");
        cell(items(tab), 1, 1).performClick();
        assertEquals("", ((TextView) cell(items(tab), 1, 1)).getText().toString());
        cell(items(tab), 1, 3).performClick();
        assertEquals("1", ((TextView) cell(items(tab), 1, 1)).getText().toString());
    }

    @Test
    public void pagesAndTabsFollowButtonsAndSwipes() {
        for (int seq = 4; seq <= 13; seq++) addMaterial("PL1", "GETR", seq, "Saft " + seq);
        PrcLst_Tab tab = openBon().get();
        int perPage = tab.PageSize - 1;
        assertEquals(perPage, items(tab).getChildCount());
        tab.findViewById(R.id.tx_prclst_tab_next).performClick();
        assertEquals(1, tab.mfragment.ActPage);
        assertEquals("Saft " + (perPage + 1), names(items(tab)).get(0));
        // 13 rows: the last page holds row 13
        assertEquals(12 / perPage, tab.mfragment.MaxPage);
        while (tab.mfragment.ActPage < tab.mfragment.MaxPage) tab.findViewById(R.id.tx_prclst_tab_next).performClick();
        assertTrue(names(items(tab)).contains("Saft 13"));
        while (tab.mfragment.ActPage > 0) tab.findViewById(R.id.tx_prclst_tab_prev).performClick();
        assertEquals("Bier 0,5", names(items(tab)).get(0));
        // a swipe up on a row turns the page, one sideways changes the group
        swipe(cell(items(tab), 0, 3), 0, -100);
        assertEquals(1, tab.mfragment.ActPage);
        swipe(cell(items(tab), 0, 3), -100, 0);
        assertEquals("SPEI", tab.mPrcLstGrp.PrcLstGrp);
        assertEquals(0, tab.mfragment.ActPage);
        assertEquals("Schnitzel", names(items(tab)).get(0));
        swipe(cell(items(tab), 0, 3), 100, 0);
        assertEquals("GETR", tab.mPrcLstGrp.PrcLstGrp);
    }

    private void answer(PrcLst_Tab tab, String tag, String text) {
        at.solsavio.add.EditBox box = (at.solsavio.add.EditBox) tab.getFragmentManager().findFragmentByTag(tag);
        EditText field = box.getDialog().findViewById(R.id.EditBox_Text);
        field.setText(text);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static PrcLst_Tab toGroup(PrcLst_Tab tab, String group) {
        tab.mfragment.SetPrcLstGp(group);
        return tab;
    }

    @Test
    public void openItemsAskForNameAndPrice() {
        PrcLst_Tab tab = toGroup(openBon().get(), "SPEI");
        ListView list = items(tab);
        assertEquals(List.of("Schnitzel", "Suppe", "??€", "Brot", "Menü ??€"), names(list));
        cell(list, 2, 3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        answer(tab, "fragment_new_matname", "Fisch");
        answer(tab, "fragment_new_price", "12.5");
        cell(items(tab), 4, 3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        answer(tab, "fragment_new_price", "9.9");
        assertEquals(List.of("1 Fisch 12.5", "1 Menü ??€ 9.9"), journal());
    }

    @Test
    public void courseMenuIsBookedWithTheItems() {
        PrcLst_Tab tab = openBon().get();
        tab.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_prclst_coursemenu));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        assertEquals("2. Gang", tab.getSupportActionBar().getTitle());
        cell(items(tab), 2, 3).performClick();
        tab.mfragment.UpdateJournal();
        assertEquals("2", db.selectFieldFromDB("SELECT CourseMenu FROM x_Journal"));
    }

    @Test
    public void linkedMaterialIsBookedWithItsItem() {
        PrcLst_Tab tab = toGroup(openBon().get(), "SPEI");
        cell(items(tab), 1, 3).performClick();
        tab.mfragment.UpdateJournal();
        assertEquals(List.of("1 Suppe 5.2", "1 Brot 1.0"), journal());
        cell(items(tab), 1, 1).performClick();
        tab.mfragment.UpdateJournal();
        assertEquals(List.of(), journal());
    }

    @Test
    public void addOnListBooksItsItemToTheMainRow() {
        PrcLst_Tab tab = toGroup(openBon().get(), "SPEI");
        cell(items(tab), 0, 3).performClick();
        Intent addOn = shadowOf(tab).getNextStartedActivity();
        assertEquals(PrcLstAdd_Tab.class.getName(), addOn.getComponent().getClassName());
        assertEquals("PLA", addOn.getStringExtra("PAdd_PrcLstID"));

        PrcLstAdd_Tab screen = Robolectric.buildActivity(PrcLstAdd_Tab.class, addOn).setup().visible().get();
        ListView list = screen.findViewById(R.id.lv_prclst_tab);
        shadowOf(list).populateItems();
        assertEquals(List.of("Pommes", "Reis"), names(list));
        cell(list, 0, 3).performClick();
        assertTrue(screen.isFinishing());

        List<String> rows = new ArrayList<>();
        for (at.solsavio.define.JournalDetail jd : db.LoadJournal(0)) rows.add(jd.MaterialName + " " + jd.IsAddPrcLst);
        assertEquals(List.of("Schnitzel 0", "Pommes 1"), rows);
        assertEquals(addOn.getStringExtra("PAdd_JD"), db.selectFieldFromDB("SELECT CloseDat FROM x_Journal WHERE MaterialName='Pommes'"));

        // 13 add-ons: the last page holds the 13th
        for (int seq = 3; seq <= 13; seq++) addMaterial("PLA", "BEIL", seq, "Beilage " + seq);
        screen = Robolectric.buildActivity(PrcLstAdd_Tab.class, addOn).setup().visible().get();
        PrcLstAdd_Tab_Fragment pages = (PrcLstAdd_Tab_Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.prclstadd_tabs_fragment);
        assertEquals(12 / (screen.PageSize - 1), pages.MaxPage);
        while (pages.ActPage < pages.MaxPage) pages.SwapPage(1);
        assertTrue(names(items(screen)).contains("Beilage 13"));
    }

    @Test
    public void lastListGroupAndPageAreRestoredOnReturn() {
        PrcLst_Tab tab = openBon().get();
        ((Spinner) tab.findViewById(R.id.sp_prclst_tab_name)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("PL2", tab.mPrcLst.PrcLstID);
        // the tabs of the list before stay hidden to sideways swipes
        android.widget.TabHost tabs = (android.widget.TabHost) tab.mfragment.getView();
        swipe(cell(items(tab), 0, 3), -100, 0);
        assertEquals("001|PL2|GETR", tabs.getCurrentTabTag());
        swipe(cell(items(tab), 0, 3), 100, 0);
        assertEquals("001|PL2|GETR", tabs.getCurrentTabTag());
        tab.onBackPressed();
        assertEquals("001|PL2", harness.settings().getString("LstPrcLst", ""));

        PrcLst_Tab again = openBon().get();
        assertEquals("PL2", again.mPrcLst.PrcLstID);
        assertEquals("GETR", again.mPrcLstGrp.PrcLstGrp);
        assertEquals(List.of("Bier 0,5"), names(items(again)));
    }

    @Test
    public void extrasAndSupplementsBecomeSignRowsAfterTheirItem() {
        PrcLst_Tab tab = toGroup(openBon().get(), "SPEI");
        cell(items(tab), 1, 3).performClick();
        tab.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_prclst_add));
        Intent extras = shadowOf(tab).getNextStartedActivity();
        assertEquals("ADD", extras.getStringExtra("SZ_TYP"));
        shadowOf(tab).receiveResult(extras, android.app.Activity.RESULT_OK, new Intent().putExtra("SZ_Text", "ohne Zwiebel"));

        tab.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_prclst_supplements));
        Intent supplements = shadowOf(tab).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<>(List.of("extra medium"));
        shadowOf(tab).receiveResult(supplements, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("SZ_Values", chosen));
        assertEquals(List.of("1 Suppe 5.2", "1 Brot 1.0", "1 ohne Zwiebel 0.0", "1 extra medium 0.0"), journal());
    }
}
