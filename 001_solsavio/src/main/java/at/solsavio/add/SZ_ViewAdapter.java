/*
 * Supplies the rows of a list from SZ_Detail entries, each shown as one TextView with the entry's
 * text and colours, and turns touch gestures on a row into add or subtract actions. getView
 * inflates a row once, caches its TextView in a ViewHolder kept as the view's tag, and on every
 * bind writes the row's current position into that TextView's id. The row's touch listener reads
 * the id back when a gesture triggers, calls MyPlayer's Mat_Add or Mat_Sub, reports the position
 * to the hosting activity and asks the list to redraw.
 */
package at.solsavio.add;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.solsavio.connect.MyPlayer;
import at.solsavio.define.Global;
import at.solsavio.define.SZ_Detail;

import java.util.ArrayList;

public class SZ_ViewAdapter extends BaseAdapter {
    private static String TAG = SZ_ViewAdapter.class.getSimpleName();
    /**
     * One player per adapter, shared by the touch listeners of every row.
     */
    MyPlayer mPlayer;
    private Activity mActivity;
    /**
     * The caller's list is stored by reference, not copied, so getCount and getView always read
     * its current contents and outside changes show after notifyDataSetChanged.
     */
    private ArrayList<SZ_Detail> mListSZ;

    public SZ_ViewAdapter(Activity activity, ArrayList<SZ_Detail> listSZ) {
        Log.d(TAG, "CI_ViewAdapter");
        this.mPlayer = new MyPlayer(activity);
        this.mActivity = activity;
        this.mListSZ = listSZ;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.mListSZ.size();
    }

    public Object getItem(int position) {
        return this.mListSZ.get(position);
    }

    /**
     * Ids are just positions, so an item's id changes if the list is reordered.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder vHolder;
        LayoutInflater inflator = this.mActivity.getLayoutInflater();
        // Only a newly inflated view gets a holder and a touch listener; a recycled view keeps
        // both and is just rebound below.
        if (view == null) {
            vHolder = new ViewHolder();
            view = inflator.inflate(R.layout.list_item, null);
            vHolder.txtSZName = (TextView) view.findViewById(R.id.edtSZName);

            {
                final View finalView = view;

                vHolder.txtSZName.setTag(this.mListSZ.get(position));
                {
                    view.setTag(vHolder);
                    // A tap or a swipe to the right adds, a swipe to the left subtracts
                    finalView.setOnTouchListener(new View.OnTouchListener() {
                        // These fields belong to one listener and so to one row view; they outlive
                        // a gesture and are reset on each ACTION_DOWN.
                        private int currentx = 0;
                        private int initialx = 0;
                        private ViewHolder VHolder;
                        private int padding = 0;
                        // Set once an action has run in the current gesture, so a long swipe
                        // triggers at most one add or subtract.
                        private boolean fired = false;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                this.fired = false;
                                this.padding = 0;
                                this.initialx = (int) event.getX();
                                this.currentx = (int) event.getX();

                                VHolder = (ViewHolder) v.getTag();

                            }
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                this.currentx = (int) event.getX();

                                // Signed horizontal distance from the touch-down point, e.g. down
                                // at x=40 and moved to x=130 gives 90, which triggers an add if 90
                                // exceeds Global.swap_add.
                                this.padding = this.currentx - this.initialx;
                            }
                            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                this.padding = 0;
                                this.initialx = 0;
                                this.currentx = 0;
                            }

                            // A release after no swipe action counts as a tap.
                            if (event.getAction() == MotionEvent.ACTION_UP && this.fired == false) {
                                this.padding = 0;
                                this.initialx = 0;
                                this.currentx = 0;

                                int iTag = VHolder.txtSZName.getId();

                                mPlayer.Mat_Add();
                                EventActivity_Add(iTag);
                                Log.d("SWIPE", "---------------------------------------- " + "1" + " = ");
                                notifyDataSetChanged();
                            }

                            // Guards against move events arriving before any ACTION_DOWN has set
                            // the holder.
                            if (this.VHolder != null) {
                                if (this.padding > Global.swap_add) {
                                    if (!this.fired) {

                                        this.fired = true;
                                        int iTag = VHolder.txtSZName.getId();

                                        mPlayer.Mat_Add();
                                        EventActivity_Add(iTag);
                                        Log.d("SWIPE", "---------------------------------------- " + "1" + " = ");
                                        notifyDataSetChanged();
                                    }
                                }
                                // A leftward drag gives a negative offset, compared against
                                // Global.swap_sub.
                                if (this.padding < Global.swap_sub) {
                                    if (!this.fired) {
                                        this.fired = true;
                                        int iTag = VHolder.txtSZName.getId();

                                        mPlayer.Mat_Sub();
                                        EventActivity_Sub(iTag);
                                        Log.d("SWIPE", "---------------------------------------- " + "1" + " = ");
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                            // Consuming every event, including ACTION_DOWN, is what keeps the move
                            // and up events of the gesture coming to this view.
                            return true;
                        }
                    });
                }
            }
        } else {
            vHolder = (ViewHolder) view.getTag();
        }
        vHolder.txtSZName.setText(this.mListSZ.get(position).txtValue);
        vHolder.txtSZName.setBackgroundColor(this.mListSZ.get(position).SZColor);
        vHolder.txtSZName.setTextColor(this.mListSZ.get(position).SZForeColor);
        // The id is rewritten on every bind, so a recycled row reports the position it now shows
        // rather than the one it was created for.
        vHolder.txtSZName.setId(position);
        return view;
    }

    /**
     * The hosting Activity must be an SZ, or this cast throws ClassCastException.
     */
    final void EventActivity_Add(int pos) {
        ((SZ) this.mActivity).onSZ_Add(pos);
    }

    final void EventActivity_Sub(int pos) {
        ((SZ) this.mActivity).onSZ_Sub(pos);
    }


    /**
     * Caches the row's TextView so findViewById runs only when a row is inflated.
     */
    public static class ViewHolder {
        public TextView txtSZName;
    }
}
