/*
 * Shows one price list as a row of group tabs, with the current group's materials in a list,
 * reading everything from the database adapter on the host `PrcLstAdd_Tab` activity. `onAttach`
 * reads the sort preference and screen width, `onCreateView` inflates the layout, and `onStart`
 * installs a swipe listener on the list. `LoadPrcLstGrp` builds the tabs and calls `SetPrcLstGp`,
 * which picks the selected group and calls `LoadPrcLstMat` to fill the list page by page. Tab
 * changes and swipes call back into `LoadPrcLstMat` through the shared `ActPage`/`MaxPage`
 * counters, while `mSetting` mutes `onTabChanged` during programmatic tab switches. Every method
 * first forwards to `$change` when it is set.
 */
package at.solsavio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import at.solsavio.define.PrcLstGrpDetail;
import at.solsavio.define.PrcLstMatDetail;

import com.android.tools.fd.runtime.IncrementalChange;

import java.util.ArrayList;

/**
 * Registers itself both as the tab-change listener of the `TabHost` and as the page listener of
 * the `ViewPager`, so either widget can drive the selected group.
 */
public class PrcLstAdd_Tab_Fragment extends Fragment implements TabHost.OnTabChangeListener,ViewPager.OnPageChangeListener  {
	
    /**
     * When non-null, each method hands its call to this object through `_access$dispatch`, passing
     * a signature string and the arguments, and skips its own body.
     */
    public  static transient volatile IncrementalChange $change;

    /**
     * Shared with the touch listener: true means the next move event must re-base the gesture
     * origin. `LoadPrcLstMat` sets it back to true after each reload, so one long drag can trigger
     * another page change.
     */
    boolean bstartTouch;

	static String TAG = PrcLst_Tab_Fragment.class.getSimpleName();
	
	private View mRoot_PrcLst_Tab;
	private ListView mLV_PrcLst;

    /**
     * Host activity, cast in `onAttach`; supplies the database adapter, `PageSize`, the current
     * list `mPrcLst` and the current group `mPrcLstGrp`.
     */
    PrcLstAdd_Tab mPrcLstTab;
    
    private TabHost mTabHost;
    private ViewPager mViewPager;
    
    /**
     * Groups of the current price list in `Seq` order, rebuilt by `LoadPrcLstGrp`; `onTabChanged`
     * searches it to map a tab tag back to a group.
     */
    private ArrayList<PrcLstGrpDetail> mListPrcLstGrp;
    /**
     * Materials of the current page only when `PageSize` is positive, otherwise of the whole
     * group; rebuilt on every `LoadPrcLstMat` call.
     */
    public  ArrayList<PrcLstMatDetail> mListPrcLstMat;
    private PrcLst_Mat_ViewAdapter mAdapter_PrcLstMat;
    
    /**
     * Group code to reselect when the tabs are rebuilt; set on a tab change or a successful
     * `SetPrcLstGp`, and cleared at the start of `SetPrcLstGp`.
     */
    private String mLastPrcLstGrp = "";
  
    private int mCurrentTab;

    public  Context context;
	/**
	 * `ORDER BY` clause for normal groups, chosen in `onAttach` from the `PrcLst_Sort` preference;
	 * the `PR_FAV` list always sorts by `Pos`.
	 */
	private String mPrcLstMatSort;
    /**
     * True while tabs are being added, hidden or selected by code. Since `setCurrentTab` fires
     * `onTabChanged`, this keeps those switches from reloading materials.
     */
    private boolean mSetting;
	/**
	 * Width given to each tab label: a third of the screen width, e.g. 1080 px wide gives 360 px
	 * tabs, so three tabs fill a row.
	 */
	private int iTabWidth;
    /**
     * Zero-based page of the current group shown in the list; reset to 0 on every group change.
     */
    public int ActPage;
    /**
     * Last page index for the current group from `Global.getLastPage`; `SwapPage` stops paging
     * forward at this value.
     */
    public int MaxPage;
   
    public PrcLstAdd_Tab_Fragment() {

        bstartTouch = true;

    }
    
