package at.solsavio;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import at.solsavio.add.BTSettings;
import at.solsavio.add.Info;
import at.solsavio.connect.HTTPUpdater;
import at.solsavio.connect.MyPlayer;
import at.solsavio.connect.TCPClientService;
import at.solsavio.db.DBAdapter;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.Root_Settings;

/**
 * The start: opens the database, starts the network service, loads the master data from the
 * server step by step (Login$1) and logs the waiter in with password or PIN.
 */
public class Login extends AppCompatActivity {
    static String TAG = Login.class.getSimpleName();

    /** The requests of the data steps 0 to 14, in the order Login$1 walks through them. */
    private static final String[] DATA_STEPS = {"S_USER", "X_LOCAL", "X_LOCALPLACE", "X_LOCALPLACEPERS",
            "X_PRICELIST", "X_PRICELIST_GRP", "X_PRICELIST_MAT", "CI_KASSAPAY", "CI_JOURNAL", "CI_MATGRP1",
            "CI_OPTION", "S_SZ_ADD", "S_SZ_PRTMSG", "S_SZ_SUPPLEMENT", "OPTIONS"};

    public ProgressDialog mDialogLoading;
    private DBAdapter mDBAdapter;
    private MyPlayer mPlayer;
    private BroadcastReceiver mReceiver;
    private Intent mService;
    private final Timer mTimer = new Timer();
    private EditText edPassword;
    private View btLogin;
    private TextView txState;
    private ProgressBar pbLoad;
    private int mCount;
    private int mLoaded;
    private int mPrcLstPos;
    private String[] mPrcLstIDs = new String[0];
    private int mJournalCount;

    /** Ends the app a moment after the server's SHUTOFF: the service stops, Login$1 exits. */
    class RemindTask extends TimerTask {
        public void run() {
            getApplicationContext().sendBroadcast(new Intent("at.solsavio.clientservice.action.STOP"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        mDBAdapter = DBAdapter.getDBAdapterInstance(this);
        mDBAdapter.checkDataBase();
        mDBAdapter.openDataBase();
        new Root_Settings().Clear();
        mPlayer = new MyPlayer(this);

        edPassword = (EditText) findViewById(R.id.ed_login_password);
        btLogin = findViewById(R.id.bt_login);
        txState = (TextView) findViewById(R.id.tx_login_state);
        pbLoad = (ProgressBar) findViewById(R.id.pb_login);
        edPassword.setOnEditorActionListener(new Login$2(this));

        mReceiver = new Login$1(this);
        IntentFilter filter = new IntentFilter(TCPClientService.ACTION_CONNECT);
        filter.addAction(TCPClientService.ACTION_RECEIVE);
        getApplicationContext().registerReceiver(mReceiver, filter);

        mDialogLoading = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.tx_login_connect), true, true);
        mService = new Intent(this, TCPClientService.class);
        startService(mService);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_login_bt:
                startActivity(new Intent(this, BTSettings.class));
                return true;
            case R.id.menu_login_update:
                SharedPreferences settings = getSharedPreferences("ssis_prefences", 0);
                HTTPUpdater.openBrowser(this, settings.getString("UpdateURL", ""));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Checks the typed password or PIN against s_Users. */
    public void onButtonClick(View v) {
        String sInput = edPassword.getText().toString();
        Cursor myCursor = mDBAdapter.selectRecordsFromDB("SELECT U_ID, Name FROM s_Users WHERE Password=? OR Pin=?",
                new String[]{sInput, sInput});
        boolean bFound = myCursor != null && myCursor.moveToFirst() && !sInput.equals("");
        if (!bFound) {
            if (myCursor != null) myCursor.close();
            edPassword.setText("");
            mPlayer.Bad_Login();
            Toast.makeText(this, R.string.tx_login_wrong, Toast.LENGTH_LONG).show();
            return;
        }
        LocalDetail myLocal = new LocalDetail(this);
        myLocal.UserID = myCursor.getString(0);
        myLocal.UserName = myCursor.getString(1);
        myCursor.close();
        myLocal.Save();
        mPlayer.ButtonClick();
        edPassword.setText("");
        txState.setText(myLocal.UserName);
        startActivity(new Intent(this, Local.class));
    }

    private void onConnect(String sResult) {
        if (TCPClientService.CONNECTED.equals(sResult)) {
            LocalDetail myLocal = new LocalDetail(this);
            send("CONNECT\u00a7" + myLocal.MobilName);
        } else {
            txState.setText(R.string.tx_login_noconnect);
        }
    }

    private void send(String sMessage) {
        Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
        broadcastIntent.putExtra("SEND", sMessage);
        getApplicationContext().sendBroadcast(broadcastIntent);
    }

    /** Asks the server for data step iStep; the price list steps name the current list. */
    private void loadData(int iStep) {
        String sPara = "";
        if (iStep == 5 || iStep == 6) {
            sPara = mPrcLstIDs[mPrcLstPos];
        }
        if (iStep == 0 && (mDialogLoading == null || !mDialogLoading.isShowing())) {
            mDialogLoading = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.tx_dataload_user), true, false);
        }
        send(DATA_STEPS[iStep] + "\u00a7" + sPara);
    }

