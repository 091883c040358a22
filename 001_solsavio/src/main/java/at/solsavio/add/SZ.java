package at.solsavio.add;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;

import at.solsavio.db.DBAdapter;
import at.solsavio.define.SZ_Detail;

/**
 * Lists the sign texts of one kind (extra SZ_TYP: ADD or PRTMSG). A tap or a swipe to the right
 * returns the text as SZ_Text; a swipe to the left closes without one.
 */
public class SZ extends AppCompatActivity {
    private ArrayList<SZ_Detail> mListSZ = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice);

        String sTable;
        switch (SZ$1.$SwitchMap$at$solsavio$define$SZ_Detail$SZ_Typ[
                SZ_Detail.SZ_Typ.valueOf(getIntent().getStringExtra("SZ_TYP")).ordinal()]) {
            case 1:
                sTable = "s_SZ_PRTMSG";
                break;
            default:
                sTable = "s_SZ_ADD";
                break;
        }
        Cursor myCursor = DBAdapter.getDBAdapterInstance(this).selectRecordsFromDB(
                "SELECT * FROM " + sTable + " ORDER BY Seq, txtValue", null);
        while (myCursor.moveToNext()) {
            SZ_Detail mySZ = new SZ_Detail();
            mySZ.setFromCursor(myCursor);
            mListSZ.add(mySZ);
        }
        myCursor.close();
        ((ListView) findViewById(R.id.lv_choice)).setAdapter(new SZ_ViewAdapter(this, mListSZ));
    }

    public void onSZ_Add(int pos) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("SZ_Text", mListSZ.get(pos).txtValue);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    public void onSZ_Sub(int pos) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
