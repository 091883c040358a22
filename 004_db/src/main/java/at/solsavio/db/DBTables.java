/*
 * Holds SQL text as string constants: a schema version number, then one DROP TABLE IF EXISTS and
 * one CREATE TABLE statement for each table. Nothing here runs SQL, so the order of execution is
 * up to the caller. Running a drop before its create lets the create succeed on a database that
 * already has the table. Because of IF EXISTS, the drop also succeeds when the table is absent.
 */
package at.solsavio.db;

public class DBTables {
     /**
      * A single number covers the whole schema. The class keeps no version per table, and nothing
      * here links this value to the statement texts below.
      */
     public final static int DB_VERSION=12;

     public final static String SZ_SUPPLEMENT_DROP="DROP TABLE IF EXISTS s_SZ_SUPPLEMENT";
     public final static String SZ_SUPPLEMENT_CREATE="CREATE TABLE s_SZ_SUPPLEMENT (SZTyp varchar(10), SZID varchar(10), Seq integer, txtValue varchar(50), SZColor integer, SZForeColor integer, PRIMARY KEY (SZTyp, SZID) )";

     public final static String SZ_ADD_DROP="DROP TABLE IF EXISTS s_SZ_ADD";
     public final static String SZ_ADD_CREATE="CREATE TABLE s_SZ_ADD (SZTyp varchar(10), SZID varchar(10), Seq integer, txtValue varchar(50), SZColor integer, SZForeColor integer, PRIMARY KEY (SZTyp, SZID) )";

     public final static String SZ_PRTMSG_DROP="DROP TABLE IF EXISTS s_SZ_PRTMSG";
     public final static String SZ_PRTMSG_CREATE="CREATE TABLE s_SZ_PRTMSG (SZTyp varchar(10), SZID varchar(10), Seq integer, txtValue varchar(50), SZColor integer, SZForeColor integer, PRIMARY KEY (SZTyp, SZID) )";


     public final static String KASSA_DROP="DROP TABLE IF EXISTS s_Kassa";
     /**
      * ConID is the only key column. Port is stored as varchar(10), not integer, so it comes back
      * as text.
      */
     public final static String KASSA_CREATE="CREATE TABLE s_Kassa (ConID integer PRIMARY KEY NOT NULL, ConName varchar(30), MandantID varchar(10), KassaID varchar(10), IPAdr varchar(50), Port varchar(10) )";


     public final static String USER_DROP="DROP TABLE IF EXISTS s_Users";
     public final static String USER_CREATE="CREATE TABLE s_Users (U_ID varchar(10) PRIMARY KEY NOT NULL, UserTyp varchar(10), Name varchar(30), "+
             "Password varchar(10), Pin varchar(50), LanguageID varchar(10) )";


     public final static String LOCAL_DROP="DROP TABLE IF EXISTS x_Local";
     /**
      * The x_Local, x_LocalPlace and x_LocalPlacePers tables nest by key. Each child key is the
      * parent key plus one more id. No FOREIGN KEY clause is declared, so rows are linked only by
      * matching id values, and deleting a parent leaves its children in place.
      */
     public final static String LOCAL_CREATE="CREATE TABLE x_Local (LocalID varchar(10) PRIMARY KEY NOT NULL, Counter integer, Seq integer, Text varchar(100), Page integer, BackColor integer, ForeColor integer )";

     public final static String LOCALPLACE_DROP="DROP TABLE IF EXISTS x_LocalPlace";
     public final static String LOCALPLACE_CREATE="CREATE TABLE x_LocalPlace (LocalID varchar(10) NOT NULL, LocalPlaceID varchar(10) NOT NULL, Counter integer, "+
             "Seq integer, Text varchar(100), BackColor integer, ForeColor integer, PRIMARY KEY (LocalID, LocalPlaceID) )";


