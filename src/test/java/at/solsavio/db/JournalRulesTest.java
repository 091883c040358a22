/*
 * Checks the journal rules of DBAdapter on a fresh Robolectric database: booking, taking units
 * off, storno of new and sent rows, linked add-ons, sign rows, merging and loading by course. Each
 * test books rows through book, which calls Journal_Add and then returns LastJournal so that its
 * sqlCrtDat can key later storno calls. rows prints every journal row as "name qty brutto splitQty
 * isStorno" in CrtDat order, and most assertions compare against that list. markSent rewrites all
 * rows as the server sends them back, which switches the storno calls from their path for new rows
 * to their path for sent rows.
 */
package at.solsavio.db;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import at.solsavio.define.BuchungDetail;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.define.SZ_Detail;

/** The journal rules of DBAdapter that ordering, sending and storno rest on. */
@RunWith(RobolectricTestRunner.class)
public class JournalRulesTest {
    private DBAdapter db;
    private Activity activity;

    @Before
    public void openDatabase() throws Exception {
        // mDBConnection is a private static field of DBAdapter, so it is reached by reflection and
        // cleared with set(null, null) before getDBAdapterInstance is called for this test's
        // activity.
        Field single = DBAdapter.class.getDeclaredField("mDBConnection");
        single.setAccessible(true);
        single.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = DBAdapter.getDBAdapterInstance(activity);
        // checkDataBase runs before openDataBase, and both run before any test touches x_Journal.
        db.checkDataBase();
        db.openDataBase();
    }

    private static BuchungDetail buchung(int courseMenu) {
        BuchungDetail b = new BuchungDetail();
        b.MandantID = "M1";
        b.KassaID = "K1";
        b.UseDate = "";
        // "VK" books at PriceVK; internalBookingTypeBooksAtZeroPrice swaps in "INTERN" to get a
        // zero price.
        b.BA_PrcLstTyp = "VK";
        b.CourseMenu = courseMenu;
        return b;
    }

    private static PrcLstMatDetail material(String grp, int seq, String name, double price, int qty) {
        PrcLstMatDetail m = new PrcLstMatDetail();
        m.MandantID = "M1";
        m.PrcLstID = "P1";
        m.PrcLstTyp = "VK";
        m.PrcLstGrp = grp;
        m.Seq = seq;
        m.MaterialID = "MAT" + seq;
        m.MaterialName = name;
        m.MatGrp1 = "GETR";
        m.PriceVK = price;
        m.PriceEK = price / 2;
        // Qty_OrderTemp is the quantity that gets booked: 2 here gives a row with Qty 2.0 and
        // PriceBrutto 2 × PriceVK.
        m.Qty_OrderTemp = qty;
        m.PrcLstAddMat = "";
        m.PrcLstGrpAddMat = "";
        return m;
    }

    private JournalDetail book(BuchungDetail b, PrcLstMatDetail m) {
        LocalDetail local = new LocalDetail();
        local.UserID = "U1";
        local.LocalID = "L1";
        local.LocalPlaceID = "T1";
        local.LocalPlacePersID = "";
        db.Journal_Add(b, local, m);
        // LastJournal returns the row Journal_Add just wrote; callers use its sqlCrtDat to address
        // that row.
        return db.LastJournal();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor c = db.selectRecordsFromDB("SELECT MaterialName, Qty, PriceBrutto, SplitQty, IsStorno FROM x_Journal ORDER BY CrtDat", null);
        while (c.moveToNext()) {
            // getDouble prints whole numbers as "2.0", so expected texts read like "Bier 2.0 7.0
            // 0.0 0".
            rows.add(c.getString(0) + " " + c.getDouble(1) + " " + c.getDouble(2) + " " + c.getDouble(3) + " " + c.getInt(4));
        }
        c.close();
        return rows;
    }

    /** As the server sends them: sent, and a main row closes on no date of its own. */
    private void markSent() {
        android.content.ContentValues sent = new android.content.ContentValues();
        sent.put("IsNew", 0);
        // CloseDat is set to a far date on every row, so a main row is not taken for an add-on of
        // another row, whose CloseDat holds that row's CrtDat.
        sent.put("CloseDat", "2900-01-01 00:00:00.000");
        db.updateRecordsInDB("x_Journal", sent, null, null);
    }

