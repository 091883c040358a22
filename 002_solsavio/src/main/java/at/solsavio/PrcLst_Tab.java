/*
 * Activity that lets the user pick a price list from a spinner and work through its materials,
 * with a PrcLst_Tab_Fragment (mfragment) showing the list's groups and pages of material rows.
 * onCreate reads the preferences and the launching intent into mBuchung, loads the active standard
 * and promotion lists plus the materials of the promotion lists, and sets StartFlag from the START
 * extra; onResume and onPostResume then use StartFlag to pick the list to show or to open the
 * supplements screen directly. Touch drags and the prev/next buttons are passed on to the fragment
 * to change page or tab. Menu items and price dialogs open child screens whose results are written
 * to the journal through DBAdapter, after which onActivityResult resets the fields in mBuchung.
 * Before leaving, the fragment's journal is flushed with UpdateJournal and the current list, group
 * and page are stored in preferences, so PrcLst_Load can restore them later.
 */
package at.solsavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import at.solsavio.add.EditBox;
import at.solsavio.add.SZ;
import at.solsavio.add.Supplements_Tab;
import at.solsavio.connect.MyPlayer;
import at.solsavio.db.DBAdapter;
import at.solsavio.db.DateDataFormat;
import at.solsavio.define.BuchungDetail;
import at.solsavio.define.Global;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.LocalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.define.SZ_Detail;

