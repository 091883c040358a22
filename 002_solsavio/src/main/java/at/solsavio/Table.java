/*
 * Shows the journal of one table, read from the local x_Journal table, as a list that ends with a
 * sum row. From that list the user adds, repeats or cancels items, and sends commands to a server
 * through broadcasts to a client service. SendCmdToServer builds an "ADD_JOURNAL" message from
 * getLocalData plus getNewJournals, broadcasts it and calls SetLoading. SetLoading shows a
 * blocking progress dialog and arms a repeating ping and a keep-alive on the shared handler.
 * BackFromServer takes the reply string, stops those timers and acts on the reply code: it may
 * print, open an info, split or payment screen, reload the list or finish. Results of the screens
 * it opens come back through onActivityResult, which can chain into further sends. The table
 * identity lives in mLocal and the payment state in the static PayTyp fields, and both are read
 * and changed across these steps.
 */
package at.solsavio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.solsavio.add.BA;
import at.solsavio.add.CI;
import at.solsavio.add.Info;
import at.solsavio.add.TIP_Input;
import at.solsavio.connect.BTPrint;
import at.solsavio.connect.MyPlayer;
import at.solsavio.db.DBAdapter;
import at.solsavio.define.BuchungDetail;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.PayTyp;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.define.Root_Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Table extends AppCompatActivity {


    static String TAG = Table.class.getSimpleName();

    
    
    //region ### GLOBE-VARS #######################################################################

    private Activity myActivity;
    public Context context = this;

    // screen ids / request codes for results
    private int Screen_Pay = 10;
    /**
     * The values of these request codes also appear as literal case labels (10, 20, 21, 30, 40,
     * 50) in onActivityResult, so a changed value has to be changed in both places.
     */
    private int Screen_ZA = 20;
    private int Screen_ZA_TIP = 21;
    private int Screen_Split = 30;
    private int Screen_WrongUser = 40;
    private int Screen_BA = 50;
    
    
    // modus storno
    private boolean IsStorno = false;
    /**
     * Auto_Close makes the send menu item close the table (command 2) rather than send and leave
     * (command 0). Local_Last keeps this screen open after a close and asks the server for the
     * journal again instead of finishing. These flags are read once in onCreate, so a changed
     * preference only takes effect for a newly created activity.
     */
    private boolean Auto_Close = false;
    private boolean Local_Last = false;
    private boolean Bluetooth_Printer = false;
    private boolean SPEI_Add = false;

    //endregion
    

    // region ### OBJEKTE ###########################################################################

    // sonstige
    private MyPlayer mPlayer;
    /**
     * The printer and the database adapter are obtained through their get...Instance methods
     * rather than constructed here.
     */
    private BTPrint mPrinter;

    private DBAdapter mDBAdapter;
    private LocalDetail mLocal;
    private BuchungDetail mBA;
    

    // layout
    private GridLayout layTable;
    private TextView txlocalname;
    private TextView txZA;
    private TextView txBA;
    private ListView mLV_Table;
    
    /**
     * Rebuilt by every LoadJournal call. The list's last element is always the synthetic "Summe"
     * row, so positions passed to List_AddToPos, List_Add and List_Del index into this list, and
     * the last valid position is that sum row.
     */
    private Table_ViewAdapter mAdapter_Table;
    private ArrayList<JournalDetail> mListJournal;

    
    /**
     * Only one loading dialog exists at a time: SetLoading cancels the previous one before
     * creating a new one, and BackFromServer dismisses it when a reply arrives.
     */
    public ProgressDialog mDialogLoading; //Progress Dialog
    public int mTimeOut;
    /**
     * Registered on the application context in onResume and unregistered there in onPause. Replies
     * from the client service therefore only reach this screen while it is in the foreground.
     */
    private TableReceiver mTableReceiver = new TableReceiver(this);
    /**
     * Posted 60 seconds after each SetLoading call. It is removed when a reply reaches
     * BackFromServer and in onDestroy.
     */
    private KeepAliveRunnable mKeepAlive = new KeepAliveRunnable(this);
    /**
     * Holds the whole reply string of the last receipt printed on the Bluetooth printer, so
     * startSecondPrint can print a copy with the same content.
     */
    private String mLastReceipt = "";
    /**
     * Set through doSecondPrints and consumed by startSecondPrint, which resets it after printing
     * a single copy.
     */
    private boolean mSecondPrints = false;

    // endregion

    
    
    private void SetLoading(int TextID) {

        // Closes any loading dialog still showing from an earlier send, so that repeated sends do
        // not stack dialogs.
        if (mDialogLoading != null) {
            mDialogLoading.cancel();
            mDialogLoading.dismiss();
        }

        // Each send restarts both timers from zero and resets iSendCounter. The ping runnable
        // therefore gets a fresh count of ten tries, starting 30 seconds after this send.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 30000);
        handler.removeCallbacks(mKeepAlive);
        handler.postDelayed(mKeepAlive, 60000);
        iSendCounter = 0;
        
        // The dialog cannot be cancelled by the user. It goes away only when BackFromServer runs
        // or when SetLoading is called again.
        mDialogLoading = new ProgressDialog(this);

        mDialogLoading.setMessage(getResources().getText(TextID));
        mDialogLoading.setIndeterminate(true);
        mDialogLoading.setCancelable(false);

        mDialogLoading.show();
    }

    
    //region ### START/STOP ########################################################################

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate");

        //region ### THEMA SETZEN ##################################################################

        SharedPreferences settings = getSharedPreferences("ssis_prefences",0);

        Log.d(TAG, "onCreate - 1");

        // The theme has to be set before super.onCreate and setContentView so that the layout is
        // inflated with it. The light theme is the default when the preference is missing.
        if (settings.getBoolean("Theme", true )) {
            this.setTheme(R.style.AppTheme);
         } else {
            this.setTheme(R.style.AppTheme_Dark);
        }

        //endregion

        Log.d(TAG, "onCreate - 2");

        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate - 3");

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d(TAG, "onCreate - 4");

        //region ### SETZE BILDSCHIRMAUSRICHTUNG ####################################################

        myActivity = this;
  
        setContentView(R.layout.table);

        // The orientation preference is stored as a string. "1" forces portrait, "2" forces
        // landscape, and any other number leaves the system default. A non-numeric value would
        // make parseInt throw here.
        switch (Integer.parseInt(settings.getString("Screen_Orientation", "0"))) {
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }

        //endregion

        getSupportActionBar().setTitle("");


        Log.d(TAG, "onCreate - 5");

        //region ### CONTROL-INIT #################################################################

        layTable = (GridLayout)findViewById(R.id.lay_table);

        txlocalname = (TextView)findViewById(R.id.tx_table_localname);
        txZA = (TextView)findViewById(R.id.tx_table_za);
        txBA = (TextView)findViewById(R.id.tx_table_ba);

        mLV_Table = (ListView) findViewById(R.id.lv_table);

        //endregion
        
        Log.d(TAG, "onCreate - 6");

        //region ### INIT-OBJEKTE ##################################################################

        mPlayer = new MyPlayer(this);
        mPrinter = BTPrint.getBTPrintInstance(this);

        Log.d(TAG, "onCreate - 7");

        mDBAdapter = DBAdapter.getDBAdapterInstance(this);

        Log.d(TAG, "onCreate - 8");

        mLocal = new LocalDetail(this);

        Log.d(TAG, "onCreate - 9");

        // The booking-type fields start empty, so the order menu passes empty price-list values
        // until the BA screen returns a choice under request code 50.
        mBA = new BuchungDetail();

        Log.d(TAG, "onCreate - 10");

        mBA.BA_MandantID = "";
        mBA.BA_PrcLstID = "";
        mBA.BA_PrcLstTyp = "";
        mBA.BA_PrcLstName = "";
        mBA.CourseMenu = 0;

        //endregion

        Auto_Close = settings.getBoolean("Auto_Close",false);
        Local_Last = settings.getBoolean("Local_Last",false);
        Bluetooth_Printer = settings.getBoolean("BlueToothPrt",false);
        SPEI_Add = settings.getBoolean("SPEI_Add",false);


        Log.d(TAG, "onCreate - ENDE");

    } // onCreate

 
    @Override
    public void onResume() {

        Log.d(TAG, "onResume");
        
        // Any exception in this block, for example from Camera.open when the camera is in use
        // elsewhere, is only logged, and every step after the failing one is skipped for this
        // resume.
        try {

            super.onResume();

            Log.d(TAG, "onResume");


            //region ### BROADCAST #####################################################################


            IntentFilter filter = new IntentFilter();

            filter.addAction("at.solsavio.clientservice.action.ACTION_RECEIVE");
            filter.addAction("at.solsavio.clientservice.action.ACTION_CHILD");
            filter.addAction("at.solsavio.clientservice.action.ACTION_REPEAT");
            filter.addAction("at.solsavio.clientservice.action.ACTION_SENDED");

            // The receiver is registered on the application context, so onPause has to unregister
            // it on that same context.
            getApplicationContext().registerReceiver(mTableReceiver, filter);
            // endregion

            // region ### LAYOUT fuellen #################################################################

            txlocalname.setText(mLocal.LocalComplete_Name);
            txZA.setText(PayTyp.PayID);

            // The journal sums are checked first and LoadJournal runs after, so the list and the
            // PayTyp.PayBrutto total are rebuilt each time the screen comes back to the front.
            mDBAdapter.CheckJournalSum(SPEI_Add);
            LoadJournal(false);

            if(!((Context)this).getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
                //if device has no camera,show error
                Log.e("err", "Device has no camera!");

            } else {
                // The camera is opened on every resume and released in onPause. Only the torch
                // toggle in onClick uses it, and it stays null on devices without a camera.
                camera = Camera.open();
                pCamera = camera.getParameters();
            }

            // endregion
            
            
        } catch (Exception e) {
            
                Log.e(TAG, e.toString());
            
        }

    } // onResume

    

    @Override
    public void onPause() {

        Log.d(TAG, "onPause");

        // region ### BROADCAST #####################################################################

        getApplicationContext().unregisterReceiver(mTableReceiver);

        // endregion

        super.onPause();
        
        // Releasing the camera lets other apps use it. Setting the field to null makes onClick
        // skip the torch until the next onResume opens the camera again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        
    } // onPause



    @Override
    public void onDestroy() {

        Log.d(TAG, "onDestroy");

        // no more pings or keep-alives for a table that is gone
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(mKeepAlive);

        super.onDestroy();

    } // onDestroy

    //endregion
    

    //region ### MENU ############################################################################

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        Log.d(TAG, "onCreateOptionsMenu");

        getMenuInflater().inflate(R.menu.menu_table, menu);

        return true;
    }


    @Override
    public void onBackPressed() {

        Log.d(TAG, "onBackPressed");

        // Leaving by the back key is only allowed when there are no unsent new journal rows.
        // Command 10 then finishes the screen without sending anything. With pending rows the user
        // hears the error sound and stays. The whole send string is built only to test whether it
        // is empty.
        if (getNewJournals().equals("")) {

            SendCmdToServer(10);

        } else {

            mPlayer.Bad_Login();

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.d(TAG, "onOptionsItemSelected");

        Intent mIntent;
        
        mPlayer.ButtonClick();

        switch (item.getItemId()) {



            case R.id.menu_table_send:

                mPlayer.Mat_Add();

                // With Auto_Close on, sending also closes the table (command 2). Otherwise it
                // sends and leaves (command 0), or just finishes when nothing is new.
                SendCmdToServer(!Auto_Close?0:2);

                break;

            case R.id.menu_table_bon:

                // While cancellation mode is on, opening the order screen or printing is refused
                // with a toast, and the switch ends without doing anything else.
                if (IsStorno) {

                    Toast myMessage = Toast.makeText(this, R.string.info_table_isstorno, Toast.LENGTH_LONG);
                    myMessage.show();

                    break;
                }

                // Opens the price list for a new order using the current booking-type fields. The
                // empty AddPrcLstID and START values mark a plain order rather than an add-on to
                // an existing row.
                mIntent = new Intent(this, PrcLst_Tab.class);

                mIntent.putExtra("BA_MandantID", mBA.BA_MandantID);
                mIntent.putExtra("BA_PrcLstID", mBA.BA_PrcLstID);
                mIntent.putExtra("BA_PrcLstTyp", mBA.BA_PrcLstTyp);

                mIntent.putExtra("AddPrcLstID", "");
                mIntent.putExtra("AddPrcLstID_CloseDat", "");
                mIntent.putExtra("AddPrcLstID_CourseMenu", 0);

                mIntent.putExtra("START", "");

                startActivity(mIntent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                break;

            case R.id.menu_table_print:

                if (IsStorno) {
                    Toast myMessage = Toast.makeText(this, R.string.info_table_isstorno, Toast.LENGTH_LONG);
                    myMessage.show();
                    break;
                }

                // All rows, old and new, are loaded before the print request, so the list and
                // PayTyp.PayBrutto show the full bill while the server prints.
                LoadJournal(true);
                SendCmdToServer(1);
                break;

            case R.id.menu_table_close:

                // With CloseQuestion set, closing waits for the Yes button, and the break keeps
                // the direct close below from running. The Yes handler repeats exactly the
                // LoadJournal(true) and command 2 steps used when no question is asked.
                if (Root_Settings.CloseQuestion == true) {

                    final Dialog dialog = new Dialog(context);

                    dialog.setContentView(R.layout.msgbox);
                    dialog.setTitle("Abschlie\u00dfen");

                    TextView myTextMsg = (TextView) dialog.findViewById(R.id.textview);

                    myTextMsg.setText("Wollen Sie den Tisch abschlie\u00dfen?");

                    TextView dialogButtonNo = (TextView) dialog.findViewById(R.id.no_button);
                    TextView dialogButtonYes = (TextView) dialog.findViewById(R.id.yes_button);

                    dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                    dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            LoadJournal(true);
                            SendCmdToServer(2);

                        }
                    });

                    dialog.show();

                    break;

                }

                LoadJournal(true);
                SendCmdToServer(2);
                break;

            case R.id.menu_table_za:

                // Picking a payment type runs as a chain: CI returns under request code 20,
                // onActivityResult then opens the tip screen (code 21), and that result sends
                // command 3.
                mIntent = new Intent(this, CI.class);

                mIntent.putExtra("CI_TYP", "KASSAPAY");

                startActivityForResult(mIntent, Screen_ZA);
                
                overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);
                break;

            case R.id.menu_table_split:

                // The split request goes to the server first. A reply with code 21 opens the split
                // screen, while code 20 asks the server for the split journal.
                SendCmdToServer(4);

                break;

            case R.id.menu_table_ba:

                mIntent = new Intent(this, BA.class);

                mIntent.putExtra("CI_TYP", "KASSAPAY");

                startActivityForResult(mIntent, Screen_BA);

                overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);

                break;

            case R.id.menu_table_storno:

                // Cancellation also starts on the server. A reply with code 31 opens the split
                // screen in mode 1, code 30 requests the cancellation journal, and code 32 shows a
                // wrong-user message.
                SendCmdToServer(5);

                break;

        }

        return super.onOptionsItemSelected(item);

    } // onMenuItem

    //endregion
    

    //region ### ONCLICK #########################################################################
    
    private boolean isLighOn = false;
    /**
     * These camera fields are null when the device has no camera, after onPause, or if onResume
     * failed before opening the camera. isLighOn follows the last torch state set through onClick.
     */
    private Camera camera = null;
    private Camera.Parameters pCamera;

    public void onClick(View v) {

        Log.d(TAG, "onClick");

        switch(v.getId()) {

            // Tapping the booking-type text switches the torch. The flash mode is set on the
            // stored parameters, and the preview is started or stopped, because torch mode on this
            // camera API only lights while a preview runs.
            case R.id.tx_table_ba:

                if(camera!=null){

                    if(isLighOn){
                        Log.i("info", "torch is turn off!");

                        pCamera.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(pCamera);
                        camera.stopPreview();
                        isLighOn = false;

                    } else {
                        Log.i("info", "torch is turn on!");

                        pCamera.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(pCamera);
                        camera.startPreview();
                        isLighOn = true;
                    }
                }

                break;

            case R.id.tx_table_localname:

                // Tapping the table name reloads the journal including rows that were already
                // sent.
                LoadJournal(true);
                break;

            default:

                break;

        }

    }
    
    //endregion
    
    

    //region ### ARRAY_AKTIONEN ##################################################################

    final void LoadJournal(boolean ALL) {

        Log.d(TAG, "LoadJournal");

        // Clears the ListView's item click listener, so taps on rows are not handled through the
        // ListView itself.
        mLV_Table.setOnItemClickListener(null);
        
        // New rows (LoadJournal(1)) always come first in the list. Rows that were already sent are
        // appended further down only in some cases.
        mListJournal = mDBAdapter.LoadJournal(1);

        double dNewSum = 0;
        double dSum = 0;
        // SUM returns a single row. When no row matches it is SQL NULL, which getDouble reads as
        // 0, so dNewSum is then 0. Cancelled rows are left out of this new-items sum.
        Cursor myCursor = mDBAdapter.selectRecordsFromDB("SELECT SUM(PriceBrutto) FROM x_Journal WHERE IsNew=1 AND IsStorno=0", null);
        if (myCursor != null) {
            // Summe der neuen Journaleintraege

            if (myCursor.moveToFirst()) {
                do {

                    dNewSum = dNewSum + myCursor.getDouble(0);

                } while(myCursor.moveToNext());
            }

        } else {
            Log.e(TAG, "LoadJournal = 1");
        }
        if(myCursor!=null && !myCursor.isClosed()) {
            myCursor.close();
        }

        // Older rows are added when the caller asks for all rows, or when nothing new exists so
        // the list would otherwise show only the sum row.
        if (mListJournal.size() == 0 || ALL == true) {


            mListJournal.addAll(mDBAdapter.LoadJournal(2));

        }

        // The grand total has no filter, so it adds PriceBrutto over every journal row, new or old
        // and cancelled or not, whichever rows are shown.
        myCursor = mDBAdapter.selectRecordsFromDB("SELECT SUM(PriceBrutto) FROM x_Journal", null);
        if (myCursor != null) {
            // Summe aller Journaleintraege

            if (myCursor.moveToFirst()) {
                do {

                    dSum = dSum + myCursor.getDouble(0);

                } while(myCursor.moveToNext());
            }

        } else {
            Log.e(TAG, "LoadJournal = 2");
        }
        if(myCursor!=null && !myCursor.isClosed()) {
            myCursor.close();
        }


        // The sum row carries both totals. For example, new rows of 2 × 3.50 and older rows worth
        // 12.00 give SplitPriceBrutto 7.00 and PriceBrutto 19.00.
        JournalDetail mySumJournal = new JournalDetail();

        mySumJournal.MaterialName = "Summe";
        mySumJournal.SplitPriceBrutto = dNewSum;
        mySumJournal.PriceBrutto = dSum;

        // The grand total is also stored in the static PayTyp.PayBrutto, where other code can read
        // it as the amount to pay.
        PayTyp.PayBrutto = dSum;

        mListJournal.add(mySumJournal);

        // A new adapter is built on every load instead of updating the old one, so the list is
        // always shown from a fresh copy of mListJournal.
        mAdapter_Table = new Table_ViewAdapter(this, mListJournal);
        mLV_Table.setAdapter(mAdapter_Table);

    } // LoadJournal

    private String getLocalData() {

        Log.d(TAG, "getLocalData");
    
        // Builds the header record of each send: nine fields separated by '|' and ended by '*'.
        // Example: "T1|P2|S3|Hall|Table 2|Seat 3|U7|user|BAR*". Empty ids simply leave empty
        // fields between the bars.
        return mLocal.LocalID + "|" + mLocal.LocalPlaceID + "|" + mLocal.LocalPlacePersID + "|" + mLocal.Local_Name + "|"
                + mLocal.LocalPlace_Name + "|" + mLocal.LocalPlacePers_Name + "|" + mLocal.UserID + "|"
                + mLocal.UserName + "|" + PayTyp.PayID + "*";
    
    } // getLocalData

    private String getNewJournals() {

        Log.d(TAG, "getNewJournals");

        String SendJournal = "";

        // GRUPPE SETZEN
        int LastCourseMenu = 0;
        // The course names come from a string array resource indexed by each row's CourseMenu
        // value. A value at or beyond the array length would throw here.
        List<String> CourseMenus = Arrays.asList(getResources().getStringArray(R.array.CourseMenu));

        // Sorting by CourseMenu first keeps each course's rows together, so the separator below is
        // written once per course. Rows marked as cancelled are included, because this query does
        // not filter on IsStorno.
        Cursor myCursor = mDBAdapter.selectRecordsFromDB("SELECT * FROM x_Journal WHERE IsNew=1 ORDER BY CourseMenu, CloseDat, CrtDat, UseFlag", null);
        if (myCursor != null) {
            // Rohe Journaleintraege

            if (myCursor.moveToFirst()) {
                do {

                    JournalDetail myJournal = new JournalDetail();
                    myJournal.setFromCursor(myCursor);

                    //region ### GRUPPEN-SEPERATOR #####################################################
                    if (myJournal.CourseMenu != LastCourseMenu) {

                        LastCourseMenu = myJournal.CourseMenu;

                        JournalDetail mSepJournal = new JournalDetail();

                        // The separator uses the same 17-field layout as a journal record. It
                        // takes the timestamp and user from the first row of the new course, uses
                        // 0 for the numeric fields, puts "--- <course> ---" in the name slot, and
                        // fills the group fields with "SZEICHEN".
                        SendJournal = SendJournal + myJournal.sqlCrtDat + "|" + myJournal.CrtUsr + "|" +
                                "" + "|" + "S" +  "ZEICHEN" + "|" +
                                "" + "|" + "" + "|" + "" + "|" + 0 + "|" + "" + "|" + 0 + "|" +
                                "--- " + CourseMenus.get(LastCourseMenu) + " ---" + "|" +
                                "S" + "ZEICHEN" + "|" + "S" + "ZEICHEN" + "|" + "S" + "ZEICHEN" + "|" +
                                "S" + "ZEICHEN" + "|" + "S" +  "ZEICHEN" + "*";

                    }
                    //endregion

                    SendJournal = SendJournal + myJournal.sqlCrtDat + "|" + myJournal.CrtUsr + "|" + myJournal.UseFlag + "|" +
                            myJournal.PriceLstID + "|" + myJournal.PrcLstGrp + "|" + myJournal.Seq + "|" +
                            myJournal.MaterialID + "|" + myJournal.Qty + "|" + myJournal.BA_PriceLstID + "|" +
                            myJournal.PriceVK + "|" + myJournal.MaterialName + "|" + myJournal.MatGrp1 + "|" +
                            myJournal.MatGrp2 + "|" + myJournal.MatGrp3 + "|" + myJournal.MatGrp4 + "|" + myJournal.MatGrp5 + "|" +
                            myJournal.MaterialName + "*";

                } while(myCursor.moveToNext());
            }

        } else {
            Log.e(TAG, "getNewJournals");
        }
        if(myCursor!=null && !myCursor.isClosed()) {
            myCursor.close();
        }

        // An empty result means there are no new rows. onBackPressed and SendCmdToServer use that
        // to decide whether anything needs to be sent.
        return SendJournal;

    } // getNewJournals

    
    final void BackFromServer(String Data) {

        // Replies are fields separated by '§'. Field 1 is the numeric reply code and later fields
        // carry data; for example "LOAD§99" splits into ["LOAD", "99"], giving code 99. A reply
        // without field 1, or with a non-number there, makes this method throw.
        Log.d(TAG, "BackFromServer");

        String sSend = "";

        // an answer arrived: the ping repeater and the keep-alive stop
        iSendCounter = 0;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(mKeepAlive);

        // The loading dialog is closed for every reply code, including codes that have no case
        // below and so only stop the timers.
        if (mDialogLoading != null) {
            mDialogLoading.cancel();
            mDialogLoading.dismiss();
        }
        
        String[] splitResult = Data.split("\u00A7");

        int iCmd = Integer.parseInt(splitResult[1]);

        Intent mIntent;
        
        switch (iCmd) {
            //region ### SetLocalName ##################################################################
            case 95:

                // The payload lists up to three ids separated by '|'. One id sets only the table;
                // two ids also set the place, using its id as its name. For example "5|A" gives
                // LocalID 5, place A and the name "<Local_Name> / A". With three ids the seat is
                // set and the existing place name is kept.
                String[] NewLocal = splitResult[2].split("\\|");

                if (NewLocal.length == 1) {
                    mLocal.LocalID = NewLocal[0];
                    mLocal.LocalPlaceID = "";
                    mLocal.LocalPlace_Name = "";
                    mLocal.LocalPlacePersID = "";
                    mLocal.LocalPlacePers_Name = "";

                    mLocal.LocalComplete_Name = NewLocal[0];
                } else if (NewLocal.length == 2) {
                    mLocal.LocalID = NewLocal[0];
                    mLocal.LocalPlaceID = NewLocal[1];
                    mLocal.LocalPlace_Name = NewLocal[1];
                    mLocal.LocalPlacePersID = "";
                    mLocal.LocalPlacePers_Name = "";

                    mLocal.LocalComplete_Name = mLocal.Local_Name + " / " + NewLocal[1];
                } else if (NewLocal.length == 3) {
                    mLocal.LocalID = NewLocal[0];
                    mLocal.LocalPlaceID = NewLocal[1];
                    mLocal.LocalPlacePersID = NewLocal[2];
                    mLocal.LocalPlacePers_Name = NewLocal[2];

                    mLocal.LocalComplete_Name = mLocal.Local_Name + " / " + mLocal.LocalPlace_Name + " / " + NewLocal[2];
                }

                // The identity is saved before the journal for it is requested, and the request
                // carries the three ids followed by a trailing '|'. Any other number of ids
                // changes nothing, but Save and the request still run.
                mLocal.Save();

                Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                broadcastIntent.putExtra("SEND", "X_JOURNAL\u00A7" + mLocal.LocalID + "|" +
                                                                     mLocal.LocalPlaceID + "|" +
                                                                     mLocal.LocalPlacePersID + "|");
                getApplicationContext().sendBroadcast(broadcastIntent);

                txlocalname.setText(mLocal.LocalComplete_Name);

                txZA.setText(PayTyp.PayName);

                break;

            //endregion
            //region ### ShowPrint ##################################################################
            case 10:

                // With a Bluetooth printer, the receipt is printed locally from the full reply
                // string. The reply is remembered for a copy, and the user is asked whether a
                // second print is wanted.
                if (Bluetooth_Printer == true) {

                    mPrinter.SetBelegHeader(mLocal.LocalComplete_Name, Data, "");

                    mPrinter.PrintBeleg(false, mLocal);

                    mLastReceipt = Data;
                    askSecondPrint();

                }

                // With BillMsg set, the Info screen shows the table name and fills §BELEGNUM§ and
                // §BETRAG§ from reply fields 2 and 3. Its result returns under request code 10,
                // which then finishes or reloads. replaceAll treats '$' and '\' in these values as
                // special characters.
                if (Root_Settings.BillMsg == true) {

                    mIntent = new Intent(this, Info.class);

                    mIntent.putExtra("INFO_OKAY", getString(R.string.info_table_close_btnokay));

                    String sTemp = getString(R.string.info_table_close_title);
                    mIntent.putExtra("INFO_TITLE", sTemp.replaceAll("\u00A7TABLE\u00A7", txlocalname.getText().toString()));

                    sTemp = getString(R.string.info_table_close_text);
                    mIntent.putExtra("INFO_TEXT", sTemp.replaceAll("\u00A7BELEGNUM\u00A7", splitResult[2]).replaceAll("\u00A7BETRAG\u00A7", splitResult[3]));

                    sTemp = getString(R.string.info_table_close_textspeak);
                    mIntent.putExtra("INFO_SPEAK", sTemp.replaceAll("\u00A7BELEGNUM\u00A7", splitResult[2]).replaceAll("\u00A7BETRAG\u00A7", splitResult[3]));

                    startActivityForResult(mIntent, Screen_Pay);
                    overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);

                } else {

                    // Without the message, the payment type is cleared at once. Then the screen
                    // either finishes or calls this method again with "LOAD§99" to run the reload
                    // branch of code 99.
                    PayTyp.Clear();
                    txZA.setText(PayTyp.PayID);

                    if (Local_Last == false) {

                        myActivity.finish();
                        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);

                    } else {

                        BackFromServer("LOAD\u00A799");

                    }

                }

                break;
            //endregion
            //region ### ShowSplitColumn ###############################################################
            case 21:


                // Split mode (TYPE 0) and cancellation mode (TYPE 1, code 31 below) use the same
                // split screen. Both return under Screen_Split, where the table names are looked
                // up again.
                mIntent = new Intent(this, Splitten.class);

                mIntent.putExtra("TYPE", 0);

                startActivityForResult(mIntent, Screen_Split);

                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

                break;
            //endregion
            //region ### NoSplitColumn ##################################################################
            case 20:

                // Asks the client service for the journal to split, identified by the three table
                // ids. The screen itself only opens on a later reply with code 21.
                sSend = "X_JOURNALTOSPLIT\u00A7" + mLocal.LocalID + "|" +
                                                      mLocal.LocalPlaceID + "|" +
                                                      mLocal.LocalPlacePersID + "|";

                broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                broadcastIntent.putExtra("SEND", sSend);
                getApplicationContext().sendBroadcast(broadcastIntent);

                break;
            //endregion
            //region ### ShowStornoColum ################################################################
            case 31:

                mIntent = new Intent(this, Splitten.class);

                mIntent.putExtra("TYPE", 1);

                startActivityForResult(mIntent, Screen_Split);

                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

                break;
            //endregion
            //region ### StornoColum ####################################################################
            case 30:

                sSend = "X_JOURNALTOSTORNO\u00A7" + mLocal.LocalID + "|" +
                                                      mLocal.LocalPlaceID + "|" +
                                                      mLocal.LocalPlacePersID + "|";

                broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                broadcastIntent.putExtra("SEND", sSend);
                getApplicationContext().sendBroadcast(broadcastIntent);

                break;
            //endregion
            //region ### LOAD_TABLE ######################################################################
            case 41:

                // The server reply only triggers a reload of the whole journal from the local
                // database.
                LoadJournal(true);

                break;
            //endregion
            //region ### TABLEUPDATE #####################################################################
            case 99:

                // Without Local_Last, all new rows are marked as sent in the local database before
                // the screen finishes, so they do not count as unsent the next time. With
                // Local_Last, the screen stays open and asks for the table's journal again, this
                // time with the user id as a fourth field.
                if ((Local_Last == false)) {

                    ContentValues Val = new ContentValues();
                    Val.put("IsNew", 0);

                    mDBAdapter.updateRecordsInDB("x_Journal", Val, "IsNew=1", null);

                    myActivity.finish();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);

                } else {

                    broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");

                    String sSend2 = "X_JOURNAL\u00A7" + mLocal.LocalID + "|" +
                            mLocal.LocalPlaceID + "|" +
                            mLocal.LocalPlacePersID + "|" +
                            mLocal.UserID + "|";

                    broadcastIntent.putExtra("SEND", sSend2);
                    getApplicationContext().sendBroadcast(broadcastIntent);

                }

                break;
            //endregion
            //region ### STOCK-COLUMN ###################################################################
            case 40:
                
                // Only informs the user with a toast; the screen stays and the journal is not
                // reloaded.
                Toast myMessage = Toast.makeText(this, R.string.info_table_print, Toast.LENGTH_LONG);
                myMessage.show();

                break;
            //endregion
            //region ### Stock_Open ###################################################################
            case 98:

                // Reuses request code Screen_Pay, so closing this message finishes the screen or
                // reloads it, the same as after a bill.
                mIntent = new Intent(this, Info.class);

                mIntent.putExtra("INFO_OKAY", getString(R.string.info_table_close_btnokay));

                mIntent.putExtra("INFO_TITLE", getString(R.string.info_table_stockopen_title));
                mIntent.putExtra("INFO_TEXT", getString(R.string.info_table_stockopen_text));

                startActivityForResult(mIntent, Screen_Pay);
                overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);

                break;
            //endregion
            //region ### NoStornoColum ###################################################################
            case 32:

                // Codes 32 and 97 use the Screen_WrongUser request code, so closing the message
                // reloads the whole journal.
                mIntent = new Intent(this, Info.class);

                mIntent.putExtra("INFO_OKAY", getString(R.string.info_table_wronguser_btnokay));

                String sTemp = getString(R.string.info_table_wronguser_title);
                mIntent.putExtra("INFO_TITLE", sTemp.replaceAll("\u00A7TABLE\u00A7", mLocal.LocalComplete_Name));

                mIntent.putExtra("INFO_TEXT", getString(R.string.info_table_nostorno_text));

                startActivityForResult(mIntent, Screen_WrongUser);
                overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);
                break;
            //endregion
            //region ### WrongUserColumn ################################################################
            case 97:

                mIntent = new Intent(this, Info.class);

                mIntent.putExtra("INFO_OKAY", getString(R.string.info_table_wronguser_btnokay));

                sTemp = getString(R.string.info_table_wronguser_title);
                mIntent.putExtra("INFO_TITLE", sTemp.replaceAll("\u00A7TABLE\u00A7", mLocal.LocalComplete_Name));

                sTemp = getString(R.string.info_table_wronguser_close_text);
                // Code 97 puts reply field 2 into the §USER§ placeholder of the text.
                mIntent.putExtra("INFO_TEXT", sTemp.replaceAll("\u00A7USER\u00A7", splitResult[2]));

                startActivityForResult(mIntent, Screen_WrongUser);
                overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);
                break;
            //endregion

        }
        
    } // BackFromServer


    /** After a receipt came out of the Bluetooth printer: asks whether a copy is wanted. */
    private void askSecondPrint() {
        // Uses the same msgbox layout as the close question. What Yes and No do is in
        // ConfirmClickListener and DismissClickListener, which receive this activity and the
        // dialog.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.msgbox);
        dialog.setTitle("Kopie");
        ((TextView) dialog.findViewById(R.id.textview)).setText("Zweiten Beleg drucken?");
        dialog.findViewById(R.id.yes_button).setOnClickListener(new ConfirmClickListener(this, dialog));
        dialog.findViewById(R.id.no_button).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Only stores whether a copy is wanted; startSecondPrint reads this flag.
     */
    final void doSecondPrints(boolean bPrint) {
        mSecondPrints = bPrint;
    }

    /** Prints the copy of the last receipt, numbered iPrint, when a copy was asked for. */
    final void startSecondPrint(int iPrint) {
        // Prints at most one copy for each time the flag is set, because the flag is cleared right
        // after. The header gets a suffix such as "2. Druck" for iPrint 2, and PrintBeleg is
        // called with true here, while the first print uses false.
        if (mSecondPrints) {
            mPrinter.SetBelegHeader(mLocal.LocalComplete_Name, mLastReceipt, iPrint + ". Druck");
            mPrinter.PrintBeleg(true, mLocal);
            mSecondPrints = false;
        }
    }

    /**
     * Sends one command message, "ADD_JOURNAL§<mode>*" + getLocalData() + getNewJournals(). The
     * modes are: 0 and 10 EXIT, 1 PRINT, 2 CLOSE or CLOSE_NP, 3 RECH or RECH_NP, 4 SPLIT, 5
     * STORNO. After broadcasting, it shows the loading dialog and starts the timers.
     */
    final void SendCmdToServer(int cmd) {

        Log.d(TAG, "SendCmdToServer");

        // -2 means the printer status has not been read yet. IsConnected returning -2 is also
        // treated as "status not known yet" in case 2.
        int iPrinter = -2;

        Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");

        String sNewJournal = getNewJournals();

        switch (cmd) {

            case 0:
            case 10:

                mPlayer.ButtonClick();

                // Case 0 and case 10 return early when nothing is new: no broadcast and no loading
                // dialog. Case 10 (back key) always finishes the screen; case 0 finishes it only
                // when Local_Last is off.
                if (sNewJournal.equals("")) {
                    // Keine neuen Daten, nur wenn ueber menu, dann das LocalOverview anzeigen
                    
                    if ((Local_Last == false) || (cmd == 10 )) {

                        myActivity.finish();
                        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);

                    }

                    return;

                } 

                // Example message: "ADD_JOURNAL§EXIT*T1|P2||Hall|Table 2||U7|user|BAR*" followed
                // by the journal records, each ending in '*'.
                broadcastIntent.putExtra("SEND", "ADD_JOURNAL\u00A7EXIT*" + getLocalData() + sNewJournal);

                break;

            case 1:
                broadcastIntent.putExtra("SEND", "ADD_JOURNAL\u00A7PRINT*" + getLocalData() + sNewJournal);
                break;

            case 2:

                // wartet, bis der Bluetooth-Drucker seinen Status meldet: fragt kurz darauf wieder, ohne den Bildschirm zu halten
                if (Bluetooth_Printer == true) {
                    iPrinter = mPrinter.IsConnected();
                    if (iPrinter == -2) {
                        // The retry goes back through the handler every 100 ms for as long as the
                        // status stays -2, keeping the UI thread free. Each retry builds the new
                        // journal string again, so rows added in the meantime are included.
                        handler.postDelayed(new Runnable() { public void run() { SendCmdToServer(2); } }, 100);
                        return;
                    }
                }

                // Bei verbundenem Bluetooth-Drucker ohne Druck am Server abschliessen
                if ((Bluetooth_Printer == true) && (iPrinter == 0)) {

                    broadcastIntent.putExtra("SEND", "ADD_JOURNAL\u00A7CLOSE_NP*" + getLocalData() + sNewJournal);

                } else {

                    broadcastIntent.putExtra("SEND", "ADD_JOURNAL\u00A7CLOSE*" + getLocalData() + sNewJournal);
                }
                
                break;

            case 3:

                // Unlike the close, the bill reads the printer status once without waiting, so a
                // -2 status leads to the mode where the server prints.
                if (Bluetooth_Printer == true) {
                    iPrinter = mPrinter.IsConnected();
                }

                // Bei verbundenem Bluetooth-Drucker ohne Druck am Server abrechnen
                if ((Bluetooth_Printer == true) && (iPrinter == 0)) {

                    broadcastIntent.putExtra("SEND", "ADD_JOURNAL\u00A7RECH_NP*" + getLocalData() + sNewJournal);

                } else {

                    broadcastIntent.putExtra("SEND", "ADD_JOURNAL\u00A7RECH*" + getLocalData() + sNewJournal);
                }
                
                break;

            case 4:
                broadcastIntent.putExtra("SEND", "ADD_JOURNAL\u00A7SPLIT*" + getLocalData() + sNewJournal);
                break;

            case 5:
                broadcastIntent.putExtra("SEND", "ADD_JOURNAL\u00A7STORNO*" + getLocalData() + sNewJournal);
                break;

            default:
                break;

        }

        // region ### BROADCAST #####################################################################

        getApplicationContext().sendBroadcast(broadcastIntent);

        // endregion

        SetLoading(R.string.tx_dataload_tablesend);

    } // SendCmdToServer







    /**
     * Opens the price list to add to the tapped row. A new row without an add-on list starts "SZ",
     * linked by the row's creation time and course. A new add-on row with UseFlag below 10 starts
     * "PRCLST" with "MandantID|PriceLstID". Any other row gives the error sound. In cancellation
     * mode the row is cancelled instead.
     */
    public void List_AddToPos(int Pos) {

        Log.d(TAG, "List_AddToPos");

        if (IsStorno == false) {

            if ((mListJournal.get(Pos).IsAddPrcLst == 0) && (mListJournal.get(Pos).IsNew == 1)) {

                Intent mIntent = new Intent(this, PrcLst_Tab.class);

                mIntent.putExtra("BA_PrcLstID", "");
                mIntent.putExtra("BA_PrcLstTyp", "");

                mIntent.putExtra("AddPrcLstID", "");
                mIntent.putExtra("AddPrcLstID_CloseDat", mListJournal.get(Pos).sqlCrtDat);
                mIntent.putExtra("AddPrcLstID_CourseMenu", mListJournal.get(Pos).CourseMenu);

                mIntent.putExtra("START", "SZ");

                startActivity(mIntent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

            } else if ((mListJournal.get(Pos).IsAddPrcLst == 1) && (mListJournal.get(Pos).UseFlag < 10) && (mListJournal.get(Pos).IsNew == 1)) {

                Intent mIntent = new Intent(this, PrcLst_Tab.class);

                mIntent.putExtra("BA_PrcLstID", "");
                mIntent.putExtra("BA_PrcLstTyp", "");

                mIntent.putExtra("AddPrcLstID", mListJournal.get(Pos).MandantID + "|" + mListJournal.get(Pos).PriceLstID);
                mIntent.putExtra("AddPrcLstID_CloseDat", mListJournal.get(Pos).sqlCloseDat);
                mIntent.putExtra("AddPrcLstID_CourseMenu", mListJournal.get(Pos).CourseMenu);

                mIntent.putExtra("START", "PRCLST");
                startActivity(mIntent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

            } else {

                mPlayer.Bad_Login();

            }

        }


        // In cancellation mode, each tap adds a cancellation for the row, found by its creation
        // time and register id. The whole list is then reloaded so the cancelled rows stay
        // visible.
        if (IsStorno == true) {

            mDBAdapter.Journal_Storno_Add(mListJournal.get(Pos).sqlCrtDat, mListJournal.get(Pos).KassaID);
            LoadJournal(true);

        }

    } // List_AddToPos



    /**
     * Repeats the tapped item. For a new row it raises Qty and recomputes the prices; for an
     * already-sent row it adds a fresh journal row with quantity 1.0 through Journal_Add. Add-on
     * rows open the price list, and cancellation mode cancels, the same way as List_AddToPos.
     */
    public void List_Add(int Pos) {

        Log.d(TAG, "List_Add");

        if (IsStorno == false) {

            if (mListJournal.get(Pos).IsAddPrcLst == 0) {

                mPlayer.Mat_Add();

                if (mListJournal.get(Pos).IsNew == 1) {

                    JournalDetail JD = mListJournal.get(Pos);

                    ContentValues Val = new ContentValues();
                    // Both prices are recomputed from the unit prices rather than increased step
                    // by step. For example, PriceVK 3.50 with Qty going from 2 to 3 gives
                    // PriceBrutto 10.50, and PriceNetto is EKPrice × 3.
                    JD.Qty = JD.Qty + 1;
                    Val.put("Qty", JD.Qty);

                    double dBrutto = (JD.PriceVK * JD.Qty);

                    Val.put("PriceBrutto", dBrutto);
                    Val.put("PriceNetto", (JD.EKPrice * JD.Qty));

                    // The update matches the row by MandantID, CrtDat and KassaID, which together
                    // pick out the journal row being changed.
                    mDBAdapter.updateRecordsInDB("x_Journal", Val, "MandantID=? AND CrtDat=? AND KassaID=?",
                            new String[]{String.valueOf(JD.MandantID), String.valueOf(JD.sqlCrtDat), String.valueOf(JD.KassaID)});

                } else {

                    mDBAdapter.Journal_Add(mListJournal.get(Pos), 1.0);

                }

                // Reloading only the new rows keeps the list focused on the open order after a
                // repeat.
                LoadJournal(false);

            } else if ((mListJournal.get(Pos).IsAddPrcLst == 1) && (mListJournal.get(Pos).UseFlag < 10) && (mListJournal.get(Pos).IsNew == 1)) {

                Intent mIntent = new Intent(this, PrcLst_Tab.class);

                mIntent.putExtra("BA_PrcLstID", "");
                mIntent.putExtra("BA_PrcLstTyp", "");

                mIntent.putExtra("AddPrcLstID", mListJournal.get(Pos).MandantID + "|" + mListJournal.get(Pos).PriceLstID);
                mIntent.putExtra("AddPrcLstID_CloseDat", mListJournal.get(Pos).sqlCloseDat);
                mIntent.putExtra("AddPrcLstID_CourseMenu", mListJournal.get(Pos).CourseMenu);

                mIntent.putExtra("START", "PRCLST");
                startActivity(mIntent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

            } else {

                mPlayer.Bad_Login();

            }

        }

        if (IsStorno == true) {

            mDBAdapter.Journal_Storno_Add(mListJournal.get(Pos).sqlCrtDat, mListJournal.get(Pos).KassaID);
            LoadJournal(true);

        }
        
    } // List_Add




    /**
     * Both modes call Journal_Storno_Sub with the same arguments. They differ only in the sound,
     * which plays only outside cancellation mode, and in whether the reload shows new rows only or
     * all rows.
     */
    public void List_Del(int Pos) {

        Log.d(TAG, "List_Del");

        if (IsStorno == false) {

            mPlayer.Mat_Sub();
            mDBAdapter.Journal_Storno_Sub(mListJournal.get(Pos).sqlCrtDat, mListJournal.get(Pos).KassaID, true);

            LoadJournal(false);

        }

        if (IsStorno == true) {

            mDBAdapter.Journal_Storno_Sub(mListJournal.get(Pos).sqlCrtDat, mListJournal.get(Pos).KassaID, true);
            LoadJournal(true);

        }
        
    } // List_Del





    //region ### OLD-SPEACH ######################################################################

    // ohne Funktion
    private void BuildSpeech_OLD() {

    } // BuildSpeech_OLD

    // ohne Funktion
    public void onInit_OLD(int initStatus) {

    } // onInit_OLD

    // ohne Funktion
    private void speakSentence_OLD(String speech) {

    } // speakSentence_OLD

    //endregion



    final void setLocalName(String LocalID, String LocalPlaceID, String LocalPlacePersID) {

        Log.d(TAG, "setLocalName: " + LocalID + " - " + LocalPlaceID + " - " + LocalPlacePersID);

        // Every name and id is cleared first, so a level whose id is passed empty stays empty and
        // the names built below never keep values from the previous table.
        mLocal.LocalID = "";
        mLocal.Local_Name = "";
        mLocal.LocalPlaceID = "";
        mLocal.LocalPlace_Name = "";
        mLocal.LocalPlacePersID = "";
        mLocal.LocalPlacePers_Name = "";
        mLocal.LocalMain_Name = "";
        mLocal.LocalComplete_Name = "";


        String sSQL;

        // A table id missing from x_Local does not fail: the id itself is used as the table name.
        if (!LocalID.equals("")) {

            // region ### LOCAL ########################################################################

            sSQL = "SELECT * FROM x_Local WHERE LocalID=?";

            Cursor myCursor = mDBAdapter.selectRecordsFromDB(sSQL, new String[]{LocalID});
            if (myCursor != null) {
                if (myCursor.moveToFirst()) {

                    mLocal.LocalID = myCursor.getString(myCursor.getColumnIndex("LocalID"));
                    mLocal.Local_Name = myCursor.getString(myCursor.getColumnIndex("Text"));
                    mLocal.LocalMain_Name = mLocal.Local_Name;
                    mLocal.LocalComplete_Name = mLocal.Local_Name;

                } else {

                    mLocal.LocalID = LocalID;
                    mLocal.Local_Name = LocalID;
                    mLocal.LocalMain_Name = mLocal.Local_Name;
                    mLocal.LocalComplete_Name = mLocal.Local_Name;
                }

            } else {
                Log.e(TAG, "setLocalName = 1");
            }
            if(myCursor!=null && !myCursor.isClosed()) {
                myCursor.close();
            }

            // endregion

        }

        // The place is looked up by the LocalID passed in, not the one found above. A missing row
        // again uses the id as the name, giving for example "Hall / T4".
        if (!LocalPlaceID.equals("")) {

            // region ### LOCALPLACE ####################################################################

            sSQL = "SELECT * FROM x_LocalPlace WHERE LocalID=? AND LocalPlaceID=?";

            Cursor myCursor = mDBAdapter.selectRecordsFromDB(sSQL, new String[]{LocalID, LocalPlaceID});
            if (myCursor != null) {
                if (myCursor.moveToFirst()) {

                    mLocal.LocalID = mLocal.LocalID;
                    mLocal.Local_Name = mLocal.Local_Name;
                    mLocal.LocalPlaceID = myCursor.getString(myCursor.getColumnIndex("LocalPlaceID"));
                    mLocal.LocalPlace_Name = myCursor.getString(myCursor.getColumnIndex("Text"));
                    mLocal.LocalMain_Name = mLocal.LocalPlace_Name;
                    mLocal.LocalComplete_Name = mLocal.Local_Name + " / " + mLocal.LocalPlace_Name;

                } else {

                    mLocal.LocalID = mLocal.LocalID;
                    mLocal.Local_Name = mLocal.Local_Name;
                    mLocal.LocalPlaceID = LocalPlaceID;
                    mLocal.LocalPlace_Name = LocalPlaceID;
                    mLocal.LocalMain_Name = mLocal.LocalPlace_Name;
                    mLocal.LocalComplete_Name = mLocal.Local_Name + " / " + mLocal.LocalPlace_Name;
                }

            } else {
                Log.e(TAG, "setLocalName = 2");
            }
            if(myCursor!=null && !myCursor.isClosed()) {
                myCursor.close();
            }

            // endregion

        }

        // At the seat level, LocalMain_Name becomes the seat name and the full name has three
        // parts, for example "Hall / T4 / 2".
        if (!LocalPlacePersID.equals("")) {

            // region ### LOCALPLACEPERS #################################################################

            sSQL = "SELECT * FROM x_LocalPlacePers WHERE LocalID=? AND LocalPlaceID=? AND LocalPlacePersID=?";

            Cursor myCursor = mDBAdapter.selectRecordsFromDB(sSQL, new String[]{LocalID, LocalPlaceID, LocalPlacePersID});
            if (myCursor != null) {
                if (myCursor.moveToFirst()) {

                    mLocal.LocalID = mLocal.LocalID;
                    mLocal.Local_Name = mLocal.Local_Name;
                    mLocal.LocalPlaceID = mLocal.LocalPlaceID;
                    mLocal.LocalPlace_Name = mLocal.LocalPlace_Name;
                    mLocal.LocalPlacePersID = myCursor.getString(myCursor.getColumnIndex("LocalPlacePersID"));
                    mLocal.LocalPlacePers_Name = myCursor.getString(myCursor.getColumnIndex("Text"));
                    mLocal.LocalMain_Name = mLocal.LocalPlacePers_Name;
                    mLocal.LocalComplete_Name = mLocal.Local_Name + " / " + mLocal.LocalPlace_Name + " / " + mLocal.LocalPlacePers_Name;

                } else {

                    mLocal.LocalID = mLocal.LocalID;
                    mLocal.Local_Name = mLocal.Local_Name;
                    mLocal.LocalPlaceID = mLocal.LocalPlaceID;
                    mLocal.LocalPlace_Name = mLocal.LocalPlace_Name;
                    mLocal.LocalPlacePersID = LocalPlacePersID;
                    mLocal.LocalPlacePers_Name = LocalPlacePersID;
                    mLocal.LocalMain_Name = mLocal.LocalPlacePers_Name;
                    mLocal.LocalComplete_Name = mLocal.Local_Name + " / " + mLocal.LocalPlace_Name + " / " + mLocal.LocalPlacePers_Name;
                }

            } else {
                Log.e(TAG, "setLocalName = 3");
            }
            if(myCursor!=null && !myCursor.isClosed()) {
                myCursor.close();
            }

            // endregion

        }

        // The resolved identity is saved and then shown in the header.
        mLocal.Save();

        txlocalname.setText(mLocal.LocalComplete_Name);

    } // setLocalName





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);

        Intent mIntent;

        Bundle bundle;
        // The case labels are the values of the Screen_ request-code fields. Case 10 acts whatever
        // the result code, while cases 20, 21 and 50 only act on RESULT_OK.
        switch (requestCode) {
            // Screen_Pay
            case 10:

                if (Local_Last == false) {

                    myActivity.finish();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);

                } else {

                    BackFromServer("LOAD\u00A799");

                }

                break;

            // Screen_ZA: Payment-Column
            case 20:

                if (resultCode == RESULT_OK) {

                    bundle = data.getExtras();
                    // When the chooser leaves out an extra, the current payment id or name is
                    // kept. The tip screen is opened only after a payment type was chosen.
                    PayTyp.PayID = bundle.getString("C_ID", PayTyp.PayID);
                    PayTyp.PayName = bundle.getString("C_Text", PayTyp.PayName);

                    mIntent = new Intent(this, TIP_Input.class);

                    startActivityForResult(mIntent, Screen_ZA_TIP);
                    overridePendingTransition(R.anim.up_slide_in, android.R.anim.fade_out);

                }
                break;

            // Screen_ZA_TIP
            case 21:

                // back on the tip screen takes no payment
                if (resultCode != RESULT_OK) break;

                SharedPreferences settings = getSharedPreferences("ssis_prefences",0);

                bundle = data.getExtras();
                // A tip other than zero is booked as its own credit-tip journal row before the
                // bill is sent. MandantID and KassaID come from the preferences, with the defaults
                // shown when they are missing.
                if (bundle.getDouble("TIP", 0) != 0) {

                    // TIP Verfahren
                    PrcLstMatDetail PMTip = new PrcLstMatDetail();
                    PMTip.SetCreditTip(bundle.getDouble("TIP", 0));

                    BuchungDetail mBuch = new BuchungDetail();
                    mBuch.UseFlag = 1;
                    mBuch.UseDate = "";

                    mBuch.MandantID = settings.getString("MandantID", "001");
                    mBuch.KassaID = settings.getString("KassaID", "KA0000001");

                    mDBAdapter.Journal_Add(mBuch, mLocal, PMTip);

                }

                // The list is reloaded before command 3, so the tip row and the new
                // PayTyp.PayBrutto total are in place when the bill request is built.
                txZA.setText(PayTyp.PayName);
                LoadJournal(true);

                // Rechnung auf DB erstellen
                SendCmdToServer(3);

                break;

            // Screen_Split: Split-Column
            case 30:

                // The current ids are passed back through setLocalName, which looks up the table,
                // place and seat names again from the local tables.
                String LocalID = mLocal.LocalID;
                String LocalPlaceID = mLocal.LocalPlaceID;
                String LocalPlacePersID = mLocal.LocalPlacePersID;

                setLocalName(LocalID, LocalPlaceID, LocalPlacePersID);

                break;

            // Screen_WrongUser
            case 40:

                LoadJournal(true);
                break;

            // Screen_BA
            case 50:

                // The chosen booking type is copied into mBA and shown. The three header fields
                // get the booking-type color, and all rows are reloaded.
                if (resultCode == RESULT_OK) {

                    bundle = data.getExtras();

                    mBA.BA_MandantID = bundle.getString("BA_MandantID", mBA.MandantID);
                    mBA.BA_PrcLstID = bundle.getString("BA_PrcLstID", mBA.BA_PrcLstID);
                    mBA.BA_PrcLstTyp = bundle.getString("BA_PrcLstTyp", mBA.BA_PrcLstTyp);
                    mBA.BA_PrcLstName = bundle.getString("BA_PrcLstName", mBA.BA_PrcLstName);
                    txBA.setText(mBA.BA_PrcLstName);

                    int iBGColor = getResources().getColor(R.color.buchungsart);
                    txlocalname.setBackgroundColor(iBGColor);
                    txZA.setBackgroundColor(iBGColor);
                    txBA.setBackgroundColor(iBGColor);

                    LoadJournal(true);

                }

                break;

        }


    } // onActivityResult


    /**
     * Created when the activity is constructed, so it posts to that thread's looper. It carries
     * the ping runnable, the keep-alive and the printer-status retry of command 2.
     */
    private Handler handler = new Handler();


    // Wiederholt den Ping, solange keine Antwort vom Server kommt
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The counter counts pings since the last send or reply. The tenth run sends STOP
            // instead of PING and stops rescheduling, so after one SetLoading the runs come at 30,
            // 60 and so on up to 300 seconds.
            iSendCounter++;

            Log.d(TAG, "Handlers are called.");

            String SendCmd = "";

            if (iSendCounter == 10) {
                SendCmd = "\u00A7" + "" + "\u00A7"+ "STOP\u00A7STOP***";
            } else {
                SendCmd = "\u00A7" + "" + "\u00A7"+ "PING\u00A7PING***";
            }

            Intent messageServiceIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
            messageServiceIntent.putExtra("SEND", SendCmd);
            getApplicationContext().sendBroadcast(messageServiceIntent);

            String sName = mLocal.LocalComplete_Name;

            // An empty table name is shown as "****" in the notification.
            if (sName.equals("")) {
                sName = "****";
            }

            mPlayer.Ping();

            android.app.Notification.Builder builder =
                    new android.app.Notification.Builder(myActivity)
                            .setSmallIcon(R.drawable.ic_maus)
                            .setContentTitle("Tisch: " + sName)
                            .setContentText("Warte auf Server...");

            android.app.Notification notification = builder.build();
            android.app.NotificationManager notificationManager =
                    (android.app.NotificationManager) myActivity.getSystemService(Context.NOTIFICATION_SERVICE);

            // Using notification id 0 every time replaces the previous waiting notice instead of
            // adding a new one. Each notice vibrates and goes away when tapped.
            notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;

            notificationManager.notify(0, notification);

            // The runnable reschedules itself until the tenth run. Then it removes itself and
            // resets the counter, and pinging starts again only with the next SetLoading.
            if (iSendCounter < 10) {
                handler.postDelayed(this, 30000);
            } else {
                handler.removeCallbacks(runnable);
                iSendCounter = 0;
            }

        }
    };

    /**
     * Shared by SetLoading, BackFromServer and the ping runnable. Each of them resets it to 0 when
     * a new wait starts or a reply arrives.
     */
    int iSendCounter = 0;
    // ##### RECEIVER ###############################################################################

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {



        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive");

            String action = intent.getAction();
            String sSend = "";
    
            switch (action) {
                case "at.solsavio.clientservice.action.ACTION_RECEIVE":{
                
                    iSendCounter = 0;
                    handler.removeCallbacks(runnable);

                    if (mDialogLoading != null) {
                        mDialogLoading.cancel();
                        mDialogLoading.dismiss();
                    }

                    BackFromServer(intent.getStringExtra("RECEIVE"));

                    break;
                }
                case "at.solsavio.clientservice.action.ACTION_REPEAT":{

                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 30000);

                    break;
                }
                case "at.solsavio.clientservice.action.ACTION_SENDED":{

                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 30000);
                    iSendCounter = 0;

                    mPlayer.Ping();

                    break;
                }
                case "at.solsavio.clientservice.action.ACTION_CHILD":{

                    if (mLocal.LocalID.equals("")) {

                        String ChildID = intent.getStringExtra("CHILD");

                        sSend = "\u00A7" + ChildID + "\u00A7"+ "LOAD_LOCALS\u00A7" + "LL***";

                        Intent messageServiceIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                        messageServiceIntent.putExtra("SEND", sSend);
                        getApplicationContext().sendBroadcast(messageServiceIntent);

                    }

                    break;
                    
                }
                default:

                    break;
                    
            }

        }
    };

}
