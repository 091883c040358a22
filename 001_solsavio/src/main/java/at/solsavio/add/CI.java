package at.solsavio.add;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;

import at.solsavio.connect.MyPlayer;
import at.solsavio.db.DBAdapter;
import at.solsavio.define.CI_PointerDetail;
import at.solsavio.define.LocalDetail;

/**
 * Lists the texts of one s_CI_ table (extra CI_TYP: KASSAPAY, JOURNAL or MATGRP1) in the logged-in
 * waiter's language and returns the chosen one as C_ID and C_Text.
 */
public class CI extends AppCompatActivity {
    static String TAG = CI.class.getSimpleName();
    ArrayList<CI_PointerDetail> mListCI = new ArrayList<>();
    MyPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice);
        mPlayer = new MyPlayer(this);

        String sTable;
        switch (CI$2.$SwitchMap$at$solsavio$define$CI_PointerDetail$CI_Pointer[
                CI_PointerDetail.CI_Pointer.valueOf(getIntent().getStringExtra("CI_TYP")).ordinal()]) {
            case 1:
                sTable = "s_CI_Journal";
                break;
            case 2:
                sTable = "s_CI_MatGrp1";
                break;
            default:
                sTable = "s_CI_KassaPay";
                break;
        }
        Cursor myCursor = DBAdapter.getDBAdapterInstance(this).selectRecordsFromDB("SELECT C_ID, Text FROM " + sTable
                + " WHERE LangID=(SELECT LanguageID FROM s_Users WHERE U_ID=?) ORDER BY C_ID",
                new String[]{new LocalDetail(this).UserID});
        while (myCursor.moveToNext()) {
            CI_PointerDetail myCI = new CI_PointerDetail();
            myCI.C_ID = myCursor.getString(0);
            myCI.Text = myCursor.getString(1);
            mListCI.add(myCI);
        }
        myCursor.close();

        ListView lvCI = (ListView) findViewById(R.id.lv_choice);
        lvCI.setAdapter(new CI_ViewAdapter(this, mListCI, getResources().getColor(R.color.table_local)));
        lvCI.setOnItemClickListener(new CI_ItemClickListener(this));
    }

    public void onCI_Click(CI_PointerDetail myCI) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("C_ID", myCI.C_ID);
        resultIntent.putExtra("C_Text", myCI.Text);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
