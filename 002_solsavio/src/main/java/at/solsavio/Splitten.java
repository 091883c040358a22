package at.solsavio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import at.solsavio.db.DBAdapter;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.LocalDetail;

/**
 * Splits a table's booked rows onto another table (extra TYPE 0) or cancels them (TYPE 1). The
 * rows come from x_Journal (X_JOURNALTOSPLIT / X_JOURNALTOSTORNO); a tap or a swipe to the right
 * moves a unit (or the typed quantity) to the split side, a swipe to the left moves it back.
 */
public class Splitten extends AppCompatActivity {
    static String TAG = Splitten.class.getSimpleName();
    private static final int Screen_Target = 10;

    public EditText edQty;
    private int mType;
    private ListView mLV_Split;
    private ArrayList<JournalDetail> mListJournal;
    private Splitten_ViewAdapter mAdapter;
    private SplittenReceiver mReceiver = new SplittenReceiver(this);
    private DBAdapter mDBAdapter;
    private LocalDetail mLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splitten);
        mType = getIntent().getIntExtra("TYPE", 0);
        mDBAdapter = DBAdapter.getDBAdapterInstance(this);
        mLocal = new LocalDetail(this);
        setTitle(mType == 0 ? R.string.tx_splitten_split : R.string.tx_splitten_storno);
        ((TextView) findViewById(R.id.tx_splitten_name)).setText(mLocal.LocalComplete_Name);
        edQty = (EditText) findViewById(R.id.ed_splitten_qty);
        mLV_Split = (ListView) findViewById(R.id.lv_splitten);
        LoadSplit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("at.solsavio.clientservice.action.ACTION_RECEIVE");
        filter.addAction("at.solsavio.clientservice.action.ACTION_CHILD");
        getApplicationContext().registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        getApplicationContext().unregisterReceiver(mReceiver);
        super.onPause();
    }

    /** The table's rows from x_Journal and a last "Summe" row with both sides' totals. */
    private void LoadSplit() {
        mListJournal = new ArrayList<>();
        double dSum = 0;
        for (JournalDetail jd : mDBAdapter.LoadJournal(0)) {
            if (jd.Qty >= 0) {
                mListJournal.add(jd);
                dSum += jd.Qty * jd.PriceVK;
            }
        }
        JournalDetail mySum = new JournalDetail();
        mySum.MaterialName = "Summe";
        mySum.PriceBrutto = dSum;
        mListJournal.add(mySum);
        mAdapter = new Splitten_ViewAdapter(this, mListJournal);
        mLV_Split.setAdapter(mAdapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_splitten_all_to:
                mAdapter.All_To();
                break;
            case R.id.bt_splitten_all_from:
                mAdapter.All_From();
                break;
            case R.id.bt_splitten_ok:
                Confirm();
                break;
        }
    }

    /**
     * Asks before the split or storno is carried out (msgbox: no SplittenDismissClickListener,
     * yes SplittenConfirmClickListener).
     */
    private void Confirm() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.msgbox);
        dialog.setTitle(getTitle());
        ((TextView) dialog.findViewById(R.id.textview)).setText(mType == 0 ? R.string.tx_splitten_split_ask : R.string.tx_splitten_storno_ask);
        dialog.findViewById(R.id.no_button).setOnClickListener(new SplittenDismissClickListener(this, dialog));
        dialog.findViewById(R.id.yes_button).setOnClickListener(new SplittenConfirmClickListener(this, dialog));
        dialog.show();
    }

    /** Carries out the moves from row iFrom on: a split asks Local for the target table first. */
    void Save(int iFrom) {
        String sRows = Rows(iFrom);
        if (sRows.equals("")) {
            finish();
        } else if (mType == 0) {
            Intent mIntent = new Intent(this, Local.class);
            mIntent.putExtra("SPLIT_TABLE", "1");
            startActivityForResult(mIntent, Screen_Target);
        } else {
            Send("STORNO", "", sRows);
        }
    }

    /** The moved rows from iFrom on, each as CrtDat|KassaID|quantity*. */
    private String Rows(int iFrom) {
        StringBuilder sRows = new StringBuilder();
        for (int i = iFrom; i < mListJournal.size() - 1; i++) {
            JournalDetail jd = mListJournal.get(i);
            if (jd.SplitQty > 0) {
                sRows.append(jd.sqlCrtDat).append("|").append(jd.KassaID).append("|").append(jd.SplitQty).append("*");
            }
        }
        return sRows.toString();
    }

    private String Table() {
        return mLocal.LocalID + "|" + mLocal.LocalPlaceID + "|" + mLocal.LocalPlacePersID + "|";
    }

    private void Send(String sMode, String sTarget, String sRows) {
        Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
        broadcastIntent.putExtra("SEND", "SPLIT_JOURNAL\u00a7" + sMode + "*" + Table() + "*" + sTarget + "*" + sRows);
        getApplicationContext().sendBroadcast(broadcastIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Screen_Target && resultCode == Activity.RESULT_OK) {
            Send("SPLIT", data.getStringExtra("LocalID") + "|" + data.getStringExtra("LocalPlaceID") + "|"
                    + data.getStringExtra("LocalPlacePersID") + "|", Rows(0));
        }
    }

    /**
     * The server's messages: START_SPLIT (the rows were loaded anew) and the answer to
     * SPLIT_JOURNAL. A table with rows left is loaded again for Table; one that a split emptied
     * is followed by the target table (SPLIT_NEWTABLE).
     */
    void FromServer(String sData) {
        String[] splitResult = sData.split("\u00a7");
        if (splitResult[0].equals("START_SPLIT")) {
            LoadSplit();
        } else if (splitResult.length > 2 && splitResult[1].equals("OK")) {
            if (mType == 1 || !splitResult[2].equals("0")) {
                Intent broadcastIntent = new Intent("at.solsavio.clientservice.action.ACTION_SEND");
                broadcastIntent.putExtra("SEND", "X_JOURNAL\u00a7" + Table());
                getApplicationContext().sendBroadcast(broadcastIntent);
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Log.e(TAG, "FromServer: " + sData);
        }
    }
}