    @Override   
    public void onAttach(Activity activity) {

        // Runs before `onCreateView` in the fragment lifecycle, so only activity-level lookups and
        // settings happen here.
        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("onAttach.(Landroid/app/Activity;)V", new Object[]{this, activity});
        } else {

            mPrcLstTab = (PrcLstAdd_Tab)activity;
            // Preferences are read before `super.onAttach`, directly from the cast activity.
            SharedPreferences settings = mPrcLstTab.getSharedPreferences("ssis_prefences", 0);

            super.onAttach(activity);

            Log.d(TAG, "onAttach");
           
            context = getActivity();

            // Looks the list up in the activity's views; `onCreateView` later replaces this with
            // the list from the fragment's own layout.
            mLV_PrcLst = (ListView) mPrcLstTab.findViewById(R.id.lv_prclst_tab);
           
            mSetting = false;
            
            Display display = mPrcLstTab.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            iTabWidth = size.x/3;
            int iScreenHeigth = size.y;

            
            // `Integer.parseInt` throws if the stored value is not numeric. Case 2 lists the
            // highest `PriceVK` first with ties broken by name, case 3 the lowest first, and any
            // unlisted value falls back to the stored position.
            int SortTyp = Integer.parseInt(settings.getString("PrcLst_Sort","0"));
            switch (SortTyp) {
			case 1:
				mPrcLstMatSort = "MaterialName";
				break;
			case 2:
				mPrcLstMatSort = "PriceVK DESC, MaterialName";
				break;
			case 3:
				mPrcLstMatSort = "PriceVK, MaterialName";
				break;

			default:
				mPrcLstMatSort = "Pos";
				break;
			}

        }
    }    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        IncrementalChange localChange = $change;
        if (localChange != null) {

            return (View) localChange._access$dispatch("onCreateView.(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", new Object[]{this, inflater, container, savedInstanceState});

        } else {

            Log.d(TAG, "onCreateView");

            // Inflated without attaching, since the fragment manager adds the returned view to
            // `container` itself.
            mRoot_PrcLst_Tab = inflater.inflate(R.layout.prclst_tab_fragment, container, false);
            mTabHost = (TabHost) mRoot_PrcLst_Tab.findViewById(android.R.id.tabhost);

            // This is the list the touch listener and `LoadPrcLstMat` use from now on.
            mLV_PrcLst = (ListView) mRoot_PrcLst_Tab.findViewById(R.id.lv_prclst_tab);
            mViewPager = (ViewPager) mRoot_PrcLst_Tab.findViewById(R.id.viewpager);
            // Only `onPageScrolled` does work; it keeps the selected tab in step with the pager's
            // current item.
            mViewPager.setOnPageChangeListener(this);

            return mRoot_PrcLst_Tab;

        }

    } 
    
    @Override   
    public void onStart() {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("onStart.()V", new Object[]{this});
        } else {

            super.onStart();

            Log.d(TAG, "onStart");

            // Vertical swipes page through the list, horizontal swipes switch tabs
            mLV_PrcLst.setOnTouchListener(new View.OnTouchListener() {

                // Explicit handle to the outer fragment, so the listener can read and reset its
                // shared `bstartTouch` flag and call its swap methods.
                private final PrcLstAdd_Tab_Fragment fragment = PrcLstAdd_Tab_Fragment.this;

                private int paddingx = 0;
                private int paddingy = 0;
                private int initialx = 0;
                private int initialy = 0;
                private int currentx = 0;
                private int currenty = 0;

                // Set once a swipe has triggered, so a single gesture moves at most one page or
                // tab until it is re-based or released.
                private boolean bfired = false;

                public boolean onTouch(View v, MotionEvent event) {
                    // Codes follow `MotionEvent`: 0 is down, 1 is up, 2 is move.
                    int iAct = event.getAction();

                    Log.d(TAG, "- " + iAct + " - " + fragment.bstartTouch + " - " + bfired + " - " + initialx +  " - " + currentx + " - " + paddingx);

                    // Finger down starts a fresh gesture: the origin is recorded and the one-shot
                    // guard is cleared.
                    if (iAct == 0) {
                        bfired = false;
                        fragment.bstartTouch = false;
                        paddingx = 0;
                        initialx = (int) event.getX();
                        initialy = (int) event.getY();
                        currentx = (int) event.getX();
                        currenty = (int) event.getY();
                    }

                    // Finger up ends the gesture; `bstartTouch` true makes the next move start
                    // from its own position even if the down event was missed.
                    if (iAct == 1) {
                        fragment.bstartTouch = true;
                        initialx = 0;
                        initialy = 0;
                        currentx = 0;
                        currenty = 0;
                        paddingx = 0;
                        paddingy = 0;
                    }

                    if (iAct == 2) {

                        // Re-bases the origin when no down was seen or after a reload set
                        // `bstartTouch`. Without this a drag continuing past a page change would
                        // fire again at once from the old origin.
                        if (fragment.bstartTouch) {
                            fragment.bstartTouch = false;
                            bfired = false;
                            initialx = (int) event.getX();
                            initialy = (int) event.getY();
                        }

                        currentx = (int) event.getX();
                        currenty = (int) event.getY();
                        paddingx = currentx - initialx;
                        paddingy = currenty - initialy;

                        // Vertical paging only applies when `PageSize` is non-zero, i.e. when the
                        // list is paged. A downward drag past `Global.swap_next` goes back a page,
                        // an upward drag past `Global.swap_prev` goes forward. Returning true
                        // consumes the event so the list does not scroll as well.
                        if ((paddingy > Global.swap_next) && (!bfired) && (fragment.mPrcLstTab.PageSize != 0)) {
                            bfired = true;
                            fragment.SwapPage(-1);
                            return true;
                        }
                        if ((paddingy < Global.swap_prev) && (!bfired) && (fragment.mPrcLstTab.PageSize != 0)) {
                            bfired = true;
                            fragment.SwapPage(1);
                            return true;
                        }
                        // Horizontal drags are checked only after vertical ones, so a diagonal
                        // drag that crosses both limits pages instead of switching tabs.
                        if ((paddingx > Global.swap_next) && (!bfired)) {
                            bfired = true;
                            fragment.SwapTab(-1);
                            return true;
                        }
                        if ((paddingx < Global.swap_prev) && (!bfired)) {
                            bfired = true;
                            fragment.SwapTab(1);
                            return true;
                        }
                    }

                    // Unhandled events return false so the list keeps its normal scrolling and
                    // clicks.
                    return false;
                }
            });

        }
    }   

    @Override   
    public void onActivityCreated(Bundle savedInstanceState) {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("onActivityCreated.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
        } else {

            super.onActivityCreated(savedInstanceState);

            Log.d(TAG, "onActivityCreated");

            // Keeps this fragment instance, and so its loaded lists and page counters, across
            // activity re-creation.
            setRetainInstance(true);

            mTabHost.setOnTabChangedListener(this);
            // Setting the tab after registering the listener means `onTabChanged` sees this
            // selection unless `mSetting` is true.
            mTabHost.setCurrentTab(mCurrentTab);

        }
    }   

    /**
     * Adds a tab for a group, or re-shows it if a tab with the same tag already exists, so
     * repeated loads never create duplicates. The tag must be `MandantID|PrcLstID|PrcLstGrp` for
     * `onTabChanged` and `SetPrcLstGp` to match it.
     */
    private void AddTabGrp(String tag , PrcLstGrpDetail PLGD, int mContentView) {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("AddTabGrp.(Ljava/lang/String;Lat/solsavio/define/PrcLstGrpDetail;I)V", new Object[]{this, tag, PLGD, new Integer(mContentView)});
        } else {

            Log.d(TAG, "AddTab: tag=" + tag);

            boolean bAdd = true;

            mSetting = true;

            // `getTabWidget` has no public tag lookup, so each tab is selected in turn to read its
            // tag; `mSetting` stops these selections from loading data.
            if (mTabHost.getTabWidget().getTabCount() > 0) {
                for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
                    mTabHost.setCurrentTab(i);
                    if (tag.equals(mTabHost.getCurrentTabTag())) {
                        bAdd = false;
                        mTabHost.getTabWidget().getChildAt(i).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            if (bAdd) {
                // Inflated against the tabs container for layout params only; `addTab` attaches
                // it.
                View tabIndicator = LayoutInflater.from(getActivity()).inflate(R.layout.tabtext, (ViewGroup) mRoot_PrcLst_Tab.findViewById(android.R.id.tabs), false);

                final TextView mText = (TextView) tabIndicator.findViewById(R.id.text);
                mText.setText(PLGD.PrcLstGrpName);
                mText.setBackgroundColor(PLGD.PrcLstColor);
                mText.setTextColor(PLGD.PrcLstForeColor);
                mText.setWidth(iTabWidth);
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
                tabSpec.setIndicator(tabIndicator);
                // Every tab uses the same list view as its content; the list's data, not the view,
                // changes per group.
                tabSpec.setContent(mContentView);
                mTabHost.addTab(tabSpec);
            }

            mSetting = false;

        }
    }  
    
    /**
     * Hides every tab indicator instead of removing it, so `AddTabGrp` can later find and re-show
     * tabs by tag.
     */
    private void HideTabGrp() {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("HideTabGrp.()V", new Object[]{this});
        } else {

            Log.d(TAG, "HideTabGrp");

            mSetting = true;

            if (mTabHost.getTabWidget().getTabCount() > 0) {
                for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
                    mTabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
                }
            }

            mSetting = false;

        }
    }  
    
    @Override   
    public void onTabChanged(String tabId) {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("onTabChanged.(Ljava/lang/String;)V", new Object[]{this, tabId});
        } else {
            // Only user-driven or pager-driven changes get here; programmatic switches run with
            // `mSetting` true.
            if (!mSetting) {
                Log.d(TAG, "onTabChanged(): tabId=" + tabId);
                // Tab tag format: MandantID|PrcLstID|PrcLstGrp
                String[] splitResult = tabId.split("\\|");
                // The group whose three key parts all equal the tag's parts becomes the activity's
                // current group. Paging restarts at page 0 and the materials are reloaded. A tag
                // with fewer than three parts would make the index access throw.
                if (mListPrcLstGrp.size() > 0) {
                    for (int iCount = 0; iCount < mListPrcLstGrp.size(); iCount++) {
                        if ((mListPrcLstGrp.get(iCount).MandantID.equals(splitResult[0])) && (mListPrcLstGrp.get(iCount).PrcLstID.equals(splitResult[1])) && (mListPrcLstGrp.get(iCount).PrcLstGrp.equals(splitResult[2]))) {
                            ActPage = 0;
                            mPrcLstTab.mPrcLstGrp.Clone(mListPrcLstGrp.get(iCount));
                            mLastPrcLstGrp = mListPrcLstGrp.get(iCount).PrcLstGrp;

                            LoadPrcLstMat();
                            break;
                        }
                    }
                }
            }
        }
    }    
    
    public void onPageScrollStateChanged(int arg0) {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("onPageScrollStateChanged.(I)V", new Object[]{this, new Integer(arg0)});
        }
    }      
    
    public void onPageScrolled(int arg0, float arg1, int arg2) {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("onPageScrolled.(IFI)V", new Object[]{this, new Integer(arg0), new Float(arg1), new Integer(arg2)});
        } else {

            // Mirrors the pager position onto the tab row on every scroll callback, so tab index
            // and pager item stay equal.
            int pos = mViewPager.getCurrentItem();
            mTabHost.setCurrentTab(pos);

        }

    }      	
    
    public void onPageSelected(int position) {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("onPageSelected.(I)V", new Object[]{this, new Integer(position)});
        }

    }      
    
    /**
     * Rebuilds the tab row for the activity's current price list and selects either the group
     * remembered in `mLastPrcLstGrp` or the first group.
     */
    public void LoadPrcLstGrp() {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("LoadPrcLstGrp.()V", new Object[]{this});
        } else {

            Log.d(TAG, "LoadPrcLstGrp");

            String First = "";

            if (mTabHost.getTabWidget() != null) {
                HideTabGrp();
                Log.d(TAG, "LoadPrcLstGrp - Alle Tabs l\u00f6schen");
            }

            // `setup` is required before `addTab` on a `TabHost` found in an inflated layout
            // rather than hosted by a `TabActivity`.
            mTabHost.setup();

            ActPage = 0;
            MaxPage = 0;

            // Clicks are cleared while the list is rebuilt.
            mLV_PrcLst.setOnItemClickListener(null);

            mListPrcLstGrp = new ArrayList<PrcLstGrpDetail>();

            Log.d(TAG, "LoadPrcLstGrp - " + mPrcLstTab.mPrcLst.MandantID + " - " + mPrcLstTab.mPrcLst.PrcLstID);

            // Values are concatenated straight into the SQL; groups come back in `Seq` order,
            // which sets the tab order.
            Cursor myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB("SELECT * FROM x_PriceList_Grp " +
                    "WHERE MandantID='" + mPrcLstTab.mPrcLst.MandantID + "'" +
                    "AND  PrcLstID='" + mPrcLstTab.mPrcLst.PrcLstID + "' " +
                    "ORDER BY Seq", null);
            if (myCursor.moveToFirst()) {
                do {
                    PrcLstGrpDetail myPrcLstGrp = new PrcLstGrpDetail();
                    myPrcLstGrp.setFromCursor(myCursor,false);
                    Log.d(TAG, "LoadPrcLstGrp - " + myPrcLstGrp.PrcLstGrp + " - " + myPrcLstGrp.PrcLstGrpName);

                    if (First.equals("")) {
                        First = myPrcLstGrp.PrcLstGrp;
                    }

                    // The remembered group wins over the first one. E.g. groups A, B, C with B
                    // remembered: `First` goes A, then B. If no group matches, A stays selected.
                    if (mLastPrcLstGrp.equals(myPrcLstGrp.PrcLstGrp)) {
                        First = myPrcLstGrp.PrcLstGrp;
                    }

                    AddTabGrp(myPrcLstGrp.MandantID + "|" + myPrcLstGrp.PrcLstID + "|" + myPrcLstGrp.PrcLstGrp, myPrcLstGrp, R.id.lv_prclst_tab);

                    mListPrcLstGrp.add(myPrcLstGrp);
                } while (myCursor.moveToNext());
            }

            if (myCursor != null && !myCursor.isClosed()) {
                myCursor.close();
            }

            // Runs even when the cursor was empty, with `First` unchanged.
            SetPrcLstGp(First);

        }
    }   
    
    /**
     * Fills the list with the current group's materials, for page `ActPage` only when `PageSize`
     * is positive. Each material gets its journal totals, and the list is re-animated. The
     * activity's `mPrcLstGrp` must already be set.
     */
    public void LoadPrcLstMat() {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("LoadPrcLstMat.()V", new Object[]{this});
        } else {

            Log.d(TAG, "LoadPrcLstMat - " + mPrcLstTab.mPrcLstGrp.MandantID + " - " + mPrcLstTab.mPrcLstGrp.PrcLstID);
            
 		    int iCurPos = 0;
 		    int iCurPage = 0;
             
			mPrcLstTab.layPrclstBtn.setVisibility(View.VISIBLE);
            mLV_PrcLst.setOnItemClickListener(null);

            mListPrcLstMat = new ArrayList<PrcLstMatDetail>();
            
            Cursor myCursor;
            
            // Counts the group's materials first, so `MaxPage` is known before `SwapPage` needs
            // it; with paging off `MaxPage` keeps its previous value.
            if (mPrcLstTab.PageSize > 0) {
            	String sSQL = "";
    	        // The `PR_FAV` list matches every `PrcLstID` starting with that code and ignores
    	        // the group code, so it spans all such groups.
    	        if (mPrcLstTab.mPrcLstGrp.PrcLstID.equals("PR_FAV")) {
    	        	sSQL = "SELECT COUNT(MandantID) FROM x_PriceList_Material " +
                            "WHERE MandantID='" + mPrcLstTab.mPrcLstGrp.MandantID + "' " +
                            "AND  PrcLstID LIKE '" + mPrcLstTab.mPrcLstGrp.PrcLstID + "%'";
    	        } else {
    	        	sSQL = "SELECT COUNT(MandantID) FROM x_PriceList_Material " +
                            "WHERE MandantID='" + mPrcLstTab.mPrcLstGrp.MandantID + "' " +
                            "AND  PrcLstID = '" + mPrcLstTab.mPrcLstGrp.PrcLstID + "' " +
                            "AND PrcLstGrp='" + mPrcLstTab.mPrcLstGrp.PrcLstGrp + "'";	        	
    	        }
                myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB(sSQL, null);
                if (myCursor.moveToFirst()) {
	                MaxPage = Global.getLastPage(myCursor.getInt(0), mPrcLstTab.PageSize);
                }
                if (myCursor != null && !myCursor.isClosed()) {
                    myCursor.close();
                }
            }
            
            String sSQL = "";
	        if (mPrcLstTab.mPrcLstGrp.PrcLstID.equals("PR_FAV")) {
	        	sSQL = "SELECT * FROM x_PriceList_Material " +
                        "WHERE MandantID='" + mPrcLstTab.mPrcLstGrp.MandantID + "' " +
                        "AND  PrcLstID LIKE '" + mPrcLstTab.mPrcLstGrp.PrcLstID + "%' " +
                        "ORDER BY Pos";
	        } else {
	        	sSQL = "SELECT * FROM x_PriceList_Material " +
                        "WHERE MandantID='" + mPrcLstTab.mPrcLstGrp.MandantID + "' " +
                        "AND  PrcLstID = '" + mPrcLstTab.mPrcLstGrp.PrcLstID + "' " +
                        "AND PrcLstGrp='" + mPrcLstTab.mPrcLstGrp.PrcLstGrp + "' " +
	                    "ORDER BY " + mPrcLstMatSort;	        	
	        }
             
			myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB(sSQL, null);
			if (myCursor.moveToFirst()) {
                do {
	    	       // Paging counts rows as they arrive. With `PageSize` 3: rows 1–2 get page 0,
	    	       // row 3 resets `iCurPos` to 1 on page 1, row 4 is page 1, row 5 starts page 2.
	    	       // Rows before `ActPage` are skipped without being read into objects.
	    	       if (mPrcLstTab.PageSize > 0) {
	    	            iCurPos++;
	    	            if (iCurPos == mPrcLstTab.PageSize) {
	    	                iCurPage++;
	    	                iCurPos = 1;
	    	            }
	
	    	            // Stops reading once past the wanted page, so later rows are never
	    	            // fetched.
	    	            if (iCurPage > ActPage) {
	    	                break;
	    	            }
	
	    	            if (iCurPage == ActPage) {
	    	            	PrcLstMatDetail myPrcLstMat = new PrcLstMatDetail();
	                        myPrcLstMat.setFromCursor(myCursor, false);
	                        // Two extra queries per row: sums with `IsNew` 0 become
	                        // `Qty_Allready`, sums with `IsNew` 1 become `Qty_Order`.
	                        myPrcLstMat.Qty_Allready = JournalQty(myPrcLstMat.PrcLstID, myPrcLstMat.PrcLstGrp, myPrcLstMat.Seq, 0);
	                        myPrcLstMat.Qty_Order = JournalQty(myPrcLstMat.PrcLstID, myPrcLstMat.PrcLstGrp, myPrcLstMat.Seq, 1); //Order

	                        mListPrcLstMat.add(myPrcLstMat);
	    	            }
	    	        } else {
	    	        	PrcLstMatDetail myPrcLstMat = new PrcLstMatDetail();
                        myPrcLstMat.setFromCursor(myCursor, false);
                        myPrcLstMat.Qty_Allready = JournalQty(myPrcLstMat.PrcLstID, myPrcLstMat.PrcLstGrp, myPrcLstMat.Seq, 0);
                        myPrcLstMat.Qty_Order = JournalQty(myPrcLstMat.PrcLstID, myPrcLstMat.PrcLstGrp, myPrcLstMat.Seq, 1); //Order

                        mListPrcLstMat.add(myPrcLstMat);
	    	        }
	    	
                } while (myCursor.moveToNext());
            }
			if (myCursor != null && !myCursor.isClosed()) {
	            myCursor.close();
	        }
				
			mPrcLstTab.layPrclstBtn.setVisibility(View.GONE);

            // A new adapter is created on every load rather than refreshing the old one, so the
            // list always shows `mListPrcLstMat` as just built.
            mAdapter_PrcLstMat = new PrcLst_Mat_ViewAdapter(mPrcLstTab, mListPrcLstMat);

            mLV_PrcLst.setVisibility(View.VISIBLE);

            mLV_PrcLst.setAdapter(mAdapter_PrcLstMat);

            AnimationSet set = new AnimationSet(true);

            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(50);
            set.addAnimation(animation);

            // Each row fades in while sliding down from one row-height above its place, over 50
            // ms.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );

            animation.setDuration(50);
            set.addAnimation(animation);

            // A delay of 0.5 staggers rows by half the 50 ms duration, so each row starts 25 ms
            // after the one above.
            LayoutAnimationController controller =
                    new LayoutAnimationController(set, 0.5f);

            mLV_PrcLst.setLayoutAnimation(controller);

            // Makes the touch listener re-base the next move, so the drag that caused this load
            // does not immediately fire again.
            bstartTouch = true;

        }
    }        

    /**
     * Returns the summed `Qty` of non-cancelled (`IsStorno=0`) journal entries for one material,
     * with `IsNew` choosing between the two totals. Returns 0 when the cursor has no first row.
     */
    private int JournalQty(String PrcLstID, String PrcLstGrp, int Seq, int IsNew) {

        int returnValue = 0;

        IncrementalChange localChange = $change;
        if (localChange != null) {
            returnValue = ((Number) localChange._access$dispatch("JournalQty.(Ljava/lang/String;Ljava/lang/String;II)I", new Object[]{this, PrcLstID, PrcLstGrp, new Integer(Seq), new Integer(IsNew)})).intValue();
        } else {

            Cursor myCursorJournal = mPrcLstTab.mDBAdapter.selectRecordsFromDB("SELECT SUM(Qty)" +
                    " FROM x_Journal WHERE PriceLstID='" + PrcLstID + "' AND PrcLstGrp='" + PrcLstGrp + "' AND Seq=" + Seq + " AND IsNew=" + IsNew + " AND IsStorno=0", null);

            if (myCursorJournal.moveToFirst()) {
                returnValue = myCursorJournal.getInt(0);
            }

            if (myCursorJournal != null && !myCursorJournal.isClosed()) {
                myCursorJournal.close();
            }

        }

        return returnValue;
    }
    
    public void SetPrcLstGp(String PrcLstGrp) {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("SetPrcLstGp.(Ljava/lang/String;)V", new Object[]{this, PrcLstGrp});
        } else {

            Log.d(TAG, "SetPrcLstGp - " + PrcLstGrp);

            // Cleared first, so the group is remembered again only if a matching tab is found
            // below.
            mLastPrcLstGrp = "";

            // Suppresses `onTabChanged` during the tab scan, so only the single `LoadPrcLstMat`
            // call at the end loads data.
            mSetting = true;

            Cursor myCursor;
            // The group is re-read from the database into a new object for the activity. Its key
            // uses the current list's `MandantID` and `PrcLstID` with the given group code.
            myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB("SELECT * FROM x_PriceList_Grp " +
                    "WHERE MandantID='" + mPrcLstTab.mPrcLst.MandantID + "'" +
                    "AND  PrcLstID='" + mPrcLstTab.mPrcLst.PrcLstID + "' " +
                    "AND PrcLstGrp='" + PrcLstGrp + "'", null);
            if (myCursor.moveToFirst()) {
                String sKey = mPrcLstTab.mPrcLst.MandantID + "|" + mPrcLstTab.mPrcLst.PrcLstID + "|" + PrcLstGrp;

                mPrcLstTab.mPrcLstGrp = new PrcLstGrpDetail();
                mPrcLstTab.mPrcLstGrp.setFromCursor(myCursor,false);

                // Selects the tab whose tag matches the group key and focuses its content; if none
                // matches, the last tab scanned stays selected.
                if (mTabHost.getTabWidget().getTabCount() > 0) {
                    for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
                        mTabHost.setCurrentTab(i);
                        if (sKey.equals(mTabHost.getCurrentTabTag())) {
                            mTabHost.getCurrentView().requestFocusFromTouch();
                            mLastPrcLstGrp = PrcLstGrp;
                            break;
                        }
                    }
                }

                // Runs only if the group exists in the database; otherwise the list keeps its
                // previous contents.
                LoadPrcLstMat();
            }
            if (myCursor != null && !myCursor.isClosed()) {
                myCursor.close();
            }

            mSetting = false;

        }
    }         
    
    /**
     * Items in the loaded list with a negative `Qty_OrderTemp` are passed to `Journal_Sub`, and
     * its result is subtracted from their temp quantity. The list is then reloaded, so the shown
     * quantities come fresh from the journal. With paging on, only the current page's items are
     * visited.
     */
    public void Mat_with_AddPrcLst_Delete() {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("Mat_with_AddPrcLst_Delete.()V", new Object[]{this});
        } else {

            for (int i = 0; i < mListPrcLstMat.size(); i++) {
                if (mListPrcLstMat.get(i).Qty_OrderTemp < 0) {
                    mListPrcLstMat.get(i).Qty_OrderTemp -= mPrcLstTab.mDBAdapter.Journal_Sub(mListPrcLstMat.get(i));
                }
            }

            LoadPrcLstMat();
        }

    }      
    
    
    /**
     * Any `Direction` other than 1 counts as backward. Past either end of the group's pages, it
     * moves to the neighbouring tab via `PrcLst_Tab_Fragment.MoveTab`. E.g. `MaxPage` 2, `ActPage`
     * 2, `Direction` 1 moves to the next tab instead of loading.
     */
    public void SwapPage(int Direction) {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("SwapPage.(I)V", new Object[]{this, new Integer(Direction)});
        } else {

            Log.d(TAG, "SwapPage()" + Direction);

            if (mTabHost.getTabWidget() != null) {

                int iPos = mTabHost.getCurrentTab();

                if (Direction == 1) {
                    if (ActPage < MaxPage) {
                        ActPage++;
                        LoadPrcLstMat();
                    } else {
                        PrcLst_Tab_Fragment.MoveTab(mTabHost, iPos, 1);
                    }
                } else {
                    if (ActPage > 0) {
                        ActPage--;
                        LoadPrcLstMat();
                    } else {
                        PrcLst_Tab_Fragment.MoveTab(mTabHost, iPos, -1);
                    }
                }
            }

        }
    }    
    
    /**
     * Forward resets `ActPage` before moving; a tab change that reaches `onTabChanged` with
     * `mSetting` false resets it to 0 in either direction.
     */
    public void SwapTab(int Direction) {

        IncrementalChange localChange = $change;
        if (localChange != null) {
            localChange._access$dispatch("SwapTab.(I)V", new Object[]{this, new Integer(Direction)});
        } else {

            Log.d(TAG, "SwapTab()" + Direction);

            if (mTabHost.getTabWidget() != null) {

                int iPos = mTabHost.getCurrentTab();

                if (Direction == 1) {
                    ActPage = 0;
                    PrcLst_Tab_Fragment.MoveTab(mTabHost, iPos, 1);
                } else {
                    PrcLst_Tab_Fragment.MoveTab(mTabHost, iPos, -1);
                }
            }

        }
    }         
    
}
