/*
 * Binds a list of SZ_Detail entries to rows of two TextViews and turns touches on each row into
 * add or subtract actions. getView inflates a row once, caches its views in a ViewHolder tag and
 * attaches a touch listener; later binds only refresh text, colors and ids. The listener reads the
 * row's position back from the name view's id, calls MyPlayer, forwards the position to the
 * hosting Supplements_Tab and asks the list to redraw.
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

public class Supplements_ViewAdapter extends BaseAdapter {
	private static String TAG = Supplements_ViewAdapter.class
			.getSimpleName();
	MyPlayer mPlayer;
	private ArrayList<SZ_Detail> mListSZ;
	private CharSequence[] mListPreText;
	private Activity mActivity;
	

	public Supplements_ViewAdapter(Activity activity,
			ArrayList<SZ_Detail> listSZ, ArrayList<String> listPreText) {
		Log.d(TAG,"Supplements_ViewAdapter");
		mPlayer = new MyPlayer(activity);
		this.mActivity = activity;
		this.mListSZ = listSZ;
		this.mListPreText = listPreText.toArray(new CharSequence[listPreText
				.size()]);
		notifyDataSetChanged();

	}

	public int getCount() {

		return mListSZ.size();
	}

	public Object getItem(int position) {

		return mListSZ.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row and its listener are created only when convertView is null; recycled rows keep their
	 * listener, so every position-dependent value must be reset below on each bind.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder VHolder;
		LayoutInflater inflator = mActivity.getLayoutInflater();

		if (convertView == null) {
			VHolder = new ViewHolder();

			convertView = inflator.inflate(R.layout.listitem_sz, null);

			VHolder.txtSZPre = (TextView) convertView
					.findViewById(R.id.sz_pre_textview);
			VHolder.txtSZName = (TextView) convertView
					.findViewById(R.id.sz_name_textview);
			VHolder.txtSZName.setTag(mListSZ.get(position));
			convertView.setTag(VHolder);
			// Tippen zählt +1, Wischen nach rechts +1, nach links -1
			convertView.setOnTouchListener(new View.OnTouchListener() {
				private ViewHolder VHolder;
				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;
				// Set once a gesture has triggered an action, so one press fires at most one add
				// or subtract until the next ACTION_DOWN clears it.
				private boolean fired = false;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						fired = false;
						this.padding = 0;
						this.initialx = (int) event.getX();
						this.currentx = (int) event.getX();
						this.VHolder = (ViewHolder) v.getTag();
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						currentx = (int) event.getX();
						// Horizontal distance from the press point; for example, down at x=100 and
						// moved to x=260 gives 160, which is then compared against Global.swap_add
						// and Global.swap_sub.
						padding = currentx - initialx;
					}

					// A cancelled gesture clears the tracking values without firing anything.
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						this.padding = 0;
						this.initialx = 0;
						this.currentx = 0;
					}

					// A release with nothing fired yet counts as a tap and adds one; after a swipe
					// fired is true, so lifting the finger does not add again.
					if (event.getAction() == MotionEvent.ACTION_UP && !fired) {
						this.padding = 0;
						this.initialx = 0;
						this.currentx = 0;
						// hier MP3 für +1 abspielen und Add Event
						int pos = VHolder.txtSZName.getId();
						mPlayer.Mat_Add();
						EventActivity_Add(pos);
						Log.d("SWIPE", "---------------------------------------- 1 = ");
						notifyDataSetChanged();
					}

					// VHolder is only assigned on ACTION_DOWN, so this guard skips events arriving
					// before any press.
					if (this.VHolder != null) {
						if (padding > Global.swap_add && !fired) {
							fired = true;
							// hier MP3 für +1 abspielen und Add Event
							int pos = VHolder.txtSZName.getId();
							mPlayer.Mat_Add();
							EventActivity_Add(pos);
							Log.d("SWIPE", "---------------------------------------- 1 = ");

							notifyDataSetChanged();
						}
						if (padding < Global.swap_sub && !fired) {
							fired = true;
							// hier MP3 für -1 abspielen und Subtrahieren
							int pos = VHolder.txtSZName.getId();
							mPlayer.Mat_Sub();
							EventActivity_Sub(pos);
							Log.d("SWIPE", "---------------------------------------- 1 = ");

							notifyDataSetChanged();
						}
					}
					// Returning true consumes the gesture, which keeps the MOVE and UP events
					// coming to this listener after DOWN.
					return true;
				}
			});

		} else {
			VHolder = (ViewHolder) convertView.getTag();
		}

		VHolder.txtSZPre.setText(mListSZ.get(position).AddText);
		VHolder.txtSZPre.setBackgroundColor(mListSZ.get(position).SZColor);
		VHolder.txtSZPre.setTextColor(mListSZ.get(position).SZForeColor);
		VHolder.txtSZPre.setId(position);

		// A positive counter is prefixed, so Counter 3 shows "3x " before txtValue; zero or less
		// shows txtValue alone.
		if (mListSZ.get(position).Counter > 0)
			VHolder.txtSZName.setText(mListSZ.get(position).Counter + "x "
					+ mListSZ.get(position).txtValue);
		else
			VHolder.txtSZName.setText(mListSZ.get(position).txtValue);

		VHolder.txtSZName.setBackgroundColor(mListSZ.get(position).SZColor);
		VHolder.txtSZName.setTextColor(mListSZ.get(position).SZForeColor);
		// Rewritten on every bind because the touch listener reads the position from this id.
		VHolder.txtSZName.setId(position);

		return convertView;
	}

	// wird beim Hinzufügen eines Laufmittels aufgerufen
	final void EventActivity_Add(int pos) {
		((Supplements_Tab) mActivity).onSZ_Add(pos);
	}

	// wird beim Abziehen eines Laufmittels aufgerufen
	final void EventActivity_Sub(int pos) {
		((Supplements_Tab) mActivity).onSZ_Sub(pos);
	}

	/**
	 * Holds a row's two TextViews in the row's tag so findViewById runs only when the row is first
	 * inflated.
	 */
	public static class ViewHolder {
		public TextView txtSZName;

		public TextView txtSZPre;

	}

}
