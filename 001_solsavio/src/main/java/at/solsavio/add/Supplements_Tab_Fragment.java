/*
 * Shows supplement rows from a database table as tabs of groups over one shared ListView, with
 * optional paging driven by swipe gestures. The hosting Supplements_Tab activity supplies the
 * database adapter and the selected entries, and it holds the lists and adapter that this fragment
 * fills. LoadSuppl_Grp rebuilds the tabs from the SUP_GRP rows and loads the first group. After
 * that, a tab change, page swipe or tab swipe calls LoadSuppl, which reads one page of the group's
 * rows, marks rows that are already selected and sets a fresh adapter. onAttach must run first,
 * since it derives the page size and tab width from the screen.
 */
package at.solsavio.add;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.appcompat.R;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import at.solsavio.define.Global;
import at.solsavio.define.SZ_Detail;

import java.util.ArrayList;

/**
 * Registers itself as the TabHost change listener in onActivityCreated, so every tab switch,
 * whether tapped or caused by a swipe, reloads the list through onTabChanged.
 */
public class Supplements_Tab_Fragment extends Fragment implements TabHost.OnTabChangeListener {
    private static String TAG = Supplements_Tab_Fragment.class.getSimpleName();

    public Context context;
    private Supplements_Tab mSupplTab;
    private View mRoot_Suppl_Tab;
    private ListView mLV_Suppl;
    private TabHost mTabHost;
    /**
     * A third of the screen width in pixels, applied to every tab indicator so that three tabs
     * span the display.
     */
    private int iTabWidth;
    /**
     * Index of the tab to show; LoadSuppl_Grp sets it to the tab whose group matches LastSZTyp,
     * and onActivityCreated and setTab apply it.
     */
    public int mCurrentTab;
    /**
     * Group id last passed to LoadSuppl, without the SUP_ prefix; page swipes reload it, and it
     * picks mCurrentTab when the tabs are rebuilt.
     */
    public String LastSZTyp;
    /**
     * Rows per page plus one, as the counting in LoadSuppl shows; zero turns off paging and
     * vertical page swipes.
     */
    int PageSize;
    private int SwapSize;
    /**
     * Zero-based page of the current group; MaxPage bounds forward page swipes and is derived from
     * the row count.
     */
    public int ActPage;
    public int MaxPage;
    /**
     * Shared with the touch listener: when true, the next move event takes its position as the new
     * swipe origin and re-arms the one-shot gesture. ACTION_UP and LoadSuppl set it.
     */
    boolean bstartTouch = true;
    /**
     * Groups in tab order, so a tab tag parsed as an int indexes the group whose SZID that tab
     * loads.
     */
    public ArrayList<SZ_Detail> mListSupplGrp;

