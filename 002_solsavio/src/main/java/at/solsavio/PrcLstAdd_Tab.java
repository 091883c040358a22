package at.solsavio;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import at.solsavio.db.DBAdapter;
import at.solsavio.define.BuchungDetail;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.define.PrcLstMatDetail;

/**
 * The add-on price list of a booked item (extras PAdd_MandantID, PAdd_PrcLstID): the chosen
 * material is booked as the add-on of the journal row PAdd_JD, then the screen closes.
 */
public class PrcLstAdd_Tab extends AppCompatActivity {
    static String TAG = PrcLstAdd_Tab.class.getSimpleName();

    public int PageSize;
    public LinearLayout layPrclstBtn;
    public DBAdapter mDBAdapter;
    public PrcLstDetail mPrcLst = new PrcLstDetail();
    public PrcLstGrpDetail mPrcLstGrp = new PrcLstGrpDetail();
    private BuchungDetail mBuchung = new BuchungDetail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences settings = getSharedPreferences("ssis_prefences", 0);
        mDBAdapter = DBAdapter.getDBAdapterInstance(this);
        Bundle extras = getIntent().getExtras();
        Cursor myCursor = mDBAdapter.selectRecordsFromDB("SELECT * FROM x_PriceList WHERE MandantID=? AND PrcLstID=?",
                new String[]{extras.getString("PAdd_MandantID"), extras.getString("PAdd_PrcLstID")});
        if (myCursor.moveToFirst()) {
            mPrcLst.setFromCursor(myCursor, false);
        }
        myCursor.close();

        mBuchung.MandantID = settings.getString("MandantID", "001");
        mBuchung.KassaID = settings.getString("KassaID", "KA0000001");
        mBuchung.BA_PrcLstID = extras.getString("BA_PrcLstID");
        mBuchung.BA_PrcLstTyp = extras.getString("BA_PrcLstTyp");
        mBuchung.CourseMenu = extras.getInt("AddPrcLstID_CourseMenu");
        mBuchung.UseDate = extras.getString("PAdd_JD");
        mBuchung.UseFlag = 10;

        super.onCreate(savedInstanceState);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        PageSize = (int) (size.y / getResources().getDisplayMetrics().scaledDensity / 53.0F) - 2;
        if (settings.getBoolean("PrcLst_Scroll", true)) {
            PageSize++;
        } else PageSize = 0;

        setContentView(R.layout.prclstadd_tab);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mPrcLst.PrcLstName);
        layPrclstBtn = (LinearLayout) findViewById(R.id.lay_prclstadd_btn);
        ((PrcLstAdd_Tab_Fragment) getSupportFragmentManager().findFragmentById(R.id.prclstadd_tabs_fragment)).LoadPrcLstGrp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Books one of the chosen material as the add-on of the journal row PAdd_JD. */
    public void Mat_Selected(PrcLstMatDetail oPMD) {
        oPMD.Qty_OrderTemp = 1;
        mDBAdapter.Journal_Add(mBuchung, new LocalDetail(this), oPMD);
        finish();
    }
}
