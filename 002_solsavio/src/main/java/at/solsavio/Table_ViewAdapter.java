/*
 * Renders a list of JournalDetail entries as table rows and turns taps and horizontal gestures on
 * those rows into calls on the hosting Table activity. getView inflates or recycles a row, caches
 * its ten TextViews in a ViewHolder, and then styles the row as one of three kinds: a "Summe"
 * total row, a Qty -1 header row, or an item row. The row's position is stored as the id of its
 * EHID TextView, and every click and touch handler reads that id back when it fires. Each handler
 * calls one of three EventActivity methods, which check the index before passing it to Table's
 * List_ methods, and then refreshes the list.
 */
package at.solsavio;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.define.Global;
import at.solsavio.define.JournalDetail;

import java.util.ArrayList;

public class Table_ViewAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * Held by reference, not copied. getCount and getView read it on every call, and the indexes
     * passed to Table's List_ methods refer to positions in it.
     */
    ArrayList<JournalDetail> mListJournal;
    /**
     * Unit is tenths of a second, compared with integer-divided milliseconds. For example, a hold
     * of 399 ms gives 399/100 = 3, which is not > 3, while 400 ms gives 4 and counts as a long
     * hold.
     */
    int AddTime = 3;

    static String TAG = Table_ViewAdapter.class.getSimpleName();
    private Resources.Theme theme;

    /**
     * Caches the ten TextViews of one inflated row and is stored as that row view's tag, so a
     * recycled view skips findViewById. Its txtEHID also carries the bound row's position as its
     * view id and the JournalDetail as its tag.
     */
    public static class ViewHolder {
        public TextView txtType;
        public TextView txtQty;
        public TextView txtEHID;
        public TextView txtMaterialName;
        public TextView txtDiscount;
        public TextView txtPrice;
        public TextView txtDummy01;
        public TextView txtNewSum;
        public TextView txtSum;
        public TextView txtDummy03;
    }


    public Table_ViewAdapter(Activity activity, ArrayList<JournalDetail> list){
        Log.d(TAG, "Table_ViewAdapter");

        mActivity = activity;
        mListJournal = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts every entry, including total and header rows, because each entry becomes one row.
        return mListJournal.size();
    }

    @Override
    public Object getItem(int position) {
        return mListJournal.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for an entry whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Declared final so the anonymous click listeners below can capture it. Each listener
        // stays tied to the holder of the view it was created with.
        final ViewHolder VHolder;
        View vi = null;

        LayoutInflater inflator = mActivity.getLayoutInflater();
        if (convertView == null) {
            VHolder = new ViewHolder();

            // Inflated with no parent, so the root layout's parameters are not resolved against
            // the list.
            convertView = inflator.inflate(R.layout.table_view, null);
            try {
                VHolder.txtType = (TextView) convertView.findViewById(R.id.tx_table_view_Type);
                VHolder.txtQty = (TextView) convertView.findViewById(R.id.tx_table_view_Qty);
                VHolder.txtEHID = (TextView) convertView.findViewById(R.id.tx_table_view_EHID);
                VHolder.txtMaterialName = (TextView) convertView.findViewById(R.id.tx_table_view_MaterialName);
                VHolder.txtDiscount = (TextView) convertView.findViewById(R.id.tx_table_view_Discount);
                VHolder.txtPrice = (TextView) convertView.findViewById(R.id.tx_table_view_Price);
                VHolder.txtDummy01 = (TextView) convertView.findViewById(R.id.tx_table_view_dummy_01);
                VHolder.txtNewSum = (TextView) convertView.findViewById(R.id.tx_table_view_new_Sum);
                VHolder.txtSum = (TextView) convertView.findViewById(R.id.tx_table_view_Sum);
                VHolder.txtDummy03 = (TextView) convertView.findViewById(R.id.tx_table_view_dummy_03);

                // Provisional binding for the first use. The binding section further down sets the
                // tag and id again for every row kind.
                VHolder.txtEHID.setTag(mListJournal.get(position));
                VHolder.txtEHID.setId(position);

                // The holder is stored on the view so that the recycle branch can get it back with
                // getTag.
                convertView.setTag(VHolder);
            }
            catch (final Exception ex)
            {
                Log.e(TAG, "getView - Init " + ex.getMessage());
            }
            // Listeners are attached only when a view is first inflated. They read the position
            // from txtEHID's id at click time instead of capturing the position parameter, so they
            // stay correct after the view is recycled for another row.
            VHolder.txtType.setOnClickListener(new TextView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"txtType - onClick");
                    int pos = VHolder.txtEHID.getId();
                    EventActivity_DeleteMat(pos);
                }
            });

            VHolder.txtQty.setOnClickListener(new TextView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"txtQty - onClick");
                    int pos = VHolder.txtEHID.getId();
                    EventActivity_DeleteMat(pos);
                }
            });

            VHolder.txtEHID.setOnClickListener(new TextView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"txtEHID - onClick");
                    int pos = VHolder.txtEHID.getId();
                    EventActivity_DeleteMat(pos);
                }
            });

            // Unlike the other three columns, a tap on the sum column adds rather than deletes.
            VHolder.txtSum.setOnClickListener(new TextView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"txtSum - onClickQty");
                    int pos = VHolder.txtEHID.getId();
                    EventActivity_AddMat(pos);
                }
            });

            // This state belongs to one row view and is reset on each ACTION_DOWN. padding is the
            // horizontal drift since the finger went down, and fired makes sure at most one action
            // (long-hold add, swipe add or swipe delete) runs per gesture.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                private int padding = 0;
                private int initialx = 0;
                private int currentx = 0;
                private boolean fired = false;
                // Shadows the outer holder and is loaded from the view tag on ACTION_DOWN. It
                // stays null until the first down event, which keeps the swipe checks below from
                // running.
                private ViewHolder VHolder;

                public long startTime = 0;
                public long endTime = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        fired = false;
                        padding = 0;
                        initialx = (int) event.getX();
                        currentx = (int) event.getX();
                        VHolder = (at.solsavio.Table_ViewAdapter.ViewHolder) v.getTag();

                        startTime = System.currentTimeMillis();
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE)
                    {
                        currentx = (int) event.getX();
                        // A positive value means a drag to the right. For example, a down at x=100
                        // followed by a move to x=250 gives padding 150.
                        padding = currentx - initialx;

                        endTime = System.currentTimeMillis();
                        // held longer than AddTime tenths of a second: once a gesture, like a swipe
                        if ( ((endTime - startTime) / 100) > AddTime && !fired)
                        {
                            // Setting fired before the call stops later moves, the up event and
                            // the swipe checks from acting again in the same gesture.
                            fired = true;
                            int pos = VHolder.txtEHID.getId();
                            EventActivity_AddToPos(pos);
                            Log.d(TAG, "---------------------------------------- 1 = " + pos);
                            notifyDataSetChanged();
                        }
                    }
                    // A cancel clears the offsets but leaves fired and startTime as they are.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    {
                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        try {
                            // If nothing fired during the moves, a release after a long enough
                            // hold still adds at the position, while a short tap only triggers a
                            // refresh. Errors such as a null holder are caught and logged here.
                            if (!fired)
                            {
                                padding = 0;
                                initialx = 0;
                                currentx = 0;

                                endTime = System.currentTimeMillis();
                                int pos = VHolder.txtEHID.getId();
                                if ( ((endTime - startTime) / 100) > AddTime)
                                {
                                    EventActivity_AddToPos(pos);
                                    Log.d(TAG, "---------------------------------------- 1 = " + mListJournal.get(pos).MaterialName);
                                }
                                notifyDataSetChanged();
                            }
                        }
                        catch (final Exception ex)
                        {
                            Log.e(TAG, "TouchListener - UP " + ex.getMessage());
                        }
                    }
                    // These checks run on every event. On ACTION_DOWN padding is 0, so they need a
                    // move past a threshold first. The add test comes first and sets fired, so one
                    // gesture can never both add and delete.
                    if (VHolder != null) {
                        // swipe right adds, swipe left deletes
                        if ((padding > Global.swap_add) && (!fired)) {
                            try {
                                fired = true;

                                int pos = VHolder.txtEHID.getId();
                                EventActivity_AddMat(pos);
                                Log.d(TAG, "---------------------------------------- 2 = " + mListJournal.get(pos).MaterialName);
                                notifyDataSetChanged();
                            } catch (final Exception ex) {
                                Log.e(TAG, "TouchListener - SWIPE++ " + ex.getMessage());
                            }
                        }

                        if ((padding < Global.swap_sub) && (!fired)) {
                            try {
                                fired = true;

                                int pos = VHolder.txtEHID.getId();
                                EventActivity_DeleteMat(pos);
                                Log.d(TAG, "---------------------------------------- 3 = " + mListJournal.get(pos).MaterialName);
                                notifyDataSetChanged();
                            } catch (final Exception ex) {
                                Log.e(TAG, "TouchListener - SWIPE-- " + ex.getMessage());
                            }
                        }
                    }
                    // Returning true consumes the whole gesture, so the view's own onTouchEvent
                    // handling does not run for it.
                    return true;
                }
            });// end on touch
        }
        else {
            try {
                // A recycled view must carry the holder stored at inflation. If reading it fails,
                // null is returned to the list instead of a row.
                VHolder = (ViewHolder) convertView.getTag();
            } catch (final Exception ex) {
                Log.e(TAG, "getView - Get " + ex.getMessage());
                return (vi);
            }
        }

        // Each branch sets the background, text and EHID binding for its row kind, because a
        // recycled view keeps whatever the previous row left on it.
        try {
            int iBColor = 0;
            // A total row shows PriceBrutto right-aligned in the name column. The sum column shows
            // SplitPriceBrutto only when it is nonzero and differs from PriceBrutto. For example,
            // 42.50 with a split of 20.00 shows "€ 20.00", while a split of 0 or 42.50 leaves it
            // blank.
            if (mListJournal.get(position).MaterialName.equals("Summe"))
            {
                iBColor = mActivity.getResources().getColor(R.color.grid_sum);
                VHolder.txtType.setBackgroundColor(iBColor);
                VHolder.txtQty.setBackgroundColor(iBColor);
                VHolder.txtEHID.setBackgroundColor(iBColor);
                VHolder.txtMaterialName.setBackgroundColor(iBColor);
                VHolder.txtDiscount.setBackgroundColor(iBColor);
                VHolder.txtPrice.setBackgroundColor(iBColor);
                VHolder.txtDummy01.setBackgroundColor(iBColor);
                VHolder.txtNewSum.setBackgroundColor(iBColor);
                VHolder.txtSum.setBackgroundColor(iBColor);
                VHolder.txtDummy03.setBackgroundColor(iBColor);

                VHolder.txtType.setText("");
                VHolder.txtQty.setText("");
                VHolder.txtEHID.setText("");
                VHolder.txtMaterialName.setTextAppearance(mActivity, android.R.style.TextAppearance_Large);
                VHolder.txtMaterialName.setGravity(Gravity.RIGHT);
                // String.format without a locale uses the device default, so the decimal separator
                // may be a comma.
                VHolder.txtMaterialName.setText("€ " + String.format("%.2f", mListJournal.get(position).PriceBrutto));
                VHolder.txtDiscount.setText("");
                VHolder.txtPrice.setText("");
                if (mListJournal.get(position).SplitPriceBrutto != mListJournal.get(position).PriceBrutto
                        && mListJournal.get(position).SplitPriceBrutto != 0) {
                    VHolder.txtNewSum.setText("");
                    VHolder.txtSum.setText("€ " + String.format("%.2f", mListJournal.get(position).SplitPriceBrutto));
                }
                else
                {
                    VHolder.txtNewSum.setText("");
                    VHolder.txtSum.setText("");
                }
                iBColor = mActivity.getResources().getColor(R.color.black);
                VHolder.txtMaterialName.setTextColor(iBColor);
                VHolder.txtNewSum.setTextColor(iBColor);
                VHolder.txtSum.setTextColor(iBColor);

                VHolder.txtEHID.setTag(mListJournal.get(position));
                VHolder.txtEHID.setId(position);
            }
            else {
                // A Qty of -1 marks a header row that shows only the material name on red.
                if (mListJournal.get(position).Qty == -1) {
                    iBColor = mActivity.getResources().getColor(R.color.red);
                    VHolder.txtType.setBackgroundColor(iBColor);
                    VHolder.txtQty.setBackgroundColor(iBColor);
                    VHolder.txtEHID.setBackgroundColor(iBColor);
                    VHolder.txtMaterialName.setBackgroundColor(iBColor);
                    VHolder.txtDiscount.setBackgroundColor(iBColor);
                    VHolder.txtPrice.setBackgroundColor(iBColor);
                    VHolder.txtDummy01.setBackgroundColor(iBColor);
                    VHolder.txtNewSum.setBackgroundColor(iBColor);
                    VHolder.txtSum.setBackgroundColor(iBColor);
                    VHolder.txtDummy03.setBackgroundColor(iBColor);

                    VHolder.txtType.setText("");
                    VHolder.txtQty.setText("");
                    VHolder.txtEHID.setText("");
                    VHolder.txtMaterialName.setTextAppearance(mActivity, android.R.style.TextAppearance_Large);
                    VHolder.txtMaterialName.setGravity(Gravity.LEFT);
                    VHolder.txtMaterialName.setText(mListJournal.get(position).MaterialName);
                    VHolder.txtDiscount.setText("");
                    VHolder.txtPrice.setText("");
                    VHolder.txtNewSum.setText("");
                    VHolder.txtSum.setText("");

                    VHolder.txtEHID.setTag(null);
                    // An id of -1 makes every EventActivity method ignore taps and gestures on
                    // this row.
                    VHolder.txtEHID.setId(-1);
                } else {
                    // Background precedence for item rows: UseFlag >= 10 or a PriceLstID of
                    // "SZEICHEN" gives grid_mat_add with black text, otherwise IsNew == 1 gives
                    // not_send_mat, and otherwise the theme background is used.
                    if (mListJournal.get(position).UseFlag >= 10 || mListJournal.get(position).PriceLstID.equals("SZEICHEN")) {
                        iBColor = mActivity.getResources().getColor(R.color.black);
                        VHolder.txtType.setTextColor(iBColor);
                        VHolder.txtQty.setTextColor(iBColor);
                        VHolder.txtEHID.setTextColor(iBColor);
                        VHolder.txtMaterialName.setTextColor(iBColor);
                        VHolder.txtDiscount.setTextColor(iBColor);
                        VHolder.txtPrice.setTextColor(iBColor);
                        VHolder.txtDummy01.setTextColor(iBColor);
                        VHolder.txtNewSum.setTextColor(iBColor);
                        VHolder.txtSum.setTextColor(iBColor);
                        VHolder.txtDummy03.setTextColor(iBColor);

                        iBColor = mActivity.getResources().getColor(R.color.grid_mat_add);
                    } else {
                        if (mListJournal.get(position).IsNew == 1)
                        {
                            iBColor = mActivity.getResources().getColor(R.color.not_send_mat);
                        }
                        else
                        {
                            iBColor = Global.getThemeBackground(mActivity);
                        }
                    }
                    VHolder.txtType.setBackgroundColor(iBColor);
                    VHolder.txtQty.setBackgroundColor(iBColor);
                    VHolder.txtEHID.setBackgroundColor(iBColor);
                    VHolder.txtMaterialName.setBackgroundColor(iBColor);
                    VHolder.txtDiscount.setBackgroundColor(iBColor);
                    VHolder.txtPrice.setBackgroundColor(iBColor);
                    VHolder.txtDummy01.setBackgroundColor(iBColor);
                    VHolder.txtNewSum.setBackgroundColor(iBColor);
                    VHolder.txtSum.setBackgroundColor(iBColor);
                    VHolder.txtDummy03.setBackgroundColor(iBColor);

                    // The BA_ type takes priority and PriceLstTyp is used only when it is the
                    // empty string.
                    if (mListJournal.get(position).BA_PriceLstTyp.equals("")) {
                        VHolder.txtType.setText(mListJournal.get(position).PriceLstTyp);
                    } else {
                        VHolder.txtType.setText(mListJournal.get(position).BA_PriceLstTyp);
                    }
                    // The int cast drops any fractional part toward zero before formatting.
                    VHolder.txtQty.setText(String.format("%d", (int) mListJournal.get(position).Qty));
                    VHolder.txtEHID.setText(mListJournal.get(position).PrcLstEHID);
                    VHolder.txtMaterialName.setTextAppearance(mActivity, android.R.style.TextAppearance_Large);
                    VHolder.txtMaterialName.setGravity(Gravity.LEFT);
                    VHolder.txtMaterialName.setText(Global.getListText(mListJournal.get(position).MaterialName));
                    // A discount of zero is shown as a blank cell rather than "0".
                    if (mListJournal.get(position).Discount1 == 0) {
                        VHolder.txtDiscount.setText("");
                    } else {
                        VHolder.txtDiscount.setText(String.valueOf(mListJournal.get(position).Discount1));
                    }
                    VHolder.txtPrice.setText("€ " + String.format("%.2f", mListJournal.get(position).PriceVK));
                    VHolder.txtNewSum.setText("");
                    VHolder.txtSum.setText("€ " + String.format("%.2f", mListJournal.get(position).PriceBrutto));

                    // These are the values the click and touch handlers read back, so they must
                    // always match this position.
                    VHolder.txtEHID.setTag(mListJournal.get(position));
                    VHolder.txtEHID.setId(position);
                }
            }
        }
        catch (final Exception ex)
        {
            // An exception here leaves the row partly styled, but the view is still returned and
            // shown.
            Log.e(TAG, "getView - Set " + ex.getMessage());
        }

        vi = convertView;
        return vi;
    } // end get view

    /**
     * Forwards a long-hold add to Table.List_AddToPos. It requires Pos != -1 and Pos < size-1. For
     * example, with 5 entries only positions 0 to 3 are forwarded, and 4 and -1 are ignored. The
     * cast throws if the activity is not a Table.
     */
    final void EventActivity_AddToPos (int Pos)
    {
        if (Pos != -1) {
            if ((mListJournal.size() - 1) > Pos) {
                ((Table)mActivity).List_AddToPos(Pos);
            }
        }
    }
    /**
     * Same index rule as the method above, forwarding a right swipe or a tap on the sum column to
     * Table.List_Add.
     */
    final void EventActivity_AddMat (int Pos)
    {
        if (Pos != -1) {
            if ((mListJournal.size() - 1) > Pos) {
                ((Table)mActivity).List_Add(Pos);
            }
        }
    }
    /**
     * Same index rule again, forwarding a left swipe or a tap on the type, quantity or EHID column
     * to Table.List_Del.
     */
    final void EventActivity_DeleteMat (int Pos)
    {
        if (Pos != -1) {
            if ((mListJournal.size() - 1) > Pos) {
                ((Table)mActivity).List_Del(Pos);
            }
        }
    }

}
