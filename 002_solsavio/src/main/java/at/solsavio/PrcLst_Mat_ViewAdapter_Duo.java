/*
 * Fills each row of a price-list material view from one PrcLstMatDetail item and turns taps and
 * swipes on the rows into order quantity changes and navigation. getView builds or reuses a row,
 * stores the row's position as the EHID cell's view id, and wires taps so the EHID and order
 * quantity cells call Qty_SUB while the name, price and already-ordered cells call Qty_Add. Both
 * read the amount typed in the host activity's quantity field through UserQty, change
 * Qty_OrderTemp on the shared item and call notifyDataSetChanged to redraw. onTouch on the name
 * cell tracks one gesture across events and asks the host to change page or tab. iLastPos carries
 * the tapped row over to onFinishDialog.
 */
package at.solsavio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.add.EditBox;
import at.solsavio.connect.MyPlayer;
import at.solsavio.define.Global;
import at.solsavio.define.PrcLstMatDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PrcLst_Mat_ViewAdapter_Duo extends BaseAdapter implements OnTouchListener, at.solsavio.add.EditBox.TxtListener {
	
	static String TAG = PrcLst_Mat_ViewAdapter.class.getSimpleName();
	private static DecimalFormat df2 = new DecimalFormat(".##");
	private Activity mActivity;
    private MyPlayer mPlayer;
	/**
	 * The caller's list reference is kept, so quantity, sort and name changes made here land
	 * directly in the caller's items.
	 */
	private ArrayList<PrcLstMatDetail> mListPrcLstMat;

	public static class ViewHolder {
		public TextView txtEHID;
		public TextView txtQty_Order;
		public TextView txtQty_Allready;
		public TextView txtMaterialName;
		public TextView txtPrice;
	}
		
	public PrcLst_Mat_ViewAdapter_Duo(Activity activity, ArrayList<PrcLstMatDetail> listPrcLstMat) {
        super();
        Log.d(TAG, "PrcLst_Mat_ViewAdapter");
        mPlayer = new MyPlayer(activity);
        
		this.mActivity = activity;
		this.mListPrcLstMat = listPrcLstMat;
		notifyDataSetChanged();
	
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
		return position;
	}
    
    /**
     * Gesture state shared across onTouch calls: origin, latest point and their offset in pixels.
     * bfired allows only one swap per gesture, and bstartTouch makes the next move event set a
     * fresh origin.
     */
    private int paddingx = 0;
    private int paddingy = 0;
    private int initialx = 0;
    private int initialy = 0;
    private int currentx = 0;
    private int currenty = 0;
    private boolean bfired = false;
    private boolean bstartTouch = true;

	
	// Vertical swipes switch the page, horizontal swipes switch the tab
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Log.d(TAG, "onTouchEvent");
		
		int iAct = event.getAction();
		
			Log.d(TAG, "- " + iAct + " - " + bstartTouch + " - " + bfired + " - " + initialx + " - " + currentx + " - " + paddingx);

		
		// A new press clears bfired, so this gesture may fire one swap.
		if (iAct == android.view.MotionEvent.ACTION_DOWN) {
			bfired = false;
			bstartTouch = false;
			paddingx = 0;
			initialx = (int) event.getX();
			initialy = (int) event.getY();
			currentx = (int) event.getX();
			currenty = (int) event.getY();
		}

		if (iAct == android.view.MotionEvent.ACTION_UP) {
			bstartTouch = true;
			initialx = 0;
			initialy = 0;
			currentx = 0;
			currenty = 0;
			paddingx = 0;
            paddingy = 0;
			
		}

		if (iAct == android.view.MotionEvent.ACTION_MOVE) {

			// If no press was seen since the last release, the first move becomes the origin, so
			// the offset starts at zero instead of jumping.
			if (bstartTouch) {
				bstartTouch = false;
				bfired = false;
				initialx = (int) event.getX();
				initialy = (int) event.getY();
			}
			
			currentx = (int) event.getX();
			currenty = (int) event.getY();
			// With an origin y of 100 and a current y of 260, paddingy is 160. The vertical tests
			// run first, so a diagonal drag past both thresholds changes the page, not the tab.
			paddingx = currentx - initialx;
            paddingy = currenty - initialy;

            // Page swaps are only tried when the host reports a non-zero PageSize. Otherwise a
            // vertical drag falls through to the tab tests.
            if(     paddingy > (Global.swap_next) && bfired == false && ((PrcLst_Tab) mActivity).PageSize != 0) {
                bfired = true;
                ((PrcLst_Tab) mActivity).SwapPage(-1);

            }
            else if(paddingy < (Global.swap_prev) && bfired == false && ((PrcLst_Tab) mActivity).PageSize != 0) {
                bfired = true;
                ((PrcLst_Tab) mActivity).SwapPage(+1);
            }

			else if(     paddingx > (Global.swap_next) && bfired == false) {
					bfired = true;
					((PrcLst_Tab) mActivity).SwapTab(-1);
				
			}
			else if(paddingx < (Global.swap_prev) && bfired == false) {
					bfired = true;
					((PrcLst_Tab) mActivity).SwapTab(+1);
			}
			
			
		}
		
        // Returning false leaves the event unconsumed, so the name cell's click listener still
        // gets its tap.
        return false;
       
	}
	
