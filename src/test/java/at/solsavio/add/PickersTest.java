/*
 * Robolectric tests that log in before each test, so the choice screens read the master data
 * loaded at login, then open one screen with string extras. Each test fills its list, acts on rows
 * by tap, swipe or dialog choice, and checks the result intent or the screen's public lists. The
 * helpers share one path: open builds and shows the activity, list creates the rows, touch sends
 * the gesture, and texts or cell read the row views back. The harness is created in logIn and
 * closed in stop, around every test.
 */
package at.solsavio.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import at.solsavio.AppHarness;
import at.solsavio.R;
import at.solsavio.db.DBAdapter;
import at.solsavio.define.PayTyp;

/** The choice screens that Table and PrcLst_Tab open, each on the master data that Login loaded. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private AppHarness harness;

    @Before
    public void logIn() throws Exception {
        harness = new AppHarness();
        // The harness starts the login screen; entering the password and clicking its button runs
        // the login path before any picker is opened.
        at.solsavio.Login login = harness.start();
        ((EditText) login.findViewById(R.id.ed_login_password)).setText("1234");
        login.onButtonClick(login.findViewById(R.id.bt_login));
    }

    @After
    public void stop() throws Exception {
        harness.close();
    }

    /**
     * Extras are read as key, value pairs, so an odd count makes extras[i + 1] throw
     * ArrayIndexOutOfBoundsException; e.g. open(CI.class, "CI_TYP", "KASSAPAY") puts the single
     * extra CI_TYP=KASSAPAY, and visible() attaches the window so rows can take touches.
     */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static ListView list(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        // Without populateItems the shadowed ListView creates no child rows, so getChildAt and
        // getChildCount would find nothing.
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * All three events share one timestamp and y = 5; equal x values make a tap, a smaller toX a
     * swipe left (100 to 40), a larger one a swipe right.
     */
    private static void touch(View row, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        if (toX != fromX) row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows already created as children are read, in screen order, so the list must have
        // been populated after its last change.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) cell(list.getChildAt(i), id)).getText().toString());
        }
        return texts;
    }

    /** The sign adapters put the row's position into their text views' ids, so rows are read by place. */
    private static View cell(View row, int id) {
        // The two supplement cells are the row's first and second child; for edtSZName the row
        // itself is the TextView, and other ids are looked up normally.
        if (id == R.id.sz_name_textview) return ((android.view.ViewGroup) row).getChildAt(0);
        if (id == R.id.sz_pre_textview) return ((android.view.ViewGroup) row).getChildAt(1);
        return id == R.id.edtSZName ? row : row.findViewById(id);
    }

    @Test
    public void paymentTypeReturnsItsIdAndText() {
        CI ci = open(CI.class, "CI_TYP", "KASSAPAY");
        ListView rows = list(ci, R.id.lv_choice);
        assertEquals(List.of("Bar", "Bankomat", "Auf Rechnung"), texts(rows, R.id.ci_slot_name));
        // Position 1 returns the stored id KARTE with the shown text Bankomat, so id and label
        // travel as separate extras.
        shadowOf(rows).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(ci).getResultCode());
        assertEquals("KARTE", shadowOf(ci).getResultIntent().getStringExtra("C_ID"));
        assertEquals("Bankomat", shadowOf(ci).getResultIntent().getStringExtra("C_Text"));
    }

    @Test
    public void paymentTypesFollowTheWaitersLanguage() {
        // With the waiter U01 set to EN the payment list comes up empty, showing entries are
        // filtered by the user's language; each open reads the language again.
        DBAdapter.getDBAdapterInstance(harness.app).updateRecordsInDB("s_Users", values("LanguageID", "EN"), "U_ID=?", new String[]{"U01"});
        assertEquals(0, list(open(CI.class, "CI_TYP", "KASSAPAY"), R.id.lv_choice).getChildCount());
        DBAdapter.getDBAdapterInstance(harness.app).updateRecordsInDB("s_Users", values("LanguageID", "DE"), "U_ID=?", new String[]{"U01"});
        assertEquals(List.of("Getränke", "Speisen"), texts(list(open(CI.class, "CI_TYP", "MATGRP1"), R.id.lv_choice), R.id.ci_slot_name));
    }

    @Test
    public void bookingTypeOffersTheListsKeptOutOfOrdering() {
        BA ba = open(BA.class, "CI_TYP", "KASSAPAY");
        ListView rows = list(ba, R.id.lv_choice);
        // The row shows name and type together, while the result below carries id, type, name and
        // mandant separately.
        assertEquals(List.of("Personal - [INTERN]"), texts(rows, R.id.txtBAName));
        shadowOf(rows).performItemClick(0);
        Intent result = shadowOf(ba).getResultIntent();
        assertEquals("INT", result.getStringExtra("BA_PrcLstID"));
        assertEquals("INTERN", result.getStringExtra("BA_PrcLstTyp"));
        assertEquals("Personal", result.getStringExtra("BA_PrcLstName"));
        assertEquals("001", result.getStringExtra("BA_MandantID"));
    }

    @Test
    public void signTextIsChosenByTapAndASwipeLeftCancels() {
        SZ extras = open(SZ.class, "SZ_TYP", "ADD");
        ListView rows = list(extras, R.id.lv_choice);
        assertEquals(List.of("ohne Zwiebel", "extra scharf"), texts(rows, R.id.edtSZName));
        // A tap without movement picks row 1 as SZ_Text; the swipe from x 100 to 40 on the message
        // list finishes with RESULT_CANCELED instead.
        touch(rows.getChildAt(1), 10, 10);
        assertEquals("extra scharf", shadowOf(extras).getResultIntent().getStringExtra("SZ_Text"));

        SZ messages = open(SZ.class, "SZ_TYP", "PRTMSG");
        rows = list(messages, R.id.lv_choice);
        assertEquals(List.of("Bitte rasch", "Gang abrufen"), texts(rows, R.id.edtSZName));
        touch(rows.getChildAt(0), 100, 40);
        assertTrue(messages.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(messages).getResultCode());
    }

    @Test
    public void tipIsTheAmountHandedOverLessTheBill() {
        // The tip screen takes bill and payment name from these static fields, so they are set
        // before it is opened; the header prints the amount with two decimals.
        PayTyp.PayBrutto = 18.5;
        PayTyp.PayName = "Bar";
        TIP_Input tip = open(TIP_Input.class);
        TextView header = tip.findViewById(R.id.Tip_Header);
        assertTrue(header.getText().toString().contains("18.50 (Bar)"));
        EditText amount = tip.findViewById(R.id.Tip_Input);
        TextView result = tip.findViewById(R.id.Tip_Result);

        amount.setText("20");
        // The result updates as the text changes: 20 - 18.5 = 1.50, without any click.
        assertEquals("1.50", result.getText().toString());
        // an empty field keeps the last tip shown and cannot be taken
        amount.setText("");
        assertEquals("1.50", result.getText().toString());
        tip.findViewById(R.id.Tip_Input_Add).performClick();
        assertFalse(tip.isFinishing());
        // less than the bill is no tip
        amount.setText("10");
        tip.findViewById(R.id.Tip_Input_Add).performClick();
        assertFalse(tip.isFinishing());

        amount.setText("20");
        tip.findViewById(R.id.Tip_Input_Add).performClick();
        // Only an amount at least the bill closes the screen, returning the difference 1.5 as the
        // double extra TIP.
        assertEquals(1.5, shadowOf(tip).getResultIntent().getDoubleExtra("TIP", 0), 0.001);
    }

    private Supplements_Tab openSupplements() {
        return open(Supplements_Tab.class, "SZ_TYP", "SUPPLEMENT", "JD_Name", "schnitzel", "JD_PrcGrpName", "speisen", "JD_PrcName", "speisekarte");
    }

    @Test
    public void supplementsAreCountedWithTheirPreTextAndReturned() {
        Supplements_Tab tab = openSupplements();
        ListView rows = list(tab, R.id.supplements_tab_fragment_lv);
        assertEquals(List.of("englisch", "medium", "durch"), texts(rows, R.id.sz_name_textview));
        // The dialog choices below are indexes into this list: 0 extra, 1 wenig, 2 nicht
        // gewünscht.
        assertEquals(List.of("extra", "wenig", "nicht gewünscht", "Sonstiges"), tab.mListPre);

        // A tap and a right swipe each add one to medium, giving 2x; choosing wenig for durch
        // counts it once, and the rows are rebuilt before reading.
        touch(rows.getChildAt(1), 10, 10);
        touch(rows.getChildAt(1), 10, 100);
        cell(rows.getChildAt(2), R.id.sz_pre_textview).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(rows).populateItems();
        assertEquals(List.of("englisch", "2x medium", "1x durch"), texts(rows, R.id.sz_name_textview));
        assertEquals("wenig", texts(rows, R.id.sz_pre_textview).get(2));

        // The left swipe takes medium from 2 back to 1; a count of one returns the bare name, a
        // pre-text is put before it, as in "wenig durch".
        touch(rows.getChildAt(1), 100, 10);
        tab.onBackPressed();
        assertEquals(List.of("medium", "wenig durch"), shadowOf(tab).getResultIntent().getStringArrayListExtra("SZ_Values"));
    }

    @Test
    public void notWantedClearsTheSupplementAndANewPreTextReplacesTheOldOnes() {
        Supplements_Tab tab = openSupplements();
        ListView rows = list(tab, R.id.supplements_tab_fragment_lv);
        // Two taps give a count of 2, but choosing extra sets it to 1 with that pre-text, leaving
        // a single selected entry.
        touch(rows.getChildAt(0), 10, 10);
        touch(rows.getChildAt(0), 10, 10);
        cell(rows.getChildAt(0), R.id.sz_pre_textview).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(1, tab.mListSuppl.get(0).Counter);
        assertEquals(1, tab.mListSZ_Selected.size());
        assertEquals("extra", tab.mListSZ_Selected.get(0).AddText);

        cell(rows.getChildAt(0), R.id.sz_pre_textview).performClick();
        // Index 2, not wanted, resets the count to 0, clears the pre-text and removes the entry
        // from the selection.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        assertEquals(0, tab.mListSuppl.get(0).Counter);
        assertEquals("", tab.mListSuppl.get(0).AddText);
        assertTrue(tab.mListSZ_Selected.isEmpty());

        // "not wanted" on one entry also clears another entry of the same text
        ContentValues twin = values("SZTyp", "SUP_GAR");
        twin.put("SZID", "G9");
        twin.put("Seq", 9);
        twin.put("txtValue", "medium");
        // The copy of medium with Seq 9 lands at position 3; clearing row 1 also clears it, since
        // entries match by text.
        DBAdapter.getDBAdapterInstance(harness.app).insertRecordsInDB("s_SZ_SUPPLEMENT", null, twin);
        tab = openSupplements();
        rows = list(tab, R.id.supplements_tab_fragment_lv);
        touch(rows.getChildAt(3), 10, 10);
        cell(rows.getChildAt(1), R.id.sz_pre_textview).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        assertEquals(0, tab.mListSuppl.get(3).Counter);
        assertEquals(0, tab.mListSuppl.get(1).Counter);
        assertTrue(tab.mListSZ_Selected.isEmpty());
    }

    @Test
    public void supplementsPageAndTabSwipesMoveThroughTheGroups() {
        DBAdapter db = DBAdapter.getDBAdapterInstance(harness.app);
        // Ten more rows with Seq 4 to 13 give the group 13 rows.
        for (int i = 4; i <= 13; i++) {
            ContentValues row = values("SZTyp", "SUP_GAR");
            row.put("SZID", "G" + i);
            row.put("Seq", i);
            row.put("txtValue", "Stufe " + i);
            db.insertRecordsInDB("s_SZ_SUPPLEMENT", null, row);
        }
        Supplements_Tab tab = openSupplements();
        Supplements_Tab_Fragment fragment = (Supplements_Tab_Fragment) tab.getSupportFragmentManager().findFragmentById(R.id.suppl_tabs_fragment);
        // PageSize - 1 rows fill one page, so MaxPage is the zero-based page of row index 12; e.g.
        // with 10 per page, 12 / 10 = 1.
        int perPage = fragment.PageSize - 1;
        assertEquals(perPage, tab.mListSuppl.size());
        // 13 rows: the last page is the one that holds row 13
        assertEquals(12 / perPage, fragment.MaxPage);

        fragment.SwapPage(1);
        assertEquals(1, fragment.ActPage);
        // Page 1 starts at row index perPage, whose Seq, and so its text, is perPage + 1.
        assertEquals("Stufe " + (perPage + 1), tab.mListSuppl.get(0).txtValue);
        while (fragment.ActPage < fragment.MaxPage) fragment.SwapPage(1);
        assertEquals("Stufe 13", tab.mListSuppl.get(tab.mListSuppl.size() - 1).txtValue);
        while (fragment.ActPage > 0) fragment.SwapPage(-1);
        assertEquals("englisch", tab.mListSuppl.get(0).txtValue);

        // choosing a tab shows its group from the first page
        fragment.SwapPage(1);
        android.widget.TabHost tabs = (android.widget.TabHost) fragment.getView();
        // The fragment's view is the TabHost; tab 1 shows group BEI from page 0 even though page 1
        // was shown before.
        tabs.setCurrentTab(1);
        assertEquals(0, fragment.ActPage);
        assertEquals(List.of("Pommes", "Reis"), names(tab));
        assertEquals("BEI", fragment.LastSZTyp);
    }

    /**
     * Reads the current page from the tab's list, not from the row views.
     */
    private static List<String> names(Supplements_Tab tab) {
        List<String> names = new ArrayList<>();
        for (at.solsavio.define.SZ_Detail sz : tab.mListSuppl) names.add(sz.txtValue);
        return names;
    }

    /**
     * Builds a one-pair ContentValues; callers put further columns on it.
     */
    private static ContentValues values(String key, String value) {
        ContentValues v = new ContentValues();
        v.put(key, value);
        return v;
    }
}
