/*
 * Shows journal lines in a two-sided list for splitting quantities between a "from" side (Qty) and
 * a "to" side (SplitQty), and moves units between the sides on taps, swipes or bulk calls. The
 * last list element is a totals row, recognised by the MaterialName "Summe" when drawn, that the
 * move methods refill with the brutto sums of both sides. Every move reads its amount through
 * UserQty from the hosting Splitten activity's quantity field. EventActivity_AddMat and
 * EventActivity_DeleteMat also carry along rows linked by date, then recompute the totals row
 * before the list is redrawn.
 */
package at.solsavio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.connect.MyPlayer;
import at.solsavio.define.Global;
import at.solsavio.define.JournalDetail;

import java.util.ArrayList;

@SuppressLint({"UseSparseArrays", "SetTextI18n"})
public class Splitten_ViewAdapter extends BaseAdapter {

    static String TAG = Splitten_ViewAdapter.class.getSimpleName();
    public static Dialog d;	
    
    // Shared with the caller by reference and changed in place by the move methods; the last
    // element is treated as the totals row and is skipped by every quantity loop.
    ArrayList<JournalDetail> mListJournal;

    private Activity mActivity;
    private MyPlayer mPlayer;
	
	// Caches the ten TextViews of one row so recycled rows skip findViewById; stored as the row
	// view's tag.
	public static class ViewHolder{
		
	    public TextView txtFromEHID;
	    public TextView txtFromQty;
	    public TextView txtFromDummy;
	    public TextView txtMaterialName;
	    public TextView txtType;
	    public TextView txtPrice;
	    public TextView txtDiscount;
	    public TextView txtToEHID;
	    public TextView txtToQty;
	    public TextView txtToDummy;
	}

	// actParam must be a Splitten activity, because UserQty casts it to reach its edQty field.
	public Splitten_ViewAdapter(Activity actParam, ArrayList<JournalDetail> list) {
	
		Log.d(TAG, "Splitten_ViewAdapter");
			
		mPlayer = new MyPlayer(actParam);
		mActivity = actParam;
		mListJournal = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts the totals row too, so the list draws it as its last row.
		return mListJournal.size();
	}