    @Test
    public void bookedRowsCarryQuantityAndPriceAndAreTakenOffOneByOne() {
        book(buchung(0), material("G1", 1, "Bier", 3.5, 2));
        assertEquals(List.of("Bier 2.0 7.0 0.0 0"), rows());

        // Takes one unit off the row for price list P1, group G1, seq 1: Qty 2 at 3.5 becomes 1 at
        // 3.5, and the next call removes the row.
        db.Journal_Sub("P1", "G1", 1);
        assertEquals(List.of("Bier 1.0 3.5 0.0 0"), rows());
        db.Journal_Sub("P1", "G1", 1);
        assertEquals(List.of(), rows());
    }

    @Test
    public void internalBookingTypeBooksAtZeroPrice() {
        BuchungDetail b = buchung(0);
        b.BA_PrcLstTyp = "INTERN";
        book(b, material("G1", 1, "Bier", 3.5, 2));
        assertEquals(List.of("Bier 2.0 0.0 0.0 0"), rows());
    }

    @Test
    public void stornoOfSentRowMovesUnitsToSplitQtyAndBack() {
        JournalDetail jd = book(buchung(0), material("G1", 1, "Wein", 4.0, 3));
        markSent();

        // OnlyNew false on a sent row moves units into SplitQty instead of deleting them: after
        // two calls on 3 units of 4.0 the row is Qty 1, 4.0, SplitQty 2, IsStorno 1.
        db.Journal_Storno_Sub(jd.sqlCrtDat, "K1", false);
        db.Journal_Storno_Sub(jd.sqlCrtDat, "K1", false);
        assertEquals(List.of("Wein 1.0 4.0 2.0 1"), rows());

        db.Journal_Storno_Add(jd.sqlCrtDat, "K1");
        assertEquals(List.of("Wein 2.0 8.0 1.0 1"), rows());
        db.Journal_Storno_Add(jd.sqlCrtDat, "K1");
        // Each Storno_Add moves one unit back and recomputes the price (2 → 8.0, 3 → 12.0);
        // IsStorno drops to 0 only once SplitQty reaches 0.
        assertEquals(List.of("Wein 3.0 12.0 0.0 0"), rows());

        // OnlyNew leaves a sent row alone; a new row is reduced instead
        db.Journal_Storno_Sub(jd.sqlCrtDat, "K1", true);
        // With OnlyNew true a sent row is left as it is.
        assertEquals(List.of("Wein 3.0 12.0 0.0 0"), rows());

        // a part of a unit in SplitQty is read as it is stored
        android.content.ContentValues half = new android.content.ContentValues();
        half.put("SplitQty", 1.5);
        half.put("IsStorno", 1);
        db.updateRecordsInDB("x_Journal", half, null, null);
        // Qty was not lowered when SplitQty was set to 1.5, so moving one unit back gives Qty 4
        // (16.0) and leaves SplitQty 0.5, still above 0, so IsStorno stays 1.
        db.Journal_Storno_Add(jd.sqlCrtDat, "K1");
        assertEquals(List.of("Wein 4.0 16.0 0.5 1"), rows());
    }

    @Test
    public void undoingAStornoGivesTheAddOnItsUnitBack() {
        JournalDetail jd = book(buchung(0), material("G1", 1, "Wein", 4.0, 3));
        book(buchung(0), material("G1", 2, "Soda", 1.0, 3));
        markSent();
        // the add-on is linked to the wine by its CloseDat
        android.content.ContentValues linked = new android.content.ContentValues();
        linked.put("CloseDat", jd.sqlCrtDat);
        db.updateRecordsInDB("x_Journal", linked, "MaterialName=?", new String[]{"Soda"});

        db.Journal_Storno_Sub(jd.sqlCrtDat, "K1", false);
        // The Soda row's CloseDat is the wine's CrtDat, so it loses a unit together with the wine
        // (3 → 2 each, 1.0 in SplitQty).
        assertEquals(List.of("Wein 2.0 8.0 1.0 1", "Soda 2.0 2.0 1.0 1"), rows());
        db.Journal_Storno_Add(jd.sqlCrtDat, "K1");
        assertEquals(List.of("Wein 3.0 12.0 0.0 0", "Soda 3.0 3.0 0.0 0"), rows());
    }

