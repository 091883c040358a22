package at.solsavio.define;

import android.database.Cursor;

/**
 * One sign text (extra, print message or supplement) of the s_SZ_ tables, with the count and
 * pre-text a waiter chose for it.
 */
public class SZ_Detail {
    public enum SZ_Typ { SUPPLEMENT, ADD, PRTMSG, ADDPLUS, ADDMINUS }

    public String SZID = "";
    public String txtValue = "";
    public int SZColor;
    public int SZForeColor;
    public int Counter;
    public String AddText = "";

    /**
     * The cursor must stand on a row of an s_SZ_ table.
     */
    public void setFromCursor(Cursor crSZ) {
        this.SZID = crSZ.getString(crSZ.getColumnIndex("SZID"));
        this.txtValue = crSZ.getString(crSZ.getColumnIndex("txtValue"));
        this.SZColor = crSZ.getInt(crSZ.getColumnIndex("SZColor"));
        this.SZForeColor = crSZ.getInt(crSZ.getColumnIndex("SZForeColor"));
    }
}
