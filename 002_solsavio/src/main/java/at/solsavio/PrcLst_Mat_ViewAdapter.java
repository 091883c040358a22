/*
 * Binds a list of price-list materials into rows of five text cells and turns taps and swipes on
 * those rows into order changes and navigation in the hosting activity. getView inflates or reuses
 * a row, stores the row's position as the id of its EHID cell, and wires click listeners that read
 * that id and call Qty_Add or Qty_SUB. Those two methods change Qty_OrderTemp and Order_Sort on
 * the shared list entries, take the quantity typed into the activity's field via UserQty, and call
 * notifyDataSetChanged to redraw. A vertical or horizontal drag on the name cell asks the activity
 * to change page or tab. iLastPos carries the row from Qty_Add to onFinishDialog when a name must
 * be entered.
 */
package at.solsavio;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.add.EditBox;
import at.solsavio.connect.MyPlayer;
import at.solsavio.define.Global;
import at.solsavio.define.PrcLstMatDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PrcLst_Mat_ViewAdapter extends BaseAdapter implements View.OnTouchListener, EditBox.TxtListener  {

	static String TAG = PrcLst_Mat_ViewAdapter.class.getSimpleName();

	/**
	 * The host is cast to PrcLst_Tab or PrcLstAdd_Tab throughout; its quantity field, counter and
	 * page and tab methods are used directly.
	 */
	private Activity mActivity;

	/**
	 * Entries are changed in place, so whoever holds the same list sees the new quantities.
	 */
	private ArrayList<PrcLstMatDetail> mListPrcLstMat;

	static public Dialog d;

	private MyPlayer mPlayer;

	/**
	 * paddingx and paddingy hold the drag distance from the gesture start, initialx and initialy
	 * hold that start, and currentx and currenty hold the latest point; all are reset on
	 * ACTION_UP.
	 */
	private int paddingx = 0;
    private int paddingy = 0;

    private int initialx = 0;
    private int initialy = 0;

    private int currentx = 0;
    private int currenty = 0;

    /**
     * bfired stops more than one page or tab switch per gesture; bstartTouch marks that the next
     * ACTION_MOVE must first set a new start point.
     */
    private boolean bfired = false;
    private boolean bstartTouch = true;
    /**
     * Row of the last Qty_Add or Qty_SUB, read back by onFinishDialog after the name dialog
     * closes.
     */
    private int iLastPos;

    private static DecimalFormat df2 = new DecimalFormat(".##");
	

	/**
	 * Caches the five cells of an inflated row so findViewById runs only once per view.
	 */
	public static class ViewHolder {
		public TextView txtEHID;
		public TextView txtQty_Order;
		public TextView txtMaterialName;
		public TextView txtPrice;
		public TextView txtQty_Allready;
	}

	public PrcLst_Mat_ViewAdapter(Activity activity, ArrayList<PrcLstMatDetail> listPrcLstMat) {
		super();
		Log.d(TAG,"PrcLst_Mat_ViewAdapter") ;
		mPlayer=new MyPlayer(activity);
		mActivity = activity;
		mListPrcLstMat = listPrcLstMat;

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListPrcLstMat.size();
	}

	@Override
	public Object getItem(int position) {
		return mListPrcLstMat.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since rows have no stable ids.
		return position;
	}
	

	// a swipe switches the page (vertical) or the tab (horizontal), once per gesture
    @Override
    public boolean onTouch(View v, MotionEvent event) { 

		Log.d(TAG,"onTouchEvent") ;
    	int iAct = event.getAction();
    	Log.d(TAG,"- " + iAct + " - " + bstartTouch+ " - " + bfired + " - " + this.initialx + " - " + this.currentx + " - " + this.paddingx);

		// ACTION_DOWN starts a fresh gesture at the touch point and allows one switch again.
		if(iAct == MotionEvent.ACTION_DOWN) {
			bfired = false;
            bstartTouch = false;
            paddingx = 0;
            this.initialx = (int) event.getX();
            this.initialy = (int) event.getY();
            this.currentx = (int) event.getX();
            this.currenty = (int) event.getY();
        }
       
       if(iAct == MotionEvent.ACTION_UP) {
           bstartTouch = true;
           this.initialx = 0;
           this.initialy = 0;
           this.currentx = 0;
           this.currenty = 0;
           paddingx = 0;
           paddingy = 0;
       }
        
        if(iAct == MotionEvent.ACTION_MOVE) {
                // A move that arrives with bstartTouch set, as after ACTION_UP, takes the current
                // point as the new start.
                if(bstartTouch) {
                    bstartTouch = false;
                    bfired = false;
                    this.initialx = (int) event.getX();
                    this.initialy = (int) event.getY();
                }
                
                this.currentx = (int) event.getX();
                this.currenty = (int) event.getY();
                // Distances are signed: starting at y=200 and moving to y=350 gives paddingy=150,
                // which is tested against Global.swap_next; an upward move gives a negative value,
                // tested against Global.swap_prev.
                paddingx = this.currentx - this.initialx;
                paddingy = this.currenty - this.initialy;
                
                // Vertical moves are tested first and only when the activity has a non-zero
                // PageSize; a tab switch is only checked when no page switch fires.
                if(paddingy > Global.swap_next && !bfired && ((PrcLst_Tab) mActivity).PageSize != 0) {
                	bfired = true;
                	((PrcLst_Tab) mActivity).SwapPage(-1);                	
                } else if(paddingy < Global.swap_prev && !bfired && ((PrcLst_Tab) mActivity).PageSize != 0){
                	bfired = true;
                	((PrcLst_Tab) mActivity).SwapPage(1);
                } else if(paddingx > Global.swap_next && !bfired) {
	                bfired = true;
	                ((PrcLst_Tab) mActivity).SwapTab(-1);
	             } else if(paddingx < Global.swap_prev && !bfired) {
	                bfired = true;
	                ((PrcLst_Tab) mActivity).SwapTab(1);
            	}
        		
        }

       // Returning false leaves the event unconsumed, so the click listeners on the same cell
       // still receive taps.
       return false;
    }

	

	// adjust the layout to customize ListView.
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder VHolder;


		// reuse views
		if (convertView == null) {
			VHolder = new ViewHolder();
			LayoutInflater inflator = mActivity.getLayoutInflater();
			convertView = inflator.inflate(R.layout.prclst_material_view, null);
			try {
				VHolder.txtEHID = (TextView) convertView
						.findViewById(R.id.tx_prclst_material_view_EHID);
				VHolder.txtQty_Order = (TextView) convertView
						.findViewById(R.id.tx_prclst_material_view_Qty_Order);
				VHolder.txtMaterialName = (TextView) convertView
						.findViewById(R.id.tx_prclst_material_view_MaterialName);
				VHolder.txtPrice = (TextView) convertView
						.findViewById(R.id.tx_prclst_material_view_Price);
				VHolder.txtQty_Allready = (TextView) convertView
						.findViewById(R.id.tx_prclst_material_view_Qty_Allready);
				
				VHolder.txtEHID.setTag(mListPrcLstMat.get(position));
				VHolder.txtEHID.setId(position);

				// Only the name cell gets the swipe listener; drags on the other cells are not
				// seen here.
				VHolder.txtMaterialName.setOnTouchListener(this);
				
				// assign to the view
				convertView.setTag(VHolder);
		
			} catch (Exception ex) {
				Log.e(TAG,"getView - Init " + ex.getMessage());
			}

			// Listeners are attached once per inflated view and read the row from txtEHID's id,
			// which is rewritten on every bind, so a recycled view acts on its current row. The
			// order and EHID cells subtract; the other three cells add.
			VHolder.txtQty_Order.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Log.i(TAG, "txtQty_Order - onClickQty");
					int pos=VHolder.txtEHID.getId();
					Qty_SUB(pos);
				}
			});
			VHolder.txtEHID.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Log.i(TAG, "txtEHID - onClickQty");
					int pos=VHolder.txtEHID.getId();
					Qty_SUB(pos);
				}
			});
			VHolder.txtMaterialName.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{					
					Log.i(TAG, "txtMaterialName - onClickQty");
					int pos=VHolder.txtEHID.getId();
					Qty_Add(pos);
				}
			});
			VHolder.txtPrice.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Log.i(TAG, "txtPrice - onClickQty");
					int pos=VHolder.txtEHID.getId();
					Qty_Add(pos);
				}
			});
			VHolder.txtQty_Allready.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Log.i(TAG, "txtQty_Allready - onClickQty");
					int pos=VHolder.txtEHID.getId();
					Qty_Add(pos);
				}
			});

			

		} else {
			try {
				VHolder = (ViewHolder) convertView.getTag();
			} catch (Exception ex) {
				Log.e(TAG,"getView - Get " + ex.getMessage());
				// A reused view without a holder tag yields null instead of a row.
				return null;
			}
		}

		try {
			// bind the data efficiently with the holder.
				VHolder.txtEHID.setText(mListPrcLstMat.get(position).PrcLstEHID);
				VHolder.txtMaterialName.setText(Global.getListText(mListPrcLstMat.get(position).MaterialName));
				
				// Prices are shown to two decimals after a euro sign, e.g. PriceVK 3.5 becomes "€
				// 3.50", with the decimal separator taken from the default locale.
				VHolder.txtPrice.setText("\u20ac " + String.format("%.2f", mListPrcLstMat.get(position).PriceVK));
				
				if(mListPrcLstMat.get(position).Qty_Allready == 0) {
					VHolder.txtQty_Allready.setText("");
				}else{
					VHolder.txtQty_Allready.setText(String.valueOf(mListPrcLstMat.get(position).Qty_Allready));
				}
				
				// The order cell shows the saved quantity plus the pending Qty_OrderTemp and stays
				// blank when the sum is 0, e.g. 2 saved and -2 pending shows nothing.
				if(mListPrcLstMat.get(position).Qty_Order + mListPrcLstMat.get(position).Qty_OrderTemp == 0) {
					VHolder.txtQty_Order.setText("");
				}else{
					VHolder.txtQty_Order.setText(String.format("%d",mListPrcLstMat.get(position).Qty_Order + mListPrcLstMat.get(position).Qty_OrderTemp));
				}

				// Rebinding the tag and id here keeps them in step with the position when a view
				// is reused.
				VHolder.txtEHID.setTag(mListPrcLstMat.get(position));
				VHolder.txtEHID.setId(position);
				VHolder.txtEHID.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);
				VHolder.txtQty_Order.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);
				VHolder.txtMaterialName.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);
				VHolder.txtPrice.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);
				VHolder.txtQty_Allready.setBackgroundColor(mListPrcLstMat.get(position).PrcLstColor);
				
				VHolder.txtEHID.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);
				VHolder.txtQty_Order.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);
				VHolder.txtMaterialName.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);
				VHolder.txtPrice.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);
				VHolder.txtQty_Allready.setTextColor(mListPrcLstMat.get(position).PrcLstForeColor);
				
		} catch (Exception ex) {
			Log.e(TAG,"getView - Set " + ex.getMessage());
		}
		
		return convertView;
	}
	
	private void EventCloseTastatur() {
		if (mActivity instanceof PrcLst_Tab){
			((PrcLst_Tab) mActivity).CloseTastatur();
		}		
	}
	
	private void EventActivity_NextMat(String PrcLst) {
		
		((PrcLst_Tab) mActivity).Mat_with_AddPrcLst(PrcLst);

	}
	
	private void EventActivity_DeleteMat() {
		
		((PrcLst_Tab) mActivity).Mat_with_AddPrcLst_Delete();

	}
	
	private void EventActivity_Page(int dir) {
		((PrcLst_Tab) mActivity).SwapPage(dir);
	}
	
	/**
	 * Reads and clears the activity's quantity field; anything that does not parse as an int, such
	 * as an empty field, counts as 1, while a typed 0 or negative number is used as is.
	 */
	private int UserQty() {
		int Result = 0;
		String sQty = ((PrcLst_Tab) mActivity).edPrcLstMatQty.getText().toString();
		((PrcLst_Tab) mActivity).edPrcLstMatQty.setText("");
		
		Result = 1;
		try{
			Result = Integer.parseInt(sQty);
		} catch (Exception e) { 
		}
		 
		
		return Result;
	}
	
	/**
	 * Each call raises the activity's counter, so the most recently added material gets the
	 * highest Order_Sort.
	 */
	private int Counter_Inc() {
		((PrcLst_Tab) mActivity).iCounter = ((PrcLst_Tab) mActivity).iCounter + 1;
		return ((PrcLst_Tab) mActivity).iCounter;
	}
	
	final void Qty_Add(int pos) {

		iLastPos = pos;
		
		//Selection from PrcLstAdd_Tab
		if(mActivity.getClass().equals(PrcLstAdd_Tab.class)) {
			((PrcLstAdd_Tab) mActivity).Mat_Selected(mListPrcLstMat.get(pos));
		} else {
		
			mListPrcLstMat.get(pos).Qty_OrderTemp += UserQty();
			mListPrcLstMat.get(pos).Order_Sort = Counter_Inc();

			mPlayer.Mat_Add();
			
			EventCloseTastatur();

			Log.d("SWIPE", "---------------------------------------- 1 = " + mListPrcLstMat.get(pos).MaterialName);

			this.notifyDataSetChanged();
			
			// A non-empty AddPrcLst makes the activity follow up with another material list.
			if(!mListPrcLstMat.get(pos).AddPrcLst.equals("")) {
				EventActivity_NextMat(mListPrcLstMat.get(pos).AddPrcLst);
			}
			
			// The group follow-up only runs when the value splits on "|" into exactly two parts,
			// e.g. "A|B" but not "A" or "A|B|C".
			if(!mListPrcLstMat.get(pos).PrcLstGrpAddMat.equals("") && mListPrcLstMat.get(pos).PrcLstGrpAddMat.split("\\|").length == 2) {
				EventActivity_NextMat(mListPrcLstMat.get(pos).PrcLstGrpAddMat);
			}
			
			// A name equal to "??€" asks for a new name: any dialog with the same tag is removed
			// first so only one is shown, and the return skips the journal step, leaving the
			// entered name to onFinishDialog.
			if(mListPrcLstMat.get(pos).MaterialName.equals("??€")) {
				FragmentManager fm = mActivity.getFragmentManager();
				Fragment frag = fm.findFragmentByTag("fragment_new_matname");
				if (frag != null) 
				    fm.beginTransaction().remove(frag).commit();
				
				EditBox editNameDialog = new EditBox();
		        Bundle args = new Bundle();
		        args.putInt("Type", 0);
		        args.putString("Title", "Artikel");
		        args.putString("Text", "Name (max. 30 Zeichen):");		        
		        args.putString("Para", "NEW_MATNAME");
		        args.putInt("Pos", pos);
		        editNameDialog.setArguments(args);        	
	        	editNameDialog.show(fm, "fragment_new_matname");
	        	return;
			}
			
			// A name that contains the marker among other text is sent to the activity for a
			// price, and again the journal step is skipped.
			if(mListPrcLstMat.get(pos).MaterialName.indexOf("??€") != -1) {
				((PrcLst_Tab) mActivity).getMatPrice(pos,mListPrcLstMat.get(pos).MaterialName);
				return;
			}
		}
		
		//SPEI: add material to journal
		try {
			// The journal is only updated when the activity's mSPEI_Add flag is set and the
			// material's first group is "SPEI"; exceptions here are swallowed, so a failed update
			// does not undo the added quantity.
			if(mActivity instanceof PrcLst_Tab) {
				if(((PrcLst_Tab) mActivity).mSPEI_Add && mListPrcLstMat.get(pos).MatGrp1.equals("SPEI")) {
					
					((PrcLst_Tab) mActivity).mfragment.UpdateJournal();
					this.notifyDataSetChanged();
				}
			}
		} catch (Exception e) { }
		
	}
	
	final void Qty_SUB(int pos) {
		
		EventCloseTastatur();
		
		iLastPos = pos;
		
    	// Nothing is taken off a row whose shown total is 0, and the typed quantity stays in the
    	// field then because UserQty is not called. For example, saved 2, pending 1 and typed 5
    	// takes off min(5,3)=3, leaving pending -2 and a shown total of 0.
    	if(mListPrcLstMat.get(pos).Qty_Order + mListPrcLstMat.get(pos).Qty_OrderTemp > 0) {
	    	
    		mPlayer.Mat_Sub();
    		
    		// No more than the shown total is taken off
    		mListPrcLstMat.get(pos).Qty_OrderTemp -= Math.min(UserQty(), mListPrcLstMat.get(pos).Qty_Order + mListPrcLstMat.get(pos).Qty_OrderTemp);
    		
    		// Taking a unit off a material with a follow-up list also tells the activity to remove
    		// the follow-up.
    		if(!mListPrcLstMat.get(pos).AddPrcLst.equals("")) {
    			EventActivity_DeleteMat();
			}
    		
    		// Order_Sort is cleared only when the pending amount is exactly 0, not when the shown
    		// total reaches 0 through a negative pending amount.
    		if(mListPrcLstMat.get(pos).Qty_OrderTemp == 0) {
    			mListPrcLstMat.get(pos).Order_Sort = 0;
    		}
    	}
    	
    	Log.d("SWIPE", "---------------------------------------- 3 = " + mListPrcLstMat.get(pos).MaterialName);

    	// The list is redrawn even when the total was already 0 and nothing changed.
    	this.notifyDataSetChanged();
    }

	/**
	 * Called when the EditBox closes; it puts the entered name on the row stored in iLastPos by
	 * Qty_Add and asks the activity for that name's price. The Bundle is not read.
	 */
	public void onFinishDialog(String inputText,Bundle Paramater) {
		mListPrcLstMat.get(iLastPos).MaterialName = inputText;
		
		((PrcLst_Tab) mActivity).getMatPrice(iLastPos, inputText);
	}
	
}
