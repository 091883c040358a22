/*
 * Keeps one shared SQLite helper for the app. The framework-managed connection creates the schema,
 * and on any version change it drops and rebuilds every table. A second read-write handle opened
 * by openDataBase serves every query, insert, update and delete below, so checkDataBase and then
 * openDataBase must run before the other methods. The journal methods add, reduce, cancel, restore
 * and merge rows of x_Journal, keyed by MandantID, CrtDat and KassaID with CrtDat a formatted
 * timestamp; when an insert clashes on that key, the stamp moves one step and the insert is
 * retried. Add-on rows (UseFlag 10 or more) are tied to a main row through a shared CloseDat, or,
 * for rows with IsNew 0, through a CloseDat equal to the main row's CrtDat, and LoadJournal reads
 * them back in that grouping.
 */
package at.solsavio.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import at.solsavio.R;
import at.solsavio.add.MsgBox;
import at.solsavio.define.BuchungDetail;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.define.SZ_Detail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclassing SQLiteOpenHelper lets getReadableDatabase in checkDataBase trigger onCreate or
 * onUpgrade for version 12. The journal and lookup methods never use that connection; they use the
 * separate handle in myDataBase, opened on the same file path.
 */
public class DBAdapter extends SQLiteOpenHelper{
    /**
     * The constructor sets this to the parent folder of the app's database file plus a trailing
     * slash, so DB_PATH + DB_NAME is the full path that openDataBase opens; being static, it stays
     * empty until the first instance is built.
     */
    private static String DB_PATH = "";
    private static final String DB_NAME = "ssis.db";

    /**
     * Context from the first getDBAdapterInstance call, since the singleton is built once; used
     * for log text and for the course menu names that LoadJournal reads from resources.
     */
    private Context mContext;
    /**
     * The handle every data method works on. It stays null until openDataBase succeeds, so those
     * methods need openDataBase first; after closeDataBase the field still points at the closed
     * handle until it is opened again.
     */
    private SQLiteDatabase myDataBase;
    /**
     * The single shared instance handed out by getDBAdapterInstance.
     */
    private static DBAdapter mDBConnection;

    private static String TAG = DBAdapter.class.getSimpleName();