    @Override
    public void onAttach(Activity activity) {
        // The cast ties this fragment to Supplements_Tab hosts; any other activity throws
        // ClassCastException here.
        mSupplTab = (Supplements_Tab) activity;

        //SSIS Einstellungen holen
        final SharedPreferences settings = mSupplTab.getSharedPreferences("ssis_prefences", 0);

        super.onAttach(activity);
        Log.d(TAG, "onAttach");

        context = getActivity();

        // This lookup goes through the activity before the fragment's own view exists;
        // onCreateView replaces it with the list from the inflated layout.
        mLV_Suppl = (ListView) mSupplTab.findViewById(R.id.supplements_tab_fragment_lv);

        Display display = mSupplTab.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        LastSZTyp = "";
        display.getSize(size);
        iTabWidth = size.x / 3;
        // Screen height divided by scaledDensity, so it is in scaled pixels rather than device
        // pixels.
        float height = size.y / mSupplTab.getResources().getDisplayMetrics().scaledDensity;
        // Assumes roughly 53 units per list row and leaves two rows for the header; for example, a
        // height of 640 gives 640 / 53 = 12, minus 2 = 10.
        PageSize = (int) (height / 53.0F) - 2;
        // Uses the page size before the increment below; with a height of 640 and a page size of
        // 10 this is 64 / 2 = 32.
        SwapSize = (int) (height / PageSize) / 2;

        // Paging stays on unless the Suppl_Scroll preference is false. The increment makes
        // PageSize one larger than the rows per page, because LoadSuppl starts a new page when its
        // counter reaches PageSize, so 11 yields 10 rows per page.
        if (!settings.getBoolean("Suppl_Scroll", true)) {
            PageSize = 0;
        } else {
            PageSize++;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mRoot_Suppl_Tab = inflater.inflate(R.layout.supplements_tab_fragment, container, false);

        // Tab-Host
        mTabHost = (TabHost) mRoot_Suppl_Tab.findViewById(android.R.id.tabhost);
        // Replaces the list found in onAttach with the one inside this fragment's layout, which
        // the touch listener and LoadSuppl use.
        mLV_Suppl = (ListView) mRoot_Suppl_Tab.findViewById(R.id.supplements_tab_fragment_lv);
        return mRoot_Suppl_Tab;

    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // Swipe gestures: vertical swipes change the page, horizontal swipes change the tab
        mLV_Suppl.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: the displacement from the origin, and whether this gesture has
            // already triggered a page or tab change.
            private int paddingx = 0;
            private int paddingy = 0;
            private int initialx = 0;
            private int initialy = 0;
            private int currentx = 0;
            private int currenty = 0;
            private boolean bfired = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int iAct = event.getAction();
                Log.d("Touch", "- " + iAct + " - " + bstartTouch + " - " + bfired + " - " + initialx + " - " + currentx + " - " + paddingx);
                // A press fixes the origin and clears the fired flag, so one gesture fires at most
                // once until it is re-armed.
                if (iAct == MotionEvent.ACTION_DOWN) {
                    bfired = false;
                    bstartTouch = false;
                    paddingx = 0;
                    paddingy = 0;
                    initialx = (int) event.getX();
                    initialy = (int) event.getY();
                    currentx = (int) event.getX();
                    currenty = (int) event.getY();
                }

                // Lifting the finger re-arms bstartTouch, so a later move without a fresh down
                // event still gets an origin.
                if (iAct == MotionEvent.ACTION_UP) {
                    bstartTouch = true;
                    initialx = 0;
                    initialy = 0;
                    currentx = 0;
                    currenty = 0;
                    paddingx = 0;
                    paddingy = 0;
                }

                if (iAct == MotionEvent.ACTION_MOVE) {
                    // LoadSuppl also sets this flag, so after a load during the same drag the
                    // origin moves to the current point, and a further drag past the threshold can
                    // fire again.
                    if (bstartTouch) {
                        bstartTouch = false;
                        bfired = false;
                        initialx = (int) event.getX();
                        initialy = (int) event.getY();
                    }
                    currentx = (int) event.getX();
                    currenty = (int) event.getY();

                    paddingx = currentx - initialx;
                    paddingy = currenty - initialy;

                    // Vertical movement is checked before horizontal and only while paging is on;
                    // dragging down past Global.swap_next goes back a page, and dragging up past
                    // Global.swap_prev goes forward. Horizontal drags switch tabs the same way:
                    // right goes to the previous tab, left to the next.
                    if (paddingy > Global.swap_next && !bfired && PageSize != 0) {
                        bfired = true;
                        SwapPage(-1);
                    } else if (paddingy < Global.swap_prev && !bfired && PageSize != 0) {
                        bfired = true;
                        SwapPage(1);
                    } else if (paddingx > Global.swap_next && !bfired) {
                        bfired = true;
                        SwapTab(-1);
                    } else if (paddingx < Global.swap_prev && !bfired) {
                        bfired = true;
                        SwapTab(1);
                    }
                }
                // Returning false leaves the event to the ListView, so normal scrolling and item
                // clicks keep working alongside the swipes.
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // Retaining the instance keeps fields such as mCurrentTab, LastSZTyp and the page counters
        // across configuration changes.
        setRetainInstance(true);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setCurrentTab(mCurrentTab);
    }

    /**
     * Builds a tab whose indicator shows the group's text in its own background and text colors,
     * one third of the screen wide. Every tab uses the same ListView as content, so switching tabs
     * only swaps the list's data.
     */
    private TabHost.TabSpec newTab(String tag, SZ_Detail mySZ, int tabContentId) {
        Log.d(TAG, "newTab(): tag=" + tag);

        int tabLayoutId = R.layout.supplements_tab_widget;
        View indicator = LayoutInflater.from(getActivity()).inflate(tabLayoutId,
                (ViewGroup) mRoot_Suppl_Tab.findViewById(android.R.id.tabs), false);
        TextView mText = ((TextView) indicator.findViewById(R.id.text));
        mText.setText(mySZ.txtValue);

        mText.setBackgroundColor(mySZ.SZColor);
        mText.setTextColor(mySZ.SZForeColor);
        mText.setWidth(iTabWidth);

        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(tabContentId);
        return tabSpec;
    }

    @Override
    public void onTabChanged(String tabId) {
        Log.d(TAG, "onTabChanged(): tabId=" + tabId);
        // The tag is the index string given in LoadSuppl_Grp, and indexes beyond the group list
        // are ignored. A tab change always starts at page 0 of the new group.
        if (mListSupplGrp.size() > Integer.parseInt(tabId)) {
            this.ActPage = 0;
            LoadSuppl(mListSupplGrp.get(Integer.parseInt(tabId)).SZID);
        }

    }

    /**
     * Order matters here: the tabs are cleared and setup() is called before any addTab, and the
     * prefix list must exist before LoadSuppl builds the adapter that takes it.
     */
    public void LoadSuppl_Grp() {
        Log.d(TAG, "LoadSuppl_Grp");

        Cursor myCursor;
        int i = 0;
        String First = "";

        mSupplTab.layPrclstBtn.setVisibility(View.GONE);

        if (mTabHost.getTabWidget() != null) {
            mTabHost.getTabWidget().removeAllViews();
        }
        mTabHost.setup();

        ActPage = 0;
        MaxPage = 0;

        mLV_Suppl.setOnItemClickListener(null);
        mListSupplGrp = new ArrayList<>();

        // Prefix texts come from SUP_PRE rows, ordered by Seq and then by text, with the localized
        // tab_Suppl_Sonstiges entry appended last.
        mSupplTab.mListPre = new ArrayList<String>();
        mSupplTab.CloseTastatur();

        myCursor = mSupplTab.mDBAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_SUPPLEMENT WHERE SZTyp='SUP_PRE' ORDER BY Seq, txtValue", null);
        if (myCursor.moveToFirst()) {
            do {
                mSupplTab.mListPre.add(myCursor.getString(myCursor.getColumnIndex("txtValue")));

            } while (myCursor.moveToNext());
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        mSupplTab.mListPre.add(getString(R.string.tab_Suppl_Sonstiges));

        myCursor = mSupplTab.mDBAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_SUPPLEMENT WHERE SZTyp='SUP_GRP' ORDER BY Seq, txtValue", null);
        if (myCursor.moveToFirst()) {
            do {
                SZ_Detail mySuppl = new SZ_Detail();
                mySuppl.setFromCursor(myCursor);
                // Remembers the first group's id, which is loaded at the end whichever tab
                // mCurrentTab restores.
                if (First.equals("")) {
                    First = mySuppl.SZID;
                }

                mListSupplGrp.add(mySuppl);

                // If the previously loaded group is still present, its index becomes the tab to
                // restore in setTab or onActivityCreated.
                if (mySuppl.SZID.equals(LastSZTyp)) {
                    mCurrentTab = i;
                }
                // The tag is the running index, which onTabChanged parses back to look up
                // mListSupplGrp.
                mTabHost.addTab(this.newTab(Integer.toString(i), mySuppl, R.id.supplements_tab_fragment_lv));

                i++;
            } while (myCursor.moveToNext());
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }
        mSupplTab.txPrcLstName.setText("Extras / Beilagen");

        LoadSuppl(First);

    }


    /**
     * SZTyp is the group id; the group's rows carry the type SUP_ followed by that id.
     */
    public void LoadSuppl(String SZTyp) {
        int iCurPos = 0;
        int iCurPage = 0;

        Log.d(TAG, "LoadSuppl");
        Cursor myCursor;

        this.LastSZTyp = SZTyp;

        mSupplTab.layPrclstBtn.setVisibility(View.VISIBLE);

        mLV_Suppl.setOnItemClickListener(null);
        mSupplTab.mListSuppl = new ArrayList<>();
        mSupplTab.CloseTastatur();

        if (PageSize > 0) {
            // Counts the group's rows so that Global.getLastPage can set MaxPage, the last page
            // reachable by forward swipes.
            myCursor = mSupplTab.mDBAdapter.selectRecordsFromDB("SELECT COUNT(SZTyp) FROM s_SZ_SUPPLEMENT WHERE SZTyp=?", new String[]{"SUP_" + SZTyp});
            if (myCursor.moveToFirst()) {
                this.MaxPage = Global.getLastPage(myCursor.getInt(0), PageSize);
            }

            if (myCursor != null && !myCursor.isClosed()) {
                myCursor.close();
            }
        }

        myCursor = mSupplTab.mDBAdapter.selectRecordsFromDB("SELECT * FROM s_SZ_SUPPLEMENT WHERE SZTyp=? ORDER BY Seq", new String[]{"SUP_" + SZTyp});
        if (myCursor.moveToFirst()) {
            do {
                // Walks the rows in Seq order, counting positions: a new page begins each time the
                // counter reaches PageSize, and the counter restarts at 1. With PageSize 11, rows
                // 1 to 10 form page 0 and rows 11 to 20 form page 1. Only rows on ActPage are
                // built, and the loop stops at the first row past it.
                if (PageSize > 0) {
                    iCurPos++;
                    if (iCurPos == PageSize) {
                        iCurPage++;
                        iCurPos = 1;
                    }

                    if (iCurPage > this.ActPage) {
                        break;
                    } else if (iCurPage == this.ActPage) {
                        SZ_Detail mySuppl = new SZ_Detail();
                        mySuppl.setFromCursor(myCursor);

                        // SetSuppl copies the selection count and added text onto the entry before
                        // it is listed.
                        mSupplTab.mListSuppl.add(SetSuppl(mySuppl));
                    }
                } else {
                    // Without paging, every row of the group is listed.
                    SZ_Detail mySuppl = new SZ_Detail();
                    mySuppl.setFromCursor(myCursor);

                    mSupplTab.mListSuppl.add(SetSuppl(mySuppl));
                }
            } while (myCursor.moveToNext());
        }
        if (myCursor != null && !myCursor.isClosed()) {
            myCursor.close();
        }

        mSupplTab.layPrclstBtn.setVisibility(View.GONE);

        // Each load replaces the old adapter with a new one over the fresh list and the prefix
        // list.
        mSupplTab.mAdapter_Suppl = new Supplements_ViewAdapter(mSupplTab, mSupplTab.mListSuppl, mSupplTab.mListPre);
        mLV_Suppl.setVisibility(View.VISIBLE);
        mLV_Suppl.setAdapter(mSupplTab.mAdapter_Suppl);

        //Animations Einstellungen
        AnimationSet set = new AnimationSet(true);
        // Each row fades in and slides down from one of its own heights above over 50 ms; the 0.5
        // delay in the controller starts each row half an animation after the one before it.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,

                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.5f);
        mLV_Suppl.setLayoutAnimation(controller);
        // Lets the next move event re-anchor the swipe origin, since the list content changed
        // under the finger.
        bstartTouch = true;


    }

    /**
     * Reapplies mCurrentTab only when it is a valid index, then focuses the current tab content so
     * that touch input lands on it.
     */
    public void setTab() {
        // Aktiven Tab entsprechend rücksetzen
        if (mCurrentTab < mTabHost.getTabWidget().getTabCount())
            mTabHost.setCurrentTab(mCurrentTab);

        mTabHost.getCurrentView().requestFocusFromTouch();
    }

    /**
     * Adds one to the entry's Counter for each entry in mListSZ_Selected with the same text, and
     * takes AddText from the last match. The entry itself is changed and returned.
     */
    private SZ_Detail SetSuppl(SZ_Detail CheckSuppl) {
        for (int i = 0; i < mSupplTab.mListSZ_Selected.size(); i++) {
            if (mSupplTab.mListSZ_Selected.get(i).txtValue.equals(CheckSuppl.txtValue)) {
                CheckSuppl.Counter++;
                CheckSuppl.AddText = mSupplTab.mListSZ_Selected.get(i).AddText;
            }
        }
        return CheckSuppl;
    }

    /**
     * dp 1 goes forward and any other value goes back. Within the group the page changes and the
     * list reloads. Past the last page it moves to the next tab, and before page 0 it moves to the
     * previous tab, whose onTabChanged then shows that tab's first page.
     */
    public void SwapPage(int dp) {
        Log.d(TAG, "SwapPage()" + dp);

        if (mTabHost.getTabWidget() != null) {
            int iPos = mTabHost.getCurrentTab();

            if (dp == 1) {
                if (ActPage < MaxPage) {
                    ActPage++;
                    LoadSuppl(LastSZTyp);
                } else {
                    if (mTabHost.getTabWidget().getTabCount() > iPos) {
                        mTabHost.setCurrentTab(iPos + 1);
                        mTabHost.getCurrentView().requestFocusFromTouch();
                    }
                }
            } else {
                if (ActPage > 0) {
                    ActPage--;
                    LoadSuppl(LastSZTyp);
                } else {
                    if (iPos > 0) {
                        mTabHost.setCurrentTab(iPos - 1);
                        mTabHost.getCurrentView().requestFocusFromTouch();
                    }
                }
            }
        }
    }


    /**
     * Moves one tab right for dp 1 and one tab left otherwise, staying on the first tab when going
     * left; the tab change listener reloads the list.
     */
    public void SwapTab(int dp) {
        Log.d(TAG, "SwapPage()" + dp);

        if (mTabHost.getTabWidget() != null) {
            int iPos = mTabHost.getCurrentTab();

            if (dp == 1) {
                if (mTabHost.getTabWidget().getTabCount() > iPos) {
                    mTabHost.setCurrentTab(iPos + 1);
                    mTabHost.getCurrentView().requestFocusFromTouch();
                }
            } else {
                if (iPos > 0) {
                    mTabHost.setCurrentTab(iPos - 1);
                    mTabHost.getCurrentView().requestFocusFromTouch();
                }
            }
        }
    }
}