    private void priceListMaterial(int seq, String name, String addMat, String grpAddMat) {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("MandantID", "M1");
        row.put("PrcLstID", "P1");
        row.put("PrcLstGrp", "G1");
        row.put("Seq", seq);
        row.put("MaterialID", "MAT" + seq);
        row.put("MaterialName", name);
        row.put("AddPrcLst", "");
        // Links are written "list|group|seq": Suppe points to Brot (seq 2) by PrcLstAddMat and to
        // Butter (seq 3) by PrcLstGrpAddMat.
        row.put("PrcLstAddMat", addMat);
        row.put("PrcLstGrpAddMat", grpAddMat);
        db.insertRecordsInDB("x_PriceList_Material", null, row);
    }

    @Test
    public void stornoOfANewRowTakesItsLinkedMaterialsOff() {
        priceListMaterial(1, "Suppe", "P1|G1|2", "P1|G1|3");
        priceListMaterial(2, "Brot", "", "");
        priceListMaterial(3, "Butter", "", "");
        JournalDetail soup = book(buchung(0), material("G1", 1, "Suppe", 5.0, 1));
        book(buchung(0), material("G1", 2, "Brot", 1.0, 1));
        book(buchung(0), material("G1", 3, "Butter", 0.5, 1));
        // Storno with OnlyNew true of the one-unit soup removes it and the Brot and Butter rows it
        // links to, leaving the journal empty.
        db.Journal_Storno_Sub(soup.sqlCrtDat, "K1", true);
        assertEquals(List.of(), rows());

        // a link to a material that is gone takes nothing off
        db.deleteDB("x_PriceList_Material");
        priceListMaterial(1, "Suppe", "P1|G1|9", "");
        soup = book(buchung(0), material("G1", 1, "Suppe", 5.0, 1));
        // Seq 9 is in no price list row, so the storno must only remove the soup and must not fail
        // on the missing link.
        db.Journal_Storno_Sub(soup.sqlCrtDat, "K1", true);
        assertEquals(List.of(), rows());
    }

    @Test
    public void aRowThatCannotBeStoredIsNotTriedForever() {
        BuchungDetail b = buchung(0);
        // A null MandantID makes the insert fail; the test requires that Journal_Add returns and
        // stores nothing.
        b.MandantID = null;
        book(b, material("G1", 1, "Bier", 3.5, 1));
        assertEquals(List.of(), rows());
    }

    @Test
    public void stornoOfNewRowReducesAndDeletesIt() {
        JournalDetail jd = book(buchung(0), material("G1", 1, "Wein", 4.0, 2));
        // A new row is reduced directly, without using SplitQty: 2 units become 1 at 4.0, and the
        // second call deletes the row.
        db.Journal_Storno_Sub(jd.sqlCrtDat, "K1", true);
        assertEquals(List.of("Wein 1.0 4.0 0.0 0"), rows());
        db.Journal_Storno_Sub(jd.sqlCrtDat, "K1", true);
        assertEquals(List.of(), rows());
    }

    @Test
    public void signRowStandsRightAfterItsTargetWithoutPrice() {
        book(buchung(0), material("G1", 1, "Steak", 20.0, 1));
        // With no dialog involved, a SUPPLEMENT sign goes onto the last booked row and gets its
        // own row right after it, Qty 1, price 0.
        db.Journal_Add_SZ("medium", SZ_Detail.SZ_Typ.SUPPLEMENT, buchung(0), activity);

        assertEquals(List.of("Steak 1.0 20.0 0.0 0", "medium 1.0 0.0 0.0 0"), rows());
        Cursor c = db.selectRecordsFromDB("SELECT PriceLstID, PrcLstGrp FROM x_Journal WHERE MaterialName='medium'", null);
        c.moveToFirst();
        // The sign row's PriceLstID is marked "SZEICHEN" and its group is left empty.
        assertEquals("SZEICHEN", c.getString(0));
        assertEquals("", c.getString(1));
        c.close();
    }