    private DBAdapter(Context context) {
        // Version 12 is what the framework compares with the file's stored version; a higher
        // number makes it call onUpgrade, which discards all stored rows.
        super(context, DB_NAME, null, 12);
        this.mContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Synchronized, so two threads asking at the same time still get one instance; once it exists,
     * the context argument of later calls is ignored.
     */
    public static synchronized DBAdapter getDBAdapterInstance(Context context) {
        if (mDBConnection == null) {
            mDBConnection = new DBAdapter(context);
        }
        return mDBConnection;
    }

    /**
     * Opening through the helper creates the file and runs onCreate or onUpgrade when needed.
     * openDataBase opens the path with OPEN_READWRITE only, which does not create a missing file,
     * so this call has to come first on a fresh install.
     */
    public void checkDataBase() {
        this.getReadableDatabase();
    }

    /**
     * Creates every table on a new file. Keys are composite where a table holds nested or coded
     * entries: the s_CI text tables by language and code, the SZ tables by type and code, the
     * local tables by their nested IDs. SQLite does not enforce declared lengths such as
     * varchar(30).
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE s_Users (U_ID varchar(10) PRIMARY KEY NOT NULL, UserTyp varchar(10), Name varchar(30), Password varchar(10), Pin varchar(50), LanguageID varchar(10) )");
        db.execSQL("CREATE TABLE s_CI_KassaPay (LangID varchar(10) NOT NULL, C_ID varchar(10) NOT NULL, Text varchar(30), PRIMARY KEY (LangID, C_ID))");
        db.execSQL("CREATE TABLE s_CI_Journal (LangID varchar(10) NOT NULL, C_ID varchar(10) NOT NULL, Text varchar(30), PRIMARY KEY (LangID, C_ID))");
        db.execSQL("CREATE TABLE s_CI_MatGrp1 (LangID varchar(10) NOT NULL, C_ID varchar(10) NOT NULL, Text varchar(30), PRIMARY KEY (LangID, C_ID))");
        // Read by Option_Int (numValue) and Option_Text (txtValue) through the full key MandantID,
        // ID, UseID.
        db.execSQL("CREATE TABLE s_CI_Option (MandantID varchar(50) NOT NULL, ID varchar(50) NOT NULL, UseID varchar(50) NOT NULL, Name varchar(50), Typ varchar(10), numValue real, txtValue varchar(255), PRIMARY KEY (MandantID, ID, UseID) )");

        db.execSQL("CREATE TABLE s_SZ_ADD (SZTyp varchar(10), SZID varchar(10), Seq integer, txtValue varchar(50), SZColor integer, SZForeColor integer, PRIMARY KEY (SZTyp, SZID) )");
        db.execSQL("CREATE TABLE s_SZ_PRTMSG (SZTyp varchar(10), SZID varchar(10), Seq integer, txtValue varchar(50), SZColor integer, SZForeColor integer, PRIMARY KEY (SZTyp, SZID) )");
        db.execSQL("CREATE TABLE s_SZ_SUPPLEMENT (SZTyp varchar(10), SZID varchar(10), Seq integer, txtValue varchar(50), SZColor integer, SZForeColor integer, PRIMARY KEY (SZTyp, SZID) )");

        db.execSQL("CREATE TABLE x_Local (LocalID varchar(10) PRIMARY KEY NOT NULL, Counter integer, Seq integer, Text varchar(100), Page integer, BackColor integer, ForeColor integer )");
        db.execSQL("CREATE TABLE x_LocalPlace (LocalID varchar(10) NOT NULL, LocalPlaceID varchar(10) NOT NULL, Counter integer, Seq integer, Text varchar(100), BackColor integer, ForeColor integer, PRIMARY KEY (LocalID, LocalPlaceID) )");
        db.execSQL("CREATE TABLE x_LocalPlacePers (LocalID varchar(10) NOT NULL, LocalPlaceID varchar(10) NOT NULL, LocalPlacePersID varchar(10) NOT NULL, Seq integer, Counter integer, Text varchar(100), BackColor integer, ForeColor integer, PRIMARY KEY (LocalID, LocalPlaceID, LocalPlacePersID) )");

        db.execSQL("CREATE TABLE x_PriceList (MandantID varchar(10) NOT NULL, PrcLstID varchar(10) NOT NULL, Type varchar(10), PrcLstName varchar(30), Nachbuch integer, FromDate datetime, FromTime datetime, ToDate datetime, ToTime datetime, Seq integer, Description varchar(255), MoAct integer, DiAct integer, MiAct integer, DoAct integer, FrAct integer, SaAct integer, SoAct integer, CurrencyID varchar(10), AbPerc real, FixPrice real, SysMsg1 varchar(50), SysMsg2 varchar(50), HotKey integer, AddMat varchar(50), AddPrcLst varchar(50), PrcLstColor integer, PrcLstForeColor integer, PRIMARY KEY (MandantID, PrcLstID) )");
        db.execSQL("CREATE TABLE x_PriceList_Grp (MandantID varchar(10) NOT NULL, PrcLstID varchar(10) NOT NULL, PrcLstGrp varchar(10) NOT NULL, PrcLstGrpName varchar(50), Seq integer, PrintFlag integer, TrennFlag integer, PrcLstAddMat varchar(50), PrcLstGrpAddMat varchar(50), AddPrcLst varchar(50), PrcLstColor integer, PrcLstForeColor integer, PRIMARY KEY (MandantID, PrcLstID, PrcLstGrp) )");
        // Seq is part of the key, so PriceLst_Material finds at most one row for a given
        // MandantID, PrcLstID, PrcLstGrp and Seq.
        db.execSQL("CREATE TABLE x_PriceList_Material (MandantID varchar(10) NOT NULL, PrcLstID varchar(20) NOT NULL, PriceLstTyp varchar(30), PrcLstGrp varchar(10) NOT NULL, Seq integer, Pos integer, MaterialID varchar(50), IsRecipe integer, EHID varchar(10), MaterialName varchar(30), MatGrp1 varchar(10), MatGrp2 varchar(10), MatGrp3 varchar(10), MatGrp4 varchar(10), MatGrp5 varchar(10), PrcLstEHID varchar(10), Qty real, PriceEK real, Tax1 real, Tax2 real, PriceVK real, Description varchar(30), HotKey integer, PrintFlag integer, PrcLstAddMat varchar(50), PrcLstGrpAddMat varchar(50), AddPrcLst varchar(50), PrcLstColor integer, PrcLstForeColor integer, PRIMARY KEY (MandantID, PrcLstID, PrcLstGrp, Seq) )");
        // The key makes CrtDat unique per mandant and till. Because CrtDat holds a timestamp, two
        // rows created at the same stamp on one till collide; the insert loops in both Journal_Add
        // methods and in Journal_Add_SZ handle that by moving the stamp. CloseDat groups a main
        // row with its add-on rows, and IsNew, IsStorno and SplitQty carry the cancel state used
        // by the storno methods.
        db.execSQL("CREATE TABLE x_Journal (MandantID varchar(10) NOT NULL, CrtDat datetime NOT NULL, KassaID varchar(10) NOT NULL, BelegNum varchar(10), Status varchar(10), CrtUsr varchar(10), UseFlag integer, StockID varchar(10), Stocks varchar(200), LocalID varchar(10), LocalPlaceID varchar(10), LocalPlacePersID varchar(10), PriceLstID varchar(10), PrcLstGrp varchar(10), Seq integer, PriceLstTyp varchar(30), MaterialID varchar(200), MaterialName varchar(30), MatGrp1 varchar(10), MatGrp2 varchar(10), MatGrp3 varchar(10), MatGrp4 varchar(10), MatGrp5 varchar(10), IsRecipe integer, EHID varchar(10), PrcLstEHID varchar(10), PrcLstQty real, EKPrice real, PriceVK real, Qty real, PriceBrutto real, PriceNetto real, Tax1 real, Tax2 real, PayID varchar(10), Discount1 real, Discount2 real, CloseDat datetime, IsNew integer, IsStorno integer, IsAddPrcLst integer, BA_PriceLstID varchar(10), BA_PriceLstTyp varchar(10), SplitQty real, CourseMenu integer, PRIMARY KEY (MandantID, CrtDat, KassaID) )");

        db.execSQL("CREATE TABLE s_Kassa (ConID integer PRIMARY KEY NOT NULL, ConName varchar(30), MandantID varchar(10), KassaID varchar(10), IPAdr varchar(50), Port varchar(10) )");

    }
    /**
     * Drops every table whatever the old and new versions are, so all stored rows, open journal
     * rows included, are lost, then rebuilds through onCreate. A table added to onCreate needs a
     * matching drop here, or the rebuild fails because that table already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS s_Users");
        db.execSQL("DROP TABLE IF EXISTS s_CI_KassaPay");
        db.execSQL("DROP TABLE IF EXISTS s_CI_Journal");
        db.execSQL("DROP TABLE IF EXISTS s_CI_MatGrp1");
        db.execSQL("DROP TABLE IF EXISTS s_CI_Option");

        db.execSQL("DROP TABLE IF EXISTS s_SZ_ADD");
        db.execSQL("DROP TABLE IF EXISTS s_SZ_PRTMSG");
        db.execSQL("DROP TABLE IF EXISTS s_SZ_SUPPLEMENT");
        db.execSQL("DROP TABLE IF EXISTS x_Local");
        db.execSQL("DROP TABLE IF EXISTS x_LocalPlace");
        db.execSQL("DROP TABLE IF EXISTS x_LocalPlacePers");
        db.execSQL("DROP TABLE IF EXISTS x_PriceList");
        db.execSQL("DROP TABLE IF EXISTS x_PriceList_Grp");
        db.execSQL("DROP TABLE IF EXISTS x_PriceList_Material");
        db.execSQL("DROP TABLE IF EXISTS x_Journal");


        db.execSQL("DROP TABLE IF EXISTS s_Kassa");

        // Create tables again
        onCreate(db);
    }
    /**
     * Opens a second connection directly on the file. An SQLException is caught and only logged,
     * so a failed open never reaches the caller despite the throws clause, and myDataBase keeps
     * its former value.
     */
    public void openDataBase() throws SQLException {
        //Open the database
        try {
            Log.d(TAG, mContext.getClass().getSimpleName() + " - Databank öffnen! [" + DB_PATH + DB_NAME + "]");
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        }catch(SQLException e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Closes only the handle opened by openDataBase; the helper's own connection stays open until
     * close runs.
     */
    public void closeDataBase() throws SQLException{
        Log.d(TAG, "closeDataBase " + mContext.getClass().getSimpleName());
        if (myDataBase != null){
            myDataBase.close();
        }
    }

    /**
     * Closes both connections: the own handle first, then the helper's through super.close.
     */
    @Override
    public synchronized void close() {
        Log.d(TAG, "close " + mContext.getClass().getSimpleName());
        if (myDataBase != null){
            myDataBase.close();
        }
        super.close();
    }

    /**
     * SQLiteDatabase.insert reports a constraint conflict, such as a duplicate journal key, by
     * returning -1 rather than throwing, and the journal insert loops depend on that -1. Other
     * exceptions are caught here and also leave -1; otherwise the new row ID is returned.
     */
    public long insertRecordsInDB(String table,String nullColumnHack,ContentValues values){
        long index = -1;
        try {
            index = myDataBase.insert(table, nullColumnHack, values);
        }
        catch(Exception e){
            Log.e("DO THIS",e.toString());
        }
        return index;
    }

    /**
     * Returns the number of changed rows; unlike insert, errors are not caught and reach the
     * caller.
     */
    public int updateRecordsInDB(String table,ContentValues values,String whereClause,String[] whereArgs){
        int KeyID = myDataBase.update(table, values, whereClause, whereArgs);
        return KeyID;
    }

    /**
     * Returns the number of deleted rows, 0 when the where clause matches none.
     */
    public int deleteRecordInDB(String table, String whereClause, String[] whereArgs){
        return myDataBase.delete(table, whereClause, whereArgs);
    }

    /**
     * A null where clause removes every row of the table; the return value is how many were
     * removed.
     */
    public int deleteDB(String table){
        return myDataBase.delete(table,null,null);
    }

    /**
     * Returns the first column of the first row, or "" when the query yields no row or throws; for
     * a NULL cell it returns whatever getString gives.
     */
    public String selectFieldFromDB(String QueryString){
        String sRet= "";
        try{
            Cursor cursor = myDataBase.rawQuery(QueryString, null);
            if (cursor.moveToFirst()){
                sRet = cursor.getString(0);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return sRet;
    }

    /**
     * Copies all columns of the first row into an array that grows by one slot per column: for
     * three columns the array is rebuilt at lengths 1, 2 and 3 and ends as {col0, col1, col2}. It
     * returns null when there is no row, the query throws or the row has no columns.
     */
    public String[] selectFieldsFromDB(String QueryString){
        String[] sTemp = null;
        String[] sRet= null;
        try{
            Cursor cursor = myDataBase.rawQuery(QueryString, null);
            if (cursor.moveToFirst()){
                for (int i = 0;i < cursor.getColumnCount();i++){
                    if (sRet !=null){
                        sTemp = new String[sRet.length + 1];
                        System.arraycopy(sRet,0,sTemp,0,sRet.length);
                    }
                    else{
                        sTemp = new String[1];
                    }
                    sTemp[sTemp.length-1] = cursor.getString(i);
                    sRet = new String[sTemp.length];
                    System.arraycopy(sTemp,0,sRet,0,sTemp.length);
                }
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return sRet;
    }

    /**
     * The cursor is returned open and the caller must close it; it is null when rawQuery throws.
     */
    public Cursor selectRecordsFromDB(String query,String[] selectionArgs){
        Cursor recordset = null;
        try {
            recordset = myDataBase.rawQuery(query, selectionArgs);
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return recordset;
    }


    /**
     * Collects column 0 of every row in order. The list is empty when there are no rows, and after
     * an exception it holds the rows read so far.
     */
    public ArrayList<String> selectRecordsFromDBList_Field(String QueryString){
        ArrayList<String> retList = new ArrayList<String>();
        try{
            Cursor cursor = myDataBase.rawQuery(QueryString, null);
            if (cursor.moveToFirst()){

                do {
                    retList.add(cursor.getString(0));
                }while(cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }

        return retList;
    }

    /**
     * Structured variant: the arguments go to SQLiteDatabase.query, which assembles the SELECT.
     * The cursor comes back open for the caller to close, or null on error.
     */
    public Cursor selectRecordsFromDB(String table,String[] tableColumns,String whereClase,String[] whereArgs,
                                      String groupBy,String having,String orderBy){
        Cursor recordset = null;
        try {
            recordset = myDataBase.query(table, tableColumns, whereClase, whereArgs, groupBy, having, orderBy);
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return recordset;
    }

    /**
     * Each row becomes its own ArrayList<String> of all column values, added as one element of the
     * result, so two rows of three columns give a list of two three-item lists. An empty list
     * means no rows or an error.
     */
    public ArrayList<Object> selectRecordsFromDBList(String table,String[] tableColumns,String whereClase,String[] whereArgs,
                                                     String groupBy,String having,String orderBy) {
        ArrayList<Object> retList = new ArrayList<Object>();
        ArrayList<String> item = new ArrayList<String>();
        try {

            Cursor cursor = myDataBase.query(table, tableColumns, whereClase, whereArgs, groupBy, having, orderBy);
            // A false moveToFirst means an empty result; otherwise the do-while reads each row
            // once.
            if (cursor.moveToFirst()) {

                do {
                    item = new ArrayList<String>();
                    for (int i=0;i<cursor.getColumnCount();i++){
                        item.add(cursor.getString(i));
                    }

                    retList.add(item);
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return retList;
    }

    /**
     * Same row-by-row conversion as the structured variant, for raw SQL with bound arguments.
     */
    public ArrayList<Object> selectRecordsFromDBList(String query,String[] selectionArgs) {
        ArrayList<Object> retList = new ArrayList<Object>();
        ArrayList<String> item = new ArrayList<String>();
        try {

            Cursor cursor = myDataBase.rawQuery(query, selectionArgs);
            if (cursor.moveToFirst()) {

                do {
                    item = new ArrayList<String>();
                    for (int i=0;i<cursor.getColumnCount();i++){
                        item.add(cursor.getString(i));
                    }

                    retList.add(item);
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return retList;
    }

    /**
     * Table and field are pasted into the SQL, so they must be plain table and column names. MAX
     * over an empty table still returns one row, holding NULL. Returns 0 when the query throws.
     */
    public int MaxField(String table, String field) {
        int iSeq = 0;

        try{
            Cursor myCursor = this.selectRecordsFromDB("SELECT MAX(" + field + ") FROM " + table, null);
            if (myCursor.moveToFirst()){
                iSeq = myCursor.getInt(0);
            }

            if (myCursor != null && !myCursor.isClosed()) {
                myCursor.close();
            }
        }
        catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return iSeq;
    }

    /**
     * Inserts a fresh open copy of an existing journal row with a new quantity. CrtDat and
     * CloseDat both take the current stamp, IsNew becomes 1, IsStorno 0, and the other fields come
     * from oJD. Journal_Add_SZ uses it to split one unit off a multi-unit row. It returns 1
     * whether or not the insert succeeded.
     */
    public int Journal_Add(JournalDetail oJD, double Qty) {
        long lCrtDat = DateDataFormat.getNowTimeFormattedLong();
        long lRec = -1;
        String sqlDate = "";
        // A key clash on CrtDat makes insertRecordsInDB return -1, and the row is retried one
        // step later while the key is taken; any other failure ends the loop.
        do{
            sqlDate = DateDataFormat.getSQLDateTimeMilFormatted(lCrtDat);
            Log.d(TAG, "SQL-Date: " + sqlDate); // 2000-01-01 13:00:00.253

            ContentValues Val = new ContentValues();
            Val.put("MandantID", oJD.MandantID);
            Val.put("CrtDat", sqlDate);
            Val.put("KassaID", oJD.KassaID);
            Val.put("BelegNum", oJD.BelegNum);
            Val.put("Status", oJD.Status);
            Val.put("CrtUsr", oJD.CrtUsr);
            Val.put("UseFlag", oJD.UseFlag);
            Val.put("StockID", oJD.StockID);
            Val.put("Stocks", oJD.Stocks);
            Val.put("LocalID", oJD.LocalID);
            Val.put("LocalPlaceID", oJD.LocalPlaceID);
            Val.put("LocalPlacePersID", oJD.LocalPlacePersID);
            Val.put("PriceLstID", oJD.PriceLstID);
            Val.put("PrcLstGrp", oJD.PrcLstGrp);
            Val.put("Seq", oJD.Seq);
            Val.put("PriceLstTyp", oJD.PriceLstTyp);
            Val.put("MaterialID", oJD.MaterialID);
            Val.put("MaterialName", oJD.MaterialName);
            Val.put("MatGrp1", oJD.MatGrp1);
            Val.put("MatGrp2", oJD.MatGrp2);
            Val.put("MatGrp3", oJD.MatGrp3);
            Val.put("MatGrp4", oJD.MatGrp4);
            Val.put("MatGrp5", oJD.MatGrp5);
            Val.put("IsRecipe", oJD.IsRecipe);
            Val.put("EHID", oJD.EHID);
            Val.put("PrcLstEHID", oJD.PrcLstEHID);
            Val.put("PrcLstQty", oJD.PrcLstQty);
            Val.put("EKPrice", oJD.EKPrice);
            Val.put("Qty", Qty);

            // A BA price list type containing "INT" anywhere books the row at zero value.
            // Otherwise the totals follow from the unit prices and the given quantity: PriceVK
            // 3.5, EKPrice 2.0 and Qty 2 give PriceBrutto 7.0 and PriceNetto 4.0.
            if (oJD.BA_PriceLstTyp.indexOf("INT") != -1){
                Val.put("PriceVK", 0);
                Val.put("PriceBrutto", 0);
                Val.put("PriceNetto", 0);
            }
            else{
                Val.put("PriceVK", oJD.PriceVK);
                Val.put("PriceBrutto", oJD.PriceVK * Qty);
                Val.put("PriceNetto", oJD.EKPrice * Qty);
            }

            Val.put("Tax1", oJD.Tax1);
            Val.put("Tax2", oJD.Tax2);
            Val.put("PayID", oJD.PayID);
            Val.put("Discount1", oJD.Discount1);
            Val.put("Discount2", oJD.Discount2);
            // With CloseDat equal to CrtDat, the new row is its own group anchor.
            Val.put("CloseDat", sqlDate);
            Val.put("IsNew", 1);
            Val.put("IsStorno", 0);
            Val.put("BA_PriceLstID", oJD.BA_PriceLstID);
            Val.put("BA_PriceLstTyp", oJD.BA_PriceLstTyp);
            Val.put("CourseMenu", oJD.CourseMenu);

            lRec = this.insertRecordsInDB("x_Journal", null, Val);
            // The stamp advances after every attempt, but only a further loop pass, taken after a
            // key clash, uses it.
            lCrtDat += 1;
        } while (lRec == -1 && KeyTaken(oJD.MandantID, sqlDate, oJD.KassaID));

        // Fixed result of 1, so callers cannot tell from it whether a row was stored.
        return 1;
    }

    /**
     * Books a new open row from a price list material plus local and user data. Quantity and
     * totals use oPMD.Qty_OrderTemp, which is also the return value, while PrcLstQty keeps the
     * material's list quantity. BelegNum, StockID, Stocks and PayID start empty and both discounts
     * at 0.
     */
    public int Journal_Add(BuchungDetail buchung, LocalDetail local, PrcLstMatDetail oPMD) {
        long lCrtDat = DateDataFormat.getNowTimeFormattedLong();
        long lRec = -1;
        String sqlDate = "";
        do{
            sqlDate = DateDataFormat.getSQLDateTimeMilFormatted(lCrtDat);
            Log.d(TAG, "SQL-Date: " + sqlDate); // 2000-01-01 13:00:00.253

            ContentValues Val = new ContentValues();
            Val.put("MandantID", buchung.MandantID);
            Val.put("CrtDat", sqlDate);
            Val.put("KassaID", buchung.KassaID);
            Val.put("BelegNum", "");
            Val.put("Status", "OPEN");
            Val.put("CrtUsr", local.UserID);
            Val.put("UseFlag", buchung.UseFlag);
            Val.put("StockID", "");
            Val.put("Stocks", "");
            Val.put("LocalID", local.LocalID);
            Val.put("LocalPlaceID", local.LocalPlaceID);
            Val.put("LocalPlacePersID", local.LocalPlacePersID);
            Val.put("PriceLstID", oPMD.PrcLstID);
            Val.put("PrcLstGrp", oPMD.PrcLstGrp);
            Val.put("Seq", oPMD.Seq);
            Val.put("PriceLstTyp", oPMD.PrcLstTyp);
            Val.put("MaterialID", oPMD.MaterialID);
            Val.put("MaterialName", oPMD.MaterialName);
            Val.put("MatGrp1", oPMD.MatGrp1);
            Val.put("MatGrp2", oPMD.MatGrp2);
            Val.put("MatGrp3", oPMD.MatGrp3);
            Val.put("MatGrp4", oPMD.MatGrp4);
            Val.put("MatGrp5", oPMD.MatGrp5);
            Val.put("IsRecipe", oPMD.IsRecipe);
            Val.put("EHID", oPMD.EHID);
            Val.put("PrcLstEHID", oPMD.PrcLstEHID);
            Val.put("PrcLstQty", oPMD.Qty);
            Val.put("EKPrice", oPMD.PriceEK);

            // A null BA type and a type without "INT" give the same totals; only a type containing
            // "INT" zeroes them. Example: PriceVK 4.0, PriceEK 2.5 and Qty_OrderTemp 3 give 12.0
            // brutto and 7.5 netto.
            if (buchung.BA_PrcLstTyp == null) {
                Val.put("PriceVK", oPMD.PriceVK);
                Val.put("PriceBrutto", oPMD.PriceVK * oPMD.Qty_OrderTemp);
                Val.put("PriceNetto", oPMD.PriceEK * oPMD.Qty_OrderTemp);
            }
            else if (buchung.BA_PrcLstTyp.indexOf("INT") != -1){
                Val.put("PriceVK", 0);
                Val.put("PriceBrutto", 0);
                Val.put("PriceNetto", 0);
            }
            else{
                Val.put("PriceVK", oPMD.PriceVK);
                Val.put("PriceBrutto", oPMD.PriceVK * oPMD.Qty_OrderTemp);
                Val.put("PriceNetto", oPMD.PriceEK * oPMD.Qty_OrderTemp);
            }

            Val.put("Qty", oPMD.Qty_OrderTemp);
            Val.put("Tax1", oPMD.Tax1);
            Val.put("Tax2", oPMD.Tax2);
            Val.put("PayID", "");
            Val.put("Discount1", 0);
            Val.put("Discount2", 0);

            // An empty UseDate makes the row its own group (CloseDat = CrtDat, IsAddPrcLst 0).
            // Otherwise the row joins the group named by UseDate and gets IsAddPrcLst 1.
            if (buchung.UseDate.equals("")) {
                Val.put("CloseDat", sqlDate);
                Val.put("IsAddPrcLst", 0);
            }
            else {
                // With UseFlag 1, the caller's buchung.UseDate is overwritten with this row's
                // stamp, so the row heads its own group and later bookings with the same buchung
                // land in that group. On a retry, the newer stamp replaces it again.
                if (buchung.UseFlag == 1) buchung.UseDate = sqlDate;
                Val.put("IsAddPrcLst", 1);
                Val.put("CloseDat", buchung.UseDate);
            }

            Val.put("IsNew", 1);
            Val.put("IsStorno", 0);
            Val.put("BA_PriceLstID", buchung.BA_PrcLstID);
            Val.put("BA_PriceLstTyp", buchung.BA_PrcLstTyp);
            Val.put("CourseMenu", buchung.CourseMenu);

            lRec = this.insertRecordsInDB("x_Journal", null, Val);
            lCrtDat += 1;
        } while (lRec == -1 && KeyTaken(buchung.MandantID, sqlDate, buchung.KassaID));

        // The booked quantity goes back to the caller, not a success flag.
        return oPMD.Qty_OrderTemp;
    }

    /**
     * Deletes one row by its full key, using the sqlCrtDat text form of the stamp; returns 1 even
     * when no row matched.
     */
    public int Journal_Remove(JournalDetail oJD) {

        this.deleteRecordInDB("x_Journal","MandantID=? AND CrtDat=? AND KassaID=?",
                bindArgs(oJD.MandantID, oJD.sqlCrtDat, oJD.KassaID));
        return 1;
    }

    /**
     * Uses the material's price list, group and Seq as the search key for the newest matching new
     * row.
     */
    public int Journal_Sub(PrcLstMatDetail oPMD) {
        return this.Journal_Sub(oPMD.PrcLstID, oPMD.PrcLstGrp, oPMD.Seq);
    }

    /**
     * Takes one unit off the newest journal row with IsNew 1 for a price list position. Seq is
     * written into the SQL as a number and the IDs are bound; neither MandantID nor KassaID
     * narrows the search. Returns -1 in every case.
     */
    public int Journal_Sub(String PrcLstID, String PrcLstGrp, int Seq) {

        JournalDetail myJournal = null;

        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE PriceLstID=?" +
                " AND PrcLstGrp=? AND Seq=" + String.valueOf(Seq) + " AND IsNew=1 ORDER BY CrtDat DESC",
                bindArgs(PrcLstID, PrcLstGrp));
        if(myCursor.moveToFirst()) {
            myJournal = new JournalDetail();
            myJournal.setFromCursor(myCursor);
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        if (myJournal != null){
            // Qty 3 with PriceVK 2.0 becomes Qty 2 and PriceBrutto 4.0. A row at exactly 1 is
            // deleted instead, and a row with Qty 0 or less is left as it is.
            if (myJournal.Qty > 1){
                myJournal.Qty--;
                ContentValues Val = new ContentValues();
                Val.put("Qty", myJournal.Qty);
                Val.put("PriceBrutto", myJournal.PriceVK * myJournal.Qty);
                Val.put("PriceNetto", myJournal.EKPrice * myJournal.Qty);

                this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                        bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));
            }
            else if (myJournal.Qty == 1){
                this.deleteRecordInDB("x_Journal","MandantID=? AND CrtDat=? AND KassaID=?",
                        bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));
            }

            // An add-on row also removes every row sharing its CloseDat, of any mandant or till,
            // which takes out its whole group.
            if (myJournal.UseFlag >= 10){
                this.deleteRecordInDB("x_Journal","CloseDat=?", bindArgs(myJournal.sqlCloseDat));
            }
        }

        return -1;
    }

    /**
     * Cancels one unit of the row keyed by CrtDat and KassaID. A row with IsNew 1 is reduced or
     * deleted as in Journal_Sub, and its linked extras follow. A row with IsNew 0 moves one unit
     * from Qty to SplitQty and gets IsStorno 1. Returns -1 in every case.
     */
    public int Journal_Storno_Sub(String CrtDat, String KassaID, Boolean OnlyNew) {

        JournalDetail myJournal = null;
        ArrayList<JournalDetail> myJournalAdds = new ArrayList<>();

        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE CrtDat=?" +
                " AND KassaID=? ORDER BY CrtDat DESC", bindArgs(CrtDat, KassaID));
        if(myCursor.moveToFirst()) {
            myJournal = new JournalDetail();
            myJournal.setFromCursor(myCursor);
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        if (myJournal != null) {

            if (myJournal.IsNew == 1){
                //Belegkorrektur

                //Haupteintrag
                if (myJournal.Qty > 1) {
                    // Totals are recomputed from the unit prices for the remaining quantity; a row
                    // at 1 is deleted rather than kept at 0.
                    myJournal.Qty--;
                    ContentValues Val = new ContentValues();
                    Val.put("Qty", myJournal.Qty);
                    Val.put("PriceBrutto", myJournal.PriceVK * myJournal.Qty);
                    Val.put("PriceNetto", myJournal.EKPrice * myJournal.Qty);

                    this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                            bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));
                } else if (myJournal.Qty == 1) {
                    this.deleteRecordInDB("x_Journal", "MandantID=? AND CrtDat=? AND KassaID=?",
                            bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));
                }

                //Nachbucher / Zusätze
                if (myJournal.UseFlag >= 10){
                    // An add-on row deletes its whole CloseDat group. A main row instead takes one
                    // unit off each extra material linked to its price list position.
                    this.deleteRecordInDB("x_Journal","CloseDat=?", bindArgs(myJournal.sqlCloseDat));
                }
                else{
                    // Seq goes as text, but the column has integer affinity, so SQLite compares a
                    // bound "5" as the number 5.
                    PrcLstMatDetail myPrcLstMat = this.PriceLst_Material(myJournal.MandantID, myJournal.PriceLstID, myJournal.PrcLstGrp, Integer.toString(myJournal.Seq));
                    if (myPrcLstMat != null) {

                        // Only parts 1 and 2 are used: "P1|G2|5" splits into three parts and looks
                        // up group G2, Seq 5 in the main material's own price list, ignoring P1.
                        // Any other part count skips the link, and each material found loses one
                        // unit through Journal_Sub.
                        if (!myPrcLstMat.PrcLstAddMat.equals("")) {
                            //Format: PrcLstID|PrcLstGrp|Seq
                            String[] splitPrcLst = myPrcLstMat.PrcLstAddMat.split("\\|");
                            if (splitPrcLst.length == 3) {
                                PrcLstMatDetail myAddMat = this.PriceLst_Material(myPrcLstMat.MandantID, myPrcLstMat.PrcLstID, splitPrcLst[1], splitPrcLst[2]);
                                if (myAddMat != null) this.Journal_Sub(myAddMat);
                            }
                        }

                        // The group-level link is handled the same way, so a position with both
                        // links loses one unit on each linked material.
                        if (!myPrcLstMat.PrcLstGrpAddMat.equals("")) {
                            //Format: PrcLstID|PrcLstGrp|Seq
                            String[] splitPrcLst = myPrcLstMat.PrcLstGrpAddMat.split("\\|");
                            if (splitPrcLst.length == 3) {
                                PrcLstMatDetail myAddMat = this.PriceLst_Material(myPrcLstMat.MandantID, myPrcLstMat.PrcLstID, splitPrcLst[1], splitPrcLst[2]);
                                if (myAddMat != null) this.Journal_Sub(myAddMat);
                            }
                        }
                    }
                }
            }
            else{
                // With OnlyNew set, a row with IsNew 0 is not changed here. Qty 2, SplitQty 0
                // becomes Qty 1, SplitQty 1, with totals for the one remaining unit.
                if (myJournal.Qty > 0 && !OnlyNew) {
                    //Haupteintrag
                    myJournal.Qty--;
                    myJournal.SplitQty++;
                    ContentValues Val = new ContentValues();
                    Val.put("IsStorno", 1);
                    Val.put("Qty", myJournal.Qty);
                    Val.put("SplitQty", myJournal.SplitQty);
                    Val.put("PriceBrutto", myJournal.PriceVK * myJournal.Qty);
                    Val.put("PriceNetto", myJournal.EKPrice * myJournal.Qty);

                    this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                            bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));
                }

                //Nachbucher (Zusatzwaren)
                myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE CloseDat=?" +
                        " ORDER BY CrtDat DESC", bindArgs(myJournal.sqlCrtDat));
                // The group query runs even when the main row was not changed. It collects every
                // row whose CloseDat equals the main row's CrtDat, newest first, and reuses
                // myJournal, which ends on the last row read, the oldest.
                if(myCursor.moveToFirst()) {
                    do {
                        myJournal = new JournalDetail();
                        myJournal.setFromCursor(myCursor);
                        myJournalAdds.add(myJournal);
                    } while (myCursor.moveToNext());
                }
                if (myCursor != null && !myCursor.isClosed()) {
                    myCursor.close();
                }

                // Only that last row loses a unit, and it is flagged IsStorno only when its IsNew
                // is 0.
                if (myJournalAdds.size() > 0){
                    myJournal.Qty--;
                    myJournal.SplitQty++;
                    ContentValues Val = new ContentValues();
                    if (myJournal.IsNew == 0) {
                        Val.put("IsStorno", 1);
                    }
                    Val.put("Qty", myJournal.Qty);
                    Val.put("SplitQty", myJournal.SplitQty);
                    Val.put("PriceBrutto", myJournal.PriceVK * myJournal.Qty);
                    Val.put("PriceNetto", myJournal.EKPrice * myJournal.Qty);

                    this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                            bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));
                }
            }
        }
        return -1;
    }

    /**
     * Like Journal_Storno_Sub, but the first lookup matches CloseDat, not CrtDat, against the
     * given stamp, so it picks the newest row of that group on the till. With IsNew 1, only that
     * row is reduced or deleted: there is no group delete and no linked materials. Returns -1 in
     * every case.
     */
    public int Journal_Storno_Sub_AddMat(String CrtDat, String KassaID, Boolean OnlyNew) {

        JournalDetail myJournal = null;
        ArrayList<JournalDetail> myJournalAdds = new ArrayList<>();

        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE CloseDat=?" +
                " AND KassaID=? ORDER BY CrtDat DESC", bindArgs(CrtDat, KassaID));
        if(myCursor.moveToFirst()) {
            myJournal = new JournalDetail();
            myJournal.setFromCursor(myCursor);
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        if (myJournal != null) {

            if (myJournal.IsNew == 1){
                //Storno bei Zusatzwaren

                //Haupteintrag
                if (myJournal.Qty > 1) {
                    myJournal.Qty--;
                    ContentValues Val = new ContentValues();
                    Val.put("Qty", myJournal.Qty);
                    Val.put("PriceBrutto", myJournal.PriceVK * myJournal.Qty);
                    Val.put("PriceNetto", myJournal.EKPrice * myJournal.Qty);

                    this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                            bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));
                } else if (myJournal.Qty == 1) {
                    this.deleteRecordInDB("x_Journal", "MandantID=? AND CrtDat=? AND KassaID=?",
                            bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));
                }

            }
            else{
                // Same handling as the IsNew 0 branch of Journal_Storno_Sub: one unit moves from
                // Qty to SplitQty unless OnlyNew is set or Qty is 0.
                if (myJournal.Qty > 0 && !OnlyNew) {
                    //Haupteintrag
                    myJournal.Qty--;
                    myJournal.SplitQty++;
                    ContentValues Val = new ContentValues();
                    Val.put("IsStorno", 1);
                    Val.put("Qty", myJournal.Qty);
                    Val.put("SplitQty", myJournal.SplitQty);
                    Val.put("PriceBrutto", myJournal.PriceVK * myJournal.Qty);
                    Val.put("PriceNetto", myJournal.EKPrice * myJournal.Qty);

                    this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                            bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));
                }

                //Zusatzwaren
                myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE CloseDat=?" +
                        " ORDER BY CrtDat DESC", bindArgs(myJournal.sqlCrtDat));
                // The group query keys on the row's CrtDat again. myJournal ends on the oldest row
                // read, and that row alone is adjusted below.
                if(myCursor.moveToFirst()) {
                    do {
                        myJournal = new JournalDetail();
                        myJournal.setFromCursor(myCursor);
                        myJournalAdds.add(myJournal);
                    } while (myCursor.moveToNext());
                }
                if (myCursor != null && !myCursor.isClosed()) {
                    myCursor.close();
                }

                if (myJournalAdds.size() > 0){
                    myJournal.Qty--;
                    myJournal.SplitQty++;
                    ContentValues Val = new ContentValues();
                    if (myJournal.IsNew == 0) {
                        Val.put("IsStorno", 1);
                    }
                    Val.put("Qty", myJournal.Qty);
                    Val.put("SplitQty", myJournal.SplitQty);
                    Val.put("PriceBrutto", myJournal.PriceVK * myJournal.Qty);
                    Val.put("PriceNetto", myJournal.EKPrice * myJournal.Qty);

                    this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                            bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));
                }
            }
        }
        return -1;
    }

    /**
     * Undoes one cancelled unit: first on the row with IsNew 0 at the given stamp, then on the
     * oldest row of its group, moving the unit from SplitQty back to Qty. Returns -1 in every
     * case.
     */
    public int Journal_Storno_Add(String CrtDat, String KassaID) {

        JournalDetail myJournal = null;
        ArrayList<JournalDetail> myJournalAdds = new ArrayList<>();

        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE CrtDat=?" +
                " AND KassaID=? AND IsNew=0 ORDER BY CrtDat DESC", bindArgs(CrtDat, KassaID));
        if(myCursor.moveToFirst()) {
            myJournal = new JournalDetail();
            myJournal.setFromCursor(myCursor);
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        if (myJournal != null) {

            //Hauptbuchung prüfen
            if (myJournal.SplitQty > 0){
                // A row without cancelled units is skipped. Qty 1, SplitQty 2 becomes Qty 2,
                // SplitQty 1 and keeps IsStorno 1; the next call gives Qty 3, SplitQty 0 and
                // clears IsStorno.
                myJournal.SplitQty--;
                myJournal.Qty++;
                ContentValues Val = new ContentValues();

                if (myJournal.SplitQty > 0){
                    Val.put("IsStorno", 1);
                }
                else{
                    Val.put("IsStorno", 0);
                }

                Val.put("Qty", myJournal.Qty);
                Val.put("SplitQty", myJournal.SplitQty);
                Val.put("PriceBrutto", myJournal.PriceVK * myJournal.Qty);
                Val.put("PriceNetto", myJournal.EKPrice * myJournal.Qty);

                this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                        bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));

            }

            //Nachbuchung prüfen
            myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE CloseDat=?" +
                    " ORDER BY CrtDat DESC", bindArgs(myJournal.sqlCrtDat));
            // The group is read even when the main row had nothing to restore. myJournal ends on
            // the oldest row of the group, or stays the main row when none matched.
            if(myCursor.moveToFirst()) {
                do {
                    myJournal = new JournalDetail();
                    myJournal.setFromCursor(myCursor);
                    myJournalAdds.add(myJournal);
                } while (myCursor.moveToNext());
            }
            if (myCursor != null && !myCursor.isClosed()) {
                myCursor.close();
            }

            // the add-on gets back the unit its storno took
            if (myJournalAdds.size() > 0 && myJournal.SplitQty > 0){
                myJournal.Qty++;
                myJournal.SplitQty--;
                ContentValues Val = new ContentValues();

                if (myJournal.SplitQty > 0){
                    Val.put("IsStorno", 1);
                }
                else{
                    Val.put("IsStorno", 0);
                }

                Val.put("Qty", myJournal.Qty);
                Val.put("SplitQty", myJournal.SplitQty);
                Val.put("PriceBrutto", myJournal.PriceVK * myJournal.Qty);
                Val.put("PriceNetto", myJournal.EKPrice * myJournal.Qty);

                this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                        bindArgs(myJournal.MandantID, myJournal.sqlCrtDat, myJournal.KassaID));

            }
        }
        return -1;
    }

    /**
     * Inserts a zero-value marker row with the given text under price list "SZEICHEN", placed
     * after a target row: the row at buchung.UseDate when one is given and found, else the newest
     * row with IsNew 1 and IsStorno 0. It copies location, user, PayID, Seq and the MatGrp fields
     * from the target, and UseFlag 0 lets LoadJournal list it as its own row. Returns 1.
     */
    public int Journal_Add_SZ(String SZ_Text, SZ_Detail.SZ_Typ SZTyp, BuchungDetail buchung, Activity CallActivity) {
        JournalDetail myJD = null;
        long lCrtDat = DateDataFormat.getNowTimeFormattedLong();
        long lRec = -1;
        String sqlDate = "";

        int iRet = -1;
        int iSplitLast = 0;

        // Cut to 30 characters: a 45-character text keeps its first 30.
        if (SZ_Text.length() > 30){
            SZ_Text = SZ_Text.substring(0,30);
        }

        // With a UseDate, the marker's stamp starts from that date, and the row holding that
        // CrtDat becomes the target.
        if (!buchung.UseDate.equals("")) {
            //Ist Späterstempler

            lCrtDat = DateDataFormat.getSQLDateTimeMilFormattedLong(buchung.UseDate);
            Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE CrtDat=?", bindArgs(buchung.UseDate));
            if (myCursor.moveToFirst() && iRet == -1){
                myJD = new JournalDetail();
                myJD.setFromCursor(myCursor);
            }
            if (myCursor != null && !myCursor.isClosed()) {
                myCursor.close();
            }

            // JournalMove shifts the target and every earlier new uncancelled row one step back,
            // which frees the target's old stamp for the marker: rows at 98 and 100 move to 97 and
            // 99, and the marker takes 100, right after the target. The in-memory copy is shifted
            // the same way, so a split below updates the moved row.
            if (myJD != null){
                //Verschieben um 1MilliSek!
                this.JournalMove(buchung.UseDate);
                myJD.CrtDat--;
                myJD.CloseDat--;
                myJD.sqlCrtDat = DateDataFormat.getSQLDateTimeMilFormatted(myJD.CrtDat);
                myJD.sqlCloseDat = DateDataFormat.getSQLDateTimeMilFormatted(myJD.CloseDat);
            }
        }

        // Without a found UseDate target, the marker starts at the newest row's own stamp. That
        // first insert clashes on the key when mandant and till match, and the retry places the
        // marker one step later.
        if (myJD == null) {
            Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE IsNew=1 AND IsStorno=0 ORDER BY CrtDat DESC", null);
            if (myCursor.moveToFirst()) {
                myJD = new JournalDetail();
                myJD.setFromCursor(myCursor);
                lCrtDat = DateDataFormat.getSQLDateTimeMilFormattedLong(myJD.sqlCrtDat);
            }
            if (myCursor != null && !myCursor.isClosed()) {
                myCursor.close();
            }
        }

        if (myJD != null){

               // The user is asked only when the target holds more than one unit. A dialog result
               // of 0 splits one unit off below; any other result puts the marker after the whole
               // row.
               if (myJD.Qty > 1) {

                    MsgBox dlg = new MsgBox(CallActivity,"Zusatz","Für alle \n" + String.valueOf((int)myJD.Qty) + " x " + myJD.MaterialName + "\n gleich?");
                    iSplitLast = dlg.showDialog();
                }

               // Splitting turns Qty 3 into 2 on the original row, and Journal_Add inserts a copy
               // with Qty 1 at the current time. The marker then follows that copy, re-read as the
               // newest new uncancelled row, at a stamp taken from the current time.
               if (myJD.Qty > 1 && iSplitLast == 0) {
                   //Splitbuchung (letzten Eintrag splitten, alle anderen gleich mit einem SZ versehen)
                   ContentValues ValKorr = new ContentValues();
                   myJD.Qty--;
                   ValKorr.put("Qty", myJD.Qty);
                   ValKorr.put("PriceBrutto", myJD.PriceVK * myJD.Qty);
                   ValKorr.put("PriceNetto", myJD.EKPrice * myJD.Qty);

                   this.updateRecordsInDB("x_Journal", ValKorr, "MandantID=? AND CrtDat=? AND KassaID=?",
                           bindArgs(myJD.MandantID, myJD.sqlCrtDat, myJD.KassaID));

                   myJD.Qty = 1;
                   myJD.PriceBrutto = myJD.PriceVK * myJD.Qty;
                   myJD.PriceNetto = myJD.EKPrice * myJD.Qty;
                   this.Journal_Add(myJD, 1);

                   Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE IsNew=1 AND IsStorno=0 ORDER BY CrtDat DESC", null);
                   if (myCursor.moveToFirst()) {
                       myJD = new JournalDetail();
                       myJD.setFromCursor(myCursor);
                   }
                   if (myCursor != null && !myCursor.isClosed()) {
                       myCursor.close();
                   }

                   lCrtDat = DateDataFormat.getNowTimeFormattedLong();
               }
        }

        // With no target row at all, the marker is built on an empty detail whose five MatGrp
        // fields are set to "SZEICHEN".
        if (myJD == null){
            myJD = new JournalDetail();
            myJD.MatGrp1 = "SZEICHEN";
            myJD.MatGrp2 = "SZEICHEN";
            myJD.MatGrp3 = "SZEICHEN";
            myJD.MatGrp4 = "SZEICHEN";
            myJD.MatGrp5 = "SZEICHEN";
        }
        // ADDPLUS files the marker under group "<+>", ADDMINUS keeps the target's group, and every
        // other type clears it.
        switch (SZTyp){
            case ADDPLUS:
                myJD.PrcLstGrp = "<+>";
                break;
            case ADDMINUS:

                break;
            default:
                myJD.PrcLstGrp = "";
                break;
        }

        // Same retry loop as in Journal_Add: a key clash moves the stamp one step later.
        do{
            sqlDate = DateDataFormat.getSQLDateTimeMilFormatted(lCrtDat);
            Log.d(TAG, "SQL-Date: " + sqlDate); // 2000-01-01 13:00:00.253

            ContentValues Val = new ContentValues();
            Val.put("MandantID", myJD.MandantID);
            Val.put("CrtDat", sqlDate);
            Val.put("KassaID", myJD.KassaID);
            Val.put("BelegNum", "");
            Val.put("Status", "OPEN");
            Val.put("CrtUsr", myJD.CrtUsr);
            Val.put("UseFlag", 0);
            Val.put("StockID", myJD.StockID);
            Val.put("Stocks", "");
            Val.put("LocalID", myJD.LocalID);
            Val.put("LocalPlaceID", myJD.LocalPlaceID);
            Val.put("LocalPlacePersID", myJD.LocalPlacePersID);
            Val.put("PriceLstID", "SZEICHEN");
            Val.put("PrcLstGrp", myJD.PrcLstGrp);
            Val.put("Seq", myJD.Seq);
            Val.put("PriceLstTyp", "");
            Val.put("MaterialID", "");
            Val.put("MaterialName", SZ_Text);
            Val.put("MatGrp1", myJD.MatGrp1);
            Val.put("MatGrp2", myJD.MatGrp2);
            Val.put("MatGrp3", myJD.MatGrp3);
            Val.put("MatGrp4", myJD.MatGrp4);
            Val.put("MatGrp5", myJD.MatGrp5);
            Val.put("IsRecipe", 0);
            Val.put("EHID", "");
            Val.put("PrcLstEHID", "");
            Val.put("PrcLstQty", 1);
            Val.put("EKPrice", 0);

            Val.put("PriceVK", 0);

            Val.put("Qty", 1);
            Val.put("PriceBrutto", 0);
            Val.put("PriceNetto", 0);

            Val.put("Tax1", 0);
            Val.put("Tax2", 0);
            Val.put("PayID", myJD.PayID);
            Val.put("Discount1", 0);
            Val.put("Discount2", 0);

            // Its own stamp as CloseDat puts the marker in a group of its own.
            Val.put("CloseDat", sqlDate);

            Val.put("IsNew", 1);
            Val.put("IsStorno", 0);
            Val.put("BA_PriceLstID", "");
            Val.put("BA_PriceLstTyp", "");
            Val.put("CourseMenu", buchung.CourseMenu);

            lRec = this.insertRecordsInDB("x_Journal", null, Val);
            lCrtDat += 1;
        } while (lRec == -1 && KeyTaken(myJD.MandantID, sqlDate, myJD.KassaID));

        return 1;
    }

    /**
     * Moves every new uncancelled row with CrtDat up to ToCrtDat one step earlier, one row per
     * query, oldest first. Oldest first matters: with rows at 99 and 100 on one till, 99 goes to
     * 98 and frees the slot that 100 needs, whereas the reverse order would clash with 99. FromDat
     * holds the old stamp of the last moved row, and since that row now sits one step lower,
     * "CrtDat > FromDat" skips it.
     */
    private void JournalMove(String ToCrtDat){
        String FromDat = "";
        JournalDetail myJD = null;
        do {
            myJD = null;
            Cursor myCursor = null;
            if (FromDat.equals("")){
                myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE IsNew=1 AND IsStorno=0 AND CrtDat<=? ORDER BY CrtDat", bindArgs(ToCrtDat));
            }
            else{
                myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE IsNew=1 AND IsStorno=0 AND CrtDat>? AND CrtDat<=? ORDER BY CrtDat", bindArgs(FromDat, ToCrtDat));
            }
            if (myCursor.moveToFirst()) {
                myJD = new JournalDetail();
                myJD.setFromCursor(myCursor);
                FromDat = myJD.sqlCrtDat;
            }
            if (myCursor != null && !myCursor.isClosed()) {
                myCursor.close();
            }
            if (myJD != null) {
                // Shifts CrtDat and CloseDat of this row. The update matches MandantID and CrtDat
                // only, so rows of other tills with the same stamp move too.
                ContentValues Val = new ContentValues();
                Val.put("CrtDat", DateDataFormat.getSQLDateTimeMilFormatted(myJD.CrtDat - 1));
                Val.put("CloseDat", DateDataFormat.getSQLDateTimeMilFormatted(myJD.CloseDat - 1));
                this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=?",
                        bindArgs(myJD.MandantID, myJD.sqlCrtDat));

                // Rows still carrying the old CloseDat, such as the row's add-ons, follow to the
                // new group stamp.
                ContentValues Val1 = new ContentValues();
                Val1.put("CloseDat", DateDataFormat.getSQLDateTimeMilFormatted(myJD.CloseDat - 1));
                this.updateRecordsInDB("x_Journal", Val1, "MandantID=? AND CloseDat=?",
                        bindArgs(myJD.MandantID, myJD.sqlCloseDat));
            }
        }while(myJD != null);
    }

    /**
     * Newest row with IsNew 1 and IsStorno 0, or null when there is none; Journal_Add_SZ uses the
     * same query to find its target.
     */
    public JournalDetail LastJournal(){
        JournalDetail myJD = null;
        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE IsNew=1 AND IsStorno=0 ORDER BY CrtDat DESC", null);
        if (myCursor.moveToFirst()) {
            myJD = new JournalDetail();
            myJD.setFromCursor(myCursor);
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }
        return myJD;
    }


    /**
     * Builds the display list: each main row (UseFlag below 10) is followed by its add-ons, with a
     * header entry wherever CourseMenu changes. All_New_Old 1 lists rows with IsNew 1 by course,
     * then time; 2 lists rows with IsNew 0 by time; any other value lists all rows by time.
     */
    public ArrayList<JournalDetail> LoadJournal(int All_New_Old){
        ArrayList<JournalDetail> ListJournal  = new ArrayList<JournalDetail>();
        JournalDetail JD;

        int LastCourseMenu = 0;
        List<String> CourseMenus = Arrays.asList(mContext.getResources().getStringArray(R.array.Journal_CourseMenu));
        String sWhere = "";
        String sOrder = "CrtDat";

        switch (All_New_Old){
            case 1:
                //nur neue Journale (Main)
                sWhere = "AND IsNew=1";
                sOrder = "CourseMenu, CrtDat";
                break;
            case 2:
                //nur alte Journale
                sWhere = "AND IsNew=0";
                break;
        }

        // sWhere starts with "AND" so it can follow the fixed condition, and it is passed
        // unchanged to LoadJournalAdds, which filters add-ons by the same IsNew state.
        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE UseFlag < 10 " + sWhere + " ORDER BY " + sOrder, null);
        if (myCursor.moveToFirst()) {
            do {
                JD = new JournalDetail();
                JD.setFromCursor(myCursor);

                // A header is a detail with Qty -1 and the course name from the resource array at
                // index CourseMenu. LastCourseMenu starts at 0, so leading course 0 rows get no
                // header: courses 0, 0, 2 yield row, row, header for 2, row.
                if (JD.CourseMenu != LastCourseMenu){
                    LastCourseMenu = JD.CourseMenu;
                    JournalDetail myCourseMenu = new JournalDetail();
                    myCourseMenu.Qty = -1;
                    myCourseMenu.MaterialName = CourseMenus.get(LastCourseMenu);
                    ListJournal.add(myCourseMenu);
                }

                ListJournal.add(JD);

                // Rows with IsNew 1 find their add-ons by their CloseDat, rows with IsNew 0 by
                // their CrtDat.
                if (JD.IsNew == 1){
                    ListJournal.addAll(LoadJournalAdds(JD.sqlCloseDat, sWhere));
                }
                else{
                    ListJournal.addAll(LoadJournalAdds(JD.sqlCrtDat, sWhere));
                }

            } while (myCursor.moveToNext());
        }

        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        return ListJournal;
    }

    /**
     * Returns the add-on rows (UseFlag above 9) whose CloseDat equals the given stamp, in time
     * order. sWhere is inserted as is, so it must be empty or start with AND.
     */
    public ArrayList<JournalDetail> LoadJournalAdds(String sqlCLoseDat, String sWhere){
        ArrayList<JournalDetail> ListJournal = new ArrayList<JournalDetail>();

        //Nachbuchungen hinzufügen
        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE UseFlag > 9 AND CloseDat = ? " +
                sWhere + "  ORDER BY CrtDat", bindArgs(sqlCLoseDat));
        if (myCursor.moveToFirst()) {
            JournalDetail JD = null;
            do {
                JD = new JournalDetail();
                JD.setFromCursor(myCursor);
                ListJournal.add(JD);
            } while(myCursor.moveToNext());
        }

        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        return ListJournal;
    }

    /**
     * Merges repeated new positions, one merge per pass. The first row after sqlCourse and
     * sqlDate, in course and time order, is the anchor. A later row with the same price list,
     * group, Seq and CourseMenu, whose MaterialID the anchor's MaterialID ends with, is folded
     * into the anchor and then deleted. After a merge the scan restarts from the top. Without
     * one, the next pass starts after the anchor. The loop ends when a pass reads no row.
     */
    public void CheckJournalSum(Boolean AddSPEI) {
        int iPos = 0;
        int iFound = 0;
        // Start bound for the first pass, compared with CrtDat. A merge resets it together with
        // sqlCourse to 0, so the next pass begins at the first row again.
        String sqlDate = "2000-01-01 00:00:00";
        int sqlCourse = 0;
        Cursor myCursor = null;
        JournalDetail JDFirst = null;
        JournalDetail JDCheck = null;
        JournalDetail JDFound = null;

        Log.d(TAG, "CheckJournalSum");

        try {
            do {
                iPos = 0;
                iFound = 0;
                //1. Datensatz seperat
                myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal WHERE IsNew=1 AND (CourseMenu>? OR (CourseMenu=? AND CrtDat>?)) ORDER BY CourseMenu, CrtDat",
                        bindArgs(sqlCourse, sqlCourse, sqlDate));
                // Each pass reads the rows after the last anchor in course and time order, so
                // without a merge the anchor moves forward one row per pass.
                if (myCursor != null && myCursor.moveToFirst()) {
                    do {
                        if (iPos == 0) {
                            //ersten Datensatz merken
                            JDFirst = new JournalDetail();
                            JDFirst.setFromCursor(myCursor);
                            sqlDate = JDFirst.sqlCrtDat;
                            sqlCourse = JDFirst.CourseMenu;

                            //Zusätze nicht berücksichtigen
                            if (JDFirst.PriceLstID.equals("SZEICHEN")) {
                                // A marker never becomes an anchor: iPos -1 turns into 0 after the
                                // increment, so the next row is read as the anchor in the same
                                // pass. If markers are the last rows read, iPos ends at 0 and the
                                // outer loop stops as if nothing had been read.
                                iPos = -1;
                            }
                        } else {
                            //restliche Datensätze durchsuchen
                            JDCheck = new JournalDetail();
                            JDCheck.setFromCursor(myCursor);

                            //maximal nur Position 1 ähnlich gleich
                            if (iPos == 1 && JDCheck.PriceLstID.equals("SZEICHEN")) {
                                break;
                            }

                            // With AddSPEI set, reaching any row whose MatGrp1 is "SPEI" ends the
                            // pass; a match found before that row still merges.
                            if (AddSPEI) {
                                //SPEI-Positionen nicht automatisch zusammenfassen!
                                if (JDCheck.MatGrp1.equals("SPEI")) {
                                    break;
                                }
                            }

                            //Nur bei fortlaufenden ähnlichen Positionen zusammenfassung zulassen!
                            if (iFound != 0) {
                                // iFound was set on the previous row, so iPos equals iFound + 1
                                // here. A following row that is not a marker ends the pass and
                                // merges the match; a marker drops the match and the search goes
                                // on. Example: cola, beer, cola, beer merges the second cola into
                                // the first; cola, beer, cola, marker keeps both colas.
                                if ((iFound + 1) == iPos && !JDCheck.PriceLstID.equals("SZEICHEN")) {
                                    break;
                                }
                                iFound = 0;
                            }

                            //gleiche Position gefunden
                            if (JDFirst.PriceLstID.equals(JDCheck.PriceLstID) &&
                                    JDFirst.PrcLstGrp.equals(JDCheck.PrcLstGrp) &&
                                    JDFirst.Seq == JDCheck.Seq &&
                                    JDFirst.MaterialID.endsWith(JDCheck.MaterialID) &&
                                    JDFirst.CourseMenu == JDCheck.CourseMenu) {
                                // When the matching row is the last one read, iFound is still set
                                // after the loop, and the merge happens.
                                iFound = iPos;

                                JDFound = new JournalDetail();
                                JDFound.setFromCursor(myCursor);
                            }
                        }

                        iPos++;
                    } while (myCursor.moveToNext());
                }

                if (myCursor != null && !myCursor.isClosed()) {
                    myCursor.close();
                }

                // Quantities add up, and the totals are recomputed from the anchor's unit prices:
                // an anchor with Qty 2 at PriceVK 3.0 plus a match of 1 gives Qty 3 and
                // PriceBrutto 9.0. The matched row is then deleted by its key.
                if (iPos != 0 && iFound != 0) {
                    Log.d(TAG, "CheckJournalSum - Update");
                    ContentValues Val = new ContentValues();
                    JDFirst.Qty += JDFound.Qty;

                    Val.put("Qty", JDFirst.Qty);
                    Val.put("PriceBrutto", JDFirst.PriceVK * JDFirst.Qty);
                    Val.put("PriceNetto", JDFirst.EKPrice * JDFirst.Qty);
                    this.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                            bindArgs(JDFirst.MandantID, JDFirst.sqlCrtDat, JDFirst.KassaID));

                    this.deleteRecordInDB("x_Journal", "MandantID=? AND CrtDat=? AND KassaID=?",
                            bindArgs(JDFound.MandantID, JDFound.sqlCrtDat, JDFound.KassaID));

                    Val.clear();

                    // An earlier stamp and course 0 make the next pass start from the first new
                    // row.
                    sqlDate = "1900-01-01 00:00:00";
                    sqlCourse = 0;
                }

            } while (iPos != 0);
        } catch (Exception ex) {
            // An exception ends all passes; merges already written stay in place.
            Log.e(TAG, "ERROR - CheckJournalSum " + iPos + " - " + iFound + " - " + ex.getMessage());
        }
    }

    /**
     * Logs every journal row in time order as stamp, quantity, name and CloseDat.
     */
    public void DebugJournal() {
        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_Journal ORDER BY CrtDat", null);
        if (myCursor.moveToFirst()) {
            JournalDetail JD = null;
            do {
                JD = new JournalDetail();
                JD.setFromCursor(myCursor);

                Log.d(TAG, JD.sqlCrtDat + " " + String.valueOf(JD.Qty) + " x " + JD.MaterialName + " " + JD.sqlCloseDat);
            } while(myCursor.moveToNext());
        }
        Log.d(TAG, "============================================================");
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }
    }

    /**
     * Reads the price list material for the full key, or returns null when there is no row. The
     * loop keeps the last row read, which under the table's key is the only one.
     */
    public PrcLstMatDetail PriceLst_Material(String MandantID, String PrcLstID, String PrcLstGrp, String Seq) {
        Log.d(TAG, "PriceLst_Material");

        PrcLstMatDetail myPrcLstMat = null;
        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM x_PriceList_Material WHERE MandantID=?" +
                " AND PrcLstID = ? AND PrcLstGrp=? AND Seq=?", bindArgs(MandantID, PrcLstID, PrcLstGrp, Seq));
        if (myCursor.moveToFirst()) {
            do {
                myPrcLstMat = new PrcLstMatDetail();
                myPrcLstMat.setFromCursor(myCursor, false);
            } while (myCursor.moveToNext());
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        return myPrcLstMat;
    }

    /**
     * Returns the option's numValue as an int, or 0 when the option row is missing.
     */
    public int Option_Int(String MandantID, String ID, String UseID) {
        Log.d(TAG, "Option_Int");
        int iRet = 0;
        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM s_CI_Option WHERE MandantID=?" +
                " AND ID = ? AND UseID=?", bindArgs(MandantID, ID, UseID));
        if (myCursor.moveToFirst()) {
            iRet = myCursor.getInt(myCursor.getColumnIndex("numValue"));
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        return iRet;
    }

    /**
     * Returns the option's txtValue; a missing row gives "".
     */
    public String Option_Text(String MandantID, String ID, String UseID) {
        Log.d(TAG, "Option_Double");
        String sRet = "";
        Cursor myCursor = this.selectRecordsFromDB("SELECT * FROM s_CI_Option WHERE MandantID=?" +
                " AND ID = ? AND UseID=?", bindArgs(MandantID, ID, UseID));
        if (myCursor.moveToFirst()) {
            sRet = myCursor.getString(myCursor.getColumnIndex("txtValue"));
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }
        // A missing text or one ending in "_" counts as unset.
        if (sRet == null || sRet.endsWith("_")){
            sRet = "";
        }
        return sRet;
    }

    /**
     * A failed journal insert is tried again one step later only when its key is taken (a clash
     * on CrtDat); any other failure ends the loop.
     */
    private boolean KeyTaken(String MandantID, String sqlDate, String KassaID) {
        Cursor myCursor = this.selectRecordsFromDB("SELECT 1 FROM x_Journal WHERE MandantID=? AND CrtDat=? AND KassaID=?",
                bindArgs(MandantID, sqlDate, KassaID));
        // moveToFirst is true only when a row with this key exists, which marks the failed insert
        // as a key clash.
        boolean bTaken = myCursor.moveToFirst();
        myCursor.close();
        return bTaken;
    }

    /**
     * Converts each value with String.valueOf, so an int such as Seq 5 binds as "5" and still
     * matches integer columns through SQLite's numeric affinity. A null value binds the text
     * "null", which never equals a stored NULL.
     */
    private static String[] bindArgs(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
