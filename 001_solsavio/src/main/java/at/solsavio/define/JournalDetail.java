/*
 * Holds one journal line of a sale: identifiers, material data, quantities, prices, taxes,
 * discounts, status flags and two timestamps. A new instance starts from fixed defaults through
 * initDefaults. setFromCursor then overwrites every field from the current row of a database
 * cursor, and Clone copies every field from another instance. The creation and close times are
 * kept twice: as the raw text from the database and as a long that DateDataFormat parses from that
 * text. The two forms only match after setFromCursor.
 */
package at.solsavio.define;

import android.database.Cursor;

import at.solsavio.db.DateDataFormat;

/**
 * Every field is a String or a primitive, so copies made by Clone share no mutable state with
 * their source.
 */
public class JournalDetail {

    // lokale Daten
    public String MandantID;
    /**
     * Parsed from the CrtDat column text in setFromCursor; the default is 0, set separately from
     * sqlCrtDat.
     */
    public long CrtDat;                         // creation date of user
    public String sqlCrtDat;                    // formatted CRTDAT
    public String KassaID;
    public String BelegNum;
    public String Status;
    public String CrtUsr;                       // creation user
    public int UseFlag;
    public String StockID;
    public String Stocks;                       // Stock Name
    public String LocalID;
    public String LocalPlaceID;
    public String LocalPlacePersID;
    public String PriceLstID;
    public String PrcLstGrp;
    public int Seq;
    public String PriceLstTyp;
    public String MaterialID;
    public String MaterialName;
    public String MatGrp1;
    public String MatGrp2;
    public String MatGrp3;
    public String MatGrp4;
    public String MatGrp5;
    public int IsRecipe;
    public String EHID;
    public String PrcLstEHID;
    public double PrcLstQty;
    public double EKPrice;
    public double PriceVK;
    public double Qty;
    public double PriceBrutto;
    public double PriceNetto;
    public double Tax1;
    public double Tax2;
    public String PayID;
    public double Discount1;
    public double Discount2;
    /**
     * Numeric form of the CloseDat column, filled the same way as CrtDat and kept next to the raw
     * text in sqlCloseDat.
     */
    public long CloseDat;
    public String sqlCloseDat;
    public int IsNew;
    public int IsStorno;
    public int IsAddPrcLst;
    public String BA_PriceLstID;
    public String BA_PriceLstTyp;
    /**
     * SplitQty is read from its own column, but SplitPriceBrutto has no column and is reset to 0
     * on every load from a cursor.
     */
    public double SplitQty;                     // Placeholder for EK Splitquantity
    public double SplitPriceBrutto;             // Placeholder for SPlit BruttoPrice
    public int CourseMenu;                      // Menu-ID

    /**
     * Fills every field with the values from initDefaults, so no String field starts out null.
     */
    public JournalDetail() {
        this.initDefaults();
    }