    private void showInfo(String sTitle, String sText) {
        Intent mIntent = new Intent(this, Info.class);
        mIntent.putExtra("INFO_TITLE", sTitle);
        mIntent.putExtra("INFO_TEXT", sText);
        mIntent.putExtra("INFO_OKAY", getString(R.string.info_table_close_btnokay));
        startActivity(mIntent);
    }

    private void setLoadText(int id) {
        txState.setText(id);
        if (mDialogLoading != null) {
            mDialogLoading.setMessage(getString(id));
        }
    }

    public static String access$000() {
        return TAG;
    }

    public static void access$100(Login login, String sResult) {
        login.onConnect(sResult);
    }

    public static void access$200(Login login, int iStep) {
        login.loadData(iStep);
    }

    public static Timer access$300(Login login) {
        return login.mTimer;
    }

    public static void access$400(Login login, String sTitle, String sText) {
        login.showInfo(sTitle, sText);
    }

    public static Intent access$500(Login login) {
        return login.mService;
    }

    public static BroadcastReceiver access$600(Login login) {
        return login.mReceiver;
    }

    public static NotificationManager access$700(Login login) {
        return (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static DBAdapter access$800(Login login) {
        return login.mDBAdapter;
    }

    public static int access$900(Login login) {
        return login.mCount;
    }

    public static int access$902(Login login, int iCount) {
        return login.mCount = iCount;
    }

    public static void access$1000(Login login, int id) {
        login.setLoadText(id);
    }

    public static ProgressBar access$1100(Login login) {
        return login.pbLoad;
    }

    public static int access$1200(Login login) {
        return login.mLoaded;
    }

    public static int access$1202(Login login, int iLoaded) {
        return login.mLoaded = iLoaded;
    }

    public static int access$1208(Login login) {
        return login.mLoaded++;
    }

    /** The users are loaded: the field is ready for a password or PIN. */
    public static void access$1300(Login login) {
        login.edPassword.setEnabled(true);
        login.edPassword.requestFocus();
    }

    public static int access$1400(Login login) {
        return login.mPrcLstPos;
    }

    public static int access$1402(Login login, int iPos) {
        return login.mPrcLstPos = iPos;
    }

    public static String[] access$1500(Login login) {
        return login.mPrcLstIDs;
    }

    public static String[] access$1502(Login login, String[] ids) {
        return login.mPrcLstIDs = ids;
    }

    public static int access$1600(Login login) {
        return login.mJournalCount;
    }

    public static int access$1602(Login login, int iCount) {
        return login.mJournalCount = iCount;
    }

    public static int access$1608(Login login) {
        return login.mJournalCount++;
    }

    public static View access$1700(Login login) {
        return login.btLogin;
    }
}