     public final static String LOCALPLACEPERS_DROP="DROP TABLE IF EXISTS x_LocalPlacePers";
     public final static String LOCALPLACEPERS_CREATE="CREATE TABLE x_LocalPlacePers (LocalID varchar(10) NOT NULL, LocalPlaceID varchar(10) NOT NULL, LocalPlacePersID varchar(10) NOT NULL, Seq integer, Counter integer, "+
             "Text varchar(100), BackColor integer, ForeColor integer, PRIMARY KEY (LocalID, LocalPlaceID, LocalPlacePersID) )";

     public final static String CI_KASSAPAY_DROP="DROP TABLE IF EXISTS s_CI_KassaPay";
     public final static String CI_KASSAPAY_CREATE="CREATE TABLE s_CI_KassaPay (LangID varchar(10) NOT NULL, C_ID varchar(10) NOT NULL, Text varchar(30), "+
             "PRIMARY KEY (LangID, C_ID))";

     public final static String CI_JOURNAL_DROP="DROP TABLE IF EXISTS s_CI_Journal";
     public final static String CI_JOURNAL_CREATE="CREATE TABLE s_CI_Journal (LangID varchar(10) NOT NULL, C_ID varchar(10) NOT NULL, Text varchar(30), "+
             "PRIMARY KEY (LangID, C_ID))";

     public final static String CI_MATGRP1_DROP="DROP TABLE IF EXISTS s_CI_MatGrp1";
     public final static String CI_MATGRP1_CREATE="CREATE TABLE s_CI_MatGrp1 (LangID varchar(10) NOT NULL, C_ID varchar(10) NOT NULL, Text varchar(30), "+
             "PRIMARY KEY (LangID, C_ID))";

     public final static String CI_OPTION_DROP="DROP TABLE IF EXISTS s_CI_Option";
     /**
      * The key has three parts, so one option ID can hold separate rows per MandantID and UseID.
      * Each row has both a numValue and a txtValue column next to Typ.
      */
     public final static String CI_OPTION_CREATE="CREATE TABLE s_CI_Option (MandantID varchar(50) NOT NULL, ID varchar(50) NOT NULL, UseID varchar(50) NOT NULL, "+
             "Name varchar(50), Typ varchar(10), numValue real, txtValue varchar(255), PRIMARY KEY (MandantID, ID, UseID) )";


     public final static String JOURNAL_DROP="DROP TABLE IF EXISTS x_Journal";
     /**
      * The key is (MandantID, CrtDat, KassaID), so rows from one KassaID of one MandantID are told
      * apart only by CrtDat. Two inserts with the same CrtDat value for the same MandantID and
      * KassaID violate the key. MaterialID allows 200 characters, while MaterialName allows 30.
      */
     public final static String JOURNAL_CREATE="CREATE TABLE x_Journal (MandantID varchar(10) NOT NULL, CrtDat datetime NOT NULL, KassaID varchar(10) NOT NULL, "+
             "BelegNum varchar(10), Status varchar(10), CrtUsr varchar(10), UseFlag integer, "+
             "StockID varchar(10), Stocks varchar(200), "+
             "LocalID varchar(10), LocalPlaceID varchar(10), LocalPlacePersID varchar(10), "+
             "PriceLstID varchar(10), PrcLstGrp varchar(10), Seq integer, "+
             "PriceLstTyp varchar(30), MaterialID varchar(200), MaterialName varchar(30), MatGrp1 varchar(10), MatGrp2 varchar(10), "+
             "MatGrp3 varchar(10), MatGrp4 varchar(10), MatGrp5 varchar(10), IsRecipe integer, "+
             "EHID varchar(10), PrcLstEHID varchar(10), "+
             "PrcLstQty real, EKPrice real, "+
             "PriceVK real, Qty real, "+
             "PriceBrutto real, PriceNetto real, "+
             "Tax1 real, Tax2 real, "+
             "PayID varchar(10), Discount1 real, "+
             "Discount2 real, CloseDat datetime, "+
             "IsNew integer, IsStorno integer, IsAddPrcLst integer, "+
             "BA_PriceLstID varchar(10), BA_PriceLstTyp varchar(10), SplitQty real, CourseMenu integer, "+
        "PRIMARY KEY (MandantID, CrtDat, KassaID) )";

