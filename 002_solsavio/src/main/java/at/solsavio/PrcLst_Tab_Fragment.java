/*
 * Shows one price list as a row of group tabs over a list of materials, splits that list into
 * pages, and writes ordered quantities to the journal. LoadPrcLstGrp builds or re-shows one tab
 * per group. SetPrcLstGp and onTabChanged make a group the host activity's mPrcLstGrp, and
 * LoadPrcLstMat reads that group's current page into mListPrcLstMat. Before a page or group
 * change, UpdateJournal writes the pending quantities held in those rows, since the next load
 * replaces the list. Swipes on the list drive SwapPage and SwapTab, and mSetting mutes
 * onTabChanged while code selects tabs itself.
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

import java.util.ArrayList;

public class PrcLst_Tab_Fragment extends Fragment implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	PrcLst_Tab mPrcLstTab;
	static String TAG = PrcLst_Tab_Fragment.class.getSimpleName();
	private int mCurrentTab;
	/**
	 * True while code selects tabs itself; onTabChanged then does nothing, so stepping through
	 * tabs to find or add one does not load each group's rows.
	 */
	private boolean mSetting;
	public Context context;

	private View mRoot_PrcLst_Tab;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	/**
	 * A third of the screen width, set in onAttach, so each tab label takes that width: a 1080
	 * pixel wide screen gives 360.
	 */
	private int iTabWidth;

	/**
	 * Groups in the order LoadPrcLstGrp added their tabs; onTabChanged looks a tab's group up
	 * here, so LoadPrcLstGrp must have run before a user tab change.
	 */
	private ArrayList<PrcLstGrpDetail> mListPrcLstGrp;
	/**
	 * Rows of the current page; each keeps its pending change in Qty_OrderTemp until UpdateJournal
	 * writes it, which is why that call precedes reloads.
	 */
	public ArrayList<PrcLstMatDetail> mListPrcLstMat;

	private ListView mLV_PrcLst;

	/**
	 * ORDER BY clause for ordinary groups, chosen in onAttach from the sort setting.
	 */
	private String mPrcLstMatSort;
	/**
	 * ActPage is the zero-based page shown and MaxPage the last page index, so SwapPage moves
	 * forward only while ActPage is below MaxPage.
	 */
	public int ActPage;
	public int MaxPage;
	private PrcLst_Mat_ViewAdapter mAdapter_PrcLstMat;
	/**
	 * Group to select again when LoadPrcLstGrp rebuilds the tabs; kept by SetPrcLstGp only when
	 * that group's tab is found, and set on each user tab change.
	 */
	private String mLastPrcLstGrp="";

	public PrcLst_Tab_Fragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		// Every method here uses this host's database adapter, page size and current list and
		// group; a host of another type makes the cast throw ClassCastException.
		mPrcLstTab = (PrcLst_Tab) activity;
		SharedPreferences settings = mPrcLstTab.getSharedPreferences(
				"ssis_prefences", Context.MODE_PRIVATE);
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
		context = getActivity();
		// This lookup goes to the activity's views; onCreateView replaces it with the list from
		// the fragment's own layout.
		mLV_PrcLst = (ListView) mPrcLstTab.findViewById(R.id.lv_prclst_tab);
		mSetting = false;
		Display display = mPrcLstTab.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		iTabWidth = size.x/3;
		int iHeight = size.y;

		// The setting is stored as a string, so a non-numeric value makes parseInt throw; any
		// number other than 1 to 3 keeps the Pos order.
		int SortTyp = Integer.parseInt(settings.getString("PrcLst_Sort", "0"));
		switch (SortTyp){
		case 1:
			mPrcLstMatSort="MaterialName";
			break;
		case 2:
			mPrcLstMatSort="PriceVK DESC, MaterialName";
			break;
		case 3:
			mPrcLstMatSort="PriceVK, MaterialName";
			break;
		default:
			mPrcLstMatSort="Pos";
		}
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		Log.d(TAG, "onCreateView");
		mRoot_PrcLst_Tab = paramLayoutInflater.inflate(
				R.layout.prclst_tab_fragment, paramViewGroup, false);
		mTabHost = (TabHost) mRoot_PrcLst_Tab.findViewById(android.R.id.tabhost);
		mLV_PrcLst = (ListView) mRoot_PrcLst_Tab
				.findViewById(R.id.lv_prclst_tab);
		mViewPager = (ViewPager) mRoot_PrcLst_Tab.findViewById(R.id.viewpager);
		// Pager scrolling keeps the selected tab in step through onPageScrolled.
		mViewPager.setOnPageChangeListener(this);
		return mRoot_PrcLst_Tab;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		// Loads the current group's rows each time the fragment starts, before the touch handling
		// is set.
		LoadPrcLstMat();
		
		// Vertical swipes change the page, horizontal swipes change the tab
		mLV_PrcLst.setOnTouchListener(new View.OnTouchListener() {
			// Per-gesture state: bfired allows one page or tab change per drag, and the padding
			// values hold the distance moved from the start point.
			private boolean bfired;
			private int initialx;
			private int initialy;
			private int currentx;
			private int currenty;
			private int paddingx;
			private int paddingy;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int iAct = event.getAction();

				Log.d(TAG, "- " + String.valueOf(iAct) + " - "
						+ String.valueOf(bstartTouch) + " - "
						+ String.valueOf(bfired) + " - "
						+ String.valueOf(initialx) + " - "
						+ String.valueOf(currentx) + " - "
						+ String.valueOf(paddingx));

				// Action 0 is ACTION_DOWN: a new gesture takes its start point here.
				if (iAct == 0)
				{
					bfired = false;
					bstartTouch = false;
					paddingx = 0;
					initialx = (int) event.getX();
					initialy = (int) event.getY();
					currentx = (int) event.getX();
					currenty = (int) event.getY();
				}
				// Action 1 is ACTION_UP; setting bstartTouch makes the first move of a later
				// gesture take its own start point, even if its down event never reached this
				// listener.
				if (iAct == 1)
				{
					bstartTouch = true;
					initialx = 0;
					initialy = 0;
					currentx = 0;
					currenty = 0;
					paddingx = 0;
					paddingy = 0;
				}
				if (iAct == 2)
				{
					// LoadPrcLstMat also sets bstartTouch, so after a page or tab change a drag
					// that goes on takes the current point as a new start and can fire again once
					// it travels far enough.
					if (bstartTouch == true)
					{
						bstartTouch = false;
						bfired = false;
						initialx = (int) event.getX();
						initialy = (int) event.getY();
					}
					currentx = (int) event.getX();
					currenty = (int) event.getY();
					paddingx = (currentx - initialx);
					paddingy = (currenty - initialy);


					// Vertical tests come first and only apply when pages are used (PageSize not
					// 0). A downward drag past Global.swap_next goes back a page, and an offset
					// below Global.swap_prev goes forward; horizontal offsets map the same way to
					// the previous and next tab. Returning true reports the move as handled.
					if ((paddingy > Global.swap_next) && (bfired == false) &&( mPrcLstTab.PageSize != 0)) {
						bfired = true;
						SwapPage(-1);
						return true;
					} else if ((paddingy < Global.swap_prev) && (bfired == false) &&( mPrcLstTab.PageSize != 0)) {
						bfired = true;
						SwapPage(1);
						return true;
					} else if ((paddingx > Global.swap_next) && (bfired == false)) {
						bfired = true;
						SwapTab(-1);
						return true;
					} else if ((paddingx < Global.swap_prev) && (bfired == false)) {
						bfired = true;
						SwapTab(1);
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Shared by the touch listener and LoadPrcLstMat; true means the next move starts a fresh
	 * measurement.
	 */
	boolean bstartTouch=true;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		// The fragment instance, with its lists and page state, is kept when the activity is
		// re-created.
		setRetainInstance(true);
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(mCurrentTab);
	}

	/**
	 * Adds the tab for one group, or re-shows an existing tab with the same tag; HideTabGrp only
	 * hides tabs, so repeated loads reuse them.
	 */
	private void AddTabGrp(String tag, PrcLstGrpDetail PLGD, int tabContentId) {
		Log.d(TAG, "AddTab: tag=" + tag);
		boolean bAdd = true;
		mSetting = true;

		if (mTabHost.getTabWidget().getTabCount() > 0) {
			for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
				// Finding a tag means selecting each tab in turn, which is why mSetting stays true
				// across this method.
				mTabHost.setCurrentTab(i);
				if (tag.equals(mTabHost.getCurrentTabTag())) {
					bAdd = false;
					mTabHost.getTabWidget().getChildAt(i).setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		if (bAdd) {
			// New tab label shows the group's name and colours at a third of the screen width; all
			// tabs share the list view as content.
			View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.tabtext, ((ViewGroup) mRoot_PrcLst_Tab.findViewById(android.R.id.tabs)), false);
			TextView mText = (TextView) indicator.findViewById(R.id.text);
			mText.setText(PLGD.PrcLstGrpName);
			mText.setBackgroundColor(PLGD.PrcLstColor);
			mText.setTextColor(PLGD.PrcLstForeColor);
			mText.setWidth(iTabWidth);
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
			tabSpec.setIndicator(indicator);
			tabSpec.setContent(tabContentId);
			mTabHost.addTab(tabSpec);
		}
		mSetting = false;
	}

	private void HideTabGrp() {
		Log.d(TAG, "HideTabGrp");

		// Hides every tab label, so only groups added again by the next LoadPrcLstGrp are shown;
		// MoveTab skips hidden tabs.
		mSetting = true;

		if (mTabHost.getTabWidget().getTabCount() > 0) {
			for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
				mTabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
			}
		}
		mSetting = false;
	}

	public void onTabChanged(String tabId) {
		if (!mSetting) {
			Log.d(TAG, "onTabChanged(): tabId=" + tabId);
			// Tags are built as MandantID|PrcLstID|PrcLstGrp, so the three parts identify the
			// group in mListPrcLstGrp.
			String[] splitResult = tabId.split("\\|");

			if (mListPrcLstGrp.size() > 0) {
				for (int i = 0; i < mListPrcLstGrp.size(); i++) {
					if (mListPrcLstGrp.get(i).MandantID.equals(splitResult[0])
							&& mListPrcLstGrp.get(i).PrcLstID
									.equals(splitResult[1])
							&& mListPrcLstGrp.get(i).PrcLstGrp
									.equals(splitResult[2])) {

						ActPage = 0;
						mPrcLstTab.mPrcLstGrp.Clone(mListPrcLstGrp.get(i));
						mLastPrcLstGrp = mListPrcLstGrp.get(i).PrcLstGrp;

						// Writes the old group's pending quantities while mListPrcLstMat still
						// holds its rows; LoadPrcLstMat then replaces that list.
						UpdateJournal();
						
						LoadPrcLstMat();

						break;
					}
				}
			}
		}
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		int pos = mViewPager.getCurrentItem();
		mTabHost.setCurrentTab(pos);
	}

	public void onPageSelected(int arg0) {
	}

	public void LoadPrcLstGrp() {
		Log.d(TAG, "LoadPrcLstGrp");
		PrcLstGrpDetail myPrcLstGrp;
		Cursor myCursor;
		String First = "";
		// Tabs of an earlier price list are hidden first; AddTabGrp re-shows those of this list.
		if (mTabHost.getTabWidget() != null) {
			HideTabGrp();
			Log.d(TAG, "LoadPrcLstGrp - Alle Tabs löschen");
		}

		// setup() must run before tabs are added to a TabHost that no TabActivity hosts.
		mTabHost.setup();
		ActPage=0;
		MaxPage=0;
		mLV_PrcLst.setOnItemClickListener(null);
		mListPrcLstGrp = new ArrayList<PrcLstGrpDetail>();
		mPrcLstTab.CloseTastatur();
		
		Log.d(TAG, "LoadPrcLstGrp - " + mPrcLstTab.mPrcLst.MandantID + " - "
				+ mPrcLstTab.mPrcLst.PrcLstID);

		// Groups of the activity's current price list in Seq order; each becomes one tab.
		myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB(
				"SELECT * FROM x_PriceList_Grp WHERE MandantID='" +mPrcLstTab.mPrcLst.MandantID +
				 "'AND  PrcLstID='" + mPrcLstTab.mPrcLst.PrcLstID + "' ORDER BY Seq", null);

		if (myCursor.moveToFirst()) {
			do {
				myPrcLstGrp = new PrcLstGrpDetail();
				myPrcLstGrp.setFromCursor(myCursor, false);

				Log.d(TAG, "LoadPrcLstGrp - " + myPrcLstGrp.PrcLstGrp + " - " + myPrcLstGrp.PrcLstGrpName);
				// First picks the group to show: the first one read, unless the last shown group
				// is in this list. With groups A, B, C and mLastPrcLstGrp B, B is shown again.
				if (First.equals("")) First = myPrcLstGrp.PrcLstGrp;
				if (mLastPrcLstGrp.equals(myPrcLstGrp.PrcLstGrp)) First = myPrcLstGrp.PrcLstGrp;
				AddTabGrp(myPrcLstGrp.MandantID + "|" + myPrcLstGrp.PrcLstID
						+ "|" + myPrcLstGrp.PrcLstGrp, myPrcLstGrp,
						R.id.lv_prclst_tab);
				mListPrcLstGrp.add(myPrcLstGrp);
			} while (myCursor.moveToNext());
		}

		if (myCursor != null && !myCursor.isClosed()) {
			myCursor.close();
		}
		SetPrcLstGp(First);
	}


	public void LoadPrcLstMat() {
		Log.d(TAG, "LoadPrcLstMat - " + mPrcLstTab.mPrcLstGrp.MandantID +" - "+mPrcLstTab.mPrcLstGrp.PrcLstID);
		int iCurPos=0;
		int iCurPage=0;
		// The button bar shows while rows load and is hidden again once the list is built.
		mPrcLstTab.layPrclstBtn.setVisibility(View.VISIBLE);
		String sSQL;
		PrcLstMatDetail myPrcLstMat;
		PrcLstMatDetail myPrcActionLstMat;
		Cursor myCursor;
		mLV_PrcLst.setOnItemClickListener(null);
		mListPrcLstMat = new ArrayList<PrcLstMatDetail>();
		mPrcLstTab.CloseTastatur();
	
		
		// With paging on, MaxPage comes from a row count using the same filter as the row query
		// below.
		if ( mPrcLstTab.PageSize > 0) { 	
			// PR_FAV reads rows of every price list ID starting with it, across all groups and
			// always in Pos order; other lists read one group in the chosen sort order.
			if (mPrcLstTab.mPrcLstGrp.PrcLstID.equals("PR_FAV")){
				sSQL =
					"SELECT COUNT(MandantID) FROM x_PriceList_Material WHERE MandantID='"+
					mPrcLstTab.mPrcLstGrp.MandantID + "' AND  PrcLstID LIKE '"+
					mPrcLstTab.mPrcLstGrp.PrcLstID +	"%'";	
			} else {
				sSQL =
					"SELECT COUNT(MandantID) FROM x_PriceList_Material WHERE MandantID='"+
					mPrcLstTab.mPrcLstGrp.MandantID + "' AND  PrcLstID = '"+
					mPrcLstTab.mPrcLstGrp.PrcLstID + "' AND PrcLstGrp='" +
					mPrcLstTab.mPrcLstGrp.PrcLstGrp + "'";
			}	
			myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB(sSQL, null);
			if (myCursor.moveToFirst()) {
				MaxPage=Global.getLastPage(myCursor.getInt(0), mPrcLstTab.PageSize);
			}
		if (myCursor != null && !myCursor.isClosed()) {
			myCursor.close();
		}}
		
		if (mPrcLstTab.mPrcLstGrp.PrcLstID.equals("PR_FAV")){
			sSQL =
				"SELECT * FROM x_PriceList_Material WHERE MandantID='"+
				mPrcLstTab.mPrcLstGrp.MandantID + "' AND  PrcLstID LIKE '"+
				mPrcLstTab.mPrcLstGrp.PrcLstID +	"%' ORDER BY Pos";	
		} else {
			sSQL =
				"SELECT * FROM x_PriceList_Material WHERE MandantID='"+
				mPrcLstTab.mPrcLstGrp.MandantID + "' AND  PrcLstID = '"+
				mPrcLstTab.mPrcLstGrp.PrcLstID + "' AND PrcLstGrp='" +
				mPrcLstTab.mPrcLstGrp.PrcLstGrp +
				"' ORDER BY " + mPrcLstMatSort;
		}
		
		myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB(sSQL, null);
		
		if (myCursor.moveToFirst()) {
			do {
				// When the running count reaches PageSize the page advances and the count restarts
				// at 1. With PageSize 3, rows 1-2 are page 0, rows 3-4 page 1 and rows 5-6 page 2.
				// Reading stops once past ActPage.
				if (mPrcLstTab.PageSize > 0) { 
					iCurPos++;
				
					if (iCurPos == mPrcLstTab.PageSize) {
						iCurPage++;
						iCurPos=1;
					}
					if (iCurPage > ActPage) break;
					if (iCurPage == ActPage) {
						myPrcLstMat = new PrcLstMatDetail();
						myPrcLstMat.setFromCursor(myCursor, false);
						// A matching action entry is cloned over the row's data; the journal then
						// gives the already booked (IsNew 0) and newly ordered (IsNew 1)
						// quantities.
						myPrcActionLstMat=IsActionMat(myPrcLstMat);
						if (myPrcActionLstMat != null)myPrcLstMat.Clone(myPrcActionLstMat);
						myPrcLstMat.Qty_Allready=JournalQty(myPrcLstMat.PrcLstID, myPrcLstMat.PrcLstGrp,myPrcLstMat.Seq,0);
						myPrcLstMat.Qty_Order=JournalQty(myPrcLstMat.PrcLstID, myPrcLstMat.PrcLstGrp,myPrcLstMat.Seq,1);
						mListPrcLstMat.add(myPrcLstMat);}
				}
				else
				{
					// Without paging every row is loaded.
					myPrcLstMat = new PrcLstMatDetail();
					myPrcLstMat.setFromCursor(myCursor, false);
					myPrcActionLstMat=IsActionMat(myPrcLstMat);
					if (myPrcActionLstMat != null)myPrcLstMat.Clone(myPrcActionLstMat);
					myPrcLstMat.Qty_Allready=JournalQty(myPrcLstMat.PrcLstID, myPrcLstMat.PrcLstGrp,myPrcLstMat.Seq,0);
					myPrcLstMat.Qty_Order=JournalQty(myPrcLstMat.PrcLstID, myPrcLstMat.PrcLstGrp,myPrcLstMat.Seq,1);
					mListPrcLstMat.add(myPrcLstMat);
				}
			} while (myCursor.moveToNext());
		}				
		if (myCursor != null && !myCursor.isClosed()) {
			myCursor.close();
		}
		mPrcLstTab.layPrclstBtn.setVisibility(View.GONE);
		
		mAdapter_PrcLstMat = new PrcLst_Mat_ViewAdapter(mPrcLstTab, mListPrcLstMat);
		mLV_PrcLst.setVisibility(View.VISIBLE);
		mLV_PrcLst.setAdapter(mAdapter_PrcLstMat);
		// Rows fade in and slide down from one own height above over 50 ms, each starting half an
		// animation after the one before.
		AnimationSet set = new AnimationSet(true);
		
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        
		animation = new TranslateAnimation(
	            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
	            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
	    );
	    animation.setDuration(50);
	    set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		mLV_PrcLst.setLayoutAnimation(controller);
		// Lets the next drag move set a new start point, as the rows under the finger have
		// changed.
		bstartTouch=true;
	}

	/**
	 * Returns a new object cloned from the first action entry with the same MaterialID, EHID and
	 * Qty, or null when none matches.
	 */
	private PrcLstMatDetail IsActionMat (PrcLstMatDetail ChkMat){
		PrcLstMatDetail myPrcLstMat=null;
		if (mPrcLstTab.mListActionPrcLstMat.size() > 0) {
			for (int i = 0; i < mPrcLstTab.mListActionPrcLstMat.size(); i++) {
				if (mPrcLstTab.mListActionPrcLstMat.get(i).MaterialID.equals(ChkMat.MaterialID) &&
					mPrcLstTab.mListActionPrcLstMat.get(i).EHID.equals(ChkMat.EHID) &&
					mPrcLstTab.mListActionPrcLstMat.get(i).Qty == ChkMat.Qty
					){
					myPrcLstMat = new PrcLstMatDetail();
					myPrcLstMat.Clone(mPrcLstTab.mListActionPrcLstMat.get(i));
					break;
				}
			}
		}
		return myPrcLstMat;
	}
	
	/**
	 * Sums journal quantities for one row's price list, group and Seq, counting only entries with
	 * IsStorno 0; IsNew 0 or 1 picks booked or new ones.
	 */
	private int JournalQty(String PrcLstID,String PrcLstGrp,int Seq, int IsNew ){
		int iQty=0;
		Cursor myCursorJournal = mPrcLstTab.mDBAdapter.selectRecordsFromDB("SELECT SUM(Qty) FROM x_Journal WHERE PriceLstID='" + PrcLstID + "' AND PrcLstGrp='" + PrcLstGrp + "' AND Seq=" + Seq + " AND IsNew=" + IsNew + " AND IsStorno=0", null);
        if (myCursorJournal.moveToFirst()) iQty=myCursorJournal.getInt(0);
		if (myCursorJournal != null && !myCursorJournal.isClosed())	myCursorJournal.close();
		return iQty;
	}
	
	/**
	 * Writes each row's pending Qty_OrderTemp to the journal, moving it into Qty_Order, and books
	 * linked extra materials with the same amount and direction.
	 */
	public void UpdateJournal(){
		Log.d(TAG, "UpdateJournal");
		String AddPrcLst="";
		int Qty;
		boolean bAdd;
		if (mListPrcLstMat == null ) return;
		if ((mListPrcLstMat != null) && (!mListPrcLstMat.isEmpty())) {
		// Rows are taken by Order_Sort from 0 up to the activity's iCounter, so they are written
		// in that order rather than list order.
		for (int s = 0; s < mPrcLstTab.iCounter+1; s++) {
		for (int i = 0; i < mListPrcLstMat.size(); i++) {
			if (mListPrcLstMat.get(i).Order_Sort == s){
			// Each add or subtract call returns an amount, which is taken off the pending value
			// and added to Qty_Order; the loop repeats until nothing is pending.
			while (mListPrcLstMat.get(i).Qty_OrderTemp != 0){
					if (mListPrcLstMat.get(i).Qty_OrderTemp > 0){
						bAdd=true;
						// Only positive changes record AddPrcLst; the last one seen makes the
						// activity switch to that price list after all rows are written.
						AddPrcLst=mListPrcLstMat.get(i).AddPrcLst;
						Qty =  mPrcLstTab.mDBAdapter.Journal_Add(mPrcLstTab.mBuchung,mPrcLstTab.mLocal,mListPrcLstMat.get(i)); 		
						mListPrcLstMat.get(i).Qty_OrderTemp -= Qty;
						mListPrcLstMat.get(i).Qty_Order += Qty;
					} else {
						bAdd=false;
						Qty = mPrcLstTab.mDBAdapter.Journal_Sub(mListPrcLstMat.get(i));
						mListPrcLstMat.get(i).Qty_OrderTemp -= Qty;
						mListPrcLstMat.get(i).Qty_Order += Qty;
					}
					// A linked material is booked only when its reference has exactly three '|'
					// parts, the form Mat_with_AddMaterial reads.
					if (!mListPrcLstMat.get(i).PrcLstAddMat.equals("")){
					if (mListPrcLstMat.get(i).PrcLstAddMat.split("\\|").length == 3){
						Mat_with_AddMaterial(mListPrcLstMat.get(i),mListPrcLstMat.get(i).PrcLstAddMat,Qty,bAdd);}}
					if (!mListPrcLstMat.get(i).PrcLstGrpAddMat.equals("")){
					if (mListPrcLstMat.get(i).PrcLstGrpAddMat.split("\\|").length == 3){
						Mat_with_AddMaterial(mListPrcLstMat.get(i),mListPrcLstMat.get(i).PrcLstGrpAddMat,Qty,bAdd);}}
				}
				// Once written, the row's add order starts anew like the counter, so a later change to
				// it (a booked item taken off again) is written too.
				mListPrcLstMat.get(i).Order_Sort = 0;
			}	
		}
		}
		}
		if (!AddPrcLst.equals("")) {
			mPrcLstTab.SetPrcLst(AddPrcLst);
		}
		// Resets the counter that Order_Sort values are compared against, matching the rows' reset
		// above.
		mPrcLstTab.iCounter=0;
	}
	
	/**
	 * Parts 1 and 2 of AddMat name the linked material within the main row's MandantID and
	 * PrcLstID; part 0 is not read. Nothing is booked when it is not found or is the main row's
	 * own material.
	 */
	public void Mat_with_AddMaterial(PrcLstMatDetail PrcLstMat,String AddMat,int Qty,boolean Add){
		Log.d(TAG, "Mat_with_AddMaterial");
		String [] splitPrcLst;
		splitPrcLst=AddMat.split("\\|");
		PrcLstMatDetail myPrcLstMat = mPrcLstTab.mDBAdapter.PriceLst_Material(PrcLstMat.MandantID, PrcLstMat.PrcLstID, splitPrcLst[1], splitPrcLst[2]);
		if (myPrcLstMat != null) {
			if(!PrcLstMat.MaterialID.equals(myPrcLstMat.MaterialID)){
				if (Add){
					myPrcLstMat.Qty_OrderTemp=Qty;
					mPrcLstTab.mDBAdapter.Journal_Add(mPrcLstTab.mBuchung,mPrcLstTab.mLocal,myPrcLstMat);} else { 
					myPrcLstMat.Qty=Qty;
					mPrcLstTab.mDBAdapter.Journal_Sub(myPrcLstMat);}
			}
		}
	}
	
	public void SetPrcLstGp(String PrcLstGrp) {
		Log.d(TAG, "SetPrcLstGp - " + PrcLstGrp);
		// Cleared first, so it is only kept when this group's tab is found below.
		mLastPrcLstGrp = "";
		// Keeps the tab stepping below from firing onTabChanged, which would load each tab's
		// group.
		mSetting = true;
		String sKey;
		Cursor myCursor;
		myCursor = mPrcLstTab.mDBAdapter.selectRecordsFromDB(
				"SELECT * FROM x_PriceList_Grp WHERE MandantID='" + mPrcLstTab.mPrcLst.MandantID + 
				"'AND  PrcLstID='" + mPrcLstTab.mPrcLst.PrcLstID +
				"' AND PrcLstGrp='" + PrcLstGrp + "'", null);
		if (myCursor.moveToFirst()) {
			// Same tag format AddTabGrp uses, to find the group's tab.
			sKey = mPrcLstTab.mPrcLst.MandantID + "|" + mPrcLstTab.mPrcLst.PrcLstID + "|" + PrcLstGrp;
			mPrcLstTab.mPrcLstGrp = new PrcLstGrpDetail();
			mPrcLstTab.mPrcLstGrp.setFromCursor(myCursor, false);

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

			// Loads the group's rows even when no tab matched; when the group row is missing,
			// nothing is loaded and the old rows stay.
			LoadPrcLstMat();
		}
		if (myCursor != null && !myCursor.isClosed()) {
			myCursor.close();
		}
		mSetting = false;
	}
	

	/**
	 * Subtracts once from the journal for each row with a pending negative change, then reloads,
	 * so the list holds rows rebuilt from the database; mListPrcLstMat must already be loaded.
	 */
	public void Mat_with_AddPrcLst_Delete()
	{
		int i;
		for (i = 0; i < mListPrcLstMat.size(); i++) {
			if (mListPrcLstMat.get(i).Qty_OrderTemp < 0) {
				mListPrcLstMat.get(i).Qty_OrderTemp -=  mPrcLstTab.mDBAdapter.Journal_Sub(mListPrcLstMat.get(i));
				}
		}
		LoadPrcLstMat();
	}
	

	/**
	 * An i of 1 goes forward. Inside the group the page changes after pending quantities are
	 * written; past the last or first page it moves to the next or previous shown tab without
	 * wrapping, and that tab change loads page 0 through onTabChanged.
	 */
	public void SwapPage(int i) {
		Log.d(TAG, "SwapPage()" + i);
		if (mTabHost.getTabWidget() != null) {
			int iPos = mTabHost.getCurrentTab();
			if (i == 1) {
				if (ActPage < MaxPage){
					UpdateJournal();
					ActPage++;
					LoadPrcLstMat();} else {
					MoveTab(mTabHost, iPos, 1);
				}
			} else {
				if (ActPage > 0) {
					UpdateJournal();
					ActPage--;
					LoadPrcLstMat();} else {
					MoveTab(mTabHost, iPos, -1);
				}
			}
		}
	}
	


	/**
	 * Writes pending quantities, then moves to the next or previous shown tab with wrapping: a
	 * failed forward search restarts from -1 so tab 0 is checked first, and a backward one
	 * restarts from the tab count so the last tab is checked first.
	 */
	public void SwapTab(int i) {
		Log.d(TAG, "SwapTab()" + i);
		if (mTabHost.getTabWidget() != null) {
			int iPos = mTabHost.getCurrentTab();
			UpdateJournal();
			if (i == 1) {
				ActPage=0;
				if (!MoveTab(mTabHost, iPos, 1)) MoveTab(mTabHost, -1, 1);
			} else {
				if (!MoveTab(mTabHost, iPos, -1)) MoveTab(mTabHost, mTabHost.getTabWidget().getTabCount(), -1);
			}
		}
	}

	// Selects the next tab from iPos in direction step that is shown, if there is one: tabs of
	// other price lists stay hidden
	static boolean MoveTab(TabHost tabs, int iPos, int step) {
		// The search starts one step from iPos, so -1 and the tab count are valid wrap starts; it
		// returns false when no shown tab lies that way. setCurrentTab fires onTabChanged, which
		// loads the group unless mSetting is true.
		for (int i = iPos + step; i >= 0 && i < tabs.getTabWidget().getTabCount(); i += step) {
			if (tabs.getTabWidget().getChildAt(i).getVisibility() == View.VISIBLE) {
				tabs.setCurrentTab(i);
				tabs.getCurrentView().requestFocusFromTouch();
				return true;
			}
		}
		return false;
	}
}
