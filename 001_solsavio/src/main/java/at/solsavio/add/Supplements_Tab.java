package at.solsavio.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import at.solsavio.db.DBAdapter;
import at.solsavio.define.SZ_Detail;

/**
 * Supplements for the last booked item (extras JD_Name, JD_PrcGrpName, JD_PrcName), grouped in
 * tabs by Supplements_Tab_Fragment. A tap adds one, a swipe to the left takes one off, the
 * pre-text field asks for a pre-text. Back returns the chosen texts as SZ_Values.
 */
public class Supplements_Tab extends AppCompatActivity {
    static String TAG = Supplements_Tab.class.getSimpleName();

    public ArrayList<String> mListPre = new ArrayList<>();
    public ArrayList<SZ_Detail> mListSuppl = new ArrayList<>();
    public ArrayList<SZ_Detail> mListSZ_Selected = new ArrayList<>();
    public int Act_Counter;
    public Supplements_ViewAdapter mAdapter_Suppl;
    public LinearLayout layPrclstBtn;
    public TextView txPrcLstName;
    public DBAdapter mDBAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDBAdapter = DBAdapter.getDBAdapterInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplements_tab);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("JD_Name"));
        layPrclstBtn = (LinearLayout) findViewById(R.id.lay_suppl_btn);
        txPrcLstName = (TextView) findViewById(R.id.tx_suppl_name);
        Supplements_Tab_Fragment mFragment = (Supplements_Tab_Fragment) getSupportFragmentManager().findFragmentById(R.id.suppl_tabs_fragment);
        mFragment.LoadSuppl_Grp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back returns every chosen supplement, a pre-text in front of its name. */
    @Override
    public void onBackPressed() {
        ArrayList<String> listValues = new ArrayList<>();
        for (SZ_Detail mySZ : mListSZ_Selected) {
            listValues.add(mySZ.AddText.equals("") ? mySZ.txtValue : mySZ.AddText + " " + mySZ.txtValue);
        }
        Intent resultIntent = new Intent();
        resultIntent.putStringArrayListExtra("SZ_Values", listValues);
        setResult(Activity.RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    public void CloseTastatur() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /** The pre-text field of a row (its id is the row's position) asks for the pre-text. */
    public void onSZ_Pre(View v) {
        Act_Counter = v.getId();
        new AlertDialog.Builder(this)
                .setTitle(mListSuppl.get(Act_Counter).txtValue)
                .setItems(mListPre.toArray(new CharSequence[mListPre.size()]), new SupplementsDialogClickListener(this))
                .show();
    }

    /** Adds one of the supplement at pos, with its current pre-text. */
    public void onSZ_Add(int pos) {
        SZ_Detail mySuppl = mListSuppl.get(pos);
        SZ_Detail mySelected = new SZ_Detail();
        mySelected.txtValue = mySuppl.txtValue;
        mySelected.AddText = mySuppl.AddText;
        mListSZ_Selected.add(mySelected);
        mySuppl.Counter++;
        mAdapter_Suppl.notifyDataSetChanged();
    }

    /** Takes one of the supplement at pos off again. */
    public void onSZ_Sub(int pos) {
        SZ_Detail mySuppl = mListSuppl.get(pos);
        for (int i = mListSZ_Selected.size() - 1; i >= 0; i--) {
            if (mListSZ_Selected.get(i).txtValue.equals(mySuppl.txtValue)) {
                mListSZ_Selected.remove(i);
                mySuppl.Counter--;
                break;
            }
        }
        mAdapter_Suppl.notifyDataSetChanged();
    }

    /** A new pre-text for a supplement replaces the ones chosen with it before. */
    public void Save_changes(String txtValue) {
        for (int i = mListSZ_Selected.size() - 1; i >= 0; i--) {
            if (mListSZ_Selected.get(i).txtValue.equals(txtValue)) {
                mListSZ_Selected.remove(i);
            }
        }
        for (SZ_Detail mySuppl : mListSuppl) {
            if (mySuppl.txtValue.equals(txtValue)) {
                mySuppl.Counter = 0;
            }
        }
    }
}