    /**
     * Copies every field of oJD one by one. Sharing the String references is harmless because
     * Strings are immutable. Any field added to the class must also be added here, or copies will
     * silently keep their old value.
     */
    public void Clone(JournalDetail oJD) {
        this.MandantID = oJD.MandantID;
        this.CrtDat = oJD.CrtDat;                         // creation date of user
        this.sqlCrtDat = oJD.sqlCrtDat;                    // formatted CRTDAT
        this.KassaID = oJD.KassaID;
        this.BelegNum = oJD.BelegNum;
        this.Status = oJD.Status;
        this.CrtUsr = oJD.CrtUsr;                       // creation user
        this.UseFlag = oJD.UseFlag;
        this.StockID = oJD.StockID;
        this.Stocks = oJD.Stocks;                       // Stock Name
        this.LocalID = oJD.LocalID;
        this.LocalPlaceID = oJD.LocalPlaceID;
        this.LocalPlacePersID = oJD.LocalPlacePersID;
        this.PriceLstID = oJD.PriceLstID;
        this.PrcLstGrp = oJD.PrcLstGrp;
        this.Seq = oJD.Seq;
        this.PriceLstTyp = oJD.PriceLstTyp;
        this.MaterialID = oJD.MaterialID;
        this.MaterialName = oJD.MaterialName;
        this.MatGrp1 = oJD.MatGrp1;
        this.MatGrp2 = oJD.MatGrp2;
        this.MatGrp3 = oJD.MatGrp3;
        this.MatGrp4 = oJD.MatGrp4;
        this.MatGrp5 = oJD.MatGrp5;
        this.IsRecipe = oJD.IsRecipe;
        this.EHID = oJD.EHID;
        this.PrcLstEHID = oJD.PrcLstEHID;
        this.PrcLstQty = oJD.PrcLstQty;
        this.EKPrice = oJD.EKPrice;
        this.PriceVK = oJD.PriceVK;
        this.Qty = oJD.Qty;
        this.PriceBrutto = oJD.PriceBrutto;
        this.PriceNetto = oJD.PriceNetto;
        this.Tax1 = oJD.Tax1;
        this.Tax2 = oJD.Tax2;
        this.PayID = oJD.PayID;
        this.Discount1 = oJD.Discount1;
        this.Discount2 = oJD.Discount2;
        this.CloseDat = oJD.CloseDat;
        this.sqlCloseDat = oJD.sqlCloseDat;
        this.IsNew = oJD.IsNew;
        this.IsStorno = oJD.IsStorno;
        this.IsAddPrcLst = oJD.IsAddPrcLst;
        this.BA_PriceLstID = oJD.BA_PriceLstID;
        this.BA_PriceLstTyp = oJD.BA_PriceLstTyp;
        this.SplitQty = oJD.SplitQty;                     // Placeholder for EK Splitquantity
        this.SplitPriceBrutto = oJD.SplitPriceBrutto;             // Placeholder for SPlit BruttoPrice
        this.CourseMenu = oJD.CourseMenu;                      // Menu-ID
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move the cursor onto a row
     * first. Each value is looked up by column name, so the order of columns in the query does not
     * matter, but every name used here must be in the result set. getColumnIndex returns -1 for a
     * column that is missing. Every field is overwritten, so no default from the constructor
     * survives a load.
     */
    public void setFromCursor(Cursor crJournal) {

        this.MandantID = crJournal.getString(crJournal.getColumnIndex("MandantID"));
        this.KassaID = crJournal.getString(crJournal.getColumnIndex("KassaID"));
        // The same CrtDat text is read twice: once parsed into the long, once kept as is, so both
        // forms describe the same moment.
        this.CrtDat = DateDataFormat.getSQLDateTimeMilFormattedLong(crJournal.getString(crJournal.getColumnIndex("CrtDat")));
        this.sqlCrtDat = crJournal.getString(crJournal.getColumnIndex("CrtDat"));
        this.CrtUsr = crJournal.getString(crJournal.getColumnIndex("CrtUsr"));
        this.UseFlag = crJournal.getInt(crJournal.getColumnIndex("UseFlag"));
        this.PriceLstID = crJournal.getString(crJournal.getColumnIndex("PriceLstID"));
        this.PrcLstGrp = crJournal.getString(crJournal.getColumnIndex("PrcLstGrp"));
        this.Seq = crJournal.getInt(crJournal.getColumnIndex("Seq"));
        this.PriceLstTyp = crJournal.getString(crJournal.getColumnIndex("PriceLstTyp"));
        this.MaterialID = crJournal.getString(crJournal.getColumnIndex("MaterialID"));
        this.MaterialName = crJournal.getString(crJournal.getColumnIndex("MaterialName"));
        this.IsRecipe = crJournal.getInt(crJournal.getColumnIndex("IsRecipe"));
        this.EHID = crJournal.getString(crJournal.getColumnIndex("EHID"));
        this.PrcLstEHID = crJournal.getString(crJournal.getColumnIndex("PrcLstEHID"));
        this.PrcLstQty = crJournal.getDouble(crJournal.getColumnIndex("PrcLstQty"));
        this.PriceVK = crJournal.getDouble(crJournal.getColumnIndex("PriceVK"));
        this.Qty = crJournal.getDouble(crJournal.getColumnIndex("Qty"));
        this.PriceBrutto = crJournal.getDouble(crJournal.getColumnIndex("PriceBrutto"));
        this.PriceNetto = crJournal.getDouble(crJournal.getColumnIndex("PriceNetto"));
        this.Tax1 = crJournal.getDouble(crJournal.getColumnIndex("Tax1"));
        this.Tax2 = crJournal.getDouble(crJournal.getColumnIndex("Tax2"));
        this.Discount1 = crJournal.getDouble(crJournal.getColumnIndex("Discount1"));
        this.Discount2 = crJournal.getDouble(crJournal.getColumnIndex("Discount2"));
        this.IsNew = crJournal.getInt(crJournal.getColumnIndex("IsNew"));
        this.IsStorno = crJournal.getInt(crJournal.getColumnIndex("IsStorno"));
        this.IsAddPrcLst = crJournal.getInt(crJournal.getColumnIndex("IsAddPrcLst"));
        this.BA_PriceLstID = crJournal.getString(crJournal.getColumnIndex("BA_PriceLstID"));
        this.BA_PriceLstTyp = crJournal.getString(crJournal.getColumnIndex("BA_PriceLstTyp"));
        // CloseDat gets the same treatment as CrtDat: the long is parsed by DateDataFormat and the
        // raw text goes to sqlCloseDat.
        this.CloseDat = DateDataFormat.getSQLDateTimeMilFormattedLong(crJournal.getString(crJournal.getColumnIndex("CloseDat")));
        this.sqlCloseDat = crJournal.getString(crJournal.getColumnIndex("CloseDat"));
        this.SplitQty = crJournal.getDouble(crJournal.getColumnIndex("SplitQty"));
        // Not read from the cursor. Each load resets the value to 0 and drops any value set
        // earlier on this object.
        this.SplitPriceBrutto = 0f;             // Placeholder for SPlit BruttoPrice

        // The receipt, stock, place and material group columns are read after the price block.
        // Because each lookup is by name, this order has no effect on the result.
        this.BelegNum = crJournal.getString(crJournal.getColumnIndex("BelegNum"));
        this.Status = crJournal.getString(crJournal.getColumnIndex("Status"));
        this.StockID = crJournal.getString(crJournal.getColumnIndex("StockID"));
        this.Stocks = crJournal.getString(crJournal.getColumnIndex("Stocks"));                      // Stockname
        this.LocalID = crJournal.getString(crJournal.getColumnIndex("LocalID"));
        this.LocalPlaceID = crJournal.getString(crJournal.getColumnIndex("LocalPlaceID"));
        this.LocalPlacePersID = crJournal.getString(crJournal.getColumnIndex("LocalPlacePersID"));
        this.MatGrp1 = crJournal.getString(crJournal.getColumnIndex("MatGrp1"));
        this.MatGrp2 = crJournal.getString(crJournal.getColumnIndex("MatGrp2"));
        this.MatGrp3 = crJournal.getString(crJournal.getColumnIndex("MatGrp3"));
        this.MatGrp4 = crJournal.getString(crJournal.getColumnIndex("MatGrp4"));
        this.MatGrp5 = crJournal.getString(crJournal.getColumnIndex("MatGrp5"));
        this.EKPrice = crJournal.getDouble(crJournal.getColumnIndex("EKPrice"));
        this.PayID = crJournal.getString(crJournal.getColumnIndex("PayID"));
        this.CourseMenu = crJournal.getInt(crJournal.getColumnIndex("CourseMenu"));
    }

    //region private Functions
    private void initDefaults() {
        // The default client and register IDs are fixed strings. Every other String default is
        // empty, and every number and flag starts at 0.
        this.MandantID = "001";
        this.CrtDat = 0;
        // The default text follows the same year-month-day hour:minute:second.millisecond layout
        // as the database text that setFromCursor stores here.
        this.sqlCrtDat = "1900-01-01 00:00:00.000";
        this.KassaID = "KA0000001";
        this.BelegNum = "";
        this.Status = "";
        this.CrtUsr = "";
        this.UseFlag = 0;
        this.StockID = "";
        this.Stocks = "";
        this.LocalID = "";
        this.LocalPlaceID = "";
        this.LocalPlacePersID = "";
        this.PriceLstID = "";
        this.PrcLstGrp = "";
        this.Seq = 0;
        this.PriceLstTyp = "";
        this.MaterialID = "";
        this.MaterialName = "";
        this.MatGrp1 = "";
        this.MatGrp2 = "";
        this.MatGrp3 = "";
        this.MatGrp4 = "";
        this.MatGrp5 = "";
        this.IsRecipe = 0;
        this.EHID = "";
        this.PrcLstEHID = "";
        // The float literals widen to the double 0.0, so they are the same as writing 0.0.
        this.PrcLstQty = 0.00f;
        this.EKPrice = 0.00f;
        this.PriceVK = 0.00f;
        this.Qty = 0.00f;
        this.PriceBrutto = 0.00f;
        this.PriceNetto = 0.00f;
        this.Tax1 = 0.00f;
        this.Tax2 = 0.00f;
        this.PayID = "";
        this.Discount1 = 0.00f;
        this.Discount2 = 0.00f;
        this.CloseDat = 0;
        this.sqlCloseDat = "1900-01-01 00:00:00.000";
        this.IsNew = 0;
        this.IsStorno = 0;
        this.IsAddPrcLst = 0;
        this.BA_PriceLstID = "";
        this.BA_PriceLstTyp = "";
        this.SplitQty = 0f;                     // Placeholder for EK Splitquantity
        this.SplitPriceBrutto = 0f;             // Placeholder for SPlit BruttoPrice
        this.CourseMenu = 0;                      // Menu-ID
    }
    //endregion

}