    @Test
    public void signOnSeveralUnitsAsksFirstAndBackKeepsThemTogether() throws Exception {
        book(buchung(0), material("G1", 1, "Steak", 20.0, 2));
        // the question waits in a nested loop of its thread's looper, so it runs on a looper thread
        java.util.concurrent.CompletableFuture<Integer> done = new java.util.concurrent.CompletableFuture<>();
        new Thread(() -> {
            android.os.Looper.prepare();
            // The posted cancel runs only once Journal_Add_SZ enters its nested loop on this
            // looper, so it answers the question with back; Looper.loop is never called here.
            new android.os.Handler(android.os.Looper.myLooper()).post(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel());
            done.complete(db.Journal_Add_SZ("medium", SZ_Detail.SZ_Typ.SUPPLEMENT, buchung(0), activity));
        }).start();
        // The 10 second limit ends the test instead of hanging if the question is never answered;
        // 1 is the value Journal_Add_SZ returns here.
        assertEquals(1, (int) done.get(10, java.util.concurrent.TimeUnit.SECONDS));
        // After back the two steaks stay one row of 2 units (40.0), and a single sign row follows
        // them.
        assertEquals(List.of("Steak 2.0 40.0 0.0 0", "medium 1.0 0.0 0.0 0"), rows());
    }

    @Test
    public void signRowWithoutTargetIsMarkedAsSign() {
        db.Journal_Add_SZ("Bitte rasch", SZ_Detail.SZ_Typ.ADDPLUS, buchung(0), activity);
        Cursor c = db.selectRecordsFromDB("SELECT MatGrp1, PrcLstGrp FROM x_Journal", null);
        c.moveToFirst();
        assertEquals("SZEICHEN", c.getString(0));
        // A sign with no booked row before it is marked in MatGrp1, and its ADDPLUS type shows as
        // "<+>" in PrcLstGrp.
        assertEquals("<+>", c.getString(1));
        c.close();
    }

    @Test
    public void checkJournalSumMergesRepeatedPositionsButNotAcrossSigns() {
        book(buchung(0), material("G1", 1, "Bier", 3.0, 2));
        book(buchung(0), material("G1", 1, "Bier", 3.0, 1));
        db.CheckJournalSum(false);
        // Two rows of the same position, 2 and 1 Bier at 3.0, merge into one row of 3 at 9.0.
        assertEquals(List.of("Bier 3.0 9.0 0.0 0"), rows());

        db.deleteDB("x_Journal");
        book(buchung(0), material("G1", 2, "Wein", 4.0, 1));
        db.Journal_Add_SZ("kalt", SZ_Detail.SZ_Typ.SUPPLEMENT, buchung(0), activity);
        book(buchung(0), material("G1", 2, "Wein", 4.0, 1));
        db.CheckJournalSum(false);
        // A sign row between two equal Wein rows keeps them apart, since merging them would leave
        // the sign on the wrong unit.
        assertEquals(List.of("Wein 1.0 4.0 0.0 0", "kalt 1.0 0.0 0.0 0", "Wein 1.0 4.0 0.0 0"), rows());
    }

    @Test
    public void checkJournalSumKeepsSpeiRowsApartWhenAsked() {
        PrcLstMatDetail dish = material("G2", 4, "Suppe", 5.0, 1);
        dish.MatGrp1 = "SPEI";
        book(buchung(0), dish);
        book(buchung(0), dish);
        // With true the two SPEI rows stay separate; with false they merge into 2 units at 10.0.
        db.CheckJournalSum(true);
        assertEquals(2, rows().size());
        db.CheckJournalSum(false);
        assertEquals(List.of("Suppe 2.0 10.0 0.0 0"), rows());
    }

    @Test
    public void loadJournalOrdersNewRowsByCourseWithHeadings() {
        book(buchung(2), material("G1", 1, "Dessert", 6.0, 1));
        book(buchung(0), material("G1", 2, "Bier", 3.0, 1));
        book(buchung(1), material("G1", 3, "Suppe", 5.0, 1));

        List<String> names = new ArrayList<>();
        for (JournalDetail jd : db.LoadJournal(1)) {
            // LoadJournal marks heading rows with Qty -1; they are bracketed here to tell them
            // apart from material names.
            names.add(jd.Qty == -1 ? "[" + jd.MaterialName + "]" : jd.MaterialName);
        }
        // Course 0 comes first and has no heading; each later course gets a "<n>. Gang" heading
        // before its rows, whatever the booking order.
        assertEquals(List.of("Bier", "[1. Gang]", "Suppe", "[2. Gang]", "Dessert"), names);
        // Mode 2 returns nothing for these rows, which were never marked as sent.
        assertEquals(0, db.LoadJournal(2).size());
    }
}
