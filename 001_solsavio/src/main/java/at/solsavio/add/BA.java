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
import at.solsavio.define.BA_Detail;

/**
 * Lists the booking types, the price lists kept out of ordering (Seq 999 and up), and returns the
 * chosen one as BA_MandantID, BA_PrcLstID, BA_PrcLstTyp and BA_PrcLstName.
 */
public class BA extends AppCompatActivity {
    static String TAG = BA.class.getSimpleName();
    ArrayList<BA_Detail> mListBA = new ArrayList<>();
    MyPlayer dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice);
        dbHelper = new MyPlayer(this);

        Cursor myCursor = DBAdapter.getDBAdapterInstance(this).selectRecordsFromDB(
                "SELECT * FROM x_PriceList WHERE Seq >= 999 ORDER BY Seq, PrcLstName", null);
        while (myCursor.moveToNext()) {
            BA_Detail myBA = new BA_Detail();
            myBA.setFromCursor(myCursor);
            mListBA.add(myBA);
        }
        myCursor.close();

        ListView lvBA = (ListView) findViewById(R.id.lv_choice);
        lvBA.setAdapter(new BA_ViewAdapter(this, mListBA));
        lvBA.setOnItemClickListener(new BA_ItemClickListener(this));
    }

    public void onBA_Click(BA_Detail myBA) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("BA_MandantID", myBA.BA_MandantID);
        resultIntent.putExtra("BA_PrcLstID", myBA.BA_PrcLstID);
        resultIntent.putExtra("BA_PrcLstTyp", myBA.BA_PrcLstTyp);
        resultIntent.putExtra("BA_PrcLstName", myBA.BA_PrcLstName);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
