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
    DBAdapter mDBAdapter;
    private MyPlayer mPlayer;
    BroadcastReceiver mReceiver;
    Intent mService;
    final Timer mTimer = new Timer();
    private EditText edPassword;
    View btLogin;
    private TextView txState;
    ProgressBar pbLoad;
    int mCount;
    int mLoaded;
    int mPrcLstPos;
    String[] mPrcLstIDs = new String[0];
    int mJournalCount;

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

    void onConnect(String sResult) {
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
    void loadData(int iStep) {
        String sPara = "";
        if (iStep == 5 || iStep == 6) {
            sPara = mPrcLstIDs[mPrcLstPos];
        }
        if (iStep == 0 && (mDialogLoading == null || !mDialogLoading.isShowing())) {
            mDialogLoading = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.tx_dataload_user), true, false);
        }
        send(DATA_STEPS[iStep] + "\u00a7" + sPara);
    }

    void showInfo(String sTitle, String sText) {
        Intent mIntent = new Intent(this, Info.class);
        mIntent.putExtra("INFO_TITLE", sTitle);
        mIntent.putExtra("INFO_TEXT", sText);
        mIntent.putExtra("INFO_OKAY", getString(R.string.info_table_close_btnokay));
        startActivity(mIntent);
    }

    void setLoadText(int id) {
        txState.setText(id);
        if (mDialogLoading != null) {
            mDialogLoading.setMessage(getString(id));
        }
    }

    NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The users are loaded: the field is ready for a password or PIN. */
    void enablePassword() {
        edPassword.setEnabled(true);
        edPassword.requestFocus();
    }
}