public static Dialog d;
	
	@SuppressLint({ "InlinedApi", "InflateParams" })
	@Override
	public View getView(final int pos, View mView, ViewGroup parent) {
		
		final ViewHolder VHolder;
		
		LayoutInflater inflator = mActivity.getLayoutInflater();
		
		// Only a freshly inflated row gets its holder and listeners. A recycled row reuses both
		// from its tag.
		if (mView == null) {
			VHolder = new ViewHolder();
			
			mView = inflator.inflate(R.layout.prclst_material_view, null);
			try {
				VHolder.txtEHID = (TextView) mView.findViewById(R.id.tx_prclst_material_view_EHID);
				VHolder.txtQty_Order = (TextView) mView.findViewById(R.id.tx_prclst_material_view_Qty_Order);
				VHolder.txtMaterialName = (TextView) mView.findViewById(R.id.tx_prclst_material_view_MaterialName);
				VHolder.txtPrice = (TextView) mView.findViewById(R.id.tx_prclst_material_view_Price);
				VHolder.txtQty_Allready = (TextView) mView.findViewById(R.id.tx_prclst_material_view_Qty_Allready);
				VHolder.txtEHID.setTag(mListPrcLstMat.get(pos));
				VHolder.txtEHID.setId(pos);
				// Only the name cell reports swipes. The host activity is cast to PrcLst_Tab
				// there, so this adapter must run inside one for gestures.
				VHolder.txtMaterialName.setOnTouchListener(this);
				mView.setTag(VHolder);
			} catch (Exception ex) {
				Log.e(TAG, "getView - Init " + ex.getMessage());
			}
			
			VHolder.txtQty_Order.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) {
	            	Log.i(TAG, "txtQty_Order - onClickQty");
	            	// The position is read from the EHID cell's id instead of the captured pos,
	            	// because a recycled row shows a different item and its id is refreshed on
	            	// every bind.
	            	int pos = VHolder.txtEHID.getId();
	    			Qty_SUB(pos);			
				}
	        });
	        
			VHolder.txtEHID.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) {
	            	Log.i(TAG, "txtEHID - onClickQty");
	            	int pos = VHolder.txtEHID.getId();
	    			Qty_SUB(pos);		
				}
	        });

			
			VHolder.txtMaterialName.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) {
	            	Log.i(TAG, "txtMaterialName - onClickQty");
	            	int pos = VHolder.txtEHID.getId();
	    			Qty_Add(pos);			
				}
	        });

			VHolder.txtPrice.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) {
	            	Log.i(TAG, "txtPrice - onClickQty");
	            	int pos = VHolder.txtEHID.getId();
	    			Qty_Add(pos);			
				}
	        });

			VHolder.txtQty_Allready.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) {
	            	Log.i(TAG, "txtQty_Allready - onClickQty");
	            	int pos = VHolder.txtEHID.getId();
	    			Qty_Add(pos);			
				}
	        });	
			
		} else {
			try {
				VHolder = (ViewHolder) mView.getTag();
			} catch (Exception ex) {
				Log.e(TAG, "getView - Get " + ex.getMessage());
				return null;			
			}
		}

		try {
			VHolder.txtEHID.setText(mListPrcLstMat.get(pos).PrcLstEHID);
			VHolder.txtMaterialName.setText(Global.getListText(mListPrcLstMat.get(pos).MaterialName));
			// The price gets two decimals, for example 3.5 becomes "€ 3.50".
			VHolder.txtPrice.setText("€ " + String.format("%.2f", mListPrcLstMat.get(pos).PriceVK)  );
			// A zero already-ordered count is shown as a blank cell instead of 0.
			if(mListPrcLstMat.get(pos).Qty_Allready == 0) {
				VHolder.txtQty_Allready.setText("");
			
			}else {
				VHolder.txtQty_Allready.setText(String.valueOf(mListPrcLstMat.get(pos).Qty_Allready));
			}
			
			// The shown order is the stored plus the pending amount, for example 2 plus 1 shows
			// "3", while a total of 0 leaves the cell blank.
			if(mListPrcLstMat.get(pos).Qty_Order + mListPrcLstMat.get(pos).Qty_OrderTemp == 0) {
				VHolder.txtQty_Order.setText("");
			}else {
				VHolder.txtQty_Order.setText(String.format("%d", mListPrcLstMat.get(pos).Qty_Order + mListPrcLstMat.get(pos).Qty_OrderTemp));
			}
			
			VHolder.txtEHID.setTag(mListPrcLstMat.get(pos));
			// Resetting the id here keeps every click listener of a reused row pointing at the row
			// now shown.
			VHolder.txtEHID.setId(pos);
			VHolder.txtEHID.setBackgroundColor(mListPrcLstMat.get(pos).PrcLstColor);
			VHolder.txtQty_Order.setBackgroundColor(mListPrcLstMat.get(pos).PrcLstColor);
			VHolder.txtMaterialName.setBackgroundColor(mListPrcLstMat.get(pos).PrcLstColor);
			VHolder.txtPrice.setBackgroundColor(mListPrcLstMat.get(pos).PrcLstColor);
			VHolder.txtQty_Allready.setBackgroundColor(mListPrcLstMat.get(pos).PrcLstColor);
			
			VHolder.txtEHID.setTextColor(mListPrcLstMat.get(pos).PrcLstForeColor);
			VHolder.txtQty_Order.setTextColor(mListPrcLstMat.get(pos).PrcLstForeColor);
			VHolder.txtMaterialName.setTextColor(mListPrcLstMat.get(pos).PrcLstForeColor);
			VHolder.txtPrice.setTextColor(mListPrcLstMat.get(pos).PrcLstForeColor);
			VHolder.txtQty_Allready.setTextColor(mListPrcLstMat.get(pos).PrcLstForeColor);
			
		} catch (Exception ex) {
			Log.e(TAG, "getView - Set " + ex.getMessage());
		}
		
		return mView;
	}

	private void EventCloseTastatur() {
		if(  mActivity instanceof PrcLst_Tab) {
			((PrcLst_Tab)mActivity).CloseTastatur();
		}
		
	}

	private void EventActivity_NextMat(String PrcLst) {
		((PrcLst_Tab) mActivity).Mat_with_AddPrcLst(PrcLst);
	}
	
	private void EventActivity_DeleteMat() {
		((PrcLst_Tab) mActivity).Mat_with_AddPrcLst_Delete();
	}
	
	private void EventActivity_Page(int i) {
		((PrcLst_Tab) mActivity).SwapPage(i);
	}

	/**
	 * Reads and clears the host's quantity field, so each typed amount is used once. A blank or
	 * non-numeric entry gives 1.
	 */
	private int UserQty() {
		int intValue = 1;
		String sQty = "";
		sQty = ((PrcLst_Tab) mActivity).edPrcLstMatQty.getText().toString();
		((PrcLst_Tab) mActivity).edPrcLstMatQty.setText("");
		
		try {
			intValue = Integer.parseInt(sQty);
		}catch(Exception ex) {
			
		}
		
		return intValue;
	}

	/**
	 * Increments the host's shared counter and returns the new value, for example 4 becomes 5.
	 * Each added row thus gets a higher Order_Sort than the one added before.
	 */
	private int Counter_Inc() {
		((PrcLst_Tab) mActivity).iCounter++;
		return ((PrcLst_Tab) mActivity).iCounter;
		
	}	

	/**
	 * The row last tapped, kept so onFinishDialog knows which item the entered name belongs to.
	 */
	private int iLastPos;
	
	final void Qty_Add(int pos) {
		iLastPos = pos;
		// Compares the exact class, so in PrcLstAdd_Tab a tap only hands the item over and changes
		// no quantity.
		if(mActivity.getClass().equals(PrcLstAdd_Tab.class)) {
			((PrcLstAdd_Tab) mActivity).Mat_Selected(mListPrcLstMat.get(pos));
		}else {
			mListPrcLstMat.get(pos).Qty_OrderTemp += UserQty();
			mListPrcLstMat.get(pos).Order_Sort = Counter_Inc();
			mPlayer.Mat_Add();
			EventCloseTastatur();
			Log.d("SWIPE", "---------------------------------------- 1 = " + mListPrcLstMat.get(pos).MaterialName);
			notifyDataSetChanged();
		
			if(mListPrcLstMat.get(pos).AddPrcLst.equals("") == false) {
				EventActivity_NextMat(mListPrcLstMat.get(pos).AddPrcLst);
			}
		
			// A group follow-up list is opened only when the value splits on "|" into exactly two
			// parts, for example "A|B".
			if(mListPrcLstMat.get(pos).PrcLstGrpAddMat.equals("") == false && mListPrcLstMat.get(pos).PrcLstGrpAddMat.split("\\|").length == 2) {
				EventActivity_NextMat(mListPrcLstMat.get(pos).PrcLstGrpAddMat);				
			}	
			// An item named exactly "??€" has no name yet, so a text dialog asks for one. Its
			// result arrives in onFinishDialog.
			if(mListPrcLstMat.get(pos).MaterialName.equals("??€")) {
			
				FragmentManager manager = mActivity.getFragmentManager();
				// A dialog still open under the same tag is removed first, so two dialogs never
				// stack.
				Fragment frag = manager.findFragmentByTag("fragment_new_matname");
				if (frag != null) {
					manager.beginTransaction().remove(frag).commit();
				}

				final EditBox editNameDialog = new EditBox();
				Bundle args = new Bundle();
				args.putInt("Type", 0);
				args.putString("Title", "Artikel");
				args.putString("Text", "Name (max. 30 Zeichen):");
				args.putString("Para", "NEW_MATNAME");
				args.putInt("Pos",pos);
				editNameDialog.setArguments(args);
				editNameDialog.show(manager, "fragment_new_matname");
				// Returning here skips the journal update below until the name and price are
				// settled.
				return;
			}
		
			// A name that only contains "??€" is handed to the host to look up its price instead.
			if(mListPrcLstMat.get(pos).MaterialName.indexOf("??€") != -1) {
				((PrcLst_Tab) mActivity).getMatPrice(pos, mListPrcLstMat.get(pos).MaterialName);
				return;
			}	
		}

		// The journal is refreshed only in a PrcLst_Tab with mSPEI_Add set and only for items of
		// group "SPEI". Any error in this step is swallowed.
		try {
			if( mActivity instanceof PrcLst_Tab) {
				if(  ((PrcLst_Tab) mActivity).mSPEI_Add && mListPrcLstMat.get(pos).MatGrp1.equals("SPEI")) {
					((PrcLst_Tab) mActivity).mfragment.UpdateJournal();
					notifyDataSetChanged();
				}
			}
		}catch(Exception ex) {
			
		}
		
		return;

	}

        /**
         * Takes the typed amount, or 1, off the pending order, and does nothing but redraw when
         * the shown total is already zero.
         */
        final void Qty_SUB(int pos) {
		
		EventCloseTastatur();
		iLastPos = pos;
		if(mListPrcLstMat.get(pos).Qty_Order + mListPrcLstMat.get(pos).Qty_OrderTemp > 0) {
			mPlayer.Mat_Sub();
			// No more than the shown total is taken off
			mListPrcLstMat.get(pos).Qty_OrderTemp -= Math.min(UserQty(), mListPrcLstMat.get(pos).Qty_Order + mListPrcLstMat.get(pos).Qty_OrderTemp);
			if(mListPrcLstMat.get(pos).AddPrcLst.equals("") == false) {
				EventActivity_DeleteMat();
			}
			
			// The sort slot is cleared only when the pending part reaches zero. With Qty_Order 2
			// and Qty_OrderTemp 1, removing 1 resets Order_Sort while the cell still shows 2.
			if( ( mListPrcLstMat.get(pos).Qty_OrderTemp) == 0) {
				mListPrcLstMat.get(pos).Order_Sort = 0;
			}
		}
				
		Log.d("SWIPE", "---------------------------------------- 3 = " + mListPrcLstMat.get(pos).MaterialName);
		notifyDataSetChanged();
		
	}

		/**
		 * Sets the entered text as the name of the row in iLastPos, then asks the host to look up
		 * its price.
		 */
		public void onFinishDialog(String text, Bundle Paramater) {
			mListPrcLstMat.get(iLastPos).MaterialName = text;

			((PrcLst_Tab) mActivity).getMatPrice(iLastPos, text);

		}

	
	

}
