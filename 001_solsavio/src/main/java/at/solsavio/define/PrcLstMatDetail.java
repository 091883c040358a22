/*
 * Holds one price-list material line as a mutable record with public fields, filled in one of
 * three ways. Clone copies another instance, setFromCursor reads the current row of a database
 * Cursor, and SetCreditTip writes a fixed tip line. No method validates values, and callers read
 * and write the fields directly. setFromCursor reads whatever row the cursor points at, so the
 * caller must position the cursor before calling it.
 */
package at.solsavio.define;

import android.database.Cursor;

public class PrcLstMatDetail {
    public PrcLstMatDetail() {
    }

    public String MandantID;
    public String PrcLstID;
    public String PrcLstTyp;
    public String PrcLstGrp;
    public int Seq;
    public int Pos;
    public String MaterialID;
    public int IsRecipe;
    public String EHID;
    public String MaterialName;
    public String MatGrp1;
    public String MatGrp2;
    public String MatGrp3;
    public String MatGrp4;
    public String MatGrp5;
    public String PrcLstEHID;
    public double Qty;
    public double PriceEK;
    public double Tax1;
    public double Tax2;
    public double PriceVK;
    public String Description;
    public int HotKey;
    public int PrintFlag;
    public String PrcLstAddMat;
    public String PrcLstGrpAddMat;
    public String AddPrcLst;
    public int PrcLstColor;
    public int PrcLstForeColor;
    public int Qty_Allready;
    public int Qty_Order;
    public int Qty_OrderTemp;
    public int Order_Sort;

    /**
     * Overwrites each field with the value from oPMD. String fields then share the same immutable
     * instances, so a later reassignment on either object does not affect the other. A null oPMD
     * throws NullPointerException on the first access.
     */
    public void Clone(PrcLstMatDetail oPMD) {
        MandantID = oPMD.MandantID;
        PrcLstID = oPMD.PrcLstID;
        PrcLstTyp = oPMD.PrcLstTyp;
        PrcLstGrp = oPMD.PrcLstGrp;
        Seq = oPMD.Seq;
        Pos = oPMD.Pos;
        MaterialID = oPMD.MaterialID;
        IsRecipe = oPMD.IsRecipe;
        EHID = oPMD.EHID;
        MaterialName = oPMD.MaterialName;
        MatGrp1 = oPMD.MatGrp1;
        MatGrp2 = oPMD.MatGrp2;
        MatGrp3 = oPMD.MatGrp3;
        MatGrp4 = oPMD.MatGrp4;
        MatGrp5 = oPMD.MatGrp5;
        PrcLstEHID = oPMD.PrcLstEHID;
        Qty = oPMD.Qty;
        PriceEK = oPMD.PriceEK;
        Tax1 = oPMD.Tax1;
        Tax2 = oPMD.Tax2;
        PriceVK = oPMD.PriceVK;
        Description = oPMD.Description;
        HotKey = oPMD.HotKey;
        PrintFlag = oPMD.PrintFlag;
        PrcLstAddMat = oPMD.PrcLstAddMat;
        PrcLstGrpAddMat = oPMD.PrcLstGrpAddMat;
        AddPrcLst = oPMD.AddPrcLst;
        PrcLstColor = oPMD.PrcLstColor;
        PrcLstForeColor = oPMD.PrcLstForeColor;
        Qty_Allready = oPMD.Qty_Allready;
        Qty_Order = oPMD.Qty_Order;
        Qty_OrderTemp = oPMD.Qty_OrderTemp;
        Order_Sort= oPMD.Order_Sort;
    }