     public final static String PRICELIST_DROP="DROP TABLE IF EXISTS x_PriceList";
     /**
      * The key is (MandantID, PrcLstID), giving one header row per price list id.
      * FromDate/FromTime and ToDate/ToTime are stored as separate datetime columns.
      */
     public final static String PRICELIST_CREATE="CREATE TABLE x_PriceList (MandantID varchar(10) NOT NULL, PrcLstID varchar(10) NOT NULL, Type varchar(10), "+
             "PrcLstName varchar(30), Nachbuch integer, FromDate datetime, FromTime datetime, "+
             "ToDate datetime, ToTime datetime, Seq integer, Description varchar(255), "+
             "MoAct integer, DiAct integer, MiAct integer, DoAct integer, FrAct integer, SaAct integer, SoAct integer, "+
             "CurrencyID varchar(10), AbPerc real, FixPrice real, SysMsg1 varchar(50), SysMsg2 varchar(50), HotKey integer, "+
             "AddMat varchar(50), AddPrcLst varchar(50), PrcLstColor integer, PrcLstForeColor integer, "+
             "PRIMARY KEY (MandantID, PrcLstID) )";


     public final static String PRICELIST_GRP_DROP="DROP TABLE IF EXISTS x_PriceList_Grp";
     /**
      * This key is the price list key plus PrcLstGrp, so group ids repeat freely across different
      * lists. No FOREIGN KEY clause ties a group to an existing x_PriceList row.
      */
     public final static String PRICELIST_GRP_CREATE="CREATE TABLE x_PriceList_Grp (MandantID varchar(10) NOT NULL, PrcLstID varchar(10) NOT NULL, PrcLstGrp varchar(10) NOT NULL, "+
             "PrcLstGrpName varchar(50), Seq integer, PrintFlag integer, TrennFlag integer, "+
             "PrcLstAddMat varchar(50), PrcLstGrpAddMat varchar(50), AddPrcLst varchar(50), PrcLstColor integer, PrcLstForeColor integer, "+
             "PRIMARY KEY (MandantID, PrcLstID, PrcLstGrp) )";


     public final static String PRICELIST_MATERIAL_DROP="DROP TABLE IF EXISTS x_PriceList_Material";
     /**
      * The key ends in Seq, so Seq must be unique within one MandantID, PrcLstID and PrcLstGrp.
      * Pos and MaterialID are outside the key, so the same material may appear twice in a group
      * under different Seq values. PrcLstID allows 20 characters here.
      */
     public final static String PRICELIST_MATERIAL_CREATE="CREATE TABLE x_PriceList_Material (MandantID varchar(10) NOT NULL, PrcLstID varchar(20) NOT NULL, "+
             "PriceLstTyp varchar(30), PrcLstGrp varchar(10) NOT NULL, Seq integer, Pos integer, MaterialID varchar(50), IsRecipe integer, "+
             "EHID varchar(10), MaterialName varchar(30), MatGrp1 varchar(10), MatGrp2 varchar(10), MatGrp3 varchar(10), MatGrp4 varchar(10), MatGrp5 varchar(10), "+
             "PrcLstEHID varchar(10), Qty real, PriceEK real, Tax1 real, Tax2 real, PriceVK real, Description varchar(30), HotKey integer, "+
             "PrintFlag integer, PrcLstAddMat varchar(50), PrcLstGrpAddMat varchar(50), AddPrcLst varchar(50), PrcLstColor integer, PrcLstForeColor integer, "+
             "PRIMARY KEY (MandantID, PrcLstID, PrcLstGrp, Seq) )";
}