	@Override
	public Object getItem(int position) {
		return mListJournal.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rview;
        final ViewHolder VHolder;      
        LayoutInflater inflator;
        
        rview = convertView;
        
        inflator = mActivity.getLayoutInflater();
               
         if (rview == null){        	 
            // Row view does not exist, so inflate it and 
            // configure its contents
         	
            VHolder = new ViewHolder();
            // Inflated without a parent, so the root layout parameters of the row layout are not
            // applied from the ListView.
            convertView = inflator.inflate(R.layout.splitten_view, null);
        	
        	try {	        
	    	    VHolder.txtFromEHID = convertView.findViewById(R.id.tx_splitten_view_from_EHID);
	            VHolder.txtFromQty = convertView.findViewById(R.id.tx_splitten_view_from_Qty);
	            VHolder.txtFromDummy = convertView.findViewById(R.id.tx_splitten_view_dummy_01);
	            VHolder.txtMaterialName = convertView.findViewById(R.id.tx_splitten_view_MaterialName);
	            VHolder.txtType = convertView.findViewById(R.id.tx_splitten_view_Type);
	            VHolder.txtPrice = convertView.findViewById(R.id.tx_splitten_view_Price);
	            VHolder.txtDiscount = convertView.findViewById(R.id.tx_splitten_view_Discount);
	            VHolder.txtToEHID = convertView.findViewById(R.id.tx_splitten_view_to_EHID);
	            VHolder.txtToQty = convertView.findViewById(R.id.tx_splitten_view_to_Qty);
	            VHolder.txtToDummy = convertView.findViewById(R.id.tx_splitten_view_dummy_02);

	            // The id of txtMaterialName doubles as the row's current list index; the listeners
	            // read it back at event time, so it must be rebound on every getView or a recycled
	            // row would act on its old item.
	            VHolder.txtMaterialName.setTag(mListJournal.get(position));
	            VHolder.txtMaterialName.setId(position);	            
	            	            
		        convertView.setTag(VHolder);	            

			} catch (Exception e){
                Log.e(TAG, "getView - Init " + e.getMessage());
            }

        	// Tapping the from quantity moves units back from the to side to the from side.
        	VHolder.txtFromQty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			        int pos;
	
			        pos = VHolder.txtMaterialName.getId();
					EventActivity_DeleteMat(pos);
					notifyDataSetChanged();
				}
			});

        	// Tapping the to quantity moves units from the from side to the to side.
        	VHolder.txtToQty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			        int pos;
	
			        pos = VHolder.txtMaterialName.getId();
					EventActivity_AddMat(pos);
					notifyDataSetChanged();
				}
			});

        	// Detects a horizontal swipe on the row: a drift past Global.swap_add adds, past
        	// Global.swap_sub removes, and a release with no swipe fired counts as a tap that
        	// adds.
        	convertView.setOnTouchListener(new View.OnTouchListener() {
        	    // This field shadows the outer holder, so every VHolder inside the listener means
        	    // the one fetched from the touched view on ACTION_DOWN.
        	    private ViewHolder VHolder;
        	    private int padding = 0;
        	    private int initialx = 0;
        	    private int currentx = 0;
        	    private boolean fired = false;
        	    public boolean onTouch(View v, MotionEvent event) {
        	    	// A new gesture clears the fired flag, so each gesture triggers at most one
        	    	// move.
        	    	if (event.getAction() == MotionEvent.ACTION_DOWN){
     	    			fired = false;
        	    		padding = 0;
        	    		initialx = (int) event.getX();
        	    		currentx = (int) event.getX();
        	    		this.VHolder = (ViewHolder) v.getTag();
        	    	}

        	    	if(event.getAction() == MotionEvent.ACTION_MOVE) {
        	    		currentx = (int) event.getX();
            	    	// Signed drift from the press point, e.g. down at x=100 and move to x=180
            	    	// gives 80, a right swipe; moving to x=40 gives -60, a left swipe.
            	    	padding = currentx - initialx;
            	    }

        	    	if (event.getAction() == MotionEvent.ACTION_CANCEL){
        	    		padding = 0;
        	    		initialx = 0;
        	    		currentx = 0;
        	    	}
        	    	
        	    	// A release after no swipe fired adds one step; the reset to zero padding
        	    	// comes first so the swipe checks below do not see the old drift.
        	    	if (event.getAction() == MotionEvent.ACTION_UP) {
        	    		try {
            				if (!fired){
    		        	    	padding = 0;
    		        	    	initialx = 0;
    		        	    	currentx = 0;
	    	    			    int pos;	    		
	    		    	        pos = VHolder.txtMaterialName.getId();
	    		    	        EventActivity_AddMat(pos);
    		    	    		Log.d("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(pos).MaterialName);
	        	    			notifyDataSetChanged();
    						}
        	    		} catch (Exception e){
                            Log.e(TAG, "TouchListener - UP " + e.getMessage());
                        }		    	    	
        	    	}

        	    	// Null until this listener has seen an ACTION_DOWN.
        	    	if (VHolder != null ) {
            	    	// Setting fired before the move stops later MOVE events of the same
            	    	// gesture from adding again.
            	    	if (padding > Global.swap_add && !fired){
    	        	    	try {
        	    		        fired = true;
        	    			    int pos;	    		
        	    		        pos = this.VHolder.txtMaterialName.getId();
        	    		        EventActivity_AddMat(pos);
     	        	    		Log.d("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(pos).MaterialName);
        	    		        notifyDataSetChanged();
    	        	    		} catch (Exception e){
                                    Log.e(TAG, "TouchListener - SWIPE++ " + e.getMessage());
                                }		    	    	
        	    	    }
        	    	
            	    	// Left swipe: moves units from the to side back to the from side, once per
            	    	// gesture.
            	    	if (padding < Global.swap_sub && !fired){
    	        	    	try {
        	    			    fired = true;
        	    		        int pos;
        	    		        pos = this.VHolder.txtMaterialName.getId();
        		    	        EventActivity_DeleteMat(pos);        	    			
     	        	    		Log.d("SWIPE", "---------------------------------------- 1 = " + mListJournal.get(pos).MaterialName);
    	        	    		notifyDataSetChanged();
			    	    	} catch (Exception e){
                                Log.e(TAG, "TouchListener - SWIPE-- " + e.getMessage());
                            }		    	    	
    	        	    	}
        	    	}

        	    	// Returning true keeps the row receiving the MOVE and UP events of the gesture
        	    	// that began here.
        	    	return true;
        	    }
        	});

        } else {
            // Row view exists            
            try {
                // On failure the row is not returned at all, since a row without its holder cannot
                // be bound.
                VHolder = (ViewHolder) convertView.getTag();
            } catch (Exception e){
                Log.e(TAG,  "getView - Get " + e.getMessage());
                return null;
            }            
        }	         	 
         
        try {
        	// Normal rows show quantities and prices; the totals row shows only the two brutto
        	// sums.
        	if (!mListJournal.get(position).MaterialName.equals("Summe")){
        	
        		int bgrColor;
        		// Rows with UseFlag below 10 get the theme background; others get black text on
        		// the grid_mat_add colour.
        		if (mListJournal.get(position).UseFlag < 10){
        			bgrColor = Global.getThemeBackground(mActivity);
		        		
        		} else {
        			bgrColor = mActivity.getResources().getColor(R.color.black);        			
        			
            		VHolder.txtFromEHID.setTextColor(bgrColor); 
        	        VHolder.txtFromQty.setTextColor(bgrColor);
        	        VHolder.txtFromDummy.setTextColor(bgrColor);
        	        VHolder.txtMaterialName.setTextColor(bgrColor);
        	        VHolder.txtType.setTextColor(bgrColor);
        	        VHolder.txtPrice.setTextColor(bgrColor);
        	        VHolder.txtDiscount.setTextColor(bgrColor);
        	        VHolder.txtToEHID.setTextColor(bgrColor);
        	        VHolder.txtToQty.setTextColor(bgrColor);
        	        VHolder.txtToDummy.setTextColor(bgrColor);
        	        
            		bgrColor = mActivity.getResources().getColor(R.color.grid_mat_add);
        		}
        	
        		VHolder.txtFromEHID.setBackgroundColor(bgrColor); 
	            VHolder.txtFromQty.setBackgroundColor(bgrColor);
	            VHolder.txtFromDummy.setBackgroundColor(bgrColor);
	            VHolder.txtMaterialName.setBackgroundColor(bgrColor);
	            VHolder.txtType.setBackgroundColor(bgrColor);
	            VHolder.txtPrice.setBackgroundColor(bgrColor);
	            VHolder.txtDiscount.setBackgroundColor(bgrColor);
	            VHolder.txtToEHID.setBackgroundColor(bgrColor);
	            VHolder.txtToQty.setBackgroundColor(bgrColor);
	            VHolder.txtToDummy.setBackgroundColor(bgrColor);

	            VHolder.txtFromEHID.setText(mListJournal.get(position).EHID);
	            // Qty is cast to int before formatting, so a fraction is cut off: 2.7 shows as 2.
	            VHolder.txtFromQty.setText(String.format("%d", (int) mListJournal.get(position).Qty));
	            VHolder.txtMaterialName.setText(Global.getListText(mListJournal.get(position).MaterialName));
	            
	            // An empty BA_PriceLstTyp falls back to PriceLstTyp for the type column.
	            if (mListJournal.get(position).BA_PriceLstTyp.equals("")){
	            	VHolder.txtType.setText(mListJournal.get(position).PriceLstTyp);
	            } else {
	            	VHolder.txtType.setText(mListJournal.get(position).BA_PriceLstTyp);
	            }	
	            
	            VHolder.txtPrice.setText("\u20AC " + String.format("%.2f",mListJournal.get(position).PriceVK));

	            // A zero discount is left blank rather than shown as 0.0.
	            if (mListJournal.get(position).Discount1 == 0d){
	            	VHolder.txtDiscount.setText("");	            	
	            } else {
	            	VHolder.txtDiscount.setText(String.valueOf(mListJournal.get(position).Discount1));
	            }	
	            	            
	            VHolder.txtToEHID.setText(mListJournal.get(position).PrcLstEHID);
	            VHolder.txtToQty.setText(String.format("%d", (int) mListJournal.get(position).SplitQty));

	            // Rebinds item and index here because a recycled view still carries the values of
	            // the row it last showed.
	            VHolder.txtMaterialName.setTag(mListJournal.get(position));
	            VHolder.txtMaterialName.setId(position);
        	} else {
        		int bgrColor = mActivity.getResources().getColor(R.color.grid_sum);

        		VHolder.txtFromEHID.setBackgroundColor(bgrColor); 
	            VHolder.txtFromQty.setBackgroundColor(bgrColor);
	            VHolder.txtFromDummy.setBackgroundColor(bgrColor);
	            VHolder.txtMaterialName.setBackgroundColor(bgrColor);
	            VHolder.txtType.setBackgroundColor(bgrColor);
	            VHolder.txtPrice.setBackgroundColor(bgrColor);
	            VHolder.txtDiscount.setBackgroundColor(bgrColor);
	            VHolder.txtToEHID.setBackgroundColor(bgrColor);
	            VHolder.txtToQty.setBackgroundColor(bgrColor);
	            VHolder.txtToDummy.setBackgroundColor(bgrColor);

	            VHolder.txtFromEHID.setText("");
	            // In the totals row the from quantity column shows the from side's brutto sum, and
	            // the to quantity column below shows the to side's sum.
	            VHolder.txtFromQty.setText("\u20AC " + String.format("%.2f",mListJournal.get(position).PriceBrutto));
	            VHolder.txtMaterialName.setText(Global.getListText(mListJournal.get(position).MaterialName));
	            VHolder.txtType.setText("");
	            VHolder.txtDiscount.setText("");
	            VHolder.txtPrice.setText("");
	            VHolder.txtToEHID.setText("");
	            VHolder.txtToQty.setText("\u20AC " + String.format("%.2f",mListJournal.get(position).SplitPriceBrutto));

			    bgrColor = mActivity.getResources().getColor(R.color.black);
        	    VHolder.txtFromQty.setTextColor(bgrColor);
        	    VHolder.txtMaterialName.setTextColor(bgrColor);
        	    VHolder.txtToQty.setTextColor(bgrColor);
	            
	            VHolder.txtMaterialName.setTag(mListJournal.get(position));
	            VHolder.txtMaterialName.setId(position);

			}
        	
        } catch (Exception e){
            Log.e(TAG,  "getView - Set " + e.getMessage());
        }
         
        return convertView;
    }

	// Moves the typed quantity of row Pos from its from side to its to side, moves the same amount
	// for rows linked to it, and recomputes both totals. If the row lacks enough Qty, nothing
	// moves but the typed amount is still consumed and cleared.
	final void EventActivity_AddMat(int Pos){
		int Qty;

		Qty = UserQty();
		
		double dBrutto = 0.0;
		double dSplitBrutto = 0.0;

		// Excludes the last index, so the totals row itself can never be moved.
		if (mListJournal.size()-1 > Pos){
    		// Only rows whose sqlCloseDat equals the fixed date literal may move; any other date
    		// blocks the move.
    		if (mListJournal.get(Pos).Qty >= Qty && // enough qty on from side
    			mListJournal.get(Pos).sqlCloseDat.equals("2900-01-01 00:00:00.000")) { // not closed
    			
    			mPlayer.Mat_Add();

        		mListJournal.get(Pos).Qty -= Qty;
        		mListJournal.get(Pos).SplitQty += Qty;
        		
        		String sqlCrtDate = mListJournal.get(Pos).sqlCrtDat;
    			// every pos that was created at the same moment must move also

        		for (int i=0; i < mListJournal.size()-1; i++) {        			
        			// A row whose sqlCloseDat equals this row's sqlCrtDat moves the same amount,
        			// but only if it holds enough Qty; otherwise it is left as it is.
        			if (sqlCrtDate.equals(mListJournal.get(i).sqlCloseDat) && 
        				mListJournal.get(i).Qty >= Qty) {        				
    	        		mListJournal.get(i).Qty -= Qty;
    	        		mListJournal.get(i).SplitQty += Qty;        				
        			}        			
        		}

        		// Totals are rebuilt from scratch, e.g. Qty 3 at PriceVK 2.50 and SplitQty 1 give
        		// 7.50 from and 2.50 to.
        		for (int i=0; i < mListJournal.size()-1; i++) {
        			dBrutto += (mListJournal.get(i).Qty * mListJournal.get(i).PriceVK);
        			dSplitBrutto  += (mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK);
        		}

        		mListJournal.get(mListJournal.size()-1).PriceBrutto = dBrutto;
        		mListJournal.get(mListJournal.size()-1).SplitPriceBrutto = dSplitBrutto;
    		}
		}

		notifyDataSetChanged();
	}
	
	// Mirror of EventActivity_AddMat: moves the typed quantity from the to side back to the from
	// side, for the row and its linked rows, and needs enough SplitQty instead of Qty.
	final void EventActivity_DeleteMat(int Pos){
		int Qty;

		Qty = UserQty();
		
		double dBrutto = 0.0;
		double dSplitBrutto = 0.0;

		if (mListJournal.size()-1 > Pos){
    		if (mListJournal.get(Pos).SplitQty >= Qty && // enough qty on split side
    			mListJournal.get(Pos).sqlCloseDat.equals("2900-01-01 00:00:00.000")) { // not closed

    			mPlayer.Mat_Add();    			
    			
        		mListJournal.get(Pos).Qty += Qty;
        		mListJournal.get(Pos).SplitQty -= Qty;

        		String sqlCrtDate = mListJournal.get(Pos).sqlCrtDat;
    			// every pos that was created at the same moment must move also

        		for (int i=0; i < mListJournal.size()-1; i++) {        			
        			if (sqlCrtDate.equals(mListJournal.get(i).sqlCloseDat) && 
        				mListJournal.get(i).SplitQty >= Qty) {        				
    	        		mListJournal.get(i).Qty += Qty;
    	        		mListJournal.get(i).SplitQty -= Qty;        				
        			}        			
        		}

        		for (int i=0; i < mListJournal.size()-1; i++) {
        			dBrutto += (mListJournal.get(i).Qty * mListJournal.get(i).PriceVK);
        			dSplitBrutto  += (mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK);
        		}

        		mListJournal.get(mListJournal.size()-1).PriceBrutto = dBrutto;
        		mListJournal.get(mListJournal.size()-1).SplitPriceBrutto = dSplitBrutto;
    		}
		}
		
		notifyDataSetChanged();
	}

	// Reads and clears the activity's quantity field, so each move consumes what was typed and the
	// next move uses the default again.
	private int UserQty(){
		
		String sQty;
		sQty = ((Splitten)mActivity).edQty.getText().toString();

		int iQty = 1;
		
		try {	        
	        // Empty or non-numeric input leaves the default of 1, so a bare tap moves one unit.
	        iQty = Integer.parseInt(sQty);
			
		} catch (Exception e){
			// keep the default quantity of 1
		}

		((Splitten)mActivity).edQty.setText("");

		return iQty;
			
	}
	
	// Moves every row's whole from quantity to the to side, ignoring the close date and linked-row
	// rules; the list must hold at least the totals row.
	public void All_To(){

		double dBrutto = 0.0;
		double dSplitBrutto = 0.0;

		for (int i=0; i < mListJournal.size()-1; i++) {
			mListJournal.get(i).SplitQty += mListJournal.get(i).Qty;
			mListJournal.get(i).Qty = 0d;
			// Qty was just zeroed, so the from total always ends up 0 and the to total holds the
			// full sum.
			dBrutto += (mListJournal.get(i).Qty * mListJournal.get(i).PriceVK);
			dSplitBrutto += (mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK);
		}
		mListJournal.get(mListJournal.size()-1).PriceBrutto = dBrutto;
		mListJournal.get(mListJournal.size()-1).SplitPriceBrutto = dSplitBrutto;

		notifyDataSetChanged();
	}
	
	// Moves every row's whole to quantity back to the from side, so the to total ends up 0; the
	// list must hold at least the totals row.
	public void All_From(){
		
		double dBrutto = 0.0;
		double dSplitBrutto = 0.0;
		
		for (int i=0; i < mListJournal.size()-1; i++) {
			mListJournal.get(i).Qty += mListJournal.get(i).SplitQty;
			mListJournal.get(i).SplitQty = 0d;
			dBrutto += (mListJournal.get(i).Qty * mListJournal.get(i).PriceVK);
			dSplitBrutto += (mListJournal.get(i).SplitQty * mListJournal.get(i).PriceVK);
			}
		mListJournal.get(mListJournal.size()-1).PriceBrutto = dBrutto;
		mListJournal.get(mListJournal.size()-1).SplitPriceBrutto = dSplitBrutto;

		notifyDataSetChanged();
	}

}