import com.android.tools.fd.runtime.IncrementalChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrcLst_Tab extends AppCompatActivity
        implements View.OnClickListener, ActionBar.TabListener, EditBox.TxtListener {

    /**
     * When this static field is non-null, every method below hands its name signature and
     * arguments to _access$dispatch and returns that result instead of running its own body; when
     * it is null the bodies run normally.
     */
    public static transient volatile IncrementalChange $change;
    /**
     * Shared context for the current session: list IDs from the intent, UseFlag, UseDate,
     * AddPrcLstID and the From* fields are read and reset by the lifecycle methods, the menu
     * handlers and Mat_with_AddPrcLst, and passed to DBAdapter.Journal_Add_SZ.
     */
    public BuchungDetail mBuchung;
    public PrcLstDetail mPrcLst;
    public PrcLstGrpDetail mPrcLstGrp;
    public LocalDetail mLocal;
    public android.app.ActionBar barPrcLst;
    public Spinner spPrcLst;
    public EditText edPrcLstMatQty;
    public TextView txPrclstPrev, txPrclstNext;
    public LinearLayout layPrclstBtn;
    /**
     * Rows per page as computed in onCreate; 0 means paging is off, which also disables the
     * vertical swipe in onTouchEvent.
     */
    public int PageSize;
    static String TAG = PrcLst_Tab.class.getSimpleName();
    public PrcLst_Tab_Fragment mfragment;
    public DBAdapter mDBAdapter;

    private FragmentManager manager;
    private int actPos = 0;

    private int Screen_SZ_Supplements = 10;
    private int Screen_SZ_Adds = 20;
    /**
     * 0 = normal start, 1 = started with START "PRCLST", 2 = started with START "SZ"; onResume and
     * onPostResume act on it once and then set it back to 0.
     */
    public int StartFlag = 0;
    public int iCounter = 0;

    /**
     * Touch tracking for onTouchEvent: padding is the drag distance from the initial point to the
     * current point, in pixels.
     */
    private int paddingx = 0, paddingy = 0;
    private int initialx = 0, initialy = 0;
    private int currentx = 0, currenty = 0;
    /**
     * bfired allows only one page or tab swap per gesture; bstartTouch marks that the next MOVE
     * must first record a new starting point.
     */
    private boolean bfired = false;
    private boolean bstartTouch = true;
    /**
     * Filled by LoadPrcLst in the same order as mListPrcLstNames, so index i here matches spinner
     * position i.
     */
    ArrayList<PrcLstDetail> mListPrcLst;
    /**
     * All material rows of all active promotion lists, flattened into one list by
     * LoadActionPrcLst.
     */
    public ArrayList<PrcLstMatDetail> mListActionPrcLstMat;
    private ArrayList<String> mListPrcLstNames;
    /**
     * Entries of R.array.CourseMenu; the index chosen in the course dialog is what gets stored.
     */
    public List<String> mCourseMenus;
    public boolean mSPEI_Add = false;
    public MyPlayer mPlayer;


    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            return ((Boolean)localIncrementalChange._access$dispatch("onTouchEvent.(Landroid/view/MotionEvent;)Z", new Object[] { this, touchevent })).booleanValue();
        }
        Log.d(TAG, "onTouchEvent");
        int iAct = touchevent.getAction();
        // Logs the action code and the gesture state on every touch event.
        Log.d(TAG, "- " + iAct + " - " + bstartTouch + " - " + bfired + " - " + this.initialx + " - " + this.currentx + " - " + paddingx);

        // A new gesture clears the fired flag and takes the finger position as both the start and
        // the current point.
        if(iAct == MotionEvent.ACTION_DOWN) {
            bfired = false;
            bstartTouch = false;
            paddingx = 0;
            initialx = (int) touchevent.getX();
            initialy = (int) touchevent.getY();
            currentx = (int) touchevent.getX();
            currenty = (int) touchevent.getY();
        }
        else if(iAct == MotionEvent.ACTION_UP) {
            // Lifting the finger resets all tracking so the next MOVE without a DOWN starts a
            // fresh gesture through bstartTouch.
            bstartTouch = true;
            initialx = 0;
            initialy = 0;
            currentx = 0;
            currenty = 0;
            paddingx = 0;
            paddingy = 0;
        }
        else if(iAct == MotionEvent.ACTION_MOVE) {
            // A MOVE that arrives without a preceding DOWN (bstartTouch still true) takes its own
            // position as the start point.
            if(bstartTouch){
                bstartTouch = false;
                bfired = false;
                initialx = (int)touchevent.getX();
                initialy = (int)touchevent.getY();
            }

            currentx = (int) touchevent.getX();
            currenty = (int) touchevent.getY();

            // Positive paddingy means the finger moved down, positive paddingx means it moved
            // right; e.g. a drag from y=200 to y=350 gives paddingy 150.
            paddingx = currentx - initialx;
            paddingy = currenty - initialy;

            // Vertical drags are checked first and only when paging is on (PageSize not 0), so a
            // diagonal drag past both thresholds changes the page, not the tab; bfired then blocks
            // any further swap until the finger is lifted.
            if(paddingy > Global.swap_next && !bfired && PageSize != 0) {
                bfired = true;
                mfragment.SwapPage(-1);
            }
            else if(paddingy < Global.swap_prev  && !bfired && PageSize != 0) {
                bfired = true;
                mfragment.SwapPage(1);
            }
            else if (paddingx > Global.swap_next  && !bfired) {
                bfired = true;
                mfragment.SwapTab(-1);
            }
            else if (paddingx < Global.swap_prev  && !bfired) {
                bfired = true;
                mfragment.SwapTab(1);
            }
        }

        // The gesture is always handed on to the superclass, whose return value is returned.
        return super.onTouchEvent(touchevent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[] { this, savedInstanceState });
            return;
        }


        SharedPreferences settings = getSharedPreferences("ssis_prefences",
                Context.MODE_PRIVATE);


        // The theme is chosen from the "Theme" preference (light when missing) and set before
        // super.onCreate so the activity's views are built with it.
        if (settings.getBoolean("Theme", true))
            setTheme(R.style.AppTheme);
        else
            setTheme(R.style.AppTheme_Dark);

        super.onCreate(savedInstanceState);

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d(TAG, "onCreate");


        setContentView(R.layout.prclst_tab);

        // The orientation preference is stored as a string: "1" locks portrait, "2" locks
        // landscape, and "0" or any other number leaves the default; a non-numeric value makes
        // parseInt throw.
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

        // Initilization
        Display display = getWindowManager().getDefaultDisplay();
        // The display size in pixels is read to work out how many rows fit.
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        // number of material rows that fit on the screen
        PageSize = (int) (height / getResources().getDisplayMetrics().scaledDensity / 53.0F) - 2;

        // Example: a height of 1920 px with scaledDensity 3.0 gives 640 / 53 = 12 rows after
        // truncation, minus 2 = 10; with "PrcLst_Scroll" on (the default) this becomes 11,
        // otherwise PageSize is 0 and paging is off.
        if (settings.getBoolean("PrcLst_Scroll", true)) {
            PageSize++;
        } else PageSize = 0;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        manager = getSupportFragmentManager();

        // The fragment comes from the layout, so setContentView must have run first; most methods
        // below depend on mfragment being non-null.
        mfragment = (PrcLst_Tab_Fragment) manager
                .findFragmentById(R.id.prclst_tabs_fragment);

        edPrcLstMatQty = (EditText) this.findViewById(R.id.ed_prclst_tab_qty);
        spPrcLst = (Spinner) findViewById(R.id.sp_prclst_tab_name);
        layPrclstBtn = (LinearLayout) this.findViewById(R.id.lay_prclst_tab_btn);

        txPrclstPrev = (TextView) this.findViewById(R.id.tx_prclst_tab_prev);
        txPrclstNext = (TextView) this.findViewById(R.id.tx_prclst_tab_next);

        mCourseMenus = Arrays.asList(getResources().getStringArray(R.array.CourseMenu));

        mPrcLst = new PrcLstDetail();
        mPrcLstGrp = new PrcLstGrpDetail();
        mLocal = new LocalDetail(this);
        mBuchung = new BuchungDetail();
        // UseFlag 1 is the normal state that onActivityResult also restores; onResume and
        // Mat_with_AddPrcLst switch it to 10 or 0.
        mBuchung.UseFlag = 1;
        mBuchung.UseDate = "";
        // Default mandant and cash register IDs are used when the preferences hold none.
        mBuchung.MandantID = settings.getString("MandantID", "001");
        mBuchung.KassaID = settings.getString("KassaID", "KA0000001");

        mSPEI_Add = settings.getBoolean("SPEI_Add", false);
        mPlayer = new MyPlayer(this);

        mDBAdapter = DBAdapter.getDBAdapterInstance(this);

        // The launching intent must carry extras including a START string, otherwise the reads
        // below and the START comparisons throw a NullPointerException.
        Bundle extras = getIntent().getExtras();

        mBuchung.BA_PrcLstID = extras.getString("BA_PrcLstID");
        mBuchung.BA_PrcLstTyp = extras.getString("BA_PrcLstTyp");
        mBuchung.AddPrcLstID = extras.getString("AddPrcLstID");
        mBuchung.UseDate = extras.getString("AddPrcLstID_CloseDat");
        mBuchung.CourseMenu = extras.getInt("AddPrcLstID_CourseMenu");


        // LoadPrcLst fills mListPrcLst and the spinner; both lists must be loaded before onResume
        // calls SetPrcLst.
        LoadPrcLst();
        LoadActionPrcLst();

        // START "" gives 0, "PRCLST" gives 1, "SZ" gives 2; any other value leaves StartFlag at
        // its initial 0.
        if (extras.getString("START").equals("")) {

            StartFlag = 0;
        } else if (extras.getString("START").equals("PRCLST")) {

            StartFlag = 1;
        } else if (extras.getString("START").equals("SZ")) {
            StartFlag = 2;
        }

        mBuchung.FromPrcLstID = "";
        mBuchung.FromPrcLstGrp = "";

        // mPrcLst is replaced with an empty detail, so no list counts as selected until SetPrcLst
        // or PrcLst_Load picks one in onResume.
        mPrcLst = new PrcLstDetail();
    }

    @Override
    public void onResume() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onResume.()V", new Object[] { this });
            return;
        }
        super.onResume();
        Log.d(TAG, "onResume - " + StartFlag);

        // Case 2 does nothing here because onPostResume opens the supplements screen for it.
        switch (StartFlag) {
            case 2:
                break;

            // Started from another price list: the list named by AddPrcLstID is selected, then the
            // list named by that list's AddPrcLst field, and the fragment loads its groups;
            // UseFlag 10 makes a later OK from the supplements screen close this activity.
            case 1:
                StartFlag = 0;
                SetPrcLst(mBuchung.AddPrcLstID);
                SetPrcLst(mPrcLst.AddPrcLst);
                mfragment.LoadPrcLstGrp();
                mBuchung.AddPrcLstID = "";
                mBuchung.UseFlag = 10;
                break;

            default:

                // Normal start: with no AddPrcLstID the list, group and page saved by PrcLst_Save
                // are restored; with an AddPrcLstID but no UseDate that list is selected once and
                // the ID is cleared so the next resume does not select it again.
                if (mBuchung.AddPrcLstID.equals("")) {
                    PrcLst_Load();
                } else if (mBuchung.UseDate.equals("")) {
                    SetPrcLst(mBuchung.AddPrcLstID);
                    mfragment.LoadPrcLstGrp();
                    mBuchung.AddPrcLstID = "";
                }
                break;

        }

    }

    @Override
    public void onPostResume() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onPostResume.()V", new Object[] { this });
            return;
        }
        super.onPostResume();
        Log.d(TAG, "onPostResume - StartFlag:" + StartFlag);

        // With START "SZ" the supplements screen opens as soon as this activity is visible;
        // UseFlag 10 makes onActivityResult close this activity once a selection comes back with
        // RESULT_OK.
        switch (StartFlag) {
            case 2:
                StartFlag = 0;
                mBuchung.AddPrcLstID = "";
                mBuchung.UseFlag = 10;
                Intent mIntent = new Intent(this, Supplements_Tab.class);
                mIntent.putExtra("SZ_TYP", "SUPPLEMENT");
                // Request code Screen_SZ_Supplements (10) is matched by case 10 in
                // onActivityResult.
                startActivityForResult(mIntent, Screen_SZ_Supplements);

                this.overridePendingTransition(R.anim.up_slide_in,
                        android.R.anim.fade_out);
                break;
            case 1:
                break;

            default:
                break;
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            return ((Boolean)localIncrementalChange._access$dispatch("onCreateOptionsMenu.(Landroid/view/Menu;)Z", new Object[] { this, menu })).booleanValue();
        }
        Log.d(TAG, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_prclst, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            return ((Boolean)localIncrementalChange._access$dispatch("onOptionsItemSelected.(Landroid/view/MenuItem;)Z", new Object[] { this, item })).booleanValue();
        }
        Log.d(TAG, "onOptionsItemSelected");

        Intent mIntent = null;
        // Handled items fall through to the return below, so super.onOptionsItemSelected is still
        // called for them.
        switch (item.getItemId()) {
            // The home arrow and the table item both leave through onBackPressed, which saves the
            // selection first.
            case android.R.id.home:
            case R.id.menu_prclst_table:
                onBackPressed();
            break;

            case R.id.menu_prclst_add:
                // The journal is flushed and the selection saved before the child screen opens;
                // its result comes back as request code Screen_SZ_Adds (20).
                mfragment.UpdateJournal();
                PrcLst_Save();

                mIntent = new Intent(this, SZ.class);
                mIntent.putExtra("SZ_TYP", "ADD");
                startActivityForResult(mIntent, Screen_SZ_Adds);

                this.overridePendingTransition(R.anim.up_slide_in,
                        android.R.anim.fade_out);

                break;
            case R.id.menu_prclst_coursemenu:
                mfragment.UpdateJournal();

                // The index of the chosen entry in R.array.CourseMenu becomes mBuchung.CourseMenu
                // (CourseMenuClickListener). The journal is flushed before the dialog opens.
                final CharSequence[] listPreText = mCourseMenus.toArray
                        (new CharSequence[mCourseMenus.size()]);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("Gang wählen");
                builder1.setItems(listPreText, new CourseMenuClickListener(this));
                AlertDialog alert11 = builder1.create();
                alert11.show();
                break;

            case R.id.menu_prclst_supplements:
                // The supplements screen receives the lower-cased names of the last journal
                // material (empty when there is none), the current group and the current list; the
                // group and list names must not be null here.
                mfragment.UpdateJournal();
                PrcLst_Save();

                JournalDetail myJD = mDBAdapter.LastJournal();
                mIntent = new Intent(this, Supplements_Tab.class);
                mIntent.putExtra("SZ_TYP", "SUPPLEMENT");
                if (myJD == null) {
                    mIntent.putExtra("JD_Name", "");
                } else {
                    mIntent.putExtra("JD_Name", myJD.MaterialName.toLowerCase());
                }

                mIntent.putExtra("JD_PrcGrpName", mPrcLstGrp.PrcLstGrpName.toLowerCase());
                mIntent.putExtra("JD_PrcName", mPrcLst.PrcLstName.toLowerCase());
                startActivityForResult(mIntent, Screen_SZ_Supplements);

                this.overridePendingTransition(R.anim.up_slide_in,
                        android.R.anim.fade_out);

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[] { this, Integer.valueOf(requestCode), Integer.valueOf(resultCode), data });
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");

        // 10 and 20 match Screen_SZ_Supplements and Screen_SZ_Adds.
        switch (requestCode) {
           case 10:
                // Each string in "SZ_Values" becomes its own journal entry of type SUPPLEMENT; a
                // missing list adds nothing.
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> ListSZ = data.getExtras()
                            .getStringArrayList("SZ_Values");
                    if (ListSZ != null) {
                        for (int i = 0; i < ListSZ.size(); i++) {
                            mDBAdapter.Journal_Add_SZ(ListSZ.get(i),
                                    SZ_Detail.SZ_Typ.SUPPLEMENT, mBuchung, this);
                         }
                    }
                    // When UseFlag is 10 (set by onPostResume, onResume or Mat_with_AddPrcLst) a
                    // confirmed supplement selection also closes this activity; the check must run
                    // before UseFlag is reset below.
                    if (mBuchung.UseFlag == 10) {
                        onBackPressed();
                    }
                }
                break;

            case 20:

                // A confirmed add returns one text in "SZ_Text" that is written as a single ADD
                // journal entry; an empty string is used when the key is missing.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    mDBAdapter.Journal_Add_SZ(
                            bundle.getString("SZ_Text", ""), SZ_Detail.SZ_Typ.ADD, mBuchung, this);

                }
                break;
            default:
                break;
        }

        // Whatever the request or result, including a cancel, the origin, add list, flag and date
        // are reset to the normal state of UseFlag 1.
        mBuchung.FromPrcLstID = "";
        mBuchung.FromPrcLstGrp = "";
        mBuchung.AddPrcLstID = "";
        mBuchung.UseFlag = 1;
        mBuchung.UseDate = "";


    }

    @Override
    public void onPause() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onPause.()V", new Object[] { this });
            return;
        }
        // Pending entries are written every time the activity leaves the foreground.
        mfragment.UpdateJournal();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onBackPressed.()V", new Object[] { this });
            return;
        }
        Log.d(TAG, "onBackPressed");
        // Order matters: the journal is flushed and the selection saved before super.onBackPressed
        // finishes the activity.
        mPlayer.ButtonClick();

        // Update Journale entry before close this actitvity

        mfragment.UpdateJournal();
        // If the current list is the one this screen was opened with as AddPrcLstID, the saved
        // selection falls back to the first loaded list; mListPrcLst must not be empty in that
        // case.
        if (mBuchung.AddPrcLstID.equals(mPrcLst.MandantID + "|"	+ mPrcLst.PrcLstID)) {
            mPrcLst = mListPrcLst.get(0);
        }
        PrcLst_Save();
        super.onBackPressed();

        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);

    }

    /**
     * The three tab callbacks only log; tab changes happen through SwapTab on the fragment.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onTabReselected.(Landroid/support/v7/app/ActionBar$Tab;Landroid/support/v4/app/FragmentTransaction;)V", new Object[] { this, tab, arg1 });
            return;
        }
        Log.d(TAG, "onTabReselected");
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onTabSelected.(Landroid/support/v7/app/ActionBar$Tab;Landroid/support/v4/app/FragmentTransaction;)V", new Object[] { this, tab, arg1 });
            return;
        }
        Log.d(TAG, "onTabSelected");
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onTabUnselected.(Landroid/support/v7/app/ActionBar$Tab;Landroid/support/v4/app/FragmentTransaction;)V", new Object[] { this, arg0, arg1 });
            return;
        }
        Log.d(TAG, "onTabUnselected");
    }

    public void LoadPrcLst() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("LoadPrcLst.()V", new Object[] { this });
            return;
        }
        Log.d(TAG, "LoadPrcLst");
        // Only lists that are STD or AKTION, have Nachbuch 0 and Seq below 999, in Seq then name
        // order, and pass IsActiv are kept.
        mListPrcLst = new ArrayList<PrcLstDetail>();
        mListPrcLstNames = new ArrayList<String>();
        Cursor myCursor = mDBAdapter
                .selectRecordsFromDB(
                        "SELECT * FROM x_PriceList WHERE (Type='STD' OR Type='AKTION') AND Nachbuch=0  AND Seq < 999 ORDER BY Seq, PrcLstName",
                        null);
        if (myCursor.moveToFirst()) {
            do {
                PrcLstDetail myPrcLst = new PrcLstDetail();
                myPrcLst.setFromCursor(myCursor, false);
                if(myPrcLst.IsActiv()) {
                    mListPrcLst.add(myPrcLst);
                    // Names are added at the same index as the details, so a spinner position maps
                    // directly to mListPrcLst.
                    mListPrcLstNames.add(myPrcLst.PrcLstName);
                }
            } while (myCursor.moveToNext());
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, mListPrcLstNames);

        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spPrcLst.setAdapter(dataAdapter);
        // The selection listener is attached after the adapter is set.
        spPrcLst.setOnItemSelectedListener(new PrcLstSelectedListener(this));
    }
    public void LoadActionPrcLst() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("LoadActionPrcLst.()V", new Object[] { this });
            return;
        }
        Log.d(TAG, "LoadPrcLst");
        // First collects the active AKTION lists with the same filters as LoadPrcLst, then loads
        // each one's materials.
        ArrayList<PrcLstDetail> myActPrcLst = new ArrayList<PrcLstDetail>();
        mListActionPrcLstMat = new ArrayList<PrcLstMatDetail>();
        Cursor myCursor = mDBAdapter
                .selectRecordsFromDB(
                        "SELECT * FROM x_PriceList WHERE Type='AKTION' AND Nachbuch=0  AND Seq < 999 ORDER BY Seq, PrcLstName",
                        null);
        if (myCursor.moveToFirst()) {
            do {
                PrcLstDetail myPrcLst = new PrcLstDetail();
                myPrcLst.setFromCursor(myCursor, false);
                if(myPrcLst.IsActiv()) {
                    myActPrcLst.add(myPrcLst);
                }
            } while (myCursor.moveToNext());
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        // Materials are appended list by list in the lists' Seq order, each list's rows ordered by
        // MaterialID, EHID and Qty; unlike the lists, the materials are not filtered by IsActiv.
        if(myActPrcLst.size() > 0){
            for(int i = 0 ; i <  myActPrcLst.size(); i++){
                myCursor = mDBAdapter
                        .selectRecordsFromDB(
                                "SELECT * FROM x_PriceList_Material WHERE MandantID='"
                                        + myActPrcLst.get(i).MandantID + "' AND  PrcLstID = '" + myActPrcLst.get(i).PrcLstID + "' ORDER BY MaterialID, EHID, Qty",
                                null);
                if (myCursor.moveToFirst()) {
                    do {
                        PrcLstMatDetail myPrcLstMat = new PrcLstMatDetail();
                        myPrcLstMat.setFromCursor(myCursor, false);

                            mListActionPrcLstMat.add(myPrcLstMat);

                    } while (myCursor.moveToNext());
                }
                if (myCursor != null && !myCursor.isClosed()) {
                    myCursor.close();
                }
            }
        }
    }

    /**
     * PrcLst_MA_ID has the form "MandantID|PrcLstID", e.g. "001|7" selects the list whose
     * MandantID is "001" and PrcLstID is "7"; it must contain the separator, since splitResult[1]
     * is read.
     */
    public void SetPrcLst(String PrcLst_MA_ID) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("SetPrcLst.(Ljava/lang/String;)V", new Object[] { this, PrcLst_MA_ID });
            return;
        }
        Log.d(TAG, "SetPrcLst");
        String[] splitResult;

        splitResult = PrcLst_MA_ID.split("\\|");

        // The first matching list becomes mPrcLst and the spinner moves to the same index; when
        // none matches, mPrcLst and the spinner stay as they were.
        for (int i = 0; i < mListPrcLst.size(); i++) {
            PrcLstDetail myPrcList = mListPrcLst.get(i);
            if (myPrcList.MandantID.equals(splitResult[0])
                    && myPrcList.PrcLstID.equals(splitResult[1])) {
                mPrcLst = mListPrcLst.get(i);
                spPrcLst.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onClick.(Landroid/view/View;)V", new Object[] { this, v });
            return;
        }
        Log.d(TAG, "onClick");
        mPlayer.ButtonClick();

        switch (v.getId()) {
            case R.id.tx_prclst_tab_prev:
                // The page index stays within 0..MaxPage; UpdateJournal runs before the index
                // changes, so it still sees the page being left, and LoadPrcLstMat then shows the
                // new page.
                if (mfragment.ActPage > 0) {
                    mfragment.UpdateJournal();
                    mfragment.ActPage--;
                    mfragment.LoadPrcLstMat();
                }
                break;

            case R.id.tx_prclst_tab_next:
                if (mfragment.ActPage < mfragment.MaxPage) {
                    mfragment.UpdateJournal();
                    mfragment.ActPage++;
                    mfragment.LoadPrcLstMat();
                }
                break;
            default:
                break;
        }
    }

    public void CloseTastatur() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("CloseTastatur.()V", new Object[] { this });
            return;
        }
        Log.d(TAG, "CloseTastatur");
        // The window token of the quantity field identifies this window, so the soft keyboard is
        // hidden whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edPrcLstMatQty.getWindowToken(), 0);
    }

    public void Mat_with_AddPrcLst(String PrcLst) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("Mat_with_AddPrcLst.(Ljava/lang/String;)V", new Object[] { this, PrcLst });
            return;
        }
        Log.d(TAG, "Mat_with_AddPrcLst");
        JournalDetail myJD;

        // PrcLst is "MandantID|PrcLstID" of the add-on list; the journal is flushed first so
        // LastJournal returns the entry just written.
        String[] splitPrcLst = PrcLst.split("\\|");

        mfragment.UpdateJournal();
        myJD = mDBAdapter.LastJournal();

        // The current group is recorded as the origin, and UseDate takes the creation time of the
        // last journal entry, or the current time when there is none.
        mBuchung.FromPrcLstID = mPrcLstGrp.MandantID + "|" + mPrcLstGrp.PrcLstID;
        mBuchung.FromPrcLstGrp = mPrcLstGrp.PrcLstGrp;
        mBuchung.AddPrcLstID = PrcLst;
        if (myJD != null)
            mBuchung.UseDate = myJD.sqlCrtDat;
        else
            mBuchung.UseDate = DateDataFormat.getNowSQLDateTimeMilFormatted();

        // Only a value with exactly two parts opens the add-on screen, e.g. "001|7" sends
        // PAdd_MandantID "001" and PAdd_PrcLstID "7"; anything else, such as "" which splits into
        // one part, just sets UseFlag 10 and opens nothing.
        if (splitPrcLst.length == 2) {
            mBuchung.UseFlag = 0;

            Intent mIntent = new Intent(this, PrcLstAdd_Tab.class);
            mIntent.putExtra("BA_MandantID", this.mBuchung.BA_MandantID);
            mIntent.putExtra("BA_PrcLstID", this.mBuchung.BA_PrcLstID);
            mIntent.putExtra("BA_PrcLstTyp", this.mBuchung.BA_PrcLstTyp);
            mIntent.putExtra("AddPrcLstID", this.mBuchung.AddPrcLstID);
            mIntent.putExtra("AddPrcLstID_CourseMenu", this.mBuchung.CourseMenu);
            mIntent.putExtra("PAdd_MandantID", splitPrcLst[0]);
            mIntent.putExtra("PAdd_PrcLstID", splitPrcLst[1]);
            mIntent.putExtra("PAdd_JD", this.mBuchung.UseDate);
            startActivity(mIntent);
            this.overridePendingTransition(R.anim.right_slide_in,
                    R.anim.left_slide_out);
        } else
            mBuchung.UseFlag = 10;
    }

    public void Mat_with_AddPrcLst_Delete() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("Mat_with_AddPrcLst_Delete.()V", new Object[] { this });
            return;
        }
        Log.d(TAG, "Mat_with_AddPrcLst_Delete");
        // Delegates the deletion to the fragment.
        mfragment.Mat_with_AddPrcLst_Delete();
    }

    /**
     * SwapPage and SwapTab let other classes reach the fragment through this activity; the sign of
     * i is passed on unchanged.
     */
    public void SwapPage(int i) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("SwapPage.(I)V", new Object[] { this, Integer.valueOf(i) });
            return;
        }
        Log.d(TAG, "SwapPage " + i);
        mfragment.SwapPage(i);
    }

    public void SwapTab(int i) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("SwapTab.(I)V", new Object[] { this, Integer.valueOf(i) });
            return;
        }
        Log.d(TAG, "SwapTab " + i);
        mfragment.SwapTab(i);
    }

    public void PrcLst_Save() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("PrcLst_Save.()V", new Object[] { this });
            return;
        }
        // Stores the selection that PrcLst_Load reads back, in the same preferences file as
        // onCreate.
        SharedPreferences settings = getSharedPreferences("ssis_prefences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // When mPrcLst has no MandantID, all three keys are cleared so PrcLst_Load later restores
        // nothing.
        if (mPrcLst.MandantID == null) {
            editor.putString("LstPrcLst", "");
            editor.putString("LstPrcLstGrp", "");
            editor.putInt("LstPrcLstGrp_Page", 0);

        } else {
            // The list is stored in the same "MandantID|PrcLstID" form that SetPrcLst parses.
            editor.putString("LstPrcLst", mPrcLst.MandantID + "|"
                    + mPrcLst.PrcLstID);
            editor.putString("LstPrcLstGrp", mPrcLstGrp.PrcLstGrp);
            editor.putInt("LstPrcLstGrp_Page", mfragment.ActPage);
        }
        // commit writes synchronously, so the values are stored before onBackPressed finishes the
        // activity.
        editor.commit();
    }

    public void PrcLst_Load() {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("PrcLst_Load.()V", new Object[] { this });
            return;
        }
        Log.d(TAG, "PrcLst_Load");
        SharedPreferences settings = getSharedPreferences("ssis_prefences",
                Context.MODE_PRIVATE);

        // Nothing is restored when no list was saved; the group is restored only when one was
        // saved as well.
        if (!settings.getString("LstPrcLst", "").equals(""))
            SetPrcLst(settings.getString("LstPrcLst", ""));
        else
            return;
        if (!settings.getString("LstPrcLstGrp", "").equals("")) {
            // Groups are loaded for the list chosen above, and ActPage is restored before
            // SetPrcLstGp is called, so the page is in place when the group is selected.
            mfragment.LoadPrcLstGrp();
            mfragment.ActPage = settings
                    .getInt("LstPrcLstGrp_Page", 0);
            mfragment.SetPrcLstGp(settings
                    .getString("LstPrcLstGrp", ""));
        }
    }

    public void getMatPrice(int pos, String MatName) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("getMatPrice.(ILjava/lang/String;)V", new Object[] { this, Integer.valueOf(pos), MatName });
            return;
        }
        // Opens the price dialog for row pos; the answer arrives in onFinishDialog with Para
        // "NEW_PRICE" and the same Pos.
        actPos = pos;

        // replace any open price dialog with a new one
        android.app.FragmentManager manager = this.getFragmentManager();
        // This uses the android.app fragment manager, not the support manager held in the field,
        // and a dialog still shown under the same tag is removed first so only one is open.
        Fragment frag = manager.findFragmentByTag("fragment_new_price");
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }

        EditBox editNameDialog = new EditBox();
        Bundle args = new Bundle();
        // Text shows the material name followed by " ?".
        args.putInt("Type", 2);
        args.putString("Title", "Preis");
        args.putString("Text", MatName + " ?");
        args.putString("Para", "NEW_PRICE");
        args.putInt("Pos", pos);
        editNameDialog.setArguments(args);
        editNameDialog.show(manager, "fragment_new_price");
    }

    @Override
    public void onFinishDialog(String text, Bundle Parameter) {
        IncrementalChange localIncrementalChange = $change;
        if (localIncrementalChange != null) {
            localIncrementalChange._access$dispatch("onFinishDialog.(Ljava/lang/String;Landroid/os/Bundle;)V", new Object[] { this, text, Parameter });
            return;
        }

        // Para tells which dialog answered and Pos which row of mfragment.mListPrcLstMat is meant;
        // Pos must be a valid index in that list.
        String sPara = Parameter.getString("Para");
        int Pos = Parameter.getInt("Pos");
        try {
            // A new material name is stored and then leads straight to the price dialog for the
            // same row.
            if (sPara.equals("NEW_MATNAME")) {
                mfragment.mListPrcLstMat.get(Pos).MaterialName = text;
                getMatPrice(Pos, text);
            }

            if (sPara.equals("NEW_PRICE")) {
                // A name containing "-??€" makes the entered price negative: text "2.50" gives
                // PriceVK -2.5, otherwise 2.5; the journal is then updated with the new price.
                if (mfragment.mListPrcLstMat.get(Pos).MaterialName
                        .indexOf("-??€") != -1) {
                    mfragment.mListPrcLstMat.get(Pos).PriceVK = Double
                            .parseDouble(text) * -1;
                } else {
                    mfragment.mListPrcLstMat.get(Pos).PriceVK = Double
                            .parseDouble(text);
                }
                mfragment.UpdateJournal();
            }
        } catch (Exception e) {
            // Any failure, such as text that Double.parseDouble cannot read, lowers that row's
            // Qty_OrderTemp by one and leaves its price unchanged.
            mfragment.mListPrcLstMat.get(Pos).Qty_OrderTemp--;

        }
    }
}