    /**
     * Reads the cursor's current row by column name, so every name used here must exist in the
     * query. When All is false, only the common subset is read. Pos, IsRecipe, PriceEK, Tax1,
     * Tax2, Description, HotKey and PrintFlag then keep whatever values they held before.
     * Qty_Allready, Qty_Order and Qty_OrderTemp are never touched here.
     */
    public void setFromCursor(Cursor crPrcLstMat,boolean All) {
        MandantID = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MandantID"));
        PrcLstID = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PrcLstID"));
        // Removes every occurrence of "PR_FAV" from the ID, so "PR_FAV12" becomes "12". A null
        // column value makes replace throw a NullPointerException.
        PrcLstID = PrcLstID.replace("PR_FAV","");
        // The column read here is PriceLstTyp, while the field is PrcLstTyp.
        PrcLstTyp = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PriceLstTyp"));
        PrcLstGrp = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PrcLstGrp"));
        Seq = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("Seq"));
        MaterialID = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MaterialID"));
        MaterialName = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MaterialName"));
        EHID= crPrcLstMat.getString(crPrcLstMat.getColumnIndex("EHID"));
        Qty = crPrcLstMat.getDouble(crPrcLstMat.getColumnIndex("Qty"));
        MatGrp1 = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MatGrp1"));
        MatGrp2 = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MatGrp2"));
        MatGrp3 = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MatGrp3"));
        MatGrp4 = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MatGrp4"));
        MatGrp5 = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("MatGrp5"));
        PrcLstEHID = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PrcLstEHID"));
        PriceVK = crPrcLstMat.getDouble(crPrcLstMat.getColumnIndex("PriceVK"));
        PrcLstAddMat = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PrcLstAddMat"));
        PrcLstGrpAddMat = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("PrcLstGrpAddMat"));
        AddPrcLst = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("AddPrcLst"));
        PrcLstColor = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("PrcLstColor"));
        PrcLstForeColor = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("PrcLstForeColor"));
        // Order_Sort is reset to 0 on every load, whatever the All flag says.
        Order_Sort = 0;

        // These columns are read only when All is true, so a query that omits them must pass
        // false.
        if(All){
            Pos = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("Pos"));
            IsRecipe = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("IsRecipe"));
            PriceEK = crPrcLstMat.getDouble(crPrcLstMat.getColumnIndex("PriceEK"));
            Tax1 = crPrcLstMat.getDouble(crPrcLstMat.getColumnIndex("Tax1"));
            Tax2 = crPrcLstMat.getDouble(crPrcLstMat.getColumnIndex("Tax2"));
            Description = crPrcLstMat.getString(crPrcLstMat.getColumnIndex("Description"));
            HotKey = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("HotKey"));
            PrintFlag = crPrcLstMat.getInt(crPrcLstMat.getColumnIndex("PrintFlag"));
        }
    }
    /**
     * Overwrites every field so the object describes a single tip line with quantity 1, no tax,
     * and both PriceEK and PriceVK set to Tip. For example, Tip 2.5 gives PriceEK = PriceVK = 2.5
     * and Tax1 = Tax2 = 0.
     */
    public void SetCreditTip(double Tip){
        MandantID = "001";
        PrcLstID = "TIP_CREDIT";
        PrcLstTyp = "STD";
        PrcLstGrp = "";
        Seq = 0;
        Pos = 0;
        MaterialID = "TIP_CREDIT";
        IsRecipe = 0;
        EHID = "TIP_CREDIT";
        MaterialName = "TIP_CREDIT";
        MatGrp1 = "TIP_CREDIT";
        MatGrp2 = "";
        MatGrp3 = "";
        MatGrp4 = "";
        MatGrp5 = "";
        PrcLstEHID = "€";
        Qty = 1;
        PriceEK = Tip;
        Tax1 = 0;
        Tax2 = 0;
        PriceVK = Tip;
        Description = "";
        HotKey = 0;
        PrintFlag = 0;
        PrcLstAddMat = "";
        PrcLstGrpAddMat = "";
        AddPrcLst = "";
        PrcLstColor = 0;
        PrcLstForeColor = 0;
        Qty_Allready = 0;
        Qty_Order = 0;
        // Qty_OrderTemp is set to 1 while Qty_Order and Qty_Allready stay 0.
        Qty_OrderTemp = 1;
        Order_Sort= 0;
    }
}
